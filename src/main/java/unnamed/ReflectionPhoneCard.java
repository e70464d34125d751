/*
 * Adapts one SIM slot to PhoneCardInterface on firmwares that expose per-slot telephony through
 * service names or hidden overloads. initServices fills the telephony service, the SmsManager and
 * the TelephonyManager. It runs once from the constructor and again at the start of most methods,
 * so any field that is still null gets another lookup. Reflection is tried first for per-slot SMS
 * and listening, with a fallback to the public calls. On the NETPAL A8G3 model, availability comes
 * from blockedFlag instead of the SIM state.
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
import com.qihoo360.mobilesafe.telephony_sp.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_sp.ServiceStateListener;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ReflectionPhoneCard extends PhoneCardInterface {
    /**
     * Read only by isAvailable, and only on the NETPAL A8G3 model, where any nonzero value marks
     * the card unavailable. It is set from outside through setBlockedFlag.
     */
    private int blockedFlag = 0;
    private Context context;
    private final int slotId;
    protected SmsManager smsManager;
    private TelephonyManager telephonyManager;
    private ITelephony telephonyService;

    /**
     * context must be assigned before initServices, which reads it. initServices must run before
     * the listener is registered, because registration uses telephonyManager.
     */
    public ReflectionPhoneCard(int slotId, DoubleTelephonyManager doubleTelephonyManager) {
        this.slotId = slotId;
        this.context = doubleTelephonyManager.context;
        initServices();
        if (ModelUtils.isModelAnyOf("NETPAL A8G3")) {
            this.telephonyManager.listen(new ServiceStateListener(this), PhoneStateListener.LISTEN_SERVICE_STATE);
        }
    }

    /**
     * Static, with an explicit card argument, so code outside this class can set the private flag
     * on a given card.
     */
    public static void setBlockedFlag(ReflectionPhoneCard reflectionPhoneCard, int flag) {
        reflectionPhoneCard.blockedFlag = flag;
    }

    /**
     * Slot 1 uses "phone1" for both lookups. Every other slot uses "phone" for the service and
     * "phone0" for the TelephonyManager. Each block is skipped once its field is set.
     */
    private void initServices() {
        if (this.telephonyService == null) {
            if (this.slotId == 1) {
                this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone1"));
            } else {
                this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
            }
        }
        if (this.smsManager == null) {
            try {
                // Per-slot SmsManager is a hidden API on some firmwares.
                Method declaredMethod = SmsManager.class.getDeclaredMethod("getDefault", new Class[]{Integer.TYPE});
                declaredMethod.setAccessible(true);
                // The receiver argument is ignored because getDefault is static. Any failure,
                // including a missing int overload, falls back to the shared default manager,
                // which is not tied to a slot.
                this.smsManager = (SmsManager) declaredMethod.invoke(SmsManager.class, new Object[]{Integer.valueOf(this.slotId)});
            } catch (Exception e) {
                this.smsManager = SmsManager.getDefault();
            }
        }
        if (this.telephonyManager == null) {
            if (this.slotId == 1) {
                this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone1");
            } else {
                this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone0");
            }
            // "phone" is the fallback for both slots when the slot-specific name gives nothing.
            if (this.telephonyManager == null) {
                this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
            }
        }
    }

    public final int getPhoneType() {
        initServices();
        return this.telephonyManager.getPhoneType();
    }

    /**
     * Models other than the NETPAL A8G3 need SIM state 5 (ready).
     */
    public final boolean isAvailable() {
        boolean available = true;
        initServices();
        if (ModelUtils.isModelAnyOf("NETPAL A8G3")) {
            if (this.blockedFlag != 0) {
                available = false;
            }
        } else if (this.telephonyManager.getSimState() != 5) {
            available = false;
        }
        return available;
    }

    /**
     * internalListen is a hidden TelephonyManager method; if it is missing or throws, the public
     * listen is used instead. Unlike most methods here, this one does not call initServices, so it
     * relies on the manager found in the constructor.
     */
    public final void listen(PhoneStateListener phoneStateListener, int events) {
        try {
            Method declaredMethod = TelephonyManager.class.getDeclaredMethod("internalListen", new Class[]{PhoneStateListener.class, Integer.TYPE});
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(this.telephonyManager, new Object[]{phoneStateListener, Integer.valueOf(events)});
        } catch (Exception e) {
            this.telephonyManager.listen(phoneStateListener, events);
        }
    }

    public final ITelephony getTelephonyService() {
        initServices();
        return this.telephonyService;
    }

    public final String getIMEI() {
        initServices();
        return this.telephonyManager.getDeviceId();
    }

    public final String getIMSI() {
        initServices();
        return this.telephonyManager.getSubscriberId();
    }

    public final void endCall() throws RemoteException {
        initServices();
        this.telephonyService.endCall();
    }

    public final boolean hangUpCall() throws RemoteException {
        initServices();
        return this.telephonyService.endCall();
    }

    public final boolean isRinging() throws RemoteException {
        initServices();
        return this.telephonyService.isRinging();
    }

    public final void dailPhone(Context context, String number) {
        Uri parse = Uri.parse("tel:" + number);
        Intent intent = new Intent("android.intent.action.DIAL", parse);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "phone_id" carries the slot, and the selected-SIM flag is always true. The result is false
     * only when startActivity throws.
     */
    public final boolean phoneCall(Context context, String number) {
        boolean success = true;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.putExtra("phone_id", this.slotId);
        intent.setData(Uri.parse("tel:" + number));
        // The context need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.android.phone.extra.SIM_SELECTED", true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public final void silenceRinger() throws RemoteException {
        initServices();
        this.telephonyService.silenceRinger();
    }

    public final void answerRingingCall() throws RemoteException {
        initServices();
        this.telephonyService.answerRingingCall();
    }

    public final boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        boolean success;
        initServices();
        try {
            // getDeclaredMethod on the runtime class finds only a six-argument overload declared
            // there, which takes the slot as its last argument. Any lookup or invoke failure falls
            // back to the five-argument public method, and the result is false only when that also
            // throws.
            this.smsManager.getClass().getDeclaredMethod("sendTextMessage", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE}).invoke(this.smsManager, new Object[]{destinationAddress, scAddress, text, sentIntent, deliveryIntent, Integer.valueOf(this.slotId)});
            success = true;
        } catch (Exception e) {
            try {
                this.smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
                success = true;
            } catch (Exception fallbackError) {
                success = false;
            }
        }
        return success;
    }

    public final boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
        boolean success;
        initServices();
        try {
            // Uses the same two-step attempt as sendTextMessage, with the part and intent lists
            // passed through unchanged.
            this.smsManager.getClass().getDeclaredMethod("sendMultipartTextMessage", new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE}).invoke(this.smsManager, new Object[]{destinationAddress, scAddress, parts, sentIntents, deliveryIntents, Integer.valueOf(this.slotId)});
            success = true;
        } catch (Exception e) {
            try {
                this.smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
                success = true;
            } catch (Exception fallbackError) {
                success = false;
            }
        }
        return success;
    }

    public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // getPhoneType calls initServices. Type 2 (CDMA) selects the CDMA parser and anything else
        // selects GSM; each pdu must be a byte array.
        if (getPhoneType() == 2) {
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

    public final boolean hasIccCard() {
        initServices();
        int cardState = getCardState();
        // As on the other cards, unknown (0) and absent (1) mean no card.
        return !(cardState == 1 || cardState == 0);
    }

    public final int getCardState() {
        initServices();
        return this.telephonyManager.getSimState();
    }

    public final String getCardOperator() {
        initServices();
        return this.telephonyManager.getSimOperator();
    }

    public final int getCallState() {
        initServices();
        return this.telephonyManager.getCallState();
    }

    public final int getNetworkType() {
        initServices();
        return this.telephonyManager.getNetworkType();
    }

    public final int getDataState() {
        initServices();
        return this.telephonyManager.getDataState();
    }
}
