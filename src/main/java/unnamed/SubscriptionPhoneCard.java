/*
 * Drives one SIM slot by passing slotIndex, as a subscription number, to hidden overloads of
 * TelephonyManager, ITelephony and SmsManager methods that take an extra int. Most calls go
 * through invokeHidden, which looks a method up on the target's runtime class and returns null
 * after printing any reflective failure; methods that cast that result to Integer or Boolean then
 * throw NullPointerException when unboxing it. Availability and card state come from the IMSI for
 * slot 0 and from the SIM operator for other slots. Call answering turns failures into
 * RemoteException and SMS sends report them as false.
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
import com.qihoo360.mobilesafe.telephony_huaweis8520.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class SubscriptionPhoneCard extends PhoneCardInterface {
	/**
	 * Shared signature for the hidden overloads whose only argument is the subscription.
	 */
	private final Class[] intParamTypes = new Class[]{int.class};
	protected int slotIndex;
	DoubleTelephonyManager dualManager;
	protected SmsManager smsManager;
	protected TelephonyManager telephonyManager;
	protected ITelephony telephony;

	public SubscriptionPhoneCard(int slotId, DoubleTelephonyManager dual) {
		this.slotIndex = slotId;
		this.dualManager = dual;
		this.smsManager = SmsManager.getDefault();
		this.telephonyManager = ((TelephonyManager) dual.context.getSystemService("phone"));
		// May be null if the service is not registered yet; it is never refreshed, so
		// silenceRinger and answerRingingCall use whatever was found here.
		this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public final int getPhoneType() {
		// Unboxing the result throws NullPointerException if the hidden overload is missing or
		// fails.
		return (Integer) invokeHidden(telephonyManager, "getPhoneType", intParamTypes, slotIndex);
	}

	@Override
	public final boolean isAvailable() {
		boolean available = false;

		// Example: slot 0 with IMSI null is unavailable, while slot 1 with a non-empty operator
		// string is available even if its IMSI was never read.
		if (slotIndex == 0) {
			String imsi = getIMSI();
			if (!TextUtils.isEmpty(imsi)) {
				available = true;
			}
		} else {
			String operator = getCardOperator();

			if (!TextUtils.isEmpty(operator)) {
				available = true;
			}
		}

		return available;
	}

	@Override
	public final void listen(PhoneStateListener listener, int events) {
		Class[] paramTypes = new Class[]{PhoneStateListener.class, int.class};
		// The overload looked up has no subscription argument, so the listener is registered the
		// same way for every slot.
		invokeHidden(telephonyManager, "listen", paramTypes, listener, events);
	}

	@Override
	public final ITelephony getTelephonyService() {
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public final String getIMEI() {
		return (String) invokeHidden(telephonyManager, "getDeviceId", intParamTypes, slotIndex);
	}

	@Override
	public final String getIMSI() {
		return (String) invokeHidden(telephonyManager, "getSubscriberId", intParamTypes, slotIndex);
	}

	@Override
	public final void endCall() {
		// Same hidden call as hangUpCall, with its result discarded.
		invokeHidden(telephony, "endCallOnSubscription", intParamTypes, slotIndex);
	}

	@Override
	public final boolean hangUpCall() {
		// The Boolean returned by endCallOnSubscription is passed through; a failed lookup throws
		// on unboxing.
		return (Boolean) invokeHidden(telephony, "endCallOnSubscription", intParamTypes, slotIndex);
	}

	@Override
	public final boolean isRinging() {
		return (Boolean) invokeHidden(telephony, "isRingingOnSubscription", intParamTypes, slotIndex);
	}

	@Override
	public final void dailPhone(Context context, String number) {
		Class[] paramTypes = new Class[]{String.class, int.class};
		// Arguments follow the declared order: number first, then subscription.
		invokeHidden(telephony, "dialOnSubscription", paramTypes, number, slotIndex);
	}

	@Override
	public final boolean phoneCall(Context context, String number) {
		Intent call_intent = new Intent();
		call_intent.setAction(Intent.ACTION_CALL);
		// The "Subscription" extra carries slotIndex to the activity that handles the call.
		call_intent.putExtra("Subscription", slotIndex);
		call_intent.setData(Uri.parse("tel:" + number));
		// Needed because context may not be an Activity.
		call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(call_intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public final void silenceRinger() throws RemoteException {
		// No subscription argument is passed, so this does not depend on slotIndex.
		telephony.silenceRinger();
	}

	@Override
	public final void answerRingingCall() throws RemoteException {
		try {
			final Method answerRInging = telephony.getClass()
					.getDeclaredMethod("answerRingingCallOnSubscription", new Class[]{
							int.class
					});
			answerRInging.setAccessible(true);
			answerRInging.invoke(telephony, new Object[]{
					slotIndex
			});

			return;

		} catch (Exception re) {
		}
		// Any failure, including a missing method or a null telephony, ends here without its
		// cause.
		throw new RemoteException();
	}

	@Override
	public final boolean sendTextMessage(String destinationAddress,
	                                     String scAddress, String text, PendingIntent sentIntent,
	                                     PendingIntent deliveryIntent) {
		boolean inSendSuccess = true;
		try {
			final Class[] parameters = new Class[]{
					String.class,
					String.class,
					String.class,
					PendingIntent.class,
					PendingIntent.class,
					int.class,
			};

			// No setAccessible call here, so a non-public overload fails with
			// IllegalAccessException and the method returns false.
			final Method sendText = smsManager.getClass().getDeclaredMethod("sendTextMessage", parameters);

			// slotIndex is autoboxed and unboxed by reflection to match the trailing int
			// parameter.
			final Object[] values = new Object[]{
					destinationAddress,
					scAddress,
					text,
					sentIntent,
					deliveryIntent,
					slotIndex
			};
			sendText.invoke(smsManager, values);
		} catch (Exception e) {
			e.printStackTrace();
			inSendSuccess = false;
		}

		return inSendSuccess;
	}

	@Override
	public final boolean sendMultipartTextMessage(String destinationAddress,
	                                              String scAddress, ArrayList parts, ArrayList sentIntents,
	                                              ArrayList deliveryIntents) {
		boolean inSendSuccess = true;
		try {
			final Class[] parameters = new Class[]{
					String.class,
					String.class,
					ArrayList.class,
					ArrayList.class,
					ArrayList.class,
					int.class
			};
			final Method sendMultipart = smsManager.getClass().getDeclaredMethod("sendMultipartTextMessage", parameters);
			// Lets a non-public overload be invoked, unlike the single-part send.
			sendMultipart.setAccessible(true);
			sendMultipart.invoke(smsManager, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, slotIndex);
		} catch (Exception e) {
			e.printStackTrace();
			inSendSuccess = false;
		}

		return inSendSuccess;
	}


	@Override
	public final SmsMessageBase[] getSmsMessage(Object[] pdusObjects) {
		// getPhoneType goes through invokeHidden, so a failed type lookup throws before any PDU is
		// parsed.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			//cdma sms
			final SmsMessage[] cdmaMessages = new SmsMessage[pdusObjects.length];
			for (int i = 0; i < pdusObjects.length; i++) {
				cdmaMessages[i] = SmsMessage.createFromPdu((byte[]) pdusObjects[i]);
			}

			return cdmaMessages;
		} else {
			final com.android.internal.telephony.gsm.SmsMessage[] gsmMessages = new com.android.internal.telephony.gsm.SmsMessage[pdusObjects.length];
			for (int i = 0; i < pdusObjects.length; i++) {
				gsmMessages[i] = com.android.internal.telephony.gsm.SmsMessage
						.createFromPdu((byte[]) pdusObjects[i]);
			}

			return gsmMessages;
		}
	}


	@Override
	public final boolean hasIccCard() {
		return (Boolean) invokeHidden(telephonyManager, "hasIccCard", intParamTypes, slotIndex);
	}

	@Override
	public final int getCardState() {
		// Only two states are ever reported, derived from isAvailable; other SIM states such as
		// locked never appear.
		return this.isAvailable() ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT;
	}

	@Override
	public final String getCardOperator() {
		return (String) invokeHidden(telephonyManager, "getSimOperator", intParamTypes, slotIndex);
	}

	@Override
	public final int getCallState() {
		return (Integer) invokeHidden(telephonyManager, "getCallState", intParamTypes, slotIndex);
	}

	@Override
	public final int getNetworkType() {
		return (Integer) invokeHidden(telephonyManager, "getNetworkType", intParamTypes, slotIndex);
	}

	@Override
	public final int getDataState() {
		// Uses the public no-argument call, so the result does not depend on slotIndex.
		return telephonyManager.getDataState();
	}

	// Calls a hidden method by reflection; returns null if the call fails
	private static Object invokeHidden(Object target, String methodName, Class[] paramTypes, Object... args) {
		try {
			// getDeclaredMethod searches only the runtime class's own declarations, not its
			// superclasses, so the overload must be declared on that exact class.
			final Method method = target.getClass().getDeclaredMethod(methodName, paramTypes);
			// Required to call hidden or non-public methods reflectively.
			method.setAccessible(true);
			// Primitive arguments arrive boxed through varargs and are unboxed by reflection to
			// match int.class parameters.
			return method.invoke(target, args);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
}
