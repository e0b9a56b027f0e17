/*
 * Builds the profile tab: a header with avatar, name, school and grade, above a two-page ViewPager
 * of favorite items and favorite themes. onCreateView creates a main-thread Handler and a
 * MePresenter, and the presenter returns user data through setText and setImage. Those calls
 * arrive as posted tasks, so they always run after onCreateView has found the avatar view.
 * EventBus events for edited user info or saved school settings reload the header. The tab strip
 * and the pager stay in step because tab clicks call setCurrentItem, and page selection calls
 * setPageUI.
 */
package net.alderen.crab.activity.Me;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

import net.alderen.crab.R;
import net.alderen.crab.activity.Login.MainLoginActivity;
import net.alderen.crab.activity.Me.favorite.RecycleFavortieFragment;
import net.alderen.crab.activity.UserInfo.UserInfoActivity;
import net.alderen.crab.adapter.MyFragmentPageAdapter;
import net.alderen.crab.bean.User;
import net.alderen.crab.event.EditUserInfoEvent;
import net.alderen.crab.event.SaveSchoolSettingEvent;
import net.alderen.crab.utils.CheckUtil;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.ConvertUtil;
import net.alderen.crab.utils.ImageUtil;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends Fragment implements MeContract.View {

    private MeContract.Presenter presenter;
    private Handler handler;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private CircularImageView imageView;
    private int actionBarSize;
    private int bottomBarPosition;
    private View myView;
    int chooseColor;
    int unChooseColor;
    private int bottomBarHeight;
    private int titlePosition;
    private int viewPagerMinHeight;
    private TextView itemLine;
    private TextView subjectLine;
    private LinearLayout favorite_item_ll;
    private LinearLayout favorite_theme_ll;
    private RecycleFavortieFragment itemFragment;
    private RecycleFavortieFragment themeFragment;
    private ViewPager viewPager;

    @BindView(R.id.theme_text)
    TextView theme_text;
    @BindView(R.id.item_text)
    TextView item_text;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_me, container, false);
        // Binding must happen before InitViewPager, because setPageUI writes to item_text and
        // theme_text.
        ButterKnife.bind(this, view);

        // EventBus rejects a second registration of the same subscriber. onCreateView can run
        // again when the view is recreated, while the registration lasts until onDestroy, so the
        // check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        myView = view;
        // A Handler created with no arguments on the main thread uses the main looper. The
        // presenter's posted updates therefore run on the UI thread.
        handler = new Handler();
        // The MePresenter constructor already calls setPresenter with itself, so this assignment
        // and that callback store the same object.
        presenter = new MePresenter(this);
        // setHandler must come before loadUserInfo, because every result path of loadUserInfo
        // posts through the handler.
        presenter.setHandler(handler);
        presenter.loadUserInfo();

        // These hold color resource ids, not resolved colors. setPageUI looks up its own colors
        // instead of using them.
        chooseColor = R.color.crab_choose_orange;
        unChooseColor = R.color.crab_light_orange;

        imageView = (CircularImageView) myView.findViewById(R.id.avatar);

        InitTextView();
        InitViewPager();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty cookie opens the user info screen. Otherwise the login screen opens
                // with is_enter set to true.
                if (!MyCookie.getCookie().equals("")) {
                    //已登录，进入用户信息界面
                    Intent intent = new Intent(MyApplication.getContext(),
                            UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    //未登录，进入登录界面
                    Intent intent = new Intent(MyApplication.getContext(),
                            MainLoginActivity.class);
                    intent.putExtra("is_enter", true);
                    startActivity(intent);
                }
            }
        });

        Clog.d("me fragment enter");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The first page is selected again 100 ms after the view is created. InitViewPager has
        // already styled the tabs for page 0 by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);
            }
        }, 100);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUserInfoEvent event) {
        Clog.d("me fragment receive update event");
        // Only the message "succ" triggers a reload, and every other message is ignored.
        if (event.getMsg().equals("succ"))
            presenter.loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SaveSchoolSettingEvent event) {
        Clog.d("me fragment receive update event");
        // Same rule as for the edit event: only "succ" reloads the user info.
        if (event.getMsg().equals("succ"))
            presenter.loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void InitTextView() {
        itemLine = (TextView) myView.findViewById(R.id.item_line);
        subjectLine = (TextView) myView.findViewById(R.id.theme_line);
        favorite_item_ll = (LinearLayout) myView.findViewById(R.id.favorite_item);
        favorite_theme_ll = (LinearLayout) myView.findViewById(R.id.favorite_theme);

        LinearLayout coupon = (LinearLayout) myView.findViewById(R.id.coupon);
        coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.KToast(R.string.not_ready);
            }
        });
        LinearLayout connectServer = (LinearLayout) myView.findViewById(R.id.connect_server);
        connectServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.checkPermission(Manifest.permission.CALL_PHONE))
                    ToastUtil.KToast(R.string.required_phone_permission);
                else{
                    // The call is started from the fragment rather than the application context,
                    // so no new-task flag is added, unlike in ConnectServerGestureListener.
                    Intent phone_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "10000000000"));
                    startActivity(phone_intent);
                }
            }
        });
    }

    /**
     * Both pages are RecycleFavortieFragment instances that differ only in their category code.
     * Page 0 holds items and page 1 holds themes, matching the indices used by setPageUI and by
     * the two tab click handlers.
     */
    private void InitViewPager() {
        viewPager = (ViewPager) myView.findViewById(R.id.me_viewpager);
        itemFragment = new RecycleFavortieFragment();
        itemFragment.setCategory(20161);
        themeFragment = new RecycleFavortieFragment();
        themeFragment.setCategory(20162);
        // The fragments list is a field that outlives the view. Clearing it keeps it at exactly
        // two pages when this runs again.
        fragments.clear();
        fragments.add(itemFragment);
        fragments.add(themeFragment);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // hosting activity.
        viewPager.setAdapter(new MyFragmentPageAdapter(getChildFragmentManager(), fragments));
        setPageUI(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter holds two fragments, so only positions 0 and 1 can be selected.
                switch (position) {
                    case 0:
                        setPageUI(0);
                        break;
                    case 1:
                        setPageUI(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        favorite_theme_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        favorite_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void setText(User user) {
        TextView name = (TextView) myView.findViewById(R.id.name);
        name.getPaint().setFakeBoldText(true);

        TextView school = (TextView) myView.findViewById(R.id.school);
        TextView grade = (TextView) myView.findViewById(R.id.grade);
        // When logged out, only the name changes, to the login prompt. School and grade keep
        // whatever text they already showed.
        if (!MyCookie.getCookie().equals("")) {
            name.setText(user.getNickName());
            school.setText(user.getSchool());
            // The grade is computed from the user's stored date by ConvertUtil.getGrade.
            grade.setText(ConvertUtil.getGrade(user.getDate()));
        } else {
            name.setText(R.string.login);
        }
    }

    @Override
    public void setImage(User user) {
        ImageUtil.displayMyAvatar(user.getImageUrl(), imageView);
    }

    @Override
    public void showError() {
        ToastUtil.KToast(MyApplication.getContext(), R.string.get_error);
    }

    @Override
    public void setPresenter(MeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Index 0 gives the item underline and label the highlight color, turns the theme underline
     * white and makes its label black. Index 1 swaps these, and any other index changes nothing.
     * Colors are looked up from resources on every call.
     */
    private void setPageUI(int index) {
        int choose = getResources().getColor(R.color.crab_main_yellow);
        int white = getResources().getColor(R.color.white);
        int black = getResources().getColor(R.color.crab_black_word);
        switch (index) {
            case 0:
                itemLine.setBackgroundColor(choose);
                subjectLine.setBackgroundColor(white);
                itemLine.setTextColor(choose);
                subjectLine.setTextColor(white);
                item_text.setTextColor(choose);
                theme_text.setTextColor(black);
                break;
            case 1:
                itemLine.setBackgroundColor(white);
                subjectLine.setBackgroundColor(choose);
                itemLine.setTextColor(white);
                subjectLine.setTextColor(choose);
                item_text.setTextColor(black);
                theme_text.setTextColor(choose);
                break;
        }
    }
}
