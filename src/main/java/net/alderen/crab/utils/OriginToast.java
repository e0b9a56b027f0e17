/*
 * Shows short toasts through one Toast object shared by every instance via a static field. The
 * first call creates it from the given context or the application context. Later calls only
 * replace its text and show it again, so a new message replaces the one on screen instead of
 * queueing, and contexts passed after the first call are not used.
 */
package net.alderen.crab.utils;

import android.content.Context;
import android.widget.Toast;

public class OriginToast implements IToast {
    public static Toast toast = null;
    @Override
    public void KToast(Context context, String s) {
        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s);
        }
        toast.show();
    }

    @Override
    public void KToast(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(MyApplication.getContext().getResources().getString(resId));
        }
        toast.show();
    }

    @Override
    public void KToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(MyApplication.getContext().getResources().getString(resId));
        }
        toast.show();
    }

    @Override
    public void KToast(String s) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getContext(), s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s);
        }
        toast.show();
    }
}
