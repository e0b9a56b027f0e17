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

/**
 * Three hot lists (today, week, school) in a ViewPager under a tab bar. A tab's index is its page
 * index, 0 to 2.
 */
public class HotFragment extends Fragment {
    private View view;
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
                // Highlights the tab at once. onPageSelected repeats this when the page actually
                // changes.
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
        // With 3 pages, a limit of 3 keeps every page alive, so switching tabs doesn't rebuild the
        // lists.
        viewPager.setOffscreenPageLimit(3);

        // time 0: today, 1: this week
        HotListViewFragment hot1 = new HotListViewFragment();
        hot1.setTime(0);
        HotListViewFragment hot2 = new HotListViewFragment();
        hot2.setTime(1);
        HotListViewFragment hot3 = new HotListViewFragment();
        int schoolId;
        // With a non-empty cookie the school list gets -2 instead of the stored id.
        // HotListViewFragment treats any school other than -1 as the school list, so -2 still
        // yields category 162.
        if(!MyCookie.getCookie().equals("")){
            schoolId = -2;
        }else {
            schoolId = MyPreferencesManager.getInstance().getInt("school_id");
        }
        Clog.d("school_id" + schoolId);
        // -1 means no school has been chosen
        if (schoolId != -1){
            hot3.setSchool(schoolId);
        }else {
            ToastUtil.KToast(R.string.not_choose_school);
        }



        // The insertion order sets the page index that the tab clicks, onPageSelected and
        // setPageUI rely on. A rebuilt view starts the list again.
        fragments.clear();
        fragments.add(hot1);
        fragments.add(hot2);
        fragments.add(hot3);

        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Called directly because the page listener is attached only afterwards and does not fire
        // for this initial item.
        setPageUI(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes between pages.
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
     * For index 0 to 2 it colours that tab's text and underline orange and resets the others to
     * black text with a white line. Any other index changes nothing.
     */
    private void setPageUI(int index){

        int cb = getResources().getColor(R.color.crab_choose_orange);
        int uncb = getResources().getColor(R.color.white);
        int cw = getResources().getColor(R.color.crab_black_word);
        switch (index){
            case 0:{

                today_line.setBackgroundColor(cb);
                week_line.setBackgroundColor(uncb);
                school_line.setBackgroundColor(uncb);
                today_line.setTextColor(cb);
                week_line.setTextColor(uncb);
                school_line.setTextColor(uncb);

                today.setTextColor(cb);
                week.setTextColor(cw);
                school_rank.setTextColor(cw);
                break;
            }
            case 1:{
                today_line.setBackgroundColor(uncb);
                week_line.setBackgroundColor(cb);
                school_line.setBackgroundColor(uncb);
                today_line.setTextColor(uncb);
                week_line.setTextColor(cb);
                school_line.setTextColor(uncb);

                today.setTextColor(cw);
                week.setTextColor(cb);
                school_rank.setTextColor(cw);
                break;
            }
            case 2:{
                today_line.setBackgroundColor(uncb);
                week_line.setBackgroundColor(uncb);
                school_line.setBackgroundColor(cb);
                today_line.setTextColor(uncb);
                week_line.setTextColor(uncb);
                school_line.setTextColor(cb);

                today.setTextColor(cw);
                week.setTextColor(cw);
                school_rank.setTextColor(cb);
                break;
            }
        }
    }

}
