/*
 * Fills a horizontal strip of recommendation cards, each showing a name, a participation count and
 * a cover picture loaded with Picasso. The adapter holds one list of ChatRecommendBean: setData
 * swaps it, addData appends to it and clearData empties it. Each of these calls
 * notifyDataSetChanged, so every card is rebound. Card margins depend on the card's position and
 * on the list size, so the first and last cards get a wider outer gap. Taps are forwarded, with
 * the tapped position, to the listener set through setOnRecyclerItemClickListener.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatHeaderRecommendAdapter extends RecyclerView.Adapter<IViewHolder> {
    private static final String TAG = "ChatHeaderRecommendAdap";
    private Context context;
    private final LayoutInflater layoutInflater;
    private ArrayList<ChatRecommendBean> lists;
    private final int screenWidth;
    private int chatHeaderTopicWidth;
    private int chatHeaderTopicHeight;
    private RecyclerItemTypeClickListener onRecyclerItemClickListener;

    public ChatHeaderRecommendAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        lists = new ArrayList<>();
        screenWidth = ScreenUtils.getScreenWidth(context);
        int chatHeaderTopicOriginalWidth = DensityUtil.dip2px(context, 94f);
        int chatHeaderTopicOriginalHeight = DensityUtil.dip2px(context, 85f);
        chatHeaderTopicWidth = (int) ((screenWidth - DensityUtil.dip2px(context, 30)) / 3.5);
        chatHeaderTopicHeight = (int) (chatHeaderTopicWidth * chatHeaderTopicOriginalHeight / chatHeaderTopicOriginalWidth);
    }

    /**
     * The previously held list, unless it is the new one, is cleared before the new one is stored. A list a caller got
     * earlier from getCurrentData or passed in before ends up empty. The new list is kept by
     * reference; null shows nothing.
     */
    public void setData(ArrayList<ChatRecommendBean> lists) {
        if (this.lists == null) {
            this.lists = new ArrayList<>();
        } else if (this.lists != lists) {
            this.lists.clear();
        }
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list in place, so a list passed earlier to setData grows too. A null
     * argument throws from addAll.
     */
    public void addData(ArrayList<ChatRecommendBean> lists) {
        if (this.lists == null) {
            this.lists = new ArrayList<>();
        }
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which also empties a list a caller passed in or got from
     * getCurrentData.
     */
    public void clearData() {
        if (lists != null) {
            lists.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made to it show up after the next notify.
     */
    public ArrayList<ChatRecommendBean> getCurrentData() {
        return lists;
    }

    public void setOnRecyclerItemClickListener(RecyclerItemTypeClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.view_chat_header_recommend_item, parent, false);
        return new CollectionCarsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        setToParentHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    private void setToParentHolder(final IViewHolder holder, int position) {
        CollectionCarsHolder collectionCarsHolder = (CollectionCarsHolder) holder;
        final ChatRecommendBean bean = lists.get(position);
        collectionCarsHolder.header_title.setText(bean.name);
        // Only counts strictly above 10000 use the short form: 12345 gives "1" and "2" and the
        // text "1.2w参与". Exactly 10000 falls to the plain form "10000参与".
        if (bean.joinNums > 10000) {
            // count in units of ten thousand with one truncated decimal
            String first = "" + bean.joinNums / 10000;
            String second = "" + bean.joinNums % 10000 / 1000;
            collectionCarsHolder.header_title_joinin.setText(first + "." + second + "w参与");
        } else {
            collectionCarsHolder.header_title_joinin.setText(bean.joinNums + "参与");
        }
        // Margins are set again on every bind because holders are recycled; a card last used at an
        // edge would otherwise keep its edge margin. With three items, position 0 gets 15dp left,
        // position 1 gets 5dp left, and position 2 gets 5dp left plus 15dp right. A single item
        // gets 15dp on both sides.
        int marginLeft = 0;
        int marginRight = 0;
        if (position == 0) {
            marginLeft = DensityUtil.dip2px(context, 15f);
        } else {
            marginLeft = DensityUtil.dip2px(context, 5f);
        }
        if (lists.size() == position + 1) {
            marginRight = DensityUtil.dip2px(context, 15f);
        } else {
            marginRight = 0;
        }
        RecyclerView.LayoutParams parentParams = (RecyclerView.LayoutParams) collectionCarsHolder.card_view.getLayoutParams();
        parentParams.leftMargin = marginLeft;
        parentParams.rightMargin = marginRight;
        collectionCarsHolder.card_view.setLayoutParams(parentParams);
        if (!TextUtils.isEmpty(bean.coverImgUrl)) {
            // Picasso shows the ui_68 colour while the cover loads and if the load fails.
            Picasso.with(context).load(bean.coverImgUrl).placeholder(R.color.ui_68).error(R.color.ui_68).into(collectionCarsHolder.iv_header_bg);
        }
    }

    class CollectionCarsHolder extends IViewHolder {
        private RelativeLayout card_view;
        private ImageView iv_header_bg;
        private TextView header_title;
        private TextView header_title_joinin;

        public CollectionCarsHolder(View itemView) {
            super(itemView);
            iv_header_bg = itemView.findViewById(R.id.iv_header_bg);
            header_title = itemView.findViewById(R.id.header_title);
            header_title_joinin = itemView.findViewById(R.id.header_title_joinin);
            card_view = itemView.findViewById(R.id.card_view);
            // The listener is read at click time, so one set after this holder was created still
            // receives taps. getLayoutPosition gives the card's current position, and the type
            // argument is always 1.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClickListener(getLayoutPosition(), 1);
                    }
                }
            });
        }
    }
}
