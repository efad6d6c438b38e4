/*
 * Turns a flat list of station comments into rows for a ListView, where each parent comment (type
 * 0) is followed by its replies (type 1 or 2). formatListData copies datas into formatData and
 * adds generated rows: a type 3 "view remaining" row when a parent's replies are folded, and a
 * type 4 "collapse" row when they are all shown. getView binds every row type to one shared layout
 * by switching its parent, reply and more sections on and off. The masterCount and childIndex
 * fields carry state from a parent's row to the rows drawn after it. Like clicks send an OkHttp
 * request, and reply clicks write into static fields of NewZhanDetailsActivity and
 * CommentFragment.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.ZhanCommentActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CommentsBean;
import com.lanriro.chargingpile.fragment.CommentFragment;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.PicassoUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 新版详情页评论，adapter
 */
public class CommentAdapter extends BaseAdapter {

    /**
     * Source list in display order: each parent comment comes before its replies. getParentBean
     * searches this list, not formatData, so it can also find parents whose rows are folded away.
     */
    private ArrayList<CommentsBean> datas;
    /**
     * Counts the replies seen so far under the current parent in formatListData. It is reset to 0
     * at each parent.
     */
    private int mount;

    private Context mContext;
    /**
     * Set from mContext in the constructor. A reply click replaces it with the one from mActivity.
     * getView checks isActive() on it to decide the comment mode and whether to attach the
     * parent-row click listener.
     */
    private InputMethodManager imm = null;
    WeakReference<Activity> weak;
    Activity mActivity;
    /**
     * Reply count of the parent row bound most recently. Reply rows compare childIndex against it
     * to decide where the end divider goes.
     */
    private int masterCount;
    /**
     * Reply rows bound since the last parent row. This only gives the right result when the parent
     * row is bound before its replies, in order.
     */
    private int childIndex;

    /**
     * Rows the ListView actually shows: datas with some replies left out, plus the generated type
     * 3 and type 4 rows. getCount and getItem read only this list.
     */
    private ArrayList<CommentsBean> formatData;
    private Handler handler, handler1;

    /**
     * Hold the brand and model parts of the chexing value for the row being bound. Each row
     * overwrites them before reading them.
     */
    private String name0, name1;
    private String[] stringArr;

    private String zhan_id;

    /**
     * setData runs before mContext is assigned. This works because formatListData needs no
     * Context.
     */
    public CommentAdapter(ArrayList<CommentsBean> datas, Activity activity, Handler myHandler, String zhan_id, Context context) {
        setData(datas);
        this.mActivity = activity;
        this.mContext = context;
        this.handler = myHandler;
        this.zhan_id = zhan_id;
        if (imm == null) {
            imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        weak = new WeakReference(activity);

    }

    /**
     * Linear search of datas for the first bean whose id equals the argument. Returns null when no
     * bean matches.
     */
    public CommentsBean getParentBean(String id) {
        for (CommentsBean bean : datas) {
            if (bean.getId().equals(id)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * A null list is replaced by an empty one. formatData is rebuilt in both cases.
     */
    public void setData(ArrayList<CommentsBean> datas) {
        if (datas != null) {
            this.datas = datas;
            formatListData("");
        } else {
            this.datas = new ArrayList<>();
            formatListData("");
        }
    }

    /**
     * Rebuilds formatData so that the parent whose id equals pos keeps all its replies shown, then
     * tells the ListView to redraw. Any other value, such as an empty string, folds every parent.
     */
    public void changeData(String pos) {
        formatListData(pos);
        this.notifyDataSetChanged();
    }


    /**
     * Walks datas once and rebuilds formatData from scratch. For a parent whose id does not equal
     * commentid, only its first three replies are kept. The fourth reply becomes a type 3 row with
     * modelid "1", and each later reply raises that row's modelid to mount-2. Example with five
     * replies: replies 1 to 3 are added; at mount 3 the type 3 row gets "1"; at mount 4 it gets
     * "2", which is 5-3. For the expanded parent, every reply is added, and a type 4 row follows
     * once mount reaches the parent's childCount.
     */
    public void formatListData(String commentid) {
        formatData = new ArrayList<>();
        String commentsId = "";
        int cc = 0;
        Boolean tag = false;
        for (CommentsBean bean : datas) {
            if (bean.getType() == 0) {
                //父评论
                mount = 0;
                // The generated type 3 row copies this parent id. Passing that id to changeData
                // expands the parent.
                commentsId = bean.getId();
                // If commentid is an empty string it matches no parent id that is non-empty, so
                // every parent is folded.
                tag = commentsId.equals(commentid);//是否保持展开
                // The declared reply count is used to place the type 4 row. If fewer replies
                // actually follow the parent, mount never equals cc and no collapse row is added.
                cc = bean.getChildCount();
                formatData.add(bean);
            } else {
                //子评论：父评论未展开时只显示前3条，其余折叠为“查看剩余”项
                if (!tag) {
                    if (mount < 3) {
                        formatData.add(bean);
                    } else if (mount == 3) {
                        CommentsBean bean1 = new CommentsBean();
                        bean1.setType(3);
                        bean1.setId(commentsId);
                        bean1.setModelid("1");
                        formatData.add(bean1);
                    } else {
                        // Changes the type 3 row added at mount 3. It is still the last element
                        // because folded replies add nothing after it.
                        formatData.get(formatData.size() - 1).setModelid((mount - 2) + "");
                    }
                    mount++;
                } else {
                    formatData.add(bean);
                    mount++;
                    if (cc == mount) {
                        CommentsBean bean1 = new CommentsBean();
                        bean1.setType(4);
                        // Example: a parent with 7 replies gets a collapse row whose childCount is
                        // 4, the number beyond the first three.
                        bean1.setChildCount(cc - 3);
                        formatData.add(bean1);
                    }
                }
            }
        }
    }


    @Override
    public int getCount() {
        return formatData.size();
    }

    @Override
    public Object getItem(int position) {
        return formatData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position in formatData serves as the id. Ids therefore change whenever
        // formatListData rebuilds the list.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentsBean bean = (CommentsBean) getItem(position);

        ViewHolder holder = null;

        if (convertView != null) {
            // A recycled view normally has its holder stored as its tag. If the tag is missing,
            // holder stays null and the lookups below run again.
            holder = (ViewHolder) convertView.getTag();
        } else {

            // The layout is inflated without a parent ViewGroup. Layout params therefore come from
            // the ListView, not from the XML root.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_comment, null);
        }

        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_carType = (TextView) convertView.findViewById(R.id.tv_carType);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tv_parentName = (TextView) convertView.findViewById(R.id.tv_parentName);
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);

            holder.tv_carTypeson = (TextView) convertView.findViewById(R.id.tv_carType_son);
            holder.tv_commentson = (TextView) convertView.findViewById(R.id.tv_comment_son);
            holder.tv_timeson = (TextView) convertView.findViewById(R.id.tv_time_son);
            holder.tv_cityson = (TextView) convertView.findViewById(R.id.tv_city_son);
            holder.tv_parentNameson = (TextView) convertView.findViewById(R.id.tv_parentName_son);
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_iconson = (CircleImageView) convertView.findViewById(R.id.iv_icon_son);
            holder.rl_son = (RelativeLayout) convertView.findViewById(R.id.son);
            holder.rl_parent = (RelativeLayout) convertView.findViewById(R.id.parent);
            holder.dividerEnd = convertView.findViewById(R.id.vvv);
            holder.dividerMiddle = convertView.findViewById(R.id.vvvv);
            holder.ll_out = (LinearLayout) convertView.findViewById(R.id.ll_out);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.iv_pingfen = (ImageView) convertView.findViewById(R.id.iv_pingfen);
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
            holder.mFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout_activity);
        }
        // Copied into a final local so the anonymous tag adapter and the like callback can use it.
        final ViewHolder finalHolder = holder;
        if (finalHolder != null) {
            if (convertView != null) {
                convertView.setTag(finalHolder);
            }
        }

        final View finalConvertView = convertView;
        if (bean.getType() == 0) {
            //父类评论
            holder.rl_son.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
            holder.rl_parent.setVisibility(View.VISIBLE);
            if (bean.getChildCount() == 0) {
                holder.dividerEnd.setVisibility(View.VISIBLE);
            } else {
                holder.dividerEnd.setVisibility(View.GONE);
            }
            // Stores the reply count for the reply rows that follow. Example: a parent with 2
            // replies sets masterCount to 2, and the second reply row then shows the end divider.
            masterCount = bean.getChildCount();
            childIndex = 0;

            // When no view is active in the input method, the static comment mode on
            // ZhanCommentActivity is set back to 1 each time a parent row is bound.
            if (!imm.isActive()) {
                ZhanCommentActivity.commentType = 1;
            }

            final CommentsBean finalBean = bean;
            String str = bean.getTag();
            // Tags arrive as one comma-separated string. An empty value hides the flow layout, so
            // a recycled row does not keep its earlier tags.
            if (str.equals("")) {
                holder.mFlowLayout.setVisibility(View.GONE);
            } else {
                holder.mFlowLayout.setVisibility(View.VISIBLE);
                final LayoutInflater mInflater = LayoutInflater.from(convertView.getContext());
                stringArr = str.split(",");
                // Clicks are turned off so the tag chips only display text.
                holder.mFlowLayout.setClickable(false);
                holder.mFlowLayout.setEnabled(false);
                // Each tag gets a new TagAdapter on every bind. Its getView inflates one tv1
                // TextView for each comma-separated piece.
                holder.mFlowLayout.setAdapter(new TagAdapter<String>(stringArr) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.tv1, finalHolder.mFlowLayout, false);
                        tv.setText(s);
                        return tv;
                    }
                });
            }
            String number = bean.getTel();
            String carinfo = bean.getChexing();
            // A nickname that is empty or the literal text "null" is replaced by the phone number
            // after Util.handlePhoneComment has processed it.
            if (bean.getNickname().equals("") || bean.getNickname().equals("null")) {
                holder.tv_carType.setText(Util.handlePhoneComment(number));
            } else {
                holder.tv_carType.setText(bean.getNickname());
            }

            String info = carinfo;
            // The chexing value is "brand$$model". name0 and name1 are fields; without the
            // separator they are cleared. "A$$B" is shown as "AB".
            String[] arr = info == null ? new String[0] : info.split("\\$\\$");
            if (arr.length > 1) {
                name0 = arr[0];
                name1 = arr[1];
            } else {
                name0 = "";
                name1 = "";
            }
            // Content made up only of an empty string or a single space hides the comment text
            // view.
            if (bean.getContent().equals("") || bean.getContent().equals(" ")) {
                holder.tv_comment.setVisibility(View.GONE);
            } else {
                holder.tv_comment.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(bean.getContent());
                // Finds topics written between two # signs, made of ASCII letters, digits and CJK
                // ideographs, and colours each one topic_blue. Example: in "x #abc# y" the span
                // covers the five characters "#abc#".
                Pattern pattern2 = Pattern.compile("#[0-9a-zA-Z\\u4e00-\\u9fa5]+#");
                Matcher matcher2 = pattern2.matcher(spannableString);
                while (matcher2.find()) {
                    int start = matcher2.start();
                    int end = matcher2.end();
                    spannableString.setSpan(new ForegroundColorSpan(convertView.getResources().
                            getColor(R.color.topic_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tv_comment.setText(spannableString);
            }
            // The car info line is left blank for an empty or missing value, the text "null",
            // "null$$null", or the brand/model literal shown here. Otherwise the two parts are
            // joined with nothing between them.
            if (carinfo == null || carinfo.equals("") || carinfo.equals("null") || carinfo.equals("品牌$$车型") || carinfo.equals("null$$null")) {
                holder.tv_city.setText("");
            } else {
                holder.tv_city.setText(name0 + name1);
            }
            // Parent rows pass addtime straight to TimeStamp2Date, so it must hold a number of
            // seconds. Reply rows check for an empty value first.
            holder.tv_time.setText(TimeStamp2Date(bean.getAddtime(), "yyyy-MM-dd"));
            holder.tv_parentName.setText(bean.getNickname());
            //根据评分显示星级图片
            if (bean.getStar_level().equals("")) {
                holder.iv_pingfen.setVisibility(View.GONE);
            } else {
                // star_level must be numeric here. It is mapped in half-star steps: a value below
                // 1 but above 0 uses the half-star icon, and a value such as 3.7 falls in the 3.5
                // to 4 range and uses icon_35xing. A value of 0 hides the icon, and 5 or more uses
                // the five-star icon.
                double haoping = Double.parseDouble(bean.getStar_level());
                if (haoping == 0) {
                    holder.iv_pingfen.setVisibility(View.GONE);
                } else if (haoping > 0 && haoping < 1) {
                    holder.iv_pingfen.setImageResource(R.drawable.icon_05xing);
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                } else if (haoping >= 1 && haoping < 1.5) {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_1xing);
                } else if (haoping >= 1.5 && haoping < 2) {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_15xing);
                } else if (haoping >= 2 && haoping < 2.5) {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_2xing);
                } else if (haoping >= 2.5 && haoping < 3) {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_25xing);
                } else if (haoping >= 3 && haoping < 3.5) {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_3xing);
                } else if (haoping >= 3.5 && haoping < 4) {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_35xing);
                } else if (haoping >= 4 && haoping < 4.5) {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_4xing);
                } else if (haoping >= 4.5 && haoping < 5) {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_45xing);
                } else {
                    holder.iv_pingfen.setVisibility(View.VISIBLE);
                    holder.iv_pingfen.setImageResource(R.drawable.icon_5xing);
                }
            }
            // A count of "0" shows the label text instead of a number.
            if (bean.getAgree_num().equals("0")) {
                holder.tv_zan.setText("赞");
            } else {
                holder.tv_zan.setText(bean.getAgree_num());
            }
            // A recycled row drops the liked icon that another comment's like set.
            holder.iv_zan.setImageDrawable(null);
            // A one-element array, so the anonymous response callback can raise the count it
            // shows. agree_num must parse as an integer.
            final int[] numZan = {Integer.parseInt(bean.getAgree_num())};

            holder.ll_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainApplication.isLogin()) {
                        // The token is a time in seconds: the device clock minus
                        // MainMapActivity.cha minus two more seconds. It is encoded with DES3 and
                        // then URL-encoded before being added to the query.
                        long appTime = System.currentTimeMillis() / 1000;
                        Log.i("appTime(long)---", appTime + "");
                        //把app时间减去差值
                        long updatetime = appTime - MainMapActivity.cha - 2;
                        Log.i("updatetime(long)---", updatetime + "");
                        Log.i("cha---", MainMapActivity.cha + "");
                        //转为string
                        String timeStr = String.valueOf(updatetime); //时间戳
                        String url = null;
                        try {
                            // If building the URL throws, url stays null and is still logged and
                            // requested below.
                            url = MainApplication.url + "/zhannew/basic/web/index.php/commentzhan/add?user_id=" + MainApplication.userId + "&comment_id=" + bean.getId() + "&token=" + URLEncoder.encode(DES3.encode(timeStr));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("zan_url", url);
                        // The response is handled in the callback below. onError does nothing, so
                        // a failed request leaves the count and icon as they were.
                        OkHttpUtils.get()
                                .url(url)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {

                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("zan_response", response);
                                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                                        // Only rtnCode "01" counts as success. The number shown
                                        // goes up by one and the liked icon is set. Any other code
                                        // shows rtnMsg in a toast.
                                        if (rtnCode.equals("01")) {
                                            numZan[0]++;
                                            // Writes to the holder captured at bind time. If the
                                            // view has since been recycled for another comment,
                                            // the new number shows on that row.
                                            finalHolder.tv_zan.setText(String.valueOf(numZan[0]));
                                            finalHolder.iv_zan.setImageResource(R.drawable.icon_zan_lv);
                                        } else {
                                            ToastUtil.showToast(finalConvertView.getContext(), rtnMsg, 0);
                                        }
                                    }
                                });
                    } else {
                        // A user who is not logged in gets a toast and is sent to LoginActivity.
                        // No request is made.
                        Toast.makeText(finalConvertView.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(finalConvertView.getContext(), LoginActivity.class);
                        finalConvertView.getContext().startActivity(intent);
                    }
                }
            });

            // The default face is set before the network load starts, so a recycled row does not
            // show the previous user's avatar while the new one loads.
            holder.iv_icon.setImageResource(R.drawable.icon_face2_0);
            PicassoUtil.loadingNetImage(convertView.getContext(), "http://images.example/zhannew/uploadfile/" + finalBean.getUserpic(), holder.iv_icon);
            // The listener is attached only when a view is active in the input method at bind
            // time. A recycled view keeps any listener attached earlier.
            if (imm.isActive()) {
                //点击父评论收起键盘
                holder.rl_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZhanCommentActivity.commentType = 1;
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        NewZhanDetailsActivity.tv_submit_comment.setVisibility(View.VISIBLE);
                        NewZhanDetailsActivity.ll_comment.setVisibility(View.GONE);
                    }
                });
            }

            // Prepares NewZhanDetailsActivity to reply to this parent. It scrolls the comment
            // list, sets comment mode 2, focuses et_comment, sets a hint with the nickname or the
            // processed phone number, and stores this bean as the reply target in the static
            // commentsBean.
            holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentFragment.web_content.smoothScrollToPosition(3);
                    NewZhanDetailsActivity.commentType = 2;
                    NewZhanDetailsActivity.et_comment.setFocusable(true);
                    NewZhanDetailsActivity.et_comment.setFocusableInTouchMode(true);
                    NewZhanDetailsActivity.et_comment.requestFocus();
                    if (!bean.getNickname().equals("")) {
                        NewZhanDetailsActivity.et_comment.setHint("回复：" + bean.getNickname());
                    } else {
                        NewZhanDetailsActivity.et_comment.setHint("回复：" + Util.handlePhoneComment(bean.getTel()));
                    }

                    NewZhanDetailsActivity.commentsBean = bean;
                    imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Flag value 2 is InputMethodManager.SHOW_FORCED, so the keyboard opens even
                    // though the focus was set from code.
                    imm.showSoftInput(NewZhanDetailsActivity.et_comment, 2);

                    // The input bar is shown and the submit button hidden. This is the reverse of
                    // the parent-row click, which hides the keyboard.
                    NewZhanDetailsActivity.ll_comment.setVisibility(View.VISIBLE);
                    NewZhanDetailsActivity.tv_submit_comment.setVisibility(View.GONE);

                }
            });

        } else if (bean.getType() == 1 || bean.getType() == 2) {
            //子评论
            holder.rl_parent.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
            holder.dividerEnd.setVisibility(View.GONE);
            holder.dividerMiddle.setVisibility(View.VISIBLE);
            holder.rl_son.setVisibility(View.VISIBLE);

            //处理分割横线
            childIndex++;
            if (childIndex <= 3 && masterCount == childIndex) {
                //最后一条评论
                holder.dividerEnd.setVisibility(View.VISIBLE);
                holder.dividerMiddle.setVisibility(View.GONE);
            }

            String number = bean.getTel();
            String carinfo = bean.getChexing();
            if (bean.getNickname().equals("") || bean.getNickname().equals("null")) {
                holder.tv_carTypeson.setText(Util.handlePhoneComment(number));
            } else {
                holder.tv_carTypeson.setText(bean.getNickname());
            }
            String info1 = carinfo;
            String[] arr1 = info1 == null ? new String[0] : info1.split("\\$\\$");
            if (arr1.length > 1) {
                name0 = arr1[0];
                name1 = arr1[1];
            } else {
                name0 = "";
                name1 = "";
            }
            String nickname = "";
            // Type 1 shows the content as plain text. Type 2 starts with a grey label and the name
            // of the comment whose id equals this reply's parentid, looked up in datas.
            if (bean.getType() == 1) {
                holder.tv_commentson.setText(bean.getContent());
            } else {
                if (getParentBean(bean.getParentid()).getNickname().equals("")) {
                    nickname = Util.handlePhoneComment(getParentBean(bean.getParentid()).getTel());
                } else {
                    nickname = getParentBean(bean.getParentid()).getNickname();
                }
                // The nickname and content are HTML-escaped before Html.fromHtml runs. A "<" in a
                // comment therefore shows as text and is not read as markup.
                holder.tv_commentson.setText(Html.fromHtml("<font " + "color=\"#999999\">回复</font>" + TextUtils.htmlEncode(nickname) + "：" + TextUtils.htmlEncode(bean.getContent())));
            }

            if (carinfo == null || carinfo.equals("") || carinfo.equals("null") || carinfo.equals("品牌$$车型") || carinfo.equals("null$$null")) {
                holder.tv_cityson.setText("");
            } else {
                holder.tv_cityson.setText(name0 + name1);
            }
            if (bean.getAddtime().equals("")) {
                holder.tv_timeson.setText("");
            } else {
                holder.tv_timeson.setText(TimeStamp2Date(bean.getAddtime(), "yyyy-MM-dd"));
            }
            holder.tv_parentNameson.setText(bean.getNickname());

        } else if (bean.getType() == 4) {
            holder.rl_parent.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.VISIBLE);
            holder.dividerEnd.setVisibility(View.VISIBLE);
            holder.rl_son.setVisibility(View.GONE);
            holder.tv_more.setText("收起全部评论");
        } else {
            holder.rl_parent.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.VISIBLE);
            holder.dividerEnd.setVisibility(View.VISIBLE);
            holder.rl_son.setVisibility(View.GONE);
            holder.tv_more.setText("查看剩余" + bean.getModelid() + "条评论 >");
        }
        return convertView;
    }

    /**
     * timestampString holds seconds. It is multiplied by 1000 to get the milliseconds that Date
     * expects. Example: "1500" becomes 1500000 ms. The result is formatted with the device's
     * default time zone and locale. A value that is not a number makes Long.parseLong throw.
     */
    public String TimeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }

    /**
     * Makes a blocking HTTP request and decodes the body into a Bitmap. It must run off the main
     * thread, because Android refuses network calls there. Any exception, including a connect
     * timeout after 6000 ms, is printed and null is returned. A body that cannot be decoded also
     * gives null.
     */
    public static Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            InputStream is = conn.getInputStream();//获得图片的数据流
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Caches the view lookups of one inflated item_comment row. getView stores it as the row's
     * tag, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        CircleImageView iv_icon, iv_iconson;
        TextView tv_carType, tv_comment, tv_time, tv_city, tv_parentName, tv_zan, tv_reply;
        TextView tv_more;
        TextView tv_carTypeson, tv_commentson, tv_timeson, tv_cityson, tv_parentNameson, tv_childNameson, tv_replyson, tv_moreson;
        ListView list_son;
        int open;
        RelativeLayout rl_parent, rl_son;
        /**
         * Shown under the last visible row of a parent's thread. getView hides it on reply rows
         * that are not last.
         */
        View dividerEnd;//最后一条评论
        /**
         * Shown between reply rows. It gives way to dividerEnd on the last reply of a short
         * thread.
         */
        View dividerMiddle;
        LinearLayout ll_out;
        ImageView iv_pingfen, iv_zan;
        LinearLayout ll_zan;
        TagFlowLayout mFlowLayout;
        View line_son;

        public ViewHolder() {
        }

    }
}
