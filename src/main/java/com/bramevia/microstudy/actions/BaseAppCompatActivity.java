/*
 * Abstract activity base that subclasses start by calling onCreate(Bundle, int). That call
 * inflates the given layout, installs the toolbar as the action bar and then runs the subclass's
 * setupViews. On each resume it reports to StatService, and if no usable network is found it shows
 * a dialog that either opens wireless settings or closes the activity. It keeps one lazily created
 * progress dialog; its message and cancel listener are only read when showProgressDialog runs, so
 * they must be set before that call. Both the toolbar home button and the back key go through
 * goback, which may relaunch the main activity and then finishes this one.
 */
package com.bramevia.microstudy.actions;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bramevia.microstudy.R;
import com.tencent.stat.StatService;

/**
 *  Activity的抽象基类，实现了基本的界面初始化处理，以及提供公共方法
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * setupViews runs last, after the layout and action bar exist, so subclasses can look up views
     * there and use the fields it assigns as soon as this call returns.
     */
    protected void onCreate(Bundle savedInstanceState, int resource) {
        super.onCreate(savedInstanceState);
        setContentView(resource);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            // The up arrow appears only when the subclass returns true from
            // isDisplayHomeAsUpEnabled.
            ab.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
        }

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // The check runs on every resume, so while offline the dialog appears again each time the
        // activity returns to the foreground.
        if(!isOpenNetwork()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.message_notfound_network)
                    .setMessage(R.string.message_setting_network_now);
            builder.setPositiveButton(R.string.go_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //进入无线网络配置界面
                    Intent intent = null;
                    // 先判断当前系统版本
                    if(Build.VERSION.SDK_INT > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    startActivity(intent);
                }
            }).setNegativeButton(R.string.next_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining to open settings closes this activity instead of leaving it
                    // running offline.
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 控制进度条消息
     */
    private String message;
    /**
     * The message stays in the field until it is replaced, so it applies to every later
     * showProgressDialog call.
     */
    protected void setProgressDialogMessage(String message) {
        this.message = message;
    }

    /**
     * 显示进度条
     */
    private ProgressDialog mProgressDialog;
    /**
     * One dialog instance is reused, and the message and cancel listener are applied again on each
     * show. If no message was set, the default loading text is stored in the field and kept for
     * later shows.
     */
    protected void showProgressDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if(message == null) {
            message = this.getString(R.string.dialog_loading_def_message);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setOnCancelListener(mOnCancelListener);
        mProgressDialog.show();
    }

    /**
     * 进度条显示控制
     */
    protected void setProgressDialogCancelable(boolean cancelable) {
        // Call only after showProgressDialog has created the dialog.
        mProgressDialog.setCancelable(cancelable);
    }


    /**
     * 进度条的监听
     */
    private DialogInterface.OnCancelListener mOnCancelListener;

    /**
     * 隐藏进度条
     */
    protected void dismissProgressDialog() {
        // The null check lets this be called before any dialog was shown.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 设置进度条的监听
     */
    protected void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }

    /**
     * ActionBar的返回按键控制
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through goback, which finishes the activity; the result of the
        // superclass call is still returned.
        if (item.getItemId() == android.R.id.home) {
            goback();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按键回退的控制
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; goback alone decides what happens.
        goback();
    }

    /**
     * Toolbar的返回按键时，是否同时显示Home又返回功能
     * 一般设置为true，显示home又返回功能，当前页面为首页的时候禁止设置为true
     */
    protected abstract boolean isDisplayHomeAsUpEnabled();


    /**
     * 初始化数据，控件
     */
    protected abstract void setupViews();


    /**
     * 检查网络是否开通
     */
    private boolean isOpenNetwork() {
        // Returns true only when there is an active network and it reports itself available; with
        // no active network it returns false.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * 返回
     */
    private void goback() {
        // If the activity was opened from a notification click and the stored app-state flag is
        // false, MicroStudyActivity is started first so the user lands on the main screen; in
        // every case this activity then finishes.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseAppCompatActivity.this);
        boolean isLaunchByNotice = getIntent().getBooleanExtra("com.bramevia.key.KEY_ACTION_NOTICE_CLICK", false);
        if(isLaunchByNotice && !(sp.getBoolean("com.bramevia.key.KEY_ACTION_APP_STATE", false))) {
            //从通知栏点击进入课程详情以及课程学习活动，如果当前应用未启动则重新启动到主页
            startActivity(new Intent(BaseAppCompatActivity.this, MicroStudyActivity.class));
        }
        finish();
    }
}
