/*
 * Builds and shows a fixed-width modal dialog with a title, a condition text, a rule text and a
 * close button, set up through chained calls. The constructor only caches the default display.
 * builder() inflates the layout, finds the views and creates the Dialog, so it must run before any
 * setter or show(), because those fields stay null until then. The setters and setCancelable
 * return this for chaining, and show() ends the chain by wiring the button and displaying the
 * dialog.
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

public class MemberPrivilegeDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout dialog_bg;
    /**
     * Default display, read in builder() to size the dialog to a share of the screen width.
     */
    private Display display;
    private TextView dialog_rule,dialog_condition;
    private TextView dialog_title,dialog_close;

    public MemberPrivilegeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MemberPrivilegeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_member_privilege_dialog, null);

        // 获取自定义Dialog布局中的控件
        dialog_bg = (LinearLayout) view.findViewById(R.id.dialog_bg);
        dialog_rule = (TextView) view.findViewById(R.id.dialog_rule);
        dialog_condition = (TextView) view.findViewById(R.id.dialog_condition);
        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_close = (TextView) view.findViewById(R.id.dialog_close);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The view is attached before its background is resized. The width is 85% of the display
        // width in pixels, so a 1080 px wide screen gives (int) 918.0 = 918, and the height wraps
        // the content.
        dialog.setContentView(view);

        // 调整dialog背景大小
        dialog_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public MemberPrivilegeDialog setTitle(String title){
        // An empty title hides the view with INVISIBLE, which keeps its space so the layout does
        // not shift. Any other value, null included since "".equals(null) is false, goes to
        // setText.
        if ("".equals(title)){
            dialog_title.setVisibility(View.INVISIBLE);
        }else{
            dialog_title.setText(title);
        }
        return this;
    }

    public MemberPrivilegeDialog setCondition(String condition){
        if ("".equals(condition)){
            dialog_condition.setVisibility(View.INVISIBLE);
        }else{
            dialog_condition.setText(condition);
        }
        return this;
    }

    public MemberPrivilegeDialog setRule(String rule){
        if ("".equals(rule)){
            // Unlike the title and the condition, an empty rule uses GONE, so its space collapses
            // as well.
            dialog_rule.setVisibility(View.GONE);
        }else{
            dialog_rule.setText(rule);
        }
        return this;
    }


    public MemberPrivilegeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show(String closeText, View.OnClickListener listener) {
        if (closeText.equals("")){
            dialog_close.setText("我知道了");
            dialog_close.setTextSize(15);
        }else{
            dialog_close.setText(closeText);
            dialog_close.setTextSize(15);
        }
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The caller's listener runs first. If it throws, the exception is printed and
                    // dismiss() is skipped, so the dialog stays open.
                    listener.onClick(v);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
