/*
 * Holds the settings for one HTTP request that subclasses turn into a method, a body, a content
 * type and a final url. The settings are a relative url, an optional base url, a host, headers,
 * form params, a Gson, a tag and a cache flag. headers and params start as null and are created on
 * the first add, so getHeaders and getParams return null when nothing was added. The base url is
 * put in front only while useBaseUrl is true.
 */
package app.net.request;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {
    public final Context context;
    public String url;
    public String host;
    public String baseUrl;
    public Map<String, String> headers;
    public Map<String, String> params;
    public Gson gson;
    public String tag;
    /**
     * When false, getBaseUrl returns an empty string, so subclasses that put it in front of the
     * url use the url as given.
     */
    public boolean useBaseUrl = true;
    public boolean cacheable = true;

    public BaseRequest(Context context, String url) {
        this.context = context;
        this.url = url;
        useBaseUrl = true;
    }

    public BaseRequest addHeader(String key, String value) {
        // Created on first use; adding an existing key replaces its value.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    /**
     * Same lazy creation as headers; GET requests put these in the query string, and multipart
     * requests send them as text parts.
     */
    public BaseRequest addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public abstract int getMethod();

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        // setBaseUrl must be called first while useBaseUrl is true, because subclasses pass this
        // value to new StringBuilder, which does not accept null.
        return useBaseUrl ? baseUrl : "";
    }

    public abstract String getUrl();

    /**
     * Null until setGson is called; JSON body requests serialise their payload with it.
     */
    public Gson getGson() {
        return gson;
    }

    public abstract byte[] getBody();

    public abstract String getContentType();

    public abstract String getUrlWithParams();

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Prints the relative url without the base url; headers and params appear only once some
        // have been added.
        StringBuilder sb = new StringBuilder("URL: ");
        sb.append(url);
        if (headers != null) {
            sb.append("; Headers: ").append(headers.toString());
        }
        if (params != null) {
            sb.append("; Params: ").append(params.toString());
        }
        return sb.toString();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public String getHost() {
        return host;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * The host names the area of the request (e.g. "GOALS"), so analytics events use it as their
     * category.
     */
    public String getAnalyticsCategory() {
        return host;
    }

    /**
     * The tag names the call (e.g. "LOAD_LIST_OF_GOALS"), so analytics events use it as their
     * action.
     */
    public String getAnalyticsAction() {
        return tag;
    }

    /**
     * Cached results are handed to the listener registered for the request's tag.
     */
    public String getCacheKey() {
        return tag;
    }

    /**
     * Every response's session and profile are saved.
     */
    public boolean shouldHandleSession() {
        return true;
    }
}
