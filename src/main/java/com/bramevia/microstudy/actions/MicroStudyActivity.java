/*
 * Acts as the main screen: a row of four navigation entries switches between fragments shown in
 * one container. onCreate records a running flag in the default shared preferences, sets up usage
 * statistics and JPush, wires the navigation clicks, and opens the home fragment. onResume sends
 * the push registration id to the server and checks for a new version. onDestroy clears the flag
 * and calls exitApp on a background thread. Leaving the app with back takes two presses within 1.5
 * seconds.
 */
package com.bramevia.microstudy.actions;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.fragments.ClassifyFragment;
import com.bramevia.microstudy.actions.fragments.HomeFragment;
import com.bramevia.microstudy.actions.fragments.StudyDiligentlyFragment;
import com.bramevia.microstudy.actions.fragments.UserFragment;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.service.BaseRequest;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.views.AneTextView;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import okhttp3.Request;

public class MicroStudyActivity extends AppCompatActivity implements View.OnClickListener {

    private Fragment mContentFragment;
    private SharedPreferences mPreferences;
    private LinearLayout mViewsNavigationGroup;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 before any press.
     */
    private long exitTime = 0;

    private RequestNet mRequestNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microstudy_layout);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is true while this activity exists and is set back to false in onDestroy.
        mPreferences.edit().putBoolean("com.bramevia.key.KEY_ACTION_APP_STATE", true).apply();

        //添加统计服务
        StatService.registerActivityLifecycleCallbacks(getApplication());
        // Statistics are sent every 10 minutes, with crashes captured automatically.
        StatConfig.setDebugEnable(false);
        StatConfig.setAutoExceptionCaught(true);
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
        StatConfig.setSendPeriodMinutes(10);

        // setupViews must run before any navigation click can reach onClick.
        setupViews();
        //[初始化] 极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);


        mRequestNet = new RequestNet(this);


        // On a fresh start this creates the home fragment. After recreation the fragment manager
        // has already restored the fragments, so the lookup by tag finds them.
        onSwitchContentFrom(HomeFragment.class.getName(), savedInstanceState);
    }

    private void setupViews() {
        mViewsNavigationGroup = (LinearLayout) findViewById(R.id.base_views_navigations);
        int count = mViewsNavigationGroup.getChildCount();
        // Every child of the navigation row shares this activity as its click listener, and
        // onClick tells them apart by view id.
        for (int i = 0; i < count; i++) {
            mViewsNavigationGroup.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JPushInterface.isPushStopped(BaseApplication.getInstance())) {
            //[极光推送建立]
            JPushInterface.resumePush(BaseApplication.getInstance());
        }
        String registrationID = JPushInterface.getRegistrationID(this);
        // The registration id is sent on every resume, and both the success and the failure
        // results are ignored.
        mRequestNet.buildingJGPush(registrationID, new ICallBackListener<ResponseInfoEntity>() {
            @Override
            public void onSuccessed(ResponseInfoEntity response) {
            }

            @Override
            public void onFailed(Request request, Exception e) {
            }
        });
        Utils.checkNewVersion(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPreferences.edit().putBoolean("com.bramevia.key.KEY_ACTION_APP_STATE", false).apply();
        // exitApp runs on a new thread so the request stays off the main thread while the activity
        // is torn down.
        new Thread(networkTask).start();
    }

    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            mRequestNet.exitApp();
        }
    };

    @Override
    public void onClick(View v) {
        // The highlight is updated before the fragment switch, for every navigation id.
        int id = v.getId();
        onSwitchNavigationBackground(id);
        // The mapping goes by view id, not by the fragment names: classify opens
        // StudyDiligentlyFragment, jiaohu opens ClassifyFragment and report opens UserFragment.
        switch (id) {
            case R.id.base_navigation_classify:
                onSwitchContentFrom(StudyDiligentlyFragment.class.getName(), null);
                break;
            case R.id.base_navigation_home:
                onSwitchContentFrom(HomeFragment.class.getName(), null);
                break;
            case R.id.base_navigation_jiaohu:
                onSwitchContentFrom(ClassifyFragment.class.getName(), null);
                break;
            case R.id.base_navigation_report:
                onSwitchContentFrom(UserFragment.class.getName(), null);
                break;
        }
    }

    private void onSwitchContentFrom(String fragmentName, Bundle savedInstance) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are tagged with their class name, so each class is added at most once and is
        // reused on later switches.
        Fragment mFragment = fragmentManager.findFragmentByTag(fragmentName);
        if (mFragment == null) {
            mFragment = Fragment.instantiate(getApplicationContext(), fragmentName, savedInstance);
        }

        // Tapping the entry that is already shown does nothing.
        if (mContentFragment != mFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // On the first switch there is nothing to hide yet, unless the activity was recreated:
            // its fragments come back already added, so this one is shown and the others hidden.
            if (mContentFragment == null) {
                for (Fragment fragment : fragmentManager.getFragments()) {
                    if (fragment != mFragment) transaction.hide(fragment);
                }
                if (mFragment.isAdded()) transaction.show(mFragment);
                else transaction.add(R.id.base_views_container, mFragment, fragmentName);
            } else if (!mFragment.isAdded()) {
                // A fragment added for the first time gets its own lifecycle from the add, and
                // only the outgoing fragment is paused by hand.
                transaction.hide(mContentFragment)
                        .add(R.id.base_views_container, mFragment, fragmentName);
                mContentFragment.onPause();
            } else {
                // hide and show do not move fragments through their lifecycle, so the outgoing
                // fragment is paused and the incoming one is attached and resumed by direct calls.
                transaction.hide(mContentFragment).show(mFragment);
                mContentFragment.onPause();
                mFragment.onAttach(this);
                mFragment.onResume();
            }
            // commitAllowingStateLoss does not throw when a switch happens after the state has
            // been saved; in that case the change may not be restored.
            transaction.commitAllowingStateLoss();
            // Recording the shown fragment lets the next switch hide it and lets repeated taps on
            // it be ignored.
            mContentFragment = mFragment;
        }
    }

    private void onSwitchNavigationBackground(int id) {
        Resources resources = getResources();
        int count = mViewsNavigationGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each navigation child must be a ViewGroup that contains an AneTextView with the id
            // textview, or this cast or the text-colour call fails.
            ViewGroup group = (ViewGroup) mViewsNavigationGroup.getChildAt(i);
            AneTextView textView = (AneTextView) group.findViewById(R.id.textview);
            if (group.getId() == id) {
                textView.setTextColor(resources.getColor(R.color.navigation_highlighted_bg));
                setCompoundDrawablesWithIntrinsicBoundsRes(group, textView, true);
            } else {
                textView.setTextColor(resources.getColor(R.color.navigation_default_bg));
                setCompoundDrawablesWithIntrinsicBoundsRes(group, textView, false);
            }
        }
    }

    private void setCompoundDrawablesWithIntrinsicBoundsRes(ViewGroup group
            , AneTextView textView, boolean isHighlighted) {

        // Each navigation id has a light icon for the selected state and a dark icon otherwise.
        int topDrawable;
        switch (group.getId()) {
            case R.id.base_navigation_classify:
                topDrawable = isHighlighted ? R.drawable.navigation_classify_holo_light
                        : R.drawable.navigation_classify_holo_drak;
                break;
            case R.id.base_navigation_home:
                topDrawable = isHighlighted ? R.drawable.navigation_home_holo_light
                        : R.drawable.navigation_home_holo_drak;
                break;
            case R.id.base_navigation_jiaohu:
                topDrawable = isHighlighted ? R.drawable.navigation_jiaohu_holo_light
                        : R.drawable.navigation_jiaohu_holo_drak;
                break;
            case R.id.base_navigation_report:
                topDrawable = isHighlighted ? R.drawable.navigation_personal_holo_light
                        : R.drawable.navigation_personal_holo_drak;
                break;
            default:
                // An unknown id gets 0, which clears the top icon.
                topDrawable = 0;
                break;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(0, topDrawable, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // A press more than 1500 ms after the last toast shows the toast again and restarts the
        // timer. For example, presses at 10,000 and 11,200 ms are 1,200 ms apart, so the second
        // one exits; presses at 10,000 and 11,600 ms are 1,600 ms apart, so the second one only
        // shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            CommonApp.showToast(this, R.string.screen_exit_message);
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    private final BaseRequest.DefaultResponseResult onResponse
            = new BaseRequest.DefaultResponseResult() {
    };

}
