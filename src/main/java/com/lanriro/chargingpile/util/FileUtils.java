/*
 * Prepares a picked picture for upload. from copies the bytes behind a content Uri into a temp
 * file so that file-based APIs such as EXIF can read it. rotateIfRequired reads that file's EXIF
 * orientation and returns an upright bitmap. bitmapToString compresses to JPEG and Base64. The
 * expected order is: copy, decode the file, rotate, encode.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picked pictures: a file copy of a content Uri, EXIF rotation, and Base64 for upload.
 */
public class FileUtils {

    /**
     * Copies what the Uri points at into a file in the cache folder and returns that file.
     */
    public static File from(Context context, Uri uri) throws IOException {
        // ContentResolver throws FileNotFoundException when the Uri cannot be opened.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        // createTempFile adds a unique part to the name, so each pick gets a new file; these files
        // stay in the cache folder until something deletes them.
        File file = File.createTempFile("picked_", ".jpg", context.getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end and may fill less than the buffer, so only n bytes are
            // written each time.
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            inputStream.close();
        }
        return file;
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the file it came from; a picture
     * without rotation comes back as it is.
     */
    public static Bitmap rotateIfRequired(File file, Bitmap bitmap) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // A file without the tag counts as normal, which makes the bitmap come back unchanged.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations are handled; mirrored orientations fall to the default and
        // are returned as they are.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(bitmap, 270);
            default:
                return bitmap;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Builds a new bitmap through the matrix; a turn of 90 or 270 swaps the sides, so
        // 4000x3000 becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled, so after a rotation callers must use only the returned bitmap; on
        // the default path the same bitmap comes back and stays usable.
        bitmap.recycle();
        return rotated;
    }

    //JPEG(质量80)的Base64
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // DEFAULT inserts a line break every 76 characters, unlike the single line of
        // util.Base64.encode.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
