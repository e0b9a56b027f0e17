/*
 * ArrayAdapter over Province beans with no added behavior; each row shows Province.toString in the
 * given resource layout.
 */
package net.alderen.crab.activity.ChooseSchool;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import net.alderen.crab.bean.Province;

public class ProvinceAdapter extends ArrayAdapter<Province> {
    public ProvinceAdapter(Context context, int resource, List<Province> objects) {
        super(context, resource, objects);
    }
}
