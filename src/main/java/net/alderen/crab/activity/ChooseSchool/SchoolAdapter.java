/*
 * ArrayAdapter over School beans with no added behavior; each row shows School.toString in the
 * given resource layout.
 */
package net.alderen.crab.activity.ChooseSchool;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import net.alderen.crab.bean.School;

public class SchoolAdapter extends ArrayAdapter<School> {
    public SchoolAdapter(Context context, int resource, List<School> objects) {
        super(context, resource, objects);
    }
}
