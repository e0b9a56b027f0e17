/*
 * An activity built on KBaseActivity whose hooks supply its layout resource, keep the default
 * toolbar title, and load a fixed page into the layout's WebView once the special views are set
 * up.
 */
package net.alderen.crab.activity.MainPage.Main;

import android.webkit.WebView;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;

public class TestActivity extends KBaseActivity {
    @Override
    public void setResId() {
        mainResId = R.layout.activity_test2;
    }

    @Override
    public void setToolBarTitle() {
        super.setToolBarTitle();

    }

    @Override
    public void initSpecialView() {
        super.initSpecialView();
        WebView test = (WebView) findViewById(R.id.webview);
        test.loadUrl("http://www.baidu.com");

    }
}
