/*
 * Settings screen: shows and clears the cache size, opens the feedback and about screens, and
 * offers logout behind a confirmation dialog. initSpecialView calls bindView before setListener.
 * bindView looks up every view that setListener later uses, so running them in the other order
 * would leave those fields null. The logout button is shown and wired only when MyCookie holds a
 * non-empty cookie, and this is checked once during setup. The toolbar uses empty_toolbar unless
 * menuResId is set, and its listener handles no items.
 */
package net.alderen.crab.activity.Setting;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.alderen.crab.R;
import net.alderen.crab.activity.AboutActivity;
import net.alderen.crab.activity.FeedBack.FeedbackActivity;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.api.Logout;
import net.alderen.crab.utils.DataCleanManager;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.ToastUtil;
import net.alderen.crab.view.AlertDialog;

public class SettingActivity extends KBaseActivity {

    private LinearLayout clearCache;
    private LinearLayout rateUs;
    private LinearLayout feedback;
    private LinearLayout aboutUs;
    private Button logout;

    private TextView cacheText;

    private AlertDialog dialog;

    /**
     * Set to true just before the logout dialog is shown, and back to false by either dialog
     * button.
     */
    private boolean isDialogShowing = false;


    @Override
    public void setResId() {
        mainResId = R.layout.activity_setting;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.setting;
    }

    @Override
    public void initSpecialView() {

        bindView();
        setListener();


    }


    private void bindView(){

        cacheText = (TextView) findViewById(R.id.cache_value);
        clearCache = (LinearLayout) findViewById(R.id.clear_cache);
        rateUs = (LinearLayout) findViewById(R.id.rate);
        feedback = (LinearLayout) findViewById(R.id.feedback_ll);
        aboutUs = (LinearLayout) findViewById(R.id.about_us);
        logout = (Button) findViewById(R.id.logout);

        // getTotalCacheSize can throw. If it does, the stack trace is printed and the cache text
        // keeps its layout default.
        try {
            cacheText.setText(DataCleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is cleared first and its size is read again, so the label shows the
                // size left after clearing. The toast is shown even if that second read fails.
                DataCleanManager.clearAllCache(mContext);
                try {
                    cacheText.setText(DataCleanManager.getTotalCacheSize(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.KToast(R.string.clean_succ);

            }
        });
    }

    private void setListener(){
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        // An empty cookie string hides the button. INVISIBLE still keeps its space in the layout,
        // and no click listener is attached in that case. Because the check happens once, a login
        // or logout made while this screen is open is not reflected until the screen is recreated.
        if(MyCookie.getCookie().equals("")){
            logout.setVisibility(View.INVISIBLE);

        }else{
            logout.setVisibility(View.VISIBLE);
            logout.setText(R.string.logout);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new dialog and replaces the dialog field. It is built
                    // with setCancelable(false). Inside the confirm listener, the local variable
                    // logout hides the Button field of the same name.
                    dialog = new AlertDialog(SettingActivity.this).builder().setTitle("退出账号").setMsg("确定要退出当前账号吗？").setCancelable(false).setPositiveButton("确认", new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            isDialogShowing = false;
                            Logout logout = new Logout();
                            logout.logout();

                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isDialogShowing = false;

                        }
                    });
                    isDialogShowing = true;
                    dialog.show();


                }
            });
        }

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        } else {
            getMenuInflater().inflate(R.menu.empty_toolbar, menu);
        }

        return true;
    }

    /**
     * The switch has only a default case, so nothing is acted on, but every click is still
     * reported as handled.
     */
    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    default:
                        break;
                }
                return true;
            }
        };
        return listener;
    }



}
