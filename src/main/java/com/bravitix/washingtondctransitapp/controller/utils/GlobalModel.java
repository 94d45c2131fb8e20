package com.bravitix.washingtondctransitapp.controller.utils;

import java.util.HashMap;

/**
 * One row of the list adapters, wrapping a map of stop, station, route or plan fields. type is
 * the row kind (always 1, a normal row).
 */
public class GlobalModel {

    private HashMap<String, Object> mapMain;
    private int type;

    public GlobalModel(HashMap<String, Object> mapMain, int type) {
        this.mapMain = mapMain;
        this.type = type;
    }

    public HashMap<String, Object> getMapMain() {
        return mapMain;
    }
}
