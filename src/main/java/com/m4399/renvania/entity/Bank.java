/*
 * Holds a bank's numeric id, logo and name as a plain mutable bean; the setters store their
 * arguments unchanged and perform no checks.
 */
package com.m4399.renvania.entity;

/**
 * A bank the withdraw page offers.
 */
public class Bank {

    private int id;
    private String logo;
    private String name;

    public int getId() {
        return id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
