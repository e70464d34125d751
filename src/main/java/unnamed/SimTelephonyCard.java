/*
 * Wraps telephony and SMS operations for one SIM slot, reaching hidden multi-SIM binders and
 * system services by reflection and falling back to the single-SIM phone binder and
 * TelephonyManager where those are absent. The constructor resolves every handle once, and most
 * public methods call initServices first so that handles still null are retried and
 * phoneMsimService is fetched again. Per-slot queries go through ReflectUtils on phoneMsimService
 * with slotId as the int argument, while call control tries a chain of reflective methods and
 * turns total failure into RemoteException. SMS sending uses one of three signatures, cached in
 * smsSendMode.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_qrd.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡槽操作封装类
 *
 */
public final class SimTelephonyCard extends PhoneCardInterface {
	/**
	 * Single-SIM phone binder; it is also copied into msimTelephony when no multi-SIM binder
	 * resolves.
	 */
	protected ITelephony telephony;
	
	protected SmsManager smsManager;
	protected int slotId;
	
	/**
	 * Object from the phone_msim system service, or the TelephonyManager when that service is
	 * absent; target of the per-slot ReflectUtils queries.
	 */
	protected Object phoneMsimService;
	/**
	 * Multi-SIM telephony binder proxy built through the ITelephonyMSim stub's asInterface.
	 */
	protected Object msimTelephony;
	/**
	 * Multi-SIM SMS binder proxy; the arity of its sendText decides smsSendMode.
	 */
	protected Object smsMsim;
	
	protected TelephonyManager simTelephonyManager;
	
	/**
	 * Supplies the Context used to reach system services and the main looper.
	 */
	DoubleTelephonyManager telephonyManagerProxy;
	
	/**
	 * @param slotId 卡槽id
	 */
	public SimTelephonyCard(int slotId, DoubleTelephonyManager telephonyManager) {
		this.slotId = slotId;
		
		this.telephonyManagerProxy = telephonyManager;
		
		try {
			Class<?> msimStubClass;
			// From API 16 the stub class is looked up in an msim subpackage; a missing class or
			// binder leaves msimTelephony null and only prints the trace.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				msimStubClass = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
			} else {
				msimStubClass = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
			}
			
			IBinder service = ServiceManager.checkService("phone_msim");
			Method asInterface = msimStubClass.getMethod("asInterface", IBinder.class);
			msimTelephony = asInterface.invoke(null, service);
		} catch (Exception e) {
			e.printStackTrace();
		}
		smsManager = SmsManager.getDefault();
		phoneMsimService = telephonyManager.context.getSystemService("phone_msim");
		
		telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		simTelephonyManager = (TelephonyManager)telephonyManager.context.getSystemService("phone");
		
		if (null == msimTelephony) {
			msimTelephony = telephony;
		}
		
		try {
			Class<?> msimStubClass;
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				msimStubClass = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
			} else {
				msimStubClass = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
			}
			
			IBinder service = ServiceManager.checkService("isms_msim");
			Method asInterface = msimStubClass.getMethod("asInterface", IBinder.class);
			smsMsim = asInterface.invoke(null, service);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs while phoneMsimService may still be null, so a device without phone_msim is
		// detected as mode 1; the TelephonyManager fallback is applied only after this. A throw,
		// such as a null smsMsim on API 16 and later, leaves the mode at -1 so detection is
		// retried on the next send.
		try {
			detectSmsSendMode();
		} catch (Exception e) {
			smsSendMode = -1;
		}
		if (null == phoneMsimService) {
			phoneMsimService = simTelephonyManager;
		}
	}
	
	/**
	 * 卡槽参数类型
	 */
	private Class[] slotParamTypes = new Class[]{int.class};

	@Override
	public final int getPhoneType() {
		initServices();
		int phoneType = 0;
		try {
			// Asks the hidden getPhoneTypeFromProperty(int) for this slot; if the lookup, the
			// invoke or the operator read throws, getPhoneType(int) is called through ReflectUtils
			// instead.
			Method getPhoneTypeFromProperty = phoneMsimService.getClass().getDeclaredMethod("getPhoneTypeFromProperty", slotParamTypes);
			getPhoneTypeFromProperty.setAccessible(true);
			phoneType = (Integer)getPhoneTypeFromProperty.invoke(phoneMsimService, slotId);

			if ("46003".equals(getCardOperator())) {
				// 运营商为 46003 时按 CDMA 处理
				phoneType = TelephonyManager.PHONE_TYPE_CDMA;
			}
		} catch (Exception e) {
			phoneType = (Integer)ReflectUtils.invokeMethod(phoneMsimService, "getPhoneType", 0, slotParamTypes, slotId);
		}
		return phoneType;
	}

	@Override
	public final boolean isAvailable() {
		initServices();
		int status = (Integer)ReflectUtils.invokeMethod(phoneMsimService, "getSimState", 0, slotParamTypes, slotId);
		// True only for SIM_STATE_READY; locked, absent or not-ready cards give false.
		return status == TelephonyManager.SIM_STATE_READY;
	}

	@Override
	public final void listen(PhoneStateListener listener, int events) {
		initServices();
		
		if (null != phoneMsimService) {
			ReflectUtils.invokeMethod(phoneMsimService, "listen", null,
				new Class[]{PhoneStateListener.class, int.class},
				listener, events);
		} else {
			// Without a service object the registration is retried on the main looper after 10
			// seconds through DelayedListenTask, which calls listen again and so reschedules every
			// 10 seconds while it is still null.
			Handler mainHandler = new Handler(telephonyManagerProxy.context.getMainLooper());
			
			DelayedListenTask delayedListenTask = new DelayedListenTask(this, listener, events);
			
			mainHandler.postDelayed(delayedListenTask, 10000);
		}
	}

	@Override
	public final ITelephony getTelephonyService() {
		// Looks the phone binder up anew on each call instead of returning the cached telephony
		// field.
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public final String getIMEI() {
		initServices();
		
		return (String)ReflectUtils.invokeMethod(phoneMsimService, "getDeviceId", "", slotParamTypes, slotId);
	}

	@Override
	public final String getIMSI() {
		initServices();
		return (String)ReflectUtils.invokeMethod(phoneMsimService, "getSubscriberId", "", slotParamTypes, slotId);
	}

	@Override
	public final void endCall() throws RemoteException {
		initServices();
		// Tries three ways in order: hangupCall() on the single-SIM binder, then endCall(int) and
		// endCallOnSubscription(int) on the multi-SIM binder with slotId; RemoteException is
		// raised only when all three throw.
		try {
			Method method = telephony.getClass().getDeclaredMethod("hangupCall");
			method.invoke(telephony);
		} catch (Exception e) {
			try {
				Method method = msimTelephony.getClass().getDeclaredMethod("endCall", slotParamTypes);
				method.setAccessible(true);
				method.invoke(msimTelephony, slotId);
			} catch (Exception ex) {
				try {
					Method method = msimTelephony.getClass().getDeclaredMethod("endCallOnSubscription", slotParamTypes);
					method.setAccessible(true);
					method.invoke(msimTelephony, slotId);
				} catch (Exception ex1) {
					throw new RemoteException();
				}
			}
		}
	}
	
	@Override
	public final boolean hangUpCall() throws RemoteException {
		initServices();
		// Same fallback chain as endCall, but returns the Boolean each method gives; a step that
		// succeeds with a null result ends the chain and returns false without trying the next.
		try {
			Method method = telephony.getClass().getDeclaredMethod("hangupCall");
			Object ret = method.invoke(telephony);
			if (null != ret)
				return ((Boolean)ret).booleanValue();
		} catch (Exception e) {
			try {
				Method method = msimTelephony.getClass().getDeclaredMethod("endCall", slotParamTypes);
				method.setAccessible(true);
				Object ret = method.invoke(msimTelephony, slotId);
				if (null != ret)
					return ((Boolean)ret).booleanValue();
			} catch (Exception ex) {
				try {
					Method method = msimTelephony.getClass().getDeclaredMethod("endCallOnSubscription", slotParamTypes);
					method.setAccessible(true);
					Object ret = method.invoke(msimTelephony, slotId);
					if (null != ret)
						return ((Boolean)ret).booleanValue();
				} catch (Exception ex1) {
					throw new RemoteException();
				}
			}
		}
		return false;
	}

	@Override
	public final boolean isRinging() throws RemoteException {
		// Does not call initServices first; any reflection failure becomes RemoteException and a
		// null result gives false.
		try {
			Method method = msimTelephony.getClass().getDeclaredMethod("isRinging");
			method.setAccessible(true);
			Object result = method.invoke(msimTelephony);
			if (null != result)
				return ((Boolean)result).booleanValue();
		} catch (Exception e) {
			throw new RemoteException();
		}
		
		return false;
	}

	@Override
	public final void dailPhone(final Context context, String phoneNumber) {
		initServices();
		try {
			// Dials through the single-SIM binder without passing slotId; failures are only
			// printed.
			telephony.dial(phoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final boolean phoneCall(Context context, String mobilenum) {
		boolean ret = false;
		// One listed model places the call through callOnSubscription(String, int) on the
		// multi-SIM binder; every other model starts an ACTION_CALL activity.
		if (ModelUtils.isModelAnyOf("K-Touch E619")) {
			try {
				Method method = msimTelephony.getClass().getDeclaredMethod("callOnSubscription", String.class, int.class);
				method.setAccessible(true);
				method.invoke(msimTelephony, mobilenum, slotId);
				ret = true;
			} catch (Exception e1) {}
			
		} else {
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_CALL);
			// The slot id is put under every name in subscriptionExtraKeys, so the intent carries
			// it under all three.
			for (int i=0; i<subscriptionExtraKeys.length; i++) {
				callIntent.putExtra(subscriptionExtraKeys[i], slotId);
			}
			
			callIntent.setData(Uri.parse("tel:" + mobilenum));
			// Needed when the given Context is not an Activity, since startActivity from such a
			// Context throws without a new task.
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			try {
				context.startActivity(callIntent);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// True only if the reflective call or startActivity returned without throwing.
		return ret;
	}
	
	@Override
	public final void silenceRinger() throws RemoteException {
		initServices();
		// Calls the no-argument silenceRinger on the multi-SIM binder, so it is not tied to
		// slotId.
		try {
			Method method = msimTelephony.getClass().getDeclaredMethod("silenceRinger");
			method.setAccessible(true);
			method.invoke(msimTelephony);
		} catch (Exception e) {
			throw new RemoteException();
		}
	}
	
	@Override
	public final void answerRingingCall() throws RemoteException {
		initServices();
		try {
			// Simulates a headset-hook press as a DOWN then an UP media-button ordered broadcast,
			// delivered only to receivers that hold CALL_PRIVILEGED.
			Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			answer.putExtra(Intent.EXTRA_KEY_EVENT, key);
			telephonyManagerProxy.context.sendOrderedBroadcast(answer, "android.permission.CALL_PRIVILEGED");
			
			Intent answer1 = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent key1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			answer1.putExtra(Intent.EXTRA_KEY_EVENT, key1);
			telephonyManagerProxy.context.sendOrderedBroadcast(answer1, "android.permission.CALL_PRIVILEGED");
		} catch (Exception e) {
			// Reached only if sending a broadcast throws; answerRingingCall(int) on the multi-SIM
			// binder is then tried for this slot.
			try {
				Method method = msimTelephony.getClass().getDeclaredMethod("answerRingingCall", slotParamTypes);
				method.setAccessible(true);
				method.invoke(msimTelephony, slotId);
			} catch (Exception ex) {
				throw new RemoteException();
			}
		}
	}
	
	/**
	 * Extra names under which phoneCall puts the slot id.
	 */
	protected String[] subscriptionExtraKeys = new String[]{
		"subscription", "Subscription", "simId"
	};
	/**
	 * Signature in use: -1 not yet detected, 1 SmsManager methods with a trailing slot int, 0
	 * sendText with six parameters, 2 sendText with seven. The initializer runs before the
	 * constructor body, so detection starts from -1.
	 */
	protected int smsSendMode = -1;
	
	private void detectSmsSendMode() {
		// Acts only while the mode is -1, so a detected value is kept for all later sends.
		if (smsSendMode == -1) {
			// No phone_msim service object means the SmsManager path, mode 1.
			if (phoneMsimService == null) {
				smsSendMode = 1;
			} else {
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					// Only the first declared sendText is inspected: 6 parameters break out to
					// mode 0 below, 7 give mode 2, any other count gives 1.
					Method[] smsMsimMethods = smsMsim.getClass().getDeclaredMethods();
					boolean found = false;
					for (Method method : smsMsimMethods) {
						if ("sendText".equals(method.getName())) {
							int mc = method.getParameterTypes().length;
							if (mc == 6) {
								// 参数正好是6
								found = true;
								break;
							} else if (mc == 7) {
								// 参数正好是7
								smsSendMode = 2;
								return;
							}
							smsSendMode = 1;
							return;
						}
					}
					if (!found) {
						// 没有 sendText 方法时保持未检测状态
						return;
					}
				}
				// Reached on API 16 and later after a six-parameter sendText, and below API 16
				// without inspecting smsMsim at all.
				smsSendMode = 0;
			}
		}
	}
	
	@Override
	public final boolean sendTextMessage(String recipient, String serviceCenter, String message, 
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		initServices();
		try {
			// A detection failure resets the mode and reports false; a mode still at -1 after
			// detection matches none of the branches below and also returns false.
			detectSmsSendMode();
		} catch (Exception e) {
			smsSendMode = -1;
			return false;
		}
		
		// Seven entries for mode 2 (and for -1, which never uses them), six for modes 0 and 1; the
		// first six types are shared and mode 2 adds a second int.
		Class[] sendMsgParamTypes = new Class[smsSendMode != 1 && smsSendMode != 0 ? 7 : 6];
		sendMsgParamTypes[0] = String.class;
		sendMsgParamTypes[1] = String.class;
		sendMsgParamTypes[2] = String.class;
		sendMsgParamTypes[3] = PendingIntent.class;
		sendMsgParamTypes[4] = PendingIntent.class;
		sendMsgParamTypes[5] = int.class;
		if (smsSendMode == 2) {
			sendMsgParamTypes[6] = int.class;
		}
		
		try {
			if (smsSendMode == 1) {
				Method method = smsManager.getClass().getDeclaredMethod("sendTextMessage", sendMsgParamTypes);
				method.invoke(smsManager, recipient, serviceCenter, message, sentIntent, deliveryIntent, slotId);
				return true;
			} else if (smsSendMode == 0) {
				Method method = smsMsim.getClass().getDeclaredMethod("sendText", sendMsgParamTypes);
				method.invoke(smsMsim, recipient, serviceCenter, message, sentIntent, deliveryIntent, slotId);
				return true;
			} else if (smsSendMode == 2) {
				Method method = smsMsim.getClass().getDeclaredMethod("sendText", sendMsgParamTypes);
				// Mode 2 passes slotId for both trailing int parameters.
				method.invoke(smsMsim, recipient, serviceCenter, message, sentIntent, deliveryIntent, slotId, slotId);
				return true;
			}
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
		
		return false;
	}

	@Override
	public final boolean sendMultipartTextMessage(String recipient, String serviceCenter, ArrayList parts,
			ArrayList sentIntents, ArrayList deliveryIntents) {
		initServices();
		try {
			detectSmsSendMode();
		} catch (Exception e) {
			smsSendMode = -1;
			return false;
		}
		
		Class[] sendMsgParamTypes = new Class[6];
		sendMsgParamTypes[0] = String.class;
		sendMsgParamTypes[1] = String.class;
		sendMsgParamTypes[2] = ArrayList.class;
		sendMsgParamTypes[3] = ArrayList.class;
		sendMsgParamTypes[4] = ArrayList.class;
		sendMsgParamTypes[5] = int.class;
		
		// The multi-SIM sendMultipartText is looked up with List part types and SmsManager with
		// ArrayList; both use six parameters, so mode 2 gets no second slot argument here.
		if (smsSendMode == 2 || smsSendMode == 0) {
			sendMsgParamTypes[2] = List.class;
			sendMsgParamTypes[3] = List.class;
			sendMsgParamTypes[4] = List.class;
		}
		
		try {
			if (smsSendMode == 1) {
				Method method = smsManager.getClass().getDeclaredMethod("sendMultipartTextMessage", sendMsgParamTypes);
				method.invoke(smsManager, recipient, serviceCenter, parts, sentIntents, deliveryIntents, slotId);
				return true;
			} else if (smsSendMode == 0 || smsSendMode == 2) {
				Method method = smsMsim.getClass().getDeclaredMethod("sendMultipartText", sendMsgParamTypes);
				method.invoke(smsMsim, recipient, serviceCenter, parts, sentIntents, deliveryIntents, slotId);
				return true;
			}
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
		
		return false;
	}

	@Override
	public final SmsMessageBase[] getSmsMessage(Object[] pdus) {
		// Parses with the CDMA SmsMessage when this slot reports PHONE_TYPE_CDMA, including the
		// operator override in getPhoneType, and with the GSM class otherwise; every pdu must be a
		// byte[].
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			SmsMessage[] messages = new SmsMessage[pdus.length];
			
			for (int q=0; q<pdus.length; q++) {
				messages[q] = SmsMessage.createFromPdu((byte[])pdus[q]);
			}
			
			// Array covariance lets the subclass array be returned as SmsMessageBase[].
			return (SmsMessageBase[])messages;
		}
		
		com.android.internal.telephony.gsm.SmsMessage[] gsmMessages =
			new com.android.internal.telephony.gsm.SmsMessage[pdus.length];

		for (int i = 0; i < pdus.length; i++) {
			gsmMessages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[])pdus[i]);
		}
		
		return (SmsMessageBase[])gsmMessages;
	}

	@Override
	public final boolean hasIccCard() {
		initServices();
		int simState = getCardState();
		// Only ABSENT and UNKNOWN count as no card; locked or not-ready states still return true.
		if (simState == TelephonyManager.SIM_STATE_ABSENT ||
			simState == TelephonyManager.SIM_STATE_UNKNOWN) {
			return false;
		}
		
		return true;
	}

	@Override
	public final int getCardState() {
		initServices();
		return (Integer)ReflectUtils.invokeMethod(phoneMsimService, "getSimState", 0, slotParamTypes, slotId);
	}

	@Override
	public final String getCardOperator() {
		initServices();
		return (String)ReflectUtils.invokeMethod(phoneMsimService, "getSimOperator", "", slotParamTypes, slotId);
	}
	
	@Override
	public final int getCallState() {
		initServices();
		return (Integer)ReflectUtils.invokeMethod(phoneMsimService, "getCallState", 0, slotParamTypes, slotId);
	}

	@Override
	public final int getNetworkType() {
		initServices();
		int state = (Integer)ReflectUtils.invokeMethod(phoneMsimService, "getNetworkType", 0, slotParamTypes, slotId);
		return state;
	}
	
	@Override
	public final int getDataState() {
		initServices();
		// Passes null parameter types and no slot argument, so this query is not made per slot.
		return (Integer)ReflectUtils.invokeMethod(phoneMsimService, "getDataState", 0, null);
	}
	
	/**
	 * Retries each handle that is still null with the same lookups the constructor uses;
	 * phoneMsimService, however, is fetched again on every call and again falls back to the
	 * TelephonyManager. Returns whether msimTelephony is set, a value the methods here ignore.
	 */
	private boolean initServices() {
		if (null == msimTelephony) {
			try {
				Class<?> msimStubClass;
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					msimStubClass = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
				} else {
					msimStubClass = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
				}
				
				IBinder service = ServiceManager.checkService("phone_msim");
				Method asInterface = msimStubClass.getMethod("asInterface", IBinder.class);
				msimTelephony = asInterface.invoke(null, service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (null == this.telephony) {
			this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
		// Comes after the telephony lookup so the fallback copies a resolved binder.
		if (null == this.msimTelephony) {
			msimTelephony = telephony;
		}
		if (null == smsMsim) {
			try {
				Class<?> msimStubClass;
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					msimStubClass = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
				} else {
					msimStubClass = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
				}
				
				IBinder service = ServiceManager.checkService("isms_msim");
				Method asInterface = msimStubClass.getMethod("asInterface", IBinder.class);
				smsMsim = asInterface.invoke(null, service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null == simTelephonyManager) {
			simTelephonyManager = (TelephonyManager)telephonyManagerProxy.context.getSystemService("phone");
		}
		
		if (null != telephonyManagerProxy) {
			phoneMsimService = telephonyManagerProxy.context.getSystemService("phone_msim");
		
			if (null == phoneMsimService) {
				phoneMsimService = simTelephonyManager;
			}
		}
		
		boolean ret = msimTelephony != null;
		
		return ret;
	}
}
