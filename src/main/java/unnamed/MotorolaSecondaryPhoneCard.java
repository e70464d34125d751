/*
 * Represents the second card through the vendor-specific SecondaryTelephonyManager and
 * SecondarySmsManager, plus an ITelephony binder registered under the telephony service name with
 * the digit 2 appended. The class extends PrimaryPhoneCard, whose constructor runs first and fills
 * the inherited primary handles. Those handles are still used, because this card's phone type is
 * derived from the primary TelephonyManager. Queries go to secondaryTelephony, call control goes
 * to the cached secondaryService binder (retried only while null), and SMS goes to secondarySms.
 * dailPhone is not overridden, so dialing uses the inherited intent unchanged.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.motorola.android.telephony.SecondarySmsManager;
import com.motorola.android.telephony.SecondaryTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt882.DoubleTelephonyManager;

import java.util.ArrayList;

final public class MotorolaSecondaryPhoneCard extends PrimaryPhoneCard {

    /**
     * Fetched under Context.TELEPHONY_SERVICE + 2, which is string concatenation ("phone" then
     * "2"), not arithmetic. The result is cast to the vendor type, so any other object registered
     * under that name makes the constructor throw ClassCastException.
     */
    private SecondaryTelephonyManager secondaryTelephony;

    private SecondarySmsManager secondarySms;

    /**
     * Binder for the second radio. It may start out null, and each call method retries the lookup
     * before use while it is null.
     */
    private ITelephony secondaryService;

    /**
     * super(id, d) must run first because it sets dualManager, whose context the
     * secondaryTelephony lookup below reads.
     */
    public MotorolaSecondaryPhoneCard(int id, DoubleTelephonyManager d) {
        super(id, d);
        secondaryTelephony = (SecondaryTelephonyManager) dualManager.context
                .getSystemService(Context.TELEPHONY_SERVICE + 2);

        secondarySms = SecondarySmsManager.getDefault();

        secondaryService = ITelephony.Stub.asInterface(ServiceManager
                .getService(Context.TELEPHONY_SERVICE + 2));
    }

    /**
     * Worked cases: a GSM primary gives CDMA and a CDMA primary gives GSM. A NONE or SIP primary
     * also gives GSM, since only GSM maps to CDMA.
     */
    @Override
    public final int getPhoneType() {
        // the second card reports the opposite radio type of the primary one
        int type=telephonyManager.getPhoneType();
        return type==TelephonyManager.PHONE_TYPE_GSM?TelephonyManager.PHONE_TYPE_CDMA:TelephonyManager.PHONE_TYPE_GSM;
    }

    /**
     * Only SIM_STATE_READY on the second card counts as available. The manager lookup is repeated
     * first if the field is null.
     */
    @Override
    public final boolean isAvailable() {
        if (secondaryTelephony == null) {
            secondaryTelephony = (SecondaryTelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE + 2);
        }
        return secondaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public final void listen(PhoneStateListener listener, int events) {
        secondaryTelephony.listen(listener, events);
    }

    /**
     * Looks the binder up afresh on every call and neither reads nor updates secondaryService.
     */
    @Override
    public final ITelephony getTelephonyService() {
        return ITelephony.Stub.asInterface(ServiceManager
                .getService(Context.TELEPHONY_SERVICE + 2));
    }

    @Override
    public final String getIMEI() {
        return secondaryTelephony.getDeviceId();
    }

    @Override
    public final String getIMSI() {
        return secondaryTelephony.getSubscriberId();
    }

    /**
     * The binder's boolean is ignored here; hangUpCall returns it.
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
     * Same end-call request as endCall, but the binder's boolean result is passed back to the
     * caller.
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
     * The "phone" extra follows this card's flipped type: with a GSM primary card, the call intent
     * carries "CDMA". Returns true as soon as startActivity does not throw.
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
     * Sends through secondarySms. False only means an exception was thrown; send and delivery
     * results come back later through the intents.
     */
    @Override
    public final boolean sendTextMessage(String destinationAddress,
            String scAddress, String message, PendingIntent sentIntent,
            PendingIntent deliverIntent) {
        boolean result = true;
        try {
            secondarySms.sendTextMessage(destinationAddress, scAddress,
                    message, sentIntent, deliverIntent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Same contract as sendTextMessage, with the parts and intent lists handed through unchecked.
     */
    @Override
    public final boolean sendMultipartTextMessage(String destinationAddress,
            String scAddress, ArrayList parts,
            ArrayList sentIntents,
            ArrayList deliveryIntents) {
        boolean result = true;
        try {
            secondarySms.sendMultipartTextMessage(destinationAddress,
                    scAddress, parts, sentIntents, deliveryIntents);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Parsing follows the flipped type, so with a GSM primary card this card's PDUs are decoded by
     * the CDMA parser. Non-byte[] elements throw an uncaught ClassCastException. Empty input gives
     * an empty array, and the returned array is the subtype array itself.
     */
    @Override
    public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            com.android.internal.telephony.cdma.SmsMessage[] m = new com.android.internal.telephony.cdma.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                m[i] = com.android.internal.telephony.cdma.SmsMessage
                        .createFromPdu(pdu);
            }
            return (SmsMessageBase[]) m;
        } else {
            com.android.internal.telephony.gsm.SmsMessage[] m = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                m[i] = com.android.internal.telephony.gsm.SmsMessage
                        .createFromPdu(pdu);
            }
            return (SmsMessageBase[]) m;
        }
    }

    /**
     * Checks this card's own SIM state through getCardState. Any state other than UNKNOWN or
     * ABSENT counts as present.
     */
    @Override
    public final boolean hasIccCard() {
        int state = getCardState();
        return !(state == TelephonyManager.SIM_STATE_UNKNOWN || state == TelephonyManager.SIM_STATE_ABSENT);
    }

    @Override
    public final int getCardState() {
        return secondaryTelephony.getSimState();
    }

    @Override
    public final String getCardOperator() {
        return secondaryTelephony.getSimOperator();
    }

    @Override
    public final int getCallState() {
        return secondaryTelephony.getCallState();
    }

    @Override
    public final int getNetworkType() {
        return secondaryTelephony.getNetworkType();
    }

    @Override
    public final int getDataState() {
        return secondaryTelephony.getDataState();
    }
}
