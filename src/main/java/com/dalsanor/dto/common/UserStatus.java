/*
 * Maps each user status to its display color, localized name, background drawable and icon
 * drawable. Color and name are looked up through the application context on each call rather than
 * cached, so Application.getAppContext() must already return a context before either is used.
 * Background and icon are plain resource ids that callers resolve themselves.
 */
package com.dalsanor.dto.common;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

public enum UserStatus {
    BLUE {
        @Override
        public int getColor() {
            // Resources.getColor(int) resolves the color resource to a packed ARGB int, not a
            // resource id.
            return Application.getAppContext().getResources().getColor(R.color.new_blue_color);
        }

        @Override
        public String getStatusName() {
            // getString resolves the localized text for the current configuration at call time.
            return Application.getAppContext().getString(R.string.status_name_blue);
        }

        @Override
        public int getBackground() {
            return 2131230818;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.bk_status_blue;
        }
    },
    BRONZE {
        @Override
        public int getColor() {
            return Application.getAppContext().getResources().getColor(R.color.new_bronze);
        }

        @Override
        public String getStatusName() {
            return Application.getAppContext().getString(R.string.status_name_bronze);
        }

        @Override
        public int getBackground() {
            return R.drawable.title_launch_bar_bronze_no_stroke_bg;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.ic_status_bronze_large;
        }
    },
    SILVER {
        @Override
        public int getColor() {
            return Application.getAppContext().getResources().getColor(R.color.new_silver);
        }

        @Override
        public String getStatusName() {
            return Application.getAppContext().getString(R.string.status_name_silver);
        }

        @Override
        public int getBackground() {
            return R.drawable.title_launch_bar_silver_no_stroke_bg;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.ic_status_silver_large;
        }
    },
    GOLD {
        @Override
        public int getColor() {
            return Application.getAppContext().getResources().getColor(R.color.new_gold);
        }

        @Override
        public String getStatusName() {
            return Application.getAppContext().getString(R.string.status_name_gold);
        }

        @Override
        public int getBackground() {
            return R.drawable.title_launch_bar_gold_no_stroke_bg;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.ic_status_gold_large;
        }
    },
    PLATINUM {
        @Override
        public int getColor() {
            return Application.getAppContext().getResources().getColor(R.color.new_platinum);
        }

        @Override
        public String getStatusName() {
            return Application.getAppContext().getString(R.string.status_name_platinum);
        }

        @Override
        public int getBackground() {
            return R.drawable.title_launch_bar_shape_no_stroke;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.ic_status_plutinum_large;
        }
    };

    /**
     * These three have no default, so any new constant must implement all of them.
     */
    public abstract int getColor();

    public abstract int getBackground();

    public abstract int getStatusIcon();

    /**
     * Fallback name is the constant's identifier, such as "GOLD"; every current constant overrides
     * it with a localized string resource.
     */
    public String getStatusName() {
        return name();
    }
}
