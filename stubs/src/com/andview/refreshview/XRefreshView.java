// Stand-in for XRefreshView (com.huxq17.xrefreshview, not served by any registry): only the members this app calls.
// Hosts one content view. Pulling it down from its top calls onRefresh(true); pulling it up from its bottom calls
// onLoadMore(false) while load-more is enabled and not complete. The content follows the finger (at half speed)
// while pulled. No header or footer is drawn.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    private SimpleXRefreshListener mRefreshViewListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mLoadComplete;
    private boolean mMoveForHorizontal;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownX;
    private float mDownY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mRefreshViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    /** No header is drawn, so there is nothing to keep pinned after a refresh. */
    public void setPinnedTime(int pinnedTime) {
    }

    /** When true, a gesture more horizontal than vertical is left to the content. */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        mMoveForHorizontal = isForHorizontalMove;
    }

    /** True: there is nothing more to load, pulling up no longer calls onLoadMore. */
    public void setLoadComplete(boolean hasComplete) {
        mLoadComplete = hasComplete;
        mLoadingMore = false;
    }

    /** Puts the view into the refreshing state; the caller loads the data itself (the listener is not called). */
    public void startRefresh() {
        mRefreshing = true;
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                if (mEnablePullRefresh && dy > mTouchSlop && !content.canScrollVertically(-1)) {
                    return true;
                }
                if (mEnablePullLoad && !mLoadComplete && dy < -mTouchSlop && !content.canScrollVertically(1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mRefreshViewListener != null
                        && !mRefreshing && !mLoadingMore) {
                    if (mEnablePullRefresh && dy / 2 > mTriggerDistance) {
                        mRefreshing = true;
                        mRefreshViewListener.onRefresh(true);
                    } else if (mEnablePullLoad && !mLoadComplete && -dy / 2 > mTriggerDistance) {
                        mLoadingMore = true;
                        mRefreshViewListener.onLoadMore(false);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public static class SimpleXRefreshListener {

        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
