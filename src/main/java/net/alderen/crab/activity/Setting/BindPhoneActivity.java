/*
 * Binds a phone number to the account through a verification-code step. The code button checks the
 * typed number, asks BindPhone for a code, saves the number in the "user_info" preferences and
 * starts a 60-second countdown. The toolbar's ensure item checks the number and the password
 * field, then calls BindPhone.bindPhone. The activity is registered on the default EventBus from
 * initSpecialView until onDestroy, so a BindEvent can write its sign into the password field.
 */
package net.alderen.crab.activity.Setting;

import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.api.BindPhone;
import net.alderen.crab.event.BindEvent;
import net.alderen.crab.utils.CheckEditText;
import net.alderen.crab.utils.MyButton;
import net.alderen.crab.utils.TimeCountUtil;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneActivity extends KBaseActivity {

    private EditText phoneNum;

    private EditText password;

    private MyButton getVertifyCode;

    private TextView vertifyText;

    /**
     * Read handle on the "user_info" preferences file; only the editor below is used in this
     * class.
     */
    private SharedPreferences preferences;

    /**
     * Editor for the same "user_info" file, used to store the number under "phone_num".
     */
    private SharedPreferences.Editor editor;

    @Override
    public void setResId() {

        mainResId = R.layout.activity_bind_phone;

    }

    @Override
    public void setToolBarTitle() {
        title = R.string.bind_phone;

    }

    @Override
    public void initSpecialView() {

        EventBus.getDefault().register(this);

        preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();

        phoneNum = (EditText) findViewById(R.id.phone_num);
        password = (EditText) findViewById(R.id.password);
        getVertifyCode = (MyButton) findViewById(R.id.get_vertify_code_button);
        vertifyText = (TextView) findViewById(R.id.get_vertify_code_text);



        // The countdown runs 60 * 1000 = 60,000 ms with a tick every 1,000 ms, which gives 60
        // ticks. It is created once and shared by every click on the code button.
        final TimeCountUtil countUtil = new TimeCountUtil(this, 60 * 1000, 1000, getVertifyCode, vertifyText);

        getVertifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String number = phoneNum.getText().toString();
                // Only a number that passes isMobileNum triggers the request, the save and the
                // countdown. An invalid number only shows a toast, so the countdown never starts
                // for it.
                if(CheckEditText.isMobileNum(number)){
                    BindPhone.getVertifyCode(number);
                    password.requestFocus();
                    editor.putString("phone_num", number);
                    // apply() writes the number asynchronously, so the click handler does not wait
                    // on disk.
                    editor.apply();
                    countUtil.start();
                }else{
                    ToastUtil.KToast(mContext, R.string.wrong_mobile_number);
                }

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A non-zero menuResId takes priority. Otherwise ensure_menu supplies the ensure item that
        // the listener below handles.
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        } else {
            getMenuInflater().inflate(R.menu.ensure_menu, menu);
        }

        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ensure:
                        String number = phoneNum.getText().toString();
                        String pass = password.getText().toString();
                        // The checks run in order: a bad number is reported before the password is
                        // looked at. bindPhone is called only when both checks pass.
                        if(!CheckEditText.isMobileNum(number))
                            ToastUtil.KToast(mContext, R.string.wrong_mobile_number);
                        else if(!CheckEditText.isPassword(pass)){
                            ToastUtil.KToast(mContext, getString(R.string.sign_error));
                        }else{
                            BindPhone.bindPhone(number, pass);
                        }


                        break;
                    default:
                        break;
                }
                // Returns true for every item, so each click counts as handled even when no case
                // matches.
                return true;
            }
        };
        return listener;
    }


    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which the setText call on the password
     * field requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindEvent bindEvent){
        password.setText(bindEvent.getSign());
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // This balances the register call in initSpecialView. Without it the default EventBus
        // would keep delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);

    }



}
