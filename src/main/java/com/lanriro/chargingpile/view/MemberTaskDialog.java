/*
 * Builds and shows a fixed-width modal dialog with title, content, rule and coin texts and a close
 * button, set up through chained calls. The constructor only caches the default display. builder()
 * inflates the layout, finds the views and creates the Dialog, so it must be called before any
 * setter or show(). Each setter returns this, and show() ends the chain by making the close button
 * dismiss the dialog and then displaying it.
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

public class MemberTaskDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout dialog_bg;
    private Display display;
    private TextView dialog_rule, dialog_context, dialog_coin;
    private TextView dialog_title, dialog_close;

    public MemberTaskDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MemberTaskDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_member_dialog, null);

        // 获取自定义Dialog布局中的控件
        dialog_bg = (LinearLayout) view.findViewById(R.id.dialog_bg);
        dialog_rule = (TextView) view.findViewById(R.id.dialog_rule);
        dialog_context = (TextView) view.findViewById(R.id.dialog_context);
        dialog_coin = (TextView) view.findViewById(R.id.dialog_coin);
        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_close = (TextView) view.findViewById(R.id.dialog_close);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The width is 85% of the display width in pixels, so a 720 px screen gives 612, and the
        // height wraps the content.
        dialog.setContentView(view);

        // 调整dialog背景大小
        dialog_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public MemberTaskDialog setTitle(String title) {
        if ("".equals(title)) {
            dialog_title.setVisibility(View.INVISIBLE);
        } else {
            dialog_title.setText(title);
        }
        return this;
    }

    public MemberTaskDialog setContext(String content) {
        // An empty string hides the view but keeps its space (INVISIBLE), as the title and coin
        // setters do. Only the rule setter uses GONE.
        if ("".equals(content)) {
            dialog_context.setVisibility(View.INVISIBLE);
        } else {
            dialog_context.setText(content);
        }
        return this;
    }

    public MemberTaskDialog setRule(String rule) {
        if ("".equals(rule)) {
            dialog_rule.setVisibility(View.GONE);
        } else {
            dialog_rule.setText(rule);
        }
        return this;
    }

    public MemberTaskDialog setCoin(String coin) {
        if ("".equals(coin)) {
            dialog_coin.setVisibility(View.INVISIBLE);
        } else if (coin.equals("阶梯充电币")) {
            dialog_coin.setText("阶梯");
            dialog_coin.setTextSize(20);
        } else {
            dialog_coin.setText(coin);
        }
        return this;
    }

    public MemberTaskDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // The listener is attached when show() runs and only dismisses the dialog. Calling show()
        // again replaces the earlier listener.
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
