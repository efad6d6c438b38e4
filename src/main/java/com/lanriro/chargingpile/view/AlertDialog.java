/*
 * Builds a modal dialog in two phases. builder() inflates the layout, hides every part and creates
 * the Dialog. The setters then fill in text and record in the show flags which parts were asked
 * for. show() makes only those parts visible and displays the dialog. All steps share the flags
 * and view fields, so a setter called before builder() hits null views, and a setter called after
 * show() changes text but not visibility until show() runs again.
 */
package com.lanriro.chargingpile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;

/**
 * Wraps a Dialog with a title, a message and up to two buttons. Call builder() first, because
 * every setter and show() use the views it creates. Each setter returns this, so calls chain.
 */
public class AlertDialog {

    private Context context;
    private int layout;
    private Dialog dialog;
    private LinearLayout layout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;
    private Display display;
    /**
     * Show flags are set by the setters and read only by setLayout() when show() runs.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this(context, R.layout.view_alert_dialog);
    }

    /**
     * For a subclass that shows the same views on its own layout.
     */
    protected AlertDialog(Context context, int layout) {
        this.context = context;
        this.layout = layout;
        // The display is kept so builder() can size the dialog to the screen width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates new views and creates a new Dialog, so the setters act only on the views
     * from the latest builder() call. A Dialog from an earlier call is left as it was.
     */
    public AlertDialog builder() {
        // A reused instance starts each builder() call afresh.
        showTitle = false;
        showMsg = false;
        showPosBtn = false;
        showNegBtn = false;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(layout, null);

        // 获取自定义Dialog布局中的控件
        layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
        // Every part starts hidden, and setLayout() reveals only the parts the setters marked.
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        layout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        // Returns this so the setters chain. The background width set just above is 85% of the
        // display width, truncated, e.g. (int)(1080 * 0.85) = 918 px, with the height wrapping the
        // content.
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    /**
     * Works only after builder(), which creates dialog. Passing false keeps the back key from
     * closing the dialog.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The dialog closes after the listener has run; a null listener just closes it.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        setButton(btn_pos, text, "确定", listener);
        return this;
    }

    /**
     * The dialog closes after the listener has run; a null listener just closes it.
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        setButton(btn_neg, text, "取消", listener);
        return this;
    }

    /**
     * An empty text shows defaultText.
     */
    private void setButton(Button button, String text, String defaultText, final View.OnClickListener listener) {
        // Only the empty string falls back to defaultText. A null text is passed to setText as it
        // is.
        if ("".equals(text)) {
            button.setText(defaultText);
        } else {
            button.setText(text);
        }
        // The new click handler replaces any earlier one on this button, so a second call to the
        // same setter wins.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismiss runs even when the listener is null, so either button always closes the
                // dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * Called from show() to turn the flags into visibility. The four button cases exclude each
     * other, and the divider line appears only when both buttons are shown.
     */
    private void setLayout() {
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // Without any button set, a single "确定" closes the dialog.
        if (!showPosBtn && !showNegBtn) {
            // Reached only when neither button setter ran since builder(). It also replaces any
            // click handler set earlier on btn_pos.
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.VISIBLE);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs builder() first. Calling show() again re-applies visibility on the same Dialog.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

}
