/*
 * Loads the file's detail once, on creation, and fills a header view that sits above the
 * attachment list. The rows come from listAttached, which the adapter shares: the success callback
 * refills that same list in place and then notifies the adapter, so the list object must never be
 * replaced. A tap reads its row back through the list view, whose positions count the header, and
 * builds an intent keyed by the file's type.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.FileAttachedAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.StudyFileDetailEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Shows one study file, whose id comes as a String under "courseId": its title, its text and its
 * attachments. An attachment opens in the screen that fits its type: PDFs in
 * AlonePdfReaderActivity, videos in AloneVideoActivity, anything else in WebBrowserActivity.
 */
public class StudyShowActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    private RequestNet mRequestNet;
    private ListView mAttachedList;
    private TextView mTitle, mContent, mAttachedLabel;
    private FileAttachedAdapter adapter;
    /**
     * Handed to FileAttachedAdapter in setupViews and only ever cleared and refilled, so the
     * adapter sees each change after notifyDataSetChanged.
     */
    private List<StudyFileDetailEntity.FileDetailBean.FileAttachedListBean> listAttached = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_study_show_layout);
        // Must exist before onLoaderDetail on the next line, which sends its request at once.
        mRequestNet = new RequestNet(this);
        onLoaderDetail(getIntent().getStringExtra("courseId"));
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        getSupportActionBar().setTitle(R.string.study_show_title);

        mAttachedList = (ListView) findViewById(R.id.study_show_attached_list);
        View mHeaderView = View.inflate(this, R.layout.activity_study_show_header, null);
        mTitle = (TextView) mHeaderView.findViewById(R.id.study_show_title);
        mContent = (TextView) mHeaderView.findViewById(R.id.study_show_content);
        mAttachedLabel = (TextView) mHeaderView.findViewById(R.id.study_show_attached_label);
        // Hidden until a response shows at least one attachment.
        mAttachedLabel.setVisibility(View.GONE);
        // The header goes in before the adapter, and shifts every row position by one.
        mAttachedList.addHeaderView(mHeaderView, null, false);

        // Because the adapter shares listAttached, a response updates the rows without building a
        // new adapter.
        adapter = new FileAttachedAdapter(this, listAttached);
        mAttachedList.setAdapter(adapter);
        mAttachedList.setOnItemClickListener(this);
    }

    private void onLoaderDetail(String courseId) {
        // Both callbacks dismiss it, so either outcome closes the dialog.
        showProgressDialog();
        mRequestNet.getStudyFileDetail(courseId, new ICallBackListener<StudyFileDetailEntity>() {
            @Override
            public void onSuccessed(StudyFileDetailEntity entity) {
                dismissProgressDialog();
                // A non-zero code is a refusal: the server's message is shown and the header and
                // list stay empty.
                if (entity.getCode() != 0) {
                    CommonApp.showToast(StudyShowActivity.this, entity.getMsg());
                    return;
                }
                StudyFileDetailEntity.FileDetailBean detail = entity.getFileDetail();
                mTitle.setText(detail.getTitle());
                // The text comes as an HTML fragment.
                mContent.setText(Html.fromHtml(detail.getContent()));
                // Clearing first keeps a repeated load from doubling the rows.
                listAttached.clear();
                // A null attachment list leaves the list empty rather than reaching addAll.
                if (detail.getFileAttachedList() != null) {
                    listAttached.addAll(detail.getFileAttachedList());
                }
                // Two attachments show the label, for example; none keeps it hidden.
                mAttachedLabel.setVisibility(listAttached.isEmpty() ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                dismissProgressDialog();
                // On a failed request the screen stays blank and only the exception's message is
                // shown.
                CommonApp.showToast(StudyShowActivity.this, e.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read through the list view rather than listAttached.get(position), because the header
        // takes position 0: tapping the first attachment gives position 1, which the wrapped
        // adapter maps to index 0 of listAttached.
        StudyFileDetailEntity.FileDetailBean.FileAttachedListBean bean =
                (StudyFileDetailEntity.FileDetailBean.FileAttachedListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("com.bramevia.key.TITLE", bean.getFileName());
        // Matching is exact and case-sensitive, so a type such as "PDF" or "MP4" falls through to
        // the browser.
        switch (bean.getFileType()) {
            case "pdf":
                intent.setClass(this, AlonePdfReaderActivity.class);
                // The PDF and video screens take the URL under DATA, while the browser takes it
                // under PAGE.
                intent.putExtra("com.bramevia.key.DATA", bean.getFileUrl());
                break;
            case "mp4":
                intent.setClass(this, AloneVideoActivity.class);
                intent.putExtra("com.bramevia.key.DATA", bean.getFileUrl());
                break;
            default:
                // WebBrowserActivity takes a URL under PAGE.
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("com.bramevia.key.PAGE", bean.getFileUrl());
                break;
        }
        startActivity(intent);
    }
}
