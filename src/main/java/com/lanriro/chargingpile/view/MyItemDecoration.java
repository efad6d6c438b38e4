package com.lanriro.chargingpile.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义item之间的间隔
 */

public class MyItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * @param outRect  边界
     * @param view     recyclerView的item
     * @param parent   recyclerView
     * @param state    recycler内部数据管理
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds a 2 px gap below every item, including the last one. There are no side or top
        // offsets.
        outRect.set(0, 0,0,2);
    }
}
