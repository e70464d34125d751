package com.qihoo360.mobilesafe.telephony_htc328;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.HtcDualPhoneCard;
import unnamed.ListenerSlotHtc;
import unnamed.ReflectUtils;

/**
 * HTC T328 dual-card phones: one HtcDualPhoneCard per slot, whose vendor "Ext" calls take the
 * slot's phone type. Both cards report calls on the one TelephonyManager, so one proxy listens.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {
    private final int firstPhoneType;
    private final int secondPhoneType;

    public DoubleTelephonyManager(Context context) {
        super(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        boolean dualGsm = (Boolean) ReflectUtils.invokeMethod(telephonyManager, "dualGSMPhoneEnable", false, null);
        int main = (Integer) ReflectUtils.invokeMethod(telephonyManager, "getMainPhoneType", 0, null);
        int sub = (Integer) ReflectUtils.invokeMethod(telephonyManager, "getSubPhoneType", 0, null);
        // As in HtcDualPhoneCard: a sub phone of the type the first slot takes swaps the two
        boolean swapped = dualGsm ? sub == 1 : sub == 2;
        firstPhoneType = swapped ? sub : main;
        secondPhoneType = swapped ? main : sub;
        cards.add(new HtcDualPhoneCard(0, this));
        cards.add(new HtcDualPhoneCard(1, this));
    }

    public int getFirstPhoneType() {
        return firstPhoneType;
    }

    public int getSecondPhoneType() {
        return secondPhoneType;
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new ListenerSlotHtc(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        return new PhoneStateListener[] {((ListenerSlotHtc) holder).proxy};
    }
}
