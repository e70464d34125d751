/*
 * Maps slot values under the subtype key; for CALL records it converts them through hidden
 * TelephonyManager methods reached by reflection, and other record types get the base class's
 * identity mapping.
 */
package unnamed;

import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * subtype字段信息 <br>
 *
 */
final class SubtypeProvider extends SubscriptionProvider {
	private SubtypeProvider() {
		super((byte) 0);
	}
	
	SubtypeProvider(byte marker) {
		this();
	}
	
	@Override
	public final String getSubscriptionKey() {
		return "subtype";
	}
	
	@Override
	public final int mapToProvider(RecordType recordType, int subscription) {
		int result = 0;
		if (recordType.equals(RecordType.CALL)) {
			try {
				final TelephonyManager tm = TelephonyManager.getDefault();
				final Method method = tm.getClass().getDeclaredMethod("getSimSubByFlag", Integer.TYPE);
				// Any result other than 1, and any reflection failure, yields 0.
				result = (Integer)method.invoke(tm, subscription) == 1 ? 1 : 0;
			} catch (Exception e) { }
		} else {
			result = super.mapToProvider(recordType, subscription);
		}
		return result;
	}
	
	@Override
	public final int mapFromProvider(RecordType recordType, int subscription) {
		int result;
		if (recordType.equals(RecordType.CALL)) {
			try {
				final TelephonyManager tm = TelephonyManager.getDefault();
				final Method method = tm.getClass().getDeclaredMethod("getSimFlag", Integer.TYPE);
				// On failure the value passes through unchanged, unlike mapToProvider, which falls
				// back to 0.
				result = (Integer)method.invoke(tm, subscription);
			} catch (Exception e) {
				result = subscription;
			}
		} else {
			result = super.mapFromProvider(recordType, subscription);
		}
		return result;
	}
}
