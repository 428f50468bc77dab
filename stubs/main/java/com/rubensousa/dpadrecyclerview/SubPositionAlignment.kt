// Stand-in for com.rubensousa.dpadrecyclerview.SubPositionAlignment (the DPAD RecyclerView library is not served by
// Maven Central here). Own code written from the app's calls. Kotlin, because the callers use named arguments.
package com.rubensousa.dpadrecyclerview

/**
 * One focusable view inside an item, found by [focusViewId]. The index of this entry in
 * [DpadViewHolder.getSubPositionAlignments] is the sub-position reported while that view holds the focus.
 */
class SubPositionAlignment(val focusViewId: Int)
