/*
 * Keeps the rating-prompt counters, the last used login and three flags as typed preferences in
 * the "rating_preferences" store, each with a default of zero, an empty string or false. It also
 * keeps a set of liked feed ids as one JSON string under the "liked_feeds" key. addLikedFeed and
 * isFeedLiked both load that set through getLikedFeeds, and clearAll wipes the whole store, liked
 * feeds included.
 */
package app.preferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import app.preference.BooleanPreference;
import app.preference.IntPreference;
import app.preference.LongPreference;
import app.preference.StringPreference;

public class RatingPreferences extends PreferencesBase {
    public final static IntPreference resumingCounter = new IntPreference("rating_preferences", "resuming_counter", 0, context);
    public final static LongPreference firstLoginDate = new LongPreference("rating_preferences", "first_login_date", 0L, context);
    public final static IntPreference likesCounter = new IntPreference("rating_preferences", "likes_counter", 0, context);
    public final static StringPreference lastUsedLogin = new StringPreference("rating_preferences", "last_used_login", "", context);
    public final static BooleanPreference workoutLogged = new BooleanPreference("rating_preferences", "workout_logged", false, context);
    public final static BooleanPreference eventLogged = new BooleanPreference("rating_preferences", "event_logged", false, context);
    public final static BooleanPreference rated = new BooleanPreference("rating_preferences", "rated", false, context);

    /**
     * Read-modify-write of the whole set: the stored JSON is parsed, the id is added and the full
     * set is written back. Adding an id that is already present leaves the set unchanged.
     */
    public static void addLikedFeed(long id) {
        StringPreference likedFeedsPreference = new StringPreference("rating_preferences", "liked_feeds", context);
        Set<Long> likedFeeds = getLikedFeeds(likedFeedsPreference);
        likedFeeds.add(id);
        String json = new Gson().toJson(likedFeeds);
        likedFeedsPreference.setValue(json);
    }

    public static boolean isFeedLiked(long id) {
        StringPreference likedFeedsPreference = new StringPreference("rating_preferences", "liked_feeds", context);
        Set<Long> likedFeeds = getLikedFeeds(likedFeedsPreference);
        return likedFeeds.contains(id);
    }

    /**
     * When Gson yields null, for example when nothing has been stored yet, a new empty HashSet is
     * returned, so callers can always add to it. JSON that does not parse makes Gson throw, and
     * the exception reaches the caller.
     */
    @NonNull
    public static Set<Long> getLikedFeeds(StringPreference likedFeedsPreference) {
        Type type = new TypeToken<Set<Long>>() {}.getType();
        Set<Long> likedFeeds = new Gson().fromJson(likedFeedsPreference.getValue(), type);
        if (likedFeeds == null) {
            likedFeeds = new HashSet<>();
        }
        return likedFeeds;
    }

    public static void clearAll() {
        clearPreferences("rating_preferences");
    }

    /**
     * Alias for clearAll; both remove every key in the store.
     */
    public static void clear() {
        clearAll();
    }
}
