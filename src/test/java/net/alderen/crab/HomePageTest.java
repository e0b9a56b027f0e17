/*
 * Exercises the main page after the splash: the category strip and pager, the back key, the
 * category panel with server icons, app links caught by web clients, the item page's share sheet,
 * tab fragments that are rebuilt or recreated, and a main page closed during the splash. home()
 * gets past the splash by building the login chooser by hand, which keeps the main page as the
 * activity whose web views step reports as finished. QqSpy records what QQ sharing is handed and
 * then runs the real call, so the share test can check the title and image url.
 */
package net.alderen.crab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import net.alderen.crab.activity.Item.ItemDetailActivity;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.MainPage.Category.CategoryWebviewActivity;
import net.alderen.crab.activity.MainPage.Hot.HotFragment;
import net.alderen.crab.activity.MainPage.Main.MainFragment;
import net.alderen.crab.activity.MainPage.Main.TurnWebViewActivity;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.activity.MainPage.Theme.ThemeFragment;
import net.alderen.crab.activity.Me.MeFragment;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Registers QqSpy, so every call to Tencent.shareToQQ in these tests passes through it.
 */
@Config(shadows = HomePageTest.QqSpy.class)
public class HomePageTest extends CrabTest {
    /**
     * Top-level category names in the order the pages use them; the strip shows them after a
     * leading all-items tab.
     */
    private static final String[] TOP = {"数码", "书籍", "生活", "服饰", "运动"};

    @Test
    public void homeStripFollowsPagerAndBackLeavesApp() {
        MainPageActivity main = home(false);
        ViewGroup strip = (ViewGroup) main.findViewById(R.id.ll_container);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // One strip entry per category plus the all tab at index 0, so strip entry i and page i
        // both belong to category i.
        assertEquals(TOP.length + 1, strip.getChildCount());
        assertEquals("全部", tab(strip, 0));
        for (int i = 1; i <= TOP.length; i++) {
            assertEquals(TOP[i - 1], tab(strip, i));
            // Page i loads the category list whose id is i.
            assertEquals("http://app.shop.example/category/list?id=" + i, shadowOf(page(pager, i)).getLastLoadedUrl());
        }
        // A strip tap moves the pager, and a pager move moves the highlight.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertChosen(strip, 2);
        pager.setCurrentItem(4);
        assertChosen(strip, 4);

        WebView web = page(pager, 4);
        // Two history entries let the first back go back inside the web view instead of toward
        // leaving the app.
        shadowOf(web).pushEntryToHistory("http://app.shop.example/category/list?id=4");
        shadowOf(web).pushEntryToHistory("http://app.shop.example/item/detail?id=21");
        // The first back is spent on web history: the page returns to the list, and no exit toast
        // appears.
        back(main);
        assertEquals("http://app.shop.example/category/list?id=4", web.getUrl());
        assertNull(toast());
        back(main);
        // The second back only warns; the third back finishes the page.
        assertEquals("再按一次退出蟹黄", toast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void categoryPanelShowsChildrenWithServerIconsAndOpensTheirPages() {
        MainPageActivity main = home(false);
        File icons = new File(app().getFilesDir(), "image_cache");
        // Icons are written into the app's image_cache folder by id; waiting for both checked
        // files keeps the grid check from racing the downloads.
        waitFor("the category icons", () -> new File(icons, "11.png").exists() && new File(icons, "23.png").exists());
        tapNavigation(main);
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.view_flipper);
        // The navigation button flips to the category panel, which is child 1, and retitles the
        // toolbar.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(string(R.string.category_title), title(main));
        int[] buttons = {R.id.category1, R.id.category2, R.id.category3, R.id.category4, R.id.category5, R.id.category6};
        for (int i = 0; i < buttons.length; i++) {
            TextView button = (TextView) main.findViewById(buttons[i]);
            // There are six buttons: the five with categories show their names, and the sixth is
            // not visible, so it maps to null here.
            assertEquals(i < TOP.length ? TOP[i] : null, button.getVisibility() == View.VISIBLE ? button.getText().toString() : null);
        }
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // The grid starts with the first category's children and changes when another category
        // button is tapped.
        assertCells(grid, icons, new int[]{11, 12, 13}, "手机", "电脑", "相机");
        main.findViewById(R.id.category2).performClick();
        assertCells(grid, icons, new int[]{21, 22, 23}, "教材", "考研", "小说");

        grid.getChildAt(1).performClick();
        // Tapping a child opens its list page, titled with the child's name and loading its id.
        CategoryWebviewActivity page = next(CategoryWebviewActivity.class);
        assertEquals("考研", title(page));
        assertEquals("http://app.shop.example/category/list?id=22", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Back on the main page while the panel is open closes the panel, returning to child 0 and
        // the app title, without finishing the page.
        back(main);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(string(R.string.crab_chinese_name), title(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void linksOpenItemPageBrowserReviewAndLogin() throws Exception {
        MainPageActivity main = home(true);
        String item = "http://app.shop.example/item/detail?id=3";
        WebView web = page((ViewPager) main.findViewById(R.id.viewpager), 0);
        for (int i = 0; i < 2; i++) { // through the home page's client, then the item page's (MyWebClient)
            Intent review = follow(web, "crab://app/review?itemid=3");
            // The review link's itemid arrives as an integer extra, and the review screen stays
            // open.
            assertEquals(3, review.getExtras().get("item_id"));
            assertFalse(show(review).isFinishing());
            // The browser link's url is decoded and handed to an ACTION_VIEW intent.
            Intent browser = follow(web, "crab://app/browser?url=" + URLEncoder.encode(item, "UTF-8"));
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(item, browser.getDataString());
            // The webView link opens the in-app item page, which loads the decoded url.
            Intent itemPage = follow(web, "crab://app/webView?url=" + URLEncoder.encode(item, "UTF-8"));
            assertEquals(TurnWebViewActivity.class.getName(), itemPage.getComponent().getClassName());
            web = (WebView) show(itemPage).findViewById(R.id.webview);
            assertEquals(item, shadowOf(web).getLastLoadedUrl());
        }
        // The login link reopens the chooser with is_enter set.
        Intent login = follow(web, "crab://app/login");
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_enter", false));
    }

    @Test
    public void itemPageTitleFollowsPageAndSharesServerItem() {
        String url = "http://app.shop.example/item/detail?id=7";
        ItemDetailActivity page = show(new Intent(app(), ItemDetailActivity.class).putExtra("url", url));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page's chrome client sets the toolbar title from the title of the loaded page.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "佳能 EOS 700D");
        assertEquals("佳能 EOS 700D", title(page));
        // No running OkHttp call means the item's detail answer has arrived; the extra 100 ms let
        // its main-thread callback run.
        waitFor("the item's detail", () -> MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        run(100);

        Toolbar bar = (Toolbar) page.findViewById(R.id.toolbar);
        int[] options = {R.id.view_share_friend, R.id.view_share_timeline, R.id.view_share_qq_friend,
                R.id.view_share_qzone, R.id.view_share_weibo, R.id.share_cancel_btn};
        for (int option : options) {
            // The share sheet is reopened for each option, because every tap closes it.
            bar.getMenu().performIdentifierAction(R.id.toolbar_share, 0);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // Counting toasts before the tap tells a new toast apart from an earlier one with the
            // same text.
            int toasts = ShadowToast.shownToastCount();
            sheet.findViewById(option).performClick();
            assertFalse(sheet.isShowing());
            if (option == R.id.view_share_friend || option == R.id.view_share_timeline) {
                // WeChat shares go through WXEntryActivity, which shows its result and finishes at
                // once.
                assertTrue(next(WXEntryActivity.class).isFinishing());
            }
            if (option == R.id.share_cancel_btn) {
                run(100);
                // Cancel must show no toast within 100 ms.
                assertEquals(toasts, ShadowToast.shownToastCount());
            } else {
                waitFor("the share's outcome", () -> ShadowToast.shownToastCount() > toasts);
                assertEquals(string(R.string.share_succ), toast());
            }
        }
        // QQ sharing is handed the page title and the item's image url from the server's detail.
        assertEquals("佳能 EOS 700D", QqSpy.params.getString("title"));
        assertEquals("http://img.app.example/item/7.png", QqSpy.params.getString("imageUrl"));
    }

    /**
     * A returning, logged-out user: the splash routes to the login chooser, which hands back to the main page.
     * The chooser is built here, not with show(), so that the main page stays the screen whose pages load.
     */
    private MainPageActivity home(boolean qqLogin) {
        // commit writes synchronously, so the splash reads these settings on launch.
        returningUser().commit();
        MainPageActivity main = (MainPageActivity) launch();
        Intent[] to = new Intent[1];
        waitFor("the splash to route", () -> (to[0] = nextStarted()) != null);
        assertEquals(MainLoginActivity.class.getName(), to[0].getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(MainLoginActivity.class, to[0]).setup().get();
        // qq_login logs in through QQ, while jump skips login.
        chooser.findViewById(qqLogin ? R.id.qq_login : R.id.jump).performClick();
        waitFor("the chooser to hand back", () -> (to[0] = nextStarted()) != null);
        assertEquals(MainPageActivity.class.getName(), to[0].getComponent().getClassName());
        main.onNewIntent(to[0]); // singleTask: the running main page takes the intent
        // Once the handed-back intent arrives, the main page is past the splash at once, with no
        // waiting.
        assertNull(main.findViewById(R.id.splash_img));
        return main;
    }

    @Test
    public void tabsBuildTheirViewsAgain() throws Exception {
        // Logged in with school 101, each tab is shown, then detached and attached, and its pager
        // must refill: TOP.length + 1 home pages, 3 hot pages and 2 me pages.
        MainPageActivity main = mainPage(true, 101);
        rebuild(main, tab(main, R.id.home, MainFragment.class), R.id.viewpager, TOP.length + 1);
        rebuild(main, tab(main, R.id.hot, HotFragment.class), R.id.view_pager, 3);
        rebuild(main, tab(main, R.id.me, MeFragment.class), R.id.me_viewpager, 2);
    }

    @Test
    public void aMainPageClosedDuringTheSplashOpensNothingLater() {
        // The phone is offline from the start, and the main page is closed right after launch;
        // nine seconds of looper time then pass without any real wait.
        offline();
        controller(launch()).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Nothing was started, so no routing delayed by the splash ran after the page was gone.
        assertNull(nextStarted());
    }

    @Test
    public void aRecreatedMainPageKeepsOneOfEachTab() throws Exception {
        // Switching to the theme tab before recreation means both the home tab and a second tab
        // exist when the activity is rebuilt.
        MainPageActivity main = mainPage(true, 0);
        tab(main, R.id.theme, ThemeFragment.class);
        MainPageActivity again = recreate(main);
        waitFor("the main page", () -> again.findViewById(R.id.splash_img) == null);
        tab(again, R.id.theme, ThemeFragment.class);
        List<Fragment> tabs = again.getSupportFragmentManager().getFragments();
        // After recreation and a second visit to the theme tab, there must be exactly one fragment
        // of each tab.
        assertEquals(1, tabs.stream().filter(f -> f instanceof MainFragment).count());
        assertEquals(1, tabs.stream().filter(f -> f instanceof ThemeFragment).count());
    }

    /** Detaches and attaches the tab, as a pager of tabs does: its view, pager and pages are built again. */
    private void rebuild(MainPageActivity main, Fragment tab, int pager, int pages) {
        // commitNow runs each transaction at once, so the detach is complete before the attach.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The 300 ms let the rebuilt pager lay out its pages; a pager with no children fails the
        // check.
        run(300);
        ViewPager shown = (ViewPager) tab.getView().findViewById(pager);
        assertEquals(pages, shown.getAdapter().getCount());
        assertTrue(shown.getChildCount() > 0);
    }

    private static String tab(ViewGroup strip, int i) {
        return ((TextView) strip.getChildAt(i).findViewById(R.id.horizontal_tv_type)).getText().toString();
    }

    private static void assertChosen(ViewGroup strip, int chosen) {
        // Only the chosen entry has the orange text colour, and every other entry must not have
        // it.
        int orange = app().getResources().getColor(R.color.crab_choose_orange);
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertEquals(i == chosen, ((TextView) strip.getChildAt(i).findViewById(R.id.horizontal_tv_type)).getCurrentTextColor() == orange);
        }
    }

    private static WebView page(ViewPager pager, int i) {
        // Goes through the adapter's getItem and needs that fragment's view to exist already.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.webview);
    }

    private static void back(Activity activity) {
        // Only the up event is sent, straight to the activity's onKeyUp, without going through key
        // dispatch.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static void tapNavigation(Activity activity) {
        Toolbar bar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The support toolbar's navigation button is an ImageButton child; the first one found
            // is tapped.
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    private void assertCells(GridView grid, File icons, int[] ids, String... names) {
        // Retried each step until the grid has exactly one cell per name, each with its name and a
        // bitmap whose pixel at (1,1) matches that of the cached icon file with the same id.
        waitFor("the grid to show its children's icons", () -> {
            if (grid.getChildCount() != names.length) {
                return false;
            }
            for (int i = 0; i < names.length; i++) {
                View cell = grid.getChildAt(i);
                Drawable icon = ((ImageView) cell.findViewById(R.id.image)).getDrawable();
                if (!names[i].equals(((TextView) cell.findViewById(R.id.text)).getText().toString()) || !(icon instanceof BitmapDrawable)
                        || BitmapFactory.decodeFile(new File(icons, ids[i] + ".png").getPath()).getPixel(1, 1) != ((BitmapDrawable) icon).getBitmap().getPixel(1, 1)) {
                    return false;
                }
            }
            return true;
        });
    }

    private static Intent follow(WebView web, String link) {
        // True means the client handled the link itself; the intent it started, or null, is
        // returned.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        return nextStarted();
    }

    /** Keeps what the QQ stand-in is handed to share. */
    @Implements(Tencent.class)
    public static class QqSpy {
        /**
         * Static so the test can read it after the share; it holds the bundle of the last share.
         */
        static Bundle params;
        @RealObject
        private Tencent real;

        @Implementation
        public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
            QqSpy.params = params;
            // The reflector with @Direct calls Tencent's own method, skipping this shadow, so the
            // share still runs after being recorded.
            reflector(Real.class, real).shareToQQ(activity, params, listener);
        }
    }

    @ForType(Tencent.class)
    interface Real {
        @Direct
        void shareToQQ(Activity activity, Bundle params, IUiListener listener);
    }
}
