/*
 * Helpers that find a list's LoadingFooter through its HeaderAndFooterRecyclerViewAdapter and read
 * or change its state.
 */
package net.alderen.crab.openLib;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reads and sets the state of the LoadingFooter of a list wrapped in HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewStateUtils {

    private static LoadingFooter getFooter(RecyclerView recyclerView) {
        // Casts twice, so the list's adapter must be a HeaderAndFooterRecyclerViewAdapter and any
        // footer must be a LoadingFooter, or a ClassCastException is thrown.
        return (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = getFooter(recyclerView);
        // A list without a footer reports Normal, the same as a footer that shows no text.
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    /**
     * Adds a LoadingFooter first when the list has none. pageSize and errorListener are not used.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (getFooter(recyclerView) == null) {
            // setFooterView adds a view only when no footer exists, which matches the null check
            // here.
            RecyclerViewUtils.setFooterView(recyclerView, new LoadingFooter(instance));
        }
        setFooterViewState(recyclerView, state);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = getFooter(recyclerView);
        // Without a footer the call does nothing.
        if (footer != null) {
            footer.setState(state);
        }
    }
}
