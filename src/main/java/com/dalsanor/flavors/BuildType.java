/*
 * Lists the build variants and reports which of them accept automated tests: only develop,
 * prod_develop and stage_develop override the default of false.
 */
package com.dalsanor.flavors;

public enum BuildType {

    debug,

    develop {
        @Override
        public boolean isSupportAutoTests() {
            return true;
        }
    },

    prod_develop {
        @Override
        public boolean isSupportAutoTests() {
            return true;
        }
    },

    stage_develop {
        @Override
        public boolean isSupportAutoTests() {
            return true;
        }
    },

    sit,

    uat,

    release,

    stage;

    public boolean isSupportAutoTests() {
        return false;
    }

    public static BuildType currentBuildType() {
        // Resolved by constant name, so this returns release, whose isSupportAutoTests() is false;
        // a name matching no constant would throw IllegalArgumentException.
        return valueOf("release");
    }
}
