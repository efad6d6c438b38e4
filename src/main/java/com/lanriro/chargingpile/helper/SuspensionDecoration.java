package com.lanriro.chargingpile.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.data.BaseIndexPinyinBean;

import java.util.List;

/**
 * 分组标题及悬停效果: above the first row of each index tag a title bar with the tag is drawn, and
 * the bar of the group at the top stays pinned until the next group's bar pushes it up. The
 * first headerViewCount rows of the adapter are headers without data and get no title.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends BaseIndexPinyinBean> mDatas;
    private Paint mPaint;
    private Rect mBounds;//用于存放测量文字Rect

    private int mTitleHeight;//title的高
    private int mColorTitleBg = Color.parseColor("#FFDFDFDF");
    private int mColorTitleFont = Color.parseColor("#FF999999");
    private int mTitleFontSize;//title字体大小
    private int mHeaderViewCount = 0;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        super();
        mDatas = datas;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBounds = new Rect();
        mTitleHeight = (int) (30 * context.getResources().getDisplayMetrics().density);
        mTitleFontSize = (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextSize(mTitleFontSize);
    }

    public SuspensionDecoration setmTitleHeight(int mTitleHeight) {
        this.mTitleHeight = mTitleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        mColorTitleBg = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        mColorTitleFont = colorTitleFont;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int mTitleFontSize) {
        this.mTitleFontSize = mTitleFontSize;
        mPaint.setTextSize(mTitleFontSize);
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * The data row at adapter position position, or null for a header row or a position past
     * the data.
     */
    private BaseIndexPinyinBean getData(int position) {
        int index = position - mHeaderViewCount;
        if (mDatas == null || index < 0 || index >= mDatas.size()) {
            return null;
        }
        return mDatas.get(index);
    }

    //这一行是否是一组的第一行(需要title)
    private boolean isFirstOfGroup(int position) {
        BaseIndexPinyinBean data = getData(position);
        if (data == null || data.getBaseIndexTag() == null) {
            return false;
        }
        BaseIndexPinyinBean previous = getData(position - 1);
        return previous == null || !data.getBaseIndexTag().equals(previous.getBaseIndexTag());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (isFirstOfGroup(position)) {
                drawTitleArea(c, left, right, child.getTop() - params.topMargin - mTitleHeight,
                        getData(position).getBaseIndexTag());
            }
        }
    }

    /**
     * Draws the title bar whose top edge is at top.
     */
    private void drawTitleArea(Canvas c, int left, int right, int top, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, top + mTitleHeight, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        c.drawText(tag, left + mTitleHeight / 2f, top + (mTitleHeight / 2f + mBounds.height() / 2f), mPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        BaseIndexPinyinBean data = getData(pos);
        if (data == null || data.getBaseIndexTag() == null) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(pos);
        if (holder == null) {
            return;
        }
        View child = holder.itemView;
        int top = parent.getPaddingTop();
        // 下一组的title把当前的推上去
        if (isFirstOfGroup(pos + 1) && child.getHeight() + child.getTop() < mTitleHeight) {
            top = child.getHeight() + child.getTop() - mTitleHeight;
        }
        drawTitleArea(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top,
                data.getBaseIndexTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isFirstOfGroup(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
