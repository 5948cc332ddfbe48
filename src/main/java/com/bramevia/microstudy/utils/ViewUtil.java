/*
 * Fades views in and out and can hide a view automatically after a delay. A map holds each view's
 * pending delayed hide, and every show or hide cancels that entry first, so the most recent call
 * decides the view's state.
 */
package com.bramevia.microstudy.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.HashMap;

/**
 * 带淡入淡出动画地显示、隐藏控件
 */
public class ViewUtil {
    private final Context mContext;

    //各控件等待执行的定时隐藏
    private final HashMap<View, Runnable> mPendingHides = new HashMap<>();

    public ViewUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 淡入显示控件
     */
    public void showAnimView(View view) {
        cancelPendingHide(view);
        // Already visible: no fade replays, though any pending hide has just been cancelled.
        if (view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
    }

    /**
     * 淡出隐藏控件
     *
     * @param invisible true 隐藏后保留占位(INVISIBLE)，false 不保留占位(GONE)
     */
    public void hideAnimView(View view, boolean invisible) {
        cancelPendingHide(view);
        int hidden = invisible ? View.INVISIBLE : View.GONE;
        // Already hidden in the requested way, so nothing to do; switching between INVISIBLE and
        // GONE happens without a fade.
        if (view.getVisibility() == hidden) return;
        if (view.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
            // The parent keeps drawing a view that goes away while it has an animation.
            view.startAnimation(fadeOut);
        }
        view.setVisibility(hidden);
    }

    /**
     * 淡入显示控件，duration毫秒后淡出隐藏(GONE)；再次调用时重新计时
     */
    public void setTimeShowAnimView(final View view, long duration) {
        showAnimView(view);
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                // Removed first, so hideAnimView's cancel finds no entry for this already-running
                // hide.
                mPendingHides.remove(view);
                hideAnimView(view, false);
            }
        };
        // Replaces the entry showAnimView just cancelled, so a second call restarts the countdown:
        // calls at 0 ms and 2000 ms with 3000 ms hide the view at 5000 ms.
        mPendingHides.put(view, hide);
        view.postDelayed(hide, duration);
    }

    private void cancelPendingHide(View view) {
        Runnable pending = mPendingHides.remove(view);
        if (pending != null) {
            view.removeCallbacks(pending);
        }
    }
}
