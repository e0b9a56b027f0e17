/*
 * Receives the answers WeChat sends back to the app. Both the first intent and any later one go to
 * the shared WeChat API object, which calls onResp. A login answer stores the returned code and
 * starts the server login, and a share answer becomes a toast. The activity finishes after every
 * answer, so it never stays on screen.
 */
package net.alderen.crab.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import net.alderen.crab.R;
import net.alderen.crab.api.LoginByOther;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;

/**
 * Receives WeChat's answers: a granted login is sent on to the server as a "wechat" login, a
 * share answer only shows its outcome.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() matches the one just handled when the
        // activity is reused.
        setIntent(intent);
        MyApplication.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any answer type other than a login is treated as the result of a share.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // LoginByOther reads the code from "wx_code".
                MyPreferencesManager.getInstance().putString("wx_code", ((SendAuth.Resp) resp).code);
                new LoginByOther().loginByOther("wechat");
            } else {
                ToastUtil.KToast(R.string.login_failed);
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastUtil.KToast(R.string.share_succ);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtil.KToast(R.string.share_cancel);
        } else {
            ToastUtil.KToast(R.string.share_failed);
        }
        // Finishing on every path, failures included, keeps this activity off the back stack.
        finish();
    }
}
