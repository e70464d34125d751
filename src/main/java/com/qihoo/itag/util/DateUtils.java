/*
 * Formats a date with the caller's pattern, retrying with "yyyy-MM-dd HH:mm:ss" when the pattern
 * or the formatting throws. Returns null if both attempts fail, as happens with a null date.
 */
package com.qihoo.itag.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    public static String formatDate(Date date, String pattern) {
        String string = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            string = simpleDateFormat.format(date);
        } catch (Exception e) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                string = simpleDateFormat.format(date);
            } catch (Exception e2) {
            }
        }

        return string;
    }
}
