/*
 * Generic list adapter base that keeps its rows in itemList and refreshes the view after each
 * change; subclasses supply getView.
 */
package net.alderen.crab.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class KBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> itemList = new ArrayList<>();

    public KBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * This appends to whatever list is held, so after setItems it modifies the caller's list.
     */
    public void addItem(List<T> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // The caller's list itself is kept, not a copy; a null list makes getCount throw.
        itemList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }
}
