/*
 * Keeps an activity's content fitted to the part of the window the soft keyboard leaves visible.
 * assistActivity attaches a global layout listener to the first child of the content frame. On
 * every layout pass possiblyResizeChildOfContent measures the visible frame and, only when its
 * height has changed since the last pass, sets that child's layout height and asks for a new
 * layout. Call it after setContentView, because getChildAt(0) must already exist.
 */
package com.lanriro.chargingpile.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity adjustResize does not shrink the content when the soft keyboard
 * opens. This resizes the content view to the visible area on every layout change instead.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // The listener holds a reference to the new instance, so the caller need not keep it.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with any visible height always applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // Read once and then changed in place; setting height on this same object and calling
        // requestLayout is what applies the new size.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Counts the keyboard as open only when it hides more than a quarter of the root
            // height. With a root of 1920 and 1100 visible, the gap of 820 exceeds 480, so the
            // height becomes 1100. With 1860 visible, the gap of 60 is smaller, so the full 1920
            // is kept.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recorded only after a change, so later passes at the same visible height return
            // early and the requestLayout above does not trigger itself endlessly.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
