package com.bramevia.microstudy.actions;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.BannerEntity;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;

import java.lang.reflect.Method;

import okhttp3.Request;

/**
 * Shows one banner by the id in com.bramevia.key.ID (default 0), either as inline HTML or from a URL,
 * and tells the server when the screen is left.
 */
public class BannerShowActivity extends BaseAppCompatActivity {

    private final String TAG_BANNERSHOW = "tag.fragment.banner.SHOW";

    // The current active id
    private int mId;
    private WebView mWebView;
    private RequestNet mRequestNet;

    // Dismisses the progress dialog when it is cancelled
    private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_banner_show_layout);
        mRequestNet = new RequestNet(this);

        mId = getIntent().getIntExtra("com.bramevia.key.ID", 0);
        // The callback uses mWebView, which is looked up in setupViews.
        onLoaderContent();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        // Initializes the control
        mWebView = (WebView) findViewById(R.id.banner_show_htmlcontent);

        enterTextSelection();

        // Transparent first so the drawable set next shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundResource(R.drawable.boss_unipay_list_header_unpressed);
        // Click copy and paste selected content
        mWebView.setOnCreateContextMenuListener(this);

        // Set the configuration information
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog goes with the window, even while the banner request is still running.
        dismissProgressDialog();
        // Reports leaving the banner on every destroy; both success and failure are ignored.
        exitBanner(mId);
    }

    private void exitBanner(int id) {
        mRequestNet.exitBannerShow(id, new ICallBackListener<ResponseInfoEntity>() {
            @Override
            public void onSuccessed(ResponseInfoEntity data) {

            }

            @Override
            public void onFailed(Request request, Exception e) {

            }
        });
    }

    // Get the context information
    private void onLoaderContent() {
        // Cancelling only dismisses the dialog; the request keeps running and its callback still
        // fills the page, unless the screen has been destroyed by then.
        setOnCancelListener(listener);
        showProgressDialog();
        mRequestNet.getBannerShow(mId, new ICallBackListener<BannerEntity>() {
            @Override
            public void onSuccessed(BannerEntity data) {
                if (getSupportFragmentManager().isDestroyed()) return;
                dismissProgressDialog();
                getSupportActionBar().setTitle(data.title);
                // Non-empty contents take precedence; otherwise the banner url is loaded.
                if (data.contents != null && !TextUtils.isEmpty(data.contents)) {
                    mWebView.loadData(data.contents, "text/html; charset=UTF-8", null);
                } else {
                    mWebView.loadUrl(data.url);
                    // The client is set only for URL loads.
                    mWebView.setWebViewClient(new EvWebViewClient(data.url));
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                dismissProgressDialog();
                CommonApp.showToast(getApplicationContext(), e.getMessage());
            }
        });
    }

    // Tries to enable text selection on API levels below 10
    private void enterTextSelection() {
        // Only API levels below 10 go past this line.
        if (Build.VERSION.SDK_INT >= 10) return;

        try {
            Method selectText = WebView.class.getMethod("selectText");
            selectText.invoke(this);
        } catch (Exception ex) {
            try {
                Method emulateShiftHeld = WebView.class.getMethod("emulateShiftHeld");
                emulateShiftHeld.invoke(this);
            } catch (Exception exx) {
                KeyEvent shiftPressEvent = new KeyEvent(0L,0L, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                shiftPressEvent.describeContents();
            }
        }
    }

    private class EvWebViewClient extends WebViewClient {
        private final String requestUrl;

        private EvWebViewClient(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Consumes every key event and reloads the original url in its place.
            view.loadUrl(this.requestUrl);
            return true;
        }
    }
}
