/*
 * Robolectric tests that drive the app's secondary screens through their views: settings with
 * cache clearing, the about and feedback screens, a review that needs a login, the splash routing,
 * and the web view and list screens that open on the URL in their intent. Each test starts a
 * screen from an intent with the inherited show, then clicks views or toolbar menu items. It then
 * checks the next started activity, the last toast, a view's text or the last URL the shadow
 * WebView was asked to load. The review test also logs in through PostLogin with an SMS code and
 * reads the item page back to find the posted text.
 */
package net.alderen.crab;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.alderen.crab.TestCoordinatorLayout.Main;
import net.alderen.crab.TestCoordinatorLayout.TestRecyclerView;
import net.alderen.crab.activity.AboutActivity;
import net.alderen.crab.activity.FeedBack.FeedbackActivity;
import net.alderen.crab.activity.Item.PublishReviewActivity;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.MainActivity;
import net.alderen.crab.activity.MainPage.Category.CategoryWebviewActivity;
import net.alderen.crab.activity.MainPage.Main.TestActivity;
import net.alderen.crab.activity.MainPage.Main.TurnWebViewActivity;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.activity.MainPage.Theme.ThemeWebViewActivity;
import net.alderen.crab.activity.Setting.SettingActivity;
import net.alderen.crab.activity.Splash.GuideActivity;
import net.alderen.crab.activity.Splash.SplashActivity;
import net.alderen.crab.api.PostLogin;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.UrlConstant;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends CrabTest {

    @Test
    public void settingsClearsCacheAndOpensFeedbackAndAbout() throws Exception {
        // A 2048-byte file in the cache dir makes the settings screen read 2.0KB, so clearing can
        // be checked both in the label and on disk.
        File cached = new File(app().getCacheDir(), "page");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MainPageActivity main = show(new Intent(app(), MainPageActivity.class).putExtra("quit_app", false).putExtra("is_splash", false));
        // Settings is reached as a user would reach it, through the me tab and the toolbar's
        // settings item, rather than being started directly.
        main.findViewById(R.id.me_ll).performClick();
        tap(main, R.id.toolbar_setting);
        SettingActivity setting = next(SettingActivity.class);
        assertEquals("2.0KB", text(setting, R.id.cache_value));
        setting.findViewById(R.id.clear_cache).performClick();
        assertEquals(string(R.string.clean_succ), toast());
        // After clearing, the label shows the empty-cache form 0.0Byte and the file itself is
        // gone.
        assertEquals("0.0Byte", text(setting, R.id.cache_value));
        assertFalse(cached.exists());

        // The clicks below still go to the settings screen's views, so about and feedback are both
        // opened from settings.
        setting.findViewById(R.id.about_us).performClick();
        AboutActivity about = next(AboutActivity.class);
        assertEquals(UrlConstant.ABOUT_US, shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

        setting.findViewById(R.id.feedback_ll).performClick();
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // Send is pressed with one field missing or wrong at a time, so each validation toast is
        // checked in turn: no content, then no contact, then a contact in the wrong form.
        tap(feedback, R.id.send);
        assertEquals(string(R.string.feedback_no_content), toast());
        type(feedback, R.id.feedbackContent, "很好用");
        // setText fires the field's text watchers, so the counter already shows the content
        // length: three characters give 3.
        assertEquals("3", text(feedback, R.id.char_num));
        tap(feedback, R.id.send);
        assertEquals("请输入手机或邮箱", toast());
        // 12345 is neither a phone number nor an email address, so it passes the empty check but
        // fails the format check.
        type(feedback, R.id.feedbackContact, "12345");
        tap(feedback, R.id.send);
        assertEquals("请输入正确的手机号或邮箱地址", toast());
        type(feedback, R.id.feedbackContact, "me@campus.example");
        tap(feedback, R.id.send);
        assertEquals("感谢您的反馈信息", toast());
        // Only a valid send closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void reviewNeedsLoginAndTextThenReachesTheItemPage() throws Exception {
        // The same item URL is later fetched directly to confirm that the review was posted.
        String page = "http://app.shop.example/item/detail?id=3";
        TurnWebViewActivity item = show(new Intent(app(), TurnWebViewActivity.class).putExtra("url", page));
        shadowOf(item).callOnActivityResult(1, Activity.RESULT_CANCELED, null); // no QQ share made yet
        // With no login yet, the review screen finishes at once and starts the login screen
        // instead.
        PublishReviewActivity review = openReview(item);
        assertTrue(review.isFinishing());
        assertEquals(MainLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A new phone number per run asks for a code and logs in; the login counts as done once
        // MyCookie holds a cookie.
        String phone = newPhone();
        PostLogin.getVertifyCode(phone);
        // smsCode may throw until the code exists, so any failure counts as not yet and the wait
        // keeps polling.
        waitFor("the SMS code", () -> { try { return smsCode(phone) != null; } catch (Throwable e) { return false; } });
        PostLogin.postLogin(phone, smsCode(phone));
        waitFor("the login", () -> !MyCookie.getCookie().isEmpty());

        review = openReview(item);
        // Once logged in, the same link leaves the review screen open.
        assertFalse(review.isFinishing());
        tap(review, R.id.send);
        assertEquals(string(R.string.please_enter_review), toast());
        // The phone number makes the text unique to this run, so finding it on the page proves
        // that this post arrived, not an earlier one.
        type(review, R.id.review, "成色不错 " + phone);
        // 16 = 4 characters + 1 space + the 11 characters the phone number must then have.
        assertEquals("16", text(review, R.id.char_num));
        block("http");
        tap(review, R.id.send);
        // The send completes later, so the test polls until the screen finishes and only then
        // reads the toast.
        waitFor("the review to be sent", review::isFinishing);
        assertEquals(string(R.string.review_succ), toast());
        block();
        // The page is read with the app's own OkHttp client, and the new review must appear in its
        // HTML.
        String html = MyApplication.getOkHttpClient().newCall(new Request.Builder().url(page).build()).execute().body().string();
        assertTrue(html.contains("成色不错 " + phone));
    }

    @Test
    public void otherScreensOpen() {
        SplashActivity splash = show(new Intent(app(), SplashActivity.class));
        // A one-element array holds the started intent because a lambda can't assign a local
        // variable.
        Intent[] started = new Intent[1];
        waitFor("the splash to route", () -> (started[0] = nextStarted()) != null);
        // A first start with no saved state routes to the guide.
        assertEquals(GuideActivity.class.getName(), started[0].getComponent().getClassName());
        show(started[0]);
        waitFor("the splash to close", splash::isFinishing);

        String theme = "http://app.shop.example/subject/1.html";
        assertEquals(theme, loaded(show(new Intent(app(), ThemeWebViewActivity.class).putExtra("url", theme))));
        String category = "http://app.shop.example/category/list?id=1";
        Activity list = show(new Intent(app(), CategoryWebviewActivity.class).putExtra("url", category).putExtra("category_name", "数码"));
        assertEquals(category, loaded(list));
        // The category screen also titles its toolbar from the category_name extra.
        assertEquals("数码", text(list, R.id.toolbar_title));
        assertEquals(string(R.string.crab_chinese_name), text(show(new Intent(app(), MainActivity.class)), R.id.toolbar_title));
        // TestActivity is given no URL, so it always loads its own fixed page.
        assertEquals("http://www.baidu.com", loaded(show(new Intent(app(), TestActivity.class))));
        // TestRecyclerView is only checked to open without throwing.
        show(new Intent(app(), TestRecyclerView.class));
        assertTrue(show(new Intent(app(), Main.class)).findViewById(R.id.connect_server).hasOnClickListeners());
    }

    @Test
    public void splashRoutesAReturningUserOnceAndCloses() {
        // The returning-user state is in place before the splash starts, so its routing sees it
        // and goes to login, not the guide.
        returningUser().commit();
        SplashActivity online = show(new Intent(app(), SplashActivity.class));
        Intent[] started = new Intent[1];
        waitFor("the splash to route", () -> (started[0] = nextStarted()) != null);
        assertEquals(MainLoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(online.isFinishing());

        offline();
        SplashActivity offline = show(new Intent(app(), SplashActivity.class));
        // Offline, the main looper is run through 3 s of fake time so the delayed route can
        // happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(offline.isFinishing());
        // A further 6 s with nothing started shows that the splash routes once and that no later
        // timer starts a second screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
    }

    private PublishReviewActivity openReview(TurnWebViewActivity item) {
        WebView web = (WebView) item.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "crab://app/review?itemid=3"));
        return next(PublishReviewActivity.class);
    }

    /**
     * Robolectric's WebView fetches nothing, so the last URL it was asked to load is what these
     * checks compare.
     */
    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * performIdentifierAction runs the menu item's action as a click would, so the screen's menu
     * handler receives it; the screen needs a Toolbar with id toolbar.
     */
    private static void tap(Activity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, which includes EditText and Button.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
