package com.bravitix.washingtondctransitapp.model.bean.wmata;

import java.io.Serializable;

/**
 * The Address of a WMATA rail station. Serializable because WmataStation is.
 */
public class WmataAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private String Street;

    private String City;

    private String State;

    private String Zip;
}
