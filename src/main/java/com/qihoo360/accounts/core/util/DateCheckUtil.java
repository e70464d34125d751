/*
 * Certificate validity check that takes no date input and returns a constant true.
 */
package com.qihoo360.accounts.core.util;

public class DateCheckUtil {

    /**
     * 证书时间校验，当前始终视为有效
     */
    public static final boolean isInCertifacateValidTime() {

        boolean isValidTime = true;
        return isValidTime;
    }
}
