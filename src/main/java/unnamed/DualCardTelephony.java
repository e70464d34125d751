/*
 * Implements the per-card telephony interface for one SIM slot of a dual-SIM device by calling
 * slot-taking methods whose names end in MSMS. Card queries such as IMEI, IMSI, SIM state and
 * operator go through ReflectUtils.invokeMethod on the TelephonyManager, with slotId as the single
 * int argument. SMS sending tries the slot-specific SmsManager method first and falls back to the
 * ordinary one. Call control uses the ITelephony binder, which Check looks up again lazily before
 * most operations. The DoubleTelephonyManager supplies the Context for system services.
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
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_leadcore.DoubleTelephonyManager;

import java.util.ArrayList;

public final class DualCardTelephony extends PhoneCardInterface
{
    /**
     * Owner of this card object; only its context field is read, to look up the TelephonyManager.
     */
    DoubleTelephonyManager doubleManager;
    /**
     * Slot index passed as the int argument of every MSMS call and as the linkID extra of outgoing
     * calls.
     */
    protected int slotId;
    /**
     * Binder proxy for the "phone" service; it is null when ServiceManager.checkService finds no
     * such service, which is why Check retries the lookup.
     */
    protected ITelephony telephony;
    protected SmsManager smsManager;
    protected TelephonyManager telephonyManager;
    /**
     * Parameter-type list shared by the reflective getters, matching a method that takes one int,
     * the slot.
     */
    protected Class[] intArgTypes = new Class[] { Integer.TYPE };

    public DualCardTelephony(final int slotId, final DoubleTelephonyManager doubleManager)
    {
        this.slotId = slotId;
        this.doubleManager = doubleManager;
        this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        this.smsManager = SmsManager.getDefault();
        this.telephonyManager = (TelephonyManager)doubleManager.context.getSystemService("phone");
    }
    
    @Override
    public final int getPhoneType() {
        // Read from the default TelephonyManager, so both slots report the same phone type.
        return this.telephonyManager.getPhoneType();
    }
    
    @Override
    public final boolean isAvailable() {
        final int cardState = this.getCardState();
        // SIM_STATE_READY is 5, and an UNKNOWN state still counts as available when the slot
        // reports a non-empty IMSI. For example, state 0 with an IMSI present gives true, while
        // state 1 gives false.
        return cardState == 5 || (cardState == TelephonyManager.SIM_STATE_UNKNOWN && !TextUtils.isEmpty((CharSequence)this.getIMSI()));
    }
    
    @Override
    public final void listen(final PhoneStateListener phoneStateListener, final int events) {
        this.telephonyManager.listen(phoneStateListener, events);
    }
    
    @Override
    public final ITelephony getTelephonyService() {
    	// Performs a fresh lookup on each call and does not update the cached telephony field.
    	return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }
    
    @Override
    public final String getIMEI() {
        this.Check();
        return (String)ReflectUtils.invokeMethod(this.telephonyManager, "getDeviceIdMSMS", "", this.intArgTypes, this.slotId);
    }
    
    @Override
    public final String getIMSI() {
        this.Check();
        return (String)ReflectUtils.invokeMethod(this.telephonyManager, "getSubscriberIdMSMS", "", this.intArgTypes, this.slotId);
    }
    
    @Override
    public final void endCall() throws RemoteException {
        this.Check();
        // ITelephony.endCall takes no slot, so slotId plays no part in ending the call.
        this.telephony.endCall();
    }
    
    @Override
    public final boolean hangUpCall() throws RemoteException {
        this.Check();
        // Same binder call as endCall, but its boolean result is handed back.
        return this.telephony.endCall();
    }
    
    @Override
    public final boolean isRinging() throws RemoteException {
        this.Check();
        return this.telephony.isRinging();
    }
    
    @Override
    public final void dailPhone(final Context context, final String number) {
        this.Check();
        try {
            // Exceptions, including a null binder left after Check, are printed and swallowed, so
            // callers get no failure signal.
            this.telephony.dial(number);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public final boolean phoneCall(final Context context, final String num) {
        boolean success=false;
        try {
            // Launches the call with an ACTION_CALL intent rather than the binder, with linkID
            // carrying slotId. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and
            // true only means startActivity did not throw.
            final Intent obj = new Intent();
            obj.setAction(Intent.ACTION_CALL);
            obj.putExtra("linkID", this.slotId);
            obj.setData(Uri.parse("tel:" + num));
            obj.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(obj);
            success = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    @Override
    public final void silenceRinger() throws RemoteException {
        this.Check();
        this.telephony.silenceRinger();
    }
    
    @Override
    public final void answerRingingCall() throws RemoteException {
        this.Check();
        this.telephony.answerRingingCall();
    }
    
    @Override
    public final boolean sendTextMessage(final String destinationAddress, final String scAddress, final String text, final PendingIntent sentIntent, final PendingIntent deliveryIntent) {
    	final Class[] parameterTypes = { String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE };
        boolean sent=false;
        try {
            // getDeclaredMethod looks only at the runtime SmsManager class. If the MSMS method is
            // missing or throws, the ordinary single-card send below is used. True therefore means
            // one of the two calls returned without throwing, not that the message went out on
            // this slot.
            this.smsManager.getClass().getDeclaredMethod("sendTextMessageMSMS", (Class<?>[])parameterTypes).invoke(this.smsManager, destinationAddress, scAddress, text, sentIntent, deliveryIntent, this.slotId);
            sent=true;
        }
        catch (Exception ex) {
        	try {
                this.smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
                sent=true;
            }
            catch (Exception ex2) {
                ex.printStackTrace();
            }
        }
        return sent;
    }
    
    @Override
    public final boolean sendMultipartTextMessage(final String destinationAddress, final String scAddress, final ArrayList parts, final ArrayList sentIntents, final ArrayList deliveryIntents) {
        final Class[] parameterTypes = { String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE };
        boolean sent=false;
        try {
            // Same two-step attempt as sendTextMessage; if both calls fail, the failure is silent
            // and the result is false.
            this.smsManager.getClass().getDeclaredMethod("sendMultipartTextMessageMSMS", (Class<?>[])parameterTypes).invoke(this.smsManager, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, this.slotId);
            sent = true;
        }
        catch (Exception ex) {
            try {
                this.smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
                sent = true;
            }
            catch (Exception ex2) {
            }
        }
        return sent;
    }
    
    @Override
    public final SmsMessageBase[] getSmsMessage(final Object[] array) {
    	// Phone type 2 is TelephonyManager.PHONE_TYPE_CDMA, so the PDUs are parsed as CDMA, and
    	// any other type uses the GSM parser. Each element must be a byte[], otherwise the cast
    	// throws.
    	if (getPhoneType()==2){
        	SmsMessage[] pdus = new SmsMessage[array.length];
        	for (int i = 0; i < array.length; i++) {
            	pdus[i] = SmsMessage.createFromPdu((byte[])array[i]);
        	}
        	return pdus;
        }
        com.android.internal.telephony.gsm.SmsMessage[] pdus2 = new com.android.internal.telephony.gsm.SmsMessage[array.length];
        for (int j = 0; j < array.length; j++) {
            pdus2[j] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[])array[j]);
        }
        return pdus2;    	
    }
    
    @Override
    public final boolean hasIccCard() {
        boolean hasCard = false;
        final int cardState = getCardState();
        // 0 is SIM_STATE_UNKNOWN and 1 is SIM_STATE_ABSENT; every other state, including locked
        // ones, counts as a card present.
        if (cardState != 1 && cardState != 0) {
            hasCard = true;
        }
        return hasCard;
    }
    
    @Override
    public final int getCardState() {
        this.Check();
        // Reads the per-slot SIM state by reflection with slotId; the result is cast to Integer
        // and unboxed.
        return (Integer)ReflectUtils.invokeMethod(this.telephonyManager, "getSimStateMSMS", Integer.valueOf(0), this.intArgTypes, this.slotId);
    }
    
    @Override
    public final String getCardOperator() {
        this.Check();
        return (String)ReflectUtils.invokeMethod(this.telephonyManager, "getSimOperatorMSMS", "", this.intArgTypes, this.slotId);
    }
    
    @Override
    public final int getCallState() {
        this.Check();
        return (Integer)ReflectUtils.invokeMethod(this.telephonyManager, "getCallStateMSMS", Integer.valueOf(0), this.intArgTypes, this.slotId);
    }

    @Override
    public final int getNetworkType() {
        this.Check();
        // Like the neighbouring getters, this calls the "...MSMS" method with the slot argument.
        return (Integer)ReflectUtils.invokeMethod(this.telephonyManager, "getNetworkTypeMSMS", Integer.valueOf(0), this.intArgTypes, this.slotId);
    }

    @Override
    public final int getDataState() {
        this.Check();
        return (Integer)ReflectUtils.invokeMethod(this.telephonyManager, "getDataStateMSMS", 0, this.intArgTypes, this.slotId);
    }

	    /**
	     * Looks up the phone binder and TelephonyManager again if either is null, and reports
	     * whether a binder is now held; it changes nothing when both are already set.
	     */
	    private boolean Check() {
	        if (this.telephony == null) {
	            this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	        }
	        if (this.telephonyManager == null) {
	            this.telephonyManager = (TelephonyManager)this.doubleManager.context.getSystemService("phone");
	        }
	        return this.telephony != null;
	    }
}
