/*
 * Handles the QQ login callbacks. On success it reads "access_token" from the JSON response,
 * stores it under the preference key "qq_openid" and starts the server-side login with provider
 * "tencent". Error and cancel only show a login failed toast. The success toast is shown before
 * parsing, so it appears even when the token cannot be read.
 */
package net.alderen.crab.activity.Login;

import android.content.SharedPreferences;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.alderen.crab.R;
import net.alderen.crab.api.LoginByOther;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUIListener implements IUiListener {
    private String accessToken;
    private SharedPreferences.Editor editor;
    @Override
    public void onComplete(Object response) {
        ToastUtil.KToast(MyApplication.getContext(),R.string.login_succ);
        Clog.d("-------------" + "qq login response received");
        try {
            // The response is cast to JSONObject; a missing key throws JSONException, caught
            // below, and then no login request is sent.
            accessToken = ((JSONObject) response).getString("access_token");
            MyPreferencesManager.getInstance().putString("qq_openid", accessToken);
            Clog.d("testqq", "qq token saved");
            new LoginByOther().loginByOther("tencent");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.KToast(MyApplication.getContext(), R.string.login_failed);
        Clog.d("qq_login_error");
    }

    @Override
    public void onCancel() {
        ToastUtil.KToast(MyApplication.getContext(), R.string.login_failed);
        Clog.d("qq_login_cancel");
    }

}
