/*
 * Implements the card interface for a single card on top of the platform telephony stack. Card,
 * call and network queries go through the TelephonyManager returned for the "phone" system
 * service. Ending, answering and silencing calls and the ringing check go through the ITelephony
 * binder registered as "phone", and SMS goes through the default SmsManager. The constructor
 * resolves all three handles, and most query and call-control methods fetch the manager or binder
 * again when it is null, so a lookup that failed at construction is retried on later calls. Calls
 * are dialled or placed by starting activities with tel: intents, and the send methods report
 * failure as false instead of throwing.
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
import com.qihoo360.mobilesafe.telephony_xt800.DoubleTelephonyManager;

import java.util.ArrayList;

/**
 * The handles are protected, and SecondarySlotPhoneCard reads the primary telephonyManager from
 * here to derive its own phone type.
 */
public class DefaultPhoneCard extends PhoneCardInterface {
    protected SmsManager smsManager;
    /**
     * Null when no binder is registered as "phone" at lookup time, because the AIDL asInterface
     * returns null for a null binder.
     */
    protected ITelephony telephonyService;
    protected TelephonyManager telephonyManager;
    protected int slotIndex;
    /**
     * Supplies the Context for every getSystemService lookup. It is package-private, so subclasses
     * in this package read manager.context as well.
     */
    DoubleTelephonyManager manager;

    public DefaultPhoneCard(int slotIndex, DoubleTelephonyManager manager) {
        this.slotIndex = slotIndex;
        this.manager = manager;
        // The three lookups are independent of one another. The manager and binder may come back
        // null, and most methods fetch them again before use.
        telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        smsManager = SmsManager.getDefault();
        telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
    }

    @Override
    public int getPhoneType() {
        if (telephonyManager == null) {
            // Refetches the manager when construction got null. The other query methods below
            // repeat the same pattern.
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        // Yields a TelephonyManager.PHONE_TYPE_* value. phoneCall and getSmsMessage both branch
        // only on whether it equals PHONE_TYPE_CDMA.
        return telephonyManager.getPhoneType();
    }

    /**
     * 判断sim卡是否可用
     */
    @Override
    public boolean isAvailable() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        // Only SIM_STATE_READY counts as available, so a card waiting for a PIN or PUK is present
        // but reports false. A manager that is still null also yields false instead of throwing.
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public ITelephony getTelephonyService() {
        // Does a fresh lookup on every call instead of returning the cached telephonyService
        // field. The field is left unchanged.
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }

    @Override
    public String getIMEI() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        return telephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        return telephonyManager.getSubscriberId();
    }

    /**
     * 挂断电话
     */
    @Override
    public void endCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        // The boolean from the binder's endCall is dropped here. hangUpCall makes the same call
        // and returns that boolean.
        telephonyService.endCall();
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        return telephonyService.endCall();
    }

    @Override
    public boolean isRinging() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        return telephonyService.isRinging();
    }

    @Override
    public void dailPhone(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in and places nothing. A null
        // number becomes "tel:null" through string concatenation.
        Uri numberUri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, numberUri);
        // NEW_TASK is required when the context passed in is not an Activity, for example a
        // service or application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean phoneCall(Context context, String phoneNumber) {
        boolean isSuccess = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Every type other than CDMA, including GSM and PHONE_TYPE_NONE, is tagged "GSM".
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            intent.putExtra("phone", "CDMA");
        } else {
            intent.putExtra("phone", "GSM");
        }
        // Returns false only when startActivity throws. A true result does not mean the call
        // connected.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        telephonyService.silenceRinger();
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        telephonyService.answerRingingCall();
    }

    @Override
    public boolean sendTextMessage(String destinationAddress, String scAddress,
                                   String text, PendingIntent sentIntent,
                                   PendingIntent deliveryIntent) {
        boolean isSuccess = true;
        try {
            // True means only that SmsManager accepted the request without throwing. The actual
            // send and delivery outcomes arrive through sentIntent and deliveryIntent.
            smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress,
                                            String scAddress,
                                            ArrayList parts,
                                            ArrayList sentIntents,
                                            ArrayList deliveryIntents) {
        boolean isSuccess = true;
        try {
            // The lists are passed through unchanged, so each entry of sentIntents and
            // deliveryIntents pairs with the part at the same index.
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pDus) {
        // The decoder follows the current phone type, not the PDU contents. CDMA parses every PDU
        // as CDMA and any other type parses it as GSM. Each element must be a byte[], and an empty
        // array gives an empty result.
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
    public boolean hasIccCard() {
        int state = getCardState();
        // This is broader than isAvailable. A PIN-locked or network-locked SIM counts as present,
        // and only the ABSENT and UNKNOWN states count as no card.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    @Override
    public int getCardState() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        return telephonyManager.getSimState();
    }

    @Override
    public String getCardOperator() {
        // Returns the SIM operator's numeric code (MCC+MNC) as reported by TelephonyManager.
        return telephonyManager.getSimOperator();
    }

    @Override
    public int getCallState() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        return telephonyManager.getCallState();
    }

    /**
     * 设置相关监听
     */
    @Override
    public void listen(PhoneStateListener callback, int value) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        // value is a bitmask of PhoneStateListener.LISTEN_* flags, and passing LISTEN_NONE stops
        // updates for that callback.
        telephonyManager.listen(callback, value);
    }

    @Override
    public int getNetworkType() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        return telephonyManager.getNetworkType();
    }

    @Override
    public int getDataState() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
        }
        return telephonyManager.getDataState();
    }
}
