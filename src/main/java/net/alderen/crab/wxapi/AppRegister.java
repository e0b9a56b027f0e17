/*
 * On any broadcast it receives, builds a WeChat API object for the receiving context and registers
 * the app under Constants.APP_ID; the intent's contents are not read.
 */
package net.alderen.crab.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context,null);
        // 将应用注册到微信
        api.registerApp(Constants.APP_ID);
    }
}
