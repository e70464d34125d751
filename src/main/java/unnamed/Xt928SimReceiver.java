package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.util.Iterator;
import java.util.Set;

public class Xt928SimReceiver extends BroadcastReceiver {
    final DoubleTelephonyManager telephonyManager;

    public Xt928SimReceiver(DoubleTelephonyManager doubleTelephonyManager) {
        this.telephonyManager = doubleTelephonyManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same rebuild as Xt882SimReceiver, for the other manager type, using DualListenerPair
        // holders. The broadcast's content is not read; only the first card's current IMSI decides
        // whether anything happens. A null IMSI, or one starting with 46003, skips all work.
        String imsi = ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(0)).getIMSI();
        if (imsi != null && !imsi.startsWith("46003")) {
            // One key set serves both passes. The detach pass listens with events 0 on cards 0 and
            // 1, so the old list must contain two cards.
            Set listeners = DoubleTelephonyManager.getListenerMap(this.telephonyManager).keySet();
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                DualPhoneStateListener dualPhoneStateListener = (DualPhoneStateListener) it.next();
                DualListenerPair dualListenerPair = (DualListenerPair) DoubleTelephonyManager
                        .getListenerMap(this.telephonyManager).get(dualPhoneStateListener);
                ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(0)).listen(
                        dualListenerPair.primaryProxy,
                        0);
                ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(1)).listen(
                        dualListenerPair.secondaryProxy,
                        0);
            }
            // Clearing only after every proxy has been detached matters, because the old card
            // objects can no longer be reached once the list is emptied.
            DoubleTelephonyManager.phoneCardsList.clear();
            // initPhoneCards is expected to leave at least two cards, since reattachment reads
            // indexes 0 and 1.
            DoubleTelephonyManager.initPhoneCards(this.telephonyManager);
            // Register the listeners again on the rebuilt card list
            Iterator it2 = listeners.iterator();
            while (it2.hasNext()) {
                DualPhoneStateListener dualPhoneStateListener2 = (DualPhoneStateListener) it2.next();
                DualListenerPair dualListenerPair2 = (DualListenerPair) DoubleTelephonyManager
                        .getListenerMap(this.telephonyManager).get(dualPhoneStateListener2);
                ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(0)).listen(
                        dualListenerPair2.primaryProxy,
                        dualListenerPair2.slot);
                ((PhoneCardInterface) DoubleTelephonyManager.phoneCardsList.get(1)).listen(
                        dualListenerPair2.secondaryProxy,
                        dualListenerPair2.slot);
            }
        }
    }
}
