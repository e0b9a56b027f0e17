/*
 * Adds to the Theme list adapter the id of the last row, or 0 for an empty list. The two favorite
 * adapters extend it and bind their own rows.
 */
package net.alderen.crab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.alderen.crab.bean.Theme;

public class FavoriteAdapter extends KBaseAdapter<Theme>{

    public FavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        return null;
    }

    public int getLastId() {
        if (!isEmpty()) {
            return itemList.get(itemList.size() - 1).getId();
        }
        return 0;
    }


}
