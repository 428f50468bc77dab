/*
 * Generic list adapter that keeps its items in the ListAdapter's diffed current list and hands
 * each item, with its position, to the holder's onBind. Subclasses create their own holders by
 * overriding onCreateViewHolder and can inflate item layouts with the inflater taken once from the
 * given context.
 */
package com.beldenex.tv.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

public class BaseRecyclerListAdapter<T> extends ListAdapter<T, BaseViewHolder<T>> {
    protected final LayoutInflater mInflater;
    protected Context context;

    /**
     * The item callback is raw-typed, so it is not checked against T at compile time.
     */
    protected BaseRecyclerListAdapter(Context context, DiffUtil.ItemCallback itemCallback) {
        super(itemCallback);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        // Skips binding when the position lies beyond the current list, so a stale position never
        // throws an index error; such a holder keeps whatever it showed before.
        if (getCurrentList().size() > position) {
            holder.onBind(getCurrentList().get(position), position);
        }
    }
}
