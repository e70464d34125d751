/*
 * Implements one SIM slot on the platform's default telephony: TelephonyManager for SIM, call and
 * network state, SmsManager.getDefault for sending, and the ITelephony binder under "phone" for
 * call control. State queries read the cached TelephonyManager, while call-control methods fetch
 * the binder again on each call. Incoming PDUs are decoded as CDMA or GSM according to the current
 * phone type. The send and call methods catch exceptions and report failure as false.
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
import com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager;

import java.util.ArrayList;

/**
 * Card for the first SIM slot, on the default "phone" services, and the base of
 * SecondSlotPhoneCard, which overrides all but dailPhone.
 */
public class PhoneCardBase extends PhoneCardInterface {
    protected final int slotIndex;
    protected final DoubleTelephonyManager manager;
    /**
     * Fetched once from the manager's context in the constructor; every state query and listen go
     * through it.
     */
    protected final TelephonyManager primaryTelephony;
    private final SmsManager primarySms;

    public PhoneCardBase(int slotIndex, DoubleTelephonyManager manager) {
        this.slotIndex = slotIndex;
        this.manager = manager;
        // The manager's context must already be set when cards are built, since this reads it
        // while the manager's own constructor is still running.
        this.primaryTelephony = (TelephonyManager) manager.context.getSystemService("phone");
        this.primarySms = SmsManager.getDefault();
    }

    public int getPhoneType() {
        return this.primaryTelephony.getPhoneType();
    }

    public boolean isAvailable() {
        return this.primaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void listen(PhoneStateListener listener, int events) {
        this.primaryTelephony.listen(listener, events);
    }

    /**
     * The service is looked up on every call, not cached, so each call-control method uses
     * whatever is registered at that moment.
     */
    public ITelephony getTelephonyService() {
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }

    public String getIMEI() {
        return this.primaryTelephony.getDeviceId();
    }

    public String getIMSI() {
        return this.primaryTelephony.getSubscriberId();
    }

    /**
     * The boolean that endCall returns is dropped here; hangUpCall below makes the same call and
     * keeps the result.
     */
    public void endCall() throws RemoteException {
        getTelephonyService().endCall();
    }

    public boolean hangUpCall() throws RemoteException {
        return getTelephonyService().endCall();
    }

    public boolean isRinging() throws RemoteException {
        return getTelephonyService().isRinging();
    }

    /**
     * Opens the dialer with the number on this card's phone service (getTelephonyService).
     */
    public void dailPhone(Context context, String number) {
        try {
            // Any failure, including a missing phone service, is printed and dropped, so the
            // caller gets no signal.
            getTelephonyService().dial(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean phoneCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The slot is named through the simnum extra: 1 here, 2 on the second slot.
        intent.putExtra("simnum", 1);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void silenceRinger() throws RemoteException {
        getTelephonyService().silenceRinger();
    }

    public void answerRingingCall() throws RemoteException {
        getTelephonyService().answerRingingCall();
    }

    public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // Returns true once SmsManager accepts the request without throwing; actual sending and
        // delivery are reported only through sentIntent and deliveryIntent.
        try {
            this.primarySms.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
        try {
            this.primarySms.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // The PDU format follows the current radio: on PHONE_TYPE_CDMA every PDU is parsed as
        // CDMA, and on any other type, including NONE or SIP, as GSM.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            // The result matches pdus in length and order; each element is cast to byte[], so any
            // other element type throws ClassCastException.
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            return messages;
        }
        com.android.internal.telephony.gsm.SmsMessage[] gsmMessages = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
        for (int i = 0; i < pdus.length; i++) {
            gsmMessages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
        }
        return gsmMessages;
    }

    public boolean hasIccCard() {
        int cardState = getCardState();
        // A card counts as present in any state other than UNKNOWN and ABSENT, so PIN_REQUIRED or
        // NETWORK_LOCKED also give true. isAvailable, by contrast, needs READY.
        return cardState != TelephonyManager.SIM_STATE_UNKNOWN && cardState != TelephonyManager.SIM_STATE_ABSENT;
    }

    public int getCardState() {
        return this.primaryTelephony.getSimState();
    }

    public String getCardOperator() {
        return this.primaryTelephony.getSimOperator();
    }

    public int getCallState() {
        return this.primaryTelephony.getCallState();
    }

    public int getNetworkType() {
        return this.primaryTelephony.getNetworkType();
    }

    public int getDataState() {
        return this.primaryTelephony.getDataState();
    }
}
