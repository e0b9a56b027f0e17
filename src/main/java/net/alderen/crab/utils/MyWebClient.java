/*
 * Controls navigation in the app's WebViews. Ordinary URLs load in place, while links with the
 * custom scheme crab are routed by path to a new web screen, the external browser, the review
 * screen or the login flow. Activities are started from the application context, which is why each
 * intent carries FLAG_ACTIVITY_NEW_TASK. The last WebView that began loading is remembered so
 * isBottm can measure its scroll position.
 */
package net.alderen.crab.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kaopiz.kprogresshud.KProgressHUD;

import net.alderen.crab.activity.Item.PublishReviewActivity;
import net.alderen.crab.activity.MainPage.Main.TurnWebViewActivity;

public class MyWebClient extends WebViewClient {
    /**
     * Set in onPageStarted; it stays null until the first page starts, and isBottm then reports
     * false.
     */
    private WebView webview;
    private KProgressHUD hud;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webview = view;
        super.onPageStarted(view, url, favicon);
        Clog.d(url + " started");
    }

    public boolean isBottm(){
        // Compares the scaled content height with the visible height plus the scroll offset.
        // Content of 1000 at scale 1.5 is 1500 px: a 600 px view scrolled to 899 leaves a gap of
        // 1, so the result is false, and at 900 the gap is 0, so it is true.
        return webview != null && webview.getContentHeight() * webview.getScale() - (webview.getHeight() + webview.getScrollY()) < 1;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Clog.d(url + " finish");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;//处理了是true,没处理要交给父类是false
        Clog.d("init overload url " + url);
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("crab")) {//检测是协议是否是自己定义的
            String path = uri.getPath();//获得路径
            Clog.d("webview path " + path);
            // The url query parameter is opened in a new TurnWebViewActivity rather than in this
            // WebView.
            if (path.equals("/webView")) {//跳转一个新的webView
                ret = true;
                String newUrl = uri.getQueryParameter("url");//获取新的路径
                Clog.e(newUrl);
                Intent intent = new Intent(MyApplication.getContext(), TurnWebViewActivity.class);
                intent.putExtra("url", newUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            } else if (path.equals("/browser")) {//打开浏览器跳转
                ret = true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(uri.getQueryParameter("url"));
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            } else if (uri.getPath().equals("/review")) {
                Clog.d("review class");
                ret = true;
                Intent intent = new Intent(MyApplication.getContext(), PublishReviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The itemid query parameter must hold a decimal integer, or parseInt throws.
                intent.putExtra("item_id", Integer.parseInt(uri.getQueryParameter("itemid")));
                MyApplication.getContext().startActivity(intent);
            } else if (uri.getPath().equals("/login")) {
                Clog.d("login class");
                ret = true;
                CheckUtil.gotoLogin(true);
            } else {
                // Unknown crab paths return false, so the WebView tries to load the crab URL
                // itself.
                ret = false;
                Clog.e(path);
            }
        } else {
            Clog.d("override " + url);
            return false;
        }
        return ret;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Clog.d("error mainpage h5");
    }
}
