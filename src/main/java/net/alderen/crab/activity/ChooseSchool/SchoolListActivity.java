/*
 * Lists the schools of the city chosen in CityListActivity and records the user's pick. It reads
 * city_id from school_info and loads that city's schools from SchoolDb. On a tap it stores the
 * school id through MyPreferencesManager and the school name in school_info, posts a
 * SchoolNameEvent so SchoolChooseActivity shows the name, and closes. With no stored city it only
 * shows a toast and leaves the list empty.
 */
package net.alderen.crab.activity.ChooseSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.bean.School;
import net.alderen.crab.db.SchoolDb;
import net.alderen.crab.event.SchoolNameEvent;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SchoolListActivity extends KBaseActivity {
    private SchoolDb crabDB;
    private List<School> schoolList = new ArrayList<>();

    @Override
    public void setResId() {
        mainResId = R.layout.activity_shool_list;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.choose_school;
    }

    @Override
    public void initSpecialView() {
        SharedPreferences preferences = getSharedPreferences("school_info", Context.MODE_PRIVATE);
        int cityId = preferences.getInt("city_id", 0);
        // getInt returns 0 when city_id is absent, so 0 means no city has been chosen yet;
        // ProvinceListActivity clears this key on each new province.
        if (cityId == 0) {
            ToastUtil.KToast(mContext, getString(R.string.please_enter_city));
        } else {
            crabDB = SchoolDb.getInstance(mContext);
            // The field is replaced so the click handler indexes the same list the adapter
            // displays.
            schoolList = crabDB.loadSchool(cityId);
            SchoolAdapter adapter = new SchoolAdapter(mContext, R.layout.plain_listview_item, schoolList);
            ListView listView = (ListView) findViewById(R.id.listview);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    School school = schoolList.get(position);

                    // school_id goes to the MyPreferencesManager store, not to school_info, so
                    // clearing school_info on a province change does not remove it.
                    MyPreferencesManager.getInstance().putInt("school_id", school.getId());

                    SharedPreferences.Editor editor = getSharedPreferences("school_info", Context.MODE_PRIVATE).edit();
                    editor.putString("school_name", school.getName());
                    editor.apply();

                    // The name is posted after it has been saved, and finish follows so the user
                    // returns to SchoolChooseActivity.
                    EventBus.getDefault().post(new SchoolNameEvent(school.getName()));
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the empty_toolbar menu when no menu resource is set by the base class; returning
        // true lets the menu show.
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
}
