package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.fragments.CourseCatalogueFragment;
import com.bramevia.microstudy.actions.fragments.TextReaderStudyFragment;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.MemberCourseEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.ViewUtil;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Request;

/**
 * The PDF twin of LearnVideoActivity. Shows the "pdf" lessons passed in the intent one at a time
 * through TextReaderStudyFragment and reports each start and completion to the server. A lesson
 * counts as read once its last page is shown; then the screen offers the next lesson (a video
 * lesson goes back to LearnVideoActivity) or the exam.
 */
public class TextReaderLearnActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private FancyButton mNextStudy;
    private int mCurrentStudyPage = 0;
    private ArrayList<CourseDetailEntity.DataBean.CourseLessonsBean> listLessons;
    private RequestNet mRequestNet;
    private int mExamMemberID = 0;
    private int have_exam = 99;
    private ViewUtil mViewUtil;
    private int mMemberId;
    // Set when the last page of the lesson on screen has been shown; cleared for each new lesson.
    private boolean isLessonRead = false;
    private boolean isLastLesson = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_text_reader_learn_layout);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        // Sent to startStudy and completeStudy with every lesson, as LearnVideoActivity does.
        mMemberId = getIntent().getIntExtra("com.bramevia.key.ID", 0);
        mNextStudy = (FancyButton) findViewById(R.id.course_show_start_learn);
        mNextStudy.setOnClickListener(this);
        mCurrentStudyPage = getIntent().getIntExtra("com.bramevia.key.PAGE", 0);
        listLessons = getIntent().getParcelableArrayListExtra("com.bramevia.key.DATA");
        showLesson();
    }

    /**
     * Puts the lesson at mCurrentStudyPage on screen and reports its start.
     */
    private void showLesson() {
        CourseDetailEntity.DataBean.CourseLessonsBean lesson = listLessons.get(mCurrentStudyPage);
        isLessonRead = false;

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.bramevia.key.DATA", lesson);
        TextReaderStudyFragment fragment = TextReaderStudyFragment.newInstance(bundle);
        // Must be set before the fragment opens the document.
        fragment.setOnPageChangeListener(mOnPageChangeListener);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.text_reader_container, fragment)
                .commit();

        startStudy(lesson.getId(), mMemberId);
    }

    private final OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
            // Pages count from 1, so the last page is pageCount.
            if (page >= pageCount && !isLessonRead) {
                isLessonRead = true;
                onLessonRead();
            }
        }
    };

    /**
     * The counterpart of LearnVideoActivity's completion handler.
     */
    private void onLessonRead() {
        isLastLesson = mCurrentStudyPage >= listLessons.size() - 1;
        mNextStudy.setText(getResources().getString(isLastLesson ? R.string.start_exam : R.string.next_study));
        CourseDetailEntity.DataBean.CourseLessonsBean lessons = listLessons.get(mCurrentStudyPage);
        completeStudy(lessons.getId(), mMemberId);
        int type = getIntent().getIntExtra("com.bramevia.key.IS_TEST", 0);
        // As in LearnVideoActivity, the button shows at once only when IS_TEST is 1; otherwise a
        // following lesson shows it when completeStudy succeeds.
        if (type == 1) {
            mViewUtil.showAnimView(mNextStudy);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_show_start_learn:
                if (!isLastLesson) {//非最后一节
                    open();
                } else {
                    // Read under the same crossed names as LearnVideoActivity: FINISH_EXAM is
                    // forwarded as FINISH_EXAM, "new_exam_time" decides whether a finished exam
                    // just closes the screen.
                    int new_exam_time = getIntent().getIntExtra("com.bramevia.key.FINISH_EXAM", 0);
                    int exam_time = getIntent().getIntExtra("new_exam_time", 0);
                    boolean isFinishFirstExam = getIntent().getBooleanExtra("com.bramevia.key.FINISH_FIRST_EXAM", true);
                    if (isFinishFirstExam && exam_time == 1 && have_exam == 1) {
                        finish();
                    } else {
                        int id = getIntent().getIntExtra("com.bramevia.key.ID", 0);
                        if (id == 0) {
                            id = mExamMemberID;
                        }
                        String title = getIntent().getStringExtra("com.bramevia.key.TITLE");
                        Intent intent = new Intent(this, ExamActivity.class);
                        intent.putExtra("com.bramevia.key.ID", id);
                        intent.putExtra("com.bramevia.key.TITLE", title);
                        intent.putExtra("com.bramevia.key.FINISH_EXAM", new_exam_time);
                        intent.putExtra("com.bramevia.key.COURSE_ID", getIntent().getIntExtra("com.bramevia.key.COURSE_ID", -1));
                        intent.putExtra("com.bramevia.key.IS_COLLECT", getIntent().getIntExtra("com.bramevia.key.IS_COLLECT", 0));
                        startActivityForResult(intent, 13);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ExamActivity asks to start over: open() steps on to lesson 0.
        if (requestCode == 13
                && resultCode == ExamActivity.REQUEST_CODE
                && data != null && data.getBooleanExtra(ExamActivity.KEY_ISRESTART, false)) {
            mCurrentStudyPage = -1;
            open();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Steps to the next lesson. "pdf" lessons stay here; any other type hands the whole list and
     * the new page to LearnVideoActivity and closes this screen.
     */
    private void open() {
        mCurrentStudyPage++;
        Log.d("TextReaderLearnActivity", "取出下一节课程:" + mCurrentStudyPage);
        CourseDetailEntity.DataBean.CourseLessonsBean bean = listLessons.get(mCurrentStudyPage);
        if (bean.getView_type().equals("pdf")) {
            mViewUtil.hideAnimView(mNextStudy, false);
            showLesson();
        } else {
            Intent intent = new Intent(this, LearnVideoActivity.class);
            intent.putParcelableArrayListExtra("com.bramevia.key.DATA", listLessons);
            intent.putExtra("com.bramevia.key.PAGE", mCurrentStudyPage);
            intent.putExtra("com.bramevia.key.TITLE", getIntent().getStringExtra("com.bramevia.key.TITLE"));
            intent.putExtra("com.bramevia.key.ID", getIntent().getIntExtra("com.bramevia.key.ID", 0));
            intent.putExtra("com.bramevia.key.COURSE_ID", getIntent().getIntExtra("com.bramevia.key.COURSE_ID", -1));
            intent.putExtra("com.bramevia.key.IS_COLLECT", getIntent().getIntExtra("com.bramevia.key.IS_COLLECT", 0));
            intent.putExtra("com.bramevia.key.IS_TEST", getIntent().getIntExtra("com.bramevia.key.IS_TEST", 0));
            intent.putExtra("com.bramevia.key.FINISH_EXAM", getIntent().getIntExtra("com.bramevia.key.FINISH_EXAM", 0));
            intent.putExtra("new_exam_time", getIntent().getIntExtra("new_exam_time", 0));
            startActivity(intent);
            finish();
        }
    }

    /**
     * On success, records the server-side id used as the exam ID fallback.
     */
    private void startStudy(int courseId, int id) {
        mRequestNet.startStudy(courseId, id, new ICallBackListener<MemberCourseEntity>() {
            @Override
            public void onSuccessed(MemberCourseEntity data) {
                // A refused call (no such lesson) carries no data.
                if (data.getData() == null) return;
                mExamMemberID = data.getData().getId();
            }

            @Override
            public void onFailed(Request response, Exception exception) {
            }
        });
    }

    private void completeStudy(int courseId, int id) {
        final int position = mCurrentStudyPage;
        mRequestNet.completeStudy(courseId, id, new ICallBackListener<MemberCourseEntity>() {
            @Override
            public void onSuccessed(MemberCourseEntity data) {
                if (data.getData() == null) return;
                mExamMemberID = data.getData().getId();
                // Tells the course's catalogue (CourseCatalogueFragment) that this lesson is learnt.
                sendBroadcast(new Intent(CourseCatalogueFragment.UpdatedLearnStatusReceiver.ACTION_UPDATED_LEARNSTATUS)
                        .putExtra("com.bramevia.key.POSITION", position).putExtra("com.bramevia.key.DATA", 2));
                have_exam = data.getData().getHave_exam();
                if (!isLastLesson) {
                    mNextStudy.setVisibility(View.VISIBLE);
                    mNextStudy.setText(getResources().getString(R.string.next_study));
                } else {
                    int exam_time = getIntent().getIntExtra("new_exam_time", 0);
                    boolean isFinishFirstExam = getIntent().getBooleanExtra("com.bramevia.key.FINISH_FIRST_EXAM", true);
                    // Labels the button with what onClick will do.
                    if (isFinishFirstExam && exam_time == 1 && have_exam == 1) {
                        mNextStudy.setText(getResources().getString(R.string.finish_the_exam));
                    } else {
                        mNextStudy.setText(getResources().getString(R.string.start_exam));
                    }
                }
            }

            @Override
            public void onFailed(Request response, Exception exception) {
            }
        });
    }
}
