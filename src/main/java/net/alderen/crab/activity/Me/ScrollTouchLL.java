/*
 * A LinearLayout that is marked clickable in every constructor. Its onTouchEvent returns false
 * without calling super, so it never claims a touch, and View's own click handling never runs for
 * it.
 */
package net.alderen.crab.activity.Me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ScrollTouchLL extends LinearLayout{
    public ScrollTouchLL(Context context) {
        super(context);
        setClickable(true);
    }

    public ScrollTouchLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public ScrollTouchLL(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * This is an empty hook that subclasses override. CouponTouchLL uses it to show a toast.
     */
    public void command() {

    }
}
