// Stand-in for the QQ SDK's Tencent: login and shares answer as for a user who agrees, with one token per install.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    private final Context context;
    private boolean sessionValid;

    private Tencent(Context context) {
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    /**
     * Unlike the QQ SDK, which opens QQ for the user to authorize, this shows nothing and always
     * answers onComplete with one UUID per install as both access_token and openid.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences sp = context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).apply();
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("access_token", token);
        answer.put("openid", token);
        final JSONObject response = new JSONObject(answer);
        new Handler(Looper.getMainLooper()).post(() -> {
            sessionValid = true;
            listener.onComplete(response);
        });
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    private void shared(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject()));
    }

    // answers go straight to the listener, none comes back as an activity result
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
