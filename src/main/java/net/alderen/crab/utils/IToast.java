/*
 * Toast contract with overloads for a String or a string resource id, each with or without an
 * explicit Context.
 */
package net.alderen.crab.utils;

import android.content.Context;

public interface IToast {
    void KToast(Context context, String s);

    void KToast(Context context, int resId);

    void KToast(int resId);

    void KToast(String s);
}
