/*
 * Static checks for login state, permissions and network, plus opening the login screen.
 */
package net.alderen.crab.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import net.alderen.crab.activity.Login.MainLoginActivity;

public class CheckUtil {
    /**
     * 是否已登录, 未登录且gotoLoginIfNot为true时跳转到登录页
     */
    public static boolean isLogin(boolean gotoLoginIfNot) {
        // Logged in means MyCookie returns a non-empty cookie string.
        boolean login = !MyCookie.getCookie().equals("");
        if (!login && gotoLoginIfNot) {
            gotoLogin(true);
        }
        return login;
    }

    public static void gotoLogin(boolean isEnter) {
        Intent intent = new Intent(MyApplication.getContext(), MainLoginActivity.class);
        intent.putExtra("is_enter", isEnter);
        // Starting an activity from the application context rather than an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getContext().startActivity(intent);
    }

    public static boolean checkPermission(String permission) {
        // True only when the permission is already granted; the user is never asked.
        return ContextCompat.checkSelfPermission(MyApplication.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkConnected() {
        return CheckNetwork.isNetworkConnected();
    }

    public static String null2Empty(String s) {
        return s == null ? "" : s;
    }
}
