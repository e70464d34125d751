/*
 * Defines the callback through which the account service answers a request. The caller hands over
 * a Stub, and the service reaches it over Binder through a Proxy. Each Proxy method writes its
 * arguments into a Parcel after the interface token and sends it one-way, so the service never
 * waits and no reply is written. Stub.onTransact reads the same fields in the same order and calls
 * the local method, so both sides must agree on the two transaction codes and on the field order.
 */
package com.qihoo360.accounts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the account service answers a request on (oneway), shaped the way aidl output is.
 */
public interface IQihooAmResponse extends IInterface {

    public void onResult(Bundle result) throws RemoteException;

    public void onError(int code, int msgId, String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements IQihooAmResponse {
        private static final String DESCRIPTOR = "com.qihoo360.accounts.IQihooAmResponse";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Changing their values or order breaks the
         * match between sender and receiver.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQihooAmResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When obj lives in this process, the local object is returned itself and calls skip
            // parceling. Otherwise the remote binder is wrapped in a Proxy, and a null binder
            // gives null.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQihooAmResponse) {
                return (IQihooAmResponse) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, so a caller can check which interface
                // this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags whether a Bundle follows: 0 means the sender passed
                    // null, as Proxy.onResult writes it.
                    onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so code, msgId and msg are read in
                    // the order Proxy.onError wrote them.
                    onError(data.readInt(), data.readInt(), data.readString());
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IQihooAmResponse {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns at once without waiting for the other side's handler.
                    // That is why reply is null and why an exception thrown over there is not
                    // reported back.
                    mRemote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onError(int code, int msgId, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeInt(msgId);
                    data.writeString(msg);
                    mRemote.transact(TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
