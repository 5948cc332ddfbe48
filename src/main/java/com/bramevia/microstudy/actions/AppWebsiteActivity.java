/*
 * Loads the app website address from string resources into a ProgressWebView, and on destroy
 * clears its cache and cookies, stops loading and destroys it.
 */
package com.bramevia.microstudy.actions;

import android.os.Bundle;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.views.ProgressWebView;

public class AppWebsiteActivity extends BaseAppCompatActivity {

    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_app_website_layout);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        mWebView = (ProgressWebView) findViewById(R.id.webview);

        final String appSite = getResources().getString(R.string.app_website);
        mWebView.loadUrl(appSite);
        mWebView.setWebViewClient(appSite);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and stopping both act on the live web view, so destroy has to come last.
        mWebView.clearCacheCookie();
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
