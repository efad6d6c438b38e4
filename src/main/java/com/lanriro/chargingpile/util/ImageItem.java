/*
 * Holds one picked picture; each field is set on its own and none is required.
 */
package com.lanriro.chargingpile.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One picked picture: the bitmap shown in the grid, the file uploaded, and fName, the name it
 * is uploaded under.
 */
public class ImageItem {
    /**
     * Public, with no accessor, and read and written directly.
     */
    public String fName;
    private Bitmap bitmap;
    private File file;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
