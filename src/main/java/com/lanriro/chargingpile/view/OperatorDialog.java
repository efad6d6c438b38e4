/*
 * Shows a fixed-width modal dialog with a grid of operator entries and a button that closes it.
 * The list passed to the constructor is bound to the grid through an OperatorAdapter when
 * builder() runs. builder() must therefore come before setCancelable() and show(), which both use
 * the Dialog it creates.
 */
package com.lanriro.chargingpile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.OperatorAdapter;
import com.lanriro.chargingpile.data.OperatorPicBean;

import java.util.ArrayList;

public class OperatorDialog {
    private Context context;
    /**
     * Passed to the adapter along with the list. The Context above is used for the window service,
     * layout inflation and the Dialog.
     */
    private Activity activity;
    private Dialog dialog;
    private LinearLayout dialog_bg;
    private Display display;
    private GridView gridview;
    private TextView dialog_enter;
    ArrayList<OperatorPicBean> list;
    public OperatorDialog(Context context,Activity activity,ArrayList<OperatorPicBean> list) {
        this.context = context;
        this.activity = activity;
        this.list = list;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public OperatorDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_operator, null);

        // 获取自定义Dialog布局中的控件
        dialog_bg = (LinearLayout) view.findViewById(R.id.dialog_bg);
        dialog_enter = (TextView) view.findViewById(R.id.dialog_enter);
        gridview = (GridView) view.findViewById(R.id.gridview);
        // Each call to builder() makes a new adapter from the list held at that moment.
        OperatorAdapter operatorAdapter = new OperatorAdapter(list,activity);
        gridview.setAdapter(operatorAdapter);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The width becomes 85% of the display width in pixels, so 1080 gives 918, and the height
        // wraps the grid and the button.
        dialog.setContentView(view);

        // 调整dialog背景大小
        dialog_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }



    public OperatorDialog setCancelable(boolean cancel) {
        // A single flag controls both cancelling with the back button and cancelling by touching
        // outside the dialog.
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button only dismisses the dialog and reports nothing back to the caller.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
