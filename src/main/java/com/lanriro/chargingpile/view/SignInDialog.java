/*
 * Shows a sign-in dialog from the item_signin layout, sized to 85% of the screen width, with three
 * counts, a sign-in number, a city name and the current weather. builder() must be called first,
 * because it looks up every TextView and creates the Dialog. setTitle(), setWeatherUI(),
 * setCancelable() and show() all write to those fields. The setters return this, so the calls can
 * be chained before show().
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

public class SignInDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout dialog_bg;
    private Display display;
    private TextView tv_first, tv_second, tv_third,tv_pm, tv_num, tv_w, tv_du, tv_now_temperature, tv_city;

    public SignInDialog(Context context) {
        this.context = context;
        //获取窗口管理器
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        //获取当前屏幕
        display = windowManager.getDefaultDisplay();
    }

    public SignInDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_signin, null);
        dialog_bg = (LinearLayout) view.findViewById(R.id.dialog_bg);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_third = (TextView) view.findViewById(R.id.tv_third);
        tv_second = (TextView) view.findViewById(R.id.tv_second);
        tv_first = (TextView) view.findViewById(R.id.tv_first);
        tv_now_temperature = (TextView) view.findViewById(R.id.tv_now_temperature);
        tv_du = (TextView) view.findViewById(R.id.tv_du);
        tv_w = (TextView) view.findViewById(R.id.tv_w);
        tv_pm = (TextView) view.findViewById(R.id.tv_pm);
        // The PM text view is hidden as soon as it is found, and nothing in this class makes it
        // visible again.
        tv_pm.setVisibility(View.GONE);
        tv_city= (TextView) view.findViewById(R.id.tv_city);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        dialog_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Each of the three count arguments shows "0" when it is an empty string; a null count throws
     * a NullPointerException from equals(). The city view is made visible whatever cityName holds.
     */
    public SignInDialog setTitle(String thirdInterge,String secondInterge,String firtstInterge,String signNum,String cityName) {
        if (signNum != null && !signNum.equals("")) {
            tv_num.setText(signNum);
        } else {
            tv_num.setText("");
        }
        // This unconditional call sets tv_num's final text, so the number shown is signNum exactly
        // as passed.
        tv_num.setText( signNum);
        if (thirdInterge.equals("")) {
            tv_third.setText("0");
        } else {
            tv_third.setText(thirdInterge);
        }
        if (secondInterge.equals("")) {
            tv_second.setText("0");
        } else {
            tv_second.setText(secondInterge);
        }
        tv_city.setText(cityName);
        tv_city.setVisibility(View.VISIBLE);
        if (firtstInterge.equals("")) {
            tv_first.setText("0");
        } else {
            tv_first.setText(firtstInterge);
        }
        return this;
    }

    public SignInDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SignInDialog setWeatherUI(String tempture, String weather, String windDirction) {
        tv_now_temperature.setText(tempture);
        tv_du.setText("℃");
        // The summary line joins weather and wind direction with a space and appends ℃; for
        // example "Sunny" and "NW" give "Sunny NW ℃".
        tv_w.setText(weather + " " + windDirction + " ℃");
        return this;
    }


    public void show() {
        dialog.show();
    }

    /**
     * Maps a PM value to a level label using the exclusive upper bounds 35, 75, 115, 150 and 250.
     * For example, 80 fails the first two tests and returns the third label, and any value of 250
     * or above returns the last label.
     */
    private String pmLevel(int pm) {
        String leverl = "";
        if (pm < 35)
            return leverl = "优";
        if (pm < 75) {
            return leverl = "良";
        }

        if (pm < 115)
            return leverl = "轻度污染";
        if (pm < 150) {
            return leverl = "中度污染";
        }

        if (pm < 250)
            return leverl = "重度污染";
        else {
            return leverl = "严重污染";
        }
    }

}
