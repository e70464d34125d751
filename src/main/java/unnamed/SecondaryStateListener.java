package unnamed;

import com.motorola.telephony.SecondaryPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_xt800.PhoneStateListenerProxy;

/**
 * This second-card listener keeps a reference to its proxy and passes the second card's call state
 * to it.
 */
public final class SecondaryStateListener extends SecondaryPhoneStateListener {
    final PhoneStateListenerProxy proxy;

    public SecondaryStateListener(PhoneStateListenerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        proxy.onCallStateChanged(state, incomingNumber);
    }
}
