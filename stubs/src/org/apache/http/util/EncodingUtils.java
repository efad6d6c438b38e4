// Stand-in for org.apache.http.util.EncodingUtils (httpcore; not in the android-all used here): only the members this app calls.
package org.apache.http.util;

import java.io.UnsupportedEncodingException;

public final class EncodingUtils {

    private EncodingUtils() {
    }

    /** Decodes length bytes from offset in the given charset; the platform charset if that one is unknown. */
    public static String getString(byte[] data, int offset, int length, String charset) {
        // Unlike httpcore, this stub does not check for null data or a null or empty charset up
        // front.
        try {
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data, offset, length);
        }
    }
}
