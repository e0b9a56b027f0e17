/*
 * A CountDownTimer that drives the resend-code control. While it runs it keeps the button
 * unclickable and shows the remaining seconds in the text view; when it ends it restores the label
 * and enables the button again. It only runs once start(), inherited from CountDownTimer, is
 * called.
 */
package net.alderen.crab.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * 自定义时间间隔类，方便修改界面显示
 */
public class TimeCountUtil extends CountDownTimer {
    private MyButton btn;
    private TextView textView;
    private Activity mActivity;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, MyButton btnSendSmsCode, TextView time) {
        super(millisInFuture, countDownInterval);
        mActivity=activity;
        btn = btnSendSmsCode;
        textView = time;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division truncates, so 59800 ms left shows 59 秒.
        textView.setText("重新获取" + "("+millisUntilFinished / 1000 + "秒)");
        Spannable ss = new SpannableString(textView.getText().toString());
        textView.setText(ss);
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        btn.setClickable(true);
    }
}
