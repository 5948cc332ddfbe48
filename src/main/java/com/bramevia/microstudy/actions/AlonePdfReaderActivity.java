/*
 * onCreate asks AlonePdfReaderActivityPermissionsDispatcher to check the storage permission, and
 * on a grant it calls doFilePickerPermission, which opens a copy that already exists or downloads
 * the file first. Download progress fills the bar, a failure shows a message that can be tapped to
 * rerun the permission check, and a finished file is loaded into the PDFView. After a load, and
 * after each tap that shows the action bar, a shared handler hides the bar three seconds later; a
 * tap while the bar is showing hides it at once.
 */
package com.bramevia.microstudy.actions;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPDFClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

import permissions.dispatcher.PermissionRequest;

/**
 * Shows a PDF from the URL in extra com.bramevia.key.DATA, titled by com.bramevia.key.TITLE; the
 * download starts only once storage permission is granted.
 */
public class AlonePdfReaderActivity extends BaseAppCompatActivity
        implements View.OnClickListener{

    private PDFView mPDFView;

    private ViewUtil mViewUtil;
    private ActionBar mActionbar;
    private NumberProgressBar mProgressBar;

    /**
     * Shown by the download error callback and hidden again by openPdf; tapping it restarts from
     * the permission check.
     */
    private AneTextView mOpenFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_alone_pdf_reader_layout);

        mViewUtil = new ViewUtil(this);

        mActionbar = getSupportActionBar();
        if (mActionbar != null) {
            String title = getIntent().getStringExtra("com.bramevia.key.TITLE");
            mActionbar.setTitle(title);
            mActionbar.setShowHideAnimationEnabled(true); // ActionBar hide or show animation
        }

        // If the permission is already held, the download or open begins right here, inside
        // onCreate.
        AlonePdfReaderActivityPermissionsDispatcher.doFilePickerPermissionWithCheck(this);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        mPDFView = (PDFView) findViewById(R.id.pdfview);
        mProgressBar = (NumberProgressBar) findViewById(R.id.progress);
        // inProgress multiplies the reported progress by 100 and truncates it, so a progress of
        // 0.425 shows as 42 on this 0 to 100 scale.
        mProgressBar.setMax(100);

        mOpenFail = (AneTextView) findViewById(R.id.open_fail_message);
        mOpenFail.setOnClickListener(this);
    }

    private void downloadFile(String userUrl) {
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // cache folder is used in that case.
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalFilesDir == null) {
            externalFilesDir = getCacheDir();
        }

        final String fileDir = externalFilesDir.getAbsolutePath();
        // The name is derived from the URL via Utils.encodeByMD5, so the same URL maps to the same
        // file and an existing one is opened without fetching. A download is written under a
        // temporary name and takes this one only once it is whole.
        final String fileName = String.format("%s.pdf", Utils.encodeByMD5(userUrl));
        final File file = new File(externalFilesDir, fileName);
        if (file.exists()) {
            openPdf(file);
        } else {
            // Each of the connect, write and read timeouts is 120000 ms, which is two minutes.
            OkHttpUtils
                    .get()
                    .url(userUrl)
                    .build()
                    .connTimeOut(120000L)
                    .writeTimeOut(120000L)
                    .readTimeOut(120000L)
                    .execute(new FileCallBack(fileDir, fileName + ".tmp") {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            mProgressBar.setProgress((int) (progress * 100));
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mViewUtil.showAnimView(mOpenFail);
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            response.renameTo(file);
                            openPdf(file);
                        }
                    });
        }
    }
    
    /**
     * Reached from both the existing-file path and a finished download, so it hides the failure
     * message and the progress bar in both cases; the listeners attached here start the action bar
     * timers.
     */
    private void openPdf(File pdfFile) {
        mViewUtil.hideAnimView(mOpenFail, false);
        hideProgressBar();
        mPDFView.fromFile(pdfFile)
                .showMinimap(true)
                .enableSwipe(true)
                .onDraw(onDrawListener)
                .onLoad(onLoadCompleteListener)
                .onClickListener(onClickListener)
                .load();
    }
    
    public void hideProgressBar() {
        mViewUtil.hideAnimView(mProgressBar, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_fail_message) {
            // A retry goes back through the permission check instead of calling downloadFile
            // directly, so a permission revoked in the meantime is asked for again.
            AlonePdfReaderActivityPermissionsDispatcher.doFilePickerPermissionWithCheck(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher turns the result into a call to doFilePickerPermission or to
        // OnFilePickerPermissionDenied.
        AlonePdfReaderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // Runs once the storage permission is granted
    void doFilePickerPermission() {
        downloadFile(getIntent().getStringExtra("com.bramevia.key.DATA"));
    }

    /**
     * The dispatcher calls this when the system says a rationale should be shown; proceeding
     * issues the permission request straight away, with no explanation shown first.
     */
    void onFilePickerShowRationale(PermissionRequest request) {
        // Proceed with the permission request
        request.proceed();
    }

    // Called when the storage permission is denied
    void OnFilePickerPermissionDenied() {
        CommonApp.showToast(this, getResources().getString(R.string.chat_filepicker_permission_message));
    }

    // DrawListener
    private OnDrawListener onDrawListener = new OnDrawListener() {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

        }
    };

    // LoadCompleteListener
    private OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            // Starts the first three-second countdown that hides the action bar once the document
            // has loaded.
            handlerClick.postDelayed(runnableClick, 3000);
        }
    };

    // OnClickListener
    private OnPDFClickListener onClickListener = new OnPDFClickListener() {
        @Override
        public void onClick(float xPage, float yPage) {
            if (mActionbar != null) {
                if (mActionbar.isShowing()) {
                    // Removing the pending hide matters: otherwise an earlier timer could hide a
                    // bar that the user has just shown again, before its full three seconds are
                    // up.
                    handlerClick.removeCallbacks(runnableClick);
                    mActionbar.hide();
                } else {
                    mActionbar.show();
                    handlerClick.postDelayed(runnableClick, 3000);
                }
            }
        }
    };
    
    /**
     * A Handler made with no arguments uses the looper of the thread that creates it, which here
     * is the one running the activity's field setup, and runnableClick runs on that same thread.
     */
    private final Handler handlerClick = new Handler();
    private final Runnable runnableClick = new Runnable() {
        @Override
        public void run() {
            if (mActionbar != null) {
                mActionbar.hide();
            }
        }
    };
}
