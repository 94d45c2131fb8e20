package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;

/**
 * The Address of a WMATA rail station. Serializable because WmataStation is; nothing reads its values.
 */
public class WmataAddress implements Serializable {
}
