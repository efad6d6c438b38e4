/*
 * Feeds a staggered-grid RecyclerView with posts held in the UserPageBeanLab store, followed by
 * one extra footer row. Positions 0 to size-1 are ChatRecommendBean cards. Position size is always
 * the footer, which spans every column and is visible only after setFooterData(true). Both row
 * types use view holder classes from TopicDetailAdapter. Card height follows the cover image's
 * aspect ratio, capped at 16:9. A like tap on an unliked card sends a GET, then updates the bean
 * in place and redraws that item.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.irecyclerview.IViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.data.UserPageBeanLab;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.ImageDisplayUtils;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ScreenUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UserPageAdapter extends RecyclerView.Adapter<IViewHolder> {
	private static final String TAG = "UserPageAdapter";

	public static final int TOPIC_DETAIL_HEADER = 1;

	public static final int TOPIC_DETAIL_CONTENT = 2;

	public static final int TOPIC_DETAIL_FOOTER = 3;

	/**
	 * Starts false, so the footer row exists but stays hidden until setFooterData(true).
	 */
	private boolean showFooter = false;

	private Context context;
	private Activity activity;
	private LayoutInflater layoutInflater;

	/**
	 * The adapter keeps no list of its own. Counts and items are read from beanLab on every call.
	 */
	private final UserPageBeanLab beanLab;

	private final int screenWidth;
	private final int itemWidth;

	private RecyclerItemTypeClickListener onRecyclerItemClickListener;

	/**
	 * itemWidth splits the width left after 40dp of margins into two columns. For example, a
	 * 1080px screen where 40dp converts to 120px gives (1080 - 120) / 2 = 480px per card.
	 */
	public UserPageAdapter(Context context,Activity activity) {
		this.context = context;
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(context);
		this.beanLab = UserPageBeanLab.get(context);

		//获取屏幕宽度
		this.screenWidth = ScreenUtils.getScreenWidth(context);

		//item的宽度
		this.itemWidth = (screenWidth - DensityUtil.dip2px(context, 40.0f)) / 2;
	}

	@Override
	public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the content and footer types are created. Any other viewType returns a null holder.
		IViewHolder viewHolder = null;
		View contentView;
		View footerView;
		switch (viewType) {
		case TOPIC_DETAIL_CONTENT:
			contentView = layoutInflater.inflate(R.layout.activity_chat_content, parent, false);
			viewHolder = new TopicDetailAdapter.ContentViewHolder(contentView);
			break;
		case TOPIC_DETAIL_FOOTER:
			footerView = layoutInflater.inflate(R.layout.activity_chat_footer, parent, false);
			viewHolder = new TopicDetailAdapter.FooterViewHolder(footerView);
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(IViewHolder holder, int position) {
		int itemType = getItemViewType(position);
		switch (itemType) {
		case TOPIC_DETAIL_CONTENT:
			bindContentViewHolder(holder, position);
			break;
		case TOPIC_DETAIL_FOOTER:
			bindFooterViewHolder(holder, position);
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The position just past the last bean is the footer. With an empty store, getItemCount is
		// 1 and position 0 is the footer.
		if (position == beanLab.beans().size()) {
			return TOPIC_DETAIL_FOOTER;
		} else {
			return TOPIC_DETAIL_CONTENT;
		}
	}

	@Override
	public int getItemCount() {
		return beanLab.beans().size() + 1;
	}

	/**
	 * 绑定ContentViewHolder
	 * @param holder
	 * @param position
	 */
	private void bindContentViewHolder(final IViewHolder holder, final int position) {
		final ChatRecommendBean bean = (ChatRecommendBean) beanLab.beans().get(position);
		TopicDetailAdapter.ContentViewHolder contentViewHolder = (TopicDetailAdapter.ContentViewHolder) holder;

		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentViewHolder.coverImage.getLayoutParams();
		params.width = itemWidth;
		// The height is itemWidth times imgH/imgW, capped at 16/9. With itemWidth 480, an 800x600
		// image gives 480*600/800 = 360. A 600x1200 image (ratio 2, above about 1.78) is capped at
		// 480*16/9 = 853. A zero width or height also falls back to 853.
		if(bean.coverImgW != 0 && bean.coverImgH != 0){
			if(((float)bean.coverImgH/(float)bean.coverImgW) > (float)16/(float)9){
				//如果比例超过了16:9，就让他等于16:9
				params.height = (int)((float)itemWidth*16/9);
			}else{
				//保证图片上传后不变形
				params.height = (int)((float)itemWidth*(float)bean.coverImgH/(float)bean.coverImgW);
			}
		}else{
			params.height = (int)((float)itemWidth*16/9);
		}
		contentViewHolder.coverImage.setLayoutParams(params);
		ImageDisplayUtils.dispalyImg(context, bean.coverImgUrl, contentViewHolder.coverImage);
		// Only targetType 23 shows the video badge, and only isTop 1 shows the pinned marker.
		contentViewHolder.videoIcon.setVisibility(bean.targetType==23?View.VISIBLE:View.GONE);
		contentViewHolder.isTop.setVisibility(bean.isTop==1?View.VISIBLE:View.GONE);
		contentViewHolder.title.setText(bean.title);
		// TextUtils.isEmpty treats null and "" alike and loads the default face. Otherwise the
		// stored relative path is appended to the fixed upload base URL.
		if(TextUtils.isEmpty(bean.headImgUrl)){
			Picasso.with(context).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(contentViewHolder.headImage);
		}else{
			//拼接完整的图片地址
			Picasso.with(context).load("http://media.example/zhannew/uploadfile/"+bean.headImgUrl).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(contentViewHolder.headImage);
		}
		contentViewHolder.nickName.setText(bean.nickName);
		contentViewHolder.likeInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap sends a like only while likeFlg is 0. Taps on an already liked card do
				// nothing, and this adapter has no unlike path.
				if(bean.likeFlg == 0){
					//请求点赞接口
					doLike(position);
				}
			}
		});
		if(bean.likeFlg == 1){
			contentViewHolder.likeIcon.setBackgroundResource(R.drawable.app_talk_main_list_zan_red_icon);
		}else{
			contentViewHolder.likeIcon.setBackgroundResource(R.drawable.app_talk_main_list_zan_icon);
		}
		//点赞数显示，如果为0，隐藏，如果大于0，显示,超过999显示999+
		int num = bean.likeNums;
		// 0 or negative hides the count, 42 shows "42", and 1000 shows "999+".
		if(num > 0){
			contentViewHolder.likeNum.setVisibility(View.VISIBLE);
			String numString = "999+";
			if(num <= 999){
				numString = "" + num;
			}
			contentViewHolder.likeNum.setText(numString);
		}else{
			contentViewHolder.likeNum.setVisibility(View.GONE);
		}
		// Reports the bound position with item type 1 to the listener, if one is set.
		contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRecyclerItemClickListener != null) {
					onRecyclerItemClickListener.onItemClickListener(position, 1);
				}
			}
		});
	}

	/**
	 * 绑定FooterViewHolder
	 * @param holder
	 * @param position
	 */
	private void bindFooterViewHolder(IViewHolder holder, int position) {
		TopicDetailAdapter.FooterViewHolder footerViewHolder = (TopicDetailAdapter.FooterViewHolder) holder;

		//当item显示在瀑布流中的时候，Footer占行显示
		StaggeredGridLayoutManager.LayoutParams footerParams = (StaggeredGridLayoutManager.LayoutParams) footerViewHolder.footerContainer.getLayoutParams();
		// Full span makes the footer fill the whole row instead of sitting in one of the two
		// columns. The cast assumes the RecyclerView uses a StaggeredGridLayoutManager.
		footerParams.setFullSpan(true);

		int visibility = View.GONE;
		if (showFooter) {
			visibility = View.VISIBLE;
		}
		footerViewHolder.footerContainer.setVisibility(visibility);
		// The text is always the "all loaded" message; only its visibility changes with
		// showFooter.
		footerViewHolder.footTextView.setText("已经全部加载完毕");
	}

	/**
	 * Sends targetId, targetType, authorId and flag 1, plus the shared common params, with
	 * 6-second timeouts. On code "1000" it sets likeFlg to 1, adds one to likeNums and rebinds
	 * only this position. Any other code toasts the server's desc, and a network error toasts a
	 * retry message.
	 */
	private void doLike(final int position){
		final ChatRecommendBean bean = (ChatRecommendBean) UserPageBeanLab.get(context).beans().get(position);
		String url = MainApplication.urlNew+"/topic/like.do";
		Map<String, String> params = new HashMap<>();
		params.put("targetId", ""+bean.targetId);
		params.put("targetType", ""+bean.targetType);
		params.put("flag", 1+"");
		params.put("authorId", ""+bean.addUserId);
		CommonParams.addCommonParams(params);
		OkHttpUtils.get().url(url).params(params).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				ToastUtil.showToast(context, "点赞失败，请重试", 0);
			}

			@Override
			public void onResponse(String json) {
				String code = JsonUtils.getKeyResult(json, "code");
				String message = JsonUtils.getKeyResult(json, "desc");
				if("1000".equals(code)){
					//1、更改点赞状态
					bean.likeFlg = 1;
					//2、更改点赞数量
					bean.likeNums = bean.likeNums + 1;
					//3、刷新页面对应item
					notifyItemChanged(position);
				}else{
					ToastUtil.showToast(context, message, 0);
				}
			}
		});
	}

	/**
	 * 刷新列表数据
	 *
	 * @param list
	 */
	public void setContentData(ArrayList<ChatRecommendBean> list) {
		// Clears the store before adding, so this replaces the list rather than appending, then
		// redraws everything.
		beanLab.clear();
		beanLab.add(list);
		notifyDataSetChanged();
	}

	/**
	 * 加载更多数据
	 *
	 * @param list
	 */
	public void addContentData(ArrayList<ChatRecommendBean> list) {
		// The old size is read before adding, so the inserted range starts at the old end. With 10
		// beans and 5 new ones, positions 10 to 14 are inserted and the footer moves to 15. The
		// list must be non-null, since list.size() is called.
		int size = beanLab.beans().size();
		beanLab.add(list);
		notifyItemRangeInserted(size, list.size());
	}

	/**
	 * 设置加载更多的底部
	 *
	 * @param show
	 */
	public void setFooterData(Boolean show) {
		this.showFooter = show;
		// The footer is always the last position, so only that one item is rebound.
		notifyItemRangeChanged(getItemCount() - 1, 1);
	}

	public void setOnRecyclerItemClickListener(RecyclerItemTypeClickListener onRecyclerItemClickListener) {
		this.onRecyclerItemClickListener = onRecyclerItemClickListener;
	}
}
