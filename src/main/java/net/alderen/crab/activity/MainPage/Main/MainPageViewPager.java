/*
 * A ViewPager subclass that reads the system paging touch slop when it is constructed. It also
 * holds a WebScrollListener, through which a page can report whether its web content currently
 * wants to scroll.
 */
package net.alderen.crab.activity.MainPage.Main;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

//设置的需要WebView是否可以滑动的监听
public class MainPageViewPager extends ViewPager {
    private int mLastX = 0;
    private int mLastY = 0;
    private int mTouchSlop = -1;
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private WebScrollListener listener;

    public MainPageViewPager(Context context) {
        super(context);
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The paging touch slop is scaled for screen density, giving the minimum drag in pixels
        // that counts as a paging swipe on this device.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
    }
    public MainPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
    }
    /**
     * Replaces any earlier listener. MainFragment passes its first page here.
     */
    public void setListener(WebScrollListener listener){
        this.listener = listener;
    }


    /**
     * Implemented by MainWebViewFragment, whose canScroll returns the flag set by HasFocusEvent.
     */
    public interface WebScrollListener{
        public boolean canScroll();
    }
}
