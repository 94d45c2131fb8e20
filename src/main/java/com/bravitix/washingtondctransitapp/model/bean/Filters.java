/*
 * Holds one filter option: its display text, whether it is checked, and the id of the category it
 * belongs to, with a no-argument constructor that leaves all three null.
 */
package com.bravitix.washingtondctransitapp.model.bean;

public class Filters {
    String str_categoryid;
    String str_filterText;
    Boolean isChecked;

    /**
     * Takes the text first and the category id last, the reverse of the field order.
     */
    public Filters(String str_filterText, Boolean isChecked, String str_categoryid) {
        this.str_filterText = str_filterText;
        this.isChecked = isChecked;
        this.str_categoryid = str_categoryid;
    }

    public Filters() {
    }

    public String getStr_filterText() {
        return str_filterText;
    }

    public void setStr_filterText(String str_filterText) {
        this.str_filterText = str_filterText;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public String getStr_categoryid() {
        return str_categoryid;
    }

    public void setStr_categoryid(String str_categoryid) {
        this.str_categoryid = str_categoryid;
    }
}
