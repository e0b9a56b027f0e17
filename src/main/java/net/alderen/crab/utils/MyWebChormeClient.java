/*
 * Bridges page events from a WebView into the app. Each received title is posted on the default
 * EventBus together with the page URL. JavaScript alerts whose text exactly matches one of three
 * fixed messages become native actions instead of dialogs. Any other alert is left to the default
 * WebChromeClient handling.
 */
package net.alderen.crab.utils;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.alderen.crab.R;
import net.alderen.crab.event.ChangeTitleEvent;
import net.alderen.crab.event.HotEvent;
import net.alderen.crab.event.UpdateFavoriteEvent;

import org.greenrobot.eventbus.EventBus;

public class MyWebChormeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Clog.d("webview title = " + title);
        EventBus.getDefault().post(new ChangeTitleEvent(view.getUrl(),title));
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Clog.d("jsalert message " + message);
        // true tells the WebView the alert was handled here, so no dialog is shown; every handled
        // branch also calls result.confirm() so the page's blocked alert call returns.
        boolean ret = false;//处理了是true,没处理要交给父类是false
        if (message.equals("用户未登录")) {
            CheckUtil.gotoLogin(true);
            result.confirm();
            ret = true;
        } else if (message.equals("收藏成功")) {
            ToastUtil.KToast(R.string.favorite_succ);
            EventBus.getDefault().post(new UpdateFavoriteEvent("succ"));
            EventBus.getDefault().post(new HotEvent(true,999));
            result.confirm();
            ret = true;
        } else if (message.equals("取消收藏")) {
            // Posts the same two events as the favorite branch; only the toast text differs, so
            // listeners refresh the same way after either change.
            ToastUtil.KToast(R.string.unfavorite_succ);
            EventBus.getDefault().post(new UpdateFavoriteEvent("succ"));
            EventBus.getDefault().post(new HotEvent(true,999));
            result.confirm();
            ret = true;
        } else {
            ret = super.onJsAlert(view, url, message, result);
        }
        return ret;
    }

}
