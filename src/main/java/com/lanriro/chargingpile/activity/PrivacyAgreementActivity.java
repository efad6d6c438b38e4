/*
 * Gates app entry on the privacy agreement. If ProfileManager reports it was already accepted, the
 * screen forwards straight to WelcomeActivity and finishes. Otherwise it shows the agreement
 * sentence with a tappable title that opens the full terms in MyWebViewActivity, an agree button
 * that continues to WelcomeActivity, and an exit button that kills the process.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;

public class PrivacyAgreementActivity extends Activity{

    private TextView agree_enter_text_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        BarColorUtil.initStatusBarColor(this);
        boolean agreement = ProfileManager.getInstance().getPrivacyAgreement(this);
        // finish() after starting WelcomeActivity removes this screen from the back stack, so Back
        // from the welcome screen does not return here.
        if (agreement) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            initView();
        }
    }

    private void initView() {

        agree_enter_text_view = (TextView) findViewById(R.id.agree_enter_text_view);
        //定义一个点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
                intent.putExtra("url", "http://portal.example/pc/agreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#39C663"));
                ds.setUnderlineText(false); // 去掉下划线
                ds.setFakeBoldText(true); // 设置字体加粗
            }
        };
        // Span offsets count UTF-16 chars. 3–10 covers 「同意并进入」, which is bolded. 23–40 covers the
        // whole 《…》 title including both brackets, which becomes the green, bold, non-underlined
        // link. Editing the sentence means recomputing both ranges.
        SpannableString spannableString = new SpannableString(
                "你选择「同意并进入」即表示充分阅读、理解并接受《充电桩APP用户协议和隐私政策》的全部内容");
        spannableString.setSpan(clickableSpan, 23, 40,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, 10,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        agree_enter_text_view.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpan would still render, but taps on it would
        // not reach onClick.
        agree_enter_text_view.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnAgreement = findViewById(R.id.agreement_btn);
        btnAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PrivacyAgreementActivity.this, WelcomeActivity.class));
                finish();
            }
        });

        Button exitBtn = findViewById(R.id.exit_btn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kills the whole process at once instead of finishing the activity, so no further
                // lifecycle callbacks run.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }
}
