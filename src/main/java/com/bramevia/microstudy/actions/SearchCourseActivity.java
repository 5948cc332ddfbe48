/*
 * Searches courses by the typed keyword and lists the results with pull-to-refresh and
 * footer-driven paging. The keyboard's search action hides the keyboard and, if text is present,
 * starts again at page 1; onLoadMore requests the next page. The page field holds the last
 * requested page. Each response uses the page it asked for to decide whether to replace or extend
 * listCources, which the adapter reads directly. Tapping a result opens that course by its id.
 */
package com.bramevia.microstudy.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.SearchCourseAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.SearchCourseEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.XFooterListView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

import okhttp3.Request;

public class SearchCourseActivity extends BaseAppCompatActivity implements PullToRefreshView.OnRefreshListener, XFooterListView.OnFooterListViewListener {

    private EditText mSearchText;
    private PullToRefreshView mRefreshView;
    private XFooterListView mFooterListView;
    private AneTextView mMessageNewCount;
    private RequestNet mRequestNet;
    private ViewUtil mViewUtil;
    private SearchCourseAdapter adapter;
    private ArrayList<SearchCourseEntity.DataBean.ResultsBean> listCources = new ArrayList<>();
    /**
     * Pages are 1-based, and a response for page 1 replaces the list instead of extending it.
     */
    private int page = 1;
    private final String TAG_SEARCH_COURSE = "tag.fragment.get.TAG_SEARCH_COURSE";

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_search_layout);
        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        this.adapter = new SearchCourseAdapter(this, this.listCources);
        // mFooterListView is dereferenced here, so setupViews must already have run during the
        // base onCreate.
        this.mFooterListView.setAdapter(adapter);

    }

    @Override
    protected void setupViews() {
        mSearchText = (EditText) findViewById(R.id.toolbar_search_input);
        mSearchText.setOnEditorActionListener(mSearchActionListener);

        findViewById(R.id.toolbar_search_cancel).setOnClickListener(mCancelClickListener);


        this.mFooterListView = (XFooterListView) this.findViewById(R.id.search_course_list);
        // The footer starts hidden, so loading more is not offered until a response turns it on.
        this.mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        this.mFooterListView.setOnFooterListViewListener(this);
        this.mFooterListView.setOnItemClickListener(mItemClickListener);

        mRefreshView = (PullToRefreshView) this.findViewById(R.id.pull_to_refresh);
        this.mRefreshView.setOnRefreshListener(this);
        this.mMessageNewCount = (AneTextView) this.findViewById(R.id.message_newcount);
    }

    private TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 当按了搜索之后关闭输入法键盘
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏输入法
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                onSearch();
            }
            // Returning false leaves the action unconsumed, so the editor's default handling also
            // runs.
            return false;
        }
    } ;

    private void onSearch(){
        // An empty box starts no search. Pull-to-refresh calls onRefresh directly, however, and
        // can search with empty text.
        if (!TextUtils.isEmpty(mSearchText.getText())) {
            this.onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Every refresh ends at page 1; the check only skips rewriting the same value.
        if (page != 1) {
            page = 1;
        }
        this.onSearchCourses(page);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and rolled back if the request fails.
        this.page++;
        onSearchCourses(page);
    }

    private void onSearchCourses(final int page) {
        // The box text is read at the moment of the request, so loading more after editing the box
        // fetches the next page for the new text.
        this.mRequestNet.searchCourses(mSearchText.getText().toString(),page, new ICallBackListener<SearchCourseEntity>() {
            @Override
            public void onSuccessed(SearchCourseEntity entity) {
                mRefreshView.setRefreshing(false);
                int count = entity.getData().getResults().size();
                // The banner shows this page's item count, not the list total, so an empty page
                // shows 0.
                mMessageNewCount.setText(getString(R.string.message_newcount, count));
                mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);
                // An empty first page clears the list; an empty later page keeps it. Both set load
                // FOOTER_RETAIN.
                if (entity.getData().getResults().isEmpty()) {
                    if (page == 1) listCources.clear();
                    adapter.notifyDataSetChanged();
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);
                    return;
                }
                // Page 1 replaces the list and later pages append, so page 2's items follow page
                // 1's.
                if (page == 1) listCources.clear();
                listCources.addAll(entity.getData().getResults());
                // A page with at least 10 items sets FOOTER_SHOW. A shorter page leaves the load mode
                // as it was.
                if (count >= CommonApp.PAGECOUNT) {
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                mRefreshView.setRefreshing(false);
                // The rollback happens only if no newer request has changed the field. For
                // example, a failed page 3 with the field at 3 sets it to 2, but if a refresh has
                // reset the field to 1 it stays 1. Page 1 is never decremented.
                if (page > 1 && page == SearchCourseActivity.this.page) SearchCourseActivity.this.page--;
            }
        });
    }

    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes listCources, and the item's id goes to
            // CourseShowActivity under the key com.bramevia.key.ID.
            SearchCourseEntity.DataBean.ResultsBean item = listCources.get(position);
            Intent intent = new Intent(SearchCourseActivity.this, CourseShowActivity.class);
            Log.i("AAAA", "TextReaderLearn=======>>课程包列表=" + item.getId());
            intent.putExtra("com.bramevia.key.ID", item.getId());
            startActivity(intent);
        }
    };
}
