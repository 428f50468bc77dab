/*
 * Stand-in for com.rubensousa.dpadrecyclerview.DpadViewHolder (the DPAD RecyclerView library is not served by
 * Maven Central here). Own code written from the app's calls.
 */
package com.rubensousa.dpadrecyclerview;

import java.util.Collections;
import java.util.List;

/**
 * Implemented by a ViewHolder whose item holds several focusable views. DpadRecyclerView reports which of them holds
 * the focus as the sub-position of the selection.
 */
public interface DpadViewHolder {

    /** The focusable views of the item, in sub-position order. None by default: the sub-position stays 0. */
    default List<SubPositionAlignment> getSubPositionAlignments() {
        return Collections.emptyList();
    }
}
