/*
 * Handles the files for camera pictures taken from web pages. It checks external storage, makes a
 * folder, gives a File for the camera to write, checks that a file exists and encodes a saved
 * picture as Base64 JPEG.
 */
package com.lanriro.chargingpile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Files for camera pictures taken from web pages, and Base64 of a picture for upload.
 */
public class ImageUitl {

    //存储卡是否可用
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //目录不存在时创建，返回这个目录
    public static String getPath(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            // A failed mkdirs is not reported; the path comes back even when no folder was made.
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * The File for this path; the file itself is not created (the camera writes it).
     */
    public static File getFile(String filePath) {
        return new File(filePath);
    }

    public static boolean hasFile(String filePath) {
        // A null path gives false instead of an exception from the File constructor.
        return filePath != null && new File(filePath).exists();
    }

    /**
     * Decodes the picture at filePath and gives its JPEG (quality 80) as Base64 text.
     */
    public static String bitmapToString(String filePath) {
        // decodeFile returns null for a missing or undecodable file, which is passed on as null.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // DEFAULT breaks the text every 76 characters, the same as FileUtils.bitmapToString.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
