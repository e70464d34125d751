/*
 * Implements the per-card telephony interface for a single-SIM device, setting slot 0 and using
 * the standard TelephonyManager, SmsManager and ITelephony calls without reflection. Call-control
 * methods first make sure the cached phone binder exists through ensureTelephony. Most of them
 * look the binder up again and retry once when the first call fails with DeadObjectException.
 * endCall also falls back to PhoneServiceScanner when the standard hang-up reports false.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.adaption.Utils;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager;

import java.util.ArrayList;

public final class SingleCardTelephony extends PhoneCardInterface {
	
    protected int slotId;
	DoubleTelephonyManager doubleManager;
    protected ITelephony telephony;
    protected SmsManager smsManager;
    protected TelephonyManager telephonyManager;
    
    public SingleCardTelephony(final DoubleTelephonyManager doubleManager) {
        this.slotId = 0;
        this.doubleManager = doubleManager;
        // getTelephonyService may return null if the phone service is not registered, and
        // ensureTelephony retries the lookup later.
        this.telephony = this.getTelephonyService();
        this.smsManager = SmsManager.getDefault();
        this.telephonyManager = (TelephonyManager)Utils.getSystemService(doubleManager.context, "phone");
    }
    
    @Override
    public final int getPhoneType() {
        return this.telephonyManager.getPhoneType();
    }
    
    @Override
    public final boolean isAvailable() {
        final int simState = this.telephonyManager.getSimState();
        // 5 is SIM_STATE_READY and 0 is SIM_STATE_UNKNOWN, and both count as available without the
        // IMSI check DualCardTelephony applies to the unknown state.
        return simState == 5 || simState == 0;
    }
    
    @Override
    public final void listen(final PhoneStateListener phoneStateListener, final int events) {
        this.telephonyManager.listen(phoneStateListener, events);
    }
    
    @Override
    public final ITelephony getTelephonyService() {
    	return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }
    
    @Override
    public final String getIMEI() {
    	return this.telephonyManager.getDeviceId();
    }

    @Override
    public final String getIMSI() {
        return this.telephonyManager.getSubscriberId();
    }

    @Override
    public final void endCall() throws RemoteException {
        this.ensureTelephony();
        try {
            // A false result from the standard hang-up triggers the reflective scan of phone
            // services, and the scan's own result is not used. The first use builds the
            // PhoneServiceScanner, which runs the service list command.
            if (!this.telephony.endCall()) {
            	PhoneServiceScanner.getInstance().tryEndCall();
            }
            return;
        }
        catch (Exception ex) {
            // Any exception, not only DeadObjectException, leads to one retry with a fresh binder.
            // A second failure, or a null binder, propagates to the caller, and the scanner
            // fallback is not tried on this path.
            this.telephony = this.getTelephonyService();
            this.telephony.endCall();
        }
    }
    
    @Override
    public final boolean hangUpCall() throws RemoteException {
        this.ensureTelephony();
        boolean ended;
        try {
            ended = this.telephony.endCall();
        }
        catch (DeadObjectException ex) {
            // DeadObjectException means the cached proxy is stale, so the binder is looked up
            // again and the call repeated once; other RemoteExceptions propagate.
            this.telephony = this.getTelephonyService();
            ended = this.telephony.endCall();
        }
        return ended;
    }
    
    @Override
    public final boolean isRinging() throws RemoteException {
        this.ensureTelephony();
        boolean ringing;
        try {
            ringing = this.telephony.isRinging();
        }
        catch (DeadObjectException ex) {
            this.telephony = this.getTelephonyService();
            ringing = this.telephony.isRinging();
        }
        return ringing;
    }
    
    @Override
    public final void dailPhone(final Context context, final String number) {
    	this.ensureTelephony();
        try {
            // Dial failures, including a null binder, are printed and swallowed.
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
            // Starts ACTION_CALL for the number; FLAG_ACTIVITY_NEW_TASK is needed when context is
            // not an Activity. True only means startActivity did not throw.
            final Intent obj = new Intent();
            obj.setAction(Intent.ACTION_CALL);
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
        this.ensureTelephony();
        try {
            this.telephony.silenceRinger();
        }
        catch (DeadObjectException ex) {
            this.telephony = this.getTelephonyService();
            this.telephony.silenceRinger();
        }
    }
    
    @Override
    public final void answerRingingCall() throws RemoteException {
    	this.ensureTelephony();
        try {
            this.telephony.answerRingingCall();
        }
        catch (DeadObjectException ex) {
            this.telephony = this.getTelephonyService();
            this.telephony.answerRingingCall();
        }
    }
    
    @Override
    public final boolean sendTextMessage(final String destinationAddress, final String scAddress, final String text, final PendingIntent sentIntent, final PendingIntent deliveryIntent) {
        boolean sent;
        try {
            // Any exception from the send is reported as false; true means the request was handed
            // to SmsManager, not that it was delivered.
            this.smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            sent = true;
        }
        catch (Exception ex) {
            sent = false;
        }
        return sent;
    }
    
    @Override
    public final boolean sendMultipartTextMessage(final String destinationAddress, final String scAddress, final ArrayList parts, final ArrayList sentIntents, final ArrayList deliveryIntents) {
        boolean sent;
        try {
            this.smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            sent = true;
        }
        catch (Exception ex) {
            sent = false;
        }
        return sent;
    }
    
    @Override
    public final SmsMessageBase[] getSmsMessage(final Object[] array) {
        // Phone type 2 is PHONE_TYPE_CDMA, and each array element must be a byte[] PDU.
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
        final int cardState = this.getCardState();
        // 0 is SIM_STATE_UNKNOWN and 1 is SIM_STATE_ABSENT; any other state counts as a card
        // present.
        if (cardState != 1 && cardState != 0) {
            hasCard = true;
        }
        return hasCard;
    }
    
    @Override
    public final int getCardState() {
    	return this.telephonyManager.getSimState();
    }

    @Override
    public final String getCardOperator() {
    	return this.telephonyManager.getSimOperator();
    }

    @Override
    public final int getCallState() throws RemoteException {
    	this.ensureTelephony();
        // Unlike the other binder calls here, this one has no retry on DeadObjectException, and a
        // null binder throws.
        return this.telephony.getCallState();
    }

    @Override
    public final int getNetworkType() {
        return this.telephonyManager.getNetworkType();
    }

    @Override
    public final int getDataState() {
    	return this.telephonyManager.getDataState();
    }

    /**
     * Looks the binder up again only when it is null; the boolean tells whether one is now held.
     */
    private boolean ensureTelephony() {
        if (this.telephony == null) {
            this.telephony = this.getTelephonyService();
        }
        return this.telephony != null;
    }
}
