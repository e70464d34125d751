package com.qihoo.itag.ui.setting;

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
 * DISCONNECTED, both to MainActivityReceiver) finishes the second's result with the first delivery
 * and fails with "Broadcast already finished". This keeps the results in order and gives each
 * delivery its own, as Android does.
 */
@Implements(BroadcastReceiver.class)
public class InOrderPendingResults extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver real;

    private final LinkedList<BroadcastReceiver.PendingResult> results = new LinkedList<BroadcastReceiver.PendingResult>();

    @Implementation
    protected void setPendingResult(BroadcastReceiver.PendingResult result) {
        results.add(result);
        ReflectionHelpers.setField(real, "mPendingResult", result);
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        if (!results.isEmpty()) {
            ReflectionHelpers.setField(real, "mPendingResult", results.poll());
        }
        super.onReceive(context, intent, abort);
    }
}
