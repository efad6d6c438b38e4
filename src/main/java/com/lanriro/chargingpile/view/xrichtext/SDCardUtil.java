/*
 * Static helpers with no state. getPictureDir builds the folder path from the external storage
 * root, and saveToSdCard creates that folder on demand and writes a bitmap into it. hasSdcard
 * reports whether external storage is mounted for writing; the other two methods do not check it
 * themselves.
 */
package com.lanriro.chargingpile.view.xrichtext;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * External storage helpers for the rich text editor: where its pictures live and saving one.
 */
public class SDCardUtil {

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder of the editor's pictures, ending with a separator. Paths of saved pictures start
     * with it, so it tells a local picture from text or a web address.
     */
    public static String getPictureDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "chargingpile" + File.separator + "Pictures" + File.separator;
    }

    /**
     * Writes the bitmap as a JPEG (quality 80) named by the current time into getPictureDir() and
     * returns its path, or "" if it could not be written.
     */
    public static String saveToSdCard(Bitmap bitmap) {
        File dir = new File(getPictureDir());
        if (!dir.exists()) {
            // If the folder can't be made, opening the file below throws, and the method returns
            // "".
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string tells the caller nothing was saved; the finally block still closes
            // the stream.
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }
}
