/*
 * Runs one activity as both the splash screen and the main screen. While data loads, a splash
 * image sits in mainfl over a tabbed page whose ViewFlipper swaps between the bottom bar and a
 * category picker. On a splash start, several things decide when turnActivity runs: an 8-second
 * CountDownTimer, three EventBus completion flags (category, school and web) and delays posted to
 * MainHandler. turnActivity then opens the guide, login or gender screen, or just removes the
 * splash image. Four fragments share the main_fl container; the tab listeners track preFragment
 * and currentFragment and show and hide them through switchFragment. Category buttons and the grid
 * read from CategoryDb through the shared dataList.
 */
package net.alderen.crab.activity.MainPage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mikepenz.materialdrawer.Drawer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alderen.crab.R;
import net.alderen.crab.activity.ChooseSex.ChooseSexActivity;
import net.alderen.crab.activity.KBaseActivity;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.MainPage.Hot.HotFragment;
import net.alderen.crab.activity.MainPage.Main.MainFragment;
import net.alderen.crab.activity.MainPage.Theme.ThemeFragment;
import net.alderen.crab.activity.Me.MeFragment;
import net.alderen.crab.activity.Setting.SettingActivity;
import net.alderen.crab.activity.Splash.GuideActivity;
import net.alderen.crab.adapter.GridViewAdapter;
import net.alderen.crab.api.GetCategory;
import net.alderen.crab.api.GetSchoolList;
import net.alderen.crab.bean.Category;
import net.alderen.crab.db.CategoryDb;
import net.alderen.crab.event.EditUserInfoEvent;
import net.alderen.crab.event.HomeWebViewBackEvent;
import net.alderen.crab.event.LoginMessageEvent;
import net.alderen.crab.event.MainPageEvent;
import net.alderen.crab.event.SplashFinishEvent;
import net.alderen.crab.event.SplashLoadCategoryEvent;
import net.alderen.crab.event.SplashLoadSchoolEvent;
import net.alderen.crab.event.WebFinishEvent;
import net.alderen.crab.utils.CheckNetwork;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyButton;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields such as mContext, mainResId, title, toolbar and titleTextView come from KBaseActivity.
 * The overrides below give it this screen's layout id, title, setup and back-button behaviour.
 */
public class MainPageActivity extends KBaseActivity {

    /**
     * Time of the last back press that showed the exit toast. A second press within EXIT_TIME
     * (2000 ms) of it closes the activity.
     */
    private long   firstTime=0;
    private static final int EXIT_TIME=2000;

    //编辑用户信息结果的消息
    private static final int EDIT_FAILED = 1120;
    /**
     * Message codes that MainHandler turns into the edit success or edit failure toast.
     */
    private static final int EDIT_SUCC = 1121;

    private static final int FINISH = 1000;

    //底栏序号
    private static final int HOME = 1;
    /**
     * These 1-based ids are what setClick and setNoneClick take. currentFragment and preFragment
     * use 0-based indices instead: home 0, theme 1, hot 2, me 3.
     */
    private static final int THEME = 2;
    private static final int HOT = 3;
    private static final int ME = 4;

    private static final int SDCARD_WRITE_PERMISSION = 1015;
    private static final String[] perms = {"android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    //actionbar尺寸
    private int actionBarSize;

    private Drawer drawer;
    private Handler preHandler;

    //inflate底栏和类别栏
    private View bottomView;
    /**
     * mainpageInitBefore creates both views and adds them to viewFlipper. The bottom bar is child
     * 0 and the category picker is child 1, so showNext and showPrevious toggle between them.
     */
    private View categoryView;

    //四个Fragment
    private MainFragment mainFragment=new MainFragment();
    private ThemeFragment themeFragment=new ThemeFragment();
    private HotFragment hotFragment=new HotFragment();
    private MeFragment meFragment=new MeFragment();

    //当前是第几Fragment
    private int currentFragment=-1;

    //前一个Fragment是第几个
    private int preFragment=0;

    //Fragment的管理器
    private FragmentManager manager=getSupportFragmentManager();

    //类别展开
    private boolean isCategoryShow=false;

    //底部自定义按钮
    private MyButton theme;
    private MyButton hot;
    private MyButton home;
    private MyButton me;

    //线性布局
    private LinearLayout themell;
    private LinearLayout hotll;
    private LinearLayout mell;
    private LinearLayout homell;
    private LinearLayout containers;

    //二级类别
    private GridViewAdapter adapter;
    private GridView        gridView;
    private ViewFlipper     viewFlipper;
    /**
     * Rows for the second-level grid, one map per subcategory with the keys image, text and url.
     * initCategoryView hands the list to the adapter; after that it is cleared and refilled in
     * place before each notifyDataSetChanged.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private CategoryDb  db;

    //底栏尺寸
    private int bottomBarHeight=-1;
    //底栏位置
    private int bottomBarPosition;

    //主线程消息处理
    private MainHandler handler;

    //用于标记当前类别
    private int  currentCategory=-1;

    //用于标记上一个类别
    private int  beforeCategory=-1;

    /**
     * Highlighted and normal colours for the first-level category buttons, read in
     * mainpageInitBefore.
     */
    private int clickBackColor;
    private int clickTextColor;
    private int unclickBackColor;
    private int unclickTextColor;

    //存储一级类别按钮
    private List<TextView> categoryTexts=new ArrayList<>();

    //闪屏图标
    private ImageView splashImg;

    //首次使用
    private boolean    mFirst;

    /**
     * Frame that holds splashImg. Removing the image from it is how the splash ends and the main
     * page becomes visible.
     */
    private FrameLayout mainfl;

    //加载界面开始时间
    private long                           mStartTime;

    /**
     * Splash timeout of SHOW_TIME_MAX. It is cancelled when all three loads finish, when the
     * no-network delay fires, on SplashFinishEvent, or in onDestroy.
     */
    private CountDownTimer                 timer;

    private static final int TURN_GUIDE = 1;            //跳转引导界面
    private static final int TURN_MAIN_PAGE = 2;        //跳转主界面
    private static final int TURN_MAIN_LOGIN= 0;

    private static final int SHOW_TIME_MAX = 8000;      //闪屏最大时间
    private static final int SHOW_TIME_MIN = 3000;      //最小时间

    private static final int DESTROY_TIME = 700;        //闪屏消失时差

    //是否首次使用的Key
    private static final String KEY_GUIDE_ACTIVITY = "is_first";


    /**
     * True when a splash cookie is present; set only on the splash path.
     */
    private boolean        hasLogin;
    /**
     * Each of these three flags is set by its own event. Whichever event finds all three true
     * cancels the timer and calls delayPostTask.
     */
    private boolean        categoryFinish=false;
    private boolean        schoolFinish=false;
    private boolean        isInitInfo=false;
    private boolean isSplash=true;

    /**
     * Guards mainpageInit so the main fragment is added at most once per activity instance.
     */
    private boolean     hasInitMainpage=false;
    private boolean webLoadFinish=false;

    @Override
    public void setResId() {
        // Layout that the base activity inflates for this screen.
        mainResId=R.layout.main_page_view;
    }

    //获取actionbar的尺寸
    public int getActionBarSize() {
        // If the theme does not resolve the attribute, the field keeps its previous value, which
        // is 0 on the first call.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        return actionBarSize;
    }

    @Override
    public void setToolBarTitle() {
        title=R.string.crab;
    }

    @Override
    public void initSpecialView(){
        Clog.d("init whole mainpage special view");
        // Registering comes first so the splash completion, login and edit events handled below
        // can reach this instance.
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        boolean quitApp=intent.getBooleanExtra("quit_app",false);
        if(quitApp==true)
        {
            Clog.d("finish when recreate mainpageActivity");
            // finish() does not return from this method, so the rest of the setup still runs and
            // the activity closes afterwards.
            finish();
        }

        //闪屏图标
        splashImg= (ImageView) findViewById(R.id.splash_img);
        mainfl=(FrameLayout) findViewById(R.id.main_frame);
        // Read into a local variable; the isSplash field is left unchanged. With no extra the
        // splash path runs, as it does on a normal launch.
        boolean isSplash=intent.getBooleanExtra("is_splash",true);
        if(isSplash==true) {             //闪屏界面跳进来
            // Created on the main thread, so the runnables that the timer, the no-network delay
            // and delayPostTask post through it run there too.
            handler=new MainHandler();
            //初始化目录
            createDir();

            // Start of loading. delayPostTask measures from this time so the splash stays up at
            // least SHOW_TIME_MIN.
            mStartTime = System.currentTimeMillis();
            //启动计时器，呈现图标
            initTimer();
            //判断是否是用户是否是第一次登陆
            mFirst = MyPreferencesManager.getInstance().getBoolean(KEY_GUIDE_ACTIVITY, true);
            Clog.d(mFirst+"");
            //判断是否已确认初始信息
            isInitInfo=MyPreferencesManager.getInstance().getBoolean("is_init_info_ensure",false);

            hasLogin=checkLoginInfo();
            Clog.d("has login"+hasLogin);
            // With no network nothing is fetched, so the three completion flags are never all set;
            // instead a fixed SHOW_TIME_MIN delay ends the splash.
            if (!CheckNetwork.isNetworkConnected())//没有网络
            {
                handlerDelayTask();
            }
            else
            {
                //有网络，在闪屏界面最后获取网络信息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Clog.threadName();
                        // Runs off the main thread, and the school list is fetched before the
                        // categories. The subscribers below watch for the events that report when
                        // these loads finish.
                        GetSchoolList getSchoolList=new GetSchoolList();
                        getSchoolList.getSchoolList();
                        GetCategory getCategory=new GetCategory();
                        getCategory.getCategory();
                    }
                }).start();

            }
            // Runs on both paths, so the bottom bar and category views are built while the splash
            // image still covers them.
            mainpageInitBefore();

        }
        else                        //其他界面跳进来
        {
            // Entered from another screen: the splash image is dropped at once and the main
            // fragment is added immediately. Edit results still post through the handler.
            handler=new MainHandler();
            becomeMainPage();
            mainpageInitBefore();
            mainpageInit();

        }

    }

    /**
     * Order matters here. bottomView must be inflated before getBottomBarHeight measures it and
     * before initBottomBar looks up its buttons. It is added to the flipper first, so it is child
     * 0 and shows by default.
     */
    private void mainpageInitBefore(){
        db = CategoryDb.getInstance(mContext);
        Clog.d(MyCookie.getCookie());
        //初始化类别栏
        clickBackColor=getResources().getColor(R.color.crab_gray);
        clickTextColor=getResources().getColor(R.color.crab_main_yellow);
        unclickBackColor=getResources().getColor(R.color.white);
        unclickTextColor=getResources().getColor(R.color.crab_black_word);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        //inflate底栏和类别View
        LayoutInflater inflater = LayoutInflater.from(this);
        bottomView=inflater.inflate(R.layout.mainpage_bottombar_view,null);
        bottomBarHeight=getBottomBarHeight();
        viewFlipper.addView(bottomView);
        initBottomBar();
        categoryView=inflater.inflate(R.layout.category_view,null);
        viewFlipper.addView(categoryView);
        // Only an in animation is set. hideCategory clears it, so returning to the bottom bar is
        // instant.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.left_in));
    }

    /**
     * Repeat calls do nothing after the first because of hasInitMainpage, and none adds a main
     * fragment restored with a recreated activity. This matters because the
     * no-network path, the splash teardown, the category event and delayPostTask all call it. Only
     * the main fragment is added here; the other tabs are added on first switch.
     * commitAllowingStateLoss lets it run from delayed callbacks after state may have been saved.
     */
    private void mainpageInit(){
        if (hasInitMainpage==false&&!mainFragment.isAdded()){
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_fl,mainFragment);
            transaction.commitAllowingStateLoss();
            hasInitMainpage=true;
        }
    }


    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * measure(0,0) passes MeasureSpec.UNSPECIFIED on both axes, so the bar reports its natural
     * height even before it is attached to a window.
     */
    public int getBottomBarHeight(){
        LinearLayout bottom=(LinearLayout) bottomView.findViewById(R.id.bottom_bar);
        bottom.measure(0,0);
       int  height=bottom.getMeasuredHeight();
        Clog.d("bottom bar height "+height);
         return  height;
    }

    public int getBottomBarPosition(){
        // Returns the y offset of the bar's top edge within the window, which means something only
        // once the bar has been laid out.
        LinearLayout bottom=(LinearLayout) bottomView.findViewById(R.id.bottom_bar);
        int[] position={0,0};
        bottom.getLocationInWindow(position);
        return position[1];
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
    }

    //先加入四个fragment
    public void loadFragmentBefore(){
        // Adds all four fragments in one transaction with only the main one visible. Once they are
        // all added, switchFragment always takes its plain hide-and-show branch.
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.main_fl,mainFragment);
        transaction.add(R.id.main_fl,themeFragment);
        transaction.hide(themeFragment);
        transaction.add(R.id.main_fl,hotFragment);
        transaction.hide(hotFragment);
        transaction.add(R.id.main_fl,meFragment);
        transaction.hide(meFragment);
        transaction.commit();
    }



    //初始化底栏
    public void initBottomBar(){
        // Each tab has a click listener on both its button and its enclosing layout, so a tap on
        // either switches tabs. Home starts highlighted to match preFragment 0.
        home=(MyButton)bottomView.findViewById(R.id.home);
        theme=(MyButton)bottomView.findViewById(R.id.theme);
        hot=(MyButton)bottomView.findViewById(R.id.hot);
        me=(MyButton)bottomView.findViewById(R.id.me);
        homell=(LinearLayout)bottomView.findViewById(R.id.home_ll);
        themell=(LinearLayout)bottomView.findViewById(R.id.theme_ll);
        hotll=(LinearLayout)bottomView.findViewById(R.id.hot_ll);
        mell=(LinearLayout)bottomView.findViewById(R.id.me_ll);
        home.setButtonPress(true);
        home.setImageDrawable(getResDrawable(R.drawable.new_icon_home_sel));
        homell.setOnClickListener(new HomeListenter());
        themell.setOnClickListener(new ThemeListener());
        hotll.setOnClickListener(new HotListener());
        mell.setOnClickListener(new MeListener());
        home.setOnClickListener(new HomeListenter());
        theme.setOnClickListener(new ThemeListener());
        hot.setOnClickListener(new HotListener());
        me.setOnClickListener(new MeListener());
    }

    /**
     * Hides the previous tab's fragment using the 0-based preFragment, then updates icons with the
     * 1-based tab ids. When home is already current (preFragment 0), no switch happens, but the
     * menu and the hamburger navigation are still reset.
     */
    private class HomeListenter implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            titleTextView.setText(R.string.crab);
            currentFragment=0;
            Clog.d("pre"+preFragment+"now"+currentFragment);
            switch (preFragment){
                case 1:
                    switchFragment(themeFragment,mainFragment);
                    setNoneClick(THEME);
                    break;
                case 2:
                    switchFragment(hotFragment,mainFragment);
                    setNoneClick(HOT);
                    break;
                case 3:
                    switchFragment(meFragment,mainFragment);
                    setNoneClick(ME);
                    break;
            }
            preFragment=currentFragment;
            // Home gets the base menu and the hamburger icon that opens the category picker.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.base_toolbar_menu);
            setMainBackNavigation();
            setClick(HOME);
        }
    }

    /**
     * Follows the same pattern as home. Tapping theme while it is already current matches no case,
     * so only the toolbar is rebuilt and the icon reselected.
     */
    private class ThemeListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            titleTextView.setText(R.string.theme);
            currentFragment=1;
            Clog.d("pre"+preFragment+"now"+currentFragment);
            switch (preFragment){
                case -1:
                    setNoneClick(HOME);
                    break;
                case 0:
                    switchFragment(mainFragment,themeFragment);
                    setNoneClick(HOME);
                    break;
                case 2:
                    switchFragment(hotFragment,themeFragment);
                    setNoneClick(HOT);
                    break;
                case 3:
                    switchFragment(meFragment,themeFragment);
                    setNoneClick(ME);
                    break;
            }
            preFragment=1;


            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.base_toolbar_menu);
            // Non-home tabs drop the navigation icon, so the category picker can be opened only
            // from home.
            setUserInfoBackNavigation();
            setClick(THEME);
        }
    }


    /**
     * Switches to the hot fragment. The previous tab's icon is deselected and the hot icon
     * selected.
     */
    private class HotListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            titleTextView.setText(R.string.hot);
            currentFragment=2;
            Clog.d("pre"+preFragment+"now"+currentFragment);
            switch (preFragment){
                case -1:
                    setNoneClick(HOME);
                    break;
                case 0:
                    switchFragment(mainFragment,hotFragment);
                    setNoneClick(HOME);
                    break;
                case 1:
                    switchFragment(themeFragment,hotFragment);
                    setNoneClick(THEME);
                    break;
                case 3:
                    switchFragment(meFragment,hotFragment);
                    setNoneClick(ME);
                    break;
            }
            preFragment=2;
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.base_toolbar_menu);
            setUserInfoBackNavigation();
            setClick(HOT);
        }
    }

    /**
     * Of the four tab listeners, only this one installs a toolbar menu listener, for the settings
     * item in its own menu.
     */
    private  class MeListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            // The me tab shows no title text.
            titleTextView.setText("");
            currentFragment=3;
            Clog.d("pre"+preFragment+"now"+currentFragment);
            switch (preFragment){
                case -1:
                    setNoneClick(HOME);
                    break;
                case 0:
                    switchFragment(mainFragment,meFragment);
                    setNoneClick(HOME);
                    break;
                case 1:
                    switchFragment(themeFragment,meFragment);
                    setNoneClick(THEME);
                    break;
                case 2:
                    switchFragment(hotFragment,meFragment);
                    setNoneClick(HOT);
                    break;
            }
            preFragment=3;
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.me_toolbar_menu);
            setUserInfoBackNavigation();
            toolbar.setOnMenuItemClickListener(getUserInfoOnMenuItemClickListener());
            setClick(ME);

        }
    }

    //取二级类别
    public void initCategoryView(){
        //选择类别的Button
        bindCategoryButton();
        // Called lazily the first time the picker opens while dataList is empty.
        // bindCategoryButton must run first because setCategoryData indexes categoryTexts. The
        // adapter must exist before setCategoryData calls notifyDataSetChanged on it.
        gridView= (GridView) categoryView.findViewById(R.id.grid_view);
        adapter=new GridViewAdapter(mContext);
        String from[] = {"image", "text"};
        int to[] = {R.id.image, R.id.text};
        //gridView默认选中第一个二级类别
        setCategoryData();
        adapter.setDataList(dataList);
        gridView.setAdapter(adapter);
    }

    /**
     * Stores the fourteen first-level buttons in layout order, so list index i is the button for
     * top-level category i. setCategoryListener relies on this when it finds the previous button
     * by position.
     */
    private void bindCategoryButton() {
        TextView category1= (TextView) categoryView.findViewById(R.id.category1);
        TextView category2= (TextView) categoryView.findViewById(R.id.category2);
        TextView category3= (TextView) categoryView.findViewById(R.id.category3);
        TextView category4= (TextView) categoryView.findViewById(R.id.category4);
        TextView category5= (TextView) categoryView.findViewById(R.id.category5);
        TextView category6= (TextView) categoryView.findViewById(R.id.category6);
        TextView category7= (TextView) categoryView.findViewById(R.id.category7);
        TextView category8= (TextView) categoryView.findViewById(R.id.category8);
        TextView category9= (TextView) categoryView.findViewById(R.id.category9);
        TextView category10= (TextView) categoryView.findViewById(R.id.category10);
        TextView category11= (TextView) categoryView.findViewById(R.id.category11);
        TextView category12= (TextView) categoryView.findViewById(R.id.category12);
        TextView category13= (TextView) categoryView.findViewById(R.id.category13);
        TextView category14= (TextView) categoryView.findViewById(R.id.category14);
        categoryTexts.add(category1);
        categoryTexts.add(category2);
        categoryTexts.add(category3);
        categoryTexts.add(category4);
        categoryTexts.add(category5);
        categoryTexts.add(category6);
        categoryTexts.add(category7);
        categoryTexts.add(category8);
        categoryTexts.add(category9);
        categoryTexts.add(category10);
        categoryTexts.add(category11);
        categoryTexts.add(category12);
        categoryTexts.add(category13);
        categoryTexts.add(category14);
    }

    //添加二级类别
    public void  getCategoryData(int fatherId){

        // Appends rows and never clears, so callers empty dataList first and one parent's children
        // replace the previous set. Each row's image is loaded by a file name built from the id;
        // for example, id 12 gives 12.png.
        List<Category> categories = new ArrayList<>();
        categories = db.loadCategory(fatherId);
        GetCategory getCategory =new GetCategory();
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("image",getCategory.loadCategoryImage(category.getId()+".png"));
            map.put("text", category.getName());
            map.put("url",category.getUrl());
            dataList.add(map);
        }
    }

    /**
     * Reads the top-level categories (parent id -1) and labels and shows one button per category,
     * in the order loadCategory returns them. The first category's button is highlighted and its
     * children fill the grid. This matches beforeCategory -1, which the click listener treats as
     * button 0 being selected.
     */
    public void setCategoryData(){
        //将一级类别按照序号设置
        //固定每个类别的位置
        List<Category> fatherCategories = new ArrayList<>();

        fatherCategories=db.loadCategory(-1);
        Clog.d(fatherCategories.size()+"size");
        for (int i=0;i<fatherCategories.size();i++){
            Category fatherCategory=fatherCategories.get(i);
            final TextView categoryButton=categoryTexts.get(i);
            if (i==0){
                categoryButton.setBackgroundColor(clickBackColor);
                categoryButton.setTextColor(clickTextColor);
                dataList.clear();
                getCategoryData(fatherCategory.getId());
                adapter.notifyDataSetChanged();

            }
            categoryButton.setText(fatherCategory.getName());
            categoryButton.setVisibility(View.VISIBLE);
            setCategoryListener(fatherCategory,categoryButton);
        }
    }

    /**
     * Uses the category's position as its button index in categoryTexts. Example: the first tap on
     * position 3 finds beforeCategory -1, so button 0 is cleared, the grid reloads with that
     * category's children, button 3 is highlighted and beforeCategory becomes 3. A second tap on
     * position 3 skips the reload and only re-highlights the button.
     */
    private void setCategoryListener(final Category category, final TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCategory=category.getPosition();
                // The second clause lets a category at position -1 still reload before any tap,
                // because -1 also stands for "no earlier tap".
                if(beforeCategory!=currentCategory||(beforeCategory==-1&&currentCategory==-1)) {
                    if(beforeCategory==-1){
                        TextView beforeTextview = categoryTexts.get(0);
                        beforeTextview.setBackgroundColor(unclickBackColor);
                        beforeTextview.setTextColor(unclickTextColor);
                    }
                    else{
                        TextView beforeTextview = categoryTexts.get(beforeCategory);
                        beforeTextview.setBackgroundColor(unclickBackColor);
                        beforeTextview.setTextColor(unclickTextColor);
                    }
                    dataList.clear();
                    getCategoryData(category.getId());
                    //通知Adapter数据更改
                    adapter.notifyDataSetChanged();
                }
                // Highlighted after the previous button is cleared, which may be this one.
                view.setBackgroundColor(clickBackColor);
                view.setTextColor(clickTextColor);
                beforeCategory=currentCategory;
            }
        });
    }

    /**
     * Every menu item is consumed (the listener returns true), but only the settings item acts, by
     * opening SettingActivity.
     */
    public Toolbar.OnMenuItemClickListener getUserInfoOnMenuItemClickListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.toolbar_setting:
                      Intent intent=new Intent(MyApplication.getContext(),SettingActivity.class);
                      startActivity(intent);
                      break;
                }
                return true;
            }
        };
    }

    public void setUserInfoBackNavigation(){
        // Clears both the icon and the listener, so no stale category toggle stays on the other
        // tabs.
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
    }

    //切换类别
    public void showCategory(){
        // showNext wraps around with two children, so calling it while the picker is already
        // showing would bring back the bar. isCategoryShow records which child is visible for
        // onKeyUp.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                this, R.anim.left_in));
        viewFlipper.showNext();
        isCategoryShow = true;

    }
    public void hideCategory(){
        // No in animation on the way back to the bottom bar.
        viewFlipper.setInAnimation(null);
        viewFlipper.showPrevious();
        isCategoryShow = false;

    }

    /**
     * The two navigation setters install each other. The hamburger opens the picker and installs
     * the back arrow; the back arrow closes the picker and reinstalls the hamburger. This keeps
     * the icon in step with isCategoryShow.
     */
    public void setMainBackNavigation(){

        toolbar.setNavigationIcon(R.drawable.hambergur);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCategory();
                titleTextView.setText(R.string.category_title);
                Clog.d("click back");
                // An empty dataList is taken to mean the picker has not been built yet. After the
                // first build, it keeps the rows of the last chosen category.
                if (dataList.isEmpty()){
                    initCategoryView();
                    Clog.d("initCategoryView");
                }
                setMainBackNavigationAgain();
            }
        });

    }


    public void setMainBackNavigationAgain(){
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCategory();
                titleTextView.setText(R.string.crab_chinese_name);
                Clog.d("click back again");
                setMainBackNavigation();
            }
        });
    }

    @Override
    public void setBackButton(){
        // Home is the starting tab, so the toolbar starts with the hamburger.
        setMainBackNavigation();
    }


    /**
     * Uses commit() rather than commitAllowingStateLoss, so it throws IllegalStateException if
     * called after the activity state is saved. A null argument only logs. A fragment not yet
     * added is added under the tag "tab" plus its toString(); if the manager already holds a
     * fragment with that tag, it is shown instead of added twice.
     */
    public void switchFragment(Fragment from,Fragment to){

        if (from !=null && to !=null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()){
                Clog.d("add"+to.toString());
                //先隐藏当前fragment，要显示的fragment没有添加则添加
                Fragment old = manager.findFragmentByTag("tab" + to.toString());
                Clog.d(to.toString());
                if (old != null) {
                    transaction.hide(from).show(to).commit();
                    Clog.d("old fragment exist");
                } else {
                    Clog.d("test framgent", to.toString());
                    transaction.hide(from).add(R.id.main_fl, to, "tab" + to.toString()).commit();
                    Clog.d("has commit");
                }

            }else {
                Clog.d(to.toString()+"has added");
                transaction.hide(from).show(to).commit();
            }
        }
        else {
            Clog.d(" from or to are null");
        }
    }


    /**
     * Created on the main thread. It turns EDIT_SUCC and EDIT_FAILED into toasts and also carries
     * the splash runnables posted with postDelayed.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case EDIT_SUCC:
                    ToastUtil.KToast(R.string.edit_succ);
                    break;
                case EDIT_FAILED:
                    ToastUtil.KToast(R.string.edit_error);
                    break;
            }
        }
    }

    /**
     * 编辑用户信息发送的回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUserInfoEvent event){
        // Any message other than exactly "succ" counts as a failure.
        if (event.getMsg().equals("succ")){
            handler.sendEmptyMessage(EDIT_SUCC);
        }else {
            handler.sendEmptyMessage(EDIT_FAILED);
        }
    }

    @Override
    public void onDestroy(){
        // Unregistering matches the register call in initSpecialView. Cancelling the timer and
        // clearing the handler stops pending turnActivity, splashDestroy and becomeMainPage
        // runnables from running on a destroyed activity. handler is assigned on both start paths.
        super.onDestroy();
        isSplash=true;
        EventBus.getDefault().unregister(this);
        // The splash's timer and posted tasks end with the screen.
        if (timer!=null)
            timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyUp(int keycode,KeyEvent  event){
        // Back is handled in priority order. First it closes the category picker; next, on home,
        // it lets the web view go back while its url differs from the origin; last comes the
        // two-press exit. Example: with firstTime 0, a press at 10000 ms shows the toast and
        // stores 10000; a press at 11500 ms is within 2000 ms and finishes. Other keys go to the
        // superclass.
        boolean result=true;
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if(isCategoryShow){
                    hideCategory();
                    titleTextView.setText(R.string.crab_chinese_name);
                    setMainBackNavigation();
                    break;
                }
                else if((currentFragment==0|currentFragment==-1)&&!mainFragment.getUrl()
                        .equals(mainFragment.getOriginUrl())){
                    EventBus.getDefault().post(new HomeWebViewBackEvent("back"));
                    Clog.d("webview back");
                    break;
                }
                long secondTime=System.currentTimeMillis();
                if(secondTime-firstTime>EXIT_TIME){
                    ToastUtil.KToast("再按一次退出蟹黄");
                    firstTime=secondTime;
                    break;
                }
                finish();
                result=super.onKeyUp(keycode,event);
                break;
                default:
                    result=super.onKeyUp(keycode,event);
                    break;
        }
        return result;
    }
    /**
     * Shared by the tab icon setters below.
     */
    public  Drawable getResDrawable(int resDrawable){
        return getResources().getDrawable(resDrawable);
    }


    /**
     * Takes the 1-based tab ids; any other value changes nothing.
     */
    public void setNoneClick(int tab) {
        switch (tab){
            case HOME:
                home.setImageDrawable(getResDrawable(R.drawable.new_icon_home_nor));
                break;
            case THEME:
                theme.setImageDrawable(getResDrawable(R.drawable.new_icon_class_nor));
                break;
            case HOT:
                hot.setImageDrawable(getResDrawable(R.drawable.new_icon_hot_nor));
                break;
            case ME:
                me.setImageDrawable(getResDrawable(R.drawable.new_icon_me_nor));
                break;
        }

    }

    /**
     * Called after setNoneClick on the previous tab, so after a switch only the new tab's icon
     * uses its selected drawable.
     */
    public void setClick(int tab) {
        switch (tab){
            case HOME:
                home.setImageDrawable(getResDrawable(R.drawable.new_icon_home_sel));
                break;
            case THEME:
                theme.setImageDrawable(getResDrawable(R.drawable.new_icon_class_sel));
                break;
            case HOT:
                hot.setImageDrawable(getResDrawable(R.drawable.new_icon_hot_sel));
                break;
            case ME:
                me.setImageDrawable(getResDrawable(R.drawable.new_icon_me_sel));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainPageEvent event){
        // Lets other screens close this activity by posting the "finish" sign.
        if (event.getSign().equals("finish")){
            finish();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Rebinds the fields to each fragment the manager attaches. After recreation, the tab
        // listeners then hide and show the restored fragments instead of the fresh instances
        // created at construction.
        super.onAttachFragment(fragment);
        Clog.d("on attach mainpage fragment");
        if (fragment instanceof  MainFragment){
            Clog.d("on attach mainFragment");
            mainFragment=(MainFragment)fragment;
        }
        else if (fragment instanceof ThemeFragment){
            themeFragment=(ThemeFragment)fragment;
            Clog.d("on attach themeFragment");
        }
        else if (fragment instanceof  HotFragment){
            hotFragment=(HotFragment)fragment;
            Clog.d("on attach hotFragment");
        }
        else if (fragment instanceof MeFragment){
            meFragment=(MeFragment)fragment;
            Clog.d("on attach meFragment");
        }
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. A quit_app extra closes the
        // activity; any other new intent removes the splash image.
        setIntent(intent);
        boolean quitApp=intent.getBooleanExtra("quit_app",false);
        if (quitApp==true) {
            finish();
        }
        else {
            becomeMainPage();
        }
    }

    public void createDir(){
        // Creates a single-level image_cache folder in internal storage. mkdir does not create
        // parents, and any exception is only printed.
        try {
            //内部存储的文档目录
            File imageDir = new File(getFilesDir().getAbsolutePath() + File.separator + "image_cache");
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void handlerDelayTask(){
        // Timeline with no network: the main fragment is added at once; at 3000 ms turnActivity
        // routes and the timer is cancelled; at 3100 ms the splash image is removed. Because the
        // 8000 ms timer is cancelled, its onFinish never routes a second time.
        Clog.d("no network model");
        mainpageInit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Clog.threadName();
                Clog.d("turn activity in no network model");
                turnActivity();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        becomeMainPage();
                    }
                },100);
                timer.cancel();
            }
        }, SHOW_TIME_MIN);//没网络时显示闪屏的时间
    }


    private void initTimer() {
        //体现闪屏定时器
        timer= new CountDownTimer(SHOW_TIME_MAX, 100){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                //超过时间，直接跳转
                //首先判断是否是第一次使用
                Clog.d("turn activity when time out");
                turnActivity();
                //跳转后体现屏幕消失
                //闪屏消失时间
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Clog.threadName();
                        splashDestroy();
                    }
                }, DESTROY_TIME);

                Clog.e("splash time out");
            }
        };
        timer.start();

    }

    private boolean checkLoginInfo(){
        // The user counts as logged in whenever the splash cookie is non-empty.
        if (MyCookie.getSplashCookie().equals("")){
            return false;
        }
        else
        {
            return true;
        }
    }

    private void splashDestroy(){
        // Does not remove splashImg itself; startMainPage or becomeMainPage does that.
        timer.cancel();
        mainpageInit();
        Clog.d("splash destroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SplashFinishEvent event){

        // Stops the timeout and adds the main fragment after DESTROY_TIME, but does not call
        // turnActivity.
        if (event.getSign().equals("finish")){
            Clog.d("splash load succ");
            timer.cancel();
            //取消将闪屏图标显示
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Clog.threadName();
                    splashDestroy();
                }
            }, DESTROY_TIME);
            }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SplashLoadCategoryEvent event){

        // The flag is set and the main fragment added whatever the event reports. A failed
        // category load still counts, so a later successful school or web event can complete the
        // splash.
        categoryFinish=true;
        mainpageInit();
        if(event.getMsg()==true&&schoolFinish==true&&webLoadFinish==true)
        {
            timer.cancel();
            delayPostTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SplashLoadSchoolEvent event){

        // The flag is set even when the school load reports failure, so a later successful
        // category or web event can still complete the splash.
        schoolFinish=true;
        if(event.getFinish()==true&&categoryFinish==true&&webLoadFinish==true)
        {
            timer.cancel();
            delayPostTask();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebFinishEvent event){
        // Only the first web event counts; repeats are logged and ignored.
        if (webLoadFinish==false) {
            webLoadFinish=true;
            if (categoryFinish == true && webLoadFinish==true && schoolFinish == true) {
                timer.cancel();
                delayPostTask();
            }

        }else {
            Clog.d("already finish web");

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginMessageEvent event){
        // After a successful login, this activity removes its splash image.
        if (event.getMsg().equals("success")){
            Clog.d("mainpage login success");
            becomeMainPage();
        }
    }

    /**
     * Keeps the splash up for at least SHOW_TIME_MIN from mStartTime. Example: if loads finish at
     * 1200 ms, turnActivity runs after a further 3000 - 1200 = 1800 ms; if they finish at 4500 ms,
     * it runs at once.
     */
    public void delayPostTask(){
        //加载完成后设置计时器,关闭闪屏图标
        mainpageInit();
        long loadingTime=System.currentTimeMillis()-mStartTime;
        if(loadingTime>SHOW_TIME_MIN) {
            Clog.d("turn acitivity when loading time > shortime and load success");
            turnActivity();
        }
        else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Clog.threadName();
                    Clog.d("turn activity when load success and loading time < shortime");
                    turnActivity();
                }
            }, SHOW_TIME_MIN - loadingTime);
        }
    }

    private void turnActivity(){
        //经过体验时间后或者超时后，跳转
        if (mFirst){
            startGuide();
        }
        else if (hasLogin){
            startMainPage();
        }
        else if(isInitInfo){
            startMainLogin();
        }
        else{
            startChooseGender();
        }
    }

    private void startChooseGender(){
        Intent intent = new Intent(this, ChooseSexActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    private  void startMainLogin(){
        Intent intent=new Intent(this,MainLoginActivity.class);
        // The login screen is opened with is_enter set to false.
        intent.putExtra("is_enter",false);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    private void startMainPage(){
        // Starts nothing; once the image is gone, the main page shown is this activity.
        Clog.d("splash img destroy");
        mainfl.removeView(splashImg);

    }

    private void startGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    private void becomeMainPage(){
            // Does the same removal as startMainPage. Removing a view that is no longer a child
            // does nothing, so repeat calls are harmless.
            mainfl.removeView(splashImg);
            Clog.d("become mainpage!");

    }
}
