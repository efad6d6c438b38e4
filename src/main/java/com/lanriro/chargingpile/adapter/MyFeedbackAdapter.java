package com.lanriro.chargingpile.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.FeedbackMessageActivity;
import com.lanriro.chargingpile.activity.ImagePagerActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyFeedbacks;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the user's feedback entries. Each entry shows text, a time, an unread marker
 * and up to three thumbnails.
 */
public class MyFeedbackAdapter extends BaseAdapter {
    private ArrayList<MyFeedbacks> datas;

    public MyFeedbackAdapter(ArrayList<MyFeedbacks> datas) {
        setData(datas);
    }

    /**
     * A null list becomes an empty one, and a non-null list is kept by reference.
     */
    public void setData(ArrayList<MyFeedbacks> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<>();
        }
    }

    public void changeData(ArrayList<MyFeedbacks> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that has no ViewHolder tag gets a new holder built from its children.
        View rootView = null;
        ViewHolder holder = null;
        if (convertView != null) {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        } else {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            rootView = mInflater.inflate(R.layout.item_my_feedbacks, null);
        }
        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_context = rootView.findViewById(R.id.tv_context);
            holder.tv_time = rootView.findViewById(R.id.tv_time);
            holder.iv_pic_one = rootView.findViewById(R.id.iv_pic_one);
            holder.iv_pic_two = rootView.findViewById(R.id.iv_pic_two);
            holder.iv_pic_three = rootView.findViewById(R.id.iv_pic_three);
            holder.iv_message = rootView.findViewById(R.id.iv_message);
            holder.ll_pic = rootView.findViewById(R.id.ll_pic);
            holder.ll_item = rootView.findViewById(R.id.ll_item);
        }
        if (holder != null && rootView != null) {
            rootView.setTag(holder);
        }
        // An exception while binding, such as a null field or a null picture list, is printed. The
        // row is then returned only partly bound instead of breaking the list.
        try {
            String msg = datas.get(position).getMsg();
            String timer = datas.get(position).getTimer();
            String is_unread = datas.get(position).getIs_unread();
            final String id = datas.get(position).getId();
            // Only "0" hides the marker, and any other value shows it. INVISIBLE keeps the
            // marker's space, so the text does not shift.
            if (is_unread.equals("0")) {
                holder.iv_message.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_message.setVisibility(View.VISIBLE);
            }
            // The row is captured so the click listeners can start activities from its context.
            final View view = rootView;
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(view.getContext(), FeedbackMessageActivity.class);
                    intent.putExtra("id", id);
                    view.getContext().startActivity(intent);
                }
            });
            // Pictures keep the order of this list, and the pager index relies on that order.
            List<MyFeedbacks.PicBean> pic = datas.get(position).getPic();

            holder.tv_context.setText(msg);
            holder.tv_time.setText(timer);
            // Only one, two or three pictures get thumbnails and click handlers.
            if (pic.size() <= 0) {
                holder.ll_pic.setVisibility(View.GONE);
            } else {
                holder.ll_pic.setVisibility(View.VISIBLE);
                if (pic.size() == 1) {
                    String str=pic.get(0).getFileUrl();
                    // The full-size URL is split on "|", so a URL that contains "|" becomes
                    // several pager entries.
                    final String s[] = str.split("\\|");
                    holder.iv_pic_one.setVisibility(View.VISIBLE);
                    holder.iv_pic_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    view.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", s);
                            // image_index tells the pager which picture to open first. 0 is the
                            // first entry of s.
                            intent.putExtra("image_index", 0);
                            view.getContext().startActivity(intent);
                        }
                    });
                    Log.e("123", "getView: "+ pic.get(0).getThumUrl());
                    // The thumbnail URL is loaded into the row, while the pager receives the
                    // full-size file URLs. Picasso uses the application context, not the row's
                    // activity.
                    Picasso.with(MainApplication.context).load(pic.get(0).getThumUrl()).into(holder.iv_pic_one);
                } else if (pic.size()==2){
                    // The URLs are joined with "|" and split back into an array. For example, "a"
                    // and "b" become "a|b" and then ["a", "b"]. A URL containing "|" would shift
                    // every later index.
                    String str=pic.get(0).getFileUrl()+"|"+pic.get(1).getFileUrl();
                    final String s[] = str.split("\\|");
                    holder.iv_pic_one.setVisibility(View.VISIBLE);
                    holder.iv_pic_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    view.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", s);
                            intent.putExtra("image_index", 0);
                            view.getContext().startActivity(intent);
                        }
                    });
                    Log.e("123", "getView: "+ pic.get(0).getThumUrl());
                    Picasso.with(MainApplication.context).load(pic.get(0).getThumUrl()).into(holder.iv_pic_one);
                    holder.iv_pic_two.setVisibility(View.VISIBLE);
                    holder.iv_pic_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    view.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", s);
                            intent.putExtra("image_index", 1);
                            view.getContext().startActivity(intent);
                        }
                    });
                    Picasso.with(MainApplication.context).load(pic.get(1).getThumUrl()).into(holder.iv_pic_two);
                }else if (pic.size()==3){
                    // Joining in list order keeps index 2 on the third picture. That holds only
                    // while no URL contains "|" and none is empty, because split drops trailing
                    // empty entries.
                    String str=pic.get(0).getFileUrl()+"|"+pic.get(1).getFileUrl()+"|"+pic.get(2).getFileUrl();
                    final String s[] = str.split("\\|");
                    holder.iv_pic_one.setVisibility(View.VISIBLE);
                    holder.iv_pic_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    view.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", s);
                            intent.putExtra("image_index", 0);
                            view.getContext().startActivity(intent);
                        }
                    });
                    Picasso.with(MainApplication.context).load(pic.get(0).getThumUrl()).into(holder.iv_pic_one);
                    holder.iv_pic_two.setVisibility(View.VISIBLE);
                    holder.iv_pic_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    view.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", s);
                            intent.putExtra("image_index", 1);
                            view.getContext().startActivity(intent);
                        }
                    });
                    // Each thumbnail loads from the same position as the index its click handler
                    // passes.
                    Picasso.with(MainApplication.context).load(pic.get(1).getThumUrl()).into(holder.iv_pic_two);
                    holder.iv_pic_three.setVisibility(View.VISIBLE);
                    holder.iv_pic_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    view.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", s);
                            intent.putExtra("image_index", 2);
                            view.getContext().startActivity(intent);
                        }
                    });
                    Picasso.with(MainApplication.context).load(pic.get(2).getThumUrl()).into(holder.iv_pic_three);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private class ViewHolder {
        TextView tv_context;
        TextView tv_time;
        ImageView iv_pic_one, iv_pic_two, iv_pic_three, iv_message;
        LinearLayout ll_pic;
        RelativeLayout ll_item;
    }
}
