/*
 * Fills the inherited mainResId and title fields with the activity_main layout and the
 * crab_chinese_name string.
 */
package net.alderen.crab.activity;

import net.alderen.crab.R;

public class MainActivity extends KBaseActivity {

    @Override
    public void setResId() {
        mainResId = R.layout.activity_main;
    }

    @Override
    public void setToolBarTitle() {
        title = R.string.crab_chinese_name;
    }
}
