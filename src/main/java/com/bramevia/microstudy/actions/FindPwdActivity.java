package com.bramevia.microstudy.actions;

import android.os.Bundle;

import com.bramevia.microstudy.R;

/**
 * Opened from the login screen's "forgot password" link. No server call resets a password, so the
 * screen only tells the user to ask the administrator of their organisation for a new one.
 */
public class FindPwdActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_find_pwd_layout);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        getSupportActionBar().setTitle(R.string.find_pwd_title);
    }
}
