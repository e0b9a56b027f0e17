// Stand-in for the Weibo SDK's SsoHandler: authorizes as for a user who agrees, with one token per install.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.Utility;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    /**
     * Posts onComplete with no prompt and never fails, where the SDK asks the user through the
     * Weibo app or a web page.
     */
    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = Utility.generateGUID();
            sp.edit().putString("token", token).apply();
        }
        final Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("uid", String.valueOf(token.hashCode() & 0x7fffffff));
        values.putString("expires_in", "2592000");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    // the answer goes straight to the listener, none comes back as an activity result
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
