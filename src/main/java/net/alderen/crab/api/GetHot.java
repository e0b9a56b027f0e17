/*
 * Fetches one page of hot items and hands it to the caller's Handler. getHotItem builds the form
 * body from id: it posts a school id when id is not -1 and a time value otherwise, along with last
 * and a page size of 8. The request is sent with the session cookie. A status 0 reply is parsed by
 * Parse.getThemes into a list stored under "list", and Message.what encodes whether this is the
 * first page and which filter was used. Failures send 1001.
 */
package net.alderen.crab.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;

import net.alderen.crab.bean.Theme;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.Parse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class GetHot {
    private Handler handler;
    /**
     * Page size sent with every request; it is static, so every GetHot shares it.
     */
    private static int SIZE=8;
    public void getHotItem(int last,int time,int id,Handler handler){
        this.handler=handler;
        Clog.d("last:"+last);
        OkHttpClient client=new OkHttpClient();
        RequestBody body;
        // id -1 means no school filter, and time is sent instead; the two fields never go in the
        // same request.
        if(id!=-1){
            body=new FormBody.Builder().add("school",""+id).add("last",""+last).add("size",""+SIZE).build();
            Clog.d("build school request body");
        }
        else
            body=new FormBody.Builder().add("time",""+time).add("last",""+last).add("size",""+SIZE).build();
        Request request=new Request.Builder().url("https://app.shop.example/api/item/hot").addHeader("Cookie", MyCookie.getCookie())
                .post(body).build();
        Call call=client.newCall(request);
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
                try {
                    int status=Parse.getStatus(body);
                    if(status!=0){
                        Clog.e(Parse.getMessage(body));
                        handler.sendEmptyMessage(1001);
                    }
                    else{
                        Clog.d(body);
                        // The data object must contain an "item" array; without it a JSONException
                        // sends 1001.
                        ArrayList<Theme> list=Parse.getThemes(Parse.getData(body).getJSONArray("item"));
                        Message message=new Message();
                        Bundle bundle=new Bundle();
                        bundle.putParcelableArrayList("list", list);
                        message.setData(bundle);
                        // what is 0, 1 or 2 for the first page and 3, 4 or 5 for later pages. For
                        // example, last=5, time=1, id=-1 gives 4. Any school id, or a time other
                        // than 0 or 1, gives 2 or 5.
                        if(last==0){
                            if(time==0&&id==-1)
                                message.what=0;//last flag=0,time flag=0,school flag=-1
                            else if(time==1&&id==-1)
                                message.what=1;//last flag=0,time flag=1,school flag=-1
                            else
                                message.what=2;
                        }
                        else {
                            if(time==0&&id==-1)
                                message.what=3;//last flag!=0,time flag=0,school flag=-1
                            else if(time==1&&id==-1)
                                message.what=4;//last flag!=0,time flag=1,school flag=-1
                            else
                                message.what=5;
                        }
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are reported the same way as network and status failures, as
                    // 1001.
                    handler.sendEmptyMessage(1001);
                }
            }
        });
    }
}
