/*
 * Central web addresses for the app: the API base, the about page, the main page and the app icon
 * image.
 */
package net.alderen.crab.utils;

public class UrlConstant {
    /**
     * 网址
     */
    public final static String TEST_URL="http://app.campus-market.example/api/";
    public final static String ABOUT_US="http://app.campus-market.example/about.html";
    public final static String MAINPAGE_URL="http://app.campus-market.example/";
    public final static String APP_ICON_URL="http://img.campus-market.example/app/icon.png";
}
