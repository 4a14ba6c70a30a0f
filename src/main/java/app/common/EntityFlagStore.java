/*
 * Keeps process-wide shown flags keyed by notification id joined with the current profile's entity
 * number, so one notification is tracked separately per profile.
 */
package app.common;

import com.dalsanor.dto.common.ProfileDto;

import java.util.HashMap;

public class EntityFlagStore {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile EntityFlagStore instance = null;

    public static EntityFlagStore getInstance() {
        EntityFlagStore localInstance = instance;
        if (localInstance == null) {
            synchronized (EntityFlagStore.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new EntityFlagStore();
                }
            }
        }
        return localInstance;
    }

    public final HashMap<String, Boolean> flags = new HashMap<>();

    /**
     * Does nothing when no profile is loaded; for example, id 42 with entity number 7 stores key
     * "42_7".
     */
    public void markShown(Long notificationId) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null) {
            flags.put(notificationId + "_" + profile.getEntityNo(), true);
        }
    }

    public HashMap<String, Boolean> getFlags() {
        // Returns the live map, so changes made through it affect isShown.
        return flags;
    }

    public void mergeFlags(HashMap<String, Boolean> toMerge) {
        if (toMerge == null) {
            return;
        }

        // Incoming entries overwrite existing keys with the same name; a null map is ignored.
        flags.putAll(toMerge);
    }

    public boolean isShown(Long notificationId) {
        Boolean value = null;
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null) {
            value = flags.get(notificationId + "_" + profile.getEntityNo());
        }
        // False when no profile is loaded, no entry exists, or the stored value is false.
        return value != null && value;
    }

}
