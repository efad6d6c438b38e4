/*
 * Binds a list of comment JSON objects to rows of a ListView, one row per comment. Each row shows
 * the author's avatar, name, level badge, date, car type, star rating, tags, text with highlighted
 * topics, an optional picture and a nested list of replies. Tapping reply does not send anything
 * itself: it writes the target comment's id, user id and row position into static fields of
 * NewZhanDetailsActivity and opens that screen's input box. Likes and deletions go straight to the
 * server through OkHttpUtils, and a successful like writes the new count back into the shared
 * `datas` list so that later rebinds show it.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.ImagePagerActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.SingleCommentActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.fragment.ZhanCommentFragment;
import com.lanriro.chargingpile.util.CarTypeUtil;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.AlertDialog;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhanCommentsAapter extends BaseAdapter {
    /**
     * Holds the rows; setData guarantees it is never null, so getCount, getItem and getView can
     * index it directly. getView expects every key it reads (title, content, userpic, tel,
     * nickname, addtime, and so on) to be present in each object.
     */
    private ArrayList<JSONObject> datas;
    /**
     * Starts as the application-wide input method service and is replaced by the activity's
     * service the first time reply is tapped; the row-click listener uses whichever instance is
     * current.
     */
    private InputMethodManager imm = null;
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private Context mContext;
    Activity mActivity;
    private String name0;
    private String name1;

    private class ViewHolder {
        TextView tv_pname;
        TextView tv_pdelete;
        TextView tv_ptime;
        TextView tv_pcontext;
        TextView tv_pcar;
        TextView tv_preply;
        TextView tv_pzan;
        TextView tv_scontext;
        TextView tv_sname;
        TextView tv_stime;
        TextView tv_more;
        ImageView iv_havemessage;
        ImageView iv_level_img;
        ListView lv_scomment;
        ImageView iv_picon;
        ImageView certified_icon;
        ImageView high_grade_comment_icon;
        ImageView iv_pgrade;
        ImageView iv_commentPic;
        LinearLayout ll_pzan;
        ImageView iv_pzan;
        TagFlowLayout fl_ptag;
        RelativeLayout parent;
        View itemView;
    }

    /**
     * Shared by all rows: each bind that has tags replaces it with a fresh array. Earlier
     * TagAdapters keep their own arrays, so a later bind does not change tags already shown.
     */
    private String[] stringArr;

    /**
     * The data list is stored before the activity and context. The input method manager is fetched
     * here so the row-click listener can use it before any reply has been tapped.
     */
    public ZhanCommentsAapter(ArrayList<JSONObject> datas, Activity act, Context con) {
        setData(datas);
        this.mActivity = act;
        this.mContext = con;
        if (imm == null) {
            imm = (InputMethodManager) MainApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // Keeps a weak handle on the same activity alongside the strong `mActivity` field; nothing
        // in this adapter reads it.
        weak = new WeakReference<Activity>(act);
    }

    /**
     * The caller's list is kept by reference rather than copied, so a successful like writes its
     * new count into the caller's JSONObjects. A null list becomes an empty one, which makes
     * getCount return 0.
     */
    public void setData(ArrayList<JSONObject> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<JSONObject>();
        }
    }

    /**
     * Replaces the backing list and asks the ListView to rebind every visible row. This is the
     * call to use after the comment list changes.
     */
    public void changeData(ArrayList<JSONObject> datas) {
        this.setData(datas);
        this.notifyDataSetChanged();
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
        // The row id is just the index, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }
    WeakReference<Activity> weak;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View finalConvertView;

        ViewHolder holder = null;
        // A reused view normally has its holder in the tag. If the tag is empty, holder stays null
        // and the lookup block below rebuilds it.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            finalConvertView = convertView;

        } else {
            LayoutInflater inflater = LayoutInflater.from(parent
                    .getContext());
            convertView = inflater.inflate(R.layout.item_zhancomments, null);
            finalConvertView = convertView;
        }
        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_pname = (TextView) convertView
                    .findViewById(R.id.tv_pname);
            holder.tv_pdelete = (TextView) convertView.findViewById(R.id.tv_pdelete);
            holder.tv_ptime = (TextView) convertView
                    .findViewById(R.id.tv_ptime);
            holder.tv_pcontext = (TextView) convertView
                    .findViewById(R.id.tv_pcontext);
            holder.tv_pcar = (TextView) convertView.findViewById(R.id.tv_pcar);
            holder.tv_preply = (TextView) convertView
                    .findViewById(R.id.tv_preply);
            holder.tv_pzan = (TextView) convertView
                    .findViewById(R.id.tv_pzan);
            holder.tv_more = (TextView) convertView
                    .findViewById(R.id.tv_more);
            holder.lv_scomment = (ListView) convertView
                    .findViewById(R.id.lv_scomment);
            holder.iv_picon = (ImageView) convertView
                    .findViewById(R.id.iv_picon);
            holder.certified_icon = (ImageView) convertView.findViewById(R.id.certified_icon);
            holder.high_grade_comment_icon = (ImageView) convertView.findViewById(R.id.high_grade_comment_icon);
            holder.iv_pgrade = (ImageView) convertView.findViewById(R.id.iv_pgrade);
            holder.iv_commentPic = (ImageView) convertView.findViewById(R.id.iv_commentPic);
            holder.iv_level_img = (ImageView) convertView.findViewById(R.id.iv_level_img);
            holder.iv_pzan = (ImageView) convertView.findViewById(R.id.iv_pzan);
            holder.ll_pzan = (LinearLayout) convertView.findViewById(R.id.ll_pzan);
            holder.fl_ptag = (TagFlowLayout) convertView.findViewById(R.id.fl_ptag);
            holder.parent = (RelativeLayout) convertView.findViewById(R.id.parent);

        }
        // The tag is set on every bind, so the next recycle of this view finds the holder without
        // calling findViewById again.
        if (holder != null) {
            if (convertView != null) {
                convertView.setTag(holder);
            }
        }
        final ViewHolder finalHolder = holder;
        // A JSONException thrown by any getString, getInt or getJSONArray below stops binding for
        // this row at that point. The views after it keep whatever the recycled row last showed,
        // and the view is still returned.
        try {
            // Tapping the row body while the keyboard service is active hides the keyboard,
            // collapses the activity's comment box and brings back its submit button, the reverse
            // of the reply click below.
            finalHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        NewZhanDetailsActivity.ll_comment.setVisibility(View.GONE);
                        NewZhanDetailsActivity.tv_submit_comment.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Maps the level text to a badge: "" and "V0" hide it, and "V1" to "V5" each pick
            // their own drawable. Any other value leaves the badge exactly as the recycled row had
            // it.
            final String title = datas.get(position).getString("title");

            if (title != null) {
                if (title.equals("")) {
                    finalHolder.iv_level_img.setVisibility(View.GONE);
                } else if (title.equals("V0")) {
                    finalHolder.iv_level_img.setVisibility(View.GONE);
                } else if (title.equals("V1")) {
                    finalHolder.iv_level_img.setVisibility(View.VISIBLE);
                    finalHolder.iv_level_img.setImageResource(R.drawable.icon_qingtong);
                } else if (title.equals("V2")) {
                    finalHolder.iv_level_img.setVisibility(View.VISIBLE);
                    finalHolder.iv_level_img.setImageResource(R.drawable.icon_baiyin);
                } else if (title.equals("V3")) {
                    finalHolder.iv_level_img.setVisibility(View.VISIBLE);
                    finalHolder.iv_level_img.setImageResource(R.drawable.icon_huangjin);
                } else if (title.equals("V4")) {
                    finalHolder.iv_level_img.setVisibility(View.VISIBLE);
                    finalHolder.iv_level_img.setImageResource(R.drawable.icon_bojin);
                } else if (title.equals("V5")) {
                    finalHolder.iv_level_img.setVisibility(View.VISIBLE);
                    finalHolder.iv_level_img.setImageResource(R.drawable.icon_zuanshi);
                }
            }


            // Content that is empty or a single space hides the text view entirely instead of
            // showing a blank line.
            String context = datas.get(position).getString("content");
            if (!context.equals("") && !context.equals(" ")) {
                finalHolder.tv_pcontext.setVisibility(View.VISIBLE);

                //#话题#文字显示为蓝色
                SpannableString sp = new SpannableString(context);
                // Colours every run of the form #…# whose inside is one or more digits, ASCII
                // letters, commas or CJK ideographs. For "去#快充#站", the match runs from index 1 to
                // 5 and covers "#快充#". Search resumes after each match, so in "#a#b#" only "#a#"
                // is coloured.
                Matcher matcher = Pattern.compile("#[0-9a-zA-Z,\\u4e00-\\u9fa5]+#").matcher(sp);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    sp.setSpan(new ForegroundColorSpan(finalConvertView.getResources().getColor(R.color.topic_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                finalHolder.tv_pcontext.setText(sp);
            } else {
                finalHolder.tv_pcontext.setVisibility(View.GONE);
            }


            // The avatar is reset before the asynchronous load so a recycled row does not briefly
            // show the previous author's face.
            finalHolder.iv_picon.setImageResource(R.drawable.icon_face2_0);

            // Avatar paths come from the server as file names relative to the upload folder.
            // Picasso uses the default face while loading and on error, and crops the result to a
            // circle.
            String url = MainApplication.url + "/zhannew/uploadfile/" + datas.get(position).getString("userpic");
            Picasso.with(MainApplication.context)
                    .load(url)
                    .error(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(finalHolder.iv_picon);

            final String tel = datas.get(position).getString(
                    "tel");
            final String name = datas.get(position).getString("nickname");

            // With Android's org.json, a JSON null comes back from getString as the text "null".
            // That case, like an empty nickname, falls back to the phone number as formatted by
            // Util.handlePhoneComment.
            if (!datas.get(position).getString("nickname").equals("") && !datas.get(position).getString("nickname").equals("null")) {
                finalHolder.tv_pname.setText(datas.get(position).getString(
                        "nickname"));
            } else {
                finalHolder.tv_pname.setText(Util.handlePhoneComment(tel));
            }

            // addtime is a Unix time in seconds; TimeStamp2Date multiplies it into milliseconds
            // before formatting.
            finalHolder.tv_ptime.setText(TimeStamp2Date(datas.get(position).getString("addtime"), "yyyy-MM-dd"));

            final String car = datas.get(position).getString("hascar");
            int certifiedOwner = datas.get(position).getInt("is_certified_owner");
            finalHolder.tv_pcar.setText(CarTypeUtil.getCarType(car));
            // Only the value 1 shows the certified-owner icon; every other number hides it.
            if (certifiedOwner == 1) {
                finalHolder.certified_icon.setVisibility(View.VISIBLE);
            } else {
                finalHolder.certified_icon.setVisibility(View.GONE);
            }

            // Comparing the literal first means a "fine" value of anything other than "1" hides
            // the icon.
            if ("1".equals(datas.get(position).getString("fine"))) {
                finalHolder.high_grade_comment_icon.setVisibility(View.VISIBLE);
            } else {
                finalHolder.high_grade_comment_icon.setVisibility(View.GONE);
            }

            // 点击回复评论对应的控件

            finalHolder.tv_preply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switches the activity into reply mode (commentType 2), focuses its shared
                    // input field and sets the hint to the author's nickname, or to the formatted
                    // phone number when the nickname is empty.
                    MobclickAgent.onEvent(mContext,"0204",(String) new HashMap().put("type","回复"));
                    NewZhanDetailsActivity.commentType = 2;
                    NewZhanDetailsActivity.et_comment.setFocusable(true);
                    NewZhanDetailsActivity.et_comment.setFocusableInTouchMode(true);
                    NewZhanDetailsActivity.et_comment.requestFocus();

                    if (!name.equals("")) {
                        NewZhanDetailsActivity.et_comment.setHint("回复：" + name);
                    } else {
                        NewZhanDetailsActivity.et_comment.setHint("回复："
                                + Util.handlePhoneComment(tel));
                    }

                    try {
                        // The replied-to comment's id and author id are left in static fields of
                        // NewZhanDetailsActivity, so a later reply tap on another row overwrites
                        // them.
                        NewZhanDetailsActivity.id = datas.get(position).getString("id");
                        NewZhanDetailsActivity.userid = datas.get(position).getString("userid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Switches to the activity's input method service before showing the keyboard.
                    // The flag 2 equals InputMethodManager.SHOW_FORCED.
                    imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(NewZhanDetailsActivity.et_comment, 2);

                    // Opens the input box and hides the plain submit button; the row position is
                    // stored as text next to the id set above.
                    NewZhanDetailsActivity.ll_comment.setVisibility(View.VISIBLE);
                    NewZhanDetailsActivity.tv_submit_comment.setVisibility(View.GONE);
                    NewZhanDetailsActivity.position = String.valueOf(position);
                }
            });

            // Hidden first so a recycled row that had the "more" link does not keep it when this
            // comment has few replies.
            finalHolder.tv_more.setVisibility(View.GONE);
            String subCount = datas.get(position).getString("commentsCount");
            // An empty subcomments array hides both the nested list and the link.
            if (datas.get(position).getJSONArray("subcomments").length() == 0) {
                finalHolder.lv_scomment.setVisibility(View.GONE);
                finalHolder.tv_more.setVisibility(View.GONE);
            } else {
                finalHolder.lv_scomment.setVisibility(View.VISIBLE);

                // commentsCount is the total on the server, which can exceed the replies embedded
                // here. For example, a count of 5 shows the link "共5条回复>", and a count of 3 or
                // less leaves it hidden.
                if (Integer.parseInt(subCount) > 3) {
                    finalHolder.tv_more.setVisibility(View.VISIBLE);
                    finalHolder.tv_more.setText("共" + subCount + "条回复>");
                }
                final ArrayList<JSONObject> data = new ArrayList<JSONObject>();
                // The array is rebuilt from its JSON text, so the nested adapter works on separate
                // JSONObjects and cannot change this comment's data.
                JSONArray arr = new JSONArray(datas.get(position)
                        .getJSONArray("subcomments").toString());
                for (int i = 0; i < arr.length(); i++) {
                    data.add((JSONObject) arr.opt(i));
                }
                // A new ZhanSCommentsAdapter is created on every bind, with the parent row's
                // position passed as text.
                finalHolder.lv_scomment.setAdapter(new ZhanSCommentsAdapter(data, mActivity, mContext, "1", String.valueOf(position)));
            }


            //Tag标签
            String tag = datas.get(position).getString("tag");
            // Tags are one comma-separated string. For example, "a,b" becomes two chips, and an
            // empty string hides the flow layout.
            if (tag.equals("")) {
                finalHolder.fl_ptag.setVisibility(View.GONE);
            } else {
                finalHolder.fl_ptag.setVisibility(View.VISIBLE);

                final LayoutInflater mInflater = LayoutInflater.from(finalConvertView.getContext());
                stringArr = tag.split(",");
                // The tag layout is disabled and made unclickable so the chips only display and do
                // not react to taps.
                finalHolder.fl_ptag.setClickable(false);
                finalHolder.fl_ptag.setEnabled(false);

                finalHolder.fl_ptag.setAdapter(new TagAdapter<String>(stringArr) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        // Each chip is inflated from tv_comment with the flow layout as parent but
                        // not attached, so the TagFlowLayout can add it itself.
                        TextView tv = (TextView) mInflater.inflate(R.layout.tv_comment, finalHolder.fl_ptag, false);
                        tv.setText(s);
                        return tv;
                    }
                });
            }

            //评分
            String level = datas.get(position).getString("star_level");
            if (level.equals("")) {
                finalHolder.iv_pgrade.setVisibility(View.GONE);
            } else {
                // The rating is placed in half-star steps: a value in [n, n+0.5) picks the n-star
                // image. For example, 3.7 shows icon_35xing and 1.2 shows icon_1xing. Any value
                // above 0 and below 1 shows half a star, exactly 0 hides the image, and values the
                // other branches miss, including 5 and above, fall to the last branch.
                double levelDouble = Double.parseDouble(level);

                if (levelDouble == 0) {
                    finalHolder.iv_pgrade.setVisibility(View.GONE);
                } else if (levelDouble > 0 && levelDouble < 1.0) {
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_05xing);
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                } else if (levelDouble >= 1.0 && levelDouble < 1.5) {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_1xing);
                } else if (levelDouble >= 1.5 && levelDouble < 2.0) {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_15xing);
                } else if (levelDouble >= 2.0 && levelDouble < 2.5) {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_2xing);
                } else if (levelDouble >= 2.5 && levelDouble < 3.0) {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_25xing);
                } else if (levelDouble >= 3.0 && levelDouble < 3.5) {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_3xing);
                } else if (levelDouble >= 3.5 && levelDouble < 4.0) {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_35xing);
                } else if (levelDouble >= 4.0 && levelDouble < 4.5) {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_4xing);
                } else if (levelDouble >= 4.5 && levelDouble < 5.0) {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_45xing);
                } else {
                    finalHolder.iv_pgrade.setVisibility(View.VISIBLE);
                    finalHolder.iv_pgrade.setImageResource(R.drawable.icon_5xing);
                }
            }

            String agreeNum = datas.get(position).getString("agree_num");
            // The like icon is reset to its default on each bind, so the liked (green) icon set by
            // a click lasts only until the row is rebound.
            finalHolder.iv_pzan.setImageResource(R.drawable.app_talk_main_list_zan_icon);
            // A count of "0" shows a label instead of the number.
            if (agreeNum.equals("0")) {
                finalHolder.tv_pzan.setText("赞");
            } else {
                finalHolder.tv_pzan.setText(agreeNum);
            }

            // A one-element array lets the asynchronous callback increment a counter captured by
            // the inner class. It starts from the server count each time the row is bound.
            final int[] num = {Integer.parseInt(agreeNum)};
            //点赞功能

            finalHolder.ll_pzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only logged-in users can like. Anyone else gets a prompt and is sent to
                    // LoginActivity.
                    if (MainApplication.isLogin()) {
                        MobclickAgent.onEvent(mContext,"0204",(String) new HashMap().put("type","点赞"));
                        // The token is the current Unix time in seconds, shifted back by
                        // MainMapActivity.cha and a further 2 seconds, then DES3-encoded and
                        // URL-encoded into the query.
                        String time = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 2 + "";
                        String zanUrl = null;
                        try {
                            zanUrl = MainApplication.url + "/zhannew/basic/web/index.php/commentzhan/add?user_id=" + MainApplication.userId + "&comment_id=" + datas.get(position).getString("id") + "&token=" + URLEncoder.encode(DES3.encode(time));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        OkHttpUtils.get().url(zanUrl).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                Log.e("zan_response", response);
                                String code = JsonUtils.getKeyResult(response, "rtnCode");
                                String msg = JsonUtils.getKeyResult(response, "rtnMsg");

                                if (code.equals("01")) {
                                    num[0]++;
                                    try {
                                        datas.get(position).put("agree_num", String.valueOf(num[0]));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    finalHolder.tv_pzan.setText(String.valueOf(num[0]));
                                    finalHolder.iv_pzan.setImageResource(R.drawable.icon_zan_lv);
                                } else {
                                    ToastUtil.showToast(finalConvertView.getContext(), msg, 0);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(finalConvertView.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                        finalConvertView.getContext().startActivity(new Intent(finalConvertView.getContext(), LoginActivity.class));
                    }

                }
            });

            // Opens the full reply thread in SingleCommentActivity, passing the comment id. The
            // link is only visible when commentsCount is above 3.
            finalHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!datas.get(position).getString("id").equals("") && datas.get(position).getString("id") != null) {
                            Intent intent = new Intent(finalConvertView.getContext(), SingleCommentActivity.class);
                            intent.putExtra("id", datas.get(position).getString("id"));
                            finalConvertView.getContext().startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            //评论图片
            if (!datas.get(position).getString("thumUrl").equals("")) {
                finalHolder.iv_commentPic.setVisibility(View.VISIBLE);
                String comment_pic = MainApplication.url + "/zhannew/uploadfile/" + datas.get(position).getString("thumUrl");
                final String[] image_urls = new String[]{MainApplication.url + "/zhannew/uploadfile/" + datas.get(position).getString("fileUrl")};
                Picasso.with(MainApplication.context).load(comment_pic).into(finalHolder.iv_commentPic);

                finalHolder.iv_commentPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(finalConvertView.getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", image_urls);
                        intent.putExtra("image_index", 0);
                        finalConvertView.getContext().startActivity(intent);
                    }
                });
            } else {
                finalHolder.iv_commentPic.setVisibility(View.GONE);
            }

            //当前登陆用户与评论用户id相同 可以删除评论
            final String commentUserId = datas.get(position).getString("userid");
            final String id = datas.get(position).getString("id");
            // Hidden by default, so the button appears only for the logged-in user's own comments,
            // matched by user id, and never on a recycled row that belonged to them.
            finalHolder.tv_pdelete.setVisibility(View.GONE);
            if (!MainApplication.isLogin()) {
                finalHolder.tv_pdelete.setVisibility(View.GONE);
            } else if (MainApplication.userId.equals(commentUserId)) {

                finalHolder.tv_pdelete.setVisibility(View.VISIBLE);
                finalHolder.tv_pdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting asks for confirmation first; the negative button just closes
                        // the dialog.
                        new com.lanriro.chargingpile.view.AlertDialog(finalConvertView.getContext()).builder().setMsg("是否删除该评论?").setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ZhanCommentFragment's shared dialog is shown before the request
                                // and cancelled in onResponse, whatever the result.
                                ZhanCommentFragment.dialog.show();
                                String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/delete-comments?id=" + id + "&phone=" + MainApplication.userPhone;
                                // 日志中不输出手机号和密码
                                Log.e("eeeee", MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/delete-comments?id=" + id);
                                // The comment id and the user's phone go in the query string, and
                                // the password is sent as a POST form field.
                                OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {

                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        ZhanCommentFragment.dialog.cancel();
                                        String code = JsonUtils.getKeyResult(response, "rtnCode");
                                        // On rtnCode "01" the whole details screen reloads through
                                        // NewZhanDetailsActivity.reFreshUi instead of removing the
                                        // row from this adapter; any other code only shows a
                                        // failure toast.
                                        if (code.equals("01")) {
                                            Toast.makeText(finalConvertView.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                            NewZhanDetailsActivity.reFreshUi();
                                        } else {
                                            Toast.makeText(finalConvertView.getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                });
            }
        } catch (JSONException e) {
            // Printing the stack trace is the only handling; the partly bound view is still
            // returned below.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Takes a Unix time in seconds as text and formats it with the given pattern in the device's
     * default time zone and locale. Text that is not a number throws NumberFormatException, which
     * getView does not catch.
     */
    public String TimeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }
}
