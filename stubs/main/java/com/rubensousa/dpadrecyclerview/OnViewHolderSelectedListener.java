/*
 * Stand-in for com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener (the DPAD RecyclerView library is not
 * served by Maven Central here). Own code written from the app's calls.
 */
package com.rubensousa.dpadrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/** Told each time the selection of a DpadRecyclerView moves to another position or sub-position. */
public interface OnViewHolderSelectedListener {

    /**
     * @param parent      the list
     * @param child       the ViewHolder now selected
     * @param position    its adapter position
     * @param subPosition the index of its focused view in {@link DpadViewHolder#getSubPositionAlignments()}, else 0
     */
    void onViewHolderSelected(DpadRecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition);
}
