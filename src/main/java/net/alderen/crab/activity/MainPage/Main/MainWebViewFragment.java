/*
 * Shows one pager page as a WebView that loads the URL from its arguments and handles link taps
 * itself. Links with the crab scheme are sent by path to an in-app web screen, the external
 * browser or the review screen. Other links open a new TurnWebViewActivity unless they equal the
 * page's starting URL. Only the fragment flagged as the main web view injects, after each load, a
 * script that ties touches on the page's swiper area to the mainpage JavaScript interface. Only
 * that fragment tracks HasFocusEvent for canScroll. EventBus registration runs from onCreate to
 * onDestroy.
 */
package net.alderen.crab.activity.MainPage.Main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import net.alderen.crab.R;
import net.alderen.crab.activity.Item.PublishReviewActivity;
import net.alderen.crab.event.HasFocusEvent;
import net.alderen.crab.event.WebFinishEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyWebClient;
import net.alderen.crab.utils.WebViewSetting;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainWebViewFragment extends Fragment implements MainPageViewPager.WebScrollListener{
    private int position;
    private View view;
    private WebView webView;
    private static final String ARG_POSITION = "position";
    /**
     * Set from the arguments in onCreate and loaded into the WebView in onCreateView. Calling
     * setUrl between those two steps changes which URL is loaded but leaves origin_url unchanged.
     */
    private String url;
    /**
     * The starting URL, copied once in onCreate. Links equal to it load in place, and MainFragment
     * compares against it to decide whether a back event should navigate.
     */
    private String origin_url;
    private boolean hasloadJs = false;
    /**
     * The answer canScroll gives. It stays false unless this is the main web view and a
     * HasFocusEvent carrying true arrives.
     */
    private boolean canWebViewScroll = false;
    private MainPageViewPager viewPager;
    private boolean isMainWebView = false;
    private boolean isSecondWebView = false;
    private int depth;

    public void setSecondWebView(boolean secondWebView) {
        isSecondWebView = secondWebView;
    }

    public void setMainWebView(boolean mainWebView) {
        isMainWebView = mainWebView;
    }

    /**
     * Latest URL seen by the WebViewClient callbacks.
     */
    private String current_url;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasFocusEvent event){
        // Pages other than the main one ignore the event, so their canScroll always returns false.
        if (isMainWebView){
            if (event.getMsg()){
                canWebViewScroll = true;
                Clog.d("webview can scroll");
            }else {
                canWebViewScroll = false;
                Clog.d("webview can not scroll");
            }
        }
    }

    /**
     * Stores the position and URL in the arguments Bundle, so they survive fragment re-creation
     * and are read back in onCreate.
     */
    public static MainWebViewFragment getInstance(int position, String url) {
        MainWebViewFragment f = new MainWebViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("url", url);
        f.setArguments(b);
        return f;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. onCreate runs once per fragment instance,
        // so no duplicate check is needed.
        EventBus.getDefault().register(this);
        position = getArguments().getInt(ARG_POSITION);
        url = getArguments().getString("url");
        // Any URL given through setUrl before onCreate is replaced by the argument value.
        origin_url = this.url;
        Clog.d(url+ " on create");
    }

    public String getCurrentUrl(){
        // Needs onCreateView to have run first, because webView is created there.
        return webView.getUrl();
    }

    public String getOriginUrl(){
        return origin_url;
    }

    public WebView getWebView(){
        return webView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.webview, null);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                current_url = url;
                Clog.d("pager start "+current_url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                current_url = url;
                Clog.d("pager finish "+current_url);
                    // Only the main page injects the script and posts WebFinishEvent(true). It
                    // does so after every finished load, including in-place reloads of the
                    // starting URL.
                    if (isMainWebView){
                        Clog.d("mainpager finish");
                        boolean inject = true;
                        if (inject) {
                            // let the swiper area keep touches away from the view pager
                            String fjs = "var div = document.getElementsByClassName(\"swiper-container\")[0];" +
                                    "div.ontouchstart = function (e){mainpage.getFocus();}; " +
                                    "div.ontouchend = function(e) {mainpage.loseFocus();}; " ;
                            String js = "var newscript = document.createElement(\"script\");";
                            js = js + "newscript.src = alert{\"hello\"}";
                            js = js + "newscript.src=\"http://app.shop.example/app.js\";";
                            js = js + "document.body.appendChild(newscript);";
                            // Loading a javascript: URL runs the code inside the current page.
                            // Each finished load therefore attaches the handlers to the first
                            // element with class swiper-container.
                            webView.loadUrl("javascript:" + fjs);
                        }

                        EventBus.getDefault().post(new WebFinishEvent(true));
                    }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean res = true;
                Clog.d("init overload url "+url);
                current_url = url;
                Uri uri = Uri.parse(url);
                String schema = uri.getScheme();
                Clog.d("schema "+schema);
                if (schema.equals("crab")){
                    String path = uri.getPath();
                    Clog.d(path);
                    if (path.equals("/webView")){
                        String passUrl = uri.getQueryParameter("url");
                        Clog.d(passUrl);
                        res = webViewUrlLoad(view, uri.getQueryParameter("url"));
                    }
                    else if (path.equals("/browser")){
                        String passUrl = uri.getQueryParameter("url");
                        Clog.d(passUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(passUrl));
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getContext().startActivity(intent);
                    }else if(uri.getPath().equals("/review")){
                        Clog.d("review class");
                        Intent publishIntent = new Intent(MyApplication.getContext(), PublishReviewActivity.class);
                        publishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        publishIntent.putExtra("item_id", Integer.parseInt(uri.getQueryParameter("itemid")));
                        MyApplication.getContext().startActivity(publishIntent);
                    }else {
                        Clog.e(path);
                        res = false;
                    }
                }else {
                    // Links without the crab scheme follow the same rule as the webView path.
                    res = webViewUrlLoad(view, url);
                }
                return res;
            }

            // Any URL other than the starting one opens in a new TurnWebViewActivity, leaving this
            // WebView's page as it was. The starting URL itself is reloaded in place. Both
            // branches return true.
            private boolean webViewUrlLoad(WebView view, String url) {
                if (!url.equals(origin_url)){
                    Intent webViewIntent = new Intent(MyApplication.getContext(), TurnWebViewActivity.class);
                    webViewIntent.putExtra("url", url);
                    startActivity(webViewIntent);
                    return true;
                }else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Clog.d("error mainpage h5");
            }
        });
        WebViewSetting mySetting = new WebViewSetting();
        mySetting.initCacheWebview(webView);
        webView.getSettings().setAllowFileAccess(true);
        // Exposes MainJavaInterface to page scripts as the global object mainpage, which the
        // injected script calls.
        webView.addJavascriptInterface(new MainJavaInterface(), "mainpage");
        webView.loadUrl(url);
        return view;
    }

    @Override
    public boolean canScroll() {
        return canWebViewScroll;
    }


    class MainJavaInterface{
        @JavascriptInterface
        public void getFocus(){
            Clog.d("webview get Focus");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The request starts at the WebView's grandparent and is passed up to every
                    // ancestor. While a finger is down in the swiper area, the enclosing views
                    // therefore do not intercept the swipe. loseFocus passes false to allow
                    // interception again.
                    webView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
            });
        }
        @JavascriptInterface
        public void loseFocus(){
            Clog.d("webview lose focus");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
            });
        }
        @JavascriptInterface
        public void log(String a){
            Clog.d("webview "+a);
        }
        @JavascriptInterface
        public void inStart(){
            Clog.d("webview touch in start");
        }
        @JavascriptInterface
        public void outStart(){
            Clog.d("webview touch out Start");
        }
        @JavascriptInterface
        public void inEnd(){
            Clog.d("webview touch in End");
        }
        @JavascriptInterface
        public void outEnd(){
            Clog.d("webview touch out End");
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
