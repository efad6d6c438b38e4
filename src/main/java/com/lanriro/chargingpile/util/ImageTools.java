/*
 * Scales bitmaps and saves, finds or deletes PNG files. A picture is always named as a folder plus
 * a name with ".png" added, so savePhotoToSDCard, findPhotoFromSDCard and deletePhotoAtPathAndName
 * reach the same file for the same path and name. saveImageToGallery saves under
 * MainApplication.storePath and then asks the media scanner to index the file.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.lanriro.chargingpile.application.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures saved as PNG files named &lt;name&gt;.png in a folder.
 */
public class ImageTools {

    //缩放到指定宽高
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The float cast avoids integer division, which would give 0 when shrinking. Width and
        // height scale independently, so the aspect ratio is not kept: 400x200 to 100x100 uses
        // 0.25 and 0.5.
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering smooths the scaled pixels; the input bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Writes the bitmap as path/photoName.png, making the folder when missing. A failed write
     * leaves no file.
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is ignored; if the folder cannot be made, opening the stream
            // below throws and the catch deletes the file.
            dir.mkdirs();
        }
        File photoFile = new File(path, photoName + ".png");
        FileOutputStream fileOutputStream = null;
        try {
            // Creates or truncates the file, so an earlier picture of the same name is replaced.
            fileOutputStream = new FileOutputStream(photoFile);
            // A null bitmap still leaves an empty file behind, and findPhotoFromSDCard then
            // reports true.
            if (photoBitmap != null) {
                if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    fileOutputStream.flush();
                }
            }
        } catch (IOException e) {
            photoFile.delete();
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released on every path; a failure to close is
            // only logged.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the bitmap as MainApplication.storePath/fileName.png and asks the media scanner to
     * add it to the gallery.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp, String fileName) {
        savePhotoToSDCard(bmp, MainApplication.storePath, fileName);
        File file = new File(MainApplication.storePath, fileName + ".png");
        // A file Uri names the single file for the media scanner to add to the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    //path下是否有photoName.png
    public static boolean findPhotoFromSDCard(String path, String photoName) {
        return new File(path, photoName + ".png").exists();
    }

    //删除path/photoName.png
    public static void deletePhotoAtPathAndName(String path, String photoName) {
        new File(path, photoName + ".png").delete();
    }
}
