/*
 * Drives one card of a dual-SIM phone by calling "Ext" variants of TelephonyManager, ITelephony
 * and SmsManager methods through reflection, each given an integer phone type that selects the
 * card. The constructor reads a dual-GSM flag and the main and sub phone types from the default
 * TelephonyManager and decides whether to swap them; getTypeForSlot then turns slotIndex into that
 * integer, preferring the DoubleTelephonyManager's values when one is set. Call-control methods
 * refresh the cached ITelephony through ensureTelephony and turn any reflective failure into a
 * RemoteException, while SMS sends report failure as false.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.qihoo360.mobilesafe.telephony_htc328.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class HtcDualPhoneCard extends PhoneCardInterface {
	/**
	 * Same system service as telephonyManager; used for the flag and type queries in the
	 * constructor and for the state checks in isAvailable.
	 */
	private final TelephonyManager defaultTelephonyManager;
	/**
	 * Static, so every instance sees the value read by the most recently constructed one.
	 */
	public static boolean dualGsmEnabled = false;
	private int mainPhoneType = -1;
	private int subPhoneType = -1;
	/**
	 * When true, getMainType and getSubType hand back each other's reported type.
	 */
	private boolean swapped = false;

	protected int slotIndex;
	DoubleTelephonyManager dualManager;
	protected ITelephony telephony;
	protected SmsManager smsManager;
	protected TelephonyManager telephonyManager;

	public HtcDualPhoneCard(int slotId, DoubleTelephonyManager dual) {
		this.slotIndex = slotId;
		this.dualManager = dual;
		// checkService returns null when the service is not registered yet; ensureTelephony
		// repeats the lookup before each call-control use.
		this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		this.smsManager = SmsManager.getDefault();
		this.telephonyManager = ((TelephonyManager) dual.context.getSystemService("phone"));
		this.defaultTelephonyManager = ((TelephonyManager) dual.context.getSystemService("phone"));

		// These methods are not part of the public TelephonyManager API, so they are reached by
		// name through ReflectUtils.
		dualGsmEnabled = (boolean) ReflectUtils.invokeMethod(defaultTelephonyManager, "dualGSMPhoneEnable", false, null);

		mainPhoneType = (int) ReflectUtils.invokeMethod(defaultTelephonyManager, "getMainPhoneType", 0, null);
		subPhoneType = (int) ReflectUtils.invokeMethod(defaultTelephonyManager, "getSubPhoneType", 0, null);
		// Swap main and sub types when the sub phone reports the type expected on the main slot
		if (dualGsmEnabled) {
			// Example: with dual GSM on, main 2 and sub 1 set swapped, so getMainType() yields 1
			// and getSubType() yields 2; with dual GSM off, a sub type of 2 triggers the same
			// exchange.
			if (subPhoneType == 1)
				swapped = true;
		} else {
			if (subPhoneType == 2)
				swapped = true;
		}
	}

	private int getMainType() {
		return swapped ? subPhoneType : mainPhoneType;
	}

	private int getSubType() {
		return swapped ? mainPhoneType : subPhoneType;
	}

	// Maps a slot to the phone type the vendor "Ext" methods take as their argument
	private int getTypeForSlot(int slot) {
		if (slot == 0) {
			// A set DoubleTelephonyManager takes precedence over the types read and possibly
			// swapped in the constructor.
			return dualManager == null ? getMainType() : dualManager.getFirstPhoneType();
		} else if (slot == 1) {
			return dualManager == null ? getSubType() : dualManager.getSecondPhoneType();
		} else {
			// Any slot other than 0 or 1 falls back to the first card's type.
			return dualManager == null ? getMainType() : dualManager.getFirstPhoneType();
		}
	}

	@Override
	public final int getPhoneType() {
		// Unlike getTypeForSlot, every non-zero slotIndex reports the second card's type.
		if (slotIndex == 0) {
			return dualManager == null ? getMainType() : dualManager.getFirstPhoneType();
		} else {
			return dualManager == null ? getSubType() : dualManager.getSecondPhoneType();
		}
	}

	@Override
	public final boolean isAvailable() {
		// On this model, presence is asked of the TelephonyManager directly with the card's phone
		// type; other models use the SIM state and IMSI checks below.
		if(ModelUtils.isModelAnyOf("HTC T328w")) {
			ensureTelephony();
			return (boolean) ReflectUtils.invokeMethod(defaultTelephonyManager, "hasIccCardExt", false, new Class[]{int.class}, getTypeForSlot(slotIndex));
		} else if (!dualGsmEnabled) {
			if (slotIndex == 0) {
				try {
					// getUimState is called only for slot 0 when dual GSM is off; its result is
					// compared with SIM_STATE_READY, and any reflective failure is printed and
					// counts as unavailable.
					return (int) defaultTelephonyManager.getClass().getDeclaredMethod("getUimState").invoke(defaultTelephonyManager) == TelephonyManager.SIM_STATE_READY;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			} else {
				// getIMSI returns null for any number without the accepted prefix, so such a card
				// is reported unavailable.
				String imsi = getIMSI();
				return !TextUtils.isEmpty(imsi);
			}
		} else {
			if (slotIndex == 0) {
				// getSimState takes no card argument here, so slot 0 also needs a non-empty IMSI
				// of its own to count as present.
				return defaultTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && !TextUtils.isEmpty(getIMSI());
			} else {
				String imsi = getIMSI();
				return !TextUtils.isEmpty(imsi);
			}
		}
	}

	@Override
	public final void listen(PhoneStateListener listener, int events) {
        this.telephonyManager.listen(listener, events);
	}

	@Override
	public final ITelephony getTelephonyService() {
		// Performs a fresh lookup on each call and leaves the cached telephony field untouched.
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public final String getIMEI() {
		// Empty string is passed as the fallback value for a failed lookup.
		return (String) ReflectUtils.invokeMethod(this.telephonyManager, "getDeviceIdExt", "", new Class[]{int.class}, getTypeForSlot(slotIndex));
	}

	@Override
	public final String getIMSI() {
		String imsi = (String) ReflectUtils.invokeMethod(telephonyManager, "getSubscriberIdExt", "", new Class[]{int.class}, getTypeForSlot(slotIndex));
		// Only IMSIs with mobile country code 460 are accepted
		if (imsi != null && imsi.startsWith("460"))
			return imsi;
		// Rejected or missing IMSIs come back as null; callers test them with TextUtils.isEmpty,
		// which treats null and empty alike.
		return null;
	}

	@Override
	public final void endCall() throws RemoteException {
		// The first check decides between trying the call and failing at once; the lookup runs
		// again inside before the reflective call.
		if (ensureTelephony()) {
			ensureTelephony();
			try {
				final Method telephony_endcall = telephony.getClass()
						.getDeclaredMethod("endCallExt", new Class[]{
								int.class});
				telephony_endcall.setAccessible(true);
				telephony_endcall.invoke(telephony,
						new Object[]{getTypeForSlot(slotIndex)});

				// Reached only when endCallExt returned without throwing; any exception falls
				// through to the RemoteException below, without its cause.
				return;

			} catch (Exception re) {
			}
			throw new RemoteException();
		} else
			throw new RemoteException();
	}

	@Override
	public final boolean hangUpCall() throws RemoteException {
			if (ensureTelephony()) {
				ensureTelephony();
				try {
					final Method telephony_endcall = telephony.getClass()
							.getDeclaredMethod("endCallExt", new Class[]{
									int.class});
					telephony_endcall.setAccessible(true);

					final Object ret = telephony_endcall.invoke(telephony,
							new Object[]{getTypeForSlot(slotIndex)});
					// The Ext call's Boolean result is passed back, with a null result read as
					// false.
					return null != ret ? (Boolean) ret : false;

				} catch (Exception re) {
				}
				throw new RemoteException();
			} else
				throw new RemoteException();
	}

	@Override
	public final boolean isRinging() throws RemoteException {
            if (ensureTelephony()) {
            	ensureTelephony();
            	try {
	                final Method isRingingExt = telephony.getClass()
	                        .getDeclaredMethod("isRingingExt", new Class[] {
	                                int.class
	                        });
	                isRingingExt.setAccessible(true);
	
	                final Object ret = isRingingExt.invoke(telephony, new Object[] {
	                        getTypeForSlot(slotIndex)
	                });
	                
	                // Same pattern as hangUpCall: a null result counts as not ringing, and any
	                // failure becomes a RemoteException.
	                return null != ret ? (Boolean) ret : false;
	                
            	} catch(Exception e) {
            	}
            	throw new RemoteException();
            } else
                throw new RemoteException();
	}

	@Override
	public final void dailPhone(Context context, String number) {
	      ensureTelephony();
	      try {
	          // dial takes no card argument, so the card is not chosen here; any exception,
	          // including the NullPointerException when no telephony service was found, is only
	          // printed.
	          telephony.dial(number);
	      } catch (Exception e) {
	          e.printStackTrace();
	      }
	}

	@Override
	public final boolean phoneCall(Context context, String number) {
        final Intent call_intent = new Intent();
        call_intent.setAction(Intent.ACTION_CALL);
        // The "phone_type" extra carries this card's phone type to the activity that handles the
        // call.
        call_intent.putExtra("phone_type", getTypeForSlot(slotIndex));
        call_intent.setData(Uri.parse("tel:" + number));
        // Required because context may not be an Activity, and starting an activity from another
        // context needs a new task.
        call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
        	context.startActivity(call_intent);
        	return true;
        } catch(Exception e) {
        	e.printStackTrace();
        }
		// false only when startActivity threw, for example when nothing handles ACTION_CALL.
		return false;
	}

	@Override
	public final void silenceRinger() throws RemoteException {
	      if (ensureTelephony()) {
	            ensureTelephony();
	            try {
	                final Method telephony_endcall = telephony.getClass()
	                        .getDeclaredMethod("silenceRingerExt", new Class[] {
	                                int.class
	                        });
	                telephony_endcall.setAccessible(true);
	                telephony_endcall.invoke(telephony, new Object[] {
	                        getTypeForSlot(slotIndex)
	                });

	                // Returns normally only after silenceRingerExt was found and invoked for this
	                // card's phone type.
	                return;
	              
	            } catch(Exception re) {
	            }
	            throw new RemoteException();
	        } else {
	            throw new RemoteException();
	        }
	}

	@Override
	public final void answerRingingCall() throws RemoteException {
		 if (ensureTelephony()) {
			 ensureTelephony();
			 try {
	                final Method answerRInging = telephony.getClass()
	                        .getDeclaredMethod("answerRingingCallExt", new Class[] {
	                                int.class
	                        });
	                answerRInging.setAccessible(true);
	                answerRInging.invoke(telephony, new Object[] {
	                        getTypeForSlot(slotIndex)
	                });

	                // Reached only after the call was answered without a reflective error;
	                // anything else becomes a RemoteException.
	                return;
	              
	            } catch(Exception re) {
	            }
	            throw new RemoteException();
	        } else {
	            throw new RemoteException();
	        }
	}

	@Override
	public final boolean sendTextMessage(String destinationAddress,
			String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		// true only means the reflective call returned without throwing; the send outcome arrives
		// later through sentIntent and deliveryIntent.
		boolean inSendSuccess = true;
        try {
            final Class[] parameters = new Class[]{
                    String.class, 
                    String.class,
                    String.class,
                    PendingIntent.class, 
                    PendingIntent.class, 
                    Bundle.class,
                    int.class,
            };

                final Method sendText = smsManager.getClass()
                        .getDeclaredMethod("sendTextMessageExt", parameters);

                // Order must match the seven-parameter signature above: the Bundle argument is
                // passed as null and the card's phone type comes last.
                final Object[] values = new Object[]{
                        destinationAddress,
                        scAddress,
                        text,
                        sentIntent,
                        deliveryIntent,
                        null,
                        getTypeForSlot(slotIndex)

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
                    Bundle.class,
                    int.class
            };

            // Looked up with the same seven-part layout as sendTextMessageExt, with three
            // ArrayList slots in place of text and intents.
            final Method sendText = smsManager.getClass()
                    .getDeclaredMethod("sendMultipartTextMessageExt", parameters);

            final Object[] values = new Object[]{
                    destinationAddress,
                    scAddress,
                    parts,
                    sentIntents,
                    deliveryIntents,
                    null,
                    getTypeForSlot(slotIndex)
            };

            // Any exception, from a missing method to one thrown inside the send, is printed and
            // turned into a false return.
            sendText.invoke(smsManager, values);
        } catch (Exception e) {
            e.printStackTrace();
            inSendSuccess = false;
        }

        return inSendSuccess;
	}

	@Override
	public final SmsMessageBase[] getSmsMessage(Object[] pdusObjects) {
		// The decoder follows this card's phone type, so a CDMA card parses every PDU as CDMA and
		// any other type as GSM.
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			//cdma sms
			final SmsMessage[] cdmaMessages = new SmsMessage[pdusObjects.length];
            for (int i = 0; i < pdusObjects.length; i++) {
            	// Each element must be a byte array; anything else throws ClassCastException out
            	// of this method, while an empty input gives an empty array.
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
		ensureTelephony();
		// Asks ITelephony, whereas the model check in isAvailable asks the TelephonyManager.
		return (boolean) ReflectUtils.invokeMethod(telephony, "hasIccCardExt", false, new Class[] { int.class }, getTypeForSlot(slotIndex));
	}

	@Override
	public final int getCardState() {
		// getSimState is called without a card argument, so it does not depend on slotIndex.
		return telephonyManager.getSimState();
	}

	@Override
	public final String getCardOperator() {
		// Uses the network operator query, not a SIM operator query, for the chosen card.
		return (String) ReflectUtils.invokeMethod(telephonyManager, "getNetworkOperatorExt", "", new Class[]{int.class}, getTypeForSlot(slotIndex));
	}

	@Override
	public final int getCallState() {
		ensureTelephony();
		// CALL_STATE_IDLE is passed as the fallback value for a failed lookup.
		return (int) ReflectUtils.invokeMethod(telephony, "getCallStateExt", TelephonyManager.CALL_STATE_IDLE, new Class[] { int.class }, getTypeForSlot(slotIndex));
	}

	@Override
	public final int getNetworkType() {
		ensureTelephony();
		return (int) ReflectUtils.invokeMethod(telephony, "getNetworkTypeExt", 0, new Class[] { int.class }, getTypeForSlot(slotIndex));
	}

	@Override
	public final int getDataState() {
		ensureTelephony();
		int ret = 0;
		try {
			// A NullPointerException from unboxing the reflective result is caught, leaving ret at
			// 0.
			ret = (int) ReflectUtils.invokeMethod(telephony, "getDataStateExt", 0, new Class[] { int.class }, getTypeForSlot(slotIndex));
		} catch (NullPointerException e) {}
		return ret;
	}
	
    /**
     * Fetches the phone service again only while the cached reference is null and reports whether
     * one is now available.
     */
    private boolean ensureTelephony() {
        if (telephony == null) {
            telephony = ITelephony.Stub.asInterface(ServiceManager
                    .checkService("phone"));
        }

        return telephony != null;
    }
}
