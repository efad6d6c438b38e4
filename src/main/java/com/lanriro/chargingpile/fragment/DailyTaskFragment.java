/*
 * Shows a vertical list of tasks fetched from the get-daily-task endpoint with type=2, one
 * inflated row per task. onCreateView returns an empty LinearLayout at once and hands it to
 * getData, whose asynchronous callback fills it when the response arrives. Each row shows the task
 * name and score. Tapping a row opens a MemberTaskDialog, built by showDialog from that task's
 * name, description, rule and score.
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
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.view.MemberTaskDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskFragment extends Fragment {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The container is built in code rather than inflated. It stays empty until the network
        // callback adds rows, so an error or a non-"01" response leaves a blank view.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        getData(linearLayout);


        return linearLayout;
    }


    private void getData(final ViewGroup view) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-daily-task?type=2";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        Log.e("~~~",response);
                        String code=JsonUtils.getKeyResult(response,"rtnCode");
                        // Rows are only added when rtnCode is "01". rtnMsg is then expected to
                        // hold a JSON array encoded as a string, which is parsed a second time.
                        if(code!=null&&code.equals("01")){
                            try {
                                JSONObject dd=new JSONObject(response);
                                String data=dd.getString("rtnMsg");
                                JSONArray jsond=new JSONArray(data);
                                ArrayList<JSONObject> JSONlist=new ArrayList<>();
                                // Copies the array into a list first. Entries are cast to
                                // JSONObject, so each element must be an object.
                                for(int i=0;i<jsond.length();i++){
                                    JSONlist.add((JSONObject) jsond.opt(i));
                                }
                                for(int i=0;i<JSONlist.size();i++){
                                    View v=getLayoutInflater(null).inflate(R.layout.fragment_daily_task,
                                            null);
                                    TextView item_temp=(TextView)v.findViewById(R.id.item_name);
                                    TextView item_integral=(TextView)v.findViewById(R.id.item_integral);
                                    // getString throws JSONException when a key is missing, which
                                    // ends the loop in the catch below. Rows already added for
                                    // earlier tasks stay on screen.
                                    final String score=((JSONObject)JSONlist.get(i)).getString("score");
                                    final String mission_name=((JSONObject)JSONlist.get(i)).getString("mission_name");
                                    final String description=((JSONObject)JSONlist.get(i)).getString("description");
                                    final String rule=((JSONObject)JSONlist.get(i)).getString("rule");
                                    // An empty name or score leaves the text from the row layout
                                    // unchanged.
                                    if(mission_name!=null&&!mission_name.equals("")){
                                        item_temp.setText(mission_name);

                                    }
                                    if(score!=null&&!score.equals("")){
                                        item_integral.setText(score);

                                    }

                                    // Index i always equals the current child count because the
                                    // container starts empty, so rows appear in array order; e.g.
                                    // three tasks land at 0, 1 and 2.
                                    view.addView(v,i);
                                    // The final locals captured here give each row its own task's
                                    // values when clicked.
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showDialog(mission_name,description,rule,score);
                                        }

                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * The context parameter becomes the dialog's body text and score is shown through setCoin;
     * setCancelable(true) lets the user dismiss the dialog.
     */
    private void showDialog(String title,String context,String rule,String score) {
        MemberTaskDialog memberTaskDialog = new MemberTaskDialog(getActivity());
        memberTaskDialog.builder().setCancelable(true)
                .setTitle(title)
                .setContext(context)
                .setRule(rule)
                .setCoin(score)
                .show();
    }
}
