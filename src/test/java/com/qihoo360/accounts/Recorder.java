package com.qihoo360.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo360.accounts.core.auth.p.ClientAuthKey;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * For the SDK tests: implements any SDK listener interface, keeps each call and waits for the
 * next one while running the main looper, on which the SDK delivers its results.
 */
public final class Recorder implements InvocationHandler {
    /** The keys the stand-in server checks requests with. */
    public static ClientAuthKey key() {
        return new ClientAuthKey("YOUR_APP_FROM", "YOUR_SIGN_KEY", "YOUR_DES_KEY");
    }

    private final List<Object[]> mCalls = new CopyOnWriteArrayList<Object[]>();
    private Object[] mLast;

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Recorder";
        }
        Object[] call = new Object[(args == null ? 0 : args.length) + 1];
        call[0] = method.getName();
        if (args != null) {
            System.arraycopy(args, 0, call, 1, args.length);
        }
        mCalls.add(call);
        return null;
    }

    /** Waits (10 s at most) for the next call; returns its name and its plain arguments, e.g. "onLoginError 10000 1038". */
    public String next() {
        long end = System.currentTimeMillis() + 10000;
        while (mCalls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (mCalls.isEmpty()) {
            return "(no call)";
        }
        mLast = mCalls.remove(0);
        StringBuilder sb = new StringBuilder((String) mLast[0]);
        for (int i = 1; i < mLast.length; i++) {
            Object a = mLast[i];
            if (a instanceof Number || a instanceof Boolean) {
                sb.append(' ').append(a);
            }
        }
        return sb.toString();
    }

    /** Argument i of the call next() returned. */
    @SuppressWarnings("unchecked")
    public <T> T arg(int i) {
        return (T) mLast[i + 1];
    }

    /** Runs what is due on the main looper; true when that made no call. */
    public boolean quiet() {
        shadowOf(Looper.getMainLooper()).idle();
        return mCalls.isEmpty();
    }
}
