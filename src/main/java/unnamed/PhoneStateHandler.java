/*
 * Delivers the receiver's stored call states for both cards to a listener on this handler's
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_samsung_gt.PhoneStateReceiver;

public final class PhoneStateHandler extends Handler {
    final PhoneStateReceiver receiver;

    public PhoneStateHandler(PhoneStateReceiver phoneStateReceiver) {
        this.receiver = phoneStateReceiver;
    }

    public final void handleMessage(Message message) {
        // Only what 1 is handled; other messages are ignored. obj must be a
        // DualPhoneStateListener. Slot 0 is reported before slot 1, each with an empty number, so
        // the states array needs at least two entries.
        if (message.what == 1) {
            DualPhoneStateListener dualPhoneStateListener = (DualPhoneStateListener) message.obj;
            dualPhoneStateListener.onCallStateChanged(PhoneStateReceiver.getCallStates(this.receiver)[0], "", 0);
            dualPhoneStateListener.onCallStateChanged(PhoneStateReceiver.getCallStates(this.receiver)[1], "", 1);
        }
    }
}
