/*
 * Implements the card interface for one slot chosen by index, giving each slot its own SMS binder,
 * ITelephony binder and TelephonyManager, all looked up by name. initServices fills any of the
 * three handles that are still null, and every method that uses a handle calls it first, so a
 * lookup that failed earlier is retried on the next call. Slot 0 uses "isms" and prefers "phone1",
 * falling back to "phone", while any other index uses "isms2" and "phone2". SMS goes straight to
 * the ISms binder, and calls are placed by an ACTION_CALL intent tagged with a 1-based slot
 * number.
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
import com.qihoo360.mobilesafe.telephony_sumsang_note.DoubleTelephonyManager;

import java.util.ArrayList;

/**
 * 按卡槽索引获取对应电话、短信服务的双卡实现
 */
public final class SlotPhoneCard extends PhoneCardInterface {

    /**
     * 0 selects the first-slot names. Any other value, not only 1, selects the second-slot names.
     */
    private final int slotIndex;
    /**
     * Taken once from the manager and used for every getSystemService lookup. dailPhone and
     * phoneCall use their own context argument instead.
     */
    private final Context context;

    private ISms smsService;
    private ITelephony telephonyService;
    private TelephonyManager telephonyManager;

    private DoubleTelephonyManager manager;

    public SlotPhoneCard(int slotIndex, DoubleTelephonyManager manager) {
        this.slotIndex = slotIndex;
        this.context = manager.context;
        this.manager = manager;
        initServices();
    }

    /**
     * Repeated calls are cheap because a handle that is already set is kept, leaving only null
     * checks. asInterface returns null for a null binder, which is what triggers the fallback
     * checks below.
     */
    private void initServices() {
        if (null == smsService) {
            if (0 == slotIndex) {
                smsService = ISms.Stub.asInterface(ServiceManager.checkService("isms"));
            } else {
                smsService = ISms.Stub.asInterface(ServiceManager.checkService("isms2"));
            }
        }
        if (null == telephonyService) {
            if (0 == slotIndex) {
                telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone1"));
                // The fallback applies to slot 0 only. If "phone1" is not registered, the "phone"
                // binder is used, and the second slot has no fallback.
                if (null == telephonyService) {
                    telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
                }
            } else {
                telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone2"));
            }
        }
        if (null == telephonyManager) {
            if (0 == slotIndex) {
                telephonyManager = (TelephonyManager) context.getSystemService("phone1");
                // Uses the same fallback for the manager. For the second slot, a missing "phone2"
                // leaves the field null until a later call finds it.
                if (null == telephonyManager) {
                    telephonyManager = (TelephonyManager) context.getSystemService("phone");
                }
            } else {
                telephonyManager = (TelephonyManager) context.getSystemService("phone2");
            }
        }
    }

    @Override
    public final int getPhoneType() {
        initServices();
        return telephonyManager.getPhoneType();
    }

    /**
     * 判断sim卡是否可用
     */
    @Override
    public final boolean isAvailable() {
        initServices();
        // Only SIM_STATE_READY counts, so a PIN-locked card is present but reports false here.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 设置相关监听
     */
    @Override
    public final void listen(PhoneStateListener callback, int value) {
        initServices();
        telephonyManager.listen(callback, value);
    }

    @Override
    public final ITelephony getTelephonyService() {
        initServices();
        // Returns the cached binder, which for slot 0 may be the "phone" fallback rather than
        // "phone1".
        return telephonyService;
    }

    @Override
    public final String getIMEI() {
        initServices();
        return telephonyManager.getDeviceId();
    }

    @Override
    public final String getIMSI() {
        initServices();
        return telephonyManager.getSubscriberId();
    }

    /**
     * 挂断电话
     */
    @Override
    public final void endCall() throws RemoteException {
        initServices();
        telephonyService.endCall();
    }

    @Override
    public final boolean hangUpCall() throws RemoteException {
        initServices();
        // Makes the same binder call as endCall but returns its boolean instead of dropping it.
        return telephonyService.endCall();
    }

    @Override
    public final boolean isRinging() throws RemoteException {
        initServices();
        return telephonyService.isRinging();
    }


    @Override
    public final void dailPhone(Context context, String phoneNumber) {
        // Opens the dialer with the number filled in. Nothing in this intent names a slot, so the
        // choice is left to the dialer.
        Uri numberUri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, numberUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final boolean phoneCall(Context context, String phoneNumber) {
        boolean isSuccess = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // simnum is 1-based, so slot 0 sends 1 and slot 1 sends 2.
        intent.putExtra("simnum", slotIndex + 1);
        try {
            // Returns false only when startActivity throws, not when the call later fails.
            context.startActivity(intent);
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public final void silenceRinger() throws RemoteException {
        initServices();
        telephonyService.silenceRinger();
    }

    @Override
    public final void answerRingingCall() throws RemoteException {
        initServices();
        telephonyService.answerRingingCall();
    }

    @Override
    public final boolean sendTextMessage(String destinationAddress, String scAddress,
                                         String text, PendingIntent sentIntent,
                                         PendingIntent deliveryIntent) {
        boolean isSuccess = true;
        // initServices runs outside the try, but the send is inside it, so a still-null SMS binder
        // or a RemoteException both end in a false result.
        initServices();
        try {
            smsService.sendText(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }


    @Override
    public final boolean sendMultipartTextMessage(String destinationAddress,
                                                  String scAddress,
                                                  ArrayList parts,
                                                  ArrayList sentIntents,
                                                  ArrayList deliveryIntents) {
        boolean isSuccess = true;
        initServices();
        try {
            // The lists go to the binder unchanged, with each sent and delivery intent paired with
            // the part at the same index.
            smsService.sendMultipartText(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public final SmsMessageBase[] getSmsMessage(Object[] pDus) {
        // Chooses the decoder from this slot's phone type: CDMA parses each PDU as CDMA and any
        // other type parses it as GSM. Every element must be a byte[].
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage[] messages = new SmsMessage[pDus.length];
            for (int i = 0; i < pDus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pDus[i]);
            }
            return messages;
        } else {
            com.android.internal.telephony.gsm.SmsMessage[] messages = new com.android.internal.telephony.gsm.SmsMessage[pDus.length];
            for (int i = 0; i < pDus.length; i++) {
                messages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pDus[i]);
            }
            return messages;
        }
    }

    @Override
    public final boolean hasIccCard() {
        int state = getCardState();
        // Only ABSENT and UNKNOWN count as no card, so a PIN-locked or network-locked SIM still
        // returns true.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    @Override
    public final int getCardState() {
        initServices();
        return telephonyManager.getSimState();
    }

    @Override
    public final String getCardOperator() {
        initServices();
        // Returns the SIM operator's numeric code (MCC+MNC) from this slot's manager.
        return telephonyManager.getSimOperator();
    }

    @Override
    public final int getCallState() {
        initServices();
        // Reports the call state of this slot's manager alone.
        return telephonyManager.getCallState();
    }


    @Override
    public final int getNetworkType() {
        initServices();
        return telephonyManager.getNetworkType();
    }

    @Override
    public final int getDataState() {
        initServices();
        // Yields a TelephonyManager.DATA_* value for this slot's data connection.
        return telephonyManager.getDataState();
    }

}
