/*
 * Builds the home screen: a pull-to-refresh list whose header holds a looping banner, a two-column
 * grid of up to four featured resources and a list of recommended courses. onActivityCreated
 * attaches the main list's adapter and calls onRefresh. onRefresh requests the home data and
 * passes each non-empty section to its loader. onStart separately fetches messages and stores the
 * unread count in mUnReadSize, which onLoadercourses later displays, so the count shown is
 * whatever that request had set by then (0 if it has not answered yet). Taps on banners, grid
 * items and recommendations are routed by a type field to the matching activity, with the ids,
 * titles or URLs it needs as intent extras.
 */
package com.bramevia.microstudy.actions.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.AlonePdfReaderActivity;
import com.bramevia.microstudy.actions.AloneVideoActivity;
import com.bramevia.microstudy.actions.CoursePackageActivity;
import com.bramevia.microstudy.actions.CourseShowActivity;
import com.bramevia.microstudy.actions.HotRecommendMoreActivity;
import com.bramevia.microstudy.actions.LearnVideoActivity;
import com.bramevia.microstudy.actions.MessageManagerActivity;
import com.bramevia.microstudy.actions.SearchCourseActivity;
import com.bramevia.microstudy.actions.SplendidRegionActivity;
import com.bramevia.microstudy.actions.StudyShowActivity;
import com.bramevia.microstudy.actions.WebBrowserActivity;
import com.bramevia.microstudy.adapter.HomeCourseAdapter;
import com.bramevia.microstudy.adapter.RecommendCourseAdapter;
import com.bramevia.microstudy.adapter.SplendidAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.HomeDataEntity;
import com.bramevia.microstudy.entitys.MessageEntity;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.listener.OnRecyclerItemClickListener;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.JsonUtils;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.MyListView;
import com.bramevia.microstudy.views.NetworkImageHolderView;
import com.bramevia.microstudy.views.XFooterListView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HomeFragment extends BaseFragment implements
        PullToRefreshView.OnRefreshListener, View.OnClickListener, XFooterListView.OnFooterListViewListener, AdapterView.OnItemClickListener {

    private PullToRefreshView mRefreshView;
    private ConvenientBanner<HomeDataEntity.DataBean.BannersBean> mConvenientBanner;
    private MyListView mLvRecommend;
    private HomeCourseAdapter adapter;
    private List<HomeDataEntity.DataBean.ResourceListBean> listCources = new ArrayList<>();
    private AneTextView mMessageNewCount;
    private ImageView mMessageState;

    private RequestNet mRequestNet;
    private ViewUtil mViewUtil;
    /**
     * Written by the message request in onStart and read by onLoadercourses; it is the size of the
     * returned results list.
     */
    private int mUnReadSize;

    private RecyclerView mSplendidContainer;

    private RecommendCourseAdapter mCourseAdapter;
    private XFooterListView mFooterListView;

    /**
     * Holds the list last bound to mLvRecommend, so onItemClick can look up a tapped row by its
     * position; onLoadercourses sets both from the same list.
     */
    private List<HomeDataEntity.DataBean.RecommendCourseBean> mRecommendCourseBeanArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are built from mContext here, so the network and view calls later in the
        // lifecycle can use them.
        mRequestNet = new RequestNet(mContext);
        mViewUtil = new ViewUtil(mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on setupViews having already run, because mFooterListView is assigned there;
        // onRefresh then starts the first load.
        adapter = new HomeCourseAdapter(mContext, listCources);
        mFooterListView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    protected void setupViews(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        //搜索
        ImageView imageView = (ImageView) view.findViewById(R.id.toolbar_message_search);
        imageView.setOnClickListener(this);

        //通知
        FrameLayout messageContainer = (FrameLayout) view.findViewById(R.id.toolbar_message_container);
        messageContainer.setOnClickListener(this);

        mMessageState = (ImageView) view.findViewById(R.id.toolbar_message_state);

        mFooterListView = (XFooterListView) view.findViewById(R.id.home_main_list);
        // The footer stays hidden until onLoadercourses receives at least CommonApp.PAGECOUNT
        // recommendations and switches it to FOOTER_SHOW.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);

        mFooterListView.setOnFooterListViewListener(this);
        // This list and mLvRecommend share onItemClick, which acts only on mLvRecommend's rows: this
        // list's header and footer hold no recommendation.
        mFooterListView.setOnItemClickListener(this);

        View mHeaderView = View.inflate(mContext, R.layout.fragment_home_headerview, null);
        mFooterListView.addHeaderView(mHeaderView);

        mRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mLvRecommend = (MyListView) view.findViewById(R.id.home_recommend_list);

        mLvRecommend.setOnItemClickListener(this);

        mRefreshView.setOnRefreshListener(this);
        mConvenientBanner = (ConvenientBanner) mHeaderView.findViewById(R.id.convenientBanner);
        mConvenientBanner.setCanLoop(true);
        // With looping on, the banner advances by itself every 3000 ms and wraps from the last
        // page back to the first.
        mConvenientBanner.startTurning(3000);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int toolbarHeight = 0;
        // The toolbar height is added only when the host context is an AppCompatActivity;
        // otherwise it stays 0 and the banner is just width × 9 / 16.
        if (mContext instanceof AppCompatActivity) {
            toolbarHeight = toolbar.getHeight();
        }
        // 16:9 banner plus the toolbar height
        int bannerHeight = outMetrics.widthPixels * 9 / 16 + toolbarHeight;
        ViewGroup.LayoutParams lp = mConvenientBanner.getLayoutParams();
        lp.height = bannerHeight;
        mConvenientBanner.setLayoutParams(lp);

        mMessageNewCount = (AneTextView) view.findViewById(R.id.message_newcount);

        AneTextView mMyCourse = (AneTextView) mHeaderView.findViewById(R.id.home_header_mycourse);
        mMyCourse.setOnClickListener(this);

        AneTextView mMore = (AneTextView) mHeaderView.findViewById(R.id.home_header_mycourse_more);

        AneTextView mHotRecommendMore = (AneTextView) mHeaderView.findViewById(R.id.home_header_hotrecommend_more);
        mHotRecommendMore.setOnClickListener(this);
        mMore.setOnClickListener(this);

        mSplendidContainer = (RecyclerView) mHeaderView.findViewById(R.id.home_header_mycourse_container);
        // Two columns; onLoaderSplendids passes at most four items, so the grid shows no more than
        // two rows.
        mSplendidContainer.setLayoutManager(new GridLayoutManager(mContext, 2));

        AneTextView mHotRecommend = (AneTextView) mHeaderView.findViewById(R.id.home_header_hotrecommend);
        mHotRecommend.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the unread dot is rechecked each time the fragment becomes
        // visible again.
        mRequestNet.getMessages(1, new ICallBackListener<MessageEntity>() {
            @Override
            public void onSuccessed(MessageEntity response) {
                mUnReadSize = response.getData().getResults().size();
                // The dot is shown only when at least one message came back; a failed request
                // leaves both the dot and mUnReadSize as they were.
                mMessageState.setVisibility(response.getData().getResults().isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailed(Request request, Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the title and its "more" link open the same screen, for the featured section and
        // for the hot recommendations alike.
        switch (v.getId()) {
            case R.id.home_header_mycourse:
            case R.id.home_header_mycourse_more:
                startActivity(new Intent(mContext, SplendidRegionActivity.class));
                break;
            case R.id.home_header_hotrecommend:
            case R.id.home_header_hotrecommend_more:
                startActivity(new Intent(mContext, HotRecommendMoreActivity.class));
                break;
            case R.id.toolbar_message_container:
                startActivity(new Intent(mContext, MessageManagerActivity.class));
                break;
            case R.id.toolbar_message_search:
                startActivity(new Intent(mContext, SearchCourseActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off in both callbacks, on success and on failure.
        mRefreshView.setRefreshing(true);
        mRequestNet.getV2HomeDatas(new ICallBackListener<HomeDataEntity>() {
            @Override
            public void onSuccessed(HomeDataEntity homeEntity) {
                // The main screen may have closed before the reply came.
                if (!isAdded()) return;
                HomeDataEntity.DataBean dataBean = homeEntity.getData();
                // Each section below is replaced only when its list is non-empty, so a section
                // that comes back empty keeps the content from the previous load.
                mRefreshView.setRefreshing(false);
                if (dataBean.getBanners().size() > 0) {
                    onLoaderBannerList(dataBean.getBanners());
                }
                if (dataBean.getResource_list().size() > 0) {
                    onLoaderSplendids(dataBean.getResource_list());
                }

                if (dataBean.getRecommend_course().size() > 0) {
                    Log.e("0909", "onSuccessed: "+ JsonUtils.serialize(dataBean.getRecommend_course()));
                    onLoadercourses(dataBean.getRecommend_course());
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                // On failure only the exception message is shown as a toast; the sections on
                // screen are left unchanged.
                CommonApp.showToast(mContext, e.getMessage());

                mRefreshView.setRefreshing(false);
            }
        });

    }

    /**
     * 跳转到直播页面
     */
    private void goToLivePage(HomeDataEntity.DataBean.RecommendCourseBean bean) {
        // Converts the course's attached files into lessons for LearnVideoActivity and opens it at
        // page 0.
        Intent intent = new Intent();

        List<HomeDataEntity.DataBean.FileAttachedListBean> fileAttachedList = bean.getFileAttachedList();

        String view_img = bean.getViewImg();

        intent.setClass(mContext, LearnVideoActivity.class);
        List<CourseDetailEntity.DataBean.CourseLessonsBean> lessons = new ArrayList<>();
        // One lesson per attached file, in the same order: two files give two lessons. Each is
        // marked as mp4 with learn status 1, uses the course's cover image, and takes the file id
        // as its course id.
        for (int i = 0; i < fileAttachedList.size(); i++) {
            HomeDataEntity.DataBean.FileAttachedListBean obj = fileAttachedList.get(i);
            CourseDetailEntity.DataBean.CourseLessonsBean lesson = new CourseDetailEntity.DataBean.CourseLessonsBean();
            lesson.setPath(obj.getPath());
            lesson.setCourse_id(obj.getFileId());
            lesson.setId(obj.getId());
            lesson.setTitle(obj.getFileName());
            lesson.setLearnStatus(1);
            lesson.setContents("");
            lesson.setCreated_at(String.valueOf(obj.getCreateTime()));
            lesson.setView_type("mp4");
            lesson.setView_img(view_img);
            lessons.add(lesson);
        }
        // The cast holds because lessons is created as an ArrayList; CourseLessonsBean
        // must be Parcelable for the extra.
        intent.putParcelableArrayListExtra("com.bramevia.key.DATA", (ArrayList<? extends Parcelable>) lessons);
        intent.putExtra("com.bramevia.key.PAGE", 0);
        intent.putExtra("com.bramevia.key.TITLE", bean.getTitle());
        intent.putExtra("com.bramevia.key.COURSE_ID", bean.getId());
        intent.putExtra("com.bramevia.key.IS_COLLECT", 0);
        intent.putExtra("com.bramevia.key.IS_TEST", 0);
        intent.putExtra("com.bramevia.key.FINISH_EXAM", 1);
        intent.putExtra("new_exam_time", 1);
        intent.putExtra("com.bramevia.key.ID", bean.getId());
        mContext.startActivity(intent);
    }

    private void onLoaderBannerList(final List<HomeDataEntity.DataBean.BannersBean> banners) {
        // Each page holder is sized to the banner's width and height as measured at the moment the
        // library creates that holder.
        mConvenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView(mConvenientBanner.getWidth(), mConvenientBanner.getHeight());
            }
        }, banners)
                .setPageIndicator(new int[]{R.drawable.gray, R.drawable.white})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Records the click with the server first; the reply is only logged and a
                        // failure is ignored, so navigation goes ahead either way.
                        final HomeDataEntity.DataBean.BannersBean bean = banners.get(position);
                        mRequestNet.clickBannerItem(bean.getId(), new ICallBackListener<String>() {
                            @Override
                            public void onSuccessed(String obj) {
                                Log.e("Message", "<>>>>>>>>>>>>>>>" + obj);
                            }

                            @Override
                            public void onFailed(Request request, Exception e) {

                            }
                        });
                        Intent intent = new Intent();
                        // View types 1 to 6 each open a different screen; any other value opens
                        // nothing. Type 3 passes the URL under the PAGE key, while type 6 passes
                        // the banner's contents under DATA to the same browser activity.
                        switch (bean.getView_type()) {
                            case 1:
                                intent.setClass(mContext, CourseShowActivity.class);
                                intent.putExtra("com.bramevia.key.ID", bean.getBiz_id());
                                startActivity(intent);
                                break;
                            case 2:
                                intent.setClass(mContext, CoursePackageActivity.class);
                                intent.putExtra("com.bramevia.key.ID", bean.getBiz_id());
                                startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(mContext, WebBrowserActivity.class);
                                //3=>webview
                                intent.putExtra("com.bramevia.key.TITLE", bean.getTitle());
                                intent.putExtra("com.bramevia.key.PAGE", bean.getUrl());
                                startActivity(intent);
                                break;
                            case 4:
                                intent.setClass(mContext, AlonePdfReaderActivity.class);
                                intent.putExtra("com.bramevia.key.TITLE", bean.getTitle());
                                intent.putExtra("com.bramevia.key.DATA", bean.getUrl());
                                startActivity(intent);
                                break;
                            case 5:
                                intent.setClass(mContext, AloneVideoActivity.class);
                                intent.putExtra("com.bramevia.key.TITLE", bean.getTitle());
                                intent.putExtra("com.bramevia.key.DATA", bean.getUrl());
                                startActivity(intent);
                                break;
                            case 6:
                                intent.setClass(mContext, WebBrowserActivity.class);
                                intent.putExtra("com.bramevia.key.TITLE", bean.getTitle());
                                intent.putExtra("com.bramevia.key.DATA", bean.getContents());
                                startActivity(intent);
                                break;
                        }
                    }
                });
    }

    /**
     * Same type-to-screen mapping as the banner, but for types 1 and 2 the id comes from the
     * item's course or project package rather than from the resource itself.
     */
    private OnRecyclerItemClickListener<HomeDataEntity.DataBean.ResourceListBean> mRecyclerItemClick = new OnRecyclerItemClickListener<HomeDataEntity.DataBean.ResourceListBean>() {
        @Override
        public void onItemClick(HomeDataEntity.DataBean.ResourceListBean items, int position) {
            HomeDataEntity.DataBean.ResourceListBean.ResourceBean model = items.getResource();
            Intent intent = new Intent();
            switch (model.getView_type()) {
                case 1:
                    intent.setClass(mContext, CourseShowActivity.class);
                    intent.putExtra("com.bramevia.key.ID", items.getCourse().getId());
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(mContext, CoursePackageActivity.class);
                    intent.putExtra("com.bramevia.key.ID", items.getProject_package().getId());
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(mContext, WebBrowserActivity.class);
                    intent.putExtra("com.bramevia.key.TITLE", model.getTitle());
                    intent.putExtra("com.bramevia.key.PAGE", model.getResource_url());
                    startActivity(intent);
                    break;
                case 4:
                    intent.setClass(mContext, AlonePdfReaderActivity.class);
                    intent.putExtra("com.bramevia.key.TITLE", model.getTitle());
                    intent.putExtra("com.bramevia.key.DATA", model.getResource_url());
                    startActivity(intent);
                    break;
                case 5:
                    intent.setClass(mContext, AloneVideoActivity.class);
                    intent.putExtra("com.bramevia.key.TITLE", model.getTitle());
                    intent.putExtra("com.bramevia.key.DATA", model.getResource_url());
                    startActivity(intent);
                    break;
                case 6:
                    intent.setClass(mContext, WebBrowserActivity.class);
                    intent.putExtra("com.bramevia.key.TITLE", model.getTitle());
                    intent.putExtra("com.bramevia.key.DATA", model.getContents());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Keeps at most the first four items, e.g. six items give indices 0 to 3, and binds them to
     * the two-column grid with the shared click handler.
     */
    public void onLoaderSplendids(List<HomeDataEntity.DataBean.ResourceListBean> items) {
        if (!items.isEmpty()) {
            List<HomeDataEntity.DataBean.ResourceListBean> itemsList = new ArrayList<>();
            if (items.size() > 4) {
                itemsList = items.subList(0, 4);
            } else {
                itemsList.addAll(items);
            }
            SplendidAdapter adapter = new SplendidAdapter(mContext, itemsList);
            adapter.setOnRecyclerItemClickListener(mRecyclerItemClick);
            mSplendidContainer.setAdapter(adapter);
        }
    }

    private void onLoadercourses(List<HomeDataEntity.DataBean.RecommendCourseBean> recommendCourseBeanArrayList) {
        // Shows the unread count from onStart, which is 0 if the message request has not answered
        // yet, and hands the view to mViewUtil with CommonApp.ALERT_MESSAGE_SHOWTIME.
        mMessageNewCount.setText(getString(R.string.message_newcount, mUnReadSize));
        mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);
        if (recommendCourseBeanArrayList.isEmpty()) {
            mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);
            return;
        } else {
            // Stored before binding so that onItemClick indexes the same list the adapter shows.
            this.mRecommendCourseBeanArrayList = recommendCourseBeanArrayList;
        }
        mCourseAdapter = new RecommendCourseAdapter(mContext, recommendCourseBeanArrayList);
        mLvRecommend.setAdapter(mCourseAdapter);
        mCourseAdapter.notifyDataSetChanged();
        // A full page or more, i.e. at least CommonApp.PAGECOUNT items, turns the footer on; a
        // shorter list leaves its state unchanged.
        if (mRecommendCourseBeanArrayList.size() >= CommonApp.PAGECOUNT) {
            mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
        }
        adapter.notifyDataSetChanged();
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only mLvRecommend's positions line up with mRecommendCourseBeanArrayList.
        if (parent != mLvRecommend) return;
        final HomeDataEntity.DataBean.RecommendCourseBean entity = mRecommendCourseBeanArrayList.get(position);
        Log.i("AAAA", "TextReaderLearn=======>>课程包列表=" + entity.getId());
        // Recommend type "0" is either a live activity, identified by an exact match on the type
        // name, or a study item. Type "1" is a course, and any other type does nothing.
        if ("0".equals(entity.getRecommendType())) {
            if ("活动直播".equals(entity.getTypeName())) {
                // The live page opens only after this request succeeds; on failure the error is
                // just logged and nothing opens.
                mRequestNet.getLiveBroadcastread(String.valueOf(entity.getId()), new ICallBackListener<ResponseInfoEntity>() {
                    @Override
                    public void onSuccessed(ResponseInfoEntity info) {
                        goToLivePage(entity);
                    }

                    @Override
                    public void onFailed(Request request, Exception e) {
                        Log.e("0909", "onFailed: " + JsonUtils.serialize(e));
                    }
                });
            } else {
                Intent intent = new Intent(mContext, StudyShowActivity.class);
                // StudyShowActivity gets the id as a String under "courseId", while
                // CourseShowActivity below gets the raw id under the shared ID key.
                intent.putExtra("courseId", String.valueOf(entity.getId()));
                mContext.startActivity(intent);
            }
        } else if ("1".equals(entity.getRecommendType())) {
            Intent intent = new Intent();
            intent.setClass(mContext, CourseShowActivity.class);
            intent.putExtra("com.bramevia.key.ID", entity.getId());
            mContext.startActivity(intent);
        }
    }
}
