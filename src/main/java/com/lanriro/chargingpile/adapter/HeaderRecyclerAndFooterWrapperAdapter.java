/*
 * Wraps another RecyclerView adapter and adds header rows before its items and footer views after
 * them. With h headers and n inner items, positions 0 to h-1 are headers, h to h+n-1 map to inner
 * positions 0 to n-1, and anything after that is a footer. Each header or footer is keyed by a
 * made-up view type, which lets onCreateViewHolder tell it apart from inner types. Subclasses bind
 * header rows through onBindHeaderHolder, and the inner adapter handles everything else. Headers
 * and footers span the full width in grid and staggered layouts.
 */
package com.lanriro.chargingpile.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Description:可以添加头部，底部的适配器
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header keys are 1000000 plus their insertion index and footer keys are 2000000 plus theirs.
     * These ranges must not overlap the inner adapter's own view types.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 1000000;
    private static final int BASE_ITEM_TYPE_FOOTER = 2000000;

    protected RecyclerView.Adapter mInnerAdapter;

    /**
     * Maps each header's made-up type to a one-entry array that holds the caller's viewType as its
     * key and the header data as its value.
     */
    private SparseArrayCompat<SparseArrayCompat> mHeaderDatas = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public int getHeaderViewCount() {
        return mHeaderDatas.size();
    }

    public int getFooterViewCount() {
        return mFooterViews.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // SparseArrayCompat keeps its keys sorted, and header keys are added in increasing
            // order, so keyAt(position) gives the header at that position.
            return mHeaderDatas.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // Example with 2 headers and 3 items: position 5 gives footer index 5-2-3=0. Position
            // 4 falls through to inner position 2.
            return mFooterViews.keyAt(position - getHeaderViewCount() - getInnerItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (mHeaderDatas.get(viewType) != null) {
            // Passes the caller's viewType, stored as the inner array's only key, into
            // CityViewHolder.get to build the header holder.
            return CityViewHolder.get(parent.getContext(), null, parent, mHeaderDatas.get(viewType).keyAt(0), -1);
        }else if (mFooterViews.get(viewType) != null) {
            // A footer holder wraps the very View that was registered with addFooterView.
            return new CityViewHolder(parent.getContext(), mFooterViews.get(viewType));
        }

        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // Recomputes the made-up type for this position, then takes the caller's viewType and
            // data from the one-entry array and hands them to the subclass.
            int newViewType = mHeaderDatas.get(getItemViewType(position)).keyAt(0);
            Object object = mHeaderDatas.get(getItemViewType(position)).get(newViewType);
            onBindHeaderHolder((CityViewHolder) holder, position, newViewType, object);
            return;
        }
        if (isFooterViewPos(position)) {
            // Footers are fixed views, so there is nothing to bind.
            return;
        }
        // Header rows are subtracted so that the inner adapter sees its own positions.
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }


    @Override
    public int getItemCount() {
        return getInnerItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    private int getInnerItemCount() {
        // Without an inner adapter, only headers and footers are counted.
        return mInnerAdapter != null ? mInnerAdapter.getItemCount() : 0;
    }

    public boolean isHeaderViewPos(int position) {
        return getHeaderViewCount() > position;
    }

    public boolean isFooterViewPos(int position) {
        return position >= getHeaderViewCount() + getInnerItemCount();
    }

    public void addHeaderView(int viewType, Object data) {
        SparseArrayCompat<Object> dataSparseArrayCompat = new SparseArrayCompat<>();
        dataSparseArrayCompat.put(viewType, data);
        // The key uses the current size, so after clearHeaderView the numbering starts again at
        // 1000000.
        mHeaderDatas.put(BASE_ITEM_TYPE_HEADER + mHeaderDatas.size(), dataSparseArrayCompat);
    }

    /**
     * Replaces the data of every header whose caller viewType matches. If none matches, a new
     * header is appended.
     */
    public void setHeaderView(int viewType, Object data){
        boolean isAdd = false;
        for (int i = 0; i< mHeaderDatas.size(); i++){
            SparseArrayCompat<Object> dataSparseArrayCompat = mHeaderDatas.valueAt(i);
            if (viewType == dataSparseArrayCompat.keyAt(0)){
                isAdd = true;
                dataSparseArrayCompat.setValueAt(0, data);
            }
        }
        if (!isAdd){
            addHeaderView(viewType, data);
        }
    }
    public void setHeaderView(int index, int viewType, Object data) {
        // An index inside the range replaces that header in place and keeps its key. An index at
        // or past the end appends, so with 2 headers an index of 5 becomes the third header, keyed
        // 1000002.
        if (mHeaderDatas.size() > index) {
            SparseArrayCompat<Object> dataSparseArrayCompat = new SparseArrayCompat<>();
            dataSparseArrayCompat.put(viewType, data);
            mHeaderDatas.setValueAt(index, dataSparseArrayCompat);
        } else if (mHeaderDatas.size() == index) {
            addHeaderView(viewType, data);
        } else {
            addHeaderView(viewType, data);
        }
    }

    public void addFooterView(View view) {
        // No notify call is made here or in the clear methods, so the caller must refresh the
        // adapter after changing headers or footers.
        mFooterViews.put(BASE_ITEM_TYPE_FOOTER + mFooterViews.size(), view);
    }

    public void clearHeaderView() {
        mHeaderDatas.clear();
    }

    public void clearFooterView() {
        mFooterViews.clear();
    }

    /**
     * 设置为底部
     */
    public void setFooterView(View footerView) {
        // Leaves exactly one footer, keyed 2000000.
        clearFooterView();
        addFooterView(footerView);
    }


    protected abstract void onBindHeaderHolder(CityViewHolder holder, int position, int viewType, Object data);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Keeps the existing lookup so that inner items still get the span sizes it assigns.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // Header and footer rows take the whole span count; other rows use the
                    // previous lookup, or 1 if there was none.
                    if (mHeaderDatas.get(viewType)!= null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (mFooterViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null)
                        return spanSizeLookup.getSpanSize(position);
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // StaggeredGridLayoutManager has no span lookup, so each header or footer instead marks
        // its own layout params as full span when it is attached.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

}
