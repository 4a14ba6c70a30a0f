// Stands in for Urban Airship's JsonMap (not served): a read-only map of JSON values.
package com.urbanairship.json;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonMap {
    private final Map<String, Object> map;

    public JsonMap(Map<String, Object> map) {
        this.map = map == null ? Collections.emptyMap() : new HashMap<>(map);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }
}
