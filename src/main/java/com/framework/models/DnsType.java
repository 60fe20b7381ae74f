/*
 * Enumerates three resolver kinds with fixed integer codes 0 to 2, plus toString and an Integer
 * lookup that both fall back to LocalDns for any code outside that range.
 */
package com.framework.models;

public enum  DnsType {
    LocalDns(0),
    TXDns(1),
    ALDns(2);
    private int mType = 0;
    DnsType(int type){
        mType = type;
    }
    public int getValue(){
        return mType;
    }//获取当前枚举对应的int值

    @Override
    public String toString() {
        switch (mType) {
            case 0:
                return "LocalDns";
            case 1:
                return "TXDns";
            case 2:
                return "ALDns";
            default:
                return "LocalDns";
        }
    }
    /**
     * Overloads the enum's built-in valueOf(String); null and unknown codes such as 5 give
     * LocalDns rather than null or an exception.
     */
    public static DnsType valueOf(Integer value) {
        DnsType dnsType = null;
        if (value != null) {
            switch (value) {
                case 0:
                    dnsType = LocalDns;
                    break;
                case 1:
                    dnsType = TXDns;
                    break;
                case 2:
                    dnsType = ALDns;
                    break;
                default:
                    dnsType = LocalDns;
                    break;
            }
        } else {
            dnsType = LocalDns;
        }
        return dnsType;
    }
}
