package com.bravitix.washingtondctransitapp.controller.utils;

import java.util.HashMap;

/**
 * Receives JsonPost results. map may be null; dataType is "live", "local", "searched" or
 * "LocalDB"; mode is the request code the caller gave.
 */
public interface MyListener {

    void callback(HashMap<String, Object> map, String dataType, int mode) throws ClassNotFoundException;
}
