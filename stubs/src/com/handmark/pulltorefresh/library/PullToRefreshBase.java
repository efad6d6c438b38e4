// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by any registry): only the members this app calls.
// Hosts the refreshable view. Pulling it down from its top calls onPullDownToRefresh, pulling it up from its bottom
// calls onPullUpToRefresh; the view follows the finger (at half speed) while pulled. Both directions are enabled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    T mRefreshableView;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 70 * getResources().getDisplayMetrics().density;
        // The attributes reach only the refreshable view. Android-PullToRefresh also reads its own
        // ptr attributes from them, such as the mode, which here is always both directions.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -mTouchSlop && !mRefreshableView.canScrollVertically(1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // No loading header or footer is shown while pulling, whereas the library draws
                // one with a label and an indicator.
                mRefreshableView.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRefreshableView.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnRefreshListener2 != null && !mRefreshing) {
                    if (dy / 2 > mTriggerDistance) {
                        mRefreshing = true;
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    } else if (-dy / 2 > mTriggerDistance) {
                        mRefreshing = true;
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {

        void onLastItemVisible();
    }
}
