/*
 * Models an outgoing HTTP request as a mutable holder of URL, parameter map, method and optional
 * body, with static helpers that build URLs. The post and get factories set the method and the
 * body. appendPath puts a path into a URL that has none. mergeQuery rebuilds a URL whose query
 * holds the existing decoded pairs plus new parameters, encoding each pair through encodeEntry.
 * equals and hashCode both cover all four fields.
 */
package app.http.client;

import app.core2.ConcatenatedIterable;
import app.core2.Mapper;
import app.core2.Optional;
import app.core2.TransformedIterable;
import app.bytes.ImmutableConfig;
import app.bytes.Utf8Holder;

import com.distil.protection.f.getToken;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class HttpRequest {
    public URL url;
    public Map<String, String> params;
    public getToken method;
    public Optional<String> body;

    public HttpRequest() {
    }

    public static URL appendPath(URL url, String path) {
        String query = url.getQuery();
        String urlPath = url.getPath();
        // Only an empty or root-only path is replaced by the given one
        boolean rootOnlyPath = urlPath == null || urlPath.isEmpty() || urlPath.equals("/");
        // Testing for an empty query keeps a lone "?" out of the rebuilt file part.
        boolean appendQueryString = query != null && !query.isEmpty();

        StringBuilder pathBuilder = new StringBuilder();
        if (rootOnlyPath) {
            urlPath = "/".concat(String.valueOf(path));
        }
        pathBuilder.append(urlPath);
        if (appendQueryString) {
            pathBuilder.append("?".concat(String.valueOf(query)));
        } else {
            pathBuilder.append("");
        }

        URL newURL;
        try {
            newURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), pathBuilder.toString());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        return newURL;
    }

    /**
     * Stores the arguments as given, without copying them, so later changes to the caller's map
     * show through params.
     */
    public HttpRequest(URL url, Map<String, String> params, getToken method, Optional<String> body) {
        this.url = url;
        this.params = params;
        this.method = method;
        this.body = body;
    }

    public static HttpRequest post(URL url, Map<String, String> params, String body) {
        return new HttpRequest(url, params, getToken.POST, Optional.of(body));
    }

    public static HttpRequest get(URL url, Map<String, String> params) {
        return new HttpRequest(url, params, getToken.GET, Optional.empty());
    }

    /**
     * Form-encodes the key and the value as UTF-8 and joins them with "="; for example, key "a b"
     * with value "x&y" gives "a+b=x%26y".
     */
    public static CharSequence encodeEntry(Map.Entry<String, String> entry) {
        try {
            return URLEncoder.encode(entry.getKey(), Utf8Holder.utf8.name()) + '=' + URLEncoder.encode(entry.getValue(), Utf8Holder.utf8.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static URL mergeQuery(URI base, Map<String, String> newParams) throws MalformedURLException {
        // Splits the raw query on "&" and then on "=", keeping only pieces that split into exactly
        // two parts. For "a=1&flag&b=2=3&c=", only a=1 survives. The decoded pairs come before the
        // entries of newParams in the sequence that ImmutableConfig.toMap turns into a map.
        Map<String, String> map = ImmutableConfig.toMap(ConcatenatedIterable.flatten(ConcatenatedIterable.concatenate(Optional.ofNullable(base.getRawQuery())
                .map(query -> ConcatenatedIterable.flatten(TransformedIterable.transformElements(str -> {
                            String[] split = str.split("=");
                            if (split.length == 2) {
                                try {
                                    return Optional.<Map.Entry<String, String>>of(new AbstractMap.SimpleEntry<>(
                                            URLDecoder.decode(split[0], Utf8Holder.utf8.name()),
                                            URLDecoder.decode(split[1], Utf8Holder.utf8.name())));
                                } catch (UnsupportedEncodingException ignored) {
                                }
                            }
                            // A malformed piece or a failed decode yields an empty Optional, which
                            // flatten drops.
                            return Optional.<Map.Entry<String, String>>empty();
                        }, query.split("&")))),
                Collections.singleton(newParams.entrySet()))));
        Mapper<Map.Entry<String, String>, CharSequence> encoder = HttpRequest::encodeEntry;
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        StringBuilder queryBuilder = new StringBuilder();
        // The first pair is written without a separator and each later one gets "&" before it, so
        // the query has no leading or trailing ampersand.
        if (iterator.hasNext()) {
            queryBuilder.append(encoder.apply(iterator.next()));
            while (iterator.hasNext()) {
                queryBuilder.append("&");
                queryBuilder.append(encoder.apply(iterator.next()));
            }
        }
        CharSequence queryString = queryBuilder.toString();
        // Uses the URI's decoded path and fragment, and adds "?" only when the merged map has at
        // least one entry.
        return new URL(base.getScheme()
                + "://"
                + base.getAuthority()
                + base.getPath()
                + (map.isEmpty() ? "" : "?" + queryString)
                + (base.getFragment() == null ? "" : "#" + base.getFragment()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HttpRequest that = (HttpRequest) o;

        if (!url.equals(that.url)) return false;
        if (!params.equals(that.params)) return false;
        // The method is compared by reference, while the other fields use equals.
        if (method != that.method) return false;
        return body.equals(that.body);

    }

    @Override
    public int hashCode() {
        int result;
        // Hashes the same four fields that equals compares, combined with the multiplier 31.
        result = url.hashCode();
        result = 31 * result + params.hashCode();
        result = 31 * result + method.hashCode();
        result = 31 * result + body.hashCode();
        return result;
    }
}
