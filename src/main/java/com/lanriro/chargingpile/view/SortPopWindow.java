/*
 * Wraps an inflated layout with two text items in a PopupWindow that drops below an anchor. setUi
 * colours the item for the current order. showPopupWindow attaches the caller's click listener to
 * both items and then shows or hides the window. The caller has to compare the clicked view with
 * tv_1 and tv_2 itself.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriro.chargingpile.R;

/**
 * A drop-down with the two answer orders, by likes (tv_1) and by time (tv_2). The caller marks the
 * current order through setUi and handles taps through showPopupWindow.
 */
public class SortPopWindow extends PopupWindow {
    private View conentView;
    private Context context;
    private TextView tv1, tv2;

    public SortPopWindow(final Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the window's size comes only from the setWidth and
        // setHeight calls below.
        conentView = inflater.inflate(R.layout.view_sort_pop_window, null);
        tv1 = (TextView) conentView.findViewById(R.id.tv_1);
        tv2 = (TextView) conentView.findViewById(R.id.tv_2);

        // Screen width in pixels; the popup is half of it less 120px, e.g. 420px on a 1080px
        // screen.
        int w = context.getResources().getDisplayMetrics().widthPixels;
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w / 2 - 120);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // A tap outside closes the popup; that needs a background drawable, hence the transparent one.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * "agree" highlights the likes order; any other value highlights the time order.
     */
    public void setUi(String sortType) {
        // The constant comes first, so a null sortType highlights the time order instead of
        // throwing.
        if ("agree".equals(sortType)) {
            tv1.setTextColor(context.getResources().getColor(R.color.lvse));
            tv2.setTextColor(context.getResources().getColor(R.color.ui_68));
        } else {
            tv1.setTextColor(context.getResources().getColor(R.color.ui_68));
            tv2.setTextColor(context.getResources().getColor(R.color.lvse));
        }
    }

    /**
     * Acts as a toggle: a call while the popup is showing dismisses it instead. Both items share
     * one listener, which tells them apart by the view passed in.
     */
    public void showPopupWindow(final View parent, final View.OnClickListener onClickListener) {
        // Listeners are set anew on each call, so the latest caller's listener handles taps.
        tv1.setOnClickListener(onClickListener);
        tv2.setOnClickListener(onClickListener);
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout-param width, e.g. 100px for a 200px anchor;
            // -5 pulls the popup 5px up over it.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, -5);
        } else {
            this.dismiss();
        }
    }

}
