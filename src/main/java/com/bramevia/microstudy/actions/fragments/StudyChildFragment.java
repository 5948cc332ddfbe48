package com.bramevia.microstudy.actions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.LearnVideoActivity;
import com.bramevia.microstudy.actions.StudyShowActivity;
import com.bramevia.microstudy.adapter.LiveBroadcastAdapter;
import com.bramevia.microstudy.adapter.NoticeAnnouAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.LiveBroadcastEntity;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.entitys.StudyCategoryEntity;
import com.bramevia.microstudy.entitys.StudyFileDetailEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.views.XFooterListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * One page of ImportantNewsFragment: the files of one study category, ten a page, with more
 * loaded from the list's footer. A live category lists its items with LiveBroadcastAdapter and a
 * tap opens the live page; any other category lists files and a tap opens StudyShowActivity.
 */
public class StudyChildFragment extends BaseFragment implements XFooterListView.OnFooterListViewListener,
        AdapterView.OnItemClickListener {

    private XFooterListView mFooterListView;
    private RequestNet mRequestNet;

    private String mTypeId;
    private boolean isLive;
    private int page = 1;

    private NoticeAnnouAdapter mFileAdapter;
    private LiveBroadcastAdapter mLiveAdapter;
    private List<StudyCategoryEntity.FilePageListBean> listFiles = new ArrayList<>();
    private List<LiveBroadcastEntity.FilePageListBean> listLives = new ArrayList<>();

    /**
     * The bundle holds "level" (the category's node type), "typeName", "typeTreeTypeName" (the
     * parent category's name) and "typeId", all Strings.
     */
    public static Fragment newInstance(Bundle bundle) {
        StudyChildFragment fragment = new StudyChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestNet = new RequestNet(mContext);
        mTypeId = getArguments().getString("typeId");
        String typeName = getArguments().getString("typeName");
        // Live items sit in the child category named "活动直播", the type name HomeFragment also
        // checks; the node type ("level") is the same for every child category.
        isLive = "活动直播".equals(typeName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_child_layout;
    }

    @Override
    protected void setupViews(View view) {
        mFooterListView = (XFooterListView) view.findViewById(R.id.study_child_list);
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnFooterListViewListener(this);
        mFooterListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isLive) {
            mLiveAdapter = new LiveBroadcastAdapter(mContext, listLives);
            mFooterListView.setAdapter(mLiveAdapter);
        } else {
            mFileAdapter = new NoticeAnnouAdapter(mContext, listFiles);
            mFooterListView.setAdapter(mFileAdapter);
        }
        page = 1;
        onLoaderFiles(page);
    }

    @Override
    public void onLoadMore() {
        page++;
        onLoaderFiles(page);
    }

    private void onLoaderFiles(final int requestPage) {
        if (isLive) {
            mRequestNet.getLiveBroadcastList(mTypeId, requestPage, new ICallBackListener<LiveBroadcastEntity>() {
                @Override
                public void onSuccessed(LiveBroadcastEntity entity) {
                    if (entity.getCode() != 0) {
                        onLoaderFailed(requestPage, entity.getMsg());
                        return;
                    }
                    if (requestPage == 1) listLives.clear();
                    listLives.addAll(entity.getFilePageList());
                    onLoaderFinished(requestPage, entity.getFilePageList().size());
                    mLiveAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(Request request, Exception e) {
                    onLoaderFailed(requestPage, e.getMessage());
                }
            });
        } else {
            mRequestNet.getStudyFileList(mTypeId, requestPage, new ICallBackListener<StudyCategoryEntity>() {
                @Override
                public void onSuccessed(StudyCategoryEntity entity) {
                    if (entity.getCode() != 0) {
                        onLoaderFailed(requestPage, entity.getMsg());
                        return;
                    }
                    if (requestPage == 1) listFiles.clear();
                    listFiles.addAll(entity.getFilePageList());
                    onLoaderFinished(requestPage, entity.getFilePageList().size());
                    mFileAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(Request request, Exception e) {
                    onLoaderFailed(requestPage, e.getMessage());
                }
            });
        }
    }

    /**
     * A full page of ten may have a next one, so the footer offers to load more. A shorter later
     * page means everything is loaded; a short first page needs no footer at all.
     */
    private void onLoaderFinished(int requestPage, int size) {
        mFooterListView.stopLoadMore();
        if (size >= CommonApp.PAGECOUNT) {
            mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
        } else {
            mFooterListView.setPullLoadEnable(requestPage == 1 ? XFooterListView.FOOTER_HIDE : XFooterListView.FOOTER_RETAIN);
        }
    }

    /**
     * The page that failed is asked for again by the next load.
     */
    private void onLoaderFailed(int requestPage, String message) {
        if (requestPage > 1) page--;
        mFooterListView.stopLoadMore();
        CommonApp.showToast(mContext, message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isLive) {
            final LiveBroadcastEntity.FilePageListBean bean = listLives.get(position);
            // The view is recorded first; the live page opens only when that succeeds.
            mRequestNet.getLiveBroadcastread(String.valueOf(bean.getId()), new ICallBackListener<ResponseInfoEntity>() {
                @Override
                public void onSuccessed(ResponseInfoEntity info) {
                    goToLivePage(bean);
                }

                @Override
                public void onFailed(Request request, Exception e) {
                }
            });
        } else {
            Intent intent = new Intent(mContext, StudyShowActivity.class);
            intent.putExtra("courseId", String.valueOf(listFiles.get(position).getId()));
            startActivity(intent);
        }
    }

    /**
     * The list rows carry no attachments, so they are read from the item's detail. Each attached
     * file becomes one "mp4" lesson for LearnVideoActivity, as HomeFragment builds them.
     */
    private void goToLivePage(final LiveBroadcastEntity.FilePageListBean bean) {
        mRequestNet.getStudyFileDetail(String.valueOf(bean.getId()), new ICallBackListener<StudyFileDetailEntity>() {
            @Override
            public void onSuccessed(StudyFileDetailEntity entity) {
                if (entity.getCode() != 0) {
                    CommonApp.showToast(mContext, entity.getMsg());
                    return;
                }
                int itemId = Integer.parseInt(bean.getId());
                ArrayList<CourseDetailEntity.DataBean.CourseLessonsBean> lessons = new ArrayList<>();
                List<StudyFileDetailEntity.FileDetailBean.FileAttachedListBean> files = entity.getFileDetail().getFileAttachedList();
                for (int i = 0; i < files.size(); i++) {
                    StudyFileDetailEntity.FileDetailBean.FileAttachedListBean obj = files.get(i);
                    CourseDetailEntity.DataBean.CourseLessonsBean lesson = new CourseDetailEntity.DataBean.CourseLessonsBean();
                    lesson.setPath(obj.getFileUrl());
                    // As in HomeFragment, the file id is stored as the lesson's course_id; the
                    // detail has no other id for an attachment.
                    lesson.setCourse_id(Integer.parseInt(obj.getFileId()));
                    lesson.setId(Integer.parseInt(obj.getFileId()));
                    lesson.setTitle(obj.getFileName());
                    lesson.setLearnStatus(1);
                    lesson.setContents("");
                    lesson.setView_type("mp4");
                    lesson.setView_img(bean.getViewImg());
                    lessons.add(lesson);
                }
                Intent intent = new Intent(mContext, LearnVideoActivity.class);
                intent.putParcelableArrayListExtra("com.bramevia.key.DATA", (ArrayList<? extends Parcelable>) lessons);
                intent.putExtra("com.bramevia.key.PAGE", 0);
                intent.putExtra("com.bramevia.key.TITLE", bean.getTitle());
                intent.putExtra("com.bramevia.key.COURSE_ID", itemId);
                intent.putExtra("com.bramevia.key.IS_COLLECT", 0);
                intent.putExtra("com.bramevia.key.IS_TEST", 0);
                intent.putExtra("com.bramevia.key.FINISH_EXAM", 1);
                intent.putExtra("new_exam_time", 1);
                intent.putExtra("com.bramevia.key.ID", itemId);
                startActivity(intent);
            }

            @Override
            public void onFailed(Request request, Exception e) {
                CommonApp.showToast(mContext, e.getMessage());
            }
        });
    }
}
