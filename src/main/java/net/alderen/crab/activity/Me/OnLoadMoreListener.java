/*
 * Callback interface with one method that asks for more items.
 */
package net.alderen.crab.activity.Me;

public interface OnLoadMoreListener {
    void loadMore();
}
