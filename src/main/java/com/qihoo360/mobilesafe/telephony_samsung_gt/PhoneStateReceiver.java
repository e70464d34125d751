package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.List;

import unnamed.PhoneStateHandler;

/**
 * Keeps both cards' call states, read again on each phone-state broadcast, and replays them to a
 * listener through PhoneStateHandler.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    final DoubleTelephonyManager manager;
    private final int[] callStates = new int[2];
    private final PhoneStateHandler handler = new PhoneStateHandler(this);

    public PhoneStateReceiver(DoubleTelephonyManager manager) {
        this.manager = manager;
    }

    public static int[] getCallStates(PhoneStateReceiver receiver) {
        return receiver.callStates;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        readCallStates();
    }

    /** Tells the listener card 0's and card 1's current call states, on the handler's thread. */
    public void replay(DualPhoneStateListener listener) {
        readCallStates();
        handler.obtainMessage(1, listener).sendToTarget();
    }

    private void readCallStates() {
        List cards = manager.getPhoneCardsList();
        for (int i = 0; i < callStates.length; i++) {
            try {
                callStates[i] = ((PhoneCardInterface) cards.get(i)).getCallState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
