/*
 * A WebView that lays a thin horizontal progress bar over its top edge, shows it while a page
 * loads and hides it once loading reaches 100. The bar is a child view placed with AbsoluteLayout
 * params, and onScrollChanged moves it on every scroll so it stays in view.
 * setWebViewClient(String) keeps links to the given host inside the view and hands every other
 * link to an ACTION_VIEW intent. The constructor installs the WebChromeClient that drives the bar,
 * so replacing that client stops the bar from updating.
 */
package com.bramevia.microstudy.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带水平加载进度条的WebView
 */
public class ProgressWebView extends WebView {
    //进度条高度(dp)
    private static final int PROGRESS_HEIGHT_DP = 3;

    private ProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Converts 3 dp to pixels for the current density: at xhdpi (2 px per dp) this gives 6.0,
        // and the cast truncates it to 6.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PROGRESS_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        // Width fills the view and the bar starts at x=0, y=0. onScrollChanged casts back to this
        // params type, so the bar must keep AbsoluteLayout params.
        mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(mProgressBar);

        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100 shows the bar again, so it reappears at the start of each new
                // load.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(GONE);
                } else {
                    mProgressBar.setVisibility(VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children of a WebView move with the page; this keeps the bar at the top edge.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        // l and t are the scroll offsets. After scrolling 500 px down, y becomes 500, which is the
        // visible top of the content.
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 站内链接（与url同一主机）在本控件内打开，其他链接交给系统（浏览器、电话等）打开
     *
     * @param url 站点地址
     */
    public void setWebViewClient(String url) {
        // The host is read once, when the client is set. A url with no host gives null, and then
        // no link counts as same-site.
        final String host = Uri.parse(url).getHost();
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Uri uri = Uri.parse(link);
                // Links with no host, such as tel: links, give null here; equalsIgnoreCase returns
                // false for null, so they go to an intent. Subdomains count as other hosts.
                if (host != null && host.equalsIgnoreCase(uri.getHost())) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // Nothing outside can open it, so it stays in this view.
                    return false;
                }
            }
        });
    }

    /**
     * 清除网页缓存与Cookie
     */
    public void clearCacheCookie() {
        clearCache(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        // removeAllCookies runs asynchronously with no callback; flush writes the cookie store to
        // disk.
        cookieManager.flush();
    }
}
