/*
 * Sends two phone-related form posts through OkHttpUtils and reports each result to the user only
 * as a toast. getVertifyCode posts a number to the code endpoint. bindPhone posts the number and
 * pass, as the "sign" field, with the session cookie. Both calls are asynchronous and return at
 * once. Each reply is read through Parse: status 0 is success, and any other status shows the
 * server's own message. The two methods share no state, so the caller decides their order.
 */
package net.alderen.crab.api;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.alderen.crab.R;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.Parse;
import net.alderen.crab.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

public class BindPhone {
    /**
     * Public, unlike BIND_URL, so other classes can read the code-request endpoint.
     */
    public static final String sign_url="http://app.shop.example/api/phone/sign";
    private static final String BIND_URL="https://app.shop.example/api/phone/bind";
    //绑定手机号
    public static void bindPhone(String phone, String pass){
        Clog.d(phone+"|"+pass);
            // The Cookie header ties the bind request to the current login session; pass is sent
            // as the "sign" field next to phone_number.
            OkHttpUtils.post().addHeader("Cookie", MyCookie.getCookie()).url(BIND_URL)
                    .addParams("phone_number",phone)
                    .addParams("sign",pass)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Covers transport failures only; a generic failure toast is shown and
                            // nothing is retried.
                            e.printStackTrace();
                            ToastUtil.KToast(MyApplication.getContext(),R.string.require_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A JSONException from a malformed body is only printed, so in that
                            // case the user gets no toast; the raw response is still logged
                            // afterwards.
                            try {
                                int status=Parse.getStatus(response);
                                // Any nonzero status counts as failure, and the server's message
                                // text is shown as it is.
                                if(status!=0){
                                    String msg=Parse.getMessage(response);
                                    Clog.d(msg);
                                    ToastUtil.KToast(MyApplication.getContext(),msg);
                                }
                                else{
                                    ToastUtil.KToast(MyApplication.getContext(), R.string.bind_succ);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Clog.d(response);
                        }
                    });

    }
    //获取验证码
    public static void getVertifyCode(String phone){
        Clog.d(sign_url+"|"+phone);
            // Unlike bindPhone, no Cookie header is sent, so this request does not depend on a
            // session.
            OkHttpUtils.post().url(sign_url)
                    .addParams("phone_number",phone)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtil.KToast(MyApplication.getContext(),R.string.require_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Same status handling as bindPhone: 0 shows the send-success toast,
                            // any other status shows the server message, and a parse error shows
                            // nothing.
                            try {
                                int status=Parse.getStatus(response);
                                if(status!=0){
                                    String msg=Parse.getMessage(response);
                                    Clog.d(msg);
                                    ToastUtil.KToast(MyApplication.getContext(),msg);
                                }
                                else {
                                    ToastUtil.KToast(MyApplication.getContext(), R.string.send_succ);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

    }
}
