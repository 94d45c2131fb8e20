/*
 * Groups the data of one order: a user id, a total price string, an address and a list of
 * PlaceOrderValues, set through the constructor or the setters.
 */
package com.bravitix.washingtondctransitapp.model.bean;

import java.util.ArrayList;

public class PlaceOrder {
    String Str_userid, str_totalsPrize, str_address;
    ArrayList<PlaceOrderValues> al_value;

    public String getStr_address() {
        return str_address;
    }

    public void setStr_address(String str_address) {
        this.str_address = str_address;
    }

    public String getStr_userid() {
        return Str_userid;
    }

    public void setStr_userid(String str_userid) {
        Str_userid = str_userid;
    }

    public String getStr_totalsPrize() {
        return str_totalsPrize;
    }

    public void setStr_totalsPrize(String str_totalsPrize) {
        this.str_totalsPrize = str_totalsPrize;
    }

    public ArrayList<PlaceOrderValues> getAl_value() {
        return al_value;
    }

    public void setAl_value(ArrayList<PlaceOrderValues> al_value) {
        this.al_value = al_value;
    }

    /**
     * Arguments run address, user id, total, values; the list is stored by reference, so later
     * changes the caller makes to it show up through getAl_value.
     */
    public PlaceOrder(String str_address, String str_userid, String str_totalsPrize, ArrayList<PlaceOrderValues> al_value) {
        this.str_address = str_address;
        Str_userid = str_userid;
        this.str_totalsPrize = str_totalsPrize;
        this.al_value = al_value;
    }
}
