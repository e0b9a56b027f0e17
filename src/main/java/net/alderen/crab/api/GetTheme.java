/*
 * Requests one page of themes after position last, SIZE items at a time, sending the session
 * cookie, on OkHttp's background queue. A status-0 reply is parsed into Theme objects and sent to
 * the caller's Handler as a Bundle under "list". Every failure path posts a toast through the same
 * Handler instead.
 */
package net.alderen.crab.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;

import net.alderen.crab.R;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.Parse;
import net.alderen.crab.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 荒野主题列表, what 0 为刷新, 1 为加载更多
 */
public class GetTheme {
    /**
     * The page size sent with every request; last advances by pages of this size.
     */
    private static final int SIZE=10;

    public void getTheme(final int last,final Handler handler){
        Clog.d("last:"+last);
        RequestBody requestBody=new FormBody.Builder().add("last",""+last).add("size",""+SIZE).build();
        Request request=new Request.Builder().url("https://app.shop.example/api/subject/list").addHeader("Cookie", MyCookie.getCookie())
                .post(requestBody).build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showFailed(handler);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, which is why results reach the UI
                // only through the Handler.
                String body=response.body().string();
                try {
                    if(Parse.getStatus(body)==0){
                        ArrayList<Theme> list=Parse.getThemes(Parse.getData(body).getJSONArray("subject"));
                        Message message=new Message();
                        Bundle bundle=new Bundle();
                        bundle.putParcelableArrayList("list",list);
                        message.setData(bundle);
                        // A last of 0 marks the first page and becomes a refresh; any other value
                        // is a load-more. For example, last 10 gives what 1.
                        message.what=last==0?0:1;
                        handler.sendMessage(message);
                        // This return skips the failure toast; a non-zero status or bad JSON falls
                        // through to it.
                        return;
                    }
                    Clog.e(Parse.getMessage(body));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showFailed(handler);
            }
        });
    }

    /**
     * The Runnable runs on the Handler's thread, not on the network thread that detected the
     * failure.
     */
    private void showFailed(Handler handler){
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.KToast(R.string.require_failed);
            }
        });
    }
}
