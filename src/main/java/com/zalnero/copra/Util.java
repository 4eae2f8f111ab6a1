/*
 * Static helpers that build the small JSON objects and strings the features return across the
 * script bridge, plus lowercase hex encoding of byte arrays.
 */
package com.zalnero.copra;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用函数类
 */
public class Util {
    public static final JSONObject toJSON(Map<String, String> data) throws JSONException {
        JSONObject j = new JSONObject();
        // Copies each entry as a string value; an empty map gives "{}".
        for(String key : data.keySet()) {
            j.put(key, data.get(key));
        }
        return j;
    }

    public static final String toString(JSONObject o) {
        // A null object becomes the empty string rather than throwing.
        return o != null ? o.toString() : "";
    }

    public static final JSONObject makeJSONObject(String key, String val) throws JSONException {
        JSONObject j = new JSONObject();
        j.put(key, val);
        return j;
    }

    public static final JSONObject makeJSONObject(String key, long val) throws JSONException {
        JSONObject j = new JSONObject();
        j.put(key, val);
        return j;
    }

    public static final JSONObject makeJSONObject(String key, int val) throws JSONException {
        JSONObject j = new JSONObject();
        j.put(key, val);
        return j;
    }

    public static final JSONObject makeJsonResult(int result) throws JSONException {
        return makeJSONObject("result", result);
    }

    final protected static char[] hexArray = "0123456789abcdef".toCharArray();

    /**
     * Output is always twice the input length. Masking with 0xFF makes negative bytes unsigned:
     * for example, byte -85 becomes 171, whose high nibble 10 maps to 'a' and low nibble 11 to
     * 'b', giving "ab".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
