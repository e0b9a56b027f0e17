/*
 * Shows one web page in a WebView under a toolbar with the theme title. The address arrives as the
 * "url" intent extra and is loaded when the base activity calls initSpecialView. The layout id,
 * the title and the menu come from the hooks that the base activity reads.
 */
package net.alderen.crab.activity.MainPage.Theme;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyWebClient;
import net.alderen.crab.utils.WebViewSetting;

public class ThemeWebViewActivity extends KBaseActivity {

    private WebView webView;
    private String url;

    @Override
    public void setResId() {
        mainResId = R.layout.activity_category_view;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.theme;
    }

    @Override
    public void initSpecialView() {
        url = getIntent().getStringExtra("url");
        Clog.d("has get " + url);

        webView = (WebView) findViewById(R.id.webview);
        // The client, the cache settings and file access are all applied before loadUrl, so they
        // already govern the first page.
        webView.setWebViewClient(new MyWebClient());
        WebViewSetting mySetting = new WebViewSetting();
        mySetting.initCacheWebview(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menuResId of 0 means no menu was chosen, so the empty toolbar menu is inflated
        // instead. Returning true lets the menu be shown.
        if (menuResId != 0)
            getMenuInflater().inflate(menuResId, menu);
        else
            getMenuInflater().inflate(R.menu.empty_toolbar, menu);
        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        // Every item click returns true, marking it as handled, and nothing else happens.
        Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                return true;
            }
        };
        return onMenuItemClickListener;
    }
}
