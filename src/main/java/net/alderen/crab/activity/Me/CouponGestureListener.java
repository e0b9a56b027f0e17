/*
 * Shows the not-ready toast on every touch down and only logs a tap up. Both return true so the
 * gesture keeps being reported.
 */
package net.alderen.crab.activity.Me;

import android.view.MotionEvent;

import net.alderen.crab.R;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.ToastUtil;

public class CouponGestureListener extends MyGestureListener{

    @Override
    public boolean onDown(MotionEvent e) {
        Clog.d("down");
        ToastUtil.KToast(R.string.not_ready);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Clog.d("tap_up");
        return true;
    }
}
