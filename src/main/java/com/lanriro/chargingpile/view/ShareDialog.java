/*
 * Builds and shows a share dialog from the item_share_dialog layout, sized to 85% of the screen
 * width. The constructor only caches the default display. builder() inflates the layout and
 * creates the Dialog, so it must run before setCancelable() or show(), which both use the dialog
 * field. show() wires the close icon to dismiss the dialog and then displays it.
 */
package com.lanriro.chargingpile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanriro.chargingpile.R;

public class ShareDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout dialog_bg;
    private Display display;
    private ImageView dialog_close;


    public ShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept so that builder() can size the dialog from the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public ShareDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_share_dialog, null);
        dialog_close= (ImageView) view.findViewById(R.id.dialog_close);
        dialog_bg = (LinearLayout) view.findViewById(R.id.dialog_bg);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the background gets 85% of the display width with wrap-content
        // height; a 1080 px wide screen gives (int) 918.0 = 918 px.
        dialog.setContentView(view);


        // 调整dialog背景大小
        dialog_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public ShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // The close listener is attached at show time, and any exception from dismiss() is printed
        // rather than propagated.
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


}
