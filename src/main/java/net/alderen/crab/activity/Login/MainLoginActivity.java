/*
 * Offers sign-in through WeChat, QQ, Weibo or a mobile screen, plus a skip button, and decides
 * where to go afterwards. Each provider tap records loginProvider so onActivityResult can forward
 * the returned result to the QQ or Weibo SDK. The QQ and Weibo success callbacks start
 * LoginByOther, and login results are received as a LoginMessageEvent on the main thread.
 * hasEnterApp, read from the "is_enter" extra in onCreate and onNewIntent, chooses between simply
 * finishing and opening MainPageActivity, and the activity stays registered on EventBus from
 * onCreate until onDestroy.
 */
package net.alderen.crab.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import net.alderen.crab.R;
import net.alderen.crab.activity.Login.MobileLogin.MobileLoginActivity;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.api.LoginByOther;
import net.alderen.crab.api.SendAvatar;
import net.alderen.crab.event.EditUserInfoEvent;
import net.alderen.crab.event.LoginMessageEvent;
import net.alderen.crab.event.UpdateFavoriteEvent;
import net.alderen.crab.event.UpdateHotEvent;
import net.alderen.crab.event.UpdateThemeEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;
import net.alderen.crab.weiboapi.AccessTokenKeeper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainLoginActivity extends AppCompatActivity {
    private LinearLayout mobileLogin, wechatLogin, qq_login, weiboLogin;
    private TextView jump;
    private Tencent mTencent;
    /**
     * The same instance is passed to mTencent.login and to Tencent.onActivityResultData, so both
     * routes deliver the QQ result to one BaseUIListener.
     */
    private BaseUIListener listener = new BaseUIListener();
    private IWXAPI api;
    /**
     * Last tapped provider: 1 WeChat, 2 QQ, 3 Weibo, -1 none yet; it is read only by
     * onActivityResult.
     */
    private int loginProvider = -1;
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    /**
     * True when this screen was opened from inside the app; in that case leaving only finishes it
     * instead of opening the main page.
     */
    private boolean hasEnterApp = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login_acativity);

        EventBus.getDefault().register(this);

        hasEnterApp = getIntent().getBooleanExtra("is_enter", false);
        wechatLogin = (LinearLayout) findViewById(R.id.wechat_login);
        wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginProvider = 1;
                wechatLogin();
            }
        });
        qq_login = (LinearLayout) findViewById(R.id.qq_login);
        qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginProvider = 2;

                // qqLogin needs mTencent to be set, so a new instance is created here on every QQ
                // tap, just before the call.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                        MyApplication.getContext());
                qqLogin();
            }
        });
        weiboLogin = (LinearLayout) findViewById(R.id.weibo_login);
        weiboLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginProvider = 3;
                weiboLogin();
            }
        });

        mobileLogin = (LinearLayout) findViewById(R.id.mobile_login);
        mobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLoginActivity.this,
                        MobileLoginActivity.class);
                // The mobile screen is always told it was entered from inside the app, whatever
                // hasEnterApp holds here.
                intent.putExtra("is_enter", true);
                startActivity(intent);
            }
        });

        jump = (TextView) findViewById(R.id.jump);
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From inside the app, skipping only closes this screen; otherwise the main page
                // is opened with "quit_app" and "is_splash" both false, and this screen then
                // closes.
                if (hasEnterApp) {
                    finish();
                } else {
                    Intent intent = new Intent(MainLoginActivity.this,
                            MainPageActivity.class);
                    intent.putExtra("quit_app", false);
                    intent.putExtra("is_splash", false);
                    Clog.d("open a mainpage模式的主页");
                    startActivity(intent);
                    // Zero enter and exit animations make the switch to the main page immediate.
                    overridePendingTransition(0, 0);
                    finish();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports the "is_init_info_ensure" flag stored through MyPreferencesManager.
     */
    public boolean isInitInfoEnsure() {
        return MyPreferencesManager.getInstance().getBoolean("is_init_info_ensure");
    }


    public void wechatLogin() {
        // Uses the application-wide WeChat API object; the request asks for the snsapi_userinfo
        // scope and carries a fixed state value.
        api = MyApplication.getWxApi();
        // onActivityResult has no branch for loginProvider 1, so the WeChat outcome is only seen
        // here as a LoginMessageEvent.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "test_state";
        api.sendReq(req);
        Clog.d("wechat login send");
    }

    // qq登录
    public void qqLogin() {
        // If a QQ session is already valid, nothing happens, so this tap leads to no listener
        // callback and no LoginByOther call.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", listener);
        }

    }

    /**
     * Receives the Weibo SSO outcome started in weiboLogin; cancel and exceptions only show a
     * login failed toast.
     */
    class AuthListener implements WeiboAuthListener {


        @Override
        public void onCancel() {
            ToastUtil.KToast(MyApplication.getContext(), R.string.login_failed);
            Clog.d("qq_login_canel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.KToast(MyApplication.getContext(), R.string.login_failed);
            e.printStackTrace();
        }

        // 微博认证授权回调,即用户登录成功后的回调
        @Override
        public void onComplete(Bundle values) {
            // The token is parsed from the returned bundle. Only a valid session is saved through
            // AccessTokenKeeper and followed by LoginByOther with provider "weibo".
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken.getPhoneNum();
            if (mAccessToken.isSessionValid()) {
                Clog.d("weibo token valid");
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(MyApplication.getContext(),
                        mAccessToken);
                Clog.d("成功保存 Token 到 SharedPreferences");
                new LoginByOther().loginByOther("weibo");
                ToastUtil.KToast(MyApplication.getContext(), R.string.login_succ);
            } else {
                // For an invalid session, the bundle's "code" value, when present, is only added
                // to the logged message; the user sees the generic failure toast.
                String code = values.getString("code");
                String message = "认证失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtil.KToast(MyApplication.getContext(), R.string.login_failed);
                Clog.d(message);
            }
        }
    }
    public void weiboLogin() {
        // mSsoHandler is kept in a field because onActivityResult must hand the SSO result back to
        // it; a new handler and AuthListener are made on each tap.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // SSO 授权
        mSsoHandler.authorize(new AuthListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the SDK of the last tapped provider. With loginProvider -1 or 1, the
        // result is dropped.
        if (loginProvider == 2)
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        else if (loginProvider == 3)
            if (mSsoHandler != null) {
                // mSsoHandler stays null until weiboLogin has run, hence the null check above.
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginMessageEvent event) {
        // "error" shows a sign error toast, "success" leaves this screen and "failed" shows a
        // login failed toast; any other message is ignored.
        if (event.getMsg().equals("error"))
        {
            ToastUtil.KToast( R.string.sign_error);
            Clog.d("in Login message show error event");
        }
        else
        if (event.getMsg().equals("success")) {

            Clog.d("has enter app ", hasEnterApp);
            // When login did not start from inside the app, the main page is opened; from inside
            // the app, the existing screens are refreshed instead.
            if (!hasEnterApp) {
                Intent intent = new Intent(MyApplication.getContext(), MainPageActivity.class);
                intent.putExtra("quit_app", false);
                intent.putExtra("is_splash", false);
                Clog.d("open a mainpage模式的主页");
                startActivity(intent);
                finish();
            } else {
                Clog.d("finish mainLogin");

                // Before finishing, the avatar is saved and four "succ" events are posted, one
                // each for user info, favorite, hot and theme updates, to whatever subscribers are
                // registered.
                SendAvatar sendAvatar = new SendAvatar();
                sendAvatar.saveAvatar();
                EventBus.getDefault().post(new EditUserInfoEvent("succ"));
                EventBus.getDefault().post(new UpdateFavoriteEvent("succ"));
                EventBus.getDefault().post(new UpdateHotEvent("succ"));
                EventBus.getDefault().post(new UpdateThemeEvent("succ"));
                finish();

            }
        }else if (event.getMsg().equals("failed")) {
            ToastUtil.KToast(R.string.login_failed);
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit rule as activityFinish instead of the default back behaviour.
        activityFinish();

    }

    private void activityFinish() {
        if (hasEnterApp) {
            finish();
        } else {
            Intent intent = new Intent(this,MainPageActivity.class);
            // Outside the app, back opens MainPageActivity with "quit_app" true, while the skip
            // button passes false.
            intent.putExtra("quit_app", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A reused instance takes the new "is_enter" value; getIntent still returns the intent
        // that first started the activity, since it is not replaced here.
        hasEnterApp = intent.getBooleanExtra("is_enter", false);
    }


}
