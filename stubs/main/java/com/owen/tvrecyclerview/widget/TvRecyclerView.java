/*
 * Stand-in for com.owen.tvrecyclerview.widget.TvRecyclerView (the TV RecyclerView library is not served by Maven
 * Central here). Own code written from the app's calls: only the members the app uses.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView (with the caller's LayoutManager) whose selected item is the focused one. The
 * {@link OnItemListener} hears each change of the selection and each click of an item (ENTER or DPAD_CENTER on it);
 * when the list takes the focus, the selected item gets it.
 */
public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        /** The item that is losing the selection, just before the next one is selected. */
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    private OnItemListener itemListener;
    private int selectedPosition = NO_POSITION;
    private View selectedView;
    /** A position given to setSelection whose item is not laid out yet. */
    private int pendingPosition = NO_POSITION;

    private final View.OnClickListener itemClick = view -> {
        int position = getChildAdapterPosition(view);
        if (itemListener != null && position != NO_POSITION) {
            itemListener.onItemClick(this, view, position);
        }
    };

    private final Runnable afterLayout = () -> {
        if (pendingPosition != NO_POSITION) {
            applyPendingSelection();
        } else if (hasFocus()) {
            focusSelectedChild(View.FOCUS_DOWN, null);
        }
    };
    private boolean inLayout;

    public TvRecyclerView(Context context) {
        super(context);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    /**
     * Selects the item at position: it scrolls into view and, while the list holds the focus, takes it. An item that
     * is not laid out yet is selected after the next layout.
     */
    public void setSelection(int position) {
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
        if (!hasFocus() || !holder.itemView.requestFocus()) {
            selectedPosition = holder.getAbsoluteAdapterPosition();
            selectedView = holder.itemView;
        }
        return true;
    }

    /**
     * Focus moves scroll as a plain RecyclerView does, only far enough to bring the item into
     * view. The library's centred or offset selected item is not kept.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (inLayout && selectedPosition != NO_POSITION && position != selectedPosition) {
            // The items are laid out anew (new data) and the focus landed elsewhere: the selection stays,
            // and its item takes the focus back after the layout.
            removeCallbacks(afterLayout);
            post(afterLayout);
            return;
        }
        if (position == NO_POSITION || position == selectedPosition) {
            selectedView = position == NO_POSITION ? selectedView : child;
            return;
        }
        pendingPosition = NO_POSITION;
        if (itemListener != null && selectedView != null && selectedPosition != NO_POSITION) {
            itemListener.onItemPreSelected(this, selectedView, selectedPosition);
        }
        selectedPosition = position;
        selectedView = child;
        if (itemListener != null) {
            itemListener.onItemSelected(this, child, position);
        }
    }

    private boolean focusSelectedChild(int direction, Rect previouslyFocusedRect) {
        ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition == NO_POSITION ? 0 : selectedPosition);
        return holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return focusSelectedChild(direction, previouslyFocusedRect)
                || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /** Focus coming from outside the list lands on the selected item. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus() && selectedPosition != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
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

    /** Items are made focusable when nothing in them is, and report their clicks unless they handle them. */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ArrayList<View> focusables = new ArrayList<>();
        child.addFocusables(focusables, View.FOCUS_DOWN);
        if (focusables.isEmpty()) {
            child.setFocusable(true);
        }
        if (!child.hasOnClickListeners()) {
            child.setOnClickListener(itemClick);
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
}
