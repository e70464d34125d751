/*
 * Pairs one dual-SIM listener with a proxy for slot 0 and a proxy for slot 1. Unlike
 * GtListenerPair, these proxies receive only the listener and the slot. The manager and slot are
 * kept as given for callers.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_sumsang_note.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_sumsang_note.PhoneStateListenerProxy;

public final class NoteListenerPair {
    public PhoneStateListenerProxy firstProxy;
    final DoubleTelephonyManager manager;
    public PhoneStateListenerProxy secondProxy;
    public int slot;

    public NoteListenerPair(DoubleTelephonyManager doubleTelephonyManager, DualPhoneStateListener dualPhoneStateListener, int slot) {
        this.manager = doubleTelephonyManager;
        this.firstProxy = new PhoneStateListenerProxy(dualPhoneStateListener, 0);
        this.secondProxy = new PhoneStateListenerProxy(dualPhoneStateListener, 1);
        this.slot = slot;
    }
}
