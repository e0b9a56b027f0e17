/*
 * Shows hot rankings as three swipeable HotListViewFragment pages: today (index 0), this week (1)
 * and school (2). The page index links everything: clicking a tab text and swiping both call
 * setPageUI with that index, which colours the chosen tab and its underline and resets the other
 * two. The school page is given a school id only when one can be found. A saved id of -1 shows a
 * toast and leaves the page unset.
 */
package net.alderen.crab.activity.MainPage.Hot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.alderen.crab.R;
import net.alderen.crab.adapter.MyFragmentPageAdapter;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.ToastUtil;

public class HotFragment extends Fragment {
    /**
     * The root layout from onCreateView; initTopBar and initViewPager both look up their views in
     * it, so it must be inflated first.
     */
    private View view;
    /**
     * The tab click listeners read this field, and it is assigned in initViewPager, which runs
     * right after the listeners are attached and before any click can happen.
     */
    private ViewPager viewPager;

    private TextView today;
    private TextView today_line;
    private TextView week;
    private TextView week_line;
    private TextView school_rank;
    private TextView school_line;


    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hot, container, false);
        // initTopBar must run first because initViewPager ends with setPageUI(0), which colours
        // the text views that initTopBar looks up.
        initTopBar();
        initViewPager();
        Clog.d("hot fragment enter");

        return view;
    }

    private void initTopBar() {
        today = (TextView)view.findViewById(R.id.today_rank);
        today_line = (TextView)view.findViewById(R.id.today_rank_line);
        week = (TextView)view.findViewById(R.id.week_rank);
        week_line = (TextView)view.findViewById(R.id.week_rank_line);
        school_rank = (TextView)view.findViewById(R.id.school_rank);
        school_line = (TextView)view.findViewById(R.id.school_rank_line);


        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageUI(0);
                viewPager.setCurrentItem(0);
                Clog.d("click 1");
            }
        });

        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageUI(1);
                viewPager.setCurrentItem(1);
            }
        });

        school_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageUI(2);
                viewPager.setCurrentItem(2);
            }
        });

    }

    private void initViewPager() {
        viewPager = (ViewPager)view.findViewById(R.id.view_pager);
        // A limit of 3 keeps every one of the three pages alive while the others are shown, so
        // switching tabs does not rebuild a list.
        viewPager.setOffscreenPageLimit(3);

        // time 0: today, 1: this week
        HotListViewFragment todayHot = new HotListViewFragment();
        todayHot.setTime(0);
        HotListViewFragment weekHot = new HotListViewFragment();
        weekHot.setTime(1);
        HotListViewFragment schoolHot = new HotListViewFragment();
        int schoolId;
        // A non-empty cookie selects -2; otherwise the school_id saved in preferences is used.
        if(!MyCookie.getCookie().equals("")){
            schoolId = -2;
        }else {
            schoolId = MyPreferencesManager.getInstance().getInt("school_id");
        }
        Clog.d("school_id" + schoolId);
        // -1 means no school has been chosen
        if (schoolId != -1){
            schoolHot.setSchool(schoolId);
        }else {
            ToastUtil.KToast(R.string.not_choose_school);
        }



        // The insertion order sets the page index that the tab clicks, onPageSelected and
        // setPageUI rely on. A rebuilt view starts the list again.
        fragments.clear();
        fragments.add(todayHot);
        fragments.add(weekHot);
        fragments.add(schoolHot);

        // The child fragment manager is used because the pages are nested inside this fragment.
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The first page is highlighted by hand because setting the item here happens before the
        // listener below is attached.
        setPageUI(0);
        // Swiping fires onPageSelected, which keeps the tab colours in step with the pager;
        // clicking a tab calls setPageUI itself before moving the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 exist, so each case passes its own position on, and any
                // other value changes nothing.
                switch (position){
                    case 0 :{
                        setPageUI(0);
                        break;
                    }
                    case 1:{
                        setPageUI(1);
                        break;
                    }
                    case 2:{
                        setPageUI(2);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Clog.d("hotframgent viewpager load");
    }

    /**
     * The chosen index gets crab_choose_orange on its tab text and on both the background and text
     * of its underline. The other two get a white underline and crab_black_word text. For example,
     * index 1 makes week and week_line orange and resets today and school_rank. An index outside 0
     * to 2 leaves every colour as it was.
     */
    private void setPageUI(int index){

        int chosenColor = getResources().getColor(R.color.crab_choose_orange);
        int unchosenLineColor = getResources().getColor(R.color.white);
        int unchosenTextColor = getResources().getColor(R.color.crab_black_word);
        switch (index){
            case 0:{

                today_line.setBackgroundColor(chosenColor);
                week_line.setBackgroundColor(unchosenLineColor);
                school_line.setBackgroundColor(unchosenLineColor);
                today_line.setTextColor(chosenColor);
                week_line.setTextColor(unchosenLineColor);
                school_line.setTextColor(unchosenLineColor);

                today.setTextColor(chosenColor);
                week.setTextColor(unchosenTextColor);
                school_rank.setTextColor(unchosenTextColor);
                break;
            }
            case 1:{
                today_line.setBackgroundColor(unchosenLineColor);
                week_line.setBackgroundColor(chosenColor);
                school_line.setBackgroundColor(unchosenLineColor);
                today_line.setTextColor(unchosenLineColor);
                week_line.setTextColor(chosenColor);
                school_line.setTextColor(unchosenLineColor);

                today.setTextColor(unchosenTextColor);
                week.setTextColor(chosenColor);
                school_rank.setTextColor(unchosenTextColor);
                break;
            }
            case 2:{
                today_line.setBackgroundColor(unchosenLineColor);
                week_line.setBackgroundColor(unchosenLineColor);
                school_line.setBackgroundColor(chosenColor);
                today_line.setTextColor(unchosenLineColor);
                week_line.setTextColor(unchosenLineColor);
                school_line.setTextColor(chosenColor);

                today.setTextColor(unchosenTextColor);
                week.setTextColor(unchosenTextColor);
                school_rank.setTextColor(chosenColor);
                break;
            }
        }
    }

}
