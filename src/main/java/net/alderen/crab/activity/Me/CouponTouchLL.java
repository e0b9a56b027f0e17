/*
 * A ScrollTouchLL whose command hook shows the not-ready toast. The three constructors only pass
 * through to the parent, so the view can be created from code or from an XML layout.
 */
package net.alderen.crab.activity.Me;

import android.content.Context;
import android.util.AttributeSet;

import net.alderen.crab.R;
import net.alderen.crab.utils.ToastUtil;

public class CouponTouchLL extends ScrollTouchLL{
    public CouponTouchLL(Context context) {
        super(context);
    }

    public CouponTouchLL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponTouchLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void command() {
        ToastUtil.KToast(R.string.not_ready);
    }
}
