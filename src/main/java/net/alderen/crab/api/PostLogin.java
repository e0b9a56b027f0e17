/*
 * Phone login: code requests go through BindPhone, and postLogin posts the phone number with the
 * code as sign. LoginCallback broadcasts the outcome.
 */
package net.alderen.crab.api;

import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 手机号验证码登录
 */
public class PostLogin {
    //获取验证码, 与绑定手机号的请求相同
    public static void getVertifyCode(String phone){
        BindPhone.getVertifyCode(phone);
    }

    public static void postLogin(String phone, String code){
        // The code travels under the form key sign.
        OkHttpUtils.post().url("https://app.shop.example/api/phone/login")
                .addParams("phone_number",phone)
                .addParams("sign",code)
                .build()
                .execute(new LoginCallback());
    }
}
