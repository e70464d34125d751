package com.qihoo360.mobilesafe.telephonyInterface;

/**
 * Call-state listener for both cards: a manager's listen() hands each card a proxy that passes the
 * card's call state here together with the card's index. Subclasses override what they need.
 */
public class DualPhoneStateListener {

    /**
     * @param cardIndex the slot the call state comes from, 0 or 1
     */
    public void onCallStateChanged(int state, String incomingNumber, int cardIndex) {
    }
}
