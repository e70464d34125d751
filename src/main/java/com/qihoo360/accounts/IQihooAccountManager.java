/*
 * Declares the account service's remote calls and the Binder plumbing for both ends.
 * Stub.asInterface returns the local object when the binder lives in the same process. Otherwise
 * it returns a Proxy that packs the arguments into a Parcel and transacts. On the serving side,
 * Stub.onTransact unpacks the same layout and calls the implementation. Both ends must agree on
 * the transaction codes and on the field order: interface token, then the account flag and account
 * for calls that take one, then the call's own arguments, and the response binder last.
 */
package com.qihoo360.accounts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The account service's interface, across processes, shaped the way aidl output is. pkg is the
 * calling application's package; response may be null.
 */
public interface IQihooAccountManager extends IInterface {

    /**
     * Over a Proxy, the array is rebuilt from the reply, so a null array from the service arrives
     * as null.
     */
    public QihooAccount[] getAccounts(String pkg, IQihooAmResponse response) throws RemoteException;

    public boolean attachAccount(QihooAccount account, String pkg, IQihooAmResponse response) throws RemoteException;

    public boolean detachAccount(QihooAccount account, String pkg, IQihooAmResponse response) throws RemoteException;

    public void addAccount(Bundle options, String pkg, IQihooAmResponse response) throws RemoteException;

    public void removeAccount(QihooAccount account, String pkg, IQihooAmResponse response) throws RemoteException;

    public String getUserData(QihooAccount account, String key, String pkg, IQihooAmResponse response)
            throws RemoteException;

    public void setUserData(QihooAccount account, String key, String value, String pkg, IQihooAmResponse response)
            throws RemoteException;

    public void authClient(String pkg, IQihooAmResponse response) throws RemoteException;

    /**
     * Base for the service implementation: subclasses supply the eight methods, and incoming
     * transactions reach them through onTransact.
     */
    public static abstract class Stub extends Binder implements IQihooAccountManager {
        /**
         * Written as the interface token by Proxy, checked by enforceInterface and returned for
         * INTERFACE_TRANSACTION, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.qihoo360.accounts.IQihooAccountManager";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION in declaration order. onTransact's
         * range check and its default branch rely on authClient having the highest code.
         */
        static final int TRANSACTION_getAccounts = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_attachAccount = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_detachAccount = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addAccount = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeAccount = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getUserData = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setUserData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_authClient = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it inside
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process gives back the Stub itself, so
         * calls run directly without parceling; any other binder is wrapped in a new Proxy.
         */
        public static IQihooAccountManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQihooAccountManager) {
                return (IQihooAccountManager) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The platform's descriptor query is answered before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the range of the eight calls go to Binder's own handling.
            if (code < TRANSACTION_getAccounts || code > TRANSACTION_authClient) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the caller's token differs from DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            QihooAccount account = null;
            // Five calls (attach, detach, remove, getUserData, setUserData) begin with a flag int,
            // followed by the account when the flag is nonzero. Reading it up front matches the
            // order Proxy.begin writes. Example: detachAccount with a null account sends flag 0,
            // and account stays null here.
            if (code != TRANSACTION_getAccounts && code != TRANSACTION_addAccount && code != TRANSACTION_authClient) {
                account = data.readInt() != 0 ? QihooAccount.CREATOR.createFromParcel(data) : null;
            }
            switch (code) {
                case TRANSACTION_getAccounts: {
                    String pkg = data.readString();
                    // The response binder is read last, matching Proxy.call, which writes it after
                    // every other argument.
                    QihooAccount[] result = getAccounts(pkg, IQihooAmResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // A null array is written as length -1, which the proxy's createTypedArray
                    // turns back into null.
                    reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_attachAccount: {
                    String pkg = data.readString();
                    boolean result = attachAccount(account, pkg, IQihooAmResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0; the proxy treats any nonzero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_detachAccount: {
                    String pkg = data.readString();
                    boolean result = detachAccount(account, pkg, IQihooAmResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addAccount: {
                    // Options use the same presence flag as accounts, and flag 0 means null
                    // options. addAccount takes no account, so this flag is the first item after
                    // the token.
                    Bundle options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    String pkg = data.readString();
                    addAccount(options, pkg, IQihooAmResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeAccount: {
                    String pkg = data.readString();
                    removeAccount(account, pkg, IQihooAmResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserData: {
                    String key = data.readString();
                    String pkg = data.readString();
                    String result = getUserData(account, key, pkg, IQihooAmResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // A null result is written as a null string and read back as null by the
                    // proxy.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setUserData: {
                    String key = data.readString();
                    String value = data.readString();
                    String pkg = data.readString();
                    setUserData(account, key, value, pkg, IQihooAmResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Only authClient reaches here, because the range check and the cases above cover
                // every other code.
                default: {
                    String pkg = data.readString();
                    authClient(pkg, IQihooAmResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
        }

        /**
         * Client side, used when the service runs in another process; each method writes exactly
         * the layout onTransact reads.
         */
        private static class Proxy implements IQihooAccountManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Writes the interface token and, when given, the account the call is about. */
            private static Parcel begin(QihooAccount account, boolean hasAccount) {
                // The parcel begin hands out is recycled by call once the transaction is sent, so
                // callers must only append to it and then pass it on.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // hasAccount separates calls that take an account from those that do not. With
                // hasAccount true, a null account still writes flag 0, which keeps onTransact's
                // reads aligned.
                if (hasAccount) {
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                }
                return data;
            }

            /** Writes the response binder (null allowed), sends the call and returns the checked reply. */
            private Parcel call(int code, Parcel data, IQihooAmResponse response) throws RemoteException {
                // Written after the caller has appended its own arguments; a null response sends a
                // null binder.
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows any exception the service recorded with writeNoException's
                    // counterpart. On success, the reply passes to the caller, who must recycle
                    // it.
                    reply.readException();
                } catch (RuntimeException e) {
                    // A RuntimeException, such as one rethrown by readException, recycles the
                    // reply here, because the caller never receives it.
                    reply.recycle();
                    throw e;
                } finally {
                    // data is recycled whether the call succeeds or throws, so it must not be
                    // touched after call.
                    data.recycle();
                }
                return reply;
            }

            @Override
            public QihooAccount[] getAccounts(String pkg, IQihooAmResponse response) throws RemoteException {
                Parcel data = begin(null, false);
                data.writeString(pkg);
                Parcel reply = call(TRANSACTION_getAccounts, data, response);
                try {
                    // The reply is recycled only after the array has been built from it.
                    return reply.createTypedArray(QihooAccount.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean attachAccount(QihooAccount account, String pkg, IQihooAmResponse response)
                    throws RemoteException {
                Parcel data = begin(account, true);
                data.writeString(pkg);
                Parcel reply = call(TRANSACTION_attachAccount, data, response);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean detachAccount(QihooAccount account, String pkg, IQihooAmResponse response)
                    throws RemoteException {
                Parcel data = begin(account, true);
                data.writeString(pkg);
                Parcel reply = call(TRANSACTION_detachAccount, data, response);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void addAccount(Bundle options, String pkg, IQihooAmResponse response) throws RemoteException {
                Parcel data = begin(null, false);
                if (options != null) {
                    data.writeInt(1);
                    options.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(pkg);
                // The reply holds only the exception status, so it is recycled at once.
                call(TRANSACTION_addAccount, data, response).recycle();
            }

            @Override
            public void removeAccount(QihooAccount account, String pkg, IQihooAmResponse response)
                    throws RemoteException {
                Parcel data = begin(account, true);
                data.writeString(pkg);
                call(TRANSACTION_removeAccount, data, response).recycle();
            }

            @Override
            public String getUserData(QihooAccount account, String key, String pkg, IQihooAmResponse response)
                    throws RemoteException {
                Parcel data = begin(account, true);
                data.writeString(key);
                // key, then pkg: the order in which onTransact reads them for getUserData.
                data.writeString(pkg);
                Parcel reply = call(TRANSACTION_getUserData, data, response);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setUserData(QihooAccount account, String key, String value, String pkg,
                    IQihooAmResponse response) throws RemoteException {
                Parcel data = begin(account, true);
                data.writeString(key);
                // key, value, pkg in this order; swapping any two would hand the wrong strings to
                // setUserData on the service side.
                data.writeString(value);
                data.writeString(pkg);
                call(TRANSACTION_setUserData, data, response).recycle();
            }

            @Override
            public void authClient(String pkg, IQihooAmResponse response) throws RemoteException {
                // Like getAccounts, this call takes no account, so no flag is written before pkg.
                Parcel data = begin(null, false);
                data.writeString(pkg);
                call(TRANSACTION_authClient, data, response).recycle();
            }
        }
    }
}
