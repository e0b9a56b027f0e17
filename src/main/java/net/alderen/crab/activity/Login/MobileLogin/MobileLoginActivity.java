/*
 * Handles sign-in by phone number on this screen. The login button checks the number and then the
 * password and sends them with PostLogin.postLogin. The code button checks only the number, calls
 * PostLogin.getVertifyCode, saves the number under "phone_num" in the "user_info" preferences and
 * starts a countdown. Results arrive later as EventBus events on the main thread: a
 * MobileLoginMessageEvent of "success" closes the screen, and a SignEvent fills the password
 * field. initSpecialView registers with the bus and onDestroy unregisters, so events reach the
 * screen only while it exists.
 */
package net.alderen.crab.activity.Login.MobileLogin;

import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.alderen.crab.R;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.api.PostLogin;
import net.alderen.crab.event.SignEvent;
import net.alderen.crab.utils.CheckEditText;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyButton;
import net.alderen.crab.utils.TimeCountUtil;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileLoginActivity extends KBaseActivity {

    private MyButton login;
    private MyButton getVertifyCode;
    private EditText phoneNum;
    private EditText password;
    private TextView vertifyText;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Read from the "is_enter" intent extra and false when the extra is absent; a success message
     * calls finish() whether it is true or false.
     */
    private boolean hasEnterApp = false;

    @Override
    public void setResId(){
        mainResId = R.layout.activity_mobile_login;
    }

    @Override
    public void setToolBarTitle(){
        title = R.string.mobile_login;
    }

    @Override
    public void initSpecialView(){
        hasEnterApp = getIntent().getBooleanExtra("is_enter",false);
        // Both this reader and the editor below use the same "user_info" file, so a number saved
        // by the code button is prefilled on the next visit.
        preferences = getSharedPreferences("user_info",MODE_PRIVATE);
        editor = getSharedPreferences("user_info",MODE_PRIVATE).edit();
        // Registering here, before any request can be sent, means no result event can arrive
        // before the screen is listening.
        EventBus.getDefault().register(this);
        login = (MyButton)findViewById(R.id.login);
        vertifyText = (TextView)findViewById(R.id.get_vertify_code_text);
        phoneNum = (EditText)findViewById(R.id.phone_num);
        password = (EditText)findViewById(R.id.password);
        getVertifyCode = (MyButton)findViewById(R.id.get_vertify_code_button);
        // Set up with a 60000 ms span and a 1000 ms step, which is 60 one-second steps, and bound
        // to the code button and its text; it is started only after a valid number is submitted.
        TimeCountUtil countUtil = new TimeCountUtil(this,60000L,1000L,getVertifyCode,vertifyText);
        // The empty-string default stands for no saved number; when a number is found, focus moves
        // straight to the password field.
        String phoneNumber = preferences.getString("phone_num","");
        if(!phoneNumber.equals("")){
            phoneNum.setText(phoneNumber);
            password.requestFocus();
        }

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phoneNum.getText().toString();
                String pass = password.getText().toString();
                // The number is checked first, so a bad number shows wrong_mobile_number even when
                // the password is also invalid, and no request is sent.
                if(CheckEditText.isMobileNum(number)) {
                    if(CheckEditText.isPassword(pass)) {
                        PostLogin.postLogin(number,pass);
                    }else {
                        Clog.d("sign error");
                        ToastUtil.KToast(mContext,getString(R.string.sign_error));
                    }
                }else {
                    ToastUtil.KToast(mContext,R.string.wrong_mobile_number);
                }
            }
        });

        getVertifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phoneNum.getText().toString();
                if(CheckEditText.isMobileNum(number)) {
                    PostLogin.getVertifyCode(number);
                    password.requestFocus();
                    // The number is stored only after it passes the check, and apply() writes it
                    // to disk in the background.
                    editor.putString("phone_num", number);
                    editor.apply();
                    countUtil.start();
                }else {
                    ToastUtil.KToast(mContext, R.string.wrong_mobile_number);
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menuResId of 0 means no menu was set, so the empty_toolbar menu is inflated; returning
        // true lets the menu show.
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        } else {
            // 空白布局
            getMenuInflater().inflate(R.menu.empty_toolbar, menu);
        }
        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        // Every item click returns true, which marks it handled without doing anything else.
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuId = item.getItemId();
                return true;
            }
        };
        return listener;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding or calling this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MobileLoginMessageEvent event){
        // Only an exact "success" acts; "error" and any other text are ignored, and a null message
        // would throw a NullPointerException here.
        if(!event.getMsg().equals("error")){
            if(event.getMsg().equals("success")) {
                if (hasEnterApp) {
                    finish();
                } else {
                    finish();

                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignEvent event){
        // The MAIN thread mode makes this setText run on the UI thread, whichever thread posted
        // the SignEvent.
        password.setText(event.getSign());
    }
}
