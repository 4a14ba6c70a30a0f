/*
 * Lists, as one interface constant, the eight module names; they are the same eight strings
 * ModuleAdapter maps to component groups.
 */
package app.module;

import java.util.Arrays;
import java.util.List;

/**
 * Known module names.
 */
public interface ModuleConstants {

    List<String> moduleNames = Arrays.asList(
            "push",
            "analytics",
            "message_center",
            "in_app_v2",
            "automation",
            "named_user",
            "location",
            "channel"
    );

}
