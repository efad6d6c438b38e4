/*
 * Shows one picked picture full screen and lets the user close it or delete it. The "from" extra
 * selects which static selectBitmap array holds the picture: "edit" for ShareTwoEditActivity,
 * "private_zhuang_info" for PrivateZhuangInfoActivity, and anything else ShareTwoActivity. The
 * "selectIndex" extra, 0 by default, picks the slot. Deleting sets that slot to null in the shared
 * array, where any code reading the array will see it.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanriro.chargingpile.R;

public class ShareTwoPictureActivity extends AppCompatActivity {

    private ImageView picture,gallery_icon;
    private TextView gallery_del;
    private int selectIndex;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_two_picture);

        initView();
    }

    private void initView() {
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        from = getIntent().getStringExtra("from");
        picture = (ImageView)findViewById(R.id.picture);
        if ("edit".equals(from)){
            // The chosen slot must hold a non-null entry here, or getBitmap throws.
            picture.setImageBitmap(ShareTwoEditActivity.selectBitmap[selectIndex].getBitmap());
        } else if ("private_zhuang_info".equals(from)){
            picture.setImageBitmap(PrivateZhuangInfoActivity.selectBitmap[selectIndex].getBitmap());
        } else {
            picture.setImageBitmap(ShareTwoActivity.selectBitmap[selectIndex].getBitmap());
        }
        gallery_icon = (ImageView)findViewById(R.id.gallery_icon);
        gallery_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gallery_del = (TextView)findViewById(R.id.gallery_del);
        gallery_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("edit".equals(from)){
                    ShareTwoEditActivity.selectBitmap[selectIndex] = null;
                } else if ("private_zhuang_info".equals(from)){
                    PrivateZhuangInfoActivity.selectBitmap[selectIndex] = null;
                } else {
                    ShareTwoActivity.selectBitmap[selectIndex] = null;
                }
                finish();
            }
        });
    }
}
