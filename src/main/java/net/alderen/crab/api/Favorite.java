/*
 * Adds or removes a theme or an item from the logged-in user's favorites and reports the outcome
 * to the caller's Handler. Each public method stores the Handler and src in fields, then calls
 * baseFavoriteApi with a category and a like flag. baseFavoriteApi builds a form post that carries
 * a cancel flag and sends it with the session cookie on a new OkHttpClient. On status 0 it reads
 * favorite_count and sends it to the Handler as a Message (what 2001 for adding, 2002 for
 * removing), followed by a success toast posted to the same Handler. The Handler is held in a
 * field and read when the reply arrives, so an instance reports to the Handler it was given most
 * recently.
 */
package net.alderen.crab.api;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import net.alderen.crab.R;
import net.alderen.crab.utils.CheckUtil;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.Parse;
import net.alderen.crab.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorite {
    private static final String favoriteItemUrl="https://app.shop.example/api/item/collect";
    private static final String favoriteThemeUrl="https://app.shop.example/api/subject/collect";
    /**
     * Both drawables are loaded from the application context when the instance is built, so a
     * Favorite can only be created once MyApplication's context exists.
     */
    private Drawable set= MyApplication.getContext().getResources().getDrawable(R.drawable.favorite_setted);
    private Drawable unset= MyApplication.getContext().getResources().getDrawable(R.drawable.favorite_unsetted);
    /**
     * Category selectors for baseFavoriteApi; any value other than THEME goes to the item
     * endpoint.
     */
    private static final int THEME=1,ITEM=2;
    private Handler handler;
    private int resId;


    public void favoriteTheme(int id, int src, Handler handler){
        Clog.d(""+id);
        this.handler=handler;
        this.resId=src;
        // true means add; baseFavoriteApi turns it into cancel=false in the form body.
        baseFavoriteApi(THEME,true,id);
    }

    public void favoriteItem(int id, int src, Handler handler){
        Clog.d(""+id);
        this.resId=src;
        this.handler=handler;
        baseFavoriteApi(ITEM,true,id);
    }


    public void unFavoriteTheme(int id, int src,Handler handler){
        Clog.d(""+id);
        this.resId=src;
        this.handler=handler;
        baseFavoriteApi(THEME,false,id);
    }

    public void unFavoriteItem(int id, int src, Handler handler){
        Clog.d(""+id);
        this.resId=src;
        this.handler=handler;
        baseFavoriteApi(ITEM,false,id);
    }

    /**
     * Like and unlike differ only in the cancel field: liking theme 7 posts
     * subject=7&cancel=false, and unliking it posts subject=7&cancel=true.
     */
    private RequestBody getThemeRequestBody(int id,boolean isLike){
        RequestBody body;
        if(isLike){
            body=new FormBody.Builder().add("subject",""+id).add("cancel","false").build();
            Clog.d("like requestbody construcet finish");
        }
        else{
            body=new FormBody.Builder().add("subject",""+id).add("cancel","true").build();
            Clog.d("dislike requestbody construcet finish");
        }
        return body;
    }

    /**
     * Same scheme as getThemeRequestBody, keyed by "item" instead; removing item 42 posts
     * item=42&cancel=true.
     */
    private RequestBody getItemRequestBody(int id,boolean isLike){
        RequestBody body;
        if(isLike){
            body=new FormBody.Builder().add("item",""+id).add("cancel","false").build();
        }
        else{
            body=new FormBody.Builder().add("item",""+id).add("cancel","true").build();
        }
        return body;
    }

    private void baseFavoriteApi(int category,final boolean isLike,int id){
        // The whole request is gated by CheckUtil.isLogin(true); when it returns false nothing is
        // sent and the Handler never gets a message.
        if(CheckUtil.isLogin(true)){
            OkHttpClient client=new OkHttpClient();
            final Request request;
            String cookie= MyCookie.getCookie();
            // Only THEME selects the subject endpoint; every other category is sent as an item
            // request.
            if(category==THEME){
                RequestBody body=getThemeRequestBody(id,isLike);
                request=new Request.Builder().url(favoriteThemeUrl).addHeader("Cookie",cookie).post(body).build();
            }
            else {
                RequestBody body=getItemRequestBody(id,isLike);
                request=new Request.Builder().url(favoriteItemUrl).addHeader("Cookie",cookie).post(body).build();
            }
            Call call=client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged; the Handler receives nothing, so the
                    // caller gets no 2001 or 2002 message for this attempt.
                    e.printStackTrace();
                    Clog.d("failed");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once into a string, and that string is used for parsing and
                    // for the final log.
                    String body=response.body().string();
                    try {
                        int status= Parse.getStatus(body);
                        // A nonzero status is logged with the server's message, and the Handler is
                        // not told.
                        if(status!=0){
                            if(isLike){
                                Clog.e("收藏失败");
                            }
                            else {
                                Clog.e("取消失败");
                            }
                            Clog.e(Parse.getMessage(body));
                        }
                        else {
                            JSONObject object=Parse.getData(body);
                            // The count the server returns in data is passed to the Handler in
                            // arg1; a missing favorite_count throws and skips both the message and
                            // the toast.
                            int count=object.getInt("favorite_count");
                            final Message message=new Message();
                            if(isLike){
                                Clog.d("收藏成功"+category);
                                // A short worker thread sends the message and then posts the
                                // toast. Both go into the Handler's queue in that order, so the
                                // toast runs on the Handler's thread after the count message has
                                // been queued.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Clog.threadName();
                                        message.what=2001;
                                        message.arg1=count;
                                        handler.sendMessage(message);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.KToast(R.string.favorite_succ);
                                            }
                                        });
                                    }
                                }).start();

                            }
                            else {
                                Clog.d("取消收藏");
                                // Mirror of the add path, using what 2002 and the unfavorite
                                // toast.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Clog.threadName();
                                        message.what=2002;
                                        message.arg1=count;
                                        handler.sendMessage(message);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.KToast(R.string.unfavorite_succ);
                                            }
                                        });
                                    }
                                }).start();

                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException ends the callback without notifying the Handler; the
                        // body is still logged on the next step.
                        e.printStackTrace();
                    }
                    Clog.d(body);
                }
            });
        }

    }
}
