/*
 * Redirects the card operations inherited from DefaultPhoneCard to a second slot. Card, call and
 * network queries use the SecondaryTelephonyManager returned for "phone2", call control uses the
 * ITelephony binder under "phone2", and SMS uses SecondarySmsManager. The superclass constructor
 * still runs first, so the primary handles are resolved too. getPhoneType reads the primary
 * TelephonyManager and inverts its type, and that derived type then picks both the "phone" extra
 * in phoneCall and the PDU decoder in getSmsMessage. The second-slot manager and binder are
 * fetched again when null before use, and dailPhone is inherited unchanged.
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
import com.android.internal.telephony.cdma.SmsMessage;
import com.motorola.telephony.SecondarySmsManager;
import com.motorola.telephony.SecondaryTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt800.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt800.PhoneStateListenerProxy;

import java.util.ArrayList;

public final class SecondarySlotPhoneCard extends DefaultPhoneCard {

    /**
     * Looked up with ServiceManager.getService, while the superclass uses checkService for its
     * binder.
     */
    private ITelephony secondaryTelephonyService;
    /**
     * Cast from getSystemService("phone2"), so a service of another type under that name would
     * throw ClassCastException here and in each refetch.
     */
    private SecondaryTelephonyManager secondaryTelephonyManager;
    private SecondarySmsManager secondarySmsManager;

    public SecondarySlotPhoneCard(int slotIndex, DoubleTelephonyManager manager) {
        // super performs the primary lookups first, and getPhoneType relies on the primary
        // telephonyManager they set.
        super(slotIndex, manager);

        secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        secondarySmsManager = SecondarySmsManager.getDefault();
        secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
    }

    /**
     * 副卡制式与主卡相反
     */
    @Override
    public final int getPhoneType() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        // A GSM primary gives CDMA. Any other primary type, CDMA or PHONE_TYPE_NONE alike, gives
        // GSM, because only GSM maps to CDMA.
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? TelephonyManager.PHONE_TYPE_CDMA : TelephonyManager.PHONE_TYPE_GSM;
    }

    @Override
    public final boolean isAvailable() {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        // Applies the same READY-only rule as the superclass, but to the second slot's SIM. A null
        // manager yields false.
        return secondaryTelephonyManager != null && secondaryTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public final void listen(PhoneStateListener callback, int value) {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        // callback must be a PhoneStateListenerProxy, or the cast throws ClassCastException. What
        // gets registered with the second-slot manager is the listener returned by
        // getSecondaryListener, not the callback itself.
        secondaryTelephonyManager.listen(((PhoneStateListenerProxy) callback).getSecondaryListener(), value);
    }

    @Override
    public final ITelephony getTelephonyService() {
        // Does a fresh "phone2" lookup on every call and leaves the cached
        // secondaryTelephonyService field unchanged.
        return ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
    }

    @Override
    public final String getIMEI() {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        // Reads the device id from the second-slot manager, not from the primary one the
        // superclass uses.
        return secondaryTelephonyManager.getDeviceId();
    }

    @Override
    public final String getIMSI() {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        return secondaryTelephonyManager.getSubscriberId();
    }

    @Override
    public final void endCall() throws RemoteException {
        if (secondaryTelephonyService == null) {
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        secondaryTelephonyService.endCall();
    }

    @Override
    public final boolean hangUpCall() throws RemoteException {
        if (secondaryTelephonyService == null) {
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        // Makes the same binder call as endCall but returns its boolean.
        return secondaryTelephonyService.endCall();
    }

    @Override
    public final boolean isRinging() throws RemoteException {
        if (secondaryTelephonyService == null) {
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        return secondaryTelephonyService.isRinging();
    }


    @Override
    public final boolean phoneCall(Context context, String phoneNumber) {
        boolean isSuccess = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the superclass, the tag comes from the inverted type, so with a GSM primary this
        // card's calls carry "CDMA". The intent has no other field that names a slot.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            intent.putExtra("phone", "CDMA");
        } else {
            intent.putExtra("phone", "GSM");
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public final void silenceRinger() throws RemoteException {
        if (secondaryTelephonyService == null) {
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        secondaryTelephonyService.silenceRinger();
    }

    @Override
    public final void answerRingingCall() throws RemoteException {
        if (secondaryTelephonyService == null) {
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        secondaryTelephonyService.answerRingingCall();
    }

    @Override
    public final boolean sendTextMessage(String destinationAddress, String scAddress,
                                         String text, PendingIntent sentIntent,
                                         PendingIntent deliveryIntent) {
        boolean isSuccess = true;
        try {
            // Routes through SecondarySmsManager instead of the default SmsManager held by the
            // superclass. Any exception becomes false, and the outcomes arrive through the
            // PendingIntents.
            secondarySmsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public final boolean sendMultipartTextMessage(String destinationAddress,
                                                  String scAddress,
                                                  ArrayList parts,
                                                  ArrayList sentIntents,
                                                  ArrayList deliveryIntents) {
        boolean isSuccess = true;
        try {
            // Gives the same pass-through of the lists to the second-slot SMS manager, with parts
            // and intents paired by index.
            secondarySmsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public final SmsMessageBase[] getSmsMessage(Object[] pDus) {
        // Uses the inverted type, so while the primary is GSM the PDUs given to this card are
        // decoded as CDMA, and otherwise as GSM.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage[] messages = new SmsMessage[pDus.length];
            for (int i = 0; i < pDus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pDus[i]);
            }
            return messages;
        } else {
            com.android.internal.telephony.gsm.SmsMessage[] messages = new com.android.internal.telephony.gsm.SmsMessage[pDus.length];
            for (int i = 0; i < pDus.length; i++) {
                messages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pDus[i]);
            }
            return messages;
        }
    }

    @Override
    public final boolean hasIccCard() {
        int state = getCardState();
        // The state comes from the second slot through getCardState, so a locked SIM there still
        // counts as present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    @Override
    public final int getCardState() {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        return secondaryTelephonyManager.getSimState();
    }

    @Override
    public final String getCardOperator() {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        return secondaryTelephonyManager.getSimOperator();
    }

    @Override
    public final int getCallState() {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        // Reports the second slot's call state only. The primary slot's state is not combined in.
        return secondaryTelephonyManager.getCallState();
    }

    @Override
    public final int getNetworkType() {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        // Yields a TelephonyManager.NETWORK_TYPE_* value as reported for the second slot.
        return secondaryTelephonyManager.getNetworkType();
    }

    @Override
    public final int getDataState() {
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) manager.context.getSystemService("phone2");
        }
        // Yields a TelephonyManager.DATA_* value for the second slot's data connection.
        return secondaryTelephonyManager.getDataState();
    }
}
