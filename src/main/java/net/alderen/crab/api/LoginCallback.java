/*
 * Response handler shared by phone and third-party login. It reads the status of the
 * StringResponse body. On success it first uploads any pending first-run profile choices, then
 * broadcasts the outcome to both login event types.
 */
package net.alderen.crab.api;

import net.alderen.crab.activity.Login.MobileLogin.MobileLoginMessageEvent;
import net.alderen.crab.bean.StringResponse;
import net.alderen.crab.event.LoginMessageEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.Parse;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 登录结果: "success", 被拒绝 "failed", 请求失败 "error"
 */
class LoginCallback extends StringCookieCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        post("error");
    }

    @Override
    public void onResponse(StringResponse response, int id) {
        // A null response is treated the same as a failed request.
        if (response == null) {
            post("error");
            return;
        }
        String body = response.getResponse();
        try {
            if (Parse.getStatus(body) == 0) {
                // This runs before the success event, so the initial info upload starts before any
                // listener reacts.
                sendInitInfo();
                post("success");
            } else {
                Clog.e(Parse.getMessage(body));
                post("failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            post("error");
        }
    }

    /**
     * 首次选择的性别, 入学年份, 学校在第一次登录后上传
     */
    private void sendInitInfo() {
        MyPreferencesManager manager = MyPreferencesManager.getInstance();
        // Sends only when the first-run choices were confirmed and not yet sent. The flag is set
        // right after the call returns, so later logins never send them again.
        if (manager.getBoolean("is_init_info_ensure") && !manager.getBoolean("is_init_info_sent")) {
            // The stored int values for entry year and school id are converted to decimal strings
            // for the form.
            new SendEditInfo().sendInitInfo(manager.getString("gender"), manager.getInt("enter_date") + "",
                    manager.getInt("school_id") + "");
            manager.putBoolean("is_init_info_sent", true);
        }
    }

    /**
     * Both events carry the same message, so whichever login screen is listening receives it.
     */
    private void post(String msg) {
        EventBus.getDefault().post(new LoginMessageEvent(msg));
        EventBus.getDefault().post(new MobileLoginMessageEvent(msg));
    }
}
