// Plain stand-in for the MSA OAID SDK (not served; an outside device-id service not rebuilt),
// written from the app's callers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
