package com.bramevia.microstudy.actions.fragments;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPDFClickListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

import permissions.dispatcher.PermissionRequest;

/**
 * Shows one lesson as a PDF. The file is downloaded into the app's download directory, or the
 * cache directory if that is missing, and reused on later opens. A tap toggles the action bar,
 * which hides itself 3 seconds after loading.
 */
public class TextReaderStudyFragment extends BaseFragment
        implements View.OnClickListener {

    private PDFView mPDFView;
    private NumberProgressBar mProgressBar;
    private AneTextView mOpenFail;

    private ViewUtil mViewUtil;
    private OnPageChangeListener onPageChangeListener;
    private ActionBar mActionbar;

    public static TextReaderStudyFragment newInstance(Bundle bundle) {
        TextReaderStudyFragment fragment = new TextReaderStudyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_reader_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewUtil = new ViewUtil(mContext);
        // The host context must be an AppCompatActivity, or this cast throws.
        mActionbar = ((AppCompatActivity) mContext).getSupportActionBar();
        if (mActionbar != null) {
            mActionbar.setShowHideAnimationEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments may lack the lesson. A null lesson gives an empty title, and later an empty
        // download path.
        CourseDetailEntity.DataBean.CourseLessonsBean lesson = getArguments().getParcelable("com.bramevia.key.DATA");
        if (mActionbar != null) {
            mActionbar.setTitle(null != lesson ? lesson.getTitle() : "");
        }
        // The download starts only after the storage permission check. If the permission is
        // already held, the dispatcher calls doFilePickerPermission at once.
        TextReaderStudyFragmentPermissionsDispatcher.doFilePickerPermissionWithCheck(this);
    }

    @Override
    protected void setupViews(View rootView) {
        mPDFView = (PDFView) rootView.findViewById(R.id.pdfview);
        mProgressBar = (NumberProgressBar) rootView.findViewById(R.id.progress);
        mProgressBar.setMax(100);
        mOpenFail = (AneTextView) rootView.findViewById(R.id.open_fail_message);
        mOpenFail.setOnClickListener(this);
    }

    private void downloadFile(String path) {
        // 找到android外部文件存储目录
        File dirPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // 如果外部文件存储目录为空，那么采用内置内存路径
        if (dirPath == null) {
            dirPath = mContext.getCacheDir();
        }
        // 处理文件名
        String dirName = dirPath.getAbsolutePath();
        // The name comes from hashing the path, so the same path always maps to the same file.
        // That lets a second open skip the network.
        String fileName = String.format("%s.pdf", Utils.encodeByMD5(path));
        File mFile = new File(dirPath, fileName);
        // Any file already present under that name is opened as is, without fetching again. A
        // download is written under a temporary name and takes this one only once it is whole.
        if (mFile.exists()) {
            openPdf(mFile);
        } else {
            OkHttpUtils.get()//
                    .url(path)
                    .build()
                    .connTimeOut(120000)
                    .writeTimeOut(120000)
                    .readTimeOut(120000)
                    .execute(new FileCallBack(dirName, fileName + ".tmp") {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // Progress arrives as a fraction and is scaled to the max of 100 set
                            // in setupViews, e.g. 0.42 becomes 42.
                            mProgressBar.setProgress((int) (progress * 100));
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Tapping the failure message re-runs the permission check and the
                            // download (see onClick).
                            mViewUtil.showAnimView(mOpenFail);
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            response.renameTo(mFile);
                            openPdf(mFile);
                        }
                    });
        }
    }

    private void openPdf(File mFile) {
        // The failure message and progress bar are cleared first, so a retry that succeeds leaves
        // no stale error on screen.
        mViewUtil.hideAnimView(mOpenFail, false);
        hideProgressBar();
        mPDFView.fromFile(mFile)
                .showMinimap(true)
                .enableSwipe(true)
                .enableDoubletap(true)
                .swipeVertical(false)
                .onDraw(onDrawListener)
                .onLoad(onLoadCompleteListener)
                .onPageChange(onPageChangeListener)
                .onClickListener(onClickListener)
                .load();
    }

    private OnDrawListener onDrawListener = new OnDrawListener() {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

        }
    };

    private OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            // After the document loads, the action bar is hidden 3 seconds later.
            handlerClick.postDelayed(runnableClick,3000);
        }
    };

    private OnPDFClickListener onClickListener = new OnPDFClickListener() {
        @Override
        public void onClick(float xPos, float yPos) {
            if (mActionbar != null) {
                if (mActionbar.isShowing()) {
                    // Any pending auto-hide is cancelled so it cannot fire after the bar is shown
                    // again.
                    handlerClick.removeCallbacks(runnableClick);
                    mActionbar.hide();
                } else {
                    mActionbar.show();
                    // Each manual show restarts the 3-second auto-hide.
                    handlerClick.postDelayed(runnableClick, 3000);
                }
            }
        }
    };

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }


    public void hideProgressBar() {
        mViewUtil.hideAnimView(mProgressBar, false);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.open_fail_message) {
            TextReaderStudyFragmentPermissionsDispatcher.doFilePickerPermissionWithCheck(this);
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so runnableClick
     * runs there.
     */
    private final Handler handlerClick = new Handler();
    private final Runnable runnableClick = new Runnable() {
        public void run() {
            if (mActionbar != null) {
                mActionbar.hide();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerClick.removeCallbacks(runnableClick);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TextReaderStudyFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dispatcher calls this once storage permission is held. A missing lesson passes an empty
     * path.
     */
    void doFilePickerPermission() {
        CourseDetailEntity.DataBean.CourseLessonsBean lesson = getArguments().getParcelable("com.bramevia.key.DATA");
        downloadFile(null != lesson ? lesson.getPath(): "");
    }

    void onFilePickerShowRationale(PermissionRequest request) {
        // No rationale is shown; the system permission dialog is requested straight away.
        request.proceed();
    }

    void OnFilePickerPermissionDenied() {
        CommonApp.showToast(mContext, getResources().getString(R.string.chat_filepicker_permission_message));
    }
}
