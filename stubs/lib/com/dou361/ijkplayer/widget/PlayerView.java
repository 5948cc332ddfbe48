/*
 * Plain stand-in (decodes and plays nothing) for jjdxm-ijkplayer's widget.PlayerView (com.dou361.ijkplayer).
 * It keeps the title and the play URL. startPlay() reports "playing" (info 333) to the info listener;
 * a click on the player's root view (the given one, or the activity's content) stands for the end of
 * the video and reports "completed" (info 336). The display setters only keep the app's calls.
 */
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerView {

    private static final int STATE_PLAYING = 333;
    private static final int STATE_COMPLETED = 336;

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private String mTitle;
    private String mUrl;
    private int mProcessDurationOrientation;
    private boolean mPlaying;

    public PlayerView(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    public PlayerView(Activity activity, View rootView) {
        mActivity = activity;
        // This replaces any click listener already set on the root view, so that view's own click
        // handling stops while the player exists.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaying) {
                    mPlaying = false;
                    reportInfo(STATE_COMPLETED);
                }
            }
        });
    }

    public PlayerView setTitle(String title) {
        mTitle = title;
        return this;
    }

    public PlayerView setProcessDurationOrientation(int portrait) {
        mProcessDurationOrientation = portrait;
        return this;
    }

    public PlayerView toggleProcessDurationOrientation() {
        return setProcessDurationOrientation(mProcessDurationOrientation == 0 ? 1 : 0);
    }

    /** 1 (portrait) or 0 (landscape), as ActivityInfo.SCREEN_ORIENTATION_*. */
    public int getScreenOrientation() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public PlayerView setScaleType(int showType) {
        return this;
    }

    public PlayerView forbidTouch(boolean forbidTouch) {
        return this;
    }

    public PlayerView hideSteam(boolean isHide) {
        return this;
    }

    public PlayerView hideCenterPlayer(boolean isHide) {
        return this;
    }

    public PlayerView setOnlyFullScreen(boolean isFull) {
        return this;
    }

    public PlayerView setShowSpeed(boolean isShow) {
        return this;
    }

    public PlayerView setNetWorkTypeTie(boolean isGprsPlay) {
        return this;
    }

    public PlayerView setChargeTie(boolean isCharge, int maxPlaytime) {
        return this;
    }

    public PlayerView setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
        return this;
    }

    public PlayerView showThumbnail(OnShowThumbnailListener onShowThumbnailListener) {
        // The listener gets a new ImageView that belongs to no layout, so anything loaded into it
        // is never shown. A real player hands over its own thumbnail view.
        onShowThumbnailListener.onShowThumbnail(new ImageView(mActivity));
        return this;
    }

    public PlayerView setPlaySource(String url) {
        mUrl = url;
        return this;
    }

    public PlayerView setPlaySource(VideoijkBean bean) {
        return setPlaySource(bean.getUrl());
    }

    public PlayerView setPlaySource(List<VideoijkBean> list, int index) {
        return setPlaySource(list.get(index));
    }

    public PlayerView startPlay() {
        mPlaying = true;
        reportInfo(STATE_PLAYING);
        return this;
    }

    public PlayerView stopPlay() {
        mPlaying = false;
        return this;
    }

    public PlayerView onResume() {
        return this;
    }

    public PlayerView onPause() {
        return this;
    }

    public PlayerView onDestroy() {
        mPlaying = false;
        return this;
    }

    public boolean onBackPressed() {
        return false;
    }

    public PlayerView onConfigurationChanged(Configuration newConfig) {
        return toggleProcessDurationOrientation();
    }

    private void reportInfo(final int what) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnInfoListener != null) {
                    // The player argument is always null here, where ijkplayer passes the media
                    // player that raised the event, so listeners must not call into it.
                    mOnInfoListener.onInfo(null, what, 0);
                }
            }
        });
    }
}
