/*
 * Adapter for a grid of category cells, each built from one map in the caller's list. getView
 * reuses or inflates grid_view_item and sets the text. It then gives the cached bitmap, the image
 * view, the list and the position to LoadCategoryImage to fill the image. Tapping a cell opens
 * CategoryWebviewActivity with that cell's url and text as category_name.
 */
package net.alderen.crab.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.alderen.crab.R;
import net.alderen.crab.activity.MainPage.Category.CategoryWebviewActivity;
import net.alderen.crab.activity.MainPage.LoadCategoryImage;

/**
 * Second-level category grid. Each map holds "image" (Bitmap), "text" and "url"; the list is the
 * caller's own, which it refills before notifyDataSetChanged.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> dataList;

    public GridViewAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        // The list is kept by reference, so changes the caller makes show after
        // notifyDataSetChanged.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // dataList stays null until setDataList runs, so the grid must not query the adapter
        // before then.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, parent, false);
        }
        // This is final so the click listener below captures this position's map. Each call
        // replaces the listener, so a recycled cell never opens an older entry.
        final Map<String, Object> data = dataList.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ((TextView) convertView.findViewById(R.id.text)).setText((String) data.get("text"));
        // Recycled views keep their old image, so the image is set again on every call, along with
        // the list and position this cell came from.
        new LoadCategoryImage((Bitmap) data.get("image"), image, dataList, position).loadImage();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryWebviewActivity.class);
                intent.putExtra("url", (String) data.get("url"));
                intent.putExtra("category_name", (String) data.get("text"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
