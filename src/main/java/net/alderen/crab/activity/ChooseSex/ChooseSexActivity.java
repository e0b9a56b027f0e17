/*
 * Gender selection screen shown in the setup flow. Setup posts a SplashFinishEvent carrying
 * "finish", then wires two image buttons. Each button marks itself checked and the other
 * unchecked, stores "gender" in the "user_info" preferences through one shared editor, and opens
 * SchoolChooseActivity. Back is overridden to go to MainPageActivity with a quit_app flag.
 */
package net.alderen.crab.activity.ChooseSex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import net.alderen.crab.R;
import net.alderen.crab.activity.ChooseSchool.SchoolChooseActivity;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.event.SplashFinishEvent;
import net.alderen.crab.utils.MyButton;

import org.greenrobot.eventbus.EventBus;

public class ChooseSexActivity extends KBaseActivity {

    private MyButton maleButton;
    private MyButton femaleButton;
    /**
     * Created once in initSpecialView and reused by both listeners; apply() writes in the
     * background, so the next activity starts without waiting for the disk write.
     */
    private SharedPreferences.Editor editor;

    @Override
    public void setResId() {
        mainResId = R.layout.activity_choose_sex;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.choose_gender;
    }

    @Override
    public void initSpecialView() {
        // Posted as soon as this screen is set up, so any subscriber to SplashFinishEvent receives
        // "finish".
        EventBus.getDefault().post(new SplashFinishEvent("finish"));
        maleButton = (MyButton) findViewById(R.id.male);
        femaleButton = (MyButton) findViewById(R.id.female);
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        editor = preferences.edit();
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both images are swapped on every tap, so only the chosen gender shows its
                // checked drawable even after switching choices.
                maleButton.setImageDrawable(getResources().getDrawable(R.drawable.check_boy));
                femaleButton.setImageDrawable(getResources().getDrawable(R.drawable.girl));
                // A repeated tap overwrites the same key, so only the last choice is kept.
                editor.putString("gender", "男");
                editor.apply();

                Intent intent = new Intent(ChooseSexActivity.this, SchoolChooseActivity.class);
                startActivity(intent);
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleButton.setImageDrawable(getResources().getDrawable(R.drawable.check_girl));
                maleButton.setImageDrawable(getResources().getDrawable(R.drawable.boy));
                editor.putString("gender", "女");
                editor.apply();

                Intent intent = new Intent(ChooseSexActivity.this, SchoolChooseActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A non-zero menuResId from the base class takes precedence; otherwise the empty_toolbar
        // menu is used.
        if (menuResId != 0)
            getMenuInflater().inflate(menuResId, menu);
        else
            getMenuInflater().inflate(R.menu.empty_toolbar, menu);

        return true;
    }

    @Override
    public Toolbar.OnMenuItemClickListener setOnMenuItemClickListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.done:

                        break;
                }
                return true;
            }
        };
        return listener;
    }

    /**
     * Instead of returning to the previous screen, back starts MainPageActivity with quit_app set
     * to true and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        //按返回按钮直接退出app
        Intent intent = new Intent(this, MainPageActivity.class);
        intent.putExtra("quit_app",true);
        startActivity(intent);
        finish();
    }
}
