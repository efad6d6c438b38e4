// Stand-in for EmptyUtils of utilcode 1.x (gone from the served utilcode 1.30.7): only the members this app calls.
package com.blankj.utilcode.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class EmptyUtils {

    private EmptyUtils() {
    }

    /** Null, an empty string, an empty array, collection or map count as empty. */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence && ((CharSequence) obj).length() == 0) {
            return true;
        }
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }
        if (obj instanceof Collection && ((Collection<?>) obj).isEmpty()) {
            return true;
        }
        // Android's sparse arrays are not checked here, unlike utilcode's EmptyUtils, which also
        // counts an empty SparseArray and its kin as empty.
        return obj instanceof Map && ((Map<?, ?>) obj).isEmpty();
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
