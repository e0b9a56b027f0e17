/*
 * Sends a logout request with the session cookie; both the reply and an error lead to clearLogin.
 * clearLogin drops the in-memory login cookie and the stored login_cookie, then posts a "succ"
 * event of each update type. Subscribers such as UserInfoActivity reload on that event and show
 * the logged-out state.
 */
package net.alderen.crab.api;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.alderen.crab.event.EditUserInfoEvent;
import net.alderen.crab.event.UpdateFavoriteEvent;
import net.alderen.crab.event.UpdateHotEvent;
import net.alderen.crab.event.UpdateThemeEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class Logout {
    public void logout(){
        OkHttpUtils.post().url("https://app.shop.example/api/user/logout")
                .addHeader("Cookie", MyCookie.getCookie())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        clearLogin();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is only logged; its content does not change what happens next.
                        Clog.d(response);
                        clearLogin();
                    }
                });
    }

    //无论服务器是否应答, 本地都退出登录
    private void clearLogin(){
        MyApplication.setLoginCookie(null);
        // apply saves in the background, but the in-memory cookie has already been cleared on the
        // line above.
        MyApplication.getContext().getSharedPreferences("user_info",Context.MODE_PRIVATE).edit().remove("login_cookie").apply();
        EventBus.getDefault().post(new EditUserInfoEvent("succ"));
        EventBus.getDefault().post(new UpdateFavoriteEvent("succ"));
        EventBus.getDefault().post(new UpdateHotEvent("succ"));
        EventBus.getDefault().post(new UpdateThemeEvent("succ"));
    }
}
