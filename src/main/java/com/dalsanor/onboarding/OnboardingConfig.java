/*
 * Config object filled through its Builder and read when an onboarding view is set up. getBuilder
 * hands out a Builder wrapping a fresh config; each setter writes one field and returns the
 * builder for chaining, and build returns that same instance rather than a copy, so setter calls
 * made after build still change the returned config.
 */
package com.dalsanor.onboarding;

/**
 * What an onboarding view shows: one page per icon of the icon array, each with the title and text
 * of the same position (from resource arrays when given, otherwise from plain arrays), an optional
 * heading and the button label.
 */
public class OnboardingConfig {

    /**
     * Resource ids stay 0 when not set, and 0 is never a valid Android resource id, so an unset id
     * can be told apart by that value.
     */
    public int imageArrayId;
    public int titleArrayId;
    public int textArrayId;
    public String[] titleArray;
    public String[] textArray;
    public String title;
    public String buttonText;

    public static Builder getBuilder() {
        return new Builder();
    }

    public int getImageArrayId() {
        return imageArrayId;
    }

    public int getTitleArrayId() {
        return titleArrayId;
    }

    public int getTextArrayId() {
        return textArrayId;
    }

    public String[] getTitleArray() {
        return titleArray;
    }

    public String[] getTextArray() {
        return textArray;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public static class Builder {

        /**
         * Created with the builder, so a builder reused for a second build hands back the same
         * object again.
         */
        public final OnboardingConfig config = new OnboardingConfig();

        public Builder setIconsArray(int iconArrayId) {
            config.imageArrayId = iconArrayId;
            return this;
        }

        public Builder setTitles(String[] titles) {
            config.titleArray = titles;
            return this;
        }

        public Builder setContents(String[] contents) {
            config.textArray = contents;
            return this;
        }

        public Builder setContentArray(int contentArrayId) {
            config.textArrayId = contentArrayId;
            return this;
        }

        public Builder setTitleArray(int titleArrayId) {
            config.titleArrayId = titleArrayId;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            config.buttonText = buttonText;
            return this;
        }

        public OnboardingConfig build() {
            return config;
        }
    }
}
