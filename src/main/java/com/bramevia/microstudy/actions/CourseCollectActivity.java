/*
 * Lists the items the user has collected. Paging works as in the browsing history: page holds the
 * last page requested, onRefresh resets it to 1, onLoadMore increments it, and the callback
 * replaces or appends to listCources, which the adapter shares. A failed later page rolls page
 * back. A tap is dispatched on collectType. Type "0" items open StudyShowActivity, except those
 * with the live type name; those first call the server and then open LearnVideoActivity with a
 * lesson list built from their attachments. Type "1" items open CourseShowActivity, and any other
 * type does nothing.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.CollectCourseAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CollectCourseEntity;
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

/**
 *  课程收藏实现
 */
public class CourseCollectActivity extends BaseAppCompatActivity implements PullToRefreshView.OnRefreshListener, XFooterListView.OnFooterListViewListener, AdapterView.OnItemClickListener {

    private PullToRefreshView mRefreshView;

    private AneTextView mMessageNewCount;

    private XFooterListView mFooterListView;

    private RequestNet mRequestNet;

    private CollectCourseAdapter adapter;

    private ArrayList<CollectCourseEntity.CollectListBean> listCources = new ArrayList<>();

    private int page = 1;

    private ViewUtil mViewUtil;

    private final String TAG_GET_COURSE_COLLECT = "tag.fragment.get.TAG_GET_COURSE_COLLECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_course_collect_layout);

        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        adapter = new CollectCourseAdapter(this, listCources);
        // The adapter can be attached here because setupViews already ran inside super.onCreate.
        mFooterListView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        mFooterListView = (XFooterListView) findViewById(R.id.course_collect_list);
        // The footer stays hidden until a page with at least PAGECOUNT items arrives.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnFooterListViewListener(this);
        mFooterListView.setOnItemClickListener(this);

        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mRefreshView.setOnRefreshListener(this);

        mMessageNewCount = (AneTextView) findViewById(R.id.message_newcount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is final so the asynchronous callback below can still use it after this method
        // returns.
        final CollectCourseEntity.CollectListBean entity = listCources.get(position);
        // Both checks call equals on a string literal, so a null collectType matches neither
        // branch and the tap does nothing.
        String collectType = entity.getCollectType();

        //收藏类型（0课件；1课程）

        if("0".equals(collectType)) {  //课件收藏

            //直播先调用服务端接口
            if ("活动直播".equals(entity.getTypeName())) {
                // Live items open the player only after this server call succeeds. On failure the
                // error is shown.
                mRequestNet.getLiveBroadcastread(String.valueOf(entity.getId()), new ICallBackListener<ResponseInfoEntity>() {
                    @Override
                    public void onSuccessed(ResponseInfoEntity info) {
                        //跳转至课件学习
                        goToLivePage(entity);
                    }

                    @Override
                    public void onFailed(Request request, Exception e) {
                        // On failure only the exception message is shown as a toast, and the
                        // player is not opened.
                        CommonApp.showToast(CourseCollectActivity.this, e.getMessage());
                    }
                });
            }else{
                // A non-live coursework item opens the study page directly, with no server call
                // first.
                Intent intent_courseDetail = new Intent();
                intent_courseDetail.setClass(this, StudyShowActivity.class);
                // StudyShowActivity takes the id as a String under "courseId". CourseShowActivity
                // below takes the raw id under "com.bramevia.key.ID".
                intent_courseDetail.putExtra("courseId",String.valueOf(entity.getId()));
                startActivity(intent_courseDetail);
            }

        }else if("1".equals(collectType)){ //课程收藏

            // A collected course opens the course detail page with its id as an int extra.
            Intent intent = new Intent(this, CourseShowActivity.class);
            intent.putExtra("com.bramevia.key.ID", entity.getId());
            startActivity(intent);

        }
    }

    /**
     * 直播课件收藏
     *
     */
    private void goToLivePage(CollectCourseEntity.CollectListBean entity) {
        // Converts the item's attachments into CourseLessonsBean entries so LearnVideoActivity
        // gets a lesson list in the same form it gets for courses. An empty attachment list gives
        // an empty lesson list.
        Intent intent_liveDetail = new Intent();

        List<HotRecommendMoreEntity.FileAttachedListBean> fileAttachedList = entity.getFileAttachedList();
        String view_img=entity.getViewImg();
        //直播间跳转
        intent_liveDetail.setClass(this, LearnVideoActivity.class);
        List<CourseDetailEntity.DataBean.CourseLessonsBean> data = new ArrayList<>();
        // Each attachment becomes one lesson. fileId goes to course_id, id to id and fileName to
        // title, and the creation time is turned into a string. learnStatus is fixed at 1,
        // contents is empty and the view type is "mp4", and every lesson shares the item's
        // viewImg.
        for (int i = 0; i < fileAttachedList.size(); i++) {
            //插入数据
            HotRecommendMoreEntity.FileAttachedListBean hotRecommendMoreDataBean = fileAttachedList.get(i);
            CourseDetailEntity.DataBean.CourseLessonsBean courseDetailsDataBean = new CourseDetailEntity.DataBean.CourseLessonsBean();
            courseDetailsDataBean.setPath(hotRecommendMoreDataBean.getPath());
            courseDetailsDataBean.setCourse_id(hotRecommendMoreDataBean.getFileId());
            courseDetailsDataBean.setId(hotRecommendMoreDataBean.getId());
            courseDetailsDataBean.setTitle(hotRecommendMoreDataBean.getFileName());
            courseDetailsDataBean.setLearnStatus(1);
            courseDetailsDataBean.setContents("");
            courseDetailsDataBean.setCreated_at(String.valueOf(hotRecommendMoreDataBean.getCreateTime()));
            courseDetailsDataBean.setView_type("mp4");
            courseDetailsDataBean.setView_img(view_img);        //课件静态图
            data.add(courseDetailsDataBean);
        }

        //课件集合
        intent_liveDetail.putParcelableArrayListExtra("com.bramevia.key.DATA", (ArrayList) data);
        //从第一课开始学习
        intent_liveDetail.putExtra("com.bramevia.key.PAGE", 0);
        //当前课程包名称
        intent_liveDetail.putExtra("com.bramevia.key.TITLE", entity.getTitle());
        // The item's id is sent both as COURSE_ID and, further down, as ID.
        intent_liveDetail.putExtra("com.bramevia.key.COURSE_ID", entity.getId());
        // Fixed flags for live items: not collected, no test, learning finished, one exam attempt.
        //是否收藏（0否；1是）
        intent_liveDetail.putExtra("com.bramevia.key.IS_COLLECT", 0);
        intent_liveDetail.putExtra("com.bramevia.key.IS_TEST", 0);
        //是否完成学习(0否；1是) 这里设为 已完成
        intent_liveDetail.putExtra("com.bramevia.key.FINISH_EXAM",1);
        //考试次数
        intent_liveDetail.putExtra("new_exam_time", 1);
        //课件id
        intent_liveDetail.putExtra("com.bramevia.key.ID", entity.getId());
        this.startActivity(intent_liveDetail);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request is sent; onFailed lowers it again if this page fails.
        page++;
        onLoaderMyCourse(page);
    }

    @Override
    public void onRefresh() {
        if(page != 1) {
            page = 1;
        }
        onLoaderMyCourse(page);
    }

    private void onLoaderMyCourse(final int pageNum) {
        mRequestNet.getCollectCourseList(pageNum, new ICallBackListener<CollectCourseEntity>() {
            @Override
            public void onSuccessed(CollectCourseEntity entity) {
                mRefreshView.setRefreshing(false);
                // The banner count is the size of this page only.
                int lenght = entity.getCollectList().size();
                mMessageNewCount.setText(getString(R.string.message_newcount, lenght));
                mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);

                if(entity.getCollectList().isEmpty()) {
                    if(pageNum == 1) listCources.clear();
                    adapter.notifyDataSetChanged();
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);
                    return;
                }

                // pageNum is the page that was asked for. An empty page returns earlier with footer
                // FOOTER_RETAIN, keeping the old list unless it was the first, and FOOTER_SHOW needs at
                // least 10 items.
                if(pageNum == 1) {
                    listCources.clear();
                }

                listCources.addAll(entity.getCollectList());
                if(lenght >= CommonApp.PAGECOUNT) {
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                mRefreshView.setRefreshing(false);
                // The increment is undone only while this is still the latest page requested. If
                // page 2 fails while page is 2, page goes back to 1; a refresh in the meantime
                // leaves page at 1.
                if(pageNum > 1 && pageNum == page) page--;
            }
        });
    }
}
