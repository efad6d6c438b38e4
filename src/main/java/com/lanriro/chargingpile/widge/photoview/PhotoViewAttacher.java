/*
 * Drives an ImageView in MATRIX scale type from touch input. update builds mBaseMatrix, which fits
 * the picture to the view, and clears mSuppMatrix, which holds the user's zoom and pan. Every
 * change goes to mSuppMatrix and then through applyMatrix, which clamps it with checkMatrixBounds
 * and hands base followed by supp to the view. onTouch feeds each event to the tap and scale
 * detectors and tracks drags itself; drags move the matrix through onDrag and can end in a
 * FlingRunnable posted on the view. Layout changes and new pictures call update again.
 */
package com.lanriro.chargingpile.widge.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.lanriro.chargingpile.view.OnGestureListener;

/**
 * Zoom and pan for an ImageView. The picture first fits the view (centred); pinching scales it
 * between 1x and 3x around the fingers, a double tap toggles 1x and 2x, and while zoomed it can
 * be dragged and flung but never past its edges. A drag that reaches an edge is handed to the
 * parent (e.g. a ViewPager) so paging still works. Single taps go to OnPhotoTapListener when on
 * the picture, else to OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

    /**
     * Scales are relative to the fitted picture, as they are read from mSuppMatrix alone.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array for getScale, reused so no array is allocated on each call.
     */
    private final float[] mMatrixValues = new float[9];

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private float mLastTouchX, mLastTouchY;
    private boolean mIsDragging;
    /**
     * The running fling, kept so a new touch can stop it.
     */
    private FlingRunnable mCurrentFlingRunnable;

    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // A new attacher on a PhotoView takes over from the one the view made for itself.
        if (imageView instanceof PhotoView) {
            PhotoView photoView = (PhotoView) imageView;
            if (photoView.attacher != null) {
                // The old attacher stops reacting to layout. setOnTouchListener below replaces its
                // touch listener, since a view holds only one.
                imageView.removeOnLayoutChangeListener(photoView.attacher);
            }
            photoView.attacher = this;
        }
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);
        // MATRIX is needed for setImageMatrix to take effect.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        ViewConfiguration configuration = ViewConfiguration.get(imageView.getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Such a factor would carry into the matrix and every later scale, so the step is
                // ignored.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                PhotoViewAttacher.this.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mTapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF displayRect = getDisplayRect();
                // Example: a 400-wide picture with its left edge at 50, tapped at x 150, reports
                // 0.25.
                if (mPhotoTapListener != null && displayRect != null && displayRect.contains(e.getX(), e.getY())) {
                    // The tap as a fraction of the picture's width and height.
                    float xResult = (e.getX() - displayRect.left) / displayRect.width();
                    float yResult = (e.getY() - displayRect.top) / displayRect.height();
                    mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
                    return true;
                }
                // Taps outside the picture, or taps with no photo listener set, fall back to the
                // view listener.
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: at 1.5x the target is 2, so onScale gets 2 / 1.5 ≈ 1.33 around the tap.
                // At 2x or more it returns to 1x.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                PhotoViewAttacher.this.onScale(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
        update();
    }

    /**
     * A tap on the picture; x and y are fractions (0..1) of the picture's width and height.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * A tap on the view outside the picture, in view pixels.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * Fits the current picture to the view again and drops any zoom.
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        // Padding is subtracted so the fit uses the content area.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // Before layout, or without a picture of usable size, the base stays identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // Example: a 1000 x 500 picture in a 500 x 500 view is scaled by 0.5 to 500 x 250 and
            // later centred 125 down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Resetting supp drops zoom and pan, so a relayout also returns the picture to its fitted
        // state.
        mSuppMatrix.reset();
        applyMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits, since update throws away the user's zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Supp only receives uniform scales and translations, so its x scale is the zoom factor.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Base is applied first, then the user's zoom and pan in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the picture's own bounds to where it is drawn in the view; each call reuses and
        // returns the same rect.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the picture inside the view: centred on an axis where it is smaller than the view,
     * otherwise with no gap at either edge.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        float deltaX = 0, deltaY = 0;
        if (rect.height() <= viewHeight) {
            // Example: a 250-high picture in a 500-high view with top 125 needs (500 - 250) / 2 -
            // 125 = 0.
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // Example: at 2x a 1000-wide picture with its left edge at 50 gets deltaX -50, closing
            // the gap.
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private void applyMatrix() {
        // Clamping before publishing keeps every drag, scale and fling step within the bounds
        // rule.
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
        // At an edge, a further drag that way belongs to the parent.
        RectF rect = getDisplayRect();
        ViewParent parent = mImageView.getParent();
        if (rect != null && parent != null) {
            // After the clamp, an edge at the view border (1px tolerance) can't move further in
            // the direction the finger pushes; for example, the left edge during a rightward drag.
            boolean atLeft = rect.left >= -1 && dx > 0;
            boolean atRight = rect.right <= mImageView.getWidth() + 1 && dx < 0;
            if ((atLeft || atRight) && Math.abs(dx) > Math.abs(dy)) {
                // Letting the parent intercept again passes the rest of the gesture to it, for
                // example to change page.
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Example: at 2.8x a factor of 1.2 would give 3.36, which is clamped to 3, so supp is
        // scaled by 3 / 2.8 ≈ 1.07 around the focus point.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        float factor = target / scale;
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Velocities arrive negated from onTouch because the scroller works in scroll offsets,
        // which grow as the picture moves left or up.
        mCurrentFlingRunnable = new FlingRunnable();
        mCurrentFlingRunnable.fling((int) velocityX, (int) velocityY);
        mImageView.post(mCurrentFlingRunnable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a picture the event isn't consumed, so the view and its parent handle it.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event, before the drag tracking below.
        mTapDetector.onTouchEvent(ev);
        mScaleDetector.onTouchEvent(ev);
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The picture takes the gesture until a drag reaches an edge.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops a moving picture where it is.
                if (mCurrentFlingRunnable != null) {
                    mCurrentFlingRunnable.cancel();
                    mCurrentFlingRunnable = null;
                }
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Another finger changes the reference point; start the drag afresh from it.
                int index = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0 ? 1 : 0;
                mLastTouchX = ev.getX(index);
                mLastTouchY = ev.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch the last point just follows the finger, so the drag resumes
                // without a jump when the pinch ends.
                if (mScaleDetector.isInProgress()) {
                    mLastTouchX = ev.getX();
                    mLastTouchY = ev.getY();
                    break;
                }
                float dx = ev.getX() - mLastTouchX;
                float dy = ev.getY() - mLastTouchY;
                if (!mIsDragging) {
                    // Until the slop is passed, the last point is not updated, so the distance
                    // counts from the down point. For example, with a slop of 8, a move of (3, 4)
                    // is 5, and no drag starts.
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    onDrag(dx, dy);
                    mLastTouchX = ev.getX();
                    mLastTouchY = ev.getY();
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // 1000 gives pixels per second, the unit of the minimum fling velocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vX = mVelocityTracker.getXVelocity();
                    float vY = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                        // A slow release ends without a fling.
                        onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel recycle the tracker, and the next down obtains a new one.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mIsDragging = false;
                break;
            default:
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Moves a zoomed picture on after a fling until the scroller stops or reaches an edge.
     */
    private class FlingRunnable implements Runnable {

        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        private int mCurrentX, mCurrentY;

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            // Offsets are measured from the picture's left and top edges. For example, left -200
            // on a 1000-wide picture in a 500-wide view gives a start of 200 and a range of 0 to
            // 500.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            mCurrentX = startX;
            mCurrentY = startY;
            // A picture that fits the view on both axes has no range, so no fling is started.
            if (maxX != 0 || maxY != 0) {
                mScroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
            }
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            // cancel finishes the scroller, so a run still in the queue stops here.
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // The picture moves opposite to the offset change: an offset that grows by 10
                // moves the picture 10 to the left.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                applyMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                // Reposts itself each frame until the scroller stops; applyMatrix keeps each step
                // within bounds.
                mImageView.postOnAnimation(this);
            }
        }
    }
}
