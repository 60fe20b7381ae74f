/*
 * Lists the resolver kinds as integers 0 to 2, which are stored in task parameters and mapped back
 * to enum values.
 */
package com.download.okhttp.dns;

public enum DnsType {
  LocalDns(0), TXDns(1), ALDns(2);
  private int mType = 0;

  DnsType(int type) {
    mType = type;
  }

  /**
   * Returns null for numbers outside 0 to 2, and CachingDns then uses the system resolver.
   */
  public static DnsType valueOf(int type) {
    switch (type) {
      case 0:
        return LocalDns;
      case 1:
        return TXDns;
      case 2:
        return ALDns;
      default:
        return null;
    }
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
      default:
        return "";
    }
  }
}
