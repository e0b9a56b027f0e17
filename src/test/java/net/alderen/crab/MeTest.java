/*
 * Covers the Me tab: the header's profile, logged-out prompts, the favourites pages with paging
 * and removal, the coupon and contact buttons, profile edits, choosing a school, binding a phone,
 * and the grade calculation. main() and me() build the main page after storing entry year 2023 in
 * preferences. profile() opens the user info screen from the avatar once the header has loaded.
 * Server answers are read back through post() with the app's HTTP client and session cookie. Lists
 * are counted through the inner adapters behind their header/footer wrappers.
 */
package net.alderen.crab;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import net.alderen.crab.activity.ChooseSchool.CityListActivity;
import net.alderen.crab.activity.ChooseSchool.ProvinceListActivity;
import net.alderen.crab.activity.ChooseSchool.SchoolListActivity;
import net.alderen.crab.activity.ChooseSchool.SettingSchool.SettingSchoolActivity;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.activity.MainPage.Theme.ThemeFragment;
import net.alderen.crab.activity.Me.MeFragment;
import net.alderen.crab.activity.Setting.BindPhoneActivity;
import net.alderen.crab.activity.UserInfo.UserInfoActivity;
import net.alderen.crab.api.Favorite;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.openLib.HeaderAndFooterRecyclerViewAdapter;
import net.alderen.crab.utils.ConvertUtil;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyPreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends CrabTest {

    @Test
    public void headerShowsTheServersProfile() throws Exception {
        View me = me(true);
        waitFor("the profile", () -> !text(me, R.id.school).isEmpty());
        // post() already unwraps data, so the profile sits directly under user.
        JSONObject user = post("https://app.shop.example/api/user/info").getJSONObject("user");
        assertEquals(user.getString("nickname"), text(me, R.id.name));
        assertEquals(user.getString("school"), text(me, R.id.school));
        // The grade shown comes from the entry year of 2023 stored by main().
        assertEquals(ConvertUtil.getGrade(2023), text(me, R.id.grade));
    }

    @Test
    public void loggedOutHeaderAsksForALoginAndTheAvatarOpensTheChooser() throws Exception {
        View me = me(false);
        assertEquals(string(R.string.login), text(me, R.id.name));
        me.findViewById(R.id.avatar).performClick();
        Intent login = nextStarted();
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_enter", false));
    }

    @Test
    public void favouritesPageAndAnUnfavouriteRemovesTheRow() throws Exception {
        MainPageActivity main = main(true);
        block("http"); // the session's requests all go over https
        int[] done = {0};
        // The handler runs on the main looper and counts one message per favourite answer.
        Handler counter = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0]++;
            }
        };
        // Eleven items make one more than a page of 10, so the second page adds exactly one row.
        // With the theme, 12 answers are expected.
        for (int id = 1; id <= 11; id++) {
            new Favorite().favoriteItem(id, 0, counter);
        }
        new Favorite().favoriteTheme(1, 0, counter);
        waitFor("the favourites", () -> done[0] == 12);
        ListView themeTab = tab(main, R.id.theme, ThemeFragment.class).getListView();
        // The Theme tab's first row must already show as collected from the favourite made above.
        waitFor("the Theme tab's heart", () -> themeTab.getChildCount() > 1 && ((Theme) themeTab.getItemAtPosition(0)).isCollect());
        View me = tab(main, R.id.me, MeFragment.class).getView();
        ViewPager pager = (ViewPager) me.findViewById(R.id.me_viewpager);
        RecyclerView items = page(pager, 0);
        waitFor("the first page", () -> rows(items) == 10);
        run(200);
        // Scrolling to index 10 reaches the end of the first page and loads the eleventh row.
        items.smoothScrollToPosition(10);
        waitFor("the next page", () -> rows(items) == 11);
        items.scrollToPosition(0);
        run(300);
        String first = text(items.getChildAt(0), R.id.desc);
        items.getChildAt(0).findViewById(R.id.favorite_bg).performClick();
        // Unfavouriting the top row removes it, so the count drops to 10 and a different row moves
        // to the top.
        waitFor("the row to go", () -> rows(items) == 10 && !first.equals(text(items.getChildAt(0), R.id.desc)));
        me.findViewById(R.id.favorite_theme).performClick();
        RecyclerView themes = page(pager, 1);
        waitFor("the theme", () -> rows(themes) == 1 && themes.getChildCount() > 0);
        themes.getChildAt(0).findViewById(R.id.favorite_bg).performClick();
        View empty = ((View) themes.getParent()).findViewById(R.id.empty_view);
        // Removing the only favourite theme empties the page and shows its empty view.
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE && rows(themes) == 0);
        waitFor("the Theme tab to follow", () -> !((Theme) themeTab.getItemAtPosition(0)).isCollect());
    }

    @Test
    public void couponIsNotReadyAndContactCallsWithThePermission() throws Exception {
        View me = me(false);
        me.findViewById(R.id.coupon).performClick();
        assertEquals(string(R.string.not_ready), toast());
        me.findViewById(R.id.connect_server).performClick();
        // Without the call permission, the contact button only shows a toast. Once it is granted,
        // it starts ACTION_CALL with a tel: Uri.
        assertEquals(string(R.string.required_phone_permission), toast());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        me.findViewById(R.id.connect_server).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10000000000", call.getDataString());
    }

    @Test
    public void profileEditsReachTheServerAndTheHeader() throws Exception {
        View me = me(true);
        UserInfoActivity info = profile(me);
        // The nanoTime remainder keeps the nickname new between runs, for example 蟹48213.
        String nickname = "蟹" + System.nanoTime() % 100000;
        info.findViewById(R.id.nickname_row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(nickname);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor("the nickname", () -> nickname.equals(text(me, R.id.name)) && string(R.string.edit_succ).equals(toast()));
        info.findViewById(R.id.gender_row).performClick();
        pick("女");
        waitFor("the gender", () -> text(info.findViewById(R.id.gender_row), R.id.gender).equals("女"));
        info.findViewById(R.id.birthday_row).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so (2001, 1, 3) is shown as 2001-02-03.
        date.updateDate(2001, 1, 3);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor("the birthday", () -> text(info.findViewById(R.id.birthday_row), R.id.birthday).equals("2001-02-03"));
        info.findViewById(R.id.enter_year_row).performClick();
        pick("2022");
        // Changing the entry year to 2022 updates the header's grade to match getGrade(2022).
        waitFor("the grade", () -> ConvertUtil.getGrade(2022).equals(text(me, R.id.grade)));
        info.findViewById(R.id.avatar_row).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xffcc3300);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 32x32 PNG is registered under the picked content Uri so that the app can read the
        // image from the result.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Answers the picker intent that the avatar row started, as if the user had chosen the
        // image.
        shadowOf(info).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(picked));
        ImageView avatar = (ImageView) me.findViewById(R.id.avatar);
        // Passes once the avatar shows the bitmap cached for the avatar_url now stored in
        // preferences.
        waitFor("the avatar", () -> shows(avatar, MyPreferencesManager.getInstance().getString("avatar_url")));
    }

    @Test
    public void schoolSettingSavesAChosenSchool() throws Exception {
        View me = me(true);
        profile(me).findViewById(R.id.school_row).performClick();
        SettingSchoolActivity setting = next(SettingSchoolActivity.class);
        run(200);
        menu(setting, R.id.save);
        // Saving before any choice only gives the form-not-finished toast.
        assertEquals(string(R.string.form_not_finish), toast());
        setting.findViewById(R.id.province_ll).performClick();
        // Takes province row 1, then the first city and the first school. Each list screen
        // finishes when a row is picked.
        choose(next(ProvinceListActivity.class), 1);
        setting.findViewById(R.id.city_ll).performClick();
        choose(next(CityListActivity.class), 0);
        setting.findViewById(R.id.shool_ll).performClick();
        String school = choose(next(SchoolListActivity.class), 0);
        assertEquals(school, text(setting.findViewById(R.id.shool_ll), R.id.show_school));
        menu(setting, R.id.save);
        waitFor("the new school", () -> school.equals(text(me, R.id.school)) && setting.isFinishing());
    }

    @Test
    public void phoneBindingNeedsTheRightCode() throws Exception {
        View me = me(true);
        profile(me).findViewById(R.id.phone_row).performClick();
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        run(200);
        EditText phone = (EditText) bind.findViewById(R.id.phone_num);
        EditText code = (EditText) bind.findViewById(R.id.password);
        phone.setText("12345");
        bind.findViewById(R.id.get_vertify_code_button).performClick();
        assertEquals(string(R.string.wrong_mobile_number), toast());
        String number = newPhone();
        phone.setText(number);
        bind.findViewById(R.id.get_vertify_code_button).performClick();
        waitFor("the code", () -> string(R.string.send_succ).equals(toast()));
        String sms = smsCode(number);
        // Picks a code that surely differs from the sent one, as in the login test.
        code.setText(sms.equals("000000") ? "111111" : "000000");
        menu(bind, R.id.ensure);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        code.setText(sms);
        menu(bind, R.id.ensure);
        waitFor("the binding", () -> string(R.string.bind_succ).equals(toast()));
    }

    @Test
    public void gradeCountsSchoolYearsFromSeptember() {
        Calendar now = Calendar.getInstance();
        // The school year starts in September. For example, in October 2024 the freshmen entered
        // in 2024, and in March 2024 they entered in 2023.
        int freshmen = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? 0 : 1);
        assertEquals("大一", ConvertUtil.getGrade(freshmen));
        assertEquals("大四", ConvertUtil.getGrade(freshmen - 3));
        assertEquals("已毕业", ConvertUtil.getGrade(freshmen - 4));
        // Years after the freshmen year, and 0, give an empty grade.
        assertEquals("", ConvertUtil.getGrade(freshmen + 1));
        assertEquals("", ConvertUtil.getGrade(0));
    }

    /** Logged in, a fresh user who chose school 101 and entry year 2023 at first start. */
    private MainPageActivity main(boolean login) throws Exception {
        // Stored before the main page is built, so the Me tab reads 2023 when it loads.
        prefs().edit().putInt("enter_date", 2023).apply();
        // A logged-in page uses school 101, and a logged-out page uses -1 for no school.
        return mainPage(login, login ? 101 : -1);
    }

    private View me(boolean login) throws Exception {
        return tab(main(login), R.id.me, MeFragment.class).getView();
    }

    private UserInfoActivity profile(View me) {
        // The avatar is tapped only after the header has loaded, so it opens the profile and not
        // the login chooser.
        waitFor("the profile", () -> !text(me, R.id.school).isEmpty());
        me.findViewById(R.id.avatar).performClick();
        return next(UserInfoActivity.class);
    }

    private static void menu(Activity screen, int item) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static RecyclerView page(ViewPager pager, int i) {
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerView);
    }

    private static int rows(RecyclerView list) {
        // The inner adapter's count leaves out the header and footer rows.
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private void pick(String option) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks every row whose text equals the option. The click is made on the list without
            // a row view.
            if (option.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private String choose(Activity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        String name = list.getItemAtPosition(row).toString();
        list.performItemClick(null, row, row);
        // Picking a row must finish the list screen. The short run then lets the caller receive
        // the result.
        assertTrue(screen.isFinishing());
        run(100);
        return name;
    }

    private static boolean shows(ImageView view, String url) {
        Drawable shown = view.getDrawable();
        // An empty url never matches. Otherwise the shown bitmap must be one that the image loader
        // cached for that url.
        return !url.isEmpty() && shown instanceof BitmapDrawable && MemoryCacheUtils
                .findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) shown).getBitmap());
    }

    private static JSONObject post(String url) throws Exception {
        Request request = new Request.Builder().url(url).header("Cookie", MyCookie.getCookie()).post(new FormBody.Builder().build()).build();
        // try-with-resources closes the response after its body has been read.
        try (Response response = MyApplication.getOkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data");
        }
    }
}
