/*
 * Shows either a web page or an HTML fragment in a ProgressWebView, titled by the TITLE extra of
 * the launching intent. setupViews reads the PAGE extra and loads that URL when it is present.
 * When it is absent, jsoup wraps the DATA extra into a full HTML document and its markup is loaded
 * directly. onDestroy clears cache and cookies, stops loading and destroys the view.
 */
package com.bramevia.microstudy.actions;

import android.os.Bundle;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.views.ProgressWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WebBrowserActivity extends BaseAppCompatActivity {
    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_app_website_layout);

        String title = getIntent().getStringExtra("com.bramevia.key.TITLE");
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void setupViews() {
        mWebView = (ProgressWebView) findViewById(R.id.webview);

        String page = getIntent().getStringExtra("com.bramevia.key.PAGE");
        if (page == null) {
            String data = getIntent().getStringExtra("com.bramevia.key.DATA");
            //没有网址时，用jsoup把传入的html片段整理成完整页面再显示
            Document doc = Jsoup.parseBodyFragment(data);
            mWebView.loadData(doc.html().trim(), "text/html; charset=UTF-8", null);
        } else {
            mWebView.loadUrl(page);
            mWebView.setWebViewClient(page);
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache and cookies are cleared and loading is stopped before destroy(), because a WebView
        // must not be used after destroy().
        mWebView.clearCacheCookie();
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
