// Stand-in for Luban (top.zibin:Luban, not served by any registry): only the members this app calls.
// Compresses one image in the background: scaled down by powers of two until the long side is at most
// 1280 px, written as JPEG (quality 60) into the cache directory. Results are delivered on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private File file;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban load(String path) {
        this.file = new File(path);
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Unlike the library, small files are always re-encoded here, and the EXIF orientation is not
     * applied to the output.
     */
    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // The sample size doubles until the long side fits 1280 px. For example, 4000 px gives
        // 4000, then 2000, then 1000, so the size is 4. The library instead picks its sample size
        // from the aspect ratio and size bands.
        while (side / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + file);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return out;
    }
}
