/*
 * Staged builder for app URLs. builder() returns a start stage, and withPath creates the URL with
 * the common query parameters and hands back a parameter stage. finish returns to the start stage,
 * whose build yields the string. Both stages share one StringBuilder, so parameters added in the
 * second stage appear in build's result.
 */
package app.common;

import com.dalsanor.Application;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

import app.navigation.LocaleManager;

public class UrlBuilder {

    public static UrlBuilderStart builder() {
        return new UrlBuilderImpl();
    }

    public interface UrlBuilderStart {
        UrlParamBuilder withPath(String path);

        String build();
    }

    public interface UrlParamBuilder {
        UrlParamBuilder withToken(String token);

        UrlParamBuilder withId(String id);

        UrlBuilderStart finish();
    }

    public static class UrlParamBuilderImpl implements UrlParamBuilder {

        public final UrlBuilderStart parent;
        public final StringBuilder url;

        public UrlParamBuilderImpl(UrlBuilderStart parent, StringBuilder url) {
            this.parent = parent;
            this.url = url;
        }

        @Override
        public UrlParamBuilder withToken(String token) {
            // The value is appended as given; each call adds another pair, so calling withToken
            // twice produces two token parameters.
            url.append("&token=").append(token);
            return this;
        }

        @Override
        public UrlParamBuilder withId(String id) {
            url.append("&id=").append(id);
            return this;
        }

        @Override
        public UrlBuilderStart finish() {
            return parent;
        }

    }

    public static class UrlBuilderImpl implements UrlBuilderStart {

        /**
         * Null until withPath runs, so build must only be called after it.
         */
        public StringBuilder url;

        @Override
        public UrlParamBuilder withPath(String path) {
            // The path goes right after the base URL with nothing between them, so it must supply
            // any separator. For example, "/x" gives base +
            // "/x?_p=…&_v=…&_c=…&_l=…&uapp_id=&signature=".
            String baseUrl = Flavor.getBaseUrl(Application.getAppContext());
            String platform = Application.getAppContext().getString(R.string.version_control_platform_value);
            String version = Application.getAppContext().getString(R.string.version_name);
            // Each withPath call starts a fresh StringBuilder, and a parameter stage from an
            // earlier call keeps writing to the old one.
            url = new StringBuilder(baseUrl);

            url.append(path);

            url.append("?_p=").append(platform);
            url.append("&_v=").append(version);

            url.append("&_c=").append(Application.getAppContext().getString(R.string.app_code));
            url.append("&_l=").append(LocaleManager.getInstance().getLocaleCode());

            // These two keys are always sent with empty values.
            url.append("&uapp_id=");
            url.append("&signature=");

            return new UrlParamBuilderImpl(this, url);
        }

        @Override
        public String build() {
            return url.toString();
        }
    }

}
