/*
 * ListView that reports whether a touch may be given up. giveUpTouchDownEvent is true whenever the
 * first visible row is position 0. giveUpTouchEvent also needs the title position from a
 * registered listener to lie at or below the action bar plus status bar heights, which are set
 * from outside.
 */
package net.alderen.crab.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import net.alderen.crab.utils.Clog;

public class ScrollListView extends ListView {

    private int titleHeight;
    private TitlePositionListener positionListener;
    private int itemHeight;
    /**
     * -1 marks a size not yet set; giveUpTouchEvent then only logs an error and still adds it.
     */
    private int actionBarSize = -1;
    private int statusBarSize = -1;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPositionListener(TitlePositionListener listener) {
        positionListener = listener;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public int getActionBarSize() {
        return actionBarSize;
    }

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public int getStatusBarSize() {
        return statusBarSize;
    }

    public void setStatusBarSize(int statusBarSize) {
        this.statusBarSize = statusBarSize;
    }

    public boolean giveUpTouchDownEvent() {
        return getFirstVisiblePosition() == 0;
    }

    public boolean giveUpTouchEvent() {
        Clog.d("first visible position" + getFirstVisiblePosition() + "top " + getTop());
        if (getFirstVisiblePosition() == 0) {
            int[] location = new int[]{0, 0};
            getLocationInWindow(location);
            int rawy = location[1];
            if (actionBarSize == -1 || statusBarSize == -1) {
                Clog.e("not get actionbar size or statusbarsize properliy!" + actionBarSize + " " + statusBarSize);
            }
            // With sizes 56 and 24, topHeight is 80, so a title position of 100 gives 20 and
            // returns true, while 70 gives -10 and returns false.
            int topHeight = actionBarSize + statusBarSize;
            // positionListener must be registered before this runs with position 0 visible.
            int position = positionListener.getTitlePosition();
            Clog.d("title position " + position + "rawy " + rawy);
            int titlePosition = (position - topHeight);
            Clog.d(titlePosition + "position");
            if (titlePosition >= 0) {
                Clog.d("give up onTouchEvent ");
                return true;
            }

        }
        return false;
    }

    public interface TitlePositionListener {
        public int getTitlePosition();
    }

}
