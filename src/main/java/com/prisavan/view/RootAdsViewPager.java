/*
 * A ViewPager that turns short taps into item clicks, reports when a touch starts and ends, and
 * can block paging. dispatchTouchEvent records the down point, compares it with the up point, and
 * calls performClick for a tap; performClick then reports the current page to the item listener.
 * Every event still goes on to the normal dispatch afterwards. With noScroll set, the pager
 * neither intercepts nor pages but still consumes touches.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 广告轮播：点击、触摸状态回调，可禁止滑动
 */
public class RootAdsViewPager extends ViewPager {
    private ItemClickListener itemClickListener;
    private TouchListener touchListener;
    private boolean noScroll;
    private float downX;
    private float downY;

    public RootAdsViewPager(Context context) {
        this(context, null);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the pager report itself as clickable, which matches the tap handling in
        // dispatchTouchEvent.
        setClickable(true);
    }

    public void setOnRootAdsPagerItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                onTouchChanged(true);
                break;
            case MotionEvent.ACTION_UP:
                onTouchChanged(false);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // 移动距离小于slop视为点击
                if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the touch state but never counts as a tap.
                onTouchChanged(false);
                break;
        }
        // Every event reaches the normal dispatch after the tap check, so paging and child touch
        // handling still run.
        return super.dispatchTouchEvent(ev);
    }

    private void onTouchChanged(boolean touching) {
        if (touchListener != null) {
            touchListener.onTouchChanged(touching);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // A missing or empty adapter reports no click. The position is the raw current item, which
        // callers such as AdDialog reduce modulo their data size.
        if (itemClickListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
            itemClickListener.onItemClick(getCurrentItem());
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While noScroll is set, the pager never takes touches away from its children.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While noScroll is set, touches that reach the pager are consumed without paging, so a
        // drag on it moves nothing.
        return noScroll || super.onTouchEvent(ev);
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public interface TouchListener {
        void onTouchChanged(boolean isTouching);
    }
}
