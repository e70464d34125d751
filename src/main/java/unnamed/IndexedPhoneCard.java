/*
 * Wraps one SIM slot of a dual-SIM phone behind the PhoneCardInterface calls. Three private
 * resolvers look up the telephony service, the SMS service and the TelephonyManager for the slot
 * on first use, then cache them, and the service-backed public methods go through them. A lookup
 * that finds nothing leaves the field null, so the next call tries again, and a method then
 * calling through that null result throws. Dialling and calling go through activity intents rather
 * than these services.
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

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class IndexedPhoneCard extends PhoneCardInterface {
    protected final Context context;
    private final DoubleTelephonyManager manager;
    /**
     * Slot 0 is the first card; the resolvers treat any other value as the second card.
     */
    protected final int slotIndex;
    protected TelephonyManager telephonyManager;
    protected ITelephony telephonyService;

    protected ISms smsService;

    public IndexedPhoneCard(int slotIndex, DoubleTelephonyManager manager) {
        this.slotIndex = slotIndex;
        this.context = manager.context;
        this.manager = manager;
    }

    /**
     * Slot 0 prefers "phone1" and falls back to "phone" when that name is not registered; every
     * other slot uses only "phone2". checkService does not wait for a missing service, so an
     * absent name gives null here.
     */
    private ITelephony resolveTelephony() {
        if (this.telephonyService == null) {
            if (this.slotIndex == 0) {
                this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone1"));
                if (this.telephonyService == null) {
                    this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
                }
            } else {
                this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone2"));
            }
        }
        return this.telephonyService;
    }

    /**
     * Slot 0 maps to "isms" and any other slot to "isms2", with no fallback between the two names.
     */
    private ISms resolveSmsService() {
        if (this.smsService == null) {
            if (this.slotIndex == 0) {
                this.smsService = ISms.Stub.asInterface(ServiceManager.checkService("isms"));
            } else {
                this.smsService = ISms.Stub.asInterface(ServiceManager.checkService("isms2"));
            }
        }
        return this.smsService;
    }

    /**
     * Follows the same naming as resolveTelephony: slot 0 tries "phone1" then "phone", and other
     * slots use "phone2".
     */
    private TelephonyManager resolveTelephonyManager() {
        if (this.telephonyManager == null) {
            if (this.slotIndex == 0) {
                this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone1");
                if (this.telephonyManager == null) {
                    this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
                }
            } else {
                this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone2");
            }
        }
        return this.telephonyManager;
    }

    public final int getPhoneType() {
        return resolveTelephonyManager().getPhoneType();
    }

    public final boolean isAvailable() {
        // 5 is TelephonyManager.SIM_STATE_READY, so a card that is present but locked or still
        // loading reports false.
        return resolveTelephonyManager().getSimState() == 5;
    }

    public final void listen(PhoneStateListener listener, int events) {
        this.resolveTelephonyManager().listen(listener, events);
    }

    public final ITelephony getTelephonyService() {
        return this.resolveTelephony();
    }

    public final String getIMEI() {
        return this.resolveTelephonyManager().getDeviceId();
    }

    public final String getIMSI() {
        return this.resolveTelephonyManager().getSubscriberId();
    }

    public final void endCall() throws RemoteException {
        this.resolveTelephony().endCall();
    }

    public final boolean hangUpCall() throws RemoteException {
        // Unlike endCall, this returns the service's boolean result instead of dropping it.
        return this.resolveTelephony().endCall();
    }

    public final boolean isRinging() throws RemoteException {
        return this.resolveTelephony().isRinging();
    }

    public final void dailPhone(Context context, String number) {
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        // The context need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing dialler or any other start failure is printed and swallowed; the caller gets
        // no signal.
        try {
            context.startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    public final boolean phoneCall(Context context, String number) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + number));
        // The context need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any reflection failure, such as a missing class or field, is ignored, so on firmwares
        // without the enum the intent goes out without "simId".
        try {
            // The SIM card id enum only exists on some firmwares.
            Class<?> clazz = Class.forName("com.android.internal.telephony.RILConstants$SimCardID");
            // Slot 0 selects ID_ZERO and every other slot selects ID_ONE.
            Object simCardId = this.slotIndex == 0 ? clazz.getField("ID_ZERO").get(null) : clazz.getField("ID_ONE").get(null);
            if (simCardId != null) {
                intent.putExtra("simId", (Serializable) simCardId);
            }
        }
        catch (Exception ignored) {
        }
        // "simSlot" is added whether or not "simId" was set.
        intent.putExtra("simSlot", this.slotIndex);
        // Only this model also gets "simnum", and only when both cards report ready. The manager's
        // card list must hold at least two entries here.
        if (ModelUtils.isModelAnyOf("GT-B9062")) {
            List phoneCards = this.manager.getPhoneCardsList();
            boolean firstAvailable = ((PhoneCardInterface) phoneCards.get(0)).isAvailable();
            boolean secondAvailable = ((PhoneCardInterface) phoneCards.get(1)).isAvailable();
            if (firstAvailable && secondAvailable) {
                // On this model getInstance returns BandSimExtras. Slot 0 passes 1 and gets 1;
                // slot 1 passes 0 and gets 2.
                int simNum = SimExtras.getInstance().mapSimNum(RecordType.CALL, 1 - this.slotIndex);
                intent.putExtra("simnum", simNum);
            }
        }
        try {
            context.startActivity(intent);
            // true only means that startActivity did not throw, not that a call was placed.
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public final void silenceRinger() throws RemoteException {
        this.resolveTelephony().silenceRinger();
    }

    public final void answerRingingCall() throws RemoteException {
        this.resolveTelephony().answerRingingCall();
    }

    /**
     * Any exception, including one from a null SMS service, becomes false; true means only that
     * the service call returned.
     */
    public final boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            this.resolveSmsService().sendText(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public final boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
        try {
            this.resolveSmsService().sendMultipartText(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Phone type 2 is CDMA, so those PDUs go to the CDMA parser and all others go to the GSM one.
     * Each element must be a byte array. The result has the same length as pdus, so an empty array
     * yields an empty result.
     */
    public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
        if (this.getPhoneType() == 2) {
            SmsMessage[] messages = new SmsMessage[pdus.length];
            int i = 0;
            while (i < pdus.length) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                ++i;
            }
            return messages;
        }
        com.android.internal.telephony.gsm.SmsMessage[] gsmMessages = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
        int i = 0;
        while (i < pdus.length) {
            gsmMessages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
            ++i;
        }
        return gsmMessages;
    }

    /**
     * SIM states 0 (unknown) and 1 (absent) count as no card; every other state, including locked
     * ones, counts as a card.
     */
    public final boolean hasIccCard() {
        int cardState = this.getCardState();
        if (cardState != 1 && cardState != 0) {
            return true;
        }
        return false;
    }

    public final int getCardState() {
        return this.resolveTelephonyManager().getSimState();
    }

    public final String getCardOperator() {
        return this.resolveTelephonyManager().getSimOperator();
    }

    public final int getCallState() {
        return this.resolveTelephonyManager().getCallState();
    }

    public final int getNetworkType() {
        return this.resolveTelephonyManager().getNetworkType();
    }

    public final int getDataState() {
        return this.resolveTelephonyManager().getDataState();
    }
}
