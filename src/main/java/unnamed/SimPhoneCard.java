/*
 * Exposes one SIM slot of a dual-SIM phone through PhoneCardInterface by passing the stored slot
 * id to the per-slot "Gemini" variants of TelephonyManager, ITelephony and GeminiSmsManager. The
 * constructor looks up the phone service, the default SmsManager and a TelephonyManager from the
 * manager's context. Call-control methods re-fetch the phone service when the cached reference is
 * null. Dialing and calling go through intents instead, and SMS sends report only whether the send
 * call threw.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gemini.GeminiSmsManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_mtk.DoubleTelephonyManager;

import java.util.ArrayList;

public final class SimPhoneCard extends PhoneCardInterface {
	
	/**
	 * Slot index passed unchanged to every per-slot call; it is fixed at construction.
	 */
	private final int simId;
	
	protected ITelephony telephonyService;
	protected SmsManager smsManager;
	protected TelephonyManager telephonyManager;
	
	DoubleTelephonyManager doubleTelephony;
	
	public SimPhoneCard(int simId, DoubleTelephonyManager doubleTelephonyManager) {
        this.simId = simId;
        this.doubleTelephony = doubleTelephonyManager;
        telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        smsManager = SmsManager.getDefault();
        telephonyManager = (TelephonyManager) this.doubleTelephony.context.getSystemService("phone");
    }

	@Override
	public final int getPhoneType() {
		return telephonyManager.getPhoneTypeGemini(simId);
	}

	@Override
	public final boolean isAvailable() {
		// Ready means a card state of 5, the value of TelephonyManager.SIM_STATE_READY; any other
		// state, including a present but locked card, reports unavailable.
		return getCardState() == 5;
	}

	@Override
	public final void listen(PhoneStateListener listener, int events) {
		telephonyManager.listenGemini(listener, events, simId);
		return;
	}

	@Override
	public final ITelephony getTelephonyService() {
		// Does a fresh service lookup on every call and does not update the cached
		// telephonyService field.
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public final String getIMEI() {
		String result = "";
		// Any Throwable from the per-slot lookup is swallowed and the empty string is returned
		// instead.
		try {
			result = telephonyManager.getDeviceIdGemini(simId);
		} catch (Throwable ex) {
		}
		return result;
	}

	@Override
	public final String getIMSI() {
		String result = "";
		try {
			result = telephonyManager.getSubscriberIdGemini(simId);
		} catch (Throwable ex) {
		}
		return result;
	}

	@Override
	public final void endCall() {
		if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
		
		telephonyService.endCallGemini(simId);
	}

	@Override
	public final boolean hangUpCall() {
		boolean result = false;
		if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
		
		// The result of endCallGemini is returned as is; endCall above makes the same call and
		// discards it.
		result = telephonyService.endCallGemini(simId);
		return result;
	}

	@Override
	public final boolean isRinging() {
		if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
		return telephonyService.isRingingGemini(simId);
	}

	@Override
	public final void dailPhone(Context context, String phoneNumber) {
		// Only opens the dialer with the number filled in; it does not place the call or choose a
		// slot.
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent("android.intent.action.DIAL", uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return;
	}

	@Override
	public final boolean phoneCall(Context context, String phoneNumber) {
		boolean ret = true;
		// Turns URL-encoded hash signs back into '#', so "*%2306%23" becomes "*#06#" before
		// calling.
		phoneNumber = phoneNumber.replaceAll("%23", "#");
		
		// Below SDK 15 the call is requested by a broadcast carrying the slot as "simId"; from 15
		// on a CALL activity is started with the slot in "com.android.phone.extra.slot".
		if (android.os.Build.VERSION.SDK_INT < 15) {
			try {
				Intent intent = new Intent();
				intent.setAction("out_going_call_to_phone_app");
				intent.putExtra("number", phoneNumber);
				intent.putExtra("simId", simId);
				
				intent.putExtra("launch_from_dialer", true);
				intent.putExtra("is_sip_call", false);
				
				context.sendBroadcast(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
				// false only means sending the broadcast threw; a sent broadcast returns true
				// whether or not a call follows.
				ret = false;
			}
		} else {
			try{
				Uri uri = Uri.fromParts("tel", phoneNumber, null);
				Intent intent = new Intent("android.intent.action.CALL", uri);
				
				intent.putExtra("com.android.phone.extra.slot", simId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				intent.putExtra("com.android.phone.extra.video", false);
				
				context.startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}

	@Override
	public final void silenceRinger() {
		if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
		
		telephonyService.silenceRingerGemini(simId);
	}

	@Override
	public final void answerRingingCall() {
		if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
		telephonyService.answerRingingCallGemini(simId);
	}

	@Override
	public final boolean sendTextMessage(String destinationAddress, 
			String scAddress, 
			String text, 
			PendingIntent sentIntent, 
			PendingIntent deliveryIntent) {
		boolean ret = false;
		try {
			// true means the send call returned without an exception, not that the message was
			// sent or delivered; those outcomes come through sentIntent and deliveryIntent.
			GeminiSmsManager.sendTextMessageGemini(destinationAddress, scAddress, text,
					simId, sentIntent, deliveryIntent);
			ret = true;
		} catch (Exception ex) {
		}
		return ret;
	}

	@Override
	public final boolean sendMultipartTextMessage(String destinationAddress, 
			String scAddress, 
			ArrayList parts, 
			ArrayList sentIntents, 
			ArrayList deliveryIntents) {
		boolean ret = false;
		try {
			GeminiSmsManager.sendMultipartTextMessageGemini(destinationAddress, scAddress, parts, 
					simId, sentIntents, deliveryIntents);
			ret = true;
		} catch (Exception ex) {
		}
		return ret;
	}

	@Override
	public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
		// Phone type 2 selects the CDMA parser for every PDU; any other type uses the GSM parser.
		// Each element of pdus must be a byte array or the cast throws.
		if (getPhoneType() == 2) {
			SmsMessage[] messages = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			return (SmsMessageBase[]) messages;
		} else {
			com.android.internal.telephony.gsm.SmsMessage[] messages = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				messages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			return (SmsMessageBase[]) messages;
		}
	}

	@Override
	public final boolean hasIccCard() {
		int cardState = getCardState();
		boolean ret = true;
		// States 0 and 1 (unknown and absent in TelephonyManager) mean no card; every other state,
		// including locked or not ready, counts as a card being present.
		if ((cardState == 1) || (cardState == 0)) {
			ret = false;
		}
		return ret;
	}

	@Override
	public final int getCardState() {
		return telephonyManager.getSimStateGemini(simId);
	}

	@Override
	public final String getCardOperator() {
		return telephonyManager.getSimOperatorGemini(simId);
	}

	@Override
	public final int getCallState() {
		return telephonyManager.getCallStateGemini(simId);
	}

	@Override
	public final int getNetworkType() {
		return telephonyManager.getNetworkTypeGemini(simId);
	}

	@Override
	public final int getDataState() {
		return telephonyManager.getDataStateGemini(simId);
	}
}
