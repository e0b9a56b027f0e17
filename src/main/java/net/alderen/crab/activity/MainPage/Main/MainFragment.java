/*
 * Builds the home screen: a horizontal strip of tab labels above a pager of web pages, with one
 * page per tab. Titles and URLs are kept in two parallel lists that start with a fixed first entry
 * and are then filled from CategoryDb. The strip, the adapter and the pager positions all use the
 * same indices, so tab i, page i and child i of the strip container always match. The highlighted
 * tab is tracked in mCurClassIndex, which both a tab click and a page swipe update. Back events
 * from EventBus make the current page's WebView go back unless it is still on its starting URL.
 */
package net.alderen.crab.activity.MainPage.Main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.R;
import net.alderen.crab.adapter.MyHomePagerAdapter;
import net.alderen.crab.bean.Category;
import net.alderen.crab.db.CategoryDb;
import net.alderen.crab.event.HomeWebViewBackEvent;
import net.alderen.crab.utils.Clog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Holds the URL last read by getUrl and is overwritten on every call.
     */
    private String url;
    private MyHomePagerAdapter adapter;
    private MainPageViewPager viewPager;
    /**
     * Parallel to urls: entry i of both lists describes tab i and pager page i, so the two lists
     * must always be appended together.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();
    private HorizontalScrollView mScrollBar;
    private ViewGroup mClassContainer;
    /**
     * Index of the highlighted tab and strip child. The handlers un-highlight the child at this
     * index before changing it, so it must always point to an existing child.
     */
    private int mCurClassIndex = 0;
    /**
     * Target scroll offset for the strip, kept in a field so the posted Runnable can read it
     * later.
     */
    private int mScrollX = 0;

    private int chooseColor;
    private int normalColor;
    private int normalUnderLineColor;
    /**
     * Kept from onCreateView because addScrollView inflates the tab items with it.
     */
    private LayoutInflater mLayoutInflater;
    private CategoryDb db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        chooseColor = getResources().getColor(R.color.crab_choose_orange);
        normalColor = getResources().getColor(R.color.crab_black_word);
        normalUnderLineColor = getResources().getColor(R.color.crab_gray);
        db = CategoryDb.getInstance(getContext());
        // onCreateView can run again for the same fragment when its view is rebuilt, but
        // unregistering only happens in onDestroy. EventBus throws on a second register of the
        // same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mScrollBar = (HorizontalScrollView) view.findViewById(R.id.horizontal_bar);
        mClassContainer = (ViewGroup) view.findViewById(R.id.ll_container);

        viewPager = (MainPageViewPager) view.findViewById(R.id.viewpager);
        // The lists are fields, so without clearing them a rebuilt view would append the fixed
        // entry and the categories a second time.
        titles.clear();
        urls.clear();
        titles.add("全部");
        urls.add("http://app.shop.example/");
        // Order matters here. The lists must be filled before the tab strip is built and before
        // the adapter receives them, because both read them at this point.
        setViewPagerData(inflater);
        addScrollView(titles);
        adapter = new MyHomePagerAdapter(getChildFragmentManager(),titles,urls);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one attached, so swiping between
        // nearby tabs does not tear down and reload their WebViews.
        viewPager.setOffscreenPageLimit(5);
        // The cast relies on page 0 being a MainWebViewFragment. Marking it as the main web view
        // makes it inject the touch script and react to HasFocusEvent, and it also becomes the
        // pager's scroll listener.
        MainWebViewFragment mainWebViewFragment = (MainWebViewFragment) adapter.getItem(0);
        mainWebViewFragment.setMainWebView(true);
        viewPager.setListener(mainWebViewFragment);
        Clog.d("main fragment enter");
        return view;
    }

    /**
     * Inflates one strip item per title, in order, so child i of mClassContainer is tab i. Each
     * item has a label and an underline TextView, and their text and background colors show the
     * highlight. Only the item at mCurClassIndex starts highlighted.
     */
    private void addScrollView(List<String> titles) {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            String title = titles.get(i);
            Clog.d("add titles "+i);
            final View view = mLayoutInflater.inflate(R.layout.horizontal_item_layout, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.horizontal_linearlayout_type);
            final TextView underline = (TextView) view.findViewById(R.id.horizontal_text_type);
            final TextView type_name = (TextView) view.findViewById(R.id.horizontal_tv_type);
            type_name.setText(title);
            underline.setText(title);

            if (i == mCurClassIndex){
                type_name.setTextColor(chooseColor);
                underline.setTextColor(chooseColor);
                underline.setBackgroundColor(chooseColor);
            }else {
                type_name.setTextColor(normalColor);
                underline.setTextColor(normalUnderLineColor);
                underline.setBackgroundColor(normalUnderLineColor);
            }
            // Copied into a final local so the click listener captures this item's own index
            // rather than the loop variable.
            final int index  = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Un-highlights the previously selected item before switching. The
                    // setCurrentItem call below also triggers onPageSelected when the page
                    // changes, which repeats the highlight on the same index and scrolls the
                    // strip. Clicking the tab that is already selected only re-highlights it.
                    View currentItem = mClassContainer.getChildAt(mCurClassIndex);
                    TextView tv_type = (TextView) currentItem.findViewById(R.id.horizontal_tv_type);
                    tv_type.setTextColor(normalColor);
                    TextView textView = (TextView) currentItem.findViewById(R.id.horizontal_text_type);
                    textView.setTextColor(normalUnderLineColor);
                    textView.setBackgroundColor(normalUnderLineColor);
                    mCurClassIndex = index;
                    underline.setTextColor(chooseColor);
                    underline.setBackgroundColor(chooseColor);
                    type_name.setTextColor(chooseColor);
                    viewPager.setCurrentItem(mCurClassIndex);
                }
            });
            mClassContainer.addView(view);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs after a swipe or a setCurrentItem call. It clears the highlight of the old tab and
        // then highlights the tab at the new position, so a strip child must exist for every
        // adapter position.
        View preView = mClassContainer.getChildAt(mCurClassIndex);
        TextView tv_type = (TextView) preView.findViewById(R.id.horizontal_tv_type);
        tv_type.setTextColor(normalColor);
        TextView tv_line = (TextView) preView.findViewById(R.id.horizontal_text_type);
        tv_line.setTextColor(normalUnderLineColor);
        tv_line.setBackgroundColor(normalUnderLineColor);
        mCurClassIndex = position;
        View currentItem  = mClassContainer.getChildAt(mCurClassIndex);
        TextView textView = (TextView) currentItem.findViewById(R.id.horizontal_text_type);
        textView.setTextColor(chooseColor);
        textView.setBackgroundColor(chooseColor);
        TextView type_name = (TextView) currentItem.findViewById(R.id.horizontal_tv_type);
        type_name.setTextColor(chooseColor);
        // keep the selected tab a little away from the left edge
        mScrollX = currentItem.getLeft() - 300;
        Clog.d("123", "mScrollX:" + mScrollX);
        // With the tab's left edge at 1000 px the strip scrolls to 700. A tab at 120 px gives
        // -180, which HorizontalScrollView's scrollTo clamps to 0. Posting runs the scroll on a
        // later pass of the main thread, after any pending layout.
        mScrollBar.post(new Runnable() {
            @Override
            public void run() {
                mScrollBar.scrollTo(mScrollX, 0);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Appends one title and one URL for each category returned by loadCategory(-1), in list order,
     * after the fixed first entry. An empty result leaves only that first tab.
     */
    public void setViewPagerData(LayoutInflater inflater){
        List<Category> list = new ArrayList<>();
        List<Category> fatherCategories = db.loadCategory(-1);
        Clog.d(fatherCategories.size()+"size");
        for (int i =0;i<fatherCategories.size();i++){
            Category fatherCategory = fatherCategories.get(i);
            String url = fatherCategory.getUrl();
            urls.add(url);
            titles.add(fatherCategory.getName());
            Clog.d("url "+url+" name "+fatherCategory.getName());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeWebViewBackEvent event){
        // Runs on the main thread. Only the "back" sign is handled. The WebView goes back only
        // when its current URL differs from the URL the page started with, so on the starting page
        // the event does nothing here.
        if (event.getSign().equals("back")){
            if (!getUrl().equals(getOriginUrl())){
                // The tag is built from the pager's view id and the current item index. It matches
                // a fragment only if the adapter added its pages under that tag.
                MainWebViewFragment mainWebViewFragment = (MainWebViewFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                mainWebViewFragment.getWebView().goBack();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView. Doing it in onDestroy lets the registration
        // span the whole fragment lifetime, across view rebuilds.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both this lookup and the one in getUrl resolve the fragment of the page currently shown, so
     * the result changes as the user swipes.
     */
    public String getOriginUrl(){
        MainWebViewFragment mainWebViewFragment = (MainWebViewFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
        String originUrl = mainWebViewFragment.getOriginUrl();
        Clog.d("origin url "+originUrl);
        return originUrl;
    }

    public String getUrl(){
        MainWebViewFragment mainWebViewFragment = (MainWebViewFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
        // Returns the URL the WebView reports as its current one, and also stores it in the url
        // field.
        url = mainWebViewFragment.getCurrentUrl();
        Clog.d("get current url "+url);
        return url;
    }

}
