/*
 * DNS resolver choices, each carrying the index that tuneKidnapHost stores and increments; the
 * number of constants sets where that index wraps back to LocalDns.
 */
package com.m4399.download.okhttp.dns;

public enum DnsType {
    /**
     * 本地DNS
     */
    LocalDns(0),
    /**
     * TXDns
     */
    TXDns(1),
    /**
     * ALDns
     */
    ALDns(2);
    private int mType = 0;

    DnsType(int type) {
        mType = type;
    }

    public int getValue() {
        return mType;
    }

    @Override
    public String toString() {
        switch (mType) {
            case 0:
                return "LocalDns";
            case 1:
                return "TXDns";
            case 2:
                return "ALDns";
        }
        return "";
    }

    /**
     * Returns null for any index outside 0 to 2.
     */
    public static DnsType valueOf(int dns) {
        switch (dns) {
            case 0:
                return LocalDns;
            case 1:
                return TXDns;
            case 2:
                return ALDns;
        }
        return null;
    }
}
