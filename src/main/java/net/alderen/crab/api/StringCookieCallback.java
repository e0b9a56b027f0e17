/*
 * Base callback for requests whose successful reply carries the login cookie. On a 2xx response it
 * takes the Set-Cookie header, keeps it in MyApplication and in the user_info preferences under
 * login_cookie, and wraps the body text in a StringResponse. On any other status it returns null.
 * Subclasses supply the remaining callback methods.
 */
package net.alderen.crab.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import net.alderen.crab.bean.StringResponse;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;

import okhttp3.Response;

public abstract class StringCookieCallback extends Callback<StringResponse> {
    @Override
    public StringResponse parseNetworkResponse(Response response, int id) throws IOException {
        StringResponse stringResponse;
        if (response.isSuccessful()) {
            SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            // When several Set-Cookie headers arrive, OkHttp's header() returns only the last one.
            String cookie = response.header("Set-Cookie");
            if (cookie != null && !cookie.equals("")) {
                Clog.d("cookie received");
            } else {
                Clog.e("no cookie");
            }

            // keep the login cookie for later requests
            MyApplication.setLoginCookie(cookie);
            editor.putString("login_cookie", cookie);
            editor.apply();

            String body = response.body().string();
            stringResponse = new StringResponse();
            stringResponse.setResponse(body);
        } else {
            stringResponse = null;
        }
        return stringResponse;
    }
}
