/*
 * Lists every province from SchoolDb and, on a tap, starts a new selection round. It posts a
 * ProviceNameEvent with the name and clears all of school_info. It then posts ChangeProvinceEvent
 * so SchoolChooseActivity resets its city and school labels, stores province_id and province_name,
 * and closes. Clearing drops any city_id or city_name left from an earlier province, which
 * CityListActivity and SchoolListActivity would otherwise still read.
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
import net.alderen.crab.bean.Province;
import net.alderen.crab.db.SchoolDb;
import net.alderen.crab.event.ChangeProvinceEvent;
import net.alderen.crab.event.ProviceNameEvent;
import net.alderen.crab.utils.Clog;

import org.greenrobot.eventbus.EventBus;

public class ProvinceListActivity extends KBaseActivity {
    private SchoolDb crabDB;
    private List<Province> provinceList = new ArrayList<>();

    @Override
    public void setResId() {
        mainResId = R.layout.activity_province_choose;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.choose_province_hint;
    }

    @Override
    public void initSpecialView() {
        //获取数据库
        crabDB = SchoolDb.getInstance(mContext);
        // Must run before the adapter is built, since it replaces provinceList and both the
        // adapter and the click handler use that field.
        initProvince();
        Clog.d(getDatabasePath("schooldb") + "");
        ProvinceAdapter adapter=new ProvinceAdapter(mContext,R.layout.plain_listview_item,provinceList);
        ListView listView= (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into provinceList because the adapter wraps the same
                // list.
                Province province=provinceList.get(position);
                EventBus.getDefault().post(new ProviceNameEvent(province.getName()));
                int province_id=province.getId();
                SharedPreferences.Editor editor=getSharedPreferences("school_info",Context.MODE_PRIVATE).edit();
                // SharedPreferences.Editor applies clear before the puts made on the same editor,
                // whatever the call order, so the new province values survive while older city and
                // school entries are removed.
                editor.clear();
                EventBus.getDefault().post(new ChangeProvinceEvent("clear"));
                editor.putInt("province_id", province_id);
                editor.putString("province_name", province.getName());
                editor.apply();
                finish();
            }
        });
    }
    /**
     * Replaces provinceList with the full province list from SchoolDb; crabDB must be set before
     * this is called.
     */
    public void initProvince(){
        provinceList=crabDB.loadProvinces();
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
}
