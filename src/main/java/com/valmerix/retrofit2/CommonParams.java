package com.valmerix.retrofit2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one API request, sent as its JSON body. A null value is left out.
 */
public class CommonParams {
    private final Map<String, Object> map;

    public CommonParams(Builder builder) {
        this.map = builder.map;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public static class Builder {
        private final Map<String, Object> map = new LinkedHashMap<>();

        /** Value first, key second. */
        public Builder add(Object value, String key) {
            map.put(key, value);
            return this;
        }
    }
}
