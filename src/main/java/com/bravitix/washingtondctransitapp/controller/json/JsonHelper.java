package com.bravitix.washingtondctransitapp.controller.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns org.json objects into the HashMap form the screens read. Nested objects become
 * HashMap<String,Object>, arrays become ArrayList (of HashMaps for arrays of objects, of plain
 * values otherwise; an empty array prints as "[]"), and JSON null becomes the String "null".
 * Other values keep the type org.json gives them (String, Integer, Long, Double, Boolean).
 */
public class JsonHelper {

    public JsonHelper() {
    }

    /**
     * Declares no JSONException: JsonPost calls it inside a try that catches only IOException and
     * ClassNotFoundException. A null object gives an empty map.
     */
    public HashMap<String, Object> getMapData(JSONObject object) {
        HashMap<String, Object> map = new HashMap<>();
        if (object == null)
            return map;
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    /**
     * Parses a JSON object text. Throws JSONException when the text is not a JSON object.
     */
    public HashMap<String, Object> jsonToMap(String json) throws JSONException {
        return getMapData(new JSONObject(json));
    }

    private ArrayList<Object> getListData(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.opt(i)));
        }
        return list;
    }

    private Object toValue(Object value) {
        if (value == null || value == JSONObject.NULL)
            return "null";
        if (value instanceof JSONObject)
            return getMapData((JSONObject) value);
        if (value instanceof JSONArray)
            return getListData((JSONArray) value);
        return value;
    }
}
