package com.bravitix.washingtondctransitapp.model.bean;

/**
 * One country of assets/countries.json (name, dial_code, code) plus whether it is selected in the
 * country code picker.
 */
public class CountryList {
    String name, dial_code, code;
    boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDial_code() {
        return dial_code;
    }

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
