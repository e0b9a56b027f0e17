/*
 * Loads the current user's profile for the Me view. With a non-empty cookie and a connected
 * network, it sends a request through the shared OkHttp client and parses the JSON reply.
 * Otherwise it builds the user from values saved in preferences. Every outcome reaches the view as
 * a Runnable posted on the handler from setHandler. That handler must therefore be set before
 * loadUserInfo runs, and it decides which thread the view methods run on.
 */
package net.alderen.crab.activity.Me;

import android.os.Handler;

import java.io.IOException;

import net.alderen.crab.bean.User;
import net.alderen.crab.utils.CheckNetwork;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.Parse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MePresenter implements MeContract.Presenter{

    private MeContract.View view;
    private Handler handler;

    public MePresenter(MeContract.View view) {
        this.view = view;
        // The constructor hands itself to the view, so creating the presenter wires both
        // directions.
        view.setPresenter(this);
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void loadUserInfo() {
        if (!MyCookie.getCookie().equals("") && CheckNetwork.isNetworkConnected()) {
            // The form body is empty. The POST identifies the user only through the cookie header.
            RequestBody requestBody = new FormBody.Builder()
                    .build();
            Request request = new Request.Builder()
                    .url("https://app.shop.example/api/user/info")
                    .addHeader("Cookie", MyCookie.getCookie())
                    .post(requestBody)
                    .build();

            Call call = MyApplication.getOkHttpClient().newCall(request);
            // enqueue returns at once, and OkHttp runs the callback on a background thread. That
            // is why every view update below goes through handler.post.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure only logs and shows the error toast. The saved
                    // preference values are not used as a fallback here.
                    e.printStackTrace();
                    Clog.e("用户信息获取失败");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showError();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A response body can be read only once. The string is kept for parsing and
                    // for the log line at the end.
                    String jsonData = response.body().string();
                    try {
                        // Status 0 is the success case. Any other status logs the server message
                        // and shows the error.
                        final int status = Parse.getStatus(jsonData);
                        Clog.d("" + status);
                        if (status == 0) {
                            Clog.e(Parse.getMessage(jsonData));
                            Clog.d("获取用户信息成功");
                            JSONObject json = Parse.getData(jsonData);
                            // The profile fields sit in a "user" object inside the data part
                            // returned by Parse.getData.
                            JSONObject userObject = json.getJSONObject("user");

                            final User user = new User();
                            // Any missing or mistyped field throws JSONException, which shows the
                            // error.
                            user.setDate(userObject.getInt("date"));
                            user.setSchool(userObject.getString("school"));
                            user.setImageUrl(userObject.getString("image"));
                            user.setGender(userObject.getString("gender"));
                            user.setBirthdate(userObject.getString("birthday"));
                            user.setNickName(userObject.getString("nickname"));
                            user.setSchoolId(userObject.getInt("school_id"));
                            // The user is fully filled in before the post, and the Runnable
                            // captures it as a final variable.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Clog.threadName();
                                    view.setImage(user);
                                    view.setText(user);
                                }
                            });
                        } else {
                            Clog.e(Parse.getMessage(jsonData));
                            Clog.e("获取用户信息失败");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Clog.threadName();
                                    view.showError();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.showError();
                            }
                        });
                    }
                    // The raw reply is logged after whichever branch ran, including after a JSON
                    // error.
                    Clog.d(jsonData);
                }
            });
        } else {
            // This path serves the logged-out or offline case. It fills school id, school name,
            // entry date, nickname and avatar from preferences, and leaves gender and birthdate
            // unset. It still posts through the handler, so the view updates the same way as after
            // a network load.
            final User user = new User();
            MyPreferencesManager preferencesManager = MyPreferencesManager.getInstance();
            user.setSchoolId(preferencesManager.getInt("school_id"));
            user.setSchool(preferencesManager.getString("school_name"));
            user.setDate(preferencesManager.getInt("enter_date"));
            user.setNickName(preferencesManager.getString("nickname"));
            user.setImageUrl(preferencesManager.getString("avatar_url"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Clog.threadName();
                    view.setImage(user);
                    view.setText(user);
                }
            });
        }
    }

    @Override
    public void start() {

    }
}
