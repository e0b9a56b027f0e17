/*
 * Adapter decorator that appends at most one footer row after the rows of an inner adapter.
 * Positions below the inner count go to the inner adapter for view type, holder creation and
 * binding, and the single position after them is the footer. Full-change notifications from the
 * inner adapter are forwarded, and adding a footer triggers a full refresh.
 */
package net.alderen.crab.openLib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list's adapter and shows a footer view after its rows. The inner adapter's changes are
 * passed on to the RecyclerView.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An inner adapter must not use this value as a view type, or its rows would be built as
     * footers.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private RecyclerView.Adapter innerAdapter;
    private View footerView;

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    public int getFooterViewsCount() {
        return footerView == null ? 0 : 1;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    @Override
    public int getItemCount() {
        // Example: 10 inner rows plus a footer gives 11, with the footer at position 10.
        return innerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < innerAdapter.getItemCount())
            return innerAdapter.getItemViewType(position);
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder wraps the one shared footer view, so it is never bound with row data.
        if (viewType == TYPE_FOOTER)
            return new RecyclerView.ViewHolder(footerView) {
            };
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is skipped, so the footer view keeps whatever state was set on it
        // directly.
        if (position < innerAdapter.getItemCount())
            innerAdapter.onBindViewHolder(holder, position);
    }
}
