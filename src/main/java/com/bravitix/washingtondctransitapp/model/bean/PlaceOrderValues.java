package com.bravitix.washingtondctransitapp.model.bean;

/**
 * One order line of PlaceOrder. No fields of it are used.
 */
public class PlaceOrderValues {
}
