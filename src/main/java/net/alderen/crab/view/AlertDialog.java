/*
 * Fluent wrapper around a Dialog with a custom layout of title, message and two buttons. builder
 * must be called first, because it sets the content view and every setter after it looks up views
 * in that layout; a setter called earlier finds no view and throws. Each setter returns this so
 * calls can be chained, ending with show.
 */
package net.alderen.crab.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.alderen.crab.R;

/**
 * 标题、内容和两个按钮的确认对话框, 点击按钮后执行监听并关闭
 */
public class AlertDialog {
    private Dialog dialog;

    public AlertDialog(Context context) {
        dialog = new Dialog(context);
    }

    public AlertDialog builder() {
        // requestWindowFeature must run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_alert_dialog);
        return this;
    }

    public AlertDialog setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        ((TextView) dialog.findViewById(R.id.alert_msg)).setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.alert_positive, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.alert_negative, text, listener);
    }

    private AlertDialog setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss and must not be null, or the click throws.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
