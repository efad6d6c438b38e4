/*
 * getItemOffsets reserves room to the right of and below each cell based on its adapter position,
 * and onDraw fills that room with the paint, so the lines sit in the gaps. Both methods use
 * isLastColumn and isLastRow. These assume items fill the rows in order, spanCount per row, with
 * every cell one column wide.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin grey lines between the cells of a grid with spanCount columns: a line right of every cell
 * but the last in its row, and a line below every row but the last.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int dividerSize;
    private Paint paint;

    public GridDividerItemDecoration(Context context, int spanCount) {
        // spanCount must be above 0, because both position helpers divide by it. The cast below
        // truncates the density, so 2.75 gives 2 px, and max keeps the line at least 1 px.
        this.spanCount = spanCount;
        // 分割线宽度 1dp
        dividerSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        paint.setColor(0xFFEEEEEE);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean isLastColumn(int position) {
        // For example, with 3 columns, positions 2, 5 and 8 end a row.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int itemCount) {
        // Rows are rounded up. For example, 7 items in 3 columns give 3 rows, so positions 6 and
        // up are in the last row.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // A view that has no adapter position, such as one being removed, gets no room.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, isLastColumn(position) ? 0 : dividerSize,
                isLastRow(position, itemCount) ? 0 : dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!isLastColumn(position)) {
                // The vertical line runs past the cell's bottom by dividerSize, which fills the
                // corner where it meets the line below.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerSize,
                        child.getBottom() + dividerSize, paint);
            }
            if (!isLastRow(position, itemCount)) {
                // The horizontal line extends past the cell's right edge by dividerSize, so it
                // also covers the gap beside the cell.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + dividerSize,
                        child.getBottom() + dividerSize, paint);
            }
        }
    }
}
