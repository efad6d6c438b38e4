// Stand-in for Matisse (com.zhihu.android:matisse, not served by any registry): only the members this app calls.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {

    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
