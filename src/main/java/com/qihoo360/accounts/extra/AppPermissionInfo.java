/*
 * Holds one app's permission record: an id, a bit mask of granted roles and access rights, two
 * further values and a body string. Separate private state bits mark records made by the debug and
 * invalid factories, so those markers never mix with the permission mask. The instance and static
 * checks each test a single bit of the mask.
 */
package com.qihoo360.accounts.extra;

public class AppPermissionInfo {
    /**
     * These bits live in mState, not mFlag; they share values with the public flags but are never
     * tested against them.
     */
    private static final int INVALID_PERMISSION = 0x1;

    private static final int DEBUG_PERMISSION = 0x2;

    public static final int PERMISSION_SERVER = 0x1;

    public static final int PERMISSION_CLIENT = 0x2;

    public static final int PERMISSION_READABLE = 0x4;

    public static final int PERMISSION_WRITEABLE = 0x8;

    private final int mId;

    private final int mFlag;

    private final int mValues;

    private final String mBody;

    private int mState = 0x0;

    public AppPermissionInfo(final int id, final int flag, final int values, final String body) {
        mId = id;
        mFlag = flag;
        mValues = values;
        mBody = body;
    }

    public static AppPermissionInfo createDebugPermission(final String packageName) {
        if (packageName == null) {
            return null;
        }
        // Grants every flag, 0x1|0x2|0x4|0x8 = 0xF, and uses the package name's hash as the id; a
        // null name returns null.
        AppPermissionInfo info = new AppPermissionInfo(packageName.hashCode(),
                PERMISSION_SERVER | PERMISSION_CLIENT | PERMISSION_READABLE | PERMISSION_WRITEABLE,
                0, "");
        info.mState |= DEBUG_PERMISSION;

        return info;
    }

    public static AppPermissionInfo createInvalidPermission(final String packageName) {
        if (packageName == null) {
            return null;
        }
        // A mask of 0 makes every has*Permission check return false.
        AppPermissionInfo info = new AppPermissionInfo(packageName.hashCode(), 0, 0, "");
        info.mState |= INVALID_PERMISSION;

        return info;
    }

    public int getId() {
        return mId;
    }

    public int getFlag() {
        return mFlag;
    }

    public int getValues() {
        return mValues;
    }

    public String getBody() {
        return mBody;
    }

    public boolean hasServerPermission() {
        return (mFlag & PERMISSION_SERVER) != 0;
    }

    public boolean hasClientPermission() {
        return (mFlag & PERMISSION_CLIENT) != 0;
    }

    public boolean hasReadPermission() {
        return (mFlag & PERMISSION_READABLE) != 0;
    }

    public boolean hasWritePermission() {
        return (mFlag & PERMISSION_WRITEABLE) != 0;
    }

    public boolean isInvalidPermission() {
        return (mState & INVALID_PERMISSION) != 0;
    }

    public boolean isDebugPermission() {
        return (mState & DEBUG_PERMISSION) != 0;
    }

    /**
     * Tests a raw mask: for example, flag 0x5 has the server bit (0x1) set, while the client bit
     * (0x2) is clear.
     */
    public static final boolean hasServerPermission(final int flag) {
        return (flag & PERMISSION_SERVER) != 0;
    }
}
