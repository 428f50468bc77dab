/*
 * Stand-in for com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration (the DPAD RecyclerView library is
 * not served by Maven Central here). Own code written from the app's calls.
 */
package com.rubensousa.dpadrecyclerview.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a list, along its scrolling axis: itemSpacing between two items, edgeSpacing before the first item and
 * after the last.
 */
public class DpadLinearSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int itemSpacing;
    private final int edgeSpacing;

    private DpadLinearSpacingDecoration(int itemSpacing, int edgeSpacing) {
        this.itemSpacing = itemSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    /** The same spacing between the items and at both ends. */
    public static DpadLinearSpacingDecoration create(int itemSpacing) {
        return new DpadLinearSpacingDecoration(itemSpacing, itemSpacing);
    }

    public static DpadLinearSpacingDecoration create(int itemSpacing, int edgeSpacing) {
        return new DpadLinearSpacingDecoration(itemSpacing, edgeSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position == 0 ? edgeSpacing : itemSpacing;
        int after = position == state.getItemCount() - 1 ? edgeSpacing : 0;
        RecyclerView.LayoutManager layout = parent.getLayoutManager();
        if (layout instanceof LinearLayoutManager
                && ((LinearLayoutManager) layout).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
