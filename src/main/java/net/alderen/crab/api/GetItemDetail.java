/*
 * Posts an item id to the item-detail endpoint asynchronously. On status 0 it reads the name and
 * icon of data.item into an Item and posts a ShareItemEvent. Any other status logs the server
 * message. Network and JSON errors are only printed, so subscribers then receive no event at all.
 */
package net.alderen.crab.api;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.alderen.crab.bean.Item;
import net.alderen.crab.event.ShareItemEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.Parse;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品详情, 用于分享的标题和图片
 */
public class GetItemDetail {
    public void getItemDetail(int itemId){
        OkHttpUtils.post().url("http://app.shop.example/api/item/detail")
                .addParams("item",itemId+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A non-zero status means the server refused; its message is logged
                            // and no event follows.
                            if(Parse.getStatus(response)!=0){
                                Clog.e(Parse.getMessage(response));
                            }
                            else {
                                JSONObject object=Parse.getData(response).getJSONObject("item");
                                // Item here carries only the name and icon read from the reply.
                                EventBus.getDefault().post(new ShareItemEvent(new Item(object.getString("name"),object.getString("icon"))));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
