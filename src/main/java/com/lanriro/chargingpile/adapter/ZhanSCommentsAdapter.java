/*
 * Binds a list of comment JSON objects to rows that show the author, a date and the comment text.
 * For replies (child "2"), the text is prefixed with 回复 and the replied-to user's name. Tapping a
 * row first checks login, and sends users who are not logged in to LoginActivity. A logged-in user
 * tapping their own comment gets a delete confirmation that posts to the delete-comments endpoint.
 * Tapping anyone else's comment prepares the reply box held in static fields of
 * NewZhanDetailsActivity (mType "1") or SingleCommentActivity (mType "2"). After a delete with
 * rtnCode "01", mode "1" calls NewZhanDetailsActivity.reFreshUi() and mode "2" posts a
 * RankinglistRefreshEvent on the MyOtto bus.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.SingleCommentActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONObject;

public class ZhanSCommentsAdapter extends BaseAdapter {
    /**
     * Never null once the constructor has run, because setData swaps a null list for an empty one.
     * The list is kept as passed, not copied.
     */
    private ArrayList<JSONObject> datas;
    /**
     * Fetched in the constructor and fetched again from mActivity before each showSoftInput call,
     * so a failed first lookup does not block the keyboard later.
     */
    private InputMethodManager imm = null;
    private Context mContext;
    Activity mActivity;
    WeakReference<Activity> weak;
    /**
     * Passed on unchanged to NewZhanDetailsActivity.position when a reply is prepared in mode "1".
     */
    private String mPosition;
    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Selects which screen a tap acts on: "1" for NewZhanDetailsActivity, "2" for
     * SingleCommentActivity. With any other value, a tap by a logged-in user does nothing.
     */
    private String mType;
    public ZhanSCommentsAdapter(ArrayList<JSONObject> datas, Activity activity, Context context, String type, String position) {
        super();
        setData(datas);
        mActivity = activity;
        mContext = context;
        mType = type;
        mPosition= position;
        if (imm == null) {
            try {
                // getSystemService on a null activity throws NullPointerException. It is caught
                // here, and imm stays null.
                imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            } catch (NullPointerException e) {

                e.printStackTrace();
            }
        }
        weak = new WeakReference<Activity>(activity);
    }
    /**
     * Storing an empty list for null keeps getCount at 0 and avoids a NullPointerException on
     * datas.size().
     */
    public void setData(ArrayList<JSONObject> datas) {
            if (datas!=null){
                this.datas = datas;
            }else {
                this.datas = new ArrayList<JSONObject>();
            }
    }
    /**
     * Replaces the backing list and then redraws every visible row. Callers that only mutate the
     * existing list still need notifyDataSetChanged.
     */
    public void changeData(ArrayList<JSONObject> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhanscomments, null);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Covers both a freshly inflated view and a recycled view that never received a tag.
        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_carType_son = (TextView) convertView.findViewById(R.id.tv_carType_son);
            holder.tv_comment_son = (TextView) convertView.findViewById(R.id.tv_comment_son);
            holder.tv_time_son = (TextView) convertView.findViewById(R.id.tv_time_son);
            holder.rl_son =(RelativeLayout) convertView.findViewById(R.id.rl_son);
            holder.divider = convertView.findViewById(R.id.vvvv);
        }
        if(holder != null) {
            convertView.setTag(holder);
        }
        // JSONObject.getString throws on a missing key. A non-numeric addtime throws
        // NumberFormatException. Either failure is caught below, and the row is returned with only
        // the fields set before the failure.
        try {
            final String userid = datas.get(position).getString("userid");
            final String id = datas.get(position).getString("id");
            datas.get(position).getString("zhanid");
            holder.tv_time_son.setText(TimeStamp2Date(datas.get(position).getString("addtime"),"yyyy-MM-dd"));
            final String name = datas.get(position).getString("nickname");
            final String tel = datas.get(position).getString("tel");
            // With a JSON null, getString returns the text "null", so that value is treated like
            // an empty nickname. In both cases the masked phone from Util.handlePhoneComment is
            // shown instead.
            if (name.equals("")||name.equals("null")){
                holder.tv_carType_son.setText(Util.handlePhoneComment(tel));
            }else{
                holder.tv_carType_son.setText(name);
            }
            final String content = datas.get(position).getString("content");
            //评论分类 1评论帖子 2对评论评论
            String child = datas.get(position).getString("child");
            // Any child value other than "1" or "2" leaves tv_comment_son with whatever text this
            // view already had.
            if(child.equals("1")){
                holder.tv_comment_son.setText(content);
            }else if(child.equals("2")){
                String pnickname = datas.get(position).getString("pnickname");
                String ptel = datas.get(position).getString("ptel");
                String nameNew;
                if (pnickname.equals("")||pnickname.equals("null")){
                    nameNew = Util.handlePhoneComment(ptel);
                }else{
                    nameNew = pnickname;
                }
                holder.tv_comment_son.setText("回复"+nameNew+":"+content);
            }
            // The anonymous listener can only capture a final local. The listener is replaced on
            // every bind, so a recycled row acts on the current item's id, userid and name.
            final View finalConvertView = convertView;
            holder.rl_son.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MainApplication.isLogin()) {
                        if(mType.equals("1")){
                            //是自己的评论时可删除
                            if(MainApplication.userId.equals(userid)){
                                AlertDialog alertDialog = new AlertDialog(finalConvertView.getContext());
                                alertDialog.builder().setMsg("是否删除该评论?").setPositiveButton("删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the comment id and phone in the query string and
                                        // the password as a form field. A network failure reaches
                                        // the empty onError, so no toast is shown.
                                        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/delete-comments?id="+id+"&phone=" + MainApplication.userPhone;
                                        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                Log.e("eeee",response);
                                                // Only rtnCode "01" counts as success. Any other
                                                // code, including a missing one, shows the failure
                                                // toast.
                                                String result = JsonUtils.getKeyResult(response, "rtnCode");

                                                if(result.equals("01")){
                                                    Toast.makeText(finalConvertView.getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                                                    NewZhanDetailsActivity.reFreshUi();
                                                }else{
                                                    Toast.makeText(finalConvertView.getContext(),"删除失败",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }else{
                                // Sets reply mode 2 (a comment on a comment) in the activity's
                                // static state before the input box is focused.
                                NewZhanDetailsActivity.commentType = 2;
                                NewZhanDetailsActivity.et_comment.setFocusable(true);
                                NewZhanDetailsActivity.et_comment.setFocusableInTouchMode(true);
                                NewZhanDetailsActivity.et_comment.requestFocus();
                                // Only an empty nickname falls back to the masked phone here, so a
                                // nickname of "null" would appear in the hint as is.
                                if(!name.equals("")){
                                    NewZhanDetailsActivity.et_comment.setHint("回复："+name);
                                }else{
                                    NewZhanDetailsActivity.et_comment.setHint("回复："+Util.handlePhoneComment(tel));
                                }
                                // Hands the target comment's id, author and list position to the
                                // activity through its static fields.
                                NewZhanDetailsActivity.id = id;
                                NewZhanDetailsActivity.userid = userid;
                                NewZhanDetailsActivity.position = mPosition;
                                Log.e("1234==",mPosition);
                                imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(NewZhanDetailsActivity.et_comment, InputMethodManager.SHOW_FORCED);
                                NewZhanDetailsActivity.ll_comment.setVisibility(View.VISIBLE);
                                // The reply panel is shown while tv_submit_comment is hidden, so
                                // only the panel's own controls remain visible.
                                NewZhanDetailsActivity.tv_submit_comment.setVisibility(View.GONE);
                            }

                        }else if(mType.equals("2")){
                        //是自己的评论时可删除
                        if(MainApplication.userId.equals(userid)){
                            AlertDialog alertDialog = new AlertDialog(finalConvertView.getContext());
                            alertDialog.builder().setMsg("是否删除该评论?").setPositiveButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/delete-comments?id="+id+"&phone=" + MainApplication.userPhone;
                                    OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("eeee",response);
                                            String result = JsonUtils.getKeyResult(response, "rtnCode");
                                            if(result.equals("01")){
                                                Toast.makeText(finalConvertView.getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                                                // Notifies subscribers on the MyOtto bus instead of
                                                // calling a static refresh as mode "1" does.
                                                MyOtto.getInstance().post(new RankinglistRefreshEvent());
                                            }else{
                                                Toast.makeText(finalConvertView.getContext(),"删除失败",Toast.LENGTH_SHORT).show();;
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }else{
                            // Same reply preparation as mode "1", but on SingleCommentActivity's
                            // static fields. No commentType or position is set here.
                            SingleCommentActivity.et_commet.setFocusable(true);
                            SingleCommentActivity.et_commet.setFocusableInTouchMode(true);
                            SingleCommentActivity.et_commet.requestFocus();
                            if(!name.equals("")){
                                SingleCommentActivity.et_commet.setHint("回复："+name);
                            }else{
                                SingleCommentActivity.et_commet.setHint("回复："+Util.handlePhoneComment(tel));
                            }
                            SingleCommentActivity.id = id;
                            SingleCommentActivity.userid = userid;
                            imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(SingleCommentActivity.et_commet, InputMethodManager.SHOW_FORCED);
                            SingleCommentActivity.ll_comment.setVisibility(View.VISIBLE);
                        }
                    }

                    }else{
                        // Shows a prompt to log in and then opens LoginActivity from the row's
                        // context.
                        Toast.makeText(finalConvertView.getContext(),"请先登录", Toast.LENGTH_SHORT).show();
                        finalConvertView.getContext().startActivity(new Intent(finalConvertView.getContext(),LoginActivity.class));
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Treats the input as seconds and multiplies by 1000 to get milliseconds. For example,
     * "1500000000" becomes 1500000000000 ms and is formatted with the given pattern in the
     * device's default time zone. Non-numeric input throws NumberFormatException to the caller.
     */
    public  String TimeStamp2Date(String timestampString , String formats ){
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }
    /**
     * Holds the row's child views so they are looked up once per inflated view, not on every bind.
     */
    private class ViewHolder {
        TextView tv_carType_son;
        TextView tv_comment_son;
        TextView tv_time_son;
        RelativeLayout rl_son;
        View divider;
    }
}
