package com.qihoo.itag.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test support for a Robolectric 4.18 fault: an ordered broadcast sets the receiver's PendingResult
 * when it is sent but delivers later, so two ordered broadcasts sent to one receiver in one go (the
 * tag code sends ACTION_GATT_DISCONNECTED twice when a tag drops out) finish the second result
 * twice and throw "Broadcast already finished". Here each delivery gets its own result, in order.
 */
@Implements(BroadcastReceiver.class)
public class QueuedBroadcastShadow extends ShadowBroadcastReceiver {
    private static final Field PENDING;

    static {
        try {
            PENDING = BroadcastReceiver.class.getDeclaredField("mPendingResult");
            PENDING.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    @RealObject
    BroadcastReceiver real;
    private final Deque<BroadcastReceiver.PendingResult> results = new ArrayDeque<BroadcastReceiver.PendingResult>();

    @Implementation
    protected void setPendingResult(BroadcastReceiver.PendingResult result) {
        results.add(result);
        set(result);
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        if (!results.isEmpty()) {
            set(results.poll());
        }
        super.onReceive(context, intent, abort);
    }

    private void set(BroadcastReceiver.PendingResult result) {
        try {
            PENDING.set(real, result);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
