// Stand-in for GroupedRecyclerViewAdapter (com.github.donkingliang, not served by any registry): only the members this app calls.
// Hosts a RecyclerView showing a GroupedRecyclerViewAdapter. While sticky, the header of the group at the top of
// the list is shown pinned over the list, and the StickyHeaderPositionListener hears each change of that group.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {

    private RecyclerView mRecyclerView;
    private FrameLayout mStickyLayout;
    private boolean isSticky = true;
    private int mCurrentGroup = -1;
    private RecyclerView.Adapter<?> mObservedAdapter;
    private StickyHeaderPositionListener mStickyHeaderPositionListener;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (mRecyclerView == null && child instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) child;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateStickyView();
                }
            });
            mStickyLayout = new FrameLayout(getContext());
            super.addView(mStickyLayout, -1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setSticky(boolean sticky) {
        if (isSticky != sticky) {
            isSticky = sticky;
            clearStickyView();
            updateStickyView();
        }
    }

    public void setStickyHeaderPositionListener(StickyHeaderPositionListener listener) {
        mStickyHeaderPositionListener = listener;
    }

    /** Puts the item at this adapter position at the top of the list. */
    public void scrollToPosition(int position) {
        if (mRecyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    private void clearStickyView() {
        if (mStickyLayout != null) {
            mStickyLayout.removeAllViews();
        }
        mCurrentGroup = -1;
    }

    private void updateStickyView() {
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof GroupedRecyclerViewAdapter)) {
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) mRecyclerView.getAdapter();
        if (mObservedAdapter != adapter) {
            mObservedAdapter = adapter;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    clearStickyView();
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateStickyView();
                        }
                    });
                }
            });
        }
        if (!isSticky || mRecyclerView.getChildCount() == 0) {
            clearStickyView();
            return;
        }
        int first = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        int group = first == RecyclerView.NO_POSITION ? -1 : adapter.getGroupPositionForPosition(first);
        if (group == mCurrentGroup) {
            return;
        }
        // The pinned header is swapped only when the top group changes. It never slides up as the
        // next group's header reaches it, as the library's StickyHeaderLayout does.
        mStickyLayout.removeAllViews();
        mCurrentGroup = group;
        if (group < 0) {
            return;
        }
        if (adapter.hasHeader(group)) {
            BaseViewHolder holder = adapter.onCreateViewHolder(mStickyLayout,
                    GroupedRecyclerViewAdapter.TYPE_HEADER);
            adapter.onBindHeaderViewHolder(holder, group);
            mStickyLayout.addView(holder.itemView);
        }
        if (mStickyHeaderPositionListener != null) {
            mStickyHeaderPositionListener.onHeaderPositionChange(group);
        }
    }
}
