/*
 * Sends profile changes to the user-settings endpoint as form posts. Each single-field method
 * wraps one key/value pair and hands it to sendRequetBody, while sendInitInfo sends gender, school
 * and enter date together. sendEditInfo posts the whole User at once and then starts an avatar
 * upload. Every request carries the stored login cookie. Each reply is reduced to an
 * EditUserInfoEvent of "succ" or "error" on the default EventBus, so screens learn the outcome
 * only through that event.
 */
package net.alderen.crab.api;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import net.alderen.crab.bean.User;
import net.alderen.crab.event.EditUserInfoEvent;
import net.alderen.crab.utils.CheckUtil;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.Parse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class SendEditInfo {

    private static final String EDIT_URL = "https://app.crab.example/api/user/set";
    /**
     * These are the form field names sent to the server; DATE carries the enter date and SCHOOL
     * the school id.
     */
    private static final String NICKNAME = "nickname";
    private static final String GENDER = "gender";
    private static final String IMAGE = "image";
    private static final String DATE = "date";
    private static final String BIRTHDAY = "birthday";
    private static final String SCHOOL = "school";

    private String cookie;

    public void sendInitInfo(String gender, String enterdate, String schoolid) {
        RequestBody requestBody = buildInitRequestBody(gender, enterdate, schoolid);
        sendRequetBody(requestBody);
        Clog.d(gender + " " + enterdate + " " + schoolid);
    }

    public void sendNickName(String value) {
        RequestBody requestBody = buildRequestBody(NICKNAME, value);
        sendRequetBody(requestBody);
    }

    public void sendGender(String value) {
        RequestBody requestBody = buildRequestBody(GENDER, value);
        sendRequetBody(requestBody);
    }

    /**
     * SendAvatar calls this after a successful upload, passing the URL the server returned for the
     * new image.
     */
    public void sendImage(String value) {
        Clog.d(value);
        RequestBody requestBody = buildRequestBody(IMAGE, value);
        sendRequetBody(requestBody);
    }

    public void sendDate(String value) {
        RequestBody requestBody = buildRequestBody(DATE, value);
        sendRequetBody(requestBody);
    }

    public void sendBirthday(String value) {
        RequestBody requestBody = buildRequestBody(BIRTHDAY, value);
        sendRequetBody(requestBody);
    }

    public void sendSchool(String value) {
        RequestBody requestBody = buildRequestBody(SCHOOL, value);
        sendRequetBody(requestBody);
    }

    /**
     * The body holds only the one named field; no other profile field is included in the request.
     */
    private RequestBody buildRequestBody(String key, String value) {
        return new FormBody.Builder()
                .add(key, value)
                .build();
    }

    private RequestBody buildInitRequestBody(String gender, String enterdate, String schoolid) {
        return new FormBody.Builder()
                .add(GENDER, gender)
                .add(SCHOOL, schoolid)
                .add(DATE, enterdate)
                .build();
    }

    /**
     * Shared sender for the single-field and init methods. It returns at once, and the reply is
     * handled on an OkHttp background thread. A network failure only logs and posts no event, so a
     * listener waiting for EditUserInfoEvent hears nothing in that case.
     */
    public void sendRequetBody(RequestBody requestBody) {
        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url(EDIT_URL)
                .addHeader("Cookie", MyCookie.getCookie())
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Clog.d("failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, then reused for parsing and for the final
                // log.
                String body = response.body().string();
                try {
                    int status = Parse.getStatus(body);
                    Clog.d(status + "");
                    // Status 0 means success; any other value, or a body that is not valid JSON,
                    // yields an "error" event.
                    if (status != 0) {
                        Clog.e(Parse.getMessage(body));
                        EventBus.getDefault().post(new EditUserInfoEvent("error"));
                    } else {
                        Clog.e(Parse.getMessage(body));
                        EventBus.getDefault().post(new EditUserInfoEvent("succ"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new EditUserInfoEvent("error"));
                }
                Clog.d(body);
            }
        });
    }

    /**
     * Sends every field at once, with null fields sent as empty strings through
     * CheckUtil.null2Empty. The school comes from the stored school_id preference, not from the
     * User, so user.getSchool() is only logged.
     */
    public void sendEditInfo(User user) {
        Clog.d(user.getNickName() + "|" + user.getGender() + "|" + user.getSchool() + "|" + user.getBirthdate() + "|" + user.getImageUrl());

        int schoolId = MyPreferencesManager.getInstance().getInt("school_id");
        Clog.d(schoolId + "");

        // Unlike sendRequetBody, this builds a fresh OkHttpClient rather than using the one shared
        // by OkHttpUtils.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add(NICKNAME, CheckUtil.null2Empty(user.getNickName()))
                .add(GENDER, CheckUtil.null2Empty(user.getGender()))
                .add(IMAGE, CheckUtil.null2Empty(user.getImageUrl()))
                .add(DATE, CheckUtil.null2Empty(user.getDate() + ""))
                .add(SCHOOL, schoolId + "")
                .add(BIRTHDAY, CheckUtil.null2Empty(user.getBirthdate()))
                .build();

        Request request = new Request.Builder()
                .url(EDIT_URL)
                .addHeader("Cookie", MyCookie.getCookie())
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Clog.d("failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    int status = Parse.getStatus(body);
                    Clog.d(status + "");
                    if (status != 0) {
                        Clog.e(Parse.getMessage(body));
                        EventBus.getDefault().post(new EditUserInfoEvent("error"));
                    } else {
                        Clog.e(Parse.getMessage(body));
                        EventBus.getDefault().post(new EditUserInfoEvent("succ"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new EditUserInfoEvent("error"));
                }
                Clog.d(body);
            }
        });

        // The avatar upload starts right after the form post is queued, not after it completes, so
        // the two requests run independently. If avatar.png exists and uploads, sendImage later
        // posts its URL as a separate edit.
        SendAvatar sendAvatar = new SendAvatar();
        sendAvatar.sendAvatar();
    }
}
