/*
 * Drop-down popup listing three sort options, anchored under a given view. The constructor
 * inflates the topic_sort_popup_dialog layout and sets the popup's size, focus, background and
 * animation. setUi() colours the chosen option. showPopupWindow() sends clicks on any of the three
 * options to one caller-supplied listener and toggles the popup open or closed. The popup and its
 * three TextViews are shared between these calls.
 */
package com.lanriro.chargingpile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriro.chargingpile.R;

public class SortTopicPopWindow extends PopupWindow {
    private View conentView;
    private Activity context;
    private TextView tv1, tv2, tv3;

    public SortTopicPopWindow(final Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.topic_sort_popup_dialog, null);
        tv1 = (TextView) conentView.findViewById(R.id.tv_1);
        tv2 = (TextView) conentView.findViewById(R.id.tv_2);
        tv3 = (TextView) conentView.findViewById(R.id.tv_3);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // The width is half the screen width minus 120 px, so a 1080 px wide screen gives 420; the
        // height wraps the content.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w / 2 - 120);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Together with the non-null background set below, focusable and outside-touchable let a
        // touch outside the popup dismiss it. The drawable is fully transparent (colour 0), so the
        // layout's own background shows through.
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
     * Option 1 or 2 highlights tv1 or tv2 with lvse; any other value, including 0, 3 or a negative
     * number, highlights tv3. The other two options get the ui_68 colour.
     */
    public void setUi(int position) {
        if (position == 1) {
            tv1.setTextColor(context.getResources().getColor(R.color.lvse));
            tv2.setTextColor(context.getResources().getColor(R.color.ui_68));
            tv3.setTextColor(context.getResources().getColor(R.color.ui_68));
        } else if (position == 2) {
            tv1.setTextColor(context.getResources().getColor(R.color.ui_68));
            tv2.setTextColor(context.getResources().getColor(R.color.lvse));
            tv3.setTextColor(context.getResources().getColor(R.color.ui_68));
        } else {
            tv1.setTextColor(context.getResources().getColor(R.color.ui_68));
            tv2.setTextColor(context.getResources().getColor(R.color.ui_68));
            tv3.setTextColor(context.getResources().getColor(R.color.lvse));
        }
    }

    /**
     * The handlers are reattached on every call. Each one passes the clicked view to
     * onClickListener so the caller can tell the options apart, and exceptions from it are
     * printed. These handlers do not dismiss the popup themselves.
     */
    public void showPopupWindow(final View parent, final View.OnClickListener onClickListener) {
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickListener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickListener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickListener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Calling again while the popup is shown closes it instead of reopening it. The x offset
        // is half the parent's layout-param width: a fixed 200 px width gives 100, MATCH_PARENT
        // (-1) gives 0 and WRAP_CONTENT (-2) gives -1. The popup is also shifted up 5 px.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2,
                    -5);
        } else {
            this.dismiss();
        }

    }


}
