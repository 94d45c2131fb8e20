package com.bravitix.washingtondctransitapp.controller.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Map <-> JSON text with Gson, for Intent extras and the favourites table. Read back, objects are
 * HashMap<String,Object> (not Gson's LinkedTreeMap, so the screens' HashMap casts hold), arrays
 * ArrayList, every number a Double ("12" comes back as 12.0) and JSON null a null value.
 */
public class GsonClass {

    public GsonClass() {
    }

    public String serializeHashMap(HashMap<String, Object> map) {
        return new Gson().toJson(map);
    }

    /**
     * Returns null for null text; throws JsonSyntaxException or ClassCastException when the text
     * is not a JSON object.
     */
    public HashMap<String, Object> deSerializeHashMap(String json) {
        if (json == null)
            return null;
        return toMap(new JsonParser().parse(json).getAsJsonObject());
    }

    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> deSerializeArrayList(String json) {
        if (json == null)
            return null;
        return (ArrayList<HashMap<String, Object>>) (ArrayList<?>) toList(new JsonParser().parse(json).getAsJsonArray());
    }

    private HashMap<String, Object> toMap(JsonObject object) {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private ArrayList<Object> toList(JsonArray array) {
        ArrayList<Object> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(toValue(element));
        }
        return list;
    }

    private Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull())
            return null;
        if (element.isJsonObject())
            return toMap(element.getAsJsonObject());
        if (element.isJsonArray())
            return toList(element.getAsJsonArray());
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber())
            return primitive.getAsDouble();
        if (primitive.isBoolean())
            return primitive.getAsBoolean();
        return primitive.getAsString();
    }
}
