/*
 * Shows one course, identified by the integer ID in the launching intent. On creation it shows a
 * progress dialog and sends two requests: one registering the course with the member, one loading
 * the course detail. When the detail arrives it fills the title and study count, sets the collect
 * flag, builds three tab pages and loads the background image. The start button opens a reader or
 * video screen for the lessons, the toolbar item toggles collection, and a RefreshCourseShowEvent
 * refetches the course to copy in only its new exam time.
 */
package com.bramevia.microstudy.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.fragments.CourseCatalogueFragment;
import com.bramevia.microstudy.actions.fragments.CourseCommentFragment;
import com.bramevia.microstudy.actions.fragments.CourseShowFragment;
import com.bramevia.microstudy.adapter.BaseFragmentAdapter;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.MemberCourseEntity;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.event.RefreshCourseShowEvent;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.views.AneTextView;
import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Request;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 课程详情
 */

public class CourseShowActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RequestNet mRequestNet;

    /**
     * Course ID from the intent, 0 when the extra is missing; every request here, including the
     * collect calls, uses it.
     */
    private int       mId        = 0;
    private AneTextView  mTitle, mSales;
    private FancyButton mStartLearn;

    /**
     * Stays null until a detail reply arrives with a code other than -1; onClick and
     * onRefreshExamTime both check it before use.
     */
    private CourseDetailEntity course;

    /**
     * Pages handed to the pager adapter, in tab order.
     */
    private final LinkedList<BaseFragmentAdapter.FragmentPagerModel> listFragments = new
            LinkedList<>();

    /**
     * Mirrors the server's collect state: set from is_collect on load and flipped by the add and
     * cancel callbacks; the menu icon is chosen from it.
     */
    private boolean isCollect;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager
            .OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Index 2 is the third page added in setupScreenFragments, the comments page, so the
            // start button is hidden there and shown on the other two.
            if (position == 2) {
                mStartLearn.setVisibility(View.GONE);
            } else {
                mStartLearn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Cancelling the progress dialog only dismisses it; the requests already sent keep running and
     * their callbacks still fire.
     */
    private DialogInterface.OnCancelListener listener = new DialogInterface
            .OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    };

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Set to true only by paperMember, when its reply code is not -1.
     */
    private boolean isOverExam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_course_show_layout);
        mRequestNet = new RequestNet(this);
        mId = getIntent().getIntExtra("com.bramevia.key.ID", 0);
        // The requests start before EventBus registration; both are asynchronous, so their replies
        // arrive later.
        onLoaderContent();

        // Registered so onRefreshExamTime gets RefreshCourseShowEvent, until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, RefreshCourseShowEvent posts no longer reach onRefreshExamTime on this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("AAAA", "TextReaderLearn=======>>课程详细获onResume：下一步获取paperMember" +
                "KEY_ID=" + mId);
    }

    /**
     * Asks for the course's paper, with 1 as the second argument; only the reply code is looked
     * at, and nothing else from the reply is kept.
     */
    private void paperMember(int course_id) {
        mRequestNet.getPaperMember(course_id, 1, new ICallBackListener<CourseDetailEntity>() {
            @Override
            public void onSuccessed(CourseDetailEntity object) {
                if (object.getCode() == -1) {
                    return;
                }
                isOverExam = true;
            }

            @Override
            public void onFailed(Request request, Exception e) {

            }
        });
    }

    @Override
    protected void setupViews() {
        mTitle = (AneTextView) findViewById(R.id.course_show_title);
        mSales = (AneTextView) findViewById(R.id.course_show_sales);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Added here so the start button's visibility follows the selected tab from the first page
        // change on.
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        //开始学习按钮
        mStartLearn = (FancyButton) findViewById(R.id.course_show_start_learn);
        mStartLearn.setOnClickListener(this);
    }

    /**
     * Builds three pages in tab order: details, catalogue, comments. The details page gets only
     * the inner course object, the other two get the whole entity, all under the same DATA key.
     * The models are appended to the field list, then the adapter is created and the tab strip
     * bound.
     */
    private void setupScreenFragments(CourseDetailEntity course) {
        BaseFragmentAdapter.FragmentPagerModel model = new BaseFragmentAdapter
                .FragmentPagerModel();
        model.title = getString(R.string.navigation_course_show);
        Bundle args = new Bundle();
        args.putParcelable("com.bramevia.key.DATA", course.getData().getCourse());
        model.fragment = CourseShowFragment.newInstance(args);
        //添加到集合
        listFragments.add(model);

        model = new BaseFragmentAdapter.FragmentPagerModel();
        model.title = getString(R.string.navigation_course_catalogue);
        args = new Bundle();
        args.putParcelable("com.bramevia.key.DATA", course);
        model.fragment = CourseCatalogueFragment.newInstance(args);
        listFragments.add(model);

        model = new BaseFragmentAdapter.FragmentPagerModel();
        model.title = getString(R.string.navigation_course_comment);
        args = new Bundle();
        args.putParcelable("com.bramevia.key.DATA", course);
        model.fragment = CourseCommentFragment.newInstance(args);
        listFragments.add(model);

        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(),
                listFragments);
        mViewPager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Must come after setAdapter, because the strip reads its pages from the pager's adapter.
        tabs.setViewPager(mViewPager);

        //背景图
        final Drawable background = getResources().getDrawable(R.drawable.title_background);
        final ImageView backgroundImg = (ImageView) findViewById(R.id
                .course_show_background);
        // The default background's own size is the target: the loaded image is resized to width by
        // height and center-cropped, and that same drawable shows while loading and on error.
        final int width = background.getIntrinsicWidth();
        final int height = background.getIntrinsicHeight();
        Glide.with(this).load(course.getData().getCourse().getView_img())
                .placeholder(R.drawable.title_background)
                .error(R.drawable.title_background)
                .crossFade()
                .override(width, height)
                .centerCrop()
                .into(backgroundImg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course_show, menu);
        // After the detail loads, invalidateOptionsMenu runs this again, so the icon then reflects
        // the server's flag.
        menu.findItem(R.id.actionbar_item_collect).setIcon(isCollect ? R.drawable
                .ic_action_navigation_collect_ckecked : R.drawable
                .ic_action_navigation_collect_unckeck);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.actionbar_item_collect:
                // isCollect flips with the icon, only when the server replies with code 0.
                if (!isCollect) {
                    //未收藏
                    addCollect(mId, item);
                } else {
                    cancelCollect(mId, item);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server to remove the course from the collection. Only reply code 0 toasts, clears
     * isCollect and swaps the icon on the item passed in; other codes and failures leave both
     * unchanged.
     */
    private void cancelCollect(int id, final MenuItem item) {
        //【取消收藏】
        mRequestNet.cancelCourseCollect(id, new ICallBackListener<ResponseInfoEntity>() {
            @Override
            public void onSuccessed(ResponseInfoEntity object) {
                if (object.getCode() == 0) {
                    Toast.makeText(CourseShowActivity.this, "取消收藏", Toast
                            .LENGTH_SHORT).show();
                    isCollect = false;
                    item.setIcon(R.drawable.ic_action_navigation_collect_unckeck);
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {

            }
        });
    }

    /**
     * Asks the server to add the course to the collection. Only reply code 0 toasts, sets
     * isCollect and shows the checked icon; other codes and failures change nothing.
     */
    private void addCollect(int id, final MenuItem item) {
        //【加入收藏】
        mRequestNet.addCourseCollect(id, new ICallBackListener<ResponseInfoEntity>() {
            @Override
            public void onSuccessed(ResponseInfoEntity object) {
                if (object.getCode() == 0) {
                    Toast.makeText(CourseShowActivity.this, "添加收藏", Toast
                            .LENGTH_SHORT).show();
                    isCollect = true;
                    item.setIcon(R.drawable.ic_action_navigation_collect_ckecked);
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {

            }
        });
    }

    private void onLoaderContent() {
        // The cancel listener is set before the dialog shows. The two requests below go out one
        // after the other without waiting, so their replies can come back in either order.
        setOnCancelListener(listener);
        showProgressDialog();
        //【添加到【Member】学习】
        addMemberCourse(mId);

        //【课程详情】
        getCourseShow(mId);
    }

    /**
     * On code -1 the server message is toasted and the course is not stored, so the start button
     * does nothing. Otherwise the reply is stored, the dialog dismissed, the views filled and the
     * pages built.
     */
    private void getCourseShow(int id) {
        Log.e("AAAA", "getCourseShow方法");
        //【课程详情】
        mRequestNet.getCourseShow(id, new ICallBackListener<CourseDetailEntity>() {
            @Override
            public void onSuccessed(CourseDetailEntity object) {
                if (object.getCode() == -1) {
                    Toast.makeText(CourseShowActivity.this, object.getMsg(), Toast
                            .LENGTH_SHORT).show();
                    return;
                }

                Log.e("AAAA", ">>CourseDetailEntity>>" + new Gson().toJson(object));
                course = object;
                dismissProgressDialog();

                mTitle.setText(object.getData().getCourse().getTitle());
                mSales.setText(getString(R.string.format_study_num, object
                        .getData().getCourse().getStudy_num()));
                // Only 1 counts as collected; 0 or any other value means not collected.
                // invalidateOptionsMenu then rebuilds the menu so the icon matches.
                isCollect = object.getData().getCourse().getIs_collect() == 1;
                invalidateOptionsMenu();

                // Same button as mStartLearn, looked up again by its ID.
                findViewById(R.id.course_show_start_learn).setVisibility
                        (View.VISIBLE);

                setupScreenFragments(object);
            }

            @Override
            public void onFailed(Request request, Exception e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The reply's content is ignored; success and failure both just dismiss the progress dialog,
     * which the detail request may also dismiss.
     */
    private void addMemberCourse(int id) {
        //【添加到【Member】学习】
        mRequestNet.addMemberCourse(id, new ICallBackListener<MemberCourseEntity>() {
            @Override
            public void onSuccessed(MemberCourseEntity object) {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Taps do nothing until a course has been loaded.
        if (viewId == R.id.course_show_start_learn && course != null) {

            Log.e("AAAA", ">>course>>" + new Gson().toJson(course));
            //课程列表
            List<CourseDetailEntity.DataBean.CourseLessonsBean> sections = course.getData()
                    .getCourse_lessons();
            // A null or empty lesson list opens no screen.
            if (sections != null && !sections.isEmpty()) {
                CourseDetailEntity.DataBean.CourseLessonsBean first = sections.get(0);
                Intent intent = new Intent();
                // Only the first lesson's view type decides: "pdf" opens the text reader, any
                // other value the video screen, and the full lesson list is passed either way.
                if (first.getView_type().equals("pdf")) {
                    intent.setClass(this, TextReaderLearnActivity.class);
                } else {
                    intent.setClass(this, LearnVideoActivity.class);
                }

                // Cast because the extra takes an ArrayList.
                intent.putParcelableArrayListExtra("com.bramevia.key.DATA", (ArrayList) course
                        .getData().getCourse_lessons());
                intent.putExtra("com.bramevia.key.TITLE", course.getData().getCourse().getTitle());
                intent.putExtra("com.bramevia.key.COURSE_ID", course.getData().getCourse().getId());
                intent.putExtra("com.bramevia.key.IS_COLLECT", course.getData().getCourse()
                        .getIs_collect());//是否收藏
                intent.putExtra("com.bramevia.key.IS_TEST", course.getData().getCourse()
                        .getIs_test());//是否做过试卷

                // The same exam time is put under two keys, FINISH_EXAM and new_exam_time.
                intent.putExtra("com.bramevia.key.FINISH_EXAM", course.getData().getCourse()
                        .getExam_time());//考试的时长，可能有
                intent.putExtra("new_exam_time", course.getData().getCourse()
                        .getExam_time());//考试的时长，可能有
                Log.e("AAAA", "Exam_Time>>>" + course.getData().getCourse().getExam_time());

                // The member course ID extra is added only when the reply held a member course;
                // otherwise the next screen gets no ID extra.
                if (course.getData().getMember_course() != null) {
                    intent.putExtra("com.bramevia.key.ID", course.getData().getMember_course().getId());
                }

                startActivity(intent);
            }
        }
    }

    //刷新考试时间
    @Subscriber(mode = ThreadMode.MAIN)
    public void onRefreshExamTime(RefreshCourseShowEvent event) {
        // Runs on the main thread, as ThreadMode.MAIN sets. It refetches the detail for the same
        // mId but, unlike getCourseShow, rebuilds no views or pages.
        mRequestNet.getCourseShow(mId, new ICallBackListener<CourseDetailEntity>() {
            @Override
            public void onSuccessed(CourseDetailEntity object) {
                if (object.getCode() == -1) {
                    Toast.makeText(CourseShowActivity.this, object.getMsg(), Toast
                            .LENGTH_SHORT).show();
                    return;
                }

                // Only the exam time is copied into the loaded course. Every other field keeps the
                // value from the first load, so the next start-learning tap passes the new time.
                // A screen whose first load brought no course has nothing to update.
                if (course == null) {
                    return;
                }
                course.getData().getCourse().setExam_time(object.getData().getCourse()
                        .getExam_time());
                Log.e("AAAA", ">>onRefreshExamTime>>" + new Gson().toJson(course));
            }

            @Override
            public void onFailed(Request request, Exception e) {
                // Only this failure path dismisses the dialog here; the success path leaves it
                // alone.
                dismissProgressDialog();
            }
        });
    }

}
