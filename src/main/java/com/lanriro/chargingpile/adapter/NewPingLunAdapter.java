/*
 * Shows top-level comments as ListView rows, one JSONObject per row. getView reuses or inflates a
 * row and caches its subviews in a ViewHolder kept as the view tag. It then reads keys from that
 * row's object to fill the name, avatar, level badge, tag chips, star grade, highlighted text,
 * date and station name. Replies in the row's "childs" array go into a nested ListView through
 * NewSonPingLunAdapter, which receives the same Activity. A tap on the comment area or on a reply
 * first checks with the server that the comment still exists, and only then opens
 * SingleCommentActivity; a tap on the station name opens NewZhanDetailsActivity.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.ImagePagerActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.SingleCommentActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPingLunAdapter extends BaseAdapter {

    /**
     * Backing list of comment objects. setData never leaves it null, so getCount returns 0 for a
     * missing list rather than throwing.
     */
    private ArrayList<JSONObject> datas;
    private InputMethodManager imm;
    private String zhan_id;
    WeakReference<Activity>weak;
    /**
     * Handed to every NewSonPingLunAdapter created in getView for rows that have replies.
     */
    Activity mActivity;

    private String name0;
    private String name1;
    /**
     * Reassigned with the current row's split tags on each bind. Each TagAdapter keeps the array
     * it was given when built, so a later reassignment does not change chips that are already
     * bound.
     */
    private String[] stringArr;

    /**
     * The list goes through setData so that null becomes an empty list. The input method manager
     * comes from the application context, not the Activity.
     */
    public NewPingLunAdapter(ArrayList<JSONObject> datas,Activity mActivity) {
        setData(datas);
        this.mActivity = mActivity;
        imm = (InputMethodManager) MainApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        weak = new WeakReference<Activity>(mActivity);

    }

    /**
     * Swaps the list without notifying the ListView. Once the adapter is attached, use changeData
     * so the rows redraw.
     */
    public void setData(ArrayList<JSONObject> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<JSONObject>();
        }
    }

    /**
     * Replaces the list and then calls notifyDataSetChanged, which makes the ListView call getView
     * again for visible rows.
     */
    public void changeData(ArrayList<JSONObject> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row carries its holder in the tag; a fresh inflation has none, so it falls
        // through to the lookup below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_newpinglun, null);
        }
        // The findViewById lookups run only once per inflated row; later binds of that view reuse
        // the cached references.
        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tv_parentName = (TextView) convertView.findViewById(R.id.tv_parentName);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.ll_pinglun = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);
            holder.iv_havemessage = (ImageView) convertView.findViewById(R.id.iv_havemessage);
            holder.iv_level_img = (ImageView) convertView.findViewById(R.id.iv_level_img);
            holder.web_content = (ListView) convertView.findViewById(R.id.web_content);
            holder.rl_grade = (RelativeLayout) convertView.findViewById(R.id.rl_grade);
            holder.iv_grade = (ImageView) convertView.findViewById(R.id.iv_grade);
            holder.iv_commentPic = (ImageView) convertView.findViewById(R.id.iv_commentPic);
            holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.mFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout_activity);

        }
        // The tag is written on every bind, so a recycled view always carries the holder used
        // here.
        if (holder != null) {
            if (convertView != null) {
                convertView.setTag(holder);
            }
        }
        try {
            String url = null;
            // thumUrl is loaded into the small preview, while fileUrl is the full image handed to
            // the viewer on tap. Both are paths relative to the upload folder under
            // MainApplication.url.
            String thumUrl=datas.get(position).getString("thumUrl");
            String fileUrl=datas.get(position).getString("fileUrl");
            // An empty thumUrl hides the picture. GONE must be set here because a recycled row may
            // have shown an image for an earlier comment.
            if(!thumUrl.equals("")){
                holder.iv_commentPic.setVisibility(View.VISIBLE);
                url = "/zhannew/uploadfile/"+fileUrl;
                Picasso.with(MainApplication.context)
                        .load(MainApplication.url + "/zhannew/uploadfile/"+thumUrl)
                        .placeholder(R.drawable.icon_face2_0)
                        .error(R.drawable.icon_face2_0)
                        .into(holder.iv_commentPic);

                // The viewer takes an array of URLs and a start index; here it gets a single URL
                // and index 0.
                final String[] imageUrls = new String[1];
                imageUrls[0] = MainApplication.url + url;
                // Copied into a final local because the anonymous listener cannot capture the
                // reassigned parameter.
                final View finalConvertView = convertView;
                holder.iv_commentPic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(finalConvertView.getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", imageUrls);
                        intent.putExtra("image_index", 0);
                        finalConvertView.getContext().startActivity(intent);

                    }
                });
            }else{
                holder.iv_commentPic.setVisibility(View.GONE);
            }
            String title = datas.get(position).getString("title");//头像等级
            // "" and "V0" hide the badge, and V1 to V5 each pick their own drawable. Any other
            // value leaves the badge as the recycled row last set it.
            if (title!=null){
                if (title.equals("")) {
                    holder.iv_level_img.setVisibility(View.GONE);
                }else if (title.equals("V0")) {
                    holder.iv_level_img.setVisibility(View.GONE);
                }else if (title.equals("V1")){
                    holder.iv_level_img.setVisibility(View.VISIBLE);
                    holder.iv_level_img.setImageResource(R.drawable.icon_qingtong);
                }else if (title.equals("V2")){
                    holder.iv_level_img.setVisibility(View.VISIBLE);
                    holder.iv_level_img.setImageResource(R.drawable.icon_baiyin);
                }else if (title.equals("V3")){
                    holder.iv_level_img.setVisibility(View.VISIBLE);
                    holder.iv_level_img.setImageResource(R.drawable.icon_huangjin);
                }else if (title.equals("V4")){
                    holder.iv_level_img.setVisibility(View.VISIBLE);
                    holder.iv_level_img.setImageResource(R.drawable.icon_bojin);
                }else if (title.equals("V5")){
                    holder.iv_level_img.setVisibility(View.VISIBLE);
                    holder.iv_level_img.setImageResource(R.drawable.icon_zuanshi);
                }
            }

            String tel = datas.get(position).getString("tel");
            // Both an empty string and the literal text "null" count as no nickname. For a JSON
            // null, org.json's getString gives the text "null". In that case the name shown is
            // built from tel by Util.handlePhoneComment.
            if (datas.get(position).getString("nickname").equals("")
                    || datas.get(position).getString("nickname").equals("null")){
                holder.tv_userName.setText(Util.handlePhoneComment(tel));
            }else{
                holder.tv_userName.setText(datas.get(position).getString("nickname"));
            }

            String tag = datas.get(position).getString("tag");
            Log.e("tag===",tag);
            // Tags arrive as one comma-separated string, e.g. "fast,cheap" becomes two chips; an
            // empty string hides the chip area.
            if (tag.equals("")){
                holder.mFlowLayout.setVisibility(View.GONE);
            }else{
                holder.mFlowLayout.setVisibility(View.VISIBLE);
                final LayoutInflater mInflater = LayoutInflater.from(convertView.getContext());
                stringArr = tag.split(",");
                // Turning off click and enable makes the chips display-only.
                holder.mFlowLayout.setClickable(false);
                holder.mFlowLayout.setEnabled(false);
                final ViewHolder finalHolder = holder;
                holder.mFlowLayout.setAdapter(new TagAdapter<String>(stringArr) {
                    @Override
                    public View getView(FlowLayout parent, int position, String str) {
                        TextView tv = (TextView) mInflater.inflate(
                                R.layout.tv1, finalHolder.mFlowLayout, false);
                        tv.setText(str);
                        return tv;
                    }
                });
            }

            // Taps on the comment body send a GET to check-comment with this row's id. The screen
            // opens only if the response's rtnCode is "01"; any other code shows a short toast.
            holder.ll_pinglun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            String url = null;
                            try {
                                url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/check-comment?id=" + datas.get(position).getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    if (JsonUtils.getKeyResult(response, "rtnCode").equals("01")) {
                                        Intent intent = null;
                                        intent = new Intent(v.getContext(), SingleCommentActivity.class);
                                        try {
                                            // An ancestorid of "0" marks the row as a thread root,
                                            // so its own id is sent; otherwise the ancestor's id
                                            // is sent. For example, id 42 with ancestorid 0 sends
                                            // "42", and id 42 with ancestorid 7 sends "7", so the
                                            // detail screen always opens at the root comment.
                                            if (datas.get(position).getString("ancestorid").equals("0")) {
                                                intent.putExtra("id", datas.get(position).getString("id"));
                                            } else {
                                                intent.putExtra("id", datas.get(position).getString("ancestorid"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        v.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(MainApplication.context, "该主评论已删除", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });

            // Tapping any reply in the nested list uses the outer row's position, not position1,
            // so every reply opens the same parent thread. The check then runs exactly as for the
            // comment body above.
            holder.web_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position1, long id) {
                            String url = null;
                            try {
                                url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/check-comment?id=" + datas.get(position).getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    if (JsonUtils.getKeyResult(response, "rtnCode").equals("01")) {
                                        Intent intent = null;
                                        intent = new Intent(view.getContext(), SingleCommentActivity.class);

                                        try {
                                            if (datas.get(position).getString("ancestorid").equals("0")) {
                                                intent.putExtra("id", datas.get(position).getString("id"));
                                            } else {
                                                intent.putExtra("id", datas.get(position).getString("ancestorid"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        view.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(MainApplication.context, "该主评论已删除", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    });

            // A star_level of "" or "0" hides the grade block. Any other value is parsed as a
            // double and shown with one decimal.
            if (datas.get(position).getString("star_level").equals("")
                    || datas.get(position).getString("star_level").equals("0")) {
                holder.rl_grade.setVisibility(View.GONE);
            } else {
                holder.rl_grade.setVisibility(View.VISIBLE);
                double ceshi = Double.parseDouble(datas.get(position).getString("star_level").toString());
                String cc = String.format("%.1f", ceshi);
                // The score is sorted into half-star ranges, each open at the top. For example,
                // 3.7 shows "3.7分" with icon_35xing, and 4.0 picks icon_4xing. 5.0 and above,
                // along with any value no earlier range covers, take the last branch.
                if (ceshi > 0.0 && ceshi < 1.0) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_05xing);
                } else if (ceshi >= 1.0 && ceshi < 1.5) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_1xing);
                } else if (ceshi >= 1.5 && ceshi < 2.0) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_15xing);
                } else if (ceshi >= 2.0 && ceshi < 2.5) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_2xing);
                } else if (ceshi >= 2.5 && ceshi < 3.0) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_25xing);
                } else if (ceshi >= 3.0 && ceshi < 3.5) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_3xing);
                } else if (ceshi >= 3.5 && ceshi < 4.0) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_35xing);
                } else if (ceshi >= 4.0 && ceshi < 4.5) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_4xing);
                } else if (ceshi >= 4.5 && ceshi < 5.0) {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_45xing);
                } else {
                    holder.tv_grade.setText(cc + "分");
                    holder.iv_grade.setImageResource(R.drawable.icon_5xing);
                }
            }

            // The avatar path from userpic is joined to a fixed upload host. The same default face
            // is shown while loading and on failure.
            Picasso.with(MainApplication.context)
                    .load("http://uploads.example/zhannew/uploadfile/"+datas.get(position).getString("userpic"))
                    .error(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0)
                    .into(holder.iv_icon);

            // With no replies the nested list is hidden, so a recycled row does not keep replies
            // from an earlier comment.
            if(datas.get(position).getJSONArray("childs").length()==0){
                holder.web_content.setVisibility(View.GONE);
                Log.i("childs_gone",""+datas.get(position).getJSONArray("childs").length());
            }else {
                holder.web_content.setVisibility(View.VISIBLE);
                Log.i("childs_visible",""+datas.get(position).getJSONArray("childs").toString());
                ArrayList sonPingLuns = new ArrayList<JSONObject>();
                // The childs array is serialised and parsed again, so the reply adapter gets its
                // own JSONObject instances. opt(i) is cast to JSONObject, so each element must be
                // an object.
                JSONArray jsonArray = new JSONArray(datas.get(position).getJSONArray("childs").toString());
                for(int i=0;i<jsonArray.length();i++){
                    sonPingLuns.add((JSONObject) jsonArray.opt(i));
                }
                Log.d("comments_size==!",sonPingLuns.size()+"");
                // A new reply adapter is made on every bind of this row.
                holder.web_content.setAdapter(new NewSonPingLunAdapter(sonPingLuns,mActivity));
            }




            // Content that is empty or a single space hides the text view.
            if (datas.get(position).getString("content").equals("")
                    ||datas.get(position).getString("content").equals(" ")) {
                holder.tv_comment.setVisibility(View.GONE);
            } else {
                holder.tv_comment.setVisibility(View.VISIBLE);
                SpannableString spStr = new SpannableString(datas.get(position).getString("content"));
                Pattern pattern = Pattern.compile("#[0-9a-zA-Z,\\u4e00-\\u9fa5]+#");
                Matcher matcher = pattern.matcher(spStr);// 将sp文本类型与正则表达式匹配

                while (matcher.find()) {
                    //对每个提到的话题用span高亮显示
                    //matcher.start()为当前高亮话题开始与文本开始的距离，matcher.end()为当前高亮话题结束与文本开始的距离
                    spStr.setSpan(new ForegroundColorSpan(
                            convertView.getResources().getColor(
                                    R.color.topic_blue)), matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                holder.tv_comment.setText(spStr);
            }

            // addtime is a string of Unix seconds, converted by TimeStamp2Date to a date only.
            holder.tv_time.setText(TimeStamp2Date(datas.get(position).getString("addtime"), "yyyy-MM-dd"));
            holder.tv_address.setText(datas.get(position).getString("zhanname"));
            // The tap passes the station id and name to the details screen and then sets
            // MainApplication.details_flag to "5".
            holder.tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    intent = new Intent(v.getContext(), NewZhanDetailsActivity.class);

                    try {
                        intent.putExtra("zhanid",datas.get(position).getString("zhanid"));
                        intent.putExtra("zhanname",datas.get(position).getString("zhanname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    v.getContext().startActivity(intent);
                    MainApplication.details_flag="5";
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Multiplies the seconds by 1000 to get the milliseconds java.util.Date expects, e.g.
     * "1600000000" becomes 1600000000000. It then formats in the device's default time zone. The
     * string must be a whole number; other text throws NumberFormatException, which getView's
     * JSONException catch does not handle.
     */
    public String TimeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new java.text.SimpleDateFormat(formats).format(new java.util.Date(timestamp));
        return date;
    }

    /**
     * Caches a row's subviews so findViewById runs once per inflated view. getView fills only the
     * fields it binds, and the rest stay null.
     */
    private class ViewHolder {
        TagFlowLayout mFlowLayout;
        ListView web_content;
        ListView list_son;
        CircleImageView iv_icon;
        ImageView iv_level_img;
        TextView tv_city;
        TextView tv_userName;
        TextView tv_parentName;
        TextView tv_time;
        TextView tv_address;
        TextView tv_comment;
        LinearLayout ll_pinglun;
        TextView tv_reply;
        TextView tv_more;
        int open;
        View line_son;
        ImageView iv_havemessage;
        ImageView iv_commentPic;
        RelativeLayout rl_grade;//显示评分的控件
        ImageView iv_grade;//显示评分的背景图片
        TextView tv_grade;//显示评分
    }

}
