package net.alderen.crab.utils;

import android.content.Context;

public interface IToast {
    void KToast(Context context, String s);

    void KToast(Context context, int s);

    void KToast(int s);

    void KToast(String s);
}
