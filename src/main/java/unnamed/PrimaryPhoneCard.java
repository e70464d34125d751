/*
 * Provides the first card's telephony operations by delegating to the platform default
 * TelephonyManager, SmsManager and the internal ITelephony binder, all resolved in the constructor
 * from the manager's context. Queries such as SIM state, operator, call state and data state go
 * straight to the TelephonyManager. Answering, ending and silencing go through the cached binder,
 * which is looked up again while it is null, and the SMS calls turn any exception into false. The
 * radio type from getPhoneType selects both the "phone" extra on direct calls and the PDU parser.
 * MotorolaSecondaryPhoneCard extends this class and reads its telephonyManager field to derive the
 * second card's type.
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
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_xt882.DoubleTelephonyManager;

import java.util.ArrayList;

/**
 * Fields are protected so a subclass can reach the primary handles. dualManager is package-private
 * and provides the Context for each service lookup.
 */
public class PrimaryPhoneCard extends PhoneCardInterface {

    protected int slotId;
    protected TelephonyManager telephonyManager;
    protected ITelephony telephonyService;
    protected SmsManager smsManager;
    DoubleTelephonyManager dualManager;

    /**
     * dualManager must be set before the TelephonyManager lookup, which reads its context. The
     * binder may come back null; the call methods retry the lookup in that case.
     */
    public PrimaryPhoneCard(int id, DoubleTelephonyManager d) {
        slotId = id;
        dualManager = d;
        telephonyService = ITelephony.Stub
                .asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
        smsManager = SmsManager.getDefault();
        telephonyManager = (TelephonyManager) dualManager.context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public int getPhoneType() {
        return telephonyManager.getPhoneType();
    }

    /**
     * Reloads the TelephonyManager if the field is null. Only SIM_STATE_READY returns true, so a
     * locked or still-loading card gives false here while hasIccCard still gives true.
     */
    @Override
    public boolean isAvailable() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        telephonyManager.listen(listener, events);
    }

    /**
     * Runs a new lookup on each call; the cached telephonyService field is neither used nor
     * updated.
     */
    @Override
    public ITelephony getTelephonyService() {
        return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
    }

    @Override
    public String getIMEI() {
        return telephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        return telephonyManager.getSubscriberId();
    }

    /**
     * Discards the binder's boolean; hangUpCall is the variant that returns it.
     */
    @Override
    public void endCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService(Context.TELEPHONY_SERVICE));
        }
        telephonyService.endCall();
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService(Context.TELEPHONY_SERVICE));
        }
        return telephonyService.endCall();
    }

    /**
     * Retries the binder lookup while the field is null, then asks the service whether a call is
     * ringing; a RemoteException from the binder reaches the caller.
     */
    @Override
    public boolean isRinging() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService(Context.TELEPHONY_SERVICE));
        }
        return telephonyService.isRinging();
    }

    /**
     * Only puts the number into the dialer; nothing is dialed. "5551234" becomes "tel:5551234".
     * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context, and failures are printed and otherwise
     * ignored.
     */
    @Override
    public void dailPhone(Context context, String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the call directly. Only PHONE_TYPE_CDMA yields the "CDMA" extra; every other type,
     * including NONE, yields "GSM". True means startActivity did not throw; a missing permission
     * or handler makes the result false.
     */
    @Override
    public boolean phoneCall(Context context, String phoneNumber) {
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
    public void silenceRinger() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService(Context.TELEPHONY_SERVICE));
        }
        telephonyService.silenceRinger();

    }

    @Override
    public void answerRingingCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService(Context.TELEPHONY_SERVICE));
        }
        telephonyService.answerRingingCall();

    }

    /**
     * True means SmsManager took the request without throwing. Whether the message was sent and
     * delivered is reported later through sentIntent and deliverIntent.
     */
    @Override
    public boolean sendTextMessage(String destinationAddress,
            String scAddress, String message, PendingIntent sentIntent,
            PendingIntent deliverIntent) {
        boolean result = true;
        try {
            smsManager.sendTextMessage(destinationAddress, scAddress, message,
                    sentIntent, deliverIntent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Same contract as sendTextMessage. The raw lists reach SmsManager unchanged, so their element
     * types are not checked here.
     */
    @Override
    public boolean sendMultipartTextMessage(String destinationAddress,
            String scAddress, ArrayList parts,
            ArrayList sentIntents,
            ArrayList deliveryIntents) {
        boolean result = true;
        try {
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress,
                    parts, sentIntents, deliveryIntents);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * The parser is chosen from this card's phone type, so a CDMA handset decodes every PDU with
     * the CDMA parser. Elements must be byte arrays; anything else throws an uncaught
     * ClassCastException. Zero PDUs give an empty array.
     */
    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            com.android.internal.telephony.cdma.SmsMessage[] m = new com.android.internal.telephony.cdma.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                m[i] = com.android.internal.telephony.cdma.SmsMessage
                        .createFromPdu(pdu);
            }
            // Returned as the base type through array covariance; the array is not copied.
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
     * Any SIM state other than UNKNOWN or ABSENT counts as a present card, for example
     * PIN_REQUIRED or READY.
     */
    @Override
    public boolean hasIccCard() {
        int state = getCardState();
        return !(state == TelephonyManager.SIM_STATE_UNKNOWN || state == TelephonyManager.SIM_STATE_ABSENT);
    }

    @Override
    public int getCardState() {
        return telephonyManager.getSimState();
    }

    @Override
    public String getCardOperator() {
        return telephonyManager.getSimOperator();
    }

    @Override
    public int getCallState() {
        return telephonyManager.getCallState();
    }

    @Override
    public int getNetworkType() {
        return telephonyManager.getNetworkType();
    }

    @Override
    public int getDataState() {
        return telephonyManager.getDataState();
    }
}
