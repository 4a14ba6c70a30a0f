package app.module;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.urbanairship.AirshipComponent;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.json.JsonMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Maps module names to the Airship components that belong to them.
 */
public class ModuleAdapter {

    /**
     * Built lazily on the first group lookup; null means not built yet. Once set it is kept, so
     * components added to UAirship later are not seen unless this is reset to null.
     */
    public SparseArray<Set<AirshipComponent>> componentsByGroup = null;

    /**
     * Enables or disables the components of a module.
     *
     * @param module The module.
     * @param enabled {@code true} to enable, {@code false} to disable.
     */
    public void setModuleEnabled(@NonNull String module, boolean enabled) {
        // Applies to every component of the module, enabled or not; an unrecognized module changes
        // nothing.
        for (AirshipComponent component : getModuleComponents(module)) {
            component.setComponentEnabled(enabled);
        }
    }

    /**
     * Passes a new configuration to the enabled components of a module.
     *
     * @param module The module.
     * @param config The module configuration.
     */
    public void updateModuleConfig(@NonNull String module, @Nullable JsonMap config) {
        for (AirshipComponent component : getModuleComponents(module)) {
            // Disabled components are skipped, so a config sent while they are disabled never
            // reaches them through this method.
            if (component.isComponentEnabled()) {
                component.onNewConfig(config);
            }
        }
    }

    /**
     * Gets the components for the given module.
     *
     * @param module The module.
     * @return The module components, or an empty list if the module is not recognized.
     */
    @NonNull
    public final Collection<? extends AirshipComponent> getModuleComponents(@NonNull String module) {
        // Each name's group number equals its index in ModuleConstants.moduleNames, e.g.
        // "in_app_v2" is 3 in both; keep the two in step. Matching is exact and case-sensitive.
        switch (module) {
            case "push":
                return getComponentsForGroup(0);
            case "message_center":
                return getComponentsForGroup(2);
            case "analytics":
                return getComponentsForGroup(1);
            case "automation":
                return getComponentsForGroup(4);
            case "named_user":
                return getComponentsForGroup(5);
            case "location":
                return getComponentsForGroup(6);
            case "channel":
                return getComponentsForGroup(7);
            case "in_app_v2":
                return getComponentsForGroup(3);
        }

        Logger.verbose("ModuleAdapter - Unable to find module: %s", module);
        return Collections.emptyList();
    }

    @NonNull
    public final Set<AirshipComponent> getComponentsForGroup(int group) {
        if (componentsByGroup == null) {
            componentsByGroup = groupByComponentGroup(UAirship.shared().getComponents());
        }

        // Returns the cached set itself, not a copy, so a caller changing it changes later
        // lookups. A group with no components gets an immutable empty set.
        Set<AirshipComponent> components = componentsByGroup.get(group);
        return components == null ? Collections.emptySet() : components;
    }

    /**
     * Empty input gives an empty array. Each group's components go into a HashSet, so order is
     * lost and equal components collapse to one.
     */
    @NonNull
    public static SparseArray<Set<AirshipComponent>> groupByComponentGroup(@NonNull Collection<AirshipComponent> components) {
        SparseArray<Set<AirshipComponent>> result = new SparseArray<>();

        for (AirshipComponent component : components) {
            Set<AirshipComponent> container = result.get(component.getComponentGroup());
            if (container == null) {
                container = new HashSet<>();
                result.put(component.getComponentGroup(), container);
            }

            container.add(component);
        }

        return result;
    }

}
