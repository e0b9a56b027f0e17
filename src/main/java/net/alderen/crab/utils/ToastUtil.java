package net.alderen.crab.utils;

import android.content.Context;

public class ToastUtil{
    public static IToast toast = MyApplication.getToast();
    public static void KToast(Context context, String s){
        toast.KToast(context, s);
    }
    public static void KToast(Context context, int s){
        toast.KToast(context,s);
    }
    public static void KToast(int s){
        toast.KToast(s);
    }
    public static void KToast(String s){
        toast.KToast(s);
    }
}
