// Stand-in for Android-PickerView's OptionsPickerView: a dialog listing the options; the tapped one is reported.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final TextView title;
    private final ListView list;
    private OnOptionsSelectListener selectListener;
    private OnDismissListener dismissListener;
    private int selected;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        title = new TextView(context);
        title.setPadding(40, 30, 40, 30);
        title.setTextSize(18);
        list = new ListView(context);
        // A tap reports its row at once and closes the dialog, with the second and third options
        // always 0; the library reports its wheels' positions when its confirm button is pressed.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (selectListener != null) {
                selectListener.onOptionsSelect(position, 0, 0);
            }
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(list);
        dialog.setContentView(layout);
    }

    public void setPicker(ArrayList<T> options) {
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, options));
    }

    // a list does not wrap around
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option) {
        selected = option;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        selectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        list.setSelection(Math.max(0, Math.min(selected, list.getCount() - 1)));
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
