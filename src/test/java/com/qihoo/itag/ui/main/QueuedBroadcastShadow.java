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
 * tag code sends ACTION_GATT_DISCONNECTED twice when a tag drops out), or one sent from inside
 * onReceive, finish a result twice and throw "Broadcast already finished". Here ordered results wait
 * in a queue and each delivery takes its own.
 */
@Implements(BroadcastReceiver.class)
public class QueuedBroadcastShadow extends ShadowBroadcastReceiver {
    private static final Field PENDING = field(BroadcastReceiver.class, "mPendingResult");
    private static final Field ORDERED = field(BroadcastReceiver.PendingResult.class, "mOrderedHint");

    @RealObject
    BroadcastReceiver real;
    private final Deque<BroadcastReceiver.PendingResult> ordered = new ArrayDeque<BroadcastReceiver.PendingResult>();
    private BroadcastReceiver.PendingResult now;

    @Implementation
    protected void setPendingResult(BroadcastReceiver.PendingResult result) throws IllegalAccessException {
        if (result != null && ORDERED.getBoolean(result)) {
            ordered.add(result);
        } else {
            now = result;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        try {
            PENDING.set(real, now != null ? now : ordered.poll());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        now = null;
        super.onReceive(context, intent, abort);
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
