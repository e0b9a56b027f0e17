/*
 * Static helper for attaching a footer view to a list.
 */
package net.alderen.crab.openLib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtils {

    /**
     * Adds view as the footer of the HeaderAndFooterRecyclerViewAdapter set on recyclerView, unless
     * it already has one.
     */
    public static void setFooterView(RecyclerView recyclerView, View view) {
        // The cast requires the list's adapter to be a HeaderAndFooterRecyclerViewAdapter; a
        // second call with another view is ignored.
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getFooterViewsCount() == 0) {
            adapter.addFooterView(view);
        }
    }
}
