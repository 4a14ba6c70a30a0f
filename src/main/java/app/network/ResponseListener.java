package app.network;

/**
 * Receives what a ConfiguredRequest parsed: onCacheHit while parsing, with the request's cache
 * key, and onResponse on the main thread, with the request tag.
 */
public interface ResponseListener<T> {
    void onCacheHit(T result, String cacheKey);

    void onResponse(T result, String tag);
}
