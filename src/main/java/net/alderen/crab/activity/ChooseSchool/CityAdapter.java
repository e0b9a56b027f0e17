/*
 * ArrayAdapter over City beans with no added behavior; each row shows City.toString in the given
 * resource layout.
 */
package net.alderen.crab.activity.ChooseSchool;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import net.alderen.crab.bean.City;

public class CityAdapter extends ArrayAdapter<City> {
    public CityAdapter(Context context, int resource, List<City> objects) {
        super(context, resource, objects);
    }
}
