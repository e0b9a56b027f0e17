/*
 * Shows an item detail page by loading the URL from the "url" intent extra into a WebView and
 * asking GetItemDetail for details when an integer id follows the first '=' in that URL. It also
 * offers a bottom share sheet that sends the page to WeChat, QQ, Qzone or Weibo. The share fields
 * hold defaults set in initSpecialView. Each ShareItemEvent overwrites them, and the share methods
 * read them when a target is picked. EventBus registration in initSpecialView is undone in
 * onDestroy. Weibo results come back through onNewIntent and QQ results through onActivityResult.
 */
package net.alderen.crab.activity.MainPage.Main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.api.GetItemDetail;
import net.alderen.crab.bean.Item;
import net.alderen.crab.event.ChangeTitleEvent;
import net.alderen.crab.event.LoginMessageEvent;
import net.alderen.crab.event.ShareItemEvent;
import net.alderen.crab.tencet.ShareUiListener;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyWebClient;
import net.alderen.crab.utils.MyWebView;
import net.alderen.crab.utils.ToastUtil;
import net.alderen.crab.utils.WebViewSetting;
import net.alderen.crab.weiboapi.AccessTokenKeeper;
import net.alderen.crab.wxapi.WxUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * item详情界面
 */
public class TurnWebViewActivity extends KBaseActivity implements IWeiboHandler.Response {
    /**
     * WebView对象
     */
    private MyWebView webView;
    /**
     * Loaded into the WebView, parsed for the item id, compared with ChangeTitleEvent urls and
     * copied into shareUrl; it is never reassigned afterwards.
     */
    private String url;

    /**
     * 微博openAPI
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Kept after initSpecialView so a later login event can resync the WebView cookie for url.
     */
    private WebViewSetting mySetting;
    /**
     * The share payload read by the share methods; initSpecialView fills defaults, and each
     * ShareItemEvent replaces the title and description, plus the image when the item has one.
     */
    private String shareTitle;
    private Item item;
    private String shareUrl;
    private String imgUrl;
    private String desc;


    //腾讯开放api
    private Tencent mTencent;

    //微博授权
    /** 微博 Web 授权类，提供登陆等功能  */
    private AuthInfo mAuthInfo;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;

    private SsoHandler mSsoHandler;


    /**
     * Weibo hands its share result back in a new intent; forwarding it to handleWeiboResponse with
     * this activity as handler leads to onResponse below.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /*消息中心*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginMessageEvent event) {
        // Null until initSpecialView runs; after that, each login event resyncs the cookie for the
        // opened url.
        if (mySetting != null) {
            mySetting.syncCookie(this, url); //webView登陆, 同步cookie;
        }
    }

    /*每次分享消息时，调用*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareItemEvent event) {
        // shareUrl stays the page url; only title, description and image follow the item.
        item = event.getItem();
        shareTitle = item.getName();
        desc = "分享来源于——蟹黄，你的大学生活管家";
        String tempImgUrl = item.getUrl();
        // A null item image keeps whatever imgUrl already holds, either the default from
        // initSpecialView or an earlier item's image.
        if (tempImgUrl != null) {
            imgUrl = tempImgUrl;
        } else {
            Clog.d("商品图片为空， 将分享默认图片");

        }
    }

    @Override
    public void setResId() {
        mainResId = R.layout.activity_category_view;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.item_datail_title;
    }

    /*修改标题*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTitleEvent event) {
        // Only a title for exactly the url this activity opened is applied, so title events for
        // other pages are ignored.
        if (event.getUrl().equals(url)) {
            titleTextView.setText(event.getTitle());
        }
    }

    @Override
    public void initSpecialView() {
        // Registration comes first so the subscriber methods are live before the detail request
        // and page load begin; onDestroy unregisters.
        EventBus.getDefault().register(this);
        url = getIntent().getStringExtra("url"); //得到访问链接
        imgUrl = "http://img.app.example/app/icon.png"; //设置默认图片
        shareUrl = url;
        shareTitle = "蟹黄";
        desc = "分享来源于——蟹黄，你的大学生活管家";

        //打开Item详情。
        GetItemDetail getItemDetail = new GetItemDetail();

        // getItemId returns -1 when the url has no '=' or a non-numeric tail; the detail request
        // is then skipped, but the page still loads.
        int itemId = getItemId(this.url);
        if (itemId == -1) {
            Clog.e("分享链接有误");
        } else {
            getItemDetail.getItemDetail(itemId);
        }
        Clog.d("url has get " + this.url);

        //webView设置
        webView = (MyWebView) findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebClient());

        mySetting = new WebViewSetting();
        mySetting.initCacheWebview(webView);

        mySetting.syncCookie(mContext, url);

        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(url);
    }

    /*菜单栏中加入分享按钮*/
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // menuResId is set by the base class; zero means none was chosen, so the share menu is
        // inflated instead.
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        } else {
            getMenuInflater().inflate(R.menu.share_menu, menu);
        }
        return true;
    }

    /*分享按钮点击事件*/
    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the share item has an action, yet true is returned for every item, so each
                // click counts as handled.
                switch (item.getItemId()) {
                    case R.id.toolbar_share:
                        showShare();
                        break;
                    default :
                        break;
                }
                return true;
            }
        };

        return listener;
    }

    public void showShare() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.share_layout, null);

        // A new dialog with a freshly inflated layout is built on each call, so listeners never
        // carry over between openings.
        final android.app.Dialog dialog = new android.app.Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        Clog.d("share url " + url);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button and any other id fall to default, so every click in the sheet
                // ends by dismissing the dialog.
                switch (v.getId()) {
                    case R.id.view_share_timeline:
                        wxShare(10211, shareUrl, shareTitle, desc);
                        break;
                    case R.id.view_share_friend:
                        wxShare(10212, shareUrl, shareTitle, desc);
                        break;
                    case R.id.view_share_qq_friend:
                        qqShare(10215, shareUrl, shareTitle, desc);
                        break;
                    case R.id.view_share_qzone:
                        qqShare(10214, shareUrl, shareTitle, desc);
                        break;
                    case R.id.view_share_weibo:
                        weiboShare(shareUrl, shareTitle, desc);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
        ViewGroup mViewWxFriend = (ViewGroup) view.findViewById(R.id.view_share_friend);
        ViewGroup mViewWxTimeline = (ViewGroup) view.findViewById(R.id.view_share_timeline);
        ViewGroup mViweQQFriend = (ViewGroup) view.findViewById(R.id.view_share_qq_friend);
        ViewGroup mViewQZone = (ViewGroup) view.findViewById(R.id.view_share_qzone);
        ViewGroup mViewWeibo = (ViewGroup) view.findViewById(R.id.view_share_weibo);
        Button mBtnCancel = (Button) view.findViewById(R.id.share_cancel_btn);

        mViewWxFriend.setOnClickListener(listener);
        mViewWxTimeline.setOnClickListener(listener);
        mViweQQFriend.setOnClickListener(listener);
        mViewQZone.setOnClickListener(listener);
        mViewWeibo.setOnClickListener(listener);
        mBtnCancel.setOnClickListener(listener);


        // Zero decor padding, full width and bottom gravity make the dialog span the screen width
        // at the bottom edge.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

    }

    /*从url中取出int型itemId*/
    private int getItemId(String url) {
        int itemId = 0;
        int index = url.indexOf("=");
        if (index != -1) {
            // Everything after the first '=' is parsed: "detail?id=42" gives 42, while
            // "detail?id=42&x=1" gives "42&x=1", which throws and yields -1.
            String idString = url.substring(index + 1, url.length());
            Clog.d("int string " + idString);
            try {
                itemId = Integer.parseInt(idString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Clog.e("该url 为" + url);
                itemId = -1;
            }
        } else {
            itemId = -1;
        }
        return itemId;
    }

    /*
    分享到微博
     */
    private void weiboShare(String shareUrl, String title, String desc) {
        // A new API instance is created and registered on each Weibo share; this field is also the
        // one onNewIntent uses to deliver results.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // savedInstance comes from the base class; when it is non-null, the launching intent is
        // also passed to the Weibo response handler.
        if (savedInstance != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        sendMultiMessage(shareUrl, title, desc);

    }

    /**
     * 分享到qq
     */
    private void qqShare(int type, String shareUrl, String title, String desc) {
        // Both QQ targets use req_type 1 and the shared payload. QQ friends get imageUrl as a
        // single string, while Qzone gets a list holding that same url. Type values other than
        // 10215 and 10214 send nothing.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getContext());
        Bundle params = new Bundle();
        Clog.d("img url " + imgUrl);
        if (type == 10215) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("targetUrl", shareUrl);
            params.putString("imageUrl", imgUrl);
            params.putString("appName", "蟹黄");
            mTencent.shareToQQ(this, params, new ShareUiListener());
        } else if (type == 10214) {
            params.putInt("req_type", 1);
            params.putString("title", title);//必填
            params.putString("summary", desc);//选填
            params.putString("targetUrl", shareUrl);//必填
            ArrayList<String> imageUrl = new ArrayList<>();
            imageUrl.add(imgUrl);
            params.putStringArrayList("imageUrl", imageUrl);
            mTencent.shareToQzone(this, params, new ShareUiListener());
        }
    }

    /*分享到微信*/
    private void wxShare(int type, String shareUrl, String title, String desc) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // The WeChat thumbnail always comes from the bundled icon, so imgUrl never reaches WeChat.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        msg.thumbData = WxUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 10212 targets a chat session and 10211 the timeline; any other value leaves scene at its
        // default.
        if (type == 10212) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 10211) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        MyApplication.getWxApi().sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appending the current millisecond time gives ids such as "webpage1234"; a null type
        // yields only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share results come back through onActivityResult and are forwarded to the Tencent
        // instance. mTencent is assigned only in qqShare, so results before a QQ share skip it.
        if (mTencent != null)
            mTencent.onActivityResult(requestCode, resultCode, data);
    }

    //微博分享结果回调
    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response is ignored. Codes 0, 1 and 2 map to success, cancel and failure toasts,
        // and only a failure logs errMsg. Other codes show nothing.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    ToastUtil.KToast(R.string.share_succ);
                    break;
                case 1:
                    ToastUtil.KToast(R.string.share_cancel);
                    break;
                case 2:
                    ToastUtil.KToast(R.string.share_failed);
                    Clog.e(baseResp.errMsg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(String shareUrl, String title, String desc) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getWebpageObj(shareUrl, title, desc);

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The send time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        /** 微博授权类 */
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        // With no stored token an empty string is passed; a token delivered to the listener's
        // onComplete is saved, so later shares read it here.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // Errors and cancellation are swallowed, so the user sees only what onResponse reports.
        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                Clog.d("weibo onAuthorizeComplete");
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj(String shareUrl, String title, String desc) {
        WebpageObject mediaObject = new WebpageObject();
        // Each message gets a fresh GUID. The thumbnail is a bundled drawable, and actionUrl
        // carries the shared link.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;
        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.m4_4_4_icon_us);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "默认文案";
        return mediaObject;
    }

    /**
     * 登陆成功之后开始分享。
     *
     */
    private void weiboShareAction(String access_token) {
        String status = "蟹黄，你的大学生活管家";
        int visible = 0;

        // The image is avatar.png in the image_cache folder under internal files; if it is
        // missing, writing the body fails and the error reaches onFailure.
        File imgDir = new File(MyApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "image_cache");
        String imgName = "avatar.png";
        File mFile = new File(imgDir, imgName);

        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("access_token", access_token)
                .add("status", status)
                .add("visible", String.valueOf(visible))
                .build();
        // The multipart body carries the png under part name "pic" followed by the url-encoded
        // form (token, status, visible=0) as one more part.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("pic","avatar.png",
                        RequestBody.create(MediaType.parse("image/png"), mFile))
                .addPart(formBody)
                .build();
        // The session cookie from MyCookie is attached, tying the upload to the logged-in user.
        Request request = new Request.Builder()
                .addHeader("Cookie", MyCookie.getCookie())
                .addHeader("Content-Type", "multipart/form-data")
                .url("https://api.app.example/api/upload/file")
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);
        // These callbacks run on an OkHttp background thread and only log, so the user is told
        // nothing about the upload's outcome.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Clog.d("weibo respose to share " + response);
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Handles a Weibo authorization result. A valid session is written to storage, read back, and
     * its token starts weiboShareAction. Cancel, an exception and an invalid session each show the
     * login_failed toast.
     */
    class ShareAuthListener implements WeiboAuthListener {

        @Override
        public void onCancel() {
            ToastUtil.KToast(MyApplication.getContext(), R.string.login_failed);
            Clog.d("weibo_login_canel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.KToast(MyApplication.getContext(), R.string.login_failed);
            e.printStackTrace();
        }

        @Override
        public void onComplete(Bundle values) {

            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            String phoneNum =  mAccessToken.getPhoneNum();
            if (mAccessToken.isSessionValid()) {
                Clog.d("weibo access token received");
                AccessTokenKeeper.writeAccessToken(MyApplication.getContext(), mAccessToken);
                Clog.d("成功保存 Token 到 SharedPreferences");
                //得到了授权码
                String authcode = AccessTokenKeeper.readAccessToken(MyApplication.getContext()).getToken();

                //获取了授权码，之后开始分享
                weiboShareAction(authcode);
            } else {
                // Any returned code is added only to the logged message; the toast stays the
                // generic login_failed.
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

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first, and the activity finishes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


}
