/*
 * Decides, for a vertical scroll container, whether a drag is taken over by the container or left
 * to its children. The down position is stored as an anchor. Each move compares its offset from
 * that anchor, in a fixed priority order, with the touch slop, the container's top state and the
 * bottom, footer and give-up callbacks the host registers. An intercepted upward drag while the
 * footer is shown also requests more data.
 */
package net.alderen.crab.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import net.alderen.crab.utils.Clog;

public class MyScrollView extends ScrollView {

    private int mLastX = 0;
    private int mLastY = 0;
    /**
     * Anchor that every move delta is measured from; set on ACTION_DOWN and zeroed on ACTION_UP.
     */
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private OnListviewBottomListener bottomListener;
    private OnListviewFooterShowListener footerListener;
    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;
    private OnGiveUpTouchEventTouchDownListener touchDownListener;
    private OnLoadMoreOutListener loadMoreListener;
    private HideFooterListener hideFooterListener;
    /**
     * Minimum travel in pixels before a drag counts as a scroll, scaled for screen density by
     * ViewConfiguration.
     */
    private int mTouchSlop;

    public MyScrollView(Context context) {
        super(context);
        mTouchSlop =  ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setLoadMoreListener(OnLoadMoreOutListener listener) {
        Clog.d("loadmore listener setted");
        loadMoreListener = listener;
    }

    public void setHideFooterListener(HideFooterListener listener) {
        hideFooterListener = listener;
    }

    public void setFooterListener(OnListviewFooterShowListener listener) {
        footerListener = listener;
    }

    public void setBottomListener(OnListviewBottomListener listener) {
        bottomListener = listener;
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        mGiveUpTouchEventListener = l;
    }

    public void setmGiveUpTouchEventTochDownListener (OnGiveUpTouchEventTouchDownListener l) {
        touchDownListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Clog.v("action down");
                mLastXIntercept = x;
                mLastYIntercept = y;
                mLastX = x;
                mLastY = y;
                intercept = false;
                // let the scroll view record the down event, but never intercept it
                super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                Clog.v("action move");
                int deltaX = x - mLastXIntercept;
                int deltaY = y - mLastYIntercept;
                Clog.d("deltax " + deltaX + " deltay " + deltaY);
                // Branches are tried in order and the first match decides. Mostly sideways drags
                // past the slop stay with the children: with a slop of 16, deltaX 30 and deltaY 10
                // give no intercept.
                if (Math.abs(deltaY) < Math.abs(deltaX) && Math.abs(deltaX) > mTouchSlop) {
                    intercept = false;
                } else if (isViewTop() && deltaY > 0) {
                    intercept = false;
                    Clog.d("is top and touch down");
                } else if ((bottomListener != null) && bottomListener.isBottom() && deltaY < 0) {
                    intercept = false;
                } else if (footerListener != null && footerListener.isFooterShow() && deltaY > 0) {
                    intercept = false;
                } else if(deltaY < 0){
                   intercept = true;
                } else if (mGiveUpTouchEventListener != null && mGiveUpTouchEventListener.giveUpTouchEvent(ev)
                        && Math.abs(deltaY) >= mTouchSlop) {
                    intercept = true;
                } else if (touchDownListener != null && deltaY > 0
                        && touchDownListener.giveUpTouchDownEvent(ev)
                        && Math.abs(deltaY) >= mTouchSlop) {
                    intercept = true;
                }
                // With deltaY below zero, intercept can only be true from the upward-drag branch;
                // loadMoreListener must be set whenever the footer callback can report true.
                if (footerListener != null && footerListener.isFooterShow() && deltaY < 0 && intercept) {
                    Clog.d("footer view show footer listener");
                    loadMoreListener.loadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
                Clog.d("up");
                intercept = false;
                mLastXIntercept = mLastYIntercept = 0;
                break;
        }
        Clog.d("intercept = " + intercept);

        return intercept;
    }


    /**
     * True when the content cannot scroll any further up, that is, when it is at its top.
     */
    public boolean isViewTop(){
        return !canScrollVertically(-1);
    }

    public interface OnListviewBottomListener {
        public boolean isBottom();
    }

    public interface OnListviewFooterShowListener {
        public boolean isFooterShow();
    }

    public interface OnGiveUpTouchEventListener {
        public boolean giveUpTouchEvent(MotionEvent ev);
    }

    public interface OnGiveUpTouchEventTouchDownListener {
        public boolean giveUpTouchDownEvent(MotionEvent ev);
    }

    public interface HideFooterListener {
        public void hideFooter();
    }
    public interface OnLoadMoreOutListener {
        public void loadMore();
    }
}
