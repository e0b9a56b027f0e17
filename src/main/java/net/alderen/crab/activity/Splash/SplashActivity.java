/*
 * Splash screen that preloads the school list and categories, then routes to the guide, main page,
 * login or gender choice. onCreate creates the image_cache folder, records the start time,
 * registers on EventBus, starts an 8-second fallback timer, and reads the stored flags and the
 * splash cookie. When there is a network, a background thread starts both loads. The two load
 * events each set a flag, and the second one to arrive routes if it reports success. Routing is
 * padded so the splash shows for at least 2 s.
 */
package net.alderen.crab.activity.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import net.alderen.crab.R;
import net.alderen.crab.activity.ChooseSex.ChooseSexActivity;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.api.GetCategory;
import net.alderen.crab.api.GetSchoolList;
import net.alderen.crab.event.SplashFinishEvent;
import net.alderen.crab.event.SplashLoadCategoryEvent;
import net.alderen.crab.event.SplashLoadSchoolEvent;
import net.alderen.crab.utils.CheckNetwork;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends AppCompatActivity {

    /**
     * Times are in ms: 2 s minimum display, 8 s before the timer routes on its own, and 0.5 s
     * before closing after a SplashFinishEvent.
     */
    private static final int SHOW_TIME_MIN = 2000;
    private static final int SHOW_TIME_MAX = 8000;
    private static final int DESTROY_TIME = 500;

    private static final String KEY_GUIDE_ACTIVITY = "is_first";

    private static final int SDCARD_WRITE_PERMISSION = 1015;

    private CountDownTimer timer;
    private Handler handler;

    /**
     * Each flag is set whenever its event arrives, whatever that event reports. Routing from
     * events needs the second event to report success.
     */
    private boolean categoryFinish = false;
    private boolean schoolFinish = false;

    private boolean mFirst;

    private boolean isInitInfo = false;

    private boolean hasLogin;

    private static final int TURN_MAIN_LOGIN = 0;
    private static final int TURN_GUIDE = 1;
    private static final int TURN_MAIN_PAGE = 2;
    private static final int FINISH = 1000;

    private long mStartTime;

    private static final String[] perms = {"android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler = new Handler();

        createDir();



        mStartTime = System.currentTimeMillis();

        EventBus.getDefault().register(this);

        initTimer();


        // Defaults to true, so a launch with no stored value shows the guide.
        mFirst = MyPreferencesManager.getInstance().getBoolean(KEY_GUIDE_ACTIVITY, true);

        Clog.d("" + mFirst);


        isInitInfo = MyPreferencesManager.getInstance().getBoolean("is_init_info_ensure", false);


        hasLogin = checkLoginInfo();
        Clog.d("has login" + hasLogin);

        // Offline: nothing is loaded and routing happens after 2 s, which also cancels the timer.
        if(!CheckNetwork.isNetworkConnected()){

            handlerDelayTask();
        }else{
            // Both requests run on a background thread. Their result events are still handled on
            // the main thread, because the subscribers use ThreadMode.MAIN.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    Clog.threadName();
                    GetSchoolList getSchoolList = new GetSchoolList();
                    getSchoolList.getSchoolList();

                    GetCategory getCategory = new GetCategory();

                    getCategory.getCategory();


                }
            }).start();
        }




    }

    public void createDir() {
        try {
            // Creates image_cache under the app's internal files directory if it is missing. Any
            // exception is printed and startup continues.
            File imageDir = new File(getFilesDir().getAbsolutePath() + File.separator + "image_cache");
            if (!imageDir.exists())
                imageDir.mkdir();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    private void handlerDelayTask() {
        // This Handler is created on the main thread, so turnActivity runs there after
        // SHOW_TIME_MIN.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Clog.threadName();
                turnActivity();
                timer.cancel();
            }
        },  SHOW_TIME_MIN);

    }






    private void initTimer(){
        // Ticks come every 100 ms and are ignored. onFinish fires after 8,000 ms and routes, which
        // covers load events that never arrive or report failure.
        timer = new CountDownTimer(SHOW_TIME_MAX, 100){

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                turnActivity();
                Clog.e("splash time out");


            }
        };
        timer.start();
    }

    /**
     * A non-empty splash cookie counts as being logged in.
     */
    private boolean checkLoginInfo(){
        if(!MyCookie.getSplashCookie().equals(""))
            return true;
        else
            return false;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer's onFinish from routing again after the activity is
        // gone.
        timer.cancel();
        Clog.d("splash destroy");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SplashFinishEvent splashFinishEvent){
        if(splashFinishEvent.getSign().equals("finish")){
            Clog.d("splash load succ");
            timer.cancel();
            // Closes the splash 500 ms after the guide reports that it is showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Clog.threadName();
                    finish();

                }
            }, DESTROY_TIME);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SplashLoadCategoryEvent splashLoadCategoryEvent){
        categoryFinish = true;
        // Example: school reports true first while categoryFinish is still false, so nothing
        // happens. Category then reports true with schoolFinish true, so routing proceeds.
        if(splashLoadCategoryEvent.getMsg() && schoolFinish){
            timer.cancel();
            delayPostTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SplashLoadSchoolEvent splashLoadSchoolEvent){
        schoolFinish = true;
        if(splashLoadSchoolEvent.getFinish() && categoryFinish){
            timer.cancel();
            delayPostTask();
        }
    }

    public void delayPostTask(){
        // Example: loads finish at 1,200 ms, so turnActivity is posted 800 ms later. At 2,500 ms
        // it runs at once. At exactly 2,000 ms it is posted with a delay of 0.
        long currLoadingTime = System.currentTimeMillis() - mStartTime;
        if(currLoadingTime > SHOW_TIME_MIN){
            turnActivity();
        }else{
            handler.postDelayed(new Runnable() {
                public void run() {
                    Clog.threadName();
                    turnActivity();
                }
            }, SHOW_TIME_MIN - currLoadingTime);
        }
    }

    private void turnActivity(){
        // Priority order: a first launch always gets the guide. After that, a logged-in user goes
        // to the main page. Otherwise is_init_info_ensure chooses login (true) or gender choice
        // (false).
        if(mFirst)
            startGuide();
        else if(hasLogin)
            startMainPage();
        else {
            if(isInitInfo)
                startMainLogin();
            else
                startChooseGender();
        }
        // The splash closes once it has routed, on every path.
        finish();
    }

    /**
     * Each start method opens its screen with overridePendingTransition(0,0), which turns off the
     * transition animation.
     */
    private void startChooseGender(){
        Intent intent = new Intent(this, ChooseSexActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }


    private void startMainLogin(){
        Intent intent = new Intent(this, MainLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    private void startMainPage(){
        Intent intent = new Intent(this, MainPageActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    private void startGuide(){
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }




}
