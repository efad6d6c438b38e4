/*
 * Builds a vertical list of newbie tasks in code. onCreateView returns an empty LinearLayout at
 * once, and getData fills it when the server responds. The request sends a time-based DES3 token
 * with the user id and phone in the query and the password in the POST body. When rtnCode is "01",
 * it parses rtnMsg as a JSON array string and inflates one fragment_daily_task row per task,
 * showing the name and either a done label or the score. Tapping a row opens MemberTaskDialog
 * through showDialog.
 */
package com.lanriro.chargingpile.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.view.MemberTaskDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewbieTaskFragment extends Fragment {
    public NewbieTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is created without a layout file and starts with no children; rows are
        // appended only after the network reply.
        LinearLayout linearLayout=new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        getData(linearLayout);

        return linearLayout;
    }

    /**
     * viewGroup is final because the asynchronous callback adds rows to it after this method has
     * returned.
     */
    private void getData(final ViewGroup viewGroup) {
        //获取当前时间
        long hour = System.currentTimeMillis() / 1000;
        // Example: a clock of 9000 s with MainMapActivity.cha at 5 gives a token time of 9000 - 5
        // - 3 = 8992.
        hour = hour - MainMapActivity.cha - 3;//3秒延迟
        String s = String.valueOf(hour);
        String encode = null;
        try {
            // Encryption and URL-encoding share one try, so an exception in either leaves encode
            // null.
            encode = URLEncoder.encode(DES3.encode(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String request_url= MainApplication.url+"/zhannew/basic/web/index.php/member/check-newbie-task?id="+MainApplication.userId
                +"&phone="+MainApplication.userPhone +"&token="+ encode;
        OkHttpUtils.post()
                .url(request_url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e) {

                             }

                             @Override
                             public void onResponse(String response) {
                                 Log.e("~~~!",response);

                                 // Only a non-null "01" code goes on to parsing; any other reply
                                 // adds no rows.
                                 String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                                 if (rtnCode!=null){
                                     if (rtnCode.equals("01")){
                                         try {
                                             JSONObject jsonObject=new JSONObject(response);
                                             String rtnMsg = jsonObject.getString("rtnMsg");
                                             // rtnMsg holds the array as a string, so it is read
                                             // with getString and parsed a second time, not
                                             // fetched with getJSONArray.
                                             JSONArray jsonArray=new JSONArray(rtnMsg);
                                             ArrayList<JSONObject> list=new ArrayList<JSONObject>();
                                             for (int i = 0; i <jsonArray.length(); i++) {
                                                 list.add((JSONObject) jsonArray.opt(i));
                                             }
                                             // Each getString throws JSONException when its key is
                                             // absent, which ends the loop; rows added before that
                                             // point stay on screen.
                                             for (int i = 0; i <list.size(); i++) {
                                                 final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_daily_task, null);
                                                 TextView item_name= (TextView) view.findViewById(R.id.item_name);
                                                 TextView item_integral= (TextView) view.findViewById(R.id.item_integral);
                                                 final String score =((JSONObject)list.get(i)).getString("score");
                                                 final String mission_name = ((JSONObject) list.get(i)).getString("mission_name");
                                                 String isFinish = ((JSONObject) list.get(i)).getString("is_finish");
                                                 final String description = ((JSONObject) list.get(i)).getString("description");
                                                 final String rule = ((JSONObject) list.get(i)).getString("rule");

                                                 // An empty mission name leaves whatever text the row
                                                 // layout already has.
                                                 if (mission_name!=null&&! mission_name.equals("")){
                                                     item_name.setText(mission_name);
                                                 }
                                                 // is_finish "1" shows the done label. Any other
                                                 // non-empty value shows the score when it has one,
                                                 // so is_finish "0" with score "10" shows "10". An
                                                 // empty is_finish leaves the field untouched.
                                                 if (isFinish!=null&&!isFinish.equals("")){
                                                     if (isFinish.equals("1")){
                                                         item_integral.setText("已完成");
                                                     }else {
                                                         if (score!=null && !score.equals("")){
                                                             item_integral.setText(score);
                                                         }
                                                     }

                                                 }
                                                 // The container starts empty and gains one child per
                                                 // pass, so index i equals the current child count
                                                 // and rows keep the array's order.
                                                 viewGroup.addView(view,i);
                                                 // The listener captures this row's final strings, so
                                                 // each row opens its own task's details.
                                                 view.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         showDialog(mission_name,description,rule,score);
                                                     }
                                                 });

                                             }

                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }
                             }
                         }
                );
    }

    /**
     * Passes the task name, description, rule and score string into the dialog builder; the dialog
     * can be dismissed by the user.
     */
    private void showDialog(String title, String content, String rule, String coin) {
        new MemberTaskDialog(getActivity()).builder()
                .setCancelable(true)
                .setTitle(title)
                .setContext( content)
                .setRule( rule)
                .setCoin(coin)
                .show();

    }
}
