/*
 * Shows one category page in a WebView, using the "url" and "category_name" intent extras that
 * initBeforeAll reads. initSpecialView depends on those fields: it puts the name in the toolbar
 * title, applies the cache settings from WebViewSetting, sets MyWebClient and loads the URL. Back
 * presses step through the page's history before the activity closes.
 */
package net.alderen.crab.activity.MainPage.Category;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyWebClient;
import net.alderen.crab.utils.WebViewSetting;

public class CategoryWebviewActivity extends KBaseActivity {
    private WebView webView;
    private String url;
    private String categoryName;
    @Override
    public void setResId(){
        mainResId = R.layout.activity_category_view;
    }

    @Override
    public void initBeforeAll(){
        Intent intent = getIntent();
        // Either extra is null when the intent does not carry it.
        url = intent.getStringExtra("url");
        categoryName = intent.getStringExtra("category_name");
        Clog.d("has get "+ url + "title "+ categoryName);
    }
    @Override
    public void setToolBarTitle(){
    }
    @Override
    public void initSpecialView(){
        titleTextView.setText(categoryName);
        webView = (WebView)findViewById(R.id.webview);
        WebViewSetting setting = new WebViewSetting();
        setting.initCacheWebview(webView);
        // Setting a client before loadUrl makes MyWebClient handle the first load as well as later
        // navigation.
        webView.setWebViewClient(new MyWebClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        } else {
            // 空白布局
            getMenuInflater().inflate(R.menu.empty_toolbar, menu);
        }
        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuId = item.getItemId();
                return true;
            }
        };
        return listener;
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened inside the WebView and closes the activity only from the
        // first one.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }

    }
}
