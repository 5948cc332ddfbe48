/*
 * A ViewPager that decides during a drag whether its parents may intercept the touch. It always
 * blocks them on ACTION_DOWN, and on each ACTION_MOVE it lets them intercept only when the first
 * page is dragged right, or the last page left, by more than 50px. This lets an outer scrolling
 * container take over past the edges. The down x is stored in a field and compared on later moves.
 */
package com.bramevia.microstudy.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager解决嵌套滑动
 */

public class MyViewpager extends ViewPager {
    /**
     * X of the last ACTION_DOWN, which every ACTION_MOVE measures against.
     */
    private float x1 = 0;

    public MyViewpager(Context context) {
        super(context);
    }

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 1,通知其父控件,现在进行的是本控件的操作,不允许拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                x1 = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 记录当前的索引位置
                int currentItem = getCurrentItem();
                // For example, a press at x 100 on page 0 that moves to 160 gives 60, which is
                // over 50, so the parent may intercept.
                float x2 = ev.getX();

                // 第一个页面
                if (currentItem == 0) {
                    // 向右滑动
                    if (x2 - x1 > 50) {
                        // 3,通知其父控件,可以拦截
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        /*4,通知其父控件,不拦截*/
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                }
                // 最后一个页面
                else if (currentItem == getAdapter().getCount() - 1) {
                    // 向左滑动
                    if (x1 - x2 > 50) {
                        // With a one-page adapter, page 0 takes the first branch, so only the
                        // rightward rule applies.
                        getParent().requestDisallowInterceptTouchEvent(false);

                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);

                    }
                } else {
                    // 不是第一个和最后一个页面
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;

        }
        // The event always reaches the ViewPager itself, whatever the parent was told.
        return super.dispatchTouchEvent(ev);
    }
}
