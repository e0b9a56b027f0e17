/*
 * Text watcher that shows the current length of the edited text in a counter view after every
 * change.
 */
package net.alderen.crab.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 在counter中显示已输入的字数
 */
public class MyTextWatcher implements TextWatcher {
    private TextView counter;

    public MyTextWatcher(TextView counter) {
        this.counter = counter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts every char, spaces included; a character outside the basic plane counts as two.
        counter.setText(String.valueOf(s.length()));
    }
}
