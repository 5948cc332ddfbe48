/*
 * Inflates the player layout, takes a screen-bright wake lock, and sets up PlayerView with the
 * intent's title and source before starting playback. Each lifecycle callback is forwarded to the
 * player. Pause and resume also release and take the wake lock again, stop halts playback, and
 * destroy tears the player down. Back presses go to the player first and only reach the activity
 * when the player does not consume them.
 */
package com.bramevia.microstudy.actions;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bramevia.microstudy.R;
import com.dou361.ijkplayer.widget.PlayerView;

/**
 * Full-screen player for the URL in com.bramevia.key.DATA, titled by com.bramevia.key.TITLE, keeping the
 * screen bright while it plays.
 */
public class AloneVideoActivity extends AppCompatActivity {

    private View mRootView;

    private PlayerView mPlayerView;

    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same inflated root is set as the content view and handed to PlayerView in
        // setupViews.
        mRootView = getLayoutInflater().inflate(R.layout.simple_player_view_player, null, false);
        setContentView(mRootView);
        // This must run after setContentView, because the player is built on the root that has
        // just been inflated.
        setupViews();
    }

    // Initialize the player view
    private void setupViews() {
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Screen-bright wake lock keeps the display on; it is released on pause (onResume takes it
        // again) and on a back press that finishes the activity.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        wakeLock.acquire();

        mPlayerView = new PlayerView(AloneVideoActivity.this, mRootView);

        final String title = getIntent().getStringExtra("com.bramevia.key.TITLE");
        String playUrl = getIntent().getStringExtra("com.bramevia.key.DATA");

        // The chain ends with startPlay, so playback begins in onCreate, before onResume has run.
        mPlayerView.setTitle(title)
                .setProcessDurationOrientation(0)
                .setScaleType(1)
                .forbidTouch(false)
                .hideSteam(true)
                .hideCenterPlayer(true)
                .setOnlyFullScreen(true)
                .setShowSpeed(true)
                .setPlaySource(playUrl)
                .setChargeTie(false, 600)
                .startPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerView.onResume();
        // The isHeld check stops a second acquire on the first resume, when setupViews already
        // holds the lock; a counted second acquire would need a second release.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
        // The check only releases the lock when it is held, so a pause that comes after the lock
        // was already released does not release it twice.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayerView.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result means the player handled the back press itself, so the activity stays open
        // and keeps the wake lock.
        if (mPlayerView.onBackPressed()) {
            return;
        }

        super.onBackPressed();
        wakeLock.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayerView.onConfigurationChanged(newConfig);
    }
}
