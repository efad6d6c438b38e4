package com.lanriro.chargingpile.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * A video player with a cover picture, driven by the calls and callbacks of the GSY players:
 * setUp, startPlayLogic, onVideoPause, onVideoResume, getCurrentState, a progress listener and a
 * VideoAllCallBack. It plays through the platform VideoView. Only one player plays at a time:
 * starting one stops the player that was playing. A player whose window is hidden pauses, and one
 * taken off the screen stops.
 */
public class VideoPlayer extends FrameLayout {

    // 播放状态，与 GSY 播放器的取值相同
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 500;

    private static VideoPlayer sCurrentPlayer;

    private VideoView mVideoView;
    private FrameLayout mThumbContainer;
    private String mUrl;
    private int mCurrentState = CURRENT_STATE_NORMAL;
    private int mPausePosition;
    private int mBufferPercent;
    private GSYVideoProgressListener mProgressListener;
    private VideoAllCallBack mVideoAllCallBack;

    private Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                if (mProgressListener != null) {
                    int duration = mVideoView.getDuration();
                    int position = mVideoView.getCurrentPosition();
                    int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
                    mProgressListener.onProgress(progress, mBufferPercent, position, duration);
                }
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbContainer = new FrameLayout(context);
        addView(mThumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        mBufferPercent = percent;
                    }
                });
                if (mCurrentState != CURRENT_STATE_PREPAREING) {
                    return;
                }
                mCurrentState = CURRENT_STATE_PLAYING;
                mThumbContainer.setVisibility(View.GONE);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl);
                }
                removeCallbacks(mProgressTask);
                post(mProgressTask);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
                removeCallbacks(mProgressTask);
                mThumbContainer.setVisibility(View.VISIBLE);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onAutoComplete(mUrl);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCurrentState = CURRENT_STATE_ERROR;
                removeCallbacks(mProgressTask);
                mThumbContainer.setVisibility(View.VISIBLE);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPlayError(mUrl, what, extra);
                }
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
    }

    /**
     * Sets the video to play. cacheWithPlay and title are kept for the GSY form of the call; the
     * platform player neither caches nor shows a title. Returns true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    /**
     * The view shown over the player until playback starts, and again after it ends.
     */
    public void setThumbImageView(View view) {
        mThumbContainer.removeAllViews();
        mThumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /**
     * 0 normal, 1 preparing, 2 playing, 5 paused, 6 finished, 7 error.
     */
    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Plays the video set by setUp from the start.
     */
    public void startPlayLogic() {
        if (sCurrentPlayer != null && sCurrentPlayer != this) {
            sCurrentPlayer.release();
        }
        sCurrentPlayer = this;
        mCurrentState = CURRENT_STATE_PREPAREING;
        mPausePosition = 0;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl);
        }
        mVideoView.setVideoPath(mUrl);
        mVideoView.start();
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPausePosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
            mCurrentState = CURRENT_STATE_PAUSE;
            removeCallbacks(mProgressTask);
        }
    }

    /**
     * Goes on after onVideoPause; with seek the player first returns to where it paused.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (seek && mPausePosition > 0) {
                mVideoView.seekTo(mPausePosition);
            }
            mVideoView.start();
            mCurrentState = CURRENT_STATE_PLAYING;
            removeCallbacks(mProgressTask);
            post(mProgressTask);
        }
    }

    private void release() {
        removeCallbacks(mProgressTask);
        mVideoView.stopPlayback();
        mCurrentState = CURRENT_STATE_NORMAL;
        mThumbContainer.setVisibility(View.VISIBLE);
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            onVideoPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
