/*
 * Defines the binder interface through which another process drives the downloader: adding,
 * removing or pausing tasks, and asking for a task path, the status and a version. Stub is the
 * receiving side: onTransact dispatches each incoming transaction code to the abstract methods a
 * concrete subclass implements, and writes results into the reply parcel. Proxy is the calling
 * side: each method writes the interface token and arguments, makes a blocking transact with the
 * matching code, then reads back an exception marker and the result. Both sides must share the
 * descriptor, the transaction numbers and the argument layout, including the 0 or 1 flag before a
 * nullable DownloadRequestInfo.
 */
package com.download.tr.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
* 下载操作的aidl接口
*/
public interface  IDownloadOperator extends IInterface {
    public abstract class Stub extends Binder implements IDownloadOperator {
        /**
         * Interface token written by every proxy call and checked by enforceInterface; changing it
         * on one side makes every call fail.
         */
        private static final String DESCRIPTOR = "com.download.tr.aidl.IDownloadOperator";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it and
            // asInterface returns it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip parceling;
         * otherwise it wraps the binder in Proxy. A null binder gives null.
         */
        public static IDownloadOperator asInterface(IBinder obj){
            if (obj == null)
            {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns null for a binder from another process, which falls
            // through to the Proxy.
            if (iInterface != null && iInterface instanceof IDownloadOperator)
            {
                return (IDownloadOperator) iInterface;
            }
            return new IDownloadOperator.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            // The stub is itself the binder that other processes call into.
            return this;
        }

        /**
         * Codes are offsets 0 to 6 from FIRST_CALL_TRANSACTION. Caller and receiver must agree, so
         * reordering or renumbering breaks any peer built with the old values.
         */
        static final int TRANSACTION_removeTaskById = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getTaskPath = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_removeTask = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addTask = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_pauseTask = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 6);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a client ask which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_removeTaskById:
                    // Throws if the caller's token is not this descriptor, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = this.removeTaskById(_arg0);
                    // Written before the result, so Proxy's readException finds no error and then
                    // reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_getTaskPath:
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRequestInfo _arg01;
                    // A leading 0 means the caller passed null and no request fields follow. A 1
                    // means the fields follow in DownloadRequestInfo's order.
                    if (0 != data.readInt()) {
                        _arg01 = DownloadRequestInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg01 = null;
                    }
                    String result_ = getTaskPath(_arg01);
                    reply.writeNoException();
                    reply.writeString(result_);
                    return true;
                case TRANSACTION_removeTask:
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRequestInfo _arg02;
                    if (0 != data.readInt()) {
                        _arg02 = DownloadRequestInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg02 = null;
                    }
                    int _result1 = removeTask(_arg02);
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                case TRANSACTION_addTask:
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRequestInfo _arg03;
                    if (0 != data.readInt()) {
                        _arg03 = DownloadRequestInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg03 = null;
                    }
                    int result = addTask(_arg03);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_getStatus:
                    data.enforceInterface(DESCRIPTOR);
                    int _result2 = getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case TRANSACTION_pauseTask:
                    data.enforceInterface(DESCRIPTOR);
                    String str = data.readString();
                    // No result is written; the reply holds only the no-exception marker.
                    pauseTask(str);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getVersion:
                    data.enforceInterface(DESCRIPTOR);
                    int version = getVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDownloadOperator {
            /**
             * The other process's binder; every call is sent through it.
             */
            private IBinder remote ;
            Proxy(IBinder remote){
                this.remote = remote;
            }
            @Override
            public int getVersion() throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they return to the pool
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call wait for the reply, so the calling thread blocks
                    // until the other side finishes.
                    remote.transact(TRANSACTION_getVersion, data, reply, 0);
                    // Rethrows an exception the receiving side wrote into the reply, before the
                    // result is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int addTask(DownloadRequestInfo streamingDownload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors the flag read in onTransact: 1 followed by the fields, or 0 alone
                    // for null.
                    if (null != streamingDownload) {
                        data.writeInt(1);
                        streamingDownload.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_addTask, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy.
                return remote;
            }

            @Override
            public String getTaskPath(DownloadRequestInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != info) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_getTaskPath, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int removeTaskById(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The uuid string is the only argument; the receiver reads it with readString.
                    data.writeString(uuid);
                    remote.transact(TRANSACTION_removeTaskById, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int removeTask(DownloadRequestInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != info) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_removeTask, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void pauseTask(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);
                    remote.transact(TRANSACTION_pauseTask, data, reply, 0);
                    // Still read though nothing is returned, so a failure on the other side
                    // surfaces here as an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Gives the same descriptor the stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }



    }
    /**
     * Stub subclasses implement the declarations below and Proxy forwards them. Their int results
     * travel unchanged through the reply parcel.
     */
    int getVersion() throws RemoteException;

    /**
     * @param  streamingDownload 下载信息类
     * */
    int addTask(DownloadRequestInfo streamingDownload) throws RemoteException;

    /**
     * 获得任务的路径
     * */
    String getTaskPath(DownloadRequestInfo info) throws RemoteException;

    /**
     * 通过uuid移除task。
     * */
    int removeTaskById(String uuid) throws RemoteException;

    /**
     * 下载器的状态。
     * */
    int getStatus() throws RemoteException;

    /**
     * 删除一个下载任务
     * */
    int removeTask(DownloadRequestInfo info) throws RemoteException;

    /**
     * 将对应的下载任务标记为pause
     */
    void pauseTask(String str) throws RemoteException;

}
