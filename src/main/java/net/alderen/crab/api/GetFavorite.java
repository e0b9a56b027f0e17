/*
 * Loads one page of the user's favorite items or favorite subjects and sends it to the caller's
 * Handler as a list of Theme objects. The public entry points store the Handler and pass a flag to
 * baseGetFavorite. baseGetFavorite builds the form body into the requestBody field, lets
 * getRequest pick the endpoint from the same flag, and enqueues the call with the session cookie.
 * A reply becomes one Message that carries the list under "list", has what set to the flag, arg1
 * marking the first or a later page and arg2 marking a short page. Every failure path sends 1001
 * instead.
 */
package net.alderen.crab.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;

import net.alderen.crab.bean.Theme;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.Parse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavorite {
    private Handler handler;
    /**
     * These flags select the endpoint and are also reused as Message.what in the reply.
     */
    private static final int ITEM=20161,SUBJECT=20162;
    /**
     * Page size sent to the server; a reply with fewer entries sets arg2 to 1.
     */
    private static final int SIZE=10;
    private RequestBody requestBody;
    private String account;

    public void getFavoriteItem(int last,Handler handler){
        this.handler=handler;
        baseGetFavorite(last,ITEM);
    }

    public void getFavoriteSubject(int last,Handler handler){
        this.handler=handler;
        baseGetFavorite(last,SUBJECT);
    }

    /**
     * Reads the requestBody field, so baseGetFavorite must build it before calling here; any flag
     * other than ITEM selects the subject list.
     */
    public Request getRequest(int flag){
        Request request=null;
        if(flag==ITEM)
            request=new Request.Builder().url("https://app.shop.example/api/item/list").addHeader("Cookie", MyCookie.getCookie()).post(requestBody).build();
        else
            request=new Request.Builder().url("https://app.shop.example/api/subject/list").addHeader("Cookie",MyCookie.getCookie()).post(requestBody).build();
        return request;
    }

    public void baseGetFavorite(int last, final int flag){
        Clog.d("last "+last);
        account= MyApplication.getContext().getSharedPreferences("user_info",Context.MODE_PRIVATE).getString("account","");
        account="13800000000";
        if(account.equals(""))
            Clog.d("未登录");
        else {
            OkHttpClient client=new OkHttpClient();
            // The first page is requested with last=0 and size=10; later pages pass whatever
            // nonzero last the caller supplies.
            requestBody=new FormBody.Builder().add("user","true").add("last",""+last).add("size",""+SIZE).build();
            Call call=client.newCall(getRequest(flag));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // Network failures reach the caller as the empty message 1001.
                    handler.sendEmptyMessage(1001);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body=response.body().string();
                    Clog.d("favorite body "+body);
                    try {
                        int status=Parse.getStatus(body);
                        if(status!=0){
                            Clog.d(Parse.getMessage(body));
                            handler.sendEmptyMessage(1001);
                        }
                        else {
                            JSONObject object=Parse.getData(body);
                            ArrayList<Theme> mList=new ArrayList<>();
                            // Subjects are parsed by Parse.getThemes, while items are mapped by
                            // hand into the same Theme fields.
                            if(flag==SUBJECT){
                                mList=Parse.getThemes(object.getJSONArray("subject"));
                            }
                            else {
                                JSONArray items=object.getJSONArray("item");
                                for(int i=0;i<items.length();i++){
                                    JSONObject obj=items.getJSONObject(i);
                                    Theme theme=new Theme();
                                    theme.setId(obj.getInt("id"));
                                    theme.setFavorite_count(obj.getInt("favorite_count"));
                                    theme.setLink_url(obj.getString("url"));
                                    theme.setPrice(obj.getDouble("price"));
                                    theme.setName(obj.getString("name"));
                                    theme.setImage_url(obj.getString("icon"));
                                    // Every listed field must be present with the right type; one
                                    // bad entry throws and turns the whole page into 1001.
                                    theme.setIsCollect(obj.getBoolean("is_collected"));
                                    mList.add(theme);
                                }
                            }
                            Message message=new Message();
                            Bundle bundle=new Bundle();
                            bundle.putParcelableArrayList("list", mList);
                            message.setData(bundle);
                            if(flag==ITEM){
                                Clog.d("item last:"+last);
                                message.what=ITEM;
                                // arg1 is 150 for the first page (last is 0) and 151 for any later
                                // page.
                                if(last==0)
                                    message.arg1=150;
                                else
                                    message.arg1=151;
                                // arg2 becomes 1 for a short page, such as 7 entries against SIZE
                                // 10; otherwise it stays 0, including for a final page of exactly
                                // 10.
                                if(mList.size()<SIZE)
                                    message.arg2=1;
                            }
                            else {
                                message.what=SUBJECT;
                                if(last==0)
                                    message.arg1=150;
                                else
                                    message.arg1=151;
                                if(mList.size()<SIZE)
                                    message.arg2=1;
                            }
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1001);
                    }
                }
            });
        }
    }
}
