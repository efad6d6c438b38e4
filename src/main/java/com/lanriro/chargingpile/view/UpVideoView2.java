/*
 * Extends the platform VideoView so callers written against the IMediaPlayer listener types can
 * use it. Each listener is wrapped in a MediaPlayer listener that hands over an IMediaPlayer view
 * of the player. setAspectRatio picks between the VideoView's own proportional measuring and
 * filling every pixel the parent offers. It asks for a new layout so the choice takes effect.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A VideoView that takes the player listeners in their IMediaPlayer form and can either fit the
 * video inside the view (aspect ratio 0) or fill the whole view (1).
 */
public class UpVideoView2 extends VideoView {

    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_MATCH_PARENT = 1;

    private int mAspectRatio = AR_ASPECT_FIT_PARENT;

    public UpVideoView2(Context context) {
        super(context);
    }

    public UpVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener listener) {
        // The MediaPlayer is wrapped afresh on every callback. A null listener still installs a
        // wrapper, which then does nothing.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared(wrap(mp));
                }
            }
        });
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(wrap(mp));
                }
            }
        });
    }

    /**
     * AR_ASPECT_FIT_PARENT (0) keeps the video's proportions inside the view; AR_MATCH_PARENT (1)
     * stretches it over the whole view.
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio == AR_MATCH_PARENT) {
            // getDefaultSize with 0 takes the size the parent offers for AT_MOST or EXACTLY specs,
            // and 0 only when the spec is UNSPECIFIED, so the video is stretched over the offered
            // box.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Stops playback and frees the player; the view can play again after a new setVideoPath.
     */
    public void release(boolean clearTargetState) {
        stopPlayback();
    }

    private static IMediaPlayer wrap(final MediaPlayer mp) {
        // Forwards the video size and looping to the given MediaPlayer; nothing else is reached
        // through this adapter.
        return new IMediaPlayer() {
            @Override
            public int getVideoWidth() {
                return mp.getVideoWidth();
            }

            @Override
            public int getVideoHeight() {
                return mp.getVideoHeight();
            }

            @Override
            public void setLooping(boolean looping) {
                mp.setLooping(looping);
            }
        };
    }
}
