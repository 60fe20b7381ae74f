/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.m4399.renvania.event;

public class Marker {

    public Marker() {

    }
}
