/*
 * Static helpers that convert between org.json values and plain Java values. They recursively
 * unwrap objects to HashMaps and arrays to Object arrays, build small one-key result objects, turn
 * a possibly null object into a string, and encode bytes as lowercase hex.
 */
package com.zalnero.copra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A JSONObject becomes a Map and a JSONArray an Object[], each unwrapped recursively through
     * toMap and unwrapArray; any other value, including JSONObject.NULL, is returned as is.
     */
    public static Object unwrap(Object o) throws JSONException {
        Object unwrapped = o;
        if (o instanceof JSONObject) {
            unwrapped = toMap((JSONObject)o);
        } else if (o instanceof JSONArray) {
            unwrapped = unwrapArray((JSONArray)o);
        }
        return unwrapped;
    }
    
    public static final String toJsonString(JSONObject js) {
         // A null object gives an empty string rather than "null".
         return (js != null ? js.toString() : "");
    }
    
    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xff turns a negative byte into 0 to 255, so both table indexes stay in
            // range. For example, byte -91 gives 165, whose high nibble 10 maps to 'a' and low
            // nibble 5 to '5', producing "a5".
            int b = bytes[i] & 0xff;
            chars[i*2] = HEX_DIGITS[b >>> 4];
            chars[i*2+1] = HEX_DIGITS[b & 0xf];
        }
        return new String(chars);
    }

    
    public static final JSONObject resultOf(int code) throws JSONException {
        // For example, resultOf(0) gives {"result":0}.
        return jsonOf("result", code);
    }
    
    public static final JSONObject jsonOf(String key, int value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json;
    }
    
    public static final JSONObject jsonOf(String key, String value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json;
    }
    
    public static final JSONObject jsonOf(Map<String, String> data) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : data.keySet()) {
            json.put(key, data.get(key));
        }
        return json;
    }

    public static Object[] unwrapArray(JSONArray array) throws JSONException {
        Object[] unwrappedArray = new Object[array.length()];
        for (int i=0; i<array.length(); i++) {
            unwrappedArray[i] = unwrap(array.get(i));
        }
        return unwrappedArray;
    }
    
    /**
     * A null object yields an empty map.
     */
    public static final Map<String, Object> toMap(final JSONObject js) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (js != null) {
            Iterator<String> keys = js.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                map.put(key, unwrap(js.get(key)));
            }
        }
        return map;
    }
    
    protected static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
