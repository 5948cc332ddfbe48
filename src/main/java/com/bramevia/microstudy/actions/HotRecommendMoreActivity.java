/*
 * Shows a paged list of recommended items with pull-to-refresh and a load-more footer. onRefresh
 * and onLoadMore both go through onLoadingSplendids with the shared page counter. Its callback
 * clears or extends listSplendids, which the adapter displays, and flashes a banner with the
 * page's item count. Tapping an item opens a study page or a course page, or, for live items, the
 * video player with the item's attached files.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.HotRecommendMoreAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.HotRecommendMoreEntity;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.XFooterListView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HotRecommendMoreActivity extends BaseAppCompatActivity implements PullToRefreshView.OnRefreshListener,
        XFooterListView.OnFooterListViewListener, AdapterView.OnItemClickListener {
    private PullToRefreshView mRefreshView;
    private XFooterListView mFooterListView;
    /**
     * Backing list of the adapter, changed in place so the adapter keeps seeing it.
     */
    private ArrayList<HotRecommendMoreEntity.RecommendPageListBean> listSplendids = new ArrayList<>();
    private HotRecommendMoreAdapter adapter;
    /**
     * Most recently requested page, one-based.
     */
    private int page = 1;
    private RequestNet mRequestNet;
    private final String TAG_GET_SPLENDID_REGION = "tag.fragment.get.TAG_GET_SPLENDID_REGION";

    private AneTextView mMessageNewCount;
    private ViewUtil mViewUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_splendid_region_layout);
        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        // The first request is sent before the adapter exists. The adapter is then attached to the
        // same list that the callback fills.
        onRefresh();

        adapter = new HotRecommendMoreAdapter(this, listSplendids);
        mFooterListView.setAdapter(adapter);
    }

    @Override
    protected void setupViews() {
        mFooterListView = (XFooterListView) findViewById(R.id.splendid_list);
        // The footer starts as FOOTER_HIDE, and the loading callback later switches it to
        // FOOTER_SHOW or FOOTER_RETAIN.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnFooterListViewListener(this);
        mFooterListView.setOnItemClickListener(this);

        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mRefreshView.setOnRefreshListener(this);
        mMessageNewCount = (AneTextView) findViewById(R.id.message_newcount);
    }


    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request is sent and goes back if it fails;
        // onRefresh resets it to 1.
        page++;
        onLoadingSplendids(page);
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, even after several load-more calls.
        if (page != 1) page = 1;
        onLoadingSplendids(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A recommend type of "0" marks study items and "1" marks courses. Any other value does
        // nothing on tap.
        final HotRecommendMoreEntity.RecommendPageListBean bean = listSplendids.get(position);
        if ("0".equals(bean.getRecommendType())) {
            if ("活动直播".equals(bean.getTypeName())) {
                // For this type name the read is reported first, and the player opens only when
                // that call succeeds; a failure is shown.
                mRequestNet.getLiveBroadcastread(String.valueOf(bean.getId()), new ICallBackListener<ResponseInfoEntity>() {
                    @Override
                    public void onSuccessed(ResponseInfoEntity responseInfoEntity) {
                       goToLivePage(bean);
                    }
                    @Override
                    public void onFailed(Request request, Exception e) {
                        CommonApp.showToast(HotRecommendMoreActivity.this, e.getMessage());
                    }
                });
            }else {
                // Study items that are not live open StudyShowActivity, with the id passed as a
                // string.
                Intent intent = new Intent(this, StudyShowActivity.class);
                intent.putExtra("courseId", String.valueOf(bean.getId()));
                startActivity(intent);
            }
        } else if ("1".equals(bean.getRecommendType())) {
            Intent intent = new Intent();
            intent.setClass(this, CourseShowActivity.class);
            // Courses open CourseShowActivity, with the id passed as an int.
            intent.putExtra("com.bramevia.key.ID", bean.getId());
            startActivity(intent);
        }
    }

    /**
     * Turns each attached file into a lesson for LearnVideoActivity. The file path, file id and
     * file name become the lesson's path, course id and title. Every lesson is marked mp4 with
     * learn status 1 and uses the item's cover image. An item with no attachments starts the
     * player with an empty list.
     */
    private void goToLivePage(HotRecommendMoreEntity.RecommendPageListBean bean) {
        Intent intent = new Intent();
        List<HotRecommendMoreEntity.FileAttachedListBean> fileAttachedList = bean.getFileAttachedList();
        String viewImg = bean.getViewImg();
        intent.setClass(HotRecommendMoreActivity.this, LearnVideoActivity.class);
        List<CourseDetailEntity.DataBean.CourseLessonsBean> list = new ArrayList<>();
        for (int index = 0; index < fileAttachedList.size(); index++) {
            HotRecommendMoreEntity.FileAttachedListBean fileAttachedListBean = fileAttachedList.get(index);
            CourseDetailEntity.DataBean.CourseLessonsBean lesson = new CourseDetailEntity.DataBean.CourseLessonsBean();
            lesson.setPath(fileAttachedListBean.getPath());
            lesson.setCourse_id(fileAttachedListBean.getFileId());
            lesson.setId(fileAttachedListBean.getId());
            lesson.setTitle(fileAttachedListBean.getFileName());
            lesson.setLearnStatus(1);
            lesson.setContents("");
            lesson.setCreated_at(String.valueOf(fileAttachedListBean.getCreateTime()));
            lesson.setView_type("mp4");
            lesson.setView_img(viewImg);
            list.add(lesson);
        }
        intent.putParcelableArrayListExtra("com.bramevia.key.DATA", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("com.bramevia.key.PAGE", 0);
        intent.putExtra("com.bramevia.key.TITLE", bean.getTitle());
        intent.putExtra("com.bramevia.key.COURSE_ID", bean.getId());
        intent.putExtra("com.bramevia.key.IS_COLLECT", 0);
        intent.putExtra("com.bramevia.key.IS_TEST", 0);
        intent.putExtra("com.bramevia.key.FINISH_EXAM", 1);
        intent.putExtra("new_exam_time", 1);
        intent.putExtra("com.bramevia.key.ID", bean.getId());
        startActivity(intent);
    }

    private void onLoadingSplendids(final int currentPage) {
        mRequestNet.getHotRecommendMore(currentPage, new ICallBackListener<HotRecommendMoreEntity>() {
            @Override
            public void onSuccessed(HotRecommendMoreEntity splendidRegion) {
                mRefreshView.setRefreshing(false);
                // Counts only this page's items. The banner shows the count even when it is zero.
                int newSize = splendidRegion.getRecommendPageList().size();
                mMessageNewCount.setText(getString(R.string.message_newcount, newSize));
                mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);
                if (splendidRegion.getRecommendPageList().isEmpty()) {
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);
                    return;
                }
                // Page 1 (a refresh) replaces the list, and later pages append to it. An empty
                // response returns before this, leaving the list as it was with FOOTER_RETAIN.
                if (currentPage == 1) listSplendids.clear();
                listSplendids.addAll(splendidRegion.getRecommendPageList());
                // A page of 10 or more items sets FOOTER_SHOW so more can be loaded. A shorter
                // page leaves the mode as it was.
                if (newSize >= CommonApp.PAGECOUNT) mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                mRefreshView.setRefreshing(false);
                // Rolls the counter back only if this is still the latest request after page 1.
                // Example: page 3 fails while page is 3, so page becomes 2 and the next load more
                // asks for 3 again.
                if (currentPage > 1 && currentPage == page) page--;
            }

        });
    }

}
