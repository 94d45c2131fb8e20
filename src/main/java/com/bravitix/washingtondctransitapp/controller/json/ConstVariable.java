package com.bravitix.washingtondctransitapp.controller.json;

/**
 * Marker interface implemented by the screens, adapters and JsonPost. It declares no constants:
 * none is referenced anywhere.
 */
public interface ConstVariable {
}
