// Stand-in for com.rubensousa.dpadrecyclerview.ParentAlignment (the DPAD RecyclerView library is not served by
// Maven Central here). Own code written from the app's calls. Kotlin, because the callers use named arguments.
package com.rubensousa.dpadrecyclerview

/**
 * Where [DpadRecyclerView] keeps its selected item along the scrolling axis. The point of the list at [fraction] of
 * its size, measured from [edge], meets the point of the item at the same fraction of the item's size: 0 aligns the
 * item with the start of the list and 0.5 centres it. The list never scrolls past its first or last item.
 */
class ParentAlignment(val edge: Edge = Edge.MIN, val fraction: Float = 0f) {

    /** The edge that [fraction] is measured from: MIN is the start (top, or left in a horizontal list). */
    enum class Edge { MIN }
}
