package com.lanriro.chargingpile.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanriro.chargingpile.activity.CaptureActivity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans preview frames for a QR code: each frame is decoded on a background thread, a miss asks
 * for the next frame, and the first hit goes to CaptureActivity.handleDecode on the main thread.
 * Scanning then stops; the activity makes a new handler to scan again.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader multiFormatReader;
    private boolean running;

    public CaptureActivityHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        running = true;
        activity.drawViewfinder();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /**
     * Runs on the decode thread. QR codes read in any orientation, so the whole landscape frame
     * is searched as it is.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // 没有找到二维码
        } finally {
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            obtainMessage(DECODE_SUCCEEDED, rawResult.getText()).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                running = false;
                activity.handleDecode((String) message.obj);
                break;
            case DECODE_FAILED:
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    //停止扫描并结束解码线程
    public void quitSynchronously() {
        running = false;
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
