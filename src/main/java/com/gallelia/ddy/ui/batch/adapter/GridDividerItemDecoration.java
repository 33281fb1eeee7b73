/*
 * Splits each gap between columns across the two neighbouring cells, so every column loses the
 * same width and the cells stay equal.
 */
package com.gallelia.ddy.ui.batch.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of spacePx between the cells of a grid, read against the span count at each layout.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;

    public GridDividerItemDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // The column is the position modulo the span count, which matches the real column only
        // while every item takes one span.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // With spacePx 12 and 3 spans, left/right come out 0/8, 4/4 and 8/0, so each inner gap is
        // 8+4=12 and every cell gives up 8 px.
        outRect.left = column * spacePx / spanCount;
        outRect.right = spacePx - (column + 1) * spacePx / spanCount;
        // Only a bottom gap is added, so the first row gets no space above it.
        outRect.bottom = spacePx;
    }
}
