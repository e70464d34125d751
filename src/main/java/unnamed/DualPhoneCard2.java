/*
 * Implements the phone card interface for one SIM slot by calling dual-card methods, looked up by
 * name, on the system telephony, SMS and subscriber-info binders. The constructor looks these
 * services up once, and ensureServices fetches again any that are still null before most
 * operations. Dual calls pass slot + 1, so the slot field is zero-based while those methods
 * receive a one-based card number. Reflection failures become defaults (empty string, 0, false)
 * for queries, and a RemoteException for the call-control methods.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DualPhoneCard2 extends PhoneCardInterface {
    private final Context context;
    protected ISms sms;
    protected ITelephony telephony;
    protected TelephonyManager telephonyManager;
    private final int slot;
    /**
     * Typed as Object because the subscriber-info interface is resolved by class name at runtime.
     * If that lookup fails the field stays null, and getIMEI and getIMSI then return "".
     */
    private Object phoneSubInfo;

    public DualPhoneCard2(int slot, Context context) {
        this.slot = slot;
        // The null check below covers getApplicationContext returning null. In that case
        // telephonyManager stays unset until ensureServices tries again.
        this.context = context.getApplicationContext();
        // Either binder lookup may yield null, which is why ensureServices repeats these lookups
        // later.
        this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        this.sms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
        if (this.context != null) {
            this.telephonyManager = (TelephonyManager)
                    this.context.getSystemService("phone");
        }
        try {
            // Finds IPhoneSubInfo.Stub by name and invokes its static asInterface (null receiver)
            // on the raw binder. Any failure only prints the trace and leaves phoneSubInfo null.
            Class<?> cls = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
            Object binder = ServiceManager.getService("iphonesubinfo");
            this.phoneSubInfo = cls.getMethod("asInterface", new Class[]{
                    IBinder.class})
                    .invoke(null, new Object[]{binder});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills each service field that is still null by repeating the constructor's lookups. Fields
     * that are already set are never refreshed.
     */
    private void ensureServices() {
        if (this.telephony == null) {
            this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        if (this.sms == null) {
            this.sms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
        }
        if (this.context != null && this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager)
                    this.context.getSystemService("phone");
        }
        if (this.phoneSubInfo == null) {
            try {
                Class<?> cls = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
                Object binder = ServiceManager.getService("iphonesubinfo");
                this.phoneSubInfo = cls.getMethod("asInterface", new Class[]{
                        IBinder.class})
                        .invoke(null, new Object[]{binder});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final int getPhoneType() {
        String imsi = getIMSI();
        // An IMSI starting with 46003 reports 2, which getSmsMessage uses to pick the CDMA PDU
        // parser. Anything else, including a null or empty IMSI, reports 1.
        if (imsi != null && imsi.startsWith("46003")) {
            return 2;
        }
        return 1;
    }

    @Override
    public final boolean isAvailable() {
        boolean available = false;
        // Needs a non-empty IMSI first. It then gets a mode manager by class name, asks it for
        // this slot's card info and reads that object's private mActive field. Only the value 1
        // counts as active. Unlike the dual calls, getCardInfoBySlotId receives the zero-based
        // slot unchanged. Any reflection failure, such as the class being absent, gives false.
        if (!TextUtils.isEmpty(getIMSI())) {
            try {
                Method declaredMethod = Class
                        .forName("com.yulong.android.internal.telephony.PhoneModeManager")
                        .getDeclaredMethod("getDefault");
                Object modeManager = declaredMethod.invoke(null);
                Method declaredMethod2 = modeManager.getClass().getDeclaredMethod("getCardInfoBySlotId",
                        Integer.TYPE);
                Object cardInfo = declaredMethod2.invoke(modeManager,
                        Integer.valueOf(this.slot));
                Field declaredField = cardInfo.getClass().getDeclaredField("mActive");
                declaredField.setAccessible(true);
                if (declaredField.getInt(cardInfo) == 1) {
                    available = true;
                }
                return available;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public final void listen(PhoneStateListener phoneStateListener, int events) {
        // Registers on the default TelephonyManager, so it needs telephonyManager to be set, which
        // in turn needs a non-null context.
        this.telephonyManager.listen(phoneStateListener, events);
    }

    @Override
    public final ITelephony getTelephonyService() {
        // Looks the phone binder up fresh on each call instead of returning the cached telephony
        // field.
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }

    @Override
    public final String getIMEI() {
        // Calls getDualDeviceId(slot + 1), so slot 0 asks for card 1. ReflectUtils is given "" as
        // its default, so a missing or failing method returns "".
        ensureServices();
        String imei;
        try {
            imei = (String) ReflectUtils
                    .invokeMethod(
                            this.phoneSubInfo, "getDualDeviceId", "",
                            new Class[]{Integer.TYPE}, Integer.valueOf(this.slot + 1));
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        return imei;
    }

    @Override
    public final String getIMSI() {
        // Same pattern as getIMEI, using getDualSubscriberId. getPhoneType, isAvailable,
        // getCardOperator and, through getPhoneType, getSmsMessage all depend on this value.
        ensureServices();
        String imsi;
        try {
            imsi = (String) ReflectUtils
                    .invokeMethod(
                            this.phoneSubInfo, "getDualSubscriberId", "",
                            new Class[]{Integer.TYPE}, Integer.valueOf(this.slot + 1));
        } catch (Exception e) {
            e.printStackTrace();
            imsi = "";
        }
        return imsi;
    }

    @Override
    public final void endCall() throws RemoteException {
        // getDeclaredMethod only sees methods declared on the binder object's own class, not
        // inherited ones. Any failure, in the lookup or in the invoke, is rethrown as a bare
        // RemoteException that does not carry the cause.
        ensureServices();
        try {
            Method declaredMethod = this.telephony.getClass().getDeclaredMethod("endDualCall",
                    Integer.TYPE);
            declaredMethod.setAccessible(true);
            try {
                declaredMethod.invoke(this.telephony,
                        Integer.valueOf(this.slot + 1));
            } catch (Exception e) {
                throw new RemoteException();
            }
        } catch (Exception e2) {
            throw new RemoteException();
        }
    }

    @Override
    public final boolean hangUpCall() throws RemoteException {
        // Invokes the same endDualCall method as endCall but returns its result. A null result,
        // which is what a void method yields, gives false.
        ensureServices();
        try {
            Method declaredMethod = this.telephony.getClass().getDeclaredMethod("endDualCall",
                    Integer.TYPE);
            declaredMethod.setAccessible(true);
            try {
                Object result = declaredMethod.invoke(this.telephony,
                        Integer.valueOf(this.slot + 1));
                if (result != null) {
                    return ((Boolean) result).booleanValue();
                }
                return false;
            } catch (Exception e) {
                throw new RemoteException();
            }
        } catch (Exception e2) {
            throw new RemoteException();
        }
    }

    @Override
    public final boolean isRinging() throws RemoteException {
        ensureServices();
        try {
            Method declaredMethod = this.telephony.getClass().getDeclaredMethod("isDualRinging",
                    Integer.TYPE);
            declaredMethod.setAccessible(true);
            try {
                Object result = declaredMethod.invoke(this.telephony,
                        Integer.valueOf(this.slot + 1));
                // A null result counts as not ringing; a non-Boolean result throws and becomes a
                // RemoteException.
                boolean booleanValue = result != null ? ((Boolean) result).booleanValue() : false;
                return booleanValue;
            } catch (Exception e) {
                throw new RemoteException();
            }
        } catch (Exception e2) {
            throw new RemoteException();
        }
    }

    @Override
    public final void dailPhone(Context context, String number) {
        // Opens the dialer prefilled with the number rather than placing the call.
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, and a launch failure
        // is only logged.
        Uri parse = Uri.parse("tel:" + number);
        Intent intent = new Intent("android.intent.action.DIAL", parse);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Subscription", 0);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean phoneCall(Context context, String number) {
        // Turns %23 back into '#' before Uri.fromParts encodes the number itself; for example
        // "*100%23" becomes "*100#".
        String decodedNumber = number.replaceAll("%23", "#");
        boolean started = false;
        try {
            Uri fromParts = Uri.fromParts("tel", decodedNumber, null);
            Intent intent = new Intent("android.intent.action.CALL", fromParts);
            // Slot 0 sends netmode "nettype2" and every other slot sends "nettype1".
            intent.putExtra("netmode", this.slot == 0 ? "nettype2" : "nettype1");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.android.phone.extra.video", false);
            context.startActivity(intent);
            started = true;
            // true only means startActivity did not throw; it says nothing about whether a call
            // connected.
            return started;
        } catch (Exception e) {
            e.printStackTrace();
            return started;
        }
    }

    @Override
    public final void silenceRinger() throws RemoteException {
        ensureServices();
        try {
            Method declaredMethod = this.telephony.getClass().getDeclaredMethod("silenceDualRinger",
                    Integer.TYPE);
            declaredMethod.setAccessible(true);
            try {
                declaredMethod.invoke(this.telephony,
                        Integer.valueOf(this.slot + 1));
            } catch (Exception e) {
                throw new RemoteException();
            }
        } catch (Exception e2) {
            throw new RemoteException();
        }
    }

    @Override
    public final void answerRingingCall() throws RemoteException {
        ensureServices();
        try {
            // Unlike the other call-control methods, this uses getMethod, which finds public
            // methods including inherited ones. Any failure becomes a RemoteException.
            this.telephony.getClass().getMethod("answerDualRingingCall", new Class[]{
                    Integer.TYPE})
                    .invoke(this.telephony, new Object[]{Integer.valueOf(this.slot + 1)});
        } catch (Exception e) {
            throw new RemoteException();
        }
    }

    @Override
    public final boolean sendTextMessage(String destinationAddress, String scAddress, String text,
                                   PendingIntent sentIntent, PendingIntent deliveryIntent) {
        boolean sent = false;
        ensureServices();
        ISms iSms = this.sms;
        try {
            // Arguments follow the declared parameter types, with the one-based card number
            // appended last; the lookup needs that exact six-parameter signature.
            ReflectUtils
                    .invokeMethod(
                            iSms,
                            "sendDualText",
                            null,
                            new Class[]{String.class, String.class, String.class, PendingIntent.class,
                                    PendingIntent.class, Integer.TYPE}, destinationAddress, scAddress, text,
                            sentIntent, deliveryIntent, Integer.valueOf(this.slot + 1));
            sent = true;
        } catch (Exception e) {
            return sent;
        }
        return sent;
    }

    @Override
    public final boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts,
                                            ArrayList sentIntents, ArrayList deliveryIntents) {
        boolean sent = false;
        ensureServices();
        ISms iSms = this.sms;
        try {
            // The three ArrayLists are passed as List parameters, so the lookup matches a
            // sendDualMultipartText declared with List types.
            ReflectUtils
                    .invokeMethod(
                            iSms,
                            "sendDualMultipartText",
                            null,
                            new Class[]{String.class, String.class, List.class, List.class,
                                    List.class, Integer.TYPE}, destinationAddress, scAddress, parts, sentIntents,
                            deliveryIntents, Integer.valueOf(this.slot + 1));
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sent;
    }

    @Override
    public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
        SmsMessageBase[] messages;
        int i = 0;
        SmsMessageBase[] smsMessageBaseArr;
        // Each pdus element must be a byte array, or the cast throws ClassCastException. The
        // output keeps the length and order of pdus, and the parser choice depends on this slot's
        // current IMSI through getPhoneType.
        if (getPhoneType() == 2) {
            smsMessageBaseArr = new SmsMessage[pdus.length];
            while (i < pdus.length) {
                smsMessageBaseArr[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                i++;
            }
            messages = smsMessageBaseArr;
        } else {
            smsMessageBaseArr = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
            while (i < pdus.length) {
                smsMessageBaseArr[i] = com.android.internal.telephony.gsm.SmsMessage
                        .createFromPdu((byte[]) pdus[i]);
                i++;
            }
            messages = smsMessageBaseArr;
        }
        return messages;
    }

    @Override
    public final boolean hasIccCard() {
        boolean hasCard = false;
        ensureServices();
        // ReflectUtils returns the supplied false on failure, so the null check only guards
        // against the invoked method itself returning null.
        Object result = ReflectUtils
                .invokeMethod(this.telephony, "hasDualIccCard", Boolean.valueOf(false),
                        new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(this.slot + 1)});
        if (result != null) {
            hasCard = ((Boolean) result).booleanValue();
        }
        return hasCard;
    }

    @Override
    public final int getCardState() {
        // Reduces card presence to two state codes: 5 when hasIccCard is true, otherwise 1.
        return hasIccCard() ? 5 : 1;
    }

    @Override
    public final String getCardOperator() {
        String imsi = getIMSI();
        // Returns the first five IMSI characters, for example "460001234567890" gives "46000". An
        // IMSI of six characters or fewer gives "".
        if (imsi == null || imsi.length() <= 6) {
            return "";
        }
        return imsi.substring(0, 5);
    }

    @Override
    public final int getCallState() {
        ensureServices();
        try {
            // On failure ReflectUtils already returns the Integer 0. The catch handles a null or
            // non-Integer result from the invoked method.
            return ((Integer) ReflectUtils
                    .invokeMethod(this.telephony, "getDualCallState", Integer.valueOf(0),
                            new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(this.slot + 1)}))
                    .intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public final int getNetworkType() {
        int networkType = 0;
        ensureServices();
        try {
            // Same reflective pattern with getDualNetworkType; any failure leaves 0.
            networkType = ((Integer) ReflectUtils
                    .invokeMethod(this.telephony, "getDualNetworkType", Integer.valueOf(0),
                            new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(this.slot + 1)}))
                    .intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }

    @Override
    public final int getDataState() {
        int dataState = 0;
        ensureServices();
        try {
            // Same reflective pattern with getDualDataState; any failure leaves 0.
            dataState = ((Integer) ReflectUtils
                    .invokeMethod(this.telephony, "getDualDataState", Integer.valueOf(0),
                            new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(this.slot + 1)}))
                    .intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataState;
    }
}
