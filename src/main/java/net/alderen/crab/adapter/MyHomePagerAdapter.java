/*
 * Feeds a fragment pager one web-view fragment per title, each built up front with the url at the
 * same index. Titles give the page count and labels.
 */
package net.alderen.crab.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.activity.MainPage.Main.MainWebViewFragment;
import net.alderen.crab.utils.Clog;

public class MyHomePagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<String> urls;
    private List<Fragment> fragmentList = new ArrayList<>();


    public MyHomePagerAdapter(FragmentManager fm, List<String> titles, List<String> urls) {
        super(fm);
        this.titles = titles;
        this.urls = urls;
        // urls needs at least as many entries as titles; for example, 3 titles need urls 0 to 2,
        // or urls.get throws.
        for (int i=0;i<titles.size();i++){
            fragmentList.add(MainWebViewFragment.getInstance(i,urls.get(i)));
        }
    }

    @Override
    public Fragment getItem(int positon) {
        // Returns the prebuilt fragment for the position; the url is read only for the log line.
        String url = urls.get(positon);
        Clog.d(url + " positon " + positon);
        return fragmentList.get(positon);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
