/*
 * Wraps one SIM slot of a dual-SIM phone so the rest of the app can query card state, place and
 * end calls, and send or parse SMS for that slot alone. Each query forwards to a hidden
 * per-subscription overload on TelephonyManager, ITelephony or SmsManager, found by reflection and
 * passed the stored subscription index. The constructor caches the three framework handles that
 * every later call reuses. Failures in call control surface as RemoteException, while call and SMS
 * sending report failure by returning false.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Phone card bound to one subscription slot, driven through the hidden
 * per-subscription telephony methods via reflection.
 */
public final class SubscriptionTelephony extends PhoneCardInterface {
    /**
     * Shared parameter signature for the hidden overloads that take only a subscription index,
     * such as getSimState(int) or getDeviceId(int).
     */
    private final Class[] intParamTypes = {int.class};
    protected SmsManager smsManager;
    protected TelephonyManager telephonyManager;
    protected ITelephony telephonyService;
    /**
     * Slot index appended as the last argument of every per-subscription call, so two instances
     * with different values address different cards.
     */
    protected int subscription;
    DoubleTelephonyManager dualTelephonyManager;

    public SubscriptionTelephony(int sub, DoubleTelephonyManager manager) {
        this.subscription = sub;
        this.dualTelephonyManager = manager;
        smsManager = SmsManager.getDefault();
        telephonyManager = (TelephonyManager) manager.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The binder comes from checkService, which does not wait for the service, so this field
        // can be null if telephony is not yet registered.
        telephonyService = ITelephony.Stub.asInterface(ServiceManager
                .checkService(Context.TELEPHONY_SERVICE));
    }

    @Override
    public final int getPhoneType() {
        // The integer follows the TelephonyManager PHONE_TYPE_* constants, which getSmsMessage
        // relies on to pick a PDU decoder.
        return (Integer) ReflectUtils.invokeMethod(telephonyManager, "getPhoneTypeFromProperty", 0, intParamTypes,
                subscription);
    }

    @Override
    public final boolean isAvailable() {
        int state = (Integer) ReflectUtils.invokeMethod(telephonyManager, "getSimState", TelephonyManager.SIM_STATE_UNKNOWN, intParamTypes,
                subscription);
        // Only a READY card counts as available, so a card in any other state, such as one waiting
        // for a PIN, yields false here even though getCardState still reports it.
        return (state == TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public final void listen(PhoneStateListener listener, int event) {
        // Uses the public two-argument listen, so the registration is not tied to this slot's
        // subscription.
        ReflectUtils.invokeMethod(telephonyManager, "listen", null, new Class[]{PhoneStateListener.class, int.class}, listener, event);
    }

    @Override
    public final ITelephony getTelephonyService() {
        // Looks the service up again on each call instead of returning the field cached by the
        // constructor.
        return ITelephony.Stub.asInterface(ServiceManager
                .checkService(Context.TELEPHONY_SERVICE));
    }

    @Override
    public final String getIMEI() {
        return (String) ReflectUtils.invokeMethod(telephonyManager, "getDeviceId", "", intParamTypes,
                subscription);
    }

    @Override
    public final String getIMSI() {
        return (String) ReflectUtils.invokeMethod(telephonyManager, "getSubscriberId", "", intParamTypes,
                subscription);
    }

    @Override
    public final void endCall() throws RemoteException {
        try {
            Class c = telephonyService.getClass();
            // getDeclaredMethod sees only methods declared on the runtime binder class, and
            // setAccessible lets a non-public one be invoked; any lookup or invoke failure becomes
            // a bare RemoteException.
            Method m1 = c.getDeclaredMethod("endCallOnSubscription", intParamTypes);
            m1.setAccessible(true);
            m1.invoke(telephonyService, subscription);
        } catch (Exception e) {
            throw new RemoteException();
        }
    }

    @Override
    public final boolean hangUpCall() throws RemoteException {
        try {
            Class c = telephonyService.getClass();
            Method m1 = c.getDeclaredMethod("endCallOnSubscription", intParamTypes);
            m1.setAccessible(true);
            Object o = m1.invoke(telephonyService, subscription);
            // A null reflective result (for example a void return) is read as false rather than
            // unboxed, which would throw.
            boolean isOK = (o == null) ? false : (Boolean) o;
            return isOK;
        } catch (Exception e) {
            throw new RemoteException();
        }
    }

    @Override
    public final boolean isRinging() throws RemoteException {
        try {
            Class c = telephonyService.getClass();
            Method m1 = c.getDeclaredMethod("isRingingOnSubscription", intParamTypes);
            m1.setAccessible(true);
            Object o = m1.invoke(telephonyService, subscription);
            // Same null-to-false rule as hangUpCall, so callers cannot tell a missing result from
            // "not ringing".
            boolean isOK = (o == null) ? false : (Boolean) o;
            return isOK;
        } catch (Exception e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void dailPhone(Context context, String phoneNum) {
        ReflectUtils.invokeMethod(telephonyService, "dialOnSubscription", null, new Class[]{String.class, int.class}, phoneNum, subscription);
    }

    @Override
    public final boolean phoneCall(Context context, String phoneNum) {
        // These models need the hidden call API; the rest take the CALL intent with a subscription extra
        if (ModelUtils.isModelAnyOf("HUAWEI Y210-0010", "Coolpad 7019")) {
            try {
                Class c = telephonyService.getClass();
                Method m1 = c.getDeclaredMethod("callOnSubscription", String.class, int.class);
                m1.setAccessible(true);
                m1.invoke(telephonyService, phoneNum, subscription);
            } catch (Exception e) {
                return false;
            }
        } else {
            Intent i = new Intent();
            i.setAction("android.intent.action.CALL");
            // The slot index travels as the "Subscription" extra on an ordinary CALL intent, e.g.
            // subscription 1 and number 5551234 give data tel:5551234 with Subscription=1.
            i.putExtra("Subscription", this.subscription);
            i.setData(Uri.parse("tel:" + phoneNum));
            // Required because the caller's context need not be an Activity, and starting an
            // activity from such a context without a new task fails.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    @Override
    public final void silenceRinger() throws RemoteException {
        // Not routed by subscription, so it acts on whatever ringer the telephony service
        // controls.
        telephonyService.silenceRinger();
    }

    @Override
    public final void answerRingingCall() throws RemoteException {
        try {
            Class c = telephonyService.getClass();
            Method m1 = c.getDeclaredMethod("answerRingingCallOnSubscription", int.class);
            m1.setAccessible(true);
            m1.invoke(telephonyService, subscription);
        } catch (Exception e) {
            throw new RemoteException();
        }
    }

    @Override
    public final boolean sendTextMessage(String destinationAddress,
                                         String scAddress, String text, PendingIntent sentIntent,
                                         PendingIntent deliveryIntent) {
        try {
            Class destinationType = String.class;
            Class scAddressType = String.class;
            Class textType = String.class;
            Class sentIntentType = PendingIntent.class;
            Class deliveryIntentType = PendingIntent.class;

            // No setAccessible is called here, so the six-argument overload must be public on the
            // exact runtime SmsManager class, or the lookup throws and the method returns false.
            Method m1 = smsManager.getClass().getDeclaredMethod(
                    "sendTextMessage", destinationType, scAddressType, textType, sentIntentType, deliveryIntentType, int.class);
            m1.invoke(smsManager, destinationAddress, scAddress, text,
                    sentIntent, deliveryIntent, subscription);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public final boolean sendMultipartTextMessage(String destinationAddress,
                                                  String scAddress, ArrayList parts,
                                                  ArrayList sentIntents, ArrayList deliveryIntents) {
        try {
            Class<?>[] paramTypes = {String.class, String.class, ArrayList.class,
                    ArrayList.class, ArrayList.class, int.class};
            // The reflective result is discarded; true is returned unless an exception reaches
            // this catch.
            ReflectUtils.invokeMethod(smsManager,
                    "sendMultipartTextMessage",
                    null,
                    paramTypes,
                    destinationAddress,
                    scAddress, parts,
                    sentIntents,
                    deliveryIntents, subscription);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // Phone type 2 is CDMA; everything else is parsed as GSM
        if (getPhoneType() == 2) {
            // Each element must be a byte array, or the cast throws ClassCastException; an empty
            // pdus array yields an empty result. The phone type is read again by reflection on
            // every call.
            SmsMessage[] msg = new SmsMessage[pdus.length];

            for (int i = 0; i < pdus.length; ++i) {
                msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }

            return msg;
        } else {
            // Decoded with the GSM parser for every phone type other than 2, so the returned
            // array's runtime element type depends on the slot's current phone type.
            com.android.internal.telephony.gsm.SmsMessage[] mesg = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];

            for (int i = 0; i < pdus.length; ++i) {
                mesg[i] = com.android.internal.telephony.gsm.SmsMessage
                        .createFromPdu((byte[]) pdus[i]);
            }

            return mesg;
        }
    }

    @Override
    public final boolean hasIccCard() {
        return (Boolean) ReflectUtils.invokeMethod(telephonyManager, "hasIccCard", false, intParamTypes,
                subscription);
    }

    @Override
    public final int getCardState() {
        // Returns the raw SIM_STATE_* value from the same hidden call isAvailable uses, letting
        // callers tell absent, locked and ready cards apart.
        return (Integer) ReflectUtils.invokeMethod(telephonyManager, "getSimState", TelephonyManager.SIM_STATE_UNKNOWN, intParamTypes,
                subscription);
    }

    @Override
    public final String getCardOperator() {
        // Yields the card's operator code as reported for this slot.
        return (String) ReflectUtils.invokeMethod(telephonyManager, "getSimOperator", "", intParamTypes,
                subscription);
    }

    @Override
    public final int getCallState() {
        // Result uses the CALL_STATE_* constants for this slot only, so the other slot can be in a
        // call while this reports idle.
        return (Integer) ReflectUtils.invokeMethod(telephonyManager, "getCallState", TelephonyManager.CALL_STATE_IDLE, intParamTypes,
                subscription);
    }

    @Override
    public final int getNetworkType() {
        return (Integer) ReflectUtils.invokeMethod(telephonyManager, "getNetworkType", TelephonyManager.NETWORK_TYPE_UNKNOWN, intParamTypes,
                subscription);
    }

    @Override
    public final int getDataState() {
        // The only state query here that passes no subscription index.
        return telephonyManager.getDataState();
    }
}
