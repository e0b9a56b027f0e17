/*
 * Callback interface that reports a changed height as an int.
 */
package net.alderen.crab.activity.Me;

public interface OnHeightListener {
    void onHeightChange(int height);
}
