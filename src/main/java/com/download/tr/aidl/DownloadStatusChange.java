/*
 * Defines a Binder interface that reports a download's outcome, progress and log text back to the
 * process that owns the task, and asks that process to resolve a host name or supply a replacement
 * request. The nested stub receives transactions and unpacks each Parcel into a call on its own
 * methods. The private proxy does the reverse: it writes the interface token and the arguments,
 * sends the transaction and reads the reply. asInterface chooses between them and returns the
 * local object when caller and stub share a process. Proxy and stub must write and read fields in
 * the same order under the same transaction codes.
 */
package com.download.tr.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadStatusChange extends IInterface {

    /**
     * Reports a failed download for the task keyed by packageName; the receiving
     * StatusChangeBinder below acts on code 5 as retryable and code 6 as final.
     */
    void onFailure(String packageName, int code) throws RemoteException;

    /**
     * Asks the receiver to resolve hostname for the task and return the addresses as strings; it
     * travels under the code named TRANSACTION_lookup.
     */
    String[] lookup2(String packageName, String hostname) throws RemoteException;

    /**
     * Asks the receiver for a replacement request for the task; a null answer is encoded in the
     * reply as a 0 marker rather than an object.
     */
    DownloadRequestInfo deploy(String packageName) throws RemoteException;

    void onSuccess(String packageName, String filePath) throws RemoteException;

    void onProgressChanged(String packageName, long progress) throws RemoteException;

    /**
     * The data string is parsed as a JSON object by the StatusChangeBinder receiver in this
     * document.
     */
    void onLog(final String packageName, final int code, final String data) throws RemoteException;

    void logMessage(String packageName, String message) throws RemoteException;

    /**
     * Receiving side of the interface: a subclass supplies the seven methods, and the Binder
     * framework delivers incoming transactions to onTransact, which calls them.
     */
    abstract class DownloadStatusChangeStub extends Binder implements DownloadStatusChange {

        /**
         * Interface token that every proxy call writes first and every stub case checks with
         * enforceInterface; if the two sides use different strings, the check rejects the call.
         */
        private static final String DESCRIPTOR = "com.download.tr.aidl.IDownloadStatusChange";
        /**
         * The codes are consecutive offsets from FIRST_CALL_TRANSACTION and do not follow the
         * interface's declaration order; the proxy and stub must share this numbering, or calls
         * land on the wrong method.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onProgressChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_lookup = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_deploy = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onLog = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_logMessage = (IBinder.FIRST_CALL_TRANSACTION + 6);

        public DownloadStatusChangeStub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // can find it when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A stub registered locally under DESCRIPTOR is returned as is, so its
         * calls skip parceling entirely. Any other binder is wrapped in a proxy that sends
         * transactions.
         */
        public static DownloadStatusChange asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof DownloadStatusChange))) {
                return ((DownloadStatusChange) iin);
            }
            return new DownloadStatusChange.DownloadStatusChangeStub.DownloadStatusChangeProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with the token and checks no
                    // incoming token first.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Reads and checks the token that the proxy wrote first; this must happen
                    // before any argument is read, or the arguments are read from the wrong
                    // position.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy wrote them: package name first,
                    // then file path.
                    this.onSuccess(
                            data.readString(),
                            data.readString()
                    );
                    // Writes the success header that the proxy's readException consumes before it
                    // reads anything else.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFailure(
                            data.readString(),
                            data.readInt()
                    );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgressChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onProgressChanged(
                            data.readString(),
                            data.readLong()
                    );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_lookup: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result = this.lookup2(
                            data.readString(),
                            data.readString()
                    );
                    reply.writeNoException();
                    // The array follows the success header, and the proxy reads it back with
                    // createStringArray in the same position.
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_deploy: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRequestInfo _result = this.deploy(
                            data.readString()
                    );
                    reply.writeNoException();
                    // Marker plus body: for example, a non-null result writes 1 and then its
                    // fields, while null writes only 0; the proxy's deploy branches on this int.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a
                        // return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onLog: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onLog(
                            data.readString(),
                            data.readInt(),
                            data.readString()
                    );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    this.logMessage(
                            data.readString(),
                            data.readString()
                    );
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's own handler, which covers framework
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Caller side: each method sends a two-way transaction (flags 0) to the remote binder, so
         * it blocks until the stub has run and replied.
         */
        private static class DownloadStatusChangeProxy implements DownloadStatusChange {

            private IBinder remote;

            DownloadStatusChangeProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onFailure(String packageName, int code) throws RemoteException {
                // Both parcels come from the pool; the finally block recycles them even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(code);
                    remote.transact(TRANSACTION_onFailure, data, reply, 0);
                    // Rethrows any exception the stub side recorded in the reply header, so on
                    // failure no result is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String[] lookup2(String packageName, String hostname) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String[] _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(hostname);
                    remote.transact(TRANSACTION_lookup, data, reply, 0);
                    reply.readException();
                    // The array is read only after the header check, at the position where the
                    // stub wrote it.
                    _result = reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public DownloadRequestInfo deploy(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DownloadRequestInfo _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_deploy, data, reply, 0);
                    reply.readException();
                    // Mirrors the stub's marker: a nonzero int means a DownloadRequestInfo body
                    // follows and CREATOR rebuilds it; 0 means null.
                    if ((0 != reply.readInt())) {
                        _result = DownloadRequestInfo.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void onSuccess(String packageName, String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(filePath);
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgressChanged(String packageName, long progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeLong(progress);
                    remote.transact(TRANSACTION_onProgressChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLog(String packageName, int code, String data) throws RemoteException {
                // The request parcel is not named data because the parameter already uses that
                // name.
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(packageName);
                    request.writeInt(code);
                    request.writeString(data);
                    remote.transact(TRANSACTION_onLog, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public void logMessage(String packageName, String message) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(packageName);
                    request.writeString(message);
                    remote.transact(TRANSACTION_logMessage, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            /**
             * Not part of DownloadStatusChange; it returns the same token the proxy writes on each
             * call.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
