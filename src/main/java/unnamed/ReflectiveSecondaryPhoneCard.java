/*
 * Represents the second card with plain TelephonyManager and SmsManager types, obtained by service
 * name and by reflection. After DualPhoneCard's constructor sets up the primary handles, this
 * constructor fetches three things: a TelephonyManager registered under the telephony service name
 * with 2 appended, an SmsManager from a getDefault(boolean) overload if the platform has one, and
 * the matching ITelephony binder. Queries go to secondaryTelephony, call control goes to
 * secondaryService, and SMS goes to secondarySms. The phone type alone still comes from the
 * inherited primary TelephonyManager and is flipped. A failed lookup leaves its field null, and
 * each method handles that as described at the method.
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
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

final public class ReflectiveSecondaryPhoneCard extends DualPhoneCard {

    /**
     * Typed as the standard TelephonyManager, so the object registered under the appended name
     * must be one, or the constructor's cast throws ClassCastException.
     */
    private TelephonyManager secondaryTelephony;

    /**
     * Null when the reflective lookup fails. Both SMS methods then return false, because the
     * resulting NullPointerException is caught there.
     */
    private SmsManager secondarySms;

    /**
     * Binder for the second radio. The call methods retry the lookup only while this is null and
     * keep the first non-null result.
     */
    private ITelephony secondaryService;

    public ReflectiveSecondaryPhoneCard(int id, DoubleTelephonyManager d) {
        super(id, d);
        // getSystemService returns null for an unregistered name. Every method that uses it
        // fetches it again before use while it is null.
        secondaryTelephony = (TelephonyManager) dualManager.context
                .getSystemService(Context.TELEPHONY_SERVICE + 2);


        /**
         * Try to get secondary SMS Manager through reflection.
         */
        Method m;
        Object secondarySmsManagerObj = null;
        try {
            // getMethod finds only a public method taking exactly one boolean. Where SmsManager
            // has only the no-argument getDefault, this throws NoSuchMethodException and
            // secondarySms stays null.
            m = android.telephony.SmsManager.class.getMethod("getDefault", boolean.class);

            // The receiver is null because getDefault is static; false is the single argument
            // passed to the boolean overload.
            secondarySmsManagerObj = m.invoke(null, false);
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // A null result stays null. Any other object is cast, and a result that is not an
        // SmsManager would throw ClassCastException here, outside the try.
        if (secondarySmsManagerObj == null) {
            secondarySms = null;
        }
        else {
            secondarySms = (SmsManager) secondarySmsManagerObj;
        }

        // Uses getService under the appended name, where the parent constructor used checkService
        // under the plain name.
        secondaryService = ITelephony.Stub.asInterface(ServiceManager
                .getService(Context.TELEPHONY_SERVICE + 2));
    }

    @Override
    public final int getPhoneType() {
        // the second card reports the opposite radio type of the primary one
        int type=telephonyManager.getPhoneType();
        // Worked cases: a GSM primary gives CDMA and a CDMA primary gives GSM. NONE or SIP also
        // gives GSM, since only GSM maps to CDMA.
        return type==TelephonyManager.PHONE_TYPE_GSM?TelephonyManager.PHONE_TYPE_CDMA:TelephonyManager.PHONE_TYPE_GSM;
    }

    /**
     * Only SIM_STATE_READY on the second card counts as available. A locked or loading second card
     * gives false here, while hasIccCard gives true.
     */
    @Override
    public final boolean isAvailable() {
        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }
        return secondaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public final void listen(PhoneStateListener listener, int events) {

        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }

        secondaryTelephony.listen(listener, events);
    }

    /**
     * A new lookup on every call; secondaryService is neither read nor refreshed here.
     */
    @Override
    public final ITelephony getTelephonyService() {
        return ITelephony.Stub.asInterface(ServiceManager
                .getService(Context.TELEPHONY_SERVICE + 2));
    }

    @Override
    public final String getIMEI() {

        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }

        return secondaryTelephony.getDeviceId();
    }

    @Override
    public final String getIMSI() {
        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }
        return secondaryTelephony.getSubscriberId();
    }

    /**
     * The binder's boolean is dropped; hangUpCall returns it.
     */
    @Override
    public final void endCall() throws RemoteException {
        if (secondaryService == null) {
            secondaryService = ITelephony.Stub.asInterface(ServiceManager
                    .getService(Context.TELEPHONY_SERVICE + 2));
        }
        secondaryService.endCall();
    }

    /**
     * Same request as endCall, after the same null retry, but the boolean from the binder is
     * returned.
     */
    @Override
    public final boolean hangUpCall() throws RemoteException {
        if (secondaryService == null) {
            secondaryService = ITelephony.Stub.asInterface(ServiceManager
                    .getService(Context.TELEPHONY_SERVICE + 2));
        }
        return secondaryService.endCall();
    }

    @Override
    public final boolean isRinging() throws RemoteException {
        if (secondaryService == null) {
            secondaryService = ITelephony.Stub.asInterface(ServiceManager
                    .getService(Context.TELEPHONY_SERVICE + 2));
        }
        return secondaryService.isRinging();
    }

    /**
     * The "phone" extra follows the flipped type: with a CDMA primary card, this intent carries
     * "GSM". Returns true once startActivity returns, and false if it throws.
     */
    @Override
    public final boolean phoneCall(Context context, String phoneNumber) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            intent.putExtra("phone", "CDMA");
        } else {
            intent.putExtra("phone", "GSM");
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void silenceRinger() throws RemoteException {
        if (secondaryService == null) {
            secondaryService = ITelephony.Stub.asInterface(ServiceManager
                    .getService(Context.TELEPHONY_SERVICE + 2));
        }
        secondaryService.silenceRinger();

    }

    @Override
    public final void answerRingingCall() throws RemoteException {
        if (secondaryService == null) {
            secondaryService = ITelephony.Stub.asInterface(ServiceManager
                    .getService(Context.TELEPHONY_SERVICE + 2));
        }
        secondaryService.answerRingingCall();

    }

    /**
     * False covers both a missing secondarySms and a rejected request, since each surfaces as a
     * caught exception. True only means the request was accepted; send and delivery results come
     * later through the intents.
     */
    @Override
    public final boolean sendTextMessage(final String destinationAddress,
            final String scAddress,
            final String message,
            final PendingIntent sentIntent,
            final PendingIntent deliverIntent) {
        boolean result = true;
        try {
            secondarySms.sendTextMessage(destinationAddress, scAddress, message, sentIntent, deliverIntent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Same contract as sendTextMessage; the lists pass through unchecked.
     */
    @Override
    public final boolean sendMultipartTextMessage(
            final String destinationAddress,
            final String scAddress,
            final ArrayList parts,
            final ArrayList sentIntents,
            final ArrayList deliveryIntents) {
        boolean result = true;
        try {
            secondarySms.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * The parser follows the flipped type, so with a GSM primary card this card's PDUs are decoded
     * as CDMA. Non-byte[] elements throw an uncaught ClassCastException, and an empty array gives
     * an empty result.
     */
    @Override
    public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            com.android.internal.telephony.cdma.SmsMessage[] m = new com.android.internal.telephony.cdma.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                m[i] = com.android.internal.telephony.cdma.SmsMessage.createFromPdu(pdu);
            }
            // Returned through array covariance as the base type, without a copy.
            return (SmsMessageBase[]) m;
        } else {
            com.android.internal.telephony.gsm.SmsMessage[] m = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                m[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu(pdu);
            }
            return (SmsMessageBase[]) m;
        }
    }

    /**
     * Goes through getCardState, so the manager lookup is retried first. Every state except
     * UNKNOWN and ABSENT, such as PIN_REQUIRED, counts as present.
     */
    @Override
    public final boolean hasIccCard() {
        int state = getCardState();
        return !(state == TelephonyManager.SIM_STATE_UNKNOWN
                || state == TelephonyManager.SIM_STATE_ABSENT);
    }

    @Override
    public final int getCardState() {
        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }
        return secondaryTelephony.getSimState();
    }

    @Override
    public final String getCardOperator() {
        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }
        return secondaryTelephony.getSimOperator();
    }

    @Override
    public final int getCallState() {
        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }
        return secondaryTelephony.getCallState();
    }

    @Override
    public final int getNetworkType() {
        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }
        return secondaryTelephony.getNetworkType();
    }


    @Override
    public final int getDataState() {
        if (secondaryTelephony == null) {
            secondaryTelephony = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }
        return secondaryTelephony.getDataState();
    }

}
