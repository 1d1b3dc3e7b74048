/*
 * Converts a map into a JSONObject keyed by each key's string form, returning null for a null or
 * empty map.
 */
package com.telvavo.adouble.aidr.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject toJson(Map<?, ?> map) {
        if (map == null || map.isEmpty()) return null;
        JSONObject json = new JSONObject();
        for (Object key : map.keySet()) {
            try {
                // A null key becomes the string "null".
                json.put(key + "", map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

}
