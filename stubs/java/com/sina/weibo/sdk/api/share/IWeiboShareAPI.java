// Stand-in for the Weibo SDK's IWeiboShareAPI: a share is reported done, after authorizing when no token is given.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class IWeiboShareAPI {
    public void registerApp() {
    }

    /**
     * Authorizes only when the token is empty, then posts a done response straight to the
     * activity; the SDK returns results through handleWeiboResponse.
     */
    public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
        if (TextUtils.isEmpty(token)) {
            new SsoHandler(activity, authInfo).authorize(listener);
        }
        if (activity instanceof IWeiboHandler.Response) {
            new Handler(Looper.getMainLooper()).post(() -> ((IWeiboHandler.Response) activity).onResponse(new BaseResponse()));
        }
    }

    // a result carried in the intent as extras weibo_err_code / weibo_err_msg
    public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent.hasExtra("weibo_err_code")) {
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("weibo_err_code", 0);
            response.errMsg = intent.getStringExtra("weibo_err_msg");
            handler.onResponse(response);
        }
    }
}
