/*
 * Represents the second SIM of a dual-SIM phone by passing 1 to PhoneCardBase and binding every
 * lookup to the "phone2" names. The constructor fills the TelephonyManager, the default SmsManager
 * and the telephony service. Several methods repeat the "phone2" lookup while a field is still
 * null, but the card-state getters use the field as it stands. The radio type is derived from the
 * primary card, and SMS goes through a reflected overload with fixed trailing arguments.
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
import com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager;

import java.util.ArrayList;

public final class SecondSlotPhoneCard extends PhoneCardBase {
    private TelephonyManager telephonyManager;
    private SmsManager smsManager;
    private ITelephony telephonyService;

    public SecondSlotPhoneCard(DoubleTelephonyManager doubleTelephonyManager) {
        // Slot 1 and the manager go to PhoneCardBase, which provides the primaryTelephony and
        // manager fields used below.
        super(1, doubleTelephonyManager);
        this.telephonyManager = (TelephonyManager) doubleTelephonyManager.context.getSystemService("phone2");
        // The default manager is not tied to a slot; the SMS methods depend on the extra arguments
        // they pass to reach this card.
        this.smsManager = SmsManager.getDefault();
        this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
    }

    /**
     * A primary card reporting 1 (GSM) makes this card 2 (CDMA). Any other primary type, including
     * 2 or 0, gives 1.
     */
    public final int getPhoneType() {
        // The second slot is reported with the opposite radio type of the primary one.
        return this.primaryTelephony.getPhoneType() == 1 ? 2 : 1;
    }

    /**
     * Repeats the "phone2" lookup if construction left the field null; ready means SIM state 5.
     */
    public final boolean isAvailable() {
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) this.manager.context.getSystemService("phone2");
        }
        return this.telephonyManager.getSimState() == 5;
    }

    public final void listen(PhoneStateListener listener, int i) {
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) this.manager.context.getSystemService("phone2");
        }
        this.telephonyManager.listen(listener, i);
    }

    /**
     * Looks the service up again on every call instead of returning or filling the cached field.
     */
    public final ITelephony getTelephonyService() {
        return ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
    }

    public final String getIMEI() {
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) this.manager.context.getSystemService("phone2");
        }
        return this.telephonyManager.getDeviceId();
    }

    public final String getIMSI() {
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) this.manager.context.getSystemService("phone2");
        }
        return this.telephonyManager.getSubscriberId();
    }

    /**
     * Like the other service-backed methods here, this fetches "phone2" only while the cached
     * service is null.
     */
    public final void endCall() throws RemoteException {
        if (this.telephonyService == null) {
            this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        this.telephonyService.endCall();
    }

    public final boolean hangUpCall() throws RemoteException {
        if (this.telephonyService == null) {
            this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        return this.telephonyService.endCall();
    }

    public final boolean isRinging() throws RemoteException {
        if (this.telephonyService == null) {
            this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        return this.telephonyService.isRinging();
    }

    public final boolean phoneCall(Context context, String number) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + number));
        // Needed because the given context need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is always 2, whatever SimExtras would map for this model.
        intent.putExtra("simnum", 2);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void silenceRinger() throws RemoteException {
        if (this.telephonyService == null) {
            this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        this.telephonyService.silenceRinger();
    }

    public final void answerRingingCall() throws RemoteException {
        if (this.telephonyService == null) {
            this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }
        this.telephonyService.answerRingingCall();
    }

    public final boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            // Looks up a nine-argument overload by reflection and passes the last four arguments
            // as fixed values. A failed lookup or invoke is logged and reported as false.
            SmsManager.class.getMethod("sendTextMessage", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).invoke(this.smsManager, new Object[]{destinationAddress, scAddress, text, sentIntent, deliveryIntent, Boolean.valueOf(false), Integer.valueOf(255), Integer.valueOf(0), Integer.valueOf(2)});
            // true only means the reflected invoke returned; there is no fallback to the
            // five-argument public method.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included. The same fixed trailing values
     * are passed as in sendTextMessage, and a missing overload yields false.
     */
    public final boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
        try {
            SmsManager.class.getMethod("sendMultipartTextMessage", new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).invoke(this.smsManager, new Object[]{destinationAddress, scAddress, parts, sentIntents, deliveryIntents, Boolean.valueOf(false), Integer.valueOf(255), Integer.valueOf(0), Integer.valueOf(2)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getPhoneType here is the derived value, so the parser choice follows the primary card: a GSM
     * primary means CDMA parsing for this card.
     */
    public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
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

    /**
     * Unknown (0) and absent (1) give false, and every other state gives true.
     */
    public final boolean hasIccCard() {
        int cardState = getCardState();
        return !(cardState == 1 || cardState == 0);
    }

    /**
     * This and the getters below read the field set in the constructor, without the null retry
     * that isAvailable performs.
     */
    public final int getCardState() {
        return this.telephonyManager.getSimState();
    }

    public final String getCardOperator() {
        return this.telephonyManager.getSimOperator();
    }

    public final int getCallState() {
        return this.telephonyManager.getCallState();
    }

    public final int getNetworkType() {
        return this.telephonyManager.getNetworkType();
    }

    public final int getDataState() {
        return this.telephonyManager.getDataState();
    }
}
