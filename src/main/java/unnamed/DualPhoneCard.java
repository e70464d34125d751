/*
 * Implements the card interface for one card by delegating to the platform default
 * TelephonyManager, SmsManager and the internal ITelephony binder. The constructor resolves all
 * three from the manager's context. Query methods read the TelephonyManager directly. Call-control
 * methods go through the cached binder, which is looked up again whenever it is null. SMS methods
 * report success as the absence of an exception. The value from getPhoneType drives both the
 * "phone" extra on direct calls and the choice between CDMA and GSM PDU parsing, and
 * ReflectiveSecondaryPhoneCard reuses this class's TelephonyManager to derive the other card's
 * type.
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
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.util.ArrayList;

/**
 * Subclasses reach slotId and the three platform handles as protected fields. dualManager is
 * package-private and supplies the Context used for every system service lookup.
 */
public class DualPhoneCard extends PhoneCardInterface {

    protected int slotId;
    protected TelephonyManager telephonyManager;
    protected ITelephony telephonyService;
    protected SmsManager smsManager;
    DoubleTelephonyManager dualManager;

    /**
     * dualManager must be assigned before the TelephonyManager lookup, which reads its context.
     * The binder lookup may leave telephonyService null; the call methods below retry it in that
     * case.
     */
    public DualPhoneCard(int id, DoubleTelephonyManager d) {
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
     * Reloads the TelephonyManager first if the field is null. Only SIM_STATE_READY counts as
     * available, so a card waiting for a PIN gives false here but true from hasIccCard.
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
     * Each call performs a fresh lookup and neither reads nor updates the cached telephonyService
     * field.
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
     * The binder's boolean result is discarded here; hangUpCall makes the same call and returns
     * it.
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

    @Override
    public boolean isRinging() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService(Context.TELEPHONY_SERVICE));
        }
        return telephonyService.isRinging();
    }

    /**
     * Only fills the number into the dialer and places no call. For "5551234" the URI is
     * "tel:5551234". FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and any failure
     * is printed and otherwise ignored.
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
     * Places the call directly. The "phone" extra is "CDMA" only for PHONE_TYPE_CDMA; GSM, SIP and
     * no-radio types all give "GSM". The method returns true once startActivity returns, and false
     * if it throws, for example without call permission.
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
     * True means only that SmsManager accepted the request without throwing. The send and delivery
     * outcomes arrive later through sentIntent and deliverIntent. Every exception, such as the one
     * for an empty destination, becomes false.
     */
    @Override
    public boolean sendTextMessage(String destinationAddress,
            String scAddress,
            String message,
            PendingIntent sentIntent,
            PendingIntent deliverIntent) {
        boolean result = true;
        try {
            smsManager.sendTextMessage(destinationAddress, scAddress, message, sentIntent, deliverIntent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Follows the same contract as sendTextMessage. The raw ArrayLists are passed straight
     * through, so the element types of parts and the intent lists are not checked here.
     */
    @Override
    public boolean sendMultipartTextMessage(
            String destinationAddress,
            String scAddress,
            ArrayList parts,
            ArrayList sentIntents,
            ArrayList deliveryIntents) {
        boolean result = true;
        try {
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents,
                    deliveryIntents);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * The parser is chosen from getPhoneType, so the PDUs must be in this card's radio format.
     * Each element must be a byte[]; any other element throws a ClassCastException that is not
     * caught. An empty pdus array gives an empty result.
     */
    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            com.android.internal.telephony.cdma.SmsMessage[] m = new com.android.internal.telephony.cdma.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                m[i] = com.android.internal.telephony.cdma.SmsMessage.createFromPdu(pdu);
            }
            // The subtype array is returned as SmsMessageBase[] through array covariance, without
            // copying.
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
     * Returns true for any state except UNKNOWN and ABSENT, so PIN_REQUIRED, NETWORK_LOCKED and
     * READY all count as a present card.
     */
    @Override
    public boolean hasIccCard() {
        int state = getCardState();
        return !(state == TelephonyManager.SIM_STATE_UNKNOWN
                || state == TelephonyManager.SIM_STATE_ABSENT);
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
