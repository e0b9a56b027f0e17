/*
 * Drives the Theme and Hot tabs of the main page, checking paging, the end-of-data footer,
 * pull-to-refresh, favourite hearts, sharing and the offline failure toast. Each test builds the
 * main page through the base class, opens a tab, and reads rows from the adapter wrapped inside
 * the ListView's header/footer adapter rather than from the views. Expected names and urls come
 * from the JSON file that data() reads. Loading more and refreshing are started by calling the
 * list's scroll listener and the pull-to-refresh handler directly, which are fetched by
 * reflection. The test then polls with waitFor until the list reaches the expected state.
 */
package net.alderen.crab;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import net.alderen.crab.activity.Item.ItemDetailActivity;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.MainPage.Hot.HotFragment;
import net.alderen.crab.activity.MainPage.Hot.HotListViewFragment;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.activity.MainPage.Theme.ThemeFragment;
import net.alderen.crab.activity.Me.MeFragment;
import net.alderen.crab.activity.ScrollBaseListViewFragment;
import net.alderen.crab.adapter.KBaseAdapter;
import net.alderen.crab.bean.Theme;
import net.alderen.crab.utils.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QqSpy shadow keeps the parameters of the last share, which the theme test reads after
 * tapping the share option.
 */
@Config(shadows = HomePageTest.QqSpy.class)
public class ListsTest extends CrabTest {

    @Test
    public void themeTabPagesReloadsAndOpensARow() throws Exception {
        MainPageActivity main = mainPage(true, 0);
        ThemeFragment themes = tab(main, R.id.theme, ThemeFragment.class);
        ListView list = themes.getListView();
        List<String> expected = new ArrayList<>();
        JSONArray all = data("subject");
        for (int i = 0; i < all.length(); i++) {
            expected.add(all.getJSONObject(i).getString("name"));
        }
        // The first page holds 10 rows, and they match the first 10 subject names of the data file
        // in file order.
        waitFor("the first page", () -> names(list).size() == 10);
        assertEquals(expected.subList(0, 10), names(list));
        scrollToEnd(list);
        // One more page brings the list to every subject in the file, still in file order.
        waitFor("the next page", () -> names(list).size() == expected.size());
        assertEquals(expected, names(list));
        scrollToEnd(list);
        // A further scroll finds nothing new, so the footer switches to the no-more-data text.
        waitFor("the end", () -> footer(list).equals(string(R.string.no_more_data)));
        pullDown(themes);
        // A refresh drops the list back to a single page of 10 and clears the end-of-data footer,
        // so paging can start again.
        waitFor("the reload", () -> names(list).size() == 10 && !footer(list).equals(string(R.string.no_more_data)));
        addWhileShown(list);
        // The first row's image area opens the detail page with the first subject's url.
        list.getChildAt(0).findViewById(R.id.image_ll).performClick();
        Intent page = nextStarted();
        assertEquals(ItemDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(all.getJSONObject(0).getString("url"), page.getStringExtra("url"));
        Toolbar bar = (Toolbar) show(page).findViewById(R.id.toolbar);
        // Sharing waits until the app's HTTP client has no running calls, so the detail page has
        // finished loading before its share menu is used.
        waitFor("the page's requests", () -> MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        run(100);
        bar.getMenu().performIdentifierAction(R.id.toolbar_share, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_share_qq_friend).performClick();
        assertEquals("蟹黄", HomePageTest.QqSpy.params.getString("title"));
    }

    @Test
    public void hotTabsShowTheServersRankingsAndLoadMore() throws Exception {
        MainPageActivity main = mainPage(true, 101);
        View hot = tab(main, R.id.hot, HotFragment.class).getView();
        ViewPager pager = (ViewPager) hot.findViewById(R.id.view_pager);
        JSONArray items = data("item");
        int[] tabs = {R.id.today_rank, R.id.week_rank, R.id.school_rank};
        // Taps the tabs from school rank back to today. The paging and heart checks run only on
        // today's tab (t == 0).
        for (int t = 2; t >= 0; t--) {
            hot.findViewById(tabs[t]).performClick();
            ListView list = hotList(pager);
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject x = items.getJSONObject(i);
                // Filters: today's tab expects items with days 0, the week tab expects days 0 to
                // 6, and the school tab expects items whose school equals the 101 passed to
                // mainPage.
                if (t == 0 ? x.getInt("days") == 0 : t == 1 ? x.getInt("days") <= 6 : x.getInt("school") == 101) {
                    expected.add(x.getString("name"));
                }
            }
            // The first page shows at most 8 rows. For example, 5 matching items give 5 rows and
            // 12 give 8.
            waitFor("tab " + t, () -> rows(list).getCount() == Math.min(8, expected.size()));
            // Only membership is checked here, because the order comes from favourite counts,
            // which the loop below checks.
            assertTrue(expected.containsAll(names(list)));
            // Each row's favourite count must be no greater than the row above it, so the list is
            // ranked from most favourited down.
            for (int i = 1; i < rows(list).getCount(); i++) {
                assertTrue(((Theme) rows(list).getItem(i - 1)).getFavorite_count() >= ((Theme) rows(list).getItem(i)).getFavorite_count());
            }
            if (t == 0) {
                scrollToEnd(list);
                waitFor("the next page", () -> names(list).containsAll(expected) && rows(list).getCount() == expected.size());
                scrollToEnd(list);
                waitFor("the end", () -> footer(list).equals(string(R.string.no_more_data)));
                // Jumps back to the top so that child 0 is the first ranked row before its heart
                // is tapped.
                list.setSelection(0);
                run(200);
                int count = ((Theme) rows(list).getItem(0)).getFavorite_count();
                heart(list.getChildAt(0), count + 1, R.drawable.favorite_setted);
                addWhileShown(list);
            }
        }
    }

    @Test
    public void heartFavouritesAtTheServerAndTheMeTabFollows() throws Exception {
        MainPageActivity main = mainPage(true, 0);
        ViewPager favourites = (ViewPager) tab(main, R.id.me, MeFragment.class).getView().findViewById(R.id.me_viewpager);
        ListView themes = tab(main, R.id.theme, ThemeFragment.class).getListView();
        // More than one child means at least one data row is laid out besides the footer view.
        waitFor("the themes", () -> themes.getChildCount() > 1);
        View row = themes.getChildAt(0);
        String name = text(row, R.id.desc);
        int count = Integer.parseInt(text(row, R.id.favorite_count));
        heart(row, count + 1, R.drawable.favorite_setted);
        tab(main, R.id.me, MeFragment.class);
        main.findViewById(R.id.favorite_theme).performClick();
        // Item 1 of the Me tab's pager is the favourite-themes page that the favorite_theme tab
        // selects.
        View page = ((FragmentPagerAdapter) favourites.getAdapter()).getItem(1).getView();
        RecyclerView shown = (RecyclerView) page.findViewById(R.id.recyclerView);
        waitFor("the Me tab to list it", () -> name.equals(text(shown.getChildAt(0), R.id.desc)));
        tab(main, R.id.theme, ThemeFragment.class);
        // Un-hearting brings back the original count and the empty heart drawable. The Me page
        // then falls back to its empty view.
        heart(row, count, R.drawable.favorite_unsetted);
        tab(main, R.id.me, MeFragment.class);
        waitFor("the Me tab to drop it", () -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedOutTheSchoolTabAsksForASchoolAndTheHeartForALogin() throws Exception {
        MainPageActivity main = mainPage(false, -1);
        View hot = tab(main, R.id.hot, HotFragment.class).getView();
        // Opening Hot without a chosen school (-1) shows the not-chosen-school toast at once.
        assertEquals(string(R.string.not_choose_school), toast());
        ListView today = hotList((ViewPager) hot.findViewById(R.id.view_pager));
        waitFor("today's ranking", () -> today.getChildCount() > 1);
        // Logged out, a heart tap opens the login chooser with is_enter set instead of
        // favouriting.
        today.getChildAt(0).findViewById(R.id.favorite_bg).performClick();
        Intent login = nextStarted();
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_enter", false));
    }

    @Test
    public void withoutNetworkTheListsSayTheRequestFailed() throws Exception {
        // Going offline and blocking both schemes makes every list request fail.
        offline();
        block("http", "https");
        MainPageActivity main = mainPage(false, -1);
        tab(main, R.id.theme, ThemeFragment.class);
        waitFor("the theme list's failure", () -> string(R.string.require_failed).equals(toast()));
        // Clears the first toast so the Hot tab's wait cannot pass on the Theme tab's message.
        ShadowToast.reset();
        tab(main, R.id.hot, HotFragment.class);
        waitFor("the hot list's failure", () -> string(R.string.require_failed).equals(toast()));
    }

    /** Taps the row's heart, then checks the row, also once the list has bound its rows again. */
    private void heart(View row, int count, int drawable) {
        ImageView heart = (ImageView) row.findViewById(R.id.favorite_bg);
        heart.performClick();
        // Waits until the server's answer updates the count text on the same row view.
        waitFor("the count " + count, () -> text(row, R.id.favorite_count).equals("" + count));
        ((BaseAdapter) rows((ListView) row.getParent())).notifyDataSetChanged();
        // After rebinding, the row must still show the new count. The drawable is compared by the
        // resource id it was created from.
        run(100);
        assertEquals("" + count, text(row, R.id.favorite_count));
        assertEquals(drawable, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    /** Rows added from another thread: the shown list may lay out its rows before the adapter has told it. */
    @SuppressWarnings("unchecked")
    private void addWhileShown(ListView list) throws InterruptedException {
        KBaseAdapter<Theme> adapter = (KBaseAdapter<Theme>) rows(list);
        int count = adapter.getCount();
        // The add runs on a separate thread, and join makes sure it has finished before the list
        // is laid out again.
        Thread from = new Thread(() -> adapter.addItem(Collections.singletonList(adapter.getItem(0))));
        from.start();
        from.join();
        list.onTouchModeChanged(true); // a touch now lays the rows out again
        run(100);
        // The adapter grows by exactly one row. Re-adding the first item as a duplicate is
        // accepted.
        assertEquals(count + 1, adapter.getCount());
    }

    private static Adapter rows(ListView list) {
        // The ListView's adapter is a HeaderViewListAdapter because of the header/footer.
        // Unwrapping it gives the data adapter whose positions start at the first item.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ListView hotList(ViewPager pager) {
        // Takes the fragment at the pager's current page from the FragmentPagerAdapter and returns
        // its list.
        return ((HotListViewFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())).getListView();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads names from the adapter, so rows that are off screen are counted too.
        for (int i = 0; i < rows(list).getCount(); i++) {
            names.add(((Theme) rows(list).getItem(i)).getName());
        }
        return names;
    }

    private static String footer(ListView list) {
        // The last adapter position is the footer. A fresh footer view is built with no
        // convertView, and the visible spinner decides which label is read.
        View foot = list.getAdapter().getView(list.getCount() - 1, null, list);
        return text(foot, foot.findViewById(R.id.loading).getVisibility() == View.VISIBLE ? R.id.loading_text : R.id.isLoading_text);
    }

    private void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        run(200);
        // After selecting the last row, the list's private scroll listener gets an idle state,
        // which the fragment treats as reaching the end.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void pullDown(ScrollBaseListViewFragment fragment) {
        fragment.getListView().setSelection(0);
        run(200);
        PtrFrameLayout frame = fragment.getPtr();
        PtrHandler handler = ReflectionHelpers.getField(frame, "mPtrHandler");
        // The handler must first allow a refresh with the list at the top. Only then is the
        // refresh started directly.
        assertTrue(handler.checkCanDoRefresh(frame, fragment.getListView(), null));
        handler.onRefreshBegin(frame);
    }

    private static JSONArray data(String key) throws Exception {
        // The path is relative to the working directory, and the file is decoded as UTF-8.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        return new JSONObject(json).getJSONArray(key);
    }
}
