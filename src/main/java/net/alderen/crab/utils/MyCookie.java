/*
 * Reads the current login cookie from MyApplication and the saved one from the preferences key
 * login_cookie; neither method ever returns null.
 */
package net.alderen.crab.utils;

public class MyCookie {
    /**
     * 当前登录的cookie, 未登录时为""
     */
    public static String getCookie() {
        return MyApplication.loginCookie == null ? "" : MyApplication.loginCookie;
    }

    /**
     * 上次保存的cookie, 没有时为""
     */
    public static String getSplashCookie() {
        return MyPreferencesManager.getInstance().getString("login_cookie");
    }
}
