/*
 * Posts a user's review of an item to the comment endpoint and reports the outcome. The request
 * carries the stored login cookie so the server can tie the review to the session, and the reply
 * is read as JSON where status 0 means success. Every failure path (network error, non-zero
 * status, unparsable body) shows the same failure toast. Only success also broadcasts a
 * PublishReviewEvent, so listening screens can refresh.
 */
package net.alderen.crab.api;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.alderen.crab.R;
import net.alderen.crab.event.PublishReviewEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.Parse;
import net.alderen.crab.utils.ToastUtil;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PublishReview {

    private static final String PUBLISH_URL = "https://app.crab.example/api/comment/add";

    /**
     * Returns at once; the result arrives only through the toasts and the event. The item is sent
     * as its decimal text, so 42 becomes "42".
     */
    public void publishReview(String review, int item) {

        OkHttpUtils
                .post()
                .addHeader("Cookie", MyCookie.getCookie())
                .url(PUBLISH_URL)
                .addParams("item", item + "")
                .addParams("comment", review)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtil.KToast(MyApplication.getContext(), R.string.review_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // On a non-zero status the server's message is only logged, never
                            // shown to the user.
                            if (Parse.getStatus(response) != 0) {
                                Clog.d(Parse.getMessage(response));
                                ToastUtil.KToast(MyApplication.getContext(), R.string.review_failed);
                            } else {
                                ToastUtil.KToast(MyApplication.getContext(), R.string.review_succ);
                                EventBus.getDefault().post(new PublishReviewEvent("succ"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.KToast(MyApplication.getContext(), R.string.review_failed);
                        }
                    }
                });

    }
}
