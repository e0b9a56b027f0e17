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
    public void KToast(Context context, int s) {
        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(MyApplication.getContext().getResources().getString(s));
        }
        toast.show();
    }

    @Override
    public void KToast(int s) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getContext(), s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(MyApplication.getContext().getResources().getString(s));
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
