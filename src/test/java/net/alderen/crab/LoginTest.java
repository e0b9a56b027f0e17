/*
 * Walks the login flows: phone with an SMS code, the social login buttons, skipping, back, and
 * logout from settings. chooser() seeds the first-run preferences and follows the splash to the
 * first login chooser. loggedIn() and showsProfile() check that the session cookie is kept both in
 * MyCookie and in the login_cookie preference, and that the Me tab shows the nickname the server
 * returns for that cookie. Server state is read back with post(), which goes through the app's own
 * OkHttp client with the cookie header, so the checks compare the screens with live answers.
 */
package net.alderen.crab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.Login.MobileLogin.MobileLoginActivity;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.activity.Setting.SettingActivity;
import net.alderen.crab.adapter.HotAdapter;
import net.alderen.crab.event.EditUserInfoEvent;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends CrabTest {
    /**
     * The year before the current calendar year, for example 2023 when run in 2024. It is stored
     * as enter_date and expected back as the user's date.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;

    @Test
    public void phoneLoginKeepsTheCookieAndSendsTheFirstRunChoice() throws Exception {
        MainLoginActivity chooser = chooser();
        chooser.findViewById(R.id.mobile_login).performClick();
        MobileLoginActivity mobile = next(MobileLoginActivity.class);
        EditText phone = find(mobile, R.id.phone_num), code = find(mobile, R.id.password);
        View getCode = mobile.findViewById(R.id.get_vertify_code_button), login = mobile.findViewById(R.id.login);
        // An 11-digit number is still refused with the wrong-number toast.
        phone.setText("12345678901");
        getCode.performClick();
        assertEquals(string(R.string.wrong_mobile_number), toast());
        String number = newPhone();
        phone.setText(number);
        getCode.performClick();
        waitFor("the code to be sent", () -> string(R.string.send_succ).equals(toast()));
        String right = smsCode(number);
        // After about 1.1 seconds the label shows a countdown between 50 and 59 seconds, and the
        // button stays unclickable until it ends.
        run(1100);
        assertTrue(((TextView) find(mobile, R.id.get_vertify_code_text)).getText().toString().matches("重新获取\\(5\\d秒\\)"));
        assertFalse(getCode.isClickable());

        // Picks a code that surely differs from the right one: 111111 if the right code is 000000,
        // otherwise 000000.
        code.setText(right.equals("000000") ? "111111" : "000000");
        login.performClick();
        waitFor("the wrong code to be refused", () -> string(R.string.login_failed).equals(toast()));
        assertEquals("", MyCookie.getCookie());
        code.setText(right);
        login.performClick();
        MainPageActivity main = loggedIn(chooser);
        assertTrue(mobile.isFinishing());

        TextView school = find(main, R.id.school);
        // The first-run choices in preferences (gender, entry year, school 301) have reached the
        // server account after login.
        waitFor("the chosen school on the Me tab", () -> "南京大学".equals(school.getText().toString()));
        JSONObject user = user(MyCookie.getCookie());
        assertEquals("女", user.getString("gender"));
        assertEquals(YEAR, user.getInt("date"));
        assertEquals(301, user.getInt("school_id"));

        main.findViewById(R.id.hot_ll).performClick();
        run(300);
        main.findViewById(R.id.school_rank).performClick();
        HotAdapter rows = (HotAdapter) ((HeaderViewListAdapter) listOf(main, 2).getAdapter()).getWrappedAdapter();
        waitFor("the school's hot items", () -> rows.getCount() > 0);
        // Every row on the school tab must appear as a name in the server's hot list for school
        // 301, asked with a size of 50.
        String names = post("http://app.shop.example/api/item/hot", "", "school", "301", "size", "50").toString();
        for (int i = 0; i < rows.getCount(); i++) {
            assertTrue(names.contains("\"name\":\"" + rows.getItem(i).getName() + "\""));
        }
    }

    @Test
    public void qqLogin() throws Exception {
        MainLoginActivity chooser = chooser();
        chooser.findViewById(R.id.qq_login).performClick();
        loggedIn(chooser);
    }

    @Test
    public void wechatLoginAnswersThroughWXEntryActivity() throws Exception {
        MainLoginActivity chooser = chooser();
        chooser.findViewById(R.id.wechat_login).performClick();
        // The social login answers through WXEntryActivity, which finishes itself once it has
        // passed the result on.
        assertTrue(next(WXEntryActivity.class).isFinishing());
        loggedIn(chooser);
    }

    @Test
    public void weiboLoginFromTheMeTabReturnsToIt() throws Exception {
        MainPageActivity main = skip(chooser());
        MainLoginActivity fromMe = loginFromMe(main);
        fromMe.findViewById(R.id.weibo_login).performClick();
        waitFor("the chooser to close", fromMe::isFinishing);
        // Logging in from the Me tab starts nothing new, so control returns to the existing main
        // page.
        assertNull(nextStarted());
        showsProfile(main);
    }

    @Test
    public void skipOpensTheMainPageLoggedOutAndBackLeavesTheLoginOpenedFromMe() {
        MainPageActivity main = skip(chooser());
        main.onEventMainThread(new EditUserInfoEvent("succ")); // as the bus hands on a profile edit's result
        run(100);
        assertEquals(string(R.string.edit_succ), toast());
        MainLoginActivity fromMe = loginFromMe(main);
        // Back on a chooser opened from Me only closes it and starts no activity.
        fromMe.onBackPressed();
        assertTrue(fromMe.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void backOnTheFirstChooserQuitsThroughTheMainPage() {
        MainLoginActivity chooser = chooser();
        // Back on the first chooser finishes it and starts the main page with quit_app set.
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        Intent quit = nextStarted();
        assertEquals(MainPageActivity.class.getName(), quit.getComponent().getClassName());
        assertTrue(quit.getBooleanExtra("quit_app", false));
    }

    @Test
    public void logoutEndsTheSessionAndFavouritesAskForLoginAgain() throws Exception {
        MainLoginActivity chooser = chooser();
        chooser.findViewById(R.id.qq_login).performClick();
        MainPageActivity main = loggedIn(chooser);
        String cookie = MyCookie.getCookie();
        View logout = settings(main).findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and keeps the session cookie.
        dialog.findViewById(R.id.alert_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(cookie, MyCookie.getCookie());
        logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor("the logout", () -> MyCookie.getCookie().equals(""));
        assertEquals("", prefs().getString("login_cookie", ""));
        // The server answers status 1 for the old cookie, so the session has ended server-side
        // too.
        assertEquals(1, post("https://app.shop.example/api/user/info", cookie).getInt("status"));
        TextView name = find(main, R.id.name);
        waitFor("the login text", () -> string(R.string.login).equals(name.getText().toString()));
        // Once logged out, the settings screen hides the logout row.
        assertEquals(View.INVISIBLE, settings(main).findViewById(R.id.logout).getVisibility());

        main.findViewById(R.id.hot_ll).performClick();
        run(300);
        ListView today = listOf(main, 0);
        waitFor("today's hot items", () -> today.getChildCount() > 1);
        today.getChildAt(0).findViewById(R.id.favorite_bg).performClick();
        assertTrue(next(MainLoginActivity.class).getIntent().getBooleanExtra("is_enter", false));
    }

    /** The chooser the splash routes to after the first-run choice (female, entered last year, 南京大学). */
    private MainLoginActivity chooser() {
        returningUser().putString("gender", "女").putInt("enter_date", YEAR).putInt("school_id", 301).commit();
        launch();
        Intent[] started = new Intent[1];
        // The intent goes through a one-element array because a lambda cannot assign a local
        // variable.
        waitFor("the splash to route", () -> (started[0] = nextStarted()) != null);
        assertEquals(MainLoginActivity.class.getName(), started[0].getComponent().getClassName());
        MainLoginActivity chooser = show(started[0]);
        // is_enter is false only on the chooser the splash opens. A chooser opened from Me carries
        // true.
        assertFalse(chooser.getIntent().getBooleanExtra("is_enter", true));
        return chooser;
    }

    private MainPageActivity skip(MainLoginActivity chooser) {
        chooser.findViewById(R.id.jump).performClick();
        assertTrue(chooser.isFinishing());
        // the system destroys it, ending its EventBus registration
        controller(chooser).pause().stop().destroy();
        MainPageActivity main = next(MainPageActivity.class);
        assertFalse(main.getIntent().getBooleanExtra("is_splash", true));
        assertFalse(main.getIntent().getBooleanExtra("quit_app", true));
        return main;
    }

    private MainLoginActivity loginFromMe(MainPageActivity main) {
        TextView name = openMe(main);
        waitFor("the login text", () -> string(R.string.login).equals(name.getText().toString()));
        main.findViewById(R.id.avatar).performClick();
        MainLoginActivity fromMe = next(MainLoginActivity.class);
        assertTrue(fromMe.getIntent().getBooleanExtra("is_enter", false));
        return fromMe;
    }

    /** After a login on the first chooser: it closes and the main page shows the user's profile. */
    private MainPageActivity loggedIn(MainLoginActivity chooser) throws Exception {
        // The chooser finishes on its own after the login answer arrives, so the test waits for
        // that instead of asserting at once.
        waitFor("the chooser to close", chooser::isFinishing);
        MainPageActivity main = next(MainPageActivity.class);
        assertFalse(main.getIntent().getBooleanExtra("is_splash", true));
        // A main page opened after login has no splash image view.
        assertNull(main.findViewById(R.id.splash_img));
        showsProfile(main);
        return main;
    }

    /** The session cookie is kept and the Me tab shows the server's nickname for it. */
    private void showsProfile(MainPageActivity main) throws Exception {
        String cookie = MyCookie.getCookie();
        assertTrue(cookie.startsWith("session="));
        assertEquals(cookie, prefs().getString("login_cookie", ""));
        String nickname = user(cookie).getString("nickname");
        // The nickname must have the server's default form of a fixed prefix followed by digits.
        assertTrue(nickname.matches("蟹黄用户\\d+"));
        TextView name = openMe(main);
        waitFor("the nickname on the Me tab", () -> nickname.equals(name.getText().toString()));
    }

    private TextView openMe(MainPageActivity main) {
        main.findViewById(R.id.me_ll).performClick();
        // Lets the tab switch settle before the name view is read.
        run(300);
        return find(main, R.id.name);
    }

    private SettingActivity settings(Activity main) {
        ((Toolbar) find(main, R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_setting, 0);
        return next(SettingActivity.class);
    }

    /** The list on a page of the Hot tab. */
    private static ListView listOf(Activity main, int page) {
        ViewPager pager = find(main, R.id.view_pager);
        // Each Hot tab page holds its list under my_ListView. getItem(page) returns the fragment
        // for that page.
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.my_ListView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity activity, int id) {
        // Unchecked cast. A wrong target type throws ClassCastException where the result is
        // assigned.
        return (T) activity.findViewById(id);
    }

    private static JSONObject user(String cookie) throws Exception {
        // The profile lies under data.user in the info answer.
        return post("https://app.shop.example/api/user/info", cookie).getJSONObject("data").getJSONObject("user");
    }

    private static JSONObject post(String url, String cookie, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds key/value pairs in turn, so its length must be even.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(url).addHeader("Cookie", cookie).post(body.build()).build();
        // Runs synchronously on the calling thread and reads the whole body as JSON.
        return new JSONObject(MyApplication.getOkHttpClient().newCall(request).execute().body().string());
    }
}
