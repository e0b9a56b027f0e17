// Stand-in for SwipeToLoadLayout: a FrameLayout whose setRefreshing(true) asks its listener to refresh.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Calls onRefresh at once and ignores false; the library first scrolls its refresh header in.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
