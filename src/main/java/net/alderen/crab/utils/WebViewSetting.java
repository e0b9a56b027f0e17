/*
 * Configures a WebView for the app's pages and copies the login cookie into the WebView cookie
 * store.
 */
package net.alderen.crab.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSetting {
    public void initCacheWebview(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on; LOAD_DEFAULT uses cached pages unless they
        // have expired.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new MyWebChormeClient());
    }

    /**
     * 把登录cookie同步给webView
     */
    public void syncCookie(Context context, String url) {
        CookieManager.getInstance().setCookie(url, MyCookie.getCookie());
    }
}
