// Stand-in for MaterialRefreshLayout (com.cjj:materialrefeshlayout, not served by any registry): only the members this app calls.
// Hosts one content view. Pulling it down from its top starts a refresh; pulling it up from its bottom starts a
// load-more when that is enabled. The content follows the finger (at half speed) while pulled.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener refreshListener;
    private boolean loadMore = true;
    private boolean refreshing;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 70 * getResources().getDisplayMetrics().density;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        finish();
    }

    public void finishRefreshLoadMore() {
        finish();
    }

    private void finish() {
        refreshing = false;
        if (refreshListener != null) {
            refreshListener.onfinish();
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    return true;
                }
                if (loadMore && dy < -touchSlop && !content.canScrollVertically(1)) {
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
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // No header or footer is drawn while pulling. Only the content moves, whereas
                // MaterialRefreshLayout shows its own animated refresh header and load-more
                // footer.
                content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshListener != null && !refreshing) {
                    if (dy / 2 > triggerDistance) {
                        refreshing = true;
                        refreshListener.onRefresh(this);
                    } else if (loadMore && -dy / 2 > triggerDistance) {
                        refreshing = true;
                        refreshListener.onRefreshLoadMore(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
