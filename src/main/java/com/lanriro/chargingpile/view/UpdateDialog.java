/*
 * Builds a fixed-width modal dialog with a hidden message line and a progress bar capped at 100,
 * then lets callers push text and progress into it while it is open. The constructor only captures
 * the default display; builder() inflates the views and creates the Dialog, so it must run before
 * any other method. setMsg records that a message was given, and show() uses that flag to reveal
 * the message line just before displaying.
 */
package com.lanriro.chargingpile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

public class UpdateDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout layout_bg;
    private TextView txt_msg;
    private QMUIProgressBar qmuiProgressBar;
    private Display display;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public UpdateDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public UpdateDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);

        // 获取自定义Dialog布局中的控件
        layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        // Hidden by default; it becomes visible only in show() when setMsg was called earlier, so
        // updateMsg on its own never reveals it.
        txt_msg.setVisibility(View.GONE);
        qmuiProgressBar = (QMUIProgressBar) view.findViewById(R.id.qMUIProgressBar);
        // With a maximum of 100, values passed to updateProgress read as percentages, e.g. 42
        // fills 42% of the bar.
        qmuiProgressBar.setMaxValue(100);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        layout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }


    public UpdateDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public UpdateDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    private void setLayout() {

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }


    }

    public void show() {
        setLayout();
        dialog.show();
    }

    public void updateMsg(String txt) {
        txt_msg.setText(txt);
    }

    public void updateProgress(int x) {
        qmuiProgressBar.setProgress(x);
    }

}
