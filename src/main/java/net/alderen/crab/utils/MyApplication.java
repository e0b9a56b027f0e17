/*
 * Application subclass that sets up process-wide services once at start and hands them out through
 * static getters. onCreate stores the application context, builds one OkHttpClient and gives it to
 * OkHttpUtils, initialises the image loader and seeds the login cookie from saved preferences. The
 * category database and the WeChat API are created lazily on first request and then reused. The
 * context and HTTP client getters return null until onCreate has run.
 */
package net.alderen.crab.utils;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import net.alderen.crab.db.CategoryDb;
import net.alderen.crab.db.MyCategoryDbHelper;
import net.alderen.crab.wxapi.Constants;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    private static Context context;
    private static OkHttpClient okHttpClient;
    private static SQLiteDatabase categoryDb;
    private static IWXAPI wxApi;
    // ToastUtil reads it in its static initializer
    private static final IToast toast = new OriginToast();
    /**
     * 当前登录的cookie, null表示未登录
     */
    static String loginCookie;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before MyCookie.getSplashCookie runs at the end, since the preferences it
        // reads are opened through this context.
        context = getApplicationContext();
        okHttpClient = new OkHttpClient();
        OkHttpUtils.initClient(okHttpClient);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        loginCookie = MyCookie.getSplashCookie();
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static SQLiteDatabase getCategoryDb() {
        if (categoryDb == null) {
            categoryDb = new MyCategoryDbHelper(context, CategoryDb.DB_NAME, null, CategoryDb.category_version).getWritableDatabase();
        }
        return categoryDb;
    }

    public static IToast getToast() {
        return toast;
    }

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            // registerApp runs once, right after the API object is created.
            wxApi = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
            wxApi.registerApp(Constants.APP_ID);
        }
        return wxApi;
    }

    public static void setLoginCookie(String cookie) {
        loginCookie = cookie;
    }
}
