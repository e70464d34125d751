/*
 * Concrete subclass of DualPhoneStateListener that adds no members, so it inherits every callback
 * unchanged.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

public final class SimPhoneStateListener extends DualPhoneStateListener {
}
