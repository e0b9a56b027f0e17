/*
 * Onboarding pager with four pages: three GuideFragments showing guide1 to guide3, then a
 * LastGuideFragment. The pages are held by GuidePageAdapter and shown with a CircleIndicator. Each
 * onResume posts SplashFinishEvent("finish"), which SplashActivity's subscriber uses to cancel its
 * timer and close itself. Pressing back skips the remaining pages and opens MainPageActivity with
 * is_splash set to true.
 */
package net.alderen.crab.activity.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import net.alderen.crab.R;
import net.alderen.crab.activity.MainPage.MainPageActivity;
import net.alderen.crab.adapter.GuidePageAdapter;
import net.alderen.crab.event.SplashFinishEvent;

import org.greenrobot.eventbus.EventBus;

public class GuideActivity extends AppCompatActivity{

    private ViewPager viewPager;

    private FragmentManager manager;

    /**
     * The order in which pages are added to this list is the order in which they are swiped.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private CircleIndicator indicator;

    private static final int[] pics = {R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        manager = getSupportFragmentManager();


        initResource();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Posted on every resume, not only the first. SplashActivity acts only on the exact sign
        // "finish".
        EventBus.getDefault().post(new SplashFinishEvent("finish"));
    }

    private void initResource(){
        GuideFragment fragment1 = new GuideFragment();
        GuideFragment fragment2 = new GuideFragment();
        GuideFragment fragment3 = new GuideFragment();
        LastGuideFragment lastGuideFragment = new LastGuideFragment();


        // The image ids must be set before the fragments create their views, because GuideFragment
        // reads imageId only in onCreateView.
        fragment1.setImageId(R.drawable.guide1);
        fragment2.setImageId(R.drawable.guide2);
        fragment3.setImageId(R.drawable.guide3);




        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(lastGuideFragment);


        GuidePageAdapter adapter = new GuidePageAdapter(manager, fragments);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);


        viewPager.setAdapter(adapter);

        // A limit of 4 with 4 pages keeps every page's fragment resident, so none is torn down
        // while swiping.
        viewPager.setOffscreenPageLimit(4);

        // This is called after setAdapter, so the indicator can find the four pages when it is
        // attached.
        indicator.setViewPager(viewPager);

        viewPager.setCurrentItem(0);

    }

    @Override
    public void onBackPressed() {
            // Back jumps straight to the main page, skipping both the remaining guide pages and
            // the enter button on the last one.
            Intent intent = new Intent(this, MainPageActivity.class);
            intent.putExtra("is_splash", true);
            startActivity(intent);
        finish();
    }


}
