/*
 * Pager adapter for the guide pages; it behaves exactly like MyFragmentPageAdapter.
 */
package net.alderen.crab.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class GuidePageAdapter extends MyFragmentPageAdapter {
    public GuidePageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
