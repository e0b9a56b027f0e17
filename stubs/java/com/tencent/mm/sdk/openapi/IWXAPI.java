// Stand-in for the WeChat SDK's IWXAPI: answers a login (one code per install) or a share as done, through the app's wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class IWXAPI {
    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    /**
     * Does nothing and returns nothing, while the WeChat SDK's registerApp registers the app id
     * with WeChat and returns whether it succeeded.
     */
    public void registerApp(String appId) {
    }

    /**
     * Never opens WeChat and returns nothing, unlike the SDK's sendReq, which returns a boolean.
     */
    public void sendReq(BaseReq req) {
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("wx_type", req.getType())
                .putExtra("wx_transaction", req.transaction);
        if (req instanceof SendAuth.Req) {
            SharedPreferences sp = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
            String code = sp.getString("code", null);
            if (code == null) {
                code = UUID.randomUUID().toString();
                sp.edit().putString("code", code).apply();
            }
            intent.putExtra("wx_code", code).putExtra("wx_state", ((SendAuth.Req) req).state);
        }
        context.startActivity(intent);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp;
        int type = intent.getIntExtra("wx_type", 0);
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("wx_code");
            auth.state = intent.getStringExtra("wx_state");
            resp = auth;
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.transaction = intent.getStringExtra("wx_transaction");
        handler.onResp(resp);
        return true;
    }
}
