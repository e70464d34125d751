/*
 * Null-tolerant emptiness checks for collections: null counts as empty, and isNotEmpty is the
 * exact negation.
 */
package com.qihoo.itag.util;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isNullOrEmpty(collection);
    }

}
