/*
 * Obtains the OAID, VAID and AAID device identifiers through MdidSdkHelper and hands them to an
 * OaidCallback. init starts the SDK with this object as its listener, and the SDK later calls
 * OnSupport, which reads the ids and forwards them to the callback.
 */
package com.m4399.renvania.device2;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceIdHelper implements IIdentifierListener {

    private OaidCallback callback;

    public DeviceIdHelper(OaidCallback callback) {
        this.callback = callback;
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * Ids are read whenever a supplier is given, whatever isSupport says. With no supplier, all
     * three values passed on are null.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        String oaid = null;
        String vaid = null;
        String aaid = null;
        if (idSupplier != null) {
            oaid = idSupplier.getOAID();
            vaid = idSupplier.getVAID();
            aaid = idSupplier.getAAID();
        }
        if (callback != null) {
            callback.onIdsReceived(oaid, vaid, aaid);
        }
    }

    public void init(Context context) {
        // Below API 21 the SDK is not started, so the callback never fires.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // the result code is ignored; the ids arrive through OnSupport
        initSdk(context);
    }

    public interface OaidCallback {
        void onIdsReceived(String oaid, String vaid, String aaid);
    }
}
