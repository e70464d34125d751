package com.qihoo.itag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test support (a Robolectric shadow, not app code): Robolectric hands an ordered broadcast's
 * PendingResult to a receiver when the broadcast is sent rather than when it is delivered, so a
 * receiver that two ordered broadcasts reach back to back (DeviceInfo sends UNLOCK_SUCCESS, then
 * DISCONNECTED, both to MainActivityReceiver), or that sends one to itself, finishes the second's
 * result with the first delivery and fails with "Broadcast already finished". This keeps the ordered results in order and gives
 * each delivery its own, as Android does.
 */
@Implements(BroadcastReceiver.class)
public class InOrderPendingResults extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver real;

    private final LinkedList<BroadcastReceiver.PendingResult> ordered = new LinkedList<BroadcastReceiver.PendingResult>();

    /** A plain broadcast's result, set just before its delivery. */
    private BroadcastReceiver.PendingResult plain;

    @Implementation
    protected synchronized void setPendingResult(BroadcastReceiver.PendingResult result) {
        // an ordered result waits for its delivery: one sent while the receiver runs must not
        // become the result its current delivery finishes
        if (result != null && (Boolean) ReflectionHelpers.getField(result, "mOrderedHint")) {
            ordered.add(result);
        } else {
            plain = result;
            ReflectionHelpers.setField(real, "mPendingResult", result);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        synchronized (this) {
            BroadcastReceiver.PendingResult mine = plain != null ? plain : ordered.poll();
            plain = null;
            ReflectionHelpers.setField(real, "mPendingResult", mine);
        }
        super.onReceive(context, intent, abort);
    }
}
