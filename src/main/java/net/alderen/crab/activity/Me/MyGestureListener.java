/*
 * Base gesture listener that only logs. It claims down and single-tap-up events by returning true
 * and declines scroll and fling by returning false. Subclasses override onDown and onSingleTapUp
 * to act.
 */
package net.alderen.crab.activity.Me;

import android.view.GestureDetector;
import android.view.MotionEvent;

import net.alderen.crab.utils.Clog;

public class MyGestureListener implements GestureDetector.OnGestureListener{
    @Override
    public boolean onDown(MotionEvent e) {
        Clog.d("down");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Clog.d("tap_up");
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Clog.d("scroll");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Clog.d("fling");
        return false;
    }
}
