/*
 * Third-party login: picks the token source by type, then posts type and token to the other-login
 * endpoint. LoginCallback reports the outcome.
 */
package net.alderen.crab.api;

import com.zhy.http.okhttp.OkHttpUtils;

import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.weiboapi.AccessTokenKeeper;

/**
 * 第三方登录, type 为 tencent, weibo 或 wechat
 */
public class LoginByOther {
    public void loginByOther(String type){
        String token;
        // weibo reads the saved access token. tencent reads qq_openid from preferences, and any
        // other type, wechat included, reads wx_code.
        if(type.equals("weibo"))
            token=AccessTokenKeeper.readAccessToken(MyApplication.getContext()).getToken();
        else
            token=MyPreferencesManager.getInstance().getString(type.equals("tencent")?"qq_openid":"wx_code");
        OkHttpUtils.post().url("https://app.shop.example/api/login/other")
                .addParams("type",type)
                .addParams("token",token)
                .build()
                .execute(new LoginCallback());
    }
}
