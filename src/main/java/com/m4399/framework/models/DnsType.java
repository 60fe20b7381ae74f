/*
 * Maps DNS resolution modes to fixed integer codes and back, falling back to LocalDns for any
 * unknown or missing code.
 */
package com.m4399.framework.models;

/**
 * Dns解析方式
 */
public enum DnsType {
    LocalDns(0),
    TXDns(1),
    ALDns(2);

    private int mType = 0;

    DnsType(int type) {
        this.mType = type;
    }

    public int getValue() {
        return mType;
    }

    @Override
    public String toString() {
        switch(mType){
            case 2:
                return "ALDns";
            case 1:
                return "TXDns";
            default:
                return "LocalDns";
        }
    }

    /**
     * Overloads the compiler-generated valueOf(String); null and any code other than 1 or 2, e.g.
     * 7, give LocalDns.
     */
    public static DnsType valueOf(Integer type) {
        if (type == null) {
            return LocalDns;
        }

        switch (type) {
            case 2:
                return ALDns;
            case 1:
                return TXDns;
            default:
                return LocalDns;
        }
    }
}
