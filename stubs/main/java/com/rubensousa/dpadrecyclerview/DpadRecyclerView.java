/*
 * Stand-in for com.rubensousa.dpadrecyclerview.DpadRecyclerView (the DPAD RecyclerView library is not served by
 * Maven Central here). Own code written from the app's calls: only the members the app uses.
 */
package com.rubensousa.dpadrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView for remote-control navigation. It lays its items out with a GridLayoutManager (android:orientation,
 * app:spanCount and app:reverseLayout are read from the layout; one span makes a plain list). The selection follows
 * the focus: each move of the focus to another item, by the DPAD keys or by code, selects that item, scrolls it to
 * the {@link ParentAlignment} and tells the {@link OnViewHolderSelectedListener}s. When the list takes the focus, the
 * selected item gets it.
 */
public class DpadRecyclerView extends RecyclerView {

    private GridLayoutManager layout;
    private final List<OnViewHolderSelectedListener> selectionListeners = new ArrayList<>();
    private ParentAlignment parentAlignment = new ParentAlignment();
    private int selectedPosition = NO_POSITION;
    private int selectedSubPosition;
    /** A position given to setSelectedPosition whose item is not laid out yet. */
    private int pendingPosition = NO_POSITION;
    private boolean smoothFocusChanges = true;
    private boolean focusOutFront = true;
    private boolean focusOutBack = true;
    private boolean focusOutSideFront = true;
    private boolean focusOutSideBack = true;
    private boolean inLayout;
    /** The items were bound anew (notifyDataSetChanged): the next selection is told even at the same position. */
    private boolean rebound;

    private final Runnable afterLayout = () -> {
        if (pendingPosition != NO_POSITION) {
            applyPendingSelection();
        } else if (isFocused()) {
            focusSelectedChild(View.FOCUS_DOWN, null);
        }
    };

    public DpadRecyclerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DpadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DpadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutManager.Properties properties = attrs == null ? null
                : LayoutManager.getProperties(context, attrs, defStyleAttr, 0);
        int spanCount = properties == null ? 1 : Math.max(1, properties.spanCount);
        int orientation = properties == null ? VERTICAL : properties.orientation;
        layout = new AligningLayoutManager(context, spanCount, orientation,
                properties != null && properties.reverseLayout);
        setLayoutManager(layout);
    }

    /** The selection follows its item when items are inserted or removed before it; it is lost with its item. */
    private final AdapterDataObserver selectionKeeper = new AdapterDataObserver() {
        /** Every item is bound anew: the list holds the focus meanwhile and gives it back to the selected item. */
        @Override
        public void onChanged() {
            rebound = true;
            keepFocusWhileScrolling();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (selectedPosition != NO_POSITION && selectedPosition >= positionStart) {
                selectedPosition += itemCount;
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (selectedPosition >= positionStart + itemCount) {
                selectedPosition -= itemCount;
            } else if (selectedPosition >= positionStart) {
                selectedPosition = NO_POSITION;
                keepFocusWhileScrolling(); // its item goes: the list holds the focus until it has items again
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (selectedPosition == fromPosition) {
                selectedPosition = toPosition;
            } else {
                onItemRangeRemoved(fromPosition, itemCount);
                onItemRangeInserted(toPosition, itemCount);
            }
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(selectionKeeper);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(selectionKeeper);
        }
    }

    public int getSpanCount() {
        return layout.getSpanCount();
    }

    public void setSpanCount(int spanCount) {
        layout.setSpanCount(spanCount);
    }

    /** {@link RecyclerView#VERTICAL} or {@link RecyclerView#HORIZONTAL}. */
    public int getOrientation() {
        return layout.getOrientation();
    }

    public void setOrientation(int orientation) {
        layout.setOrientation(orientation);
    }

    public void setParentAlignment(ParentAlignment alignment) {
        parentAlignment = alignment;
    }

    public void addOnViewHolderSelectedListener(OnViewHolderSelectedListener listener) {
        selectionListeners.add(listener);
    }

    /** With false, a focus move scrolls the list at once instead of animating. */
    public void setSmoothFocusChangesEnabled(boolean enabled) {
        smoothFocusChanges = enabled;
    }

    /**
     * Whether the focus may leave the list along its scrolling axis: before the first item (front) or after the last
     * (back). When not, the focus stays where it is.
     */
    public void setFocusOutAllowed(boolean throughFront, boolean throughBack) {
        focusOutFront = throughFront;
        focusOutBack = throughBack;
    }

    /** The same across the scrolling axis: front is the top or left side, back the bottom or right side. */
    public void setFocusOutSideAllowed(boolean throughFront, boolean throughBack) {
        focusOutSideFront = throughFront;
        focusOutSideBack = throughBack;
    }

    public int getSelectedPosition() {
        return pendingPosition != NO_POSITION ? pendingPosition : selectedPosition;
    }

    /**
     * Selects the item at position at once: it scrolls there and, while the list holds the focus, the item takes it.
     * An item that is not laid out yet is selected after the next layout.
     */
    public void setSelectedPosition(int position) {
        pendingPosition = position;
        if (!applyPendingSelection()) {
            keepFocusWhileScrolling();
            scrollToPosition(position);
        }
    }

    /** The list itself holds the focus while the focused item scrolls away, so that it does not leave the list. */
    private void keepFocusWhileScrolling() {
        if (hasFocus() && !isFocused()) {
            int focusability = getDescendantFocusability();
            setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
            requestFocus();
            setDescendantFocusability(focusability);
        }
    }

    private boolean applyPendingSelection() {
        ViewHolder holder = findViewHolderForAdapterPosition(pendingPosition);
        if (holder == null) {
            return false;
        }
        pendingPosition = NO_POSITION;
        boolean smooth = smoothFocusChanges;
        smoothFocusChanges = false;
        try {
            if (hasFocus() && holder.itemView.requestFocus()) {
                // requestChildFocus aligns and selects it, unless the item had the focus already
                if (selectedPosition != holder.getAbsoluteAdapterPosition()) {
                    select(holder, holder.getAbsoluteAdapterPosition(), 0);
                }
                return true;
            }
        } finally {
            smoothFocusChanges = smooth;
        }
        alignChild(holder.itemView, false);
        select(holder, holder.getAbsoluteAdapterPosition(), 0);
        return true;
    }

    private void select(ViewHolder holder, int position, int subPosition) {
        if (position == NO_POSITION
                || (!rebound && position == selectedPosition && subPosition == selectedSubPosition)) {
            return;
        }
        rebound = false;
        selectedPosition = position;
        selectedSubPosition = subPosition;
        for (OnViewHolderSelectedListener listener : new ArrayList<>(selectionListeners)) {
            // Only onViewHolderSelected is called. The library also tells its listeners
            // onViewHolderSelectedAndAligned once the scroll to the alignment ends, and nothing
            // here does that.
            listener.onViewHolderSelected(this, holder, position, subPosition);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        ViewHolder holder = getChildViewHolder(child);
        // The focus a layout hands back to an item does not replace the selection: that item gets it after the layout.
        if (holder != null && inLayout && pendingPosition == NO_POSITION && selectedPosition != NO_POSITION
                && holder.getAbsoluteAdapterPosition() != selectedPosition) {
            pendingPosition = selectedPosition;
        }
        if (holder != null && !(inLayout && pendingPosition != NO_POSITION)) {
            pendingPosition = NO_POSITION;
            select(holder, holder.getAbsoluteAdapterPosition(), subPositionOf(holder, focused));
        }
    }

    private int subPositionOf(ViewHolder holder, View focused) {
        if (!(holder instanceof DpadViewHolder)) {
            return 0;
        }
        List<SubPositionAlignment> alignments = ((DpadViewHolder) holder).getSubPositionAlignments();
        for (View view = focused; view != null && view != holder.itemView.getParent(); ) {
            for (int i = 0; i < alignments.size(); i++) {
                if (alignments.get(i).getFocusViewId() == view.getId()) {
                    return i;
                }
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return 0;
    }

    /** Scrolls along the list's axis so that child sits at the parent alignment. */
    private boolean alignChild(View child, boolean smooth) {
        boolean vertical = layout.getOrientation() == VERTICAL;
        int start = vertical ? getPaddingTop() : getPaddingLeft();
        int size = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int childStart = vertical ? child.getTop() : child.getLeft();
        int childSize = vertical ? child.getHeight() : child.getWidth();
        float fraction = parentAlignment.getFraction();
        // The parent's fraction places both the list's keyline and the child's keyline, and the
        // whole item is aligned. The library also applies the alignment's offset and edge, a
        // separate child alignment, and the alignment of a focused sub-position's view. Here none
        // of these is applied. For example, a fraction of 0.5 in a 540 px tall list with no
        // padding puts a 100 px item's middle at 270: an item whose top is at 400 gives a delta of
        // round(400 + 50 - 270) = 180.
        int delta = Math.round(childStart + fraction * childSize - (start + fraction * size));
        if (delta == 0) {
            return false;
        }
        int dx = vertical ? 0 : delta;
        int dy = vertical ? delta : 0;
        if (smooth) {
            smoothScrollBy(dx, dy);
        } else {
            scrollBy(dx, dy);
        }
        return true;
    }

    private boolean focusSelectedChild(int direction, Rect previouslyFocusedRect) {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int target = selectedPosition == NO_POSITION ? 0 : Math.min(selectedPosition, adapter.getItemCount() - 1);
        ViewHolder holder = findViewHolderForAdapterPosition(target);
        return holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (hasPendingAdapterUpdates() && selectedPosition != NO_POSITION) {
            return false; // the list holds the focus until its next layout hands it to the selected item
        }
        return focusSelectedChild(direction, previouslyFocusedRect)
                || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /** Focus coming from outside the list lands on the selected item. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {
            // Focus coming from outside lands on the selected item, the first one until another is selected.
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition == NO_POSITION ? 0 : selectedPosition);
            if (holder != null) {
                int before = views.size();
                holder.itemView.addFocusables(views, direction, focusableMode);
                if (views.size() > before) {
                    return;
                }
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (focused == null || isInside(next) || focusOutAllowed(direction)) {
            return next;
        }
        return focused;
    }

    private boolean isInside(View view) {
        for (ViewParent parent = view == null ? null : view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }

    private boolean focusOutAllowed(int direction) {
        boolean vertical = layout.getOrientation() == VERTICAL;
        switch (direction) {
            case View.FOCUS_UP:
                return vertical ? focusOutFront : focusOutSideFront;
            case View.FOCUS_DOWN:
                return vertical ? focusOutBack : focusOutSideBack;
            case View.FOCUS_LEFT:
                return vertical ? focusOutSideFront : focusOutFront;
            case View.FOCUS_RIGHT:
                return vertical ? focusOutSideBack : focusOutBack;
            default:
                return true;
        }
    }

    /** An item with nothing focusable in it is made focusable, so that the DPAD can select it. */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ArrayList<View> focusables = new ArrayList<>();
        child.addFocusables(focusables, View.FOCUS_DOWN);
        if (focusables.isEmpty()) {
            child.setFocusable(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        try {
            super.onLayout(changed, l, t, r, b);
        } finally {
            inLayout = false;
        }
        // A pending selection, or the focus held by the list itself before it had items, goes to its item now.
        if (pendingPosition != NO_POSITION || (isFocused() && getChildCount() > 0)) {
            removeCallbacks(afterLayout);
            post(afterLayout);
        }
    }

    /** Scrolls each focused item to the parent alignment instead of just into view. */
    private final class AligningLayoutManager extends GridLayoutManager {

        AligningLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                boolean focusedChildVisible) {
            return alignChild(child, !immediate && smoothFocusChanges);
        }
    }
}
