/*
 * Shows the cities of the province chosen earlier and records the user's pick. It reads
 * province_id from the school_info preferences written by ProvinceListActivity and loads that
 * province's cities from SchoolDb into a list. On a tap it posts a CityNameEvent, saves city_id
 * and city_name to the same preferences and closes, so SchoolChooseActivity can update its label
 * and SchoolListActivity can later read city_id. If no province is stored, only a toast appears
 * and the list gets no adapter.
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
import net.alderen.crab.bean.City;
import net.alderen.crab.db.SchoolDb;
import net.alderen.crab.event.CityNameEvent;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class CityListActivity extends KBaseActivity {
    private SchoolDb crabDB;
    private List<City> cityList = new ArrayList<>();

    @Override
    public void setResId() {
        mainResId = R.layout.activity_city_choose;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.choose_city_hint;
    }

    @Override
    public void initSpecialView() {
        SharedPreferences preferences = getSharedPreferences("school_info", Context.MODE_PRIVATE);
        int province_id = preferences.getInt("province_id", 0);
        // getInt falls back to 0 when province_id is missing, so 0 means no province has been
        // picked yet.
        if (province_id == 0) {
            ToastUtil.KToast(mContext, getString(R.string.please_enter_province));
        } else {
            crabDB = SchoolDb.getInstance(mContext);
            // The field is replaced rather than filled, so the adapter and the click handler both
            // work on this same list.
            cityList = crabDB.loadCities(province_id);
            CityAdapter adapter = new CityAdapter(mContext, R.layout.plain_listview_item, cityList);
            ListView listView = (ListView) findViewById(R.id.listview);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes cityList directly because the adapter was built over this
                    // exact list.
                    City city = cityList.get(position);
                    EventBus.getDefault().post(new CityNameEvent(city.getName()));
                    int cityId = city.getId();
                    SharedPreferences.Editor editor = getSharedPreferences("school_info", Context.MODE_PRIVATE).edit();
                    // city_id is the key SchoolListActivity reads to load schools; apply writes in
                    // the background, so no result is checked.
                    editor.putInt("city_id", cityId);
                    editor.putString("city_name", city.getName());
                    editor.apply();
                    finish();
                }
            });
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Falls back to the empty_toolbar menu when the base class leaves menuResId at 0;
        // returning true lets the menu show.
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
