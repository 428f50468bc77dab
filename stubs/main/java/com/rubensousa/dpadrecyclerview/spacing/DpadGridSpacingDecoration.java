/*
 * Stand-in for com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration (the DPAD RecyclerView library is
 * not served by Maven Central here). Own code written from the app's calls.
 */
package com.rubensousa.dpadrecyclerview.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid: itemSpacing between two rows and between two columns (spread so that every column keeps the
 * same width), edgeSpacing before the first row and after the last one along the scrolling axis.
 */
public class DpadGridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int itemSpacing;
    private final int edgeSpacing;

    private DpadGridSpacingDecoration(int itemSpacing, int edgeSpacing) {
        this.itemSpacing = itemSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    /** The same spacing between the items and at both ends. */
    public static DpadGridSpacingDecoration create(int itemSpacing) {
        return new DpadGridSpacingDecoration(itemSpacing, itemSpacing);
    }

    public static DpadGridSpacingDecoration create(int itemSpacing, int edgeSpacing) {
        return new DpadGridSpacingDecoration(itemSpacing, edgeSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        int lastRow = state.getItemCount() - 1;
        boolean horizontal = false;
        RecyclerView.LayoutManager layout = parent.getLayoutManager();
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layout;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
            lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
            horizontal = grid.getOrientation() == RecyclerView.HORIZONTAL;
        }
        int crossBefore = spanIndex * itemSpacing / spanCount;
        int crossAfter = itemSpacing - (spanIndex + spanSize) * itemSpacing / spanCount;
        int before = row == 0 ? edgeSpacing : itemSpacing;
        int after = row == lastRow ? edgeSpacing : 0;
        if (horizontal) {
            outRect.set(before, crossBefore, after, crossAfter);
        } else {
            outRect.set(crossBefore, before, crossAfter, after);
        }
    }
}
