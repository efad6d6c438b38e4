/*
 * Shows the signed-in user's invitation code and shares an invite page through ShareSDK's Wechat
 * and WechatMoments platforms. init derives the code from the numeric MainApplication.userId and
 * keeps it in shareNo. The two share handlers embed shareNo in the share text and link. Share
 * results come back through the PlatformActionListener callbacks, which do nothing.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 邀请客户
 *
 */
public class ShareNoActivity extends Activity implements PlatformActionListener,View.OnClickListener{

    private ImageView iv_back;
    private TextView iv_wechat,iv_wechatquan,tv_list;
    private Short ACTION_WECHAT = 0x1;
    private TextView tv_shareno;
    /**
     * Stays empty when userId is empty, so shares sent then carry no code.
     */
    private String shareNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_no);
        BarColorUtil.initStatusBarColor(this);
        init();
    }

    private void init() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_list = (TextView)findViewById(R.id.tv_list);
        tv_list.setOnClickListener(this);
        iv_wechat = (TextView)findViewById(R.id.iv_wechat);
        iv_wechat.setOnClickListener(this);
        iv_wechatquan = (TextView)findViewById(R.id.iv_wechatquan);
        iv_wechatquan.setOnClickListener(this);
        tv_shareno = (TextView)findViewById(R.id.tv_shareno);
        Log.d("iiiiii", MainApplication.userId);
        // An empty userId skips code generation; a non-numeric userId makes parseInt throw and
        // stops init here.
        if(!MainApplication.userId.equals("")){
            getShareNo(Integer.parseInt(MainApplication.userId));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_list:
                Intent intent = new Intent(getApplication(),YaoQingListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_wechat:
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("充电桩APP邀请码,注册输入即送50元充电币!");
                sp.setText("下载注册充电桩APP,输入我的邀请码"+shareNo+",咱俩都能各得50充电币哦！快点我");
                sp.setImageUrl(MainApplication.url+"/zhannew/uploadfile/icon626.png");
                sp.setUrl("http://www.chargeapp.example/app/share.html?yqm="+shareNo);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.setPlatformActionListener(this);
                weixin.share(sp);
                break;
            // The Moments share sets only the title, link and image, with no body text.
            case R.id.iv_wechatquan:
                Platform.ShareParams sp1 = new Platform.ShareParams();
                sp1.setTitle("充电桩APP邀请码,注册输入即送50元充电币!");
                sp1.setUrl("http://www.chargeapp.example/app/share.html?yqm="+shareNo);
                sp1.setImageUrl(MainApplication.url+"/zhannew/uploadfile/icon626.png");
                sp1.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin1 = ShareSDK.getPlatform(WechatMoments.NAME);
                weixin1.setPlatformActionListener(this);
                weixin1.share(sp1);
                break;
        }
    }
    /**
     * Writes sum in base 26, with A standing for 0 through Z for 25, least significant digit
     * first. For example, 27 gives mo 1 ('B') with sus 1, then mo 1 again, giving "BB"; 28 gives
     * "CB". Zero or a negative value skips the loop and yields an empty code.
     */
    private void getShareNo(int sum){
        StringBuilder result = new StringBuilder();
        int sus = sum; // 商
        char[] letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
                'X', 'Y', 'Z'};

        int i = 1;
        while(sus>0){ // 判断 商 如果等于0就结束

            System.out.println();
            int mo = sus % 26; // 求余数
            sus = sus / 26; // 求商

            System.err.println("第" + i + "次循环, 商sus=   " + sus + "  模 mo=  "+mo);

            result.append(letters[mo]);
            i++;
        }


        System.err.println(result.toString());
        tv_shareno.setText(result.toString());
        // The displayed code and the code used in shares are the same string.
        shareNo = result.toString();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
