/*
 * Fills the KBaseActivity hooks with a layout and a title. initSpecialView then configures the
 * WebView's cache settings and client, and loads the about-us address.
 */
package net.alderen.crab.activity;

import android.webkit.WebView;

import net.alderen.crab.R;
import net.alderen.crab.utils.MyWebClient;
import net.alderen.crab.utils.UrlConstant;
import net.alderen.crab.utils.WebViewSetting;

/**
 * Shows the "about us" page in a WebView.
 */
public class AboutActivity extends KBaseActivity {

    @Override
    public void setResId() {
        mainResId = R.layout.activity_category_view;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.about_us_title;
    }

    @Override
    public void initSpecialView() {
        WebView webView = (WebView) findViewById(R.id.webview);
        // Settings and client are applied before loadUrl so that the first page load already uses
        // them.
        new WebViewSetting().initCacheWebview(webView);
        webView.setWebViewClient(new MyWebClient());
        webView.loadUrl(UrlConstant.ABOUT_US);
    }
}
