/*
 * Gathers the province, city, school and entry year the user picks and, once all four are set,
 * moves on to login. Each row opens a list activity, and those activities post events back over
 * EventBus. The handlers copy the names into the labels, and a province change resets the city and
 * school labels. The year comes from a picker built over 1990 to the current year and is saved as
 * enter_date in user_info. Whether the form is complete is judged by whether any label still shows
 * its hint text.
 */
package net.alderen.crab.activity.ChooseSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.api.SendSchoolInfo;
import net.alderen.crab.event.ChangeProvinceEvent;
import net.alderen.crab.event.CityNameEvent;
import net.alderen.crab.event.ProviceNameEvent;
import net.alderen.crab.event.SchoolNameEvent;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolChooseActivity extends KBaseActivity {
    /**
     * Tracks whether the year picker is open so that back closes the picker first instead of
     * leaving the screen.
     */
    boolean isEnterDayPickerShow = false;
    private LinearLayout city, school, yearll, province;
    private Button ensure;
    private TextView showYear, showCity, showProvince, showSchool;
    private OptionsPickerView yearPv;
    private ArrayList<String> years = new ArrayList<>();

    @Override
    public void setResId() {
        mainResId = R.layout.activity_school_choose;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.choose_school;
    }

    @Override
    public void initSpecialView() {
        // Registration lasts until onDestroy, so events posted by the list activities while this
        // screen is in the background still reach the handlers below.
        EventBus.getDefault().register(this);
        city = (LinearLayout) findViewById(R.id.city_ll);
        school = (LinearLayout) findViewById(R.id.shool_ll);
        yearll = (LinearLayout) findViewById(R.id.year_ll);
        province = (LinearLayout) findViewById(R.id.province_ll);
        showYear = (TextView) findViewById(R.id.show_year);
        showCity = (TextView) findViewById(R.id.show_city);
        showProvince = (TextView) findViewById(R.id.show_province);
        showSchool = (TextView) findViewById(R.id.show_school);
        ensure = (Button) findViewById(R.id.ensure);
        province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolChooseActivity.this, ProvinceListActivity.class);
                startActivity(intent);
            }
        });
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolChooseActivity.this, CityListActivity.class);
                startActivity(intent);
            }
        });
        school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolChooseActivity.this, SchoolListActivity.class);
                startActivity(intent);
            }
        });
        yearPv = new OptionsPickerView(this);
        // years must be filled before setPicker, which takes this list as the picker's options.
        constructYear();
        yearPv.setPicker(years);
        yearPv.setCyclic(false);
        yearPv.setSelectOptions(years.size());
        // The dismiss listener resets the flag however the picker closes, whether by a choice, an
        // outside tap or the back key.
        yearPv.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                isEnterDayPickerShow = false;
            }
        });
        yearPv.setTitle(getString(R.string.choose_enter_date));
        yearPv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes years, so index 0 is "1990" and each later index is one year
                // on.
                String year = years.get(options1);
                showYear.setText(year);
                SharedPreferences.Editor editor = getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                // Every entry is built from an int in constructYear, so parseInt cannot fail here.
                editor.putInt("enter_date", Integer.parseInt(year));
                editor.apply();
            }
        });
        yearll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearPv.show();
                isEnterDayPickerShow = true;
            }
        });
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toast blocks the next step while any field is still unchosen.
                if (isValueNull()) {
                    ToastUtil.KToast(R.string.form_not_finish);
                } else {
                    //上传用户注册信息
                    if (!MyCookie.getSplashCookie().equals("")) {
                        SendSchoolInfo sendSchoolInfo = new SendSchoolInfo();
                        sendSchoolInfo.sendSchoolInfo();
                    }
                    // The flag is set whether or not the upload ran.
                    MyPreferencesManager.getInstance().putBoolean("is_init_info_ensure", true);
                    Intent intent = new Intent(SchoolChooseActivity.this, MainLoginActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so back from the login screen does not return
                    // here.
                    finish();
                }
            }
        });
    }

    /**
     * Returns true when any of the four labels still equals its hint string, meaning that field
     * was never chosen. ChangeProvinceEvent writes the city and school hints back, so after a new
     * province both must be picked again.
     */
    public boolean isValueNull() {
        String province = showProvince.getText().toString(), city = showCity.getText().toString(), school = showSchool.getText().toString(),
                year = showYear.getText().toString();
        return province.equals(getString(R.string.choose_province_hint)) || city.equals(getString(R.string.choose_city_hint)) || school.equals(getString(R.string.choose_school_hint))
                || year.equals(getString(R.string.year_hint));
    }

    public void constructYear() {
        // The year is taken from today's date in the default time zone.
        int currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
        // Appends each year from 1990 through the current year, oldest first, giving currentYear
        // minus 1989 entries.
        for (int i = 1990; i <= currentYear; i++) {
            years.add(i + "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the empty_toolbar menu when no menu resource is set by the base class.
        if (menuResId != 0)
            getMenuInflater().inflate(menuResId, menu);
        else
            getMenuInflater().inflate(R.menu.empty_toolbar, menu);
        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                return true;
            }
        };
        return listener;
    }

    /**
     * MAIN thread mode delivers these handlers on the UI thread, which they need because they set
     * view text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProviceNameEvent event) {
        showProvince.setText(event.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityNameEvent event) {
        showCity.setText(event.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SchoolNameEvent event) {
        showSchool.setText(event.getName());
    }

    /**
     * Sent by ProvinceListActivity after it clears school_info, so the labels match the cleared
     * preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeProvinceEvent event) {
        showCity.setText(R.string.choose_city_hint);
        showSchool.setText(R.string.choose_school_hint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops deliveries to a destroyed activity whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // When the year picker is open, back only dismisses it, and its dismiss listener then
        // clears the flag.
        if (isEnterDayPickerShow)
            yearPv.dismiss();
        else
            super.onBackPressed();
    }
}
