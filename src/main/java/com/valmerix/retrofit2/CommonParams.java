/*
 * Builder.add collects fields, and the constructor copies them, so later adds to the builder don't
 * change a built CommonParams.
 */
package com.valmerix.retrofit2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one request, in the order they were added.
 */
public class CommonParams {

    public final Map<String, String> map;

    public CommonParams(Builder builder) {
        map = new LinkedHashMap<>(builder.fields);
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        /** Retrofit refuses a null field value, so a null value leaves the field out. */
        public Builder add(Object value, String key) {
            if (value != null) {
                // Any value becomes its string form: add(7, "catId") then add(null, "token") gives
                // the map {catId=7}; adding a key again replaces its value but keeps its first
                // position.
                fields.put(key, String.valueOf(value));
            }
            return this;
        }
    }
}
