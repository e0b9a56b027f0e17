/*
 * Lets the user pick a province, city and school, then save the choice. On setup it shows names
 * cached in the "school_info" preferences, or hint strings where none are stored, and fetches the
 * school list on a background thread. Each row opens a list activity, and the pick comes back as
 * an EventBus event that updates the matching TextView. Save is accepted only when no TextView
 * still shows its hint, and it then sends the school id from MyPreferencesManager. The EventBus
 * registration made in initSpecialView is undone in onDestroy.
 */
package net.alderen.crab.activity.ChooseSchool.SettingSchool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.alderen.crab.R;
import net.alderen.crab.activity.ChooseSchool.CityListActivity;
import net.alderen.crab.activity.ChooseSchool.ProvinceListActivity;
import net.alderen.crab.activity.ChooseSchool.SchoolListActivity;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.api.GetSchoolList;
import net.alderen.crab.api.SendEditInfo;
import net.alderen.crab.bean.User;
import net.alderen.crab.event.ChangeProvinceEvent;
import net.alderen.crab.event.CityNameEvent;
import net.alderen.crab.event.EditUserInfoEvent;
import net.alderen.crab.event.ProviceNameEvent;
import net.alderen.crab.event.SchoolNameEvent;
import net.alderen.crab.event.SettingSchoolEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingSchoolActivity extends KBaseActivity {

    /**
     * The three rows are click targets; the TextViews below hold the displayed selections and also
     * serve as the form state that isValueNull reads.
     */
    private LinearLayout city;
    private LinearLayout school;
    private LinearLayout province;

    private TextView showProvince;
    private TextView showSchool;
    private TextView showCity;

    @Override
    public void setResId() {
        mainResId = R.layout.activity_setting_school;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.choose_school;
    }

    @Override
    public void initSpecialView() {
        // Registering here lets the @Subscribe methods below receive picks posted by the list
        // activities; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        //get all school and city list
        ExecutorService service = Executors.newSingleThreadExecutor();
        // The school list request runs off the main thread; its result is not handled in this
        // class.
        service.execute(new Runnable() {
            @Override
            public void run() {
                GetSchoolList getSchoolList = new GetSchoolList();
                getSchoolList.getSchoolList();
            }
        });
        // The worker thread ends once the task is done.
        service.shutdown();

        city = (LinearLayout) findViewById(R.id.city_ll);
        school = (LinearLayout) findViewById(R.id.shool_ll);
        province = (LinearLayout) findViewById(R.id.province_ll);

        User user = new User();
        //用于显示缓存的信息
        SharedPreferences preferences = getSharedPreferences("school_info", MODE_PRIVATE);
        // Each missing key falls back to its hint string, so a first run shows three hints and
        // isValueNull stays true until all three are chosen.
        user.setSchool(preferences.getString("school_name", getString(R.string.choose_school_hint)));
        user.setCity(preferences.getString("city_name", getString(R.string.choose_city_hint)));
        user.setProvince(preferences.getString("province_name", getString(R.string.choose_province_hint)));

        showCity = (TextView) findViewById(R.id.show_city);
        showCity.setText(user.getCity());
        showProvince = (TextView) findViewById(R.id.show_province);
        showProvince.setText(user.getProvince());
        showSchool = (TextView) findViewById(R.id.show_school);
        showSchool.setText(user.getSchool());

        // The row only starts the list activity; the selection returns through a ProviceNameEvent,
        // CityNameEvent or SchoolNameEvent, not through an activity result.
        province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingSchoolActivity.this, ProvinceListActivity.class);
                startActivity(intent);
            }
        });

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingSchoolActivity.this, CityListActivity.class);
                startActivity(intent);
            }
        });
        school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingSchoolActivity.this, SchoolListActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Returns true when any shown text still equals its hint, meaning at least one field is unset;
     * e.g. province and city chosen but school still showing the choose-school hint gives true,
     * and save shows a toast instead.
     */
    public boolean isValueNull() {
        String province = showProvince.getText().toString();
        String city = showCity.getText().toString();
        String school = showSchool.getText().toString();

        return province.equals(getString(R.string.choose_province_hint)) ||
                city.equals(getString(R.string.choose_city_hint)) ||
                school.equals(getString(R.string.choose_school_hint));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A non-zero menuResId from the base class takes precedence; zero falls back to save_menu.
        if (menuResId != 0)
            getMenuInflater().inflate(menuResId, menu);
        else
            getMenuInflater().inflate(R.menu.save_menu, menu);

        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        if (!isValueNull()) {
                            SendEditInfo sendEditInfo = new SendEditInfo();
                            // The id is read as an int under "school_id" and converted to a
                            // string; the activity finishes right after this call without waiting
                            // for EditUserInfoEvent.
                            sendEditInfo.sendSchool(String.valueOf(MyPreferencesManager.getInstance().getInt("school_id")));

                            finish();
                        } else {
                            ToastUtil.KToast(R.string.form_not_finish);
                        }
                        break;
                }
                return true;
            }
        };
        return listener;
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so these handlers can touch views even when the
     * event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProviceNameEvent providceNameEvent) {
        showProvince.setText(providceNameEvent.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityNameEvent cityNameEvent) {
        showCity.setText(cityNameEvent.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SchoolNameEvent schoolNameEvent) {
        showSchool.setText(schoolNameEvent.getName());
        // The chosen school name is re-posted as a SettingSchoolEvent for any other subscriber.
        EventBus.getDefault().post(new SettingSchoolEvent(schoolNameEvent.getName()));
    }


    /**
     * A new province resets city and school to their hints, so isValueNull becomes true again and
     * save is blocked until both are picked once more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeProvinceEvent changeProvinceEvent) {
        //our highest priority is province
        showCity.setText(R.string.choose_city_hint);
        showSchool.setText(R.string.choose_school_hint);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUserInfoEvent editUserInfoEvent) {
        Clog.d(editUserInfoEvent.getMsg());
        // Only the exact message "succ" closes the screen; any other message is just logged.
        if (editUserInfoEvent.getMsg().equals("succ")) {
            finish();
        } else {
            Clog.d("failed");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in initSpecialView, so no event is delivered to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
