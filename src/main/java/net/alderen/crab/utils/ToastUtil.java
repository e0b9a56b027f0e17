/*
 * Static front for toasts. Every call forwards to one IToast read from MyApplication.getToast()
 * when the class first loads, so later changes there are not picked up.
 */
package net.alderen.crab.utils;

import android.content.Context;

public class ToastUtil{
    public static IToast toast = MyApplication.getToast();
    public static void KToast(Context context, String s){
        toast.KToast(context, s);
    }
    public static void KToast(Context context, int resId){
        toast.KToast(context,resId);
    }
    public static void KToast(int resId){
        toast.KToast(resId);
    }
    public static void KToast(String s){
        toast.KToast(s);
    }
}
