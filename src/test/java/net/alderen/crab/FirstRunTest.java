/*
 * Checks the first run. The splash routes a new user to the guide, whose last page leads through
 * gender and school choice to the login chooser, and each choice lands in the settings; a second
 * launch then goes straight to the chooser. The second test checks that changing the province
 * clears the city and school picked under the old one. The helpers wait for the splash's routing
 * and pick a row from a list screen, then check that the pick comes back to the form.
 */
package net.alderen.crab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.alderen.crab.activity.ChooseSchool.CityListActivity;
import net.alderen.crab.activity.ChooseSchool.ProvinceListActivity;
import net.alderen.crab.activity.ChooseSchool.SchoolChooseActivity;
import net.alderen.crab.activity.ChooseSchool.SchoolListActivity;
import net.alderen.crab.activity.ChooseSex.ChooseSexActivity;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.Splash.GuideActivity;
import net.alderen.crab.db.CategoryDb;
import net.alderen.crab.db.SchoolDb;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstRunTest extends CrabTest {

    @Test
    public void newUserPassesGuideGenderAndSchoolOnce() {
        Activity splash = launch();
        GuideActivity guide = routed(GuideActivity.class);
        // By the time the splash routes, its school and category data are already in the
        // databases.
        assertEquals(3, SchoolDb.getInstance(app()).loadProvinces().size());
        assertFalse(CategoryDb.getInstance(app()).loadCategory(-1).isEmpty());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // There are four guide pages with one indicator each, and the enter button is pressed on
        // the last page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) guide.findViewById(R.id.indicator)).getChildCount());
        pager.setCurrentItem(3);
        guide.findViewById(R.id.enter).performClick();

        ChooseSexActivity sex = next(ChooseSexActivity.class);
        ImageView girl = (ImageView) sex.findViewById(R.id.female);
        girl.performClick();
        // The tapped choice switches to its checked drawable.
        assertEquals(R.drawable.check_girl, shadowOf(girl.getDrawable()).getCreatedFromResId());
        SchoolChooseActivity form = next(SchoolChooseActivity.class);

        // Asking for a city before a province still opens the city list, but a toast asks for a
        // province first.
        form.findViewById(R.id.city_ll).performClick();
        next(CityListActivity.class);
        assertEquals(string(R.string.please_enter_province), toast());
        // Positions index each list's adapter: row 1 of the provinces, row 1 of that province's
        // cities, and row 0 of that city's schools.
        pick(form, R.id.province_ll, ProvinceListActivity.class, 1, R.id.show_province, "湖北省");
        pick(form, R.id.city_ll, CityListActivity.class, 1, R.id.show_city, "宜昌市");
        pick(form, R.id.shool_ll, SchoolListActivity.class, 0, R.id.show_school, "三峡大学");

        form.findViewById(R.id.ensure).performClick();
        // Without an enrolment year, the form refuses to go on and toasts form_not_finish.
        assertEquals(string(R.string.form_not_finish), toast());
        form.findViewById(R.id.year_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView years = find(picker.getWindow().getDecorView(), ListView.class);
        // Row 26 of the year dialog is 2016, as the next assertions check; choosing it closes the
        // dialog.
        years.performItemClick(null, 26, 0);
        assertFalse(picker.isShowing());
        assertEquals("2016", text(form, R.id.show_year));

        form.findViewById(R.id.ensure).performClick();
        next(MainLoginActivity.class);
        assertTrue(form.isFinishing());
        SharedPreferences user = app().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Gender, year and school id are saved in user_info, and the school name in a separate
        // school_info file.
        assertEquals("女", user.getString("gender", ""));
        assertEquals(2016, user.getInt("enter_date", 0));
        assertEquals(211, user.getInt("school_id", 0));
        assertEquals("三峡大学", app().getSharedPreferences("school_info", Context.MODE_PRIVATE).getString("school_name", ""));

        EventBus.getDefault().unregister(splash); // a new process: the first run's splash is gone
        // With the first-run settings saved, a new launch skips the guide and the form and routes
        // straight to the login chooser.
        launch();
        routed(MainLoginActivity.class);
    }

    @Test
    public void newProvinceClearsCityAndSchool() {
        launch();
        // Waiting for the splash's route gives it time to fill the school lists, which the first
        // test checks at the same point.
        routed(GuideActivity.class);
        SchoolChooseActivity form = show(new Intent(app(), SchoolChooseActivity.class));
        form.findViewById(R.id.shool_ll).performClick();
        next(SchoolListActivity.class);
        // Asking for a school before a city opens the list, with a toast asking for a city.
        assertEquals(string(R.string.please_enter_city), toast());
        pick(form, R.id.province_ll, ProvinceListActivity.class, 0, R.id.show_province, "广东省");
        pick(form, R.id.city_ll, CityListActivity.class, 1, R.id.show_city, "深圳市");
        pick(form, R.id.province_ll, ProvinceListActivity.class, 1, R.id.show_province, "湖北省");
        // Choosing a different province resets both later fields to their hints, and the school
        // list again needs a city.
        assertEquals(string(R.string.choose_city_hint), text(form, R.id.show_city));
        assertEquals(string(R.string.choose_school_hint), text(form, R.id.show_school));
        form.findViewById(R.id.shool_ll).performClick();
        next(SchoolListActivity.class);
        assertEquals(string(R.string.please_enter_city), toast());
    }

    private <T extends Activity> T routed(Class<T> type) {
        Intent[] started = new Intent[1];
        // nextStarted consumes each started intent, so waiting for a non-null one catches the
        // splash's first route.
        waitFor("the splash to route", () -> (started[0] = nextStarted()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return show(started[0]);
    }

    private void pick(Activity form, int row, Class<? extends Activity> list, int position, int shown, String name) {
        form.findViewById(row).performClick();
        Activity screen = next(list);
        ListView rows = (ListView) screen.findViewById(R.id.listview);
        // Checks the row's text before clicking, so a change in list order fails here rather than
        // later on the form.
        assertEquals(name, rows.getAdapter().getItem(position).toString());
        rows.performItemClick(null, position, 0);
        // The list screen finishes after a pick, and its choice shows on the form.
        assertTrue(screen.isFinishing());
        assertEquals(name, text(form, shown));
    }

    private static String text(Activity activity, int id) {
        // Unlike CrabTest.text, this version throws when the id is missing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
