/*
 * Plays a course's lessons, starting at a page given by the launching Intent, and offers a button
 * that leads either to the next lesson or to an exam. setupViews reads the lesson list and page,
 * and startPlay hands the lesson at mCurrentStudyPage to the player. The player's info listener
 * turns playback start and completion into startStudy and completeStudy requests on RequestNet.
 * Their success callbacks store mExamMemberID and have_exam, which onClick later reads to choose
 * between finishing and launching ExamActivity. open advances the page and either plays the next
 * video here or hands off to TextReaderLearnActivity and finishes.
 */
package com.bramevia.microstudy.actions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.fragments.CourseCatalogueFragment;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.MemberCourseEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.PermissionUtils;
import com.bramevia.microstudy.utils.ViewUtil;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Request;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LearnVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private List<VideoijkBean> list = new ArrayList<>();
    private PlayerView mPlayerView;
    private PowerManager.WakeLock wakeLock;
    private FancyButton mNextStudy;
    /**
     * Index into listLessons of the lesson being played. It starts from the PAGE extra and only
     * open moves it forward, after onActivityResult may have reset it to -1.
     */
    private int mCurrentStudyPage = 0;
    private ArrayList<CourseDetailEntity.DataBean.CourseLessonsBean> listLessons;
    private RequestNet mRequestNet;
    /**
     * Id taken from the last successful startStudy or completeStudy response. It stays 0 until one
     * arrives, and onClick falls back to it when the ID extra is 0.
     */
    private int mExamMemberID = 0;
    /**
     * Exam flag from the completeStudy response. Until a response arrives it holds 99, which
     * onClick handles like any value other than 1, so the exam is opened.
     */
    private int have_exam = 99;
    /**
     * Id of the lesson at mCurrentStudyPage. setupViews and open set it together with the page,
     * and the completion handler compares lesson ids against it.
     */
    private int mCurrentPlayLessionId = -1;
    private ViewUtil mViewUtil;
    /**
     * Member id from the ID extra (0 when absent), sent as the second argument of both study
     * requests.
     */
    private int mMemberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_video_layout);
        // The two location permissions are requested separately with request codes 0 and 1; this
        // class does not override the permission result callback.
        PermissionUtils.checkAndRequestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 0);
        PermissionUtils.checkAndRequestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 1);
        mMemberId = getIntent().getIntExtra("com.bramevia.key.ID", 0);
        setupViews();
        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        //播放页面强制横屏
        mHandler.postDelayed(runnable, 3000);
    }

    private void setupViews() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright during playback. onResume re-acquires it if it is not held; it
        // is released on pause and on the back path that reaches super.onBackPressed.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        wakeLock.acquire();
        mNextStudy = (FancyButton) findViewById(R.id.course_show_start_learn);
        mNextStudy.setOnClickListener(this);
        // listLessons must be non-null and the PAGE extra a valid index into it, because the lines
        // below index into it without checks.
        mCurrentStudyPage = getIntent().getIntExtra("com.bramevia.key.PAGE", 0);
        listLessons = getIntent().getParcelableArrayListExtra("com.bramevia.key.DATA");
        for (int i = 0; i < listLessons.size(); i++) {
            if (listLessons.get(i).getView_type().equals("mp4")) {
                VideoijkBean source = new VideoijkBean();
                source.setStream("高清");
                source.setUrl(listLessons.get(i).getPath());
                source.setId(listLessons.get(i).getId());
                list.add(source);
            }
        }
        mCurrentPlayLessionId = listLessons.get(mCurrentStudyPage).getId();
        // The subclass changes the orientation toggle. When getScreenOrientation returns 1, it
        // hides the stream selector and sets duration orientation 0; otherwise it shows the
        // selector and sets 1.
        mPlayerView = new PlayerView(this) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(getScreenOrientation() == 1);
                return setProcessDurationOrientation(getScreenOrientation() == 1 ? 0 : 1);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> list, int index) {
                return super.setPlaySource(list, index);
            }
        };
        startPlay(listLessons);
    }

    /**
     * Builds a single-stream source from the lesson at mCurrentStudyPage and starts the player
     * with it. Every caller passes the field itself, so the title, URL and id all come from the
     * same lesson. Playback events then arrive at mOnInfoListener.
     */
    private void startPlay(ArrayList<CourseDetailEntity.DataBean.CourseLessonsBean> listLessons) {
        //设置视频源
        VideoijkBean source = new VideoijkBean();
        source.setStream("高清");
        source.setUrl(listLessons.get(mCurrentStudyPage).getPath());
        Log.e("AAAA", listLessons.get(mCurrentStudyPage).getPath());
        source.setId(listLessons.get(mCurrentStudyPage).getId());
        mPlayerView.setTitle(this.listLessons.get(mCurrentStudyPage).getTitle())
                .setProcessDurationOrientation(0)
                .setScaleType(1)
                .forbidTouch(false)
                .hideSteam(true)//hide STEAM
                .hideCenterPlayer(true)
                .setNetWorkTypeTie(true)
                .setShowSpeed(true)
                .setOnInfoListener(mOnInfoListener)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                    }
                })
                .setPlaySource(source)
                .setChargeTie(false, 60)
                .startPlay();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mPlayerView.onResume();
        // The lock is released in onPause, so it is taken again each time the activity returns to
        // the foreground.
        if (null != wakeLock && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped on every onStop; onResume then hands resumption to the player's own
        // onResume.
        mPlayerView.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.onDestroy();
        // Removes the pending landscape task, so it cannot run after destruction if the activity
        // closes within 3 seconds of onCreate.
        mHandler.removeCallbacks(runnable);
    }


    @Override
    public void onBackPressed() {
        // The player handles the back press first. Only when it returns false does the activity
        // close and release the wake lock.
        if (mPlayerView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
        wakeLock.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayerView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_show_start_learn:
                if (!isLastVideo) {//非最后一节
                    open();
                } else {
                    // new_exam_time carries the FINISH_EXAM extra on to ExamActivity, while
                    // exam_time reads the "new_exam_time" extra with default 0.
                    int new_exam_time = getIntent().getIntExtra("com.bramevia.key.FINISH_EXAM", 0);
                    int exam_time = getIntent().getIntExtra("new_exam_time", 0);
                    boolean isFinishFirstExam = getIntent().getBooleanExtra("com.bramevia.key.FINISH_FIRST_EXAM", true);
                    // Only one combination ends without an exam: FINISH_FIRST_EXAM true (its
                    // default), a "new_exam_time" extra of 1 and have_exam 1 from the server. That
                    // case just finishes; every other combination starts ExamActivity with the
                    // same extras under request code 13.
                    if (isFinishFirstExam) {
                        if (exam_time == 1) {
                            if (have_exam == 1) {
                                finish();
                            } else {
                                // When the ID extra is 0 or absent, the exam gets mExamMemberID
                                // instead, which is still 0 if no study request has succeeded.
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
        // A restart sets the page to -1, and open() then increments it, so playback resumes at
        // index 0.
        if (requestCode == 13
                && resultCode == ExamActivity.REQUEST_CODE
                && data != null && data.getBooleanExtra("com.bramevia.key.ISRESTART", false)) {
            mCurrentStudyPage = -1;
            open();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves to the next lesson. mCurrentStudyPage + 1 must be a valid index: onClick calls this
     * only when isLastVideo is false, and onActivityResult resets the page to -1 first, giving
     * index 0. An mp4 lesson plays here after the button is hidden. Any other type opens
     * TextReaderLearnActivity with the whole list, the new page and the launch extras, and this
     * activity finishes so it does not stay behind the reader.
     */
    private void open() {
        mCurrentStudyPage++;
        Log.d("LearnVideoActivity", "取出下一节课程:" + mCurrentStudyPage);
        CourseDetailEntity.DataBean.CourseLessonsBean bean = listLessons.get(mCurrentStudyPage);
        mCurrentPlayLessionId = bean.getId();
        if (bean.getView_type().equals("mp4")) {
            mViewUtil.hideAnimView(mNextStudy, false);
            startPlay(listLessons);
        } else {
            String title = getIntent().getStringExtra("com.bramevia.key.TITLE");
            Intent intent = new Intent(this, TextReaderLearnActivity.class);
            intent.putExtra("com.bramevia.key.DATA", listLessons);
            intent.putExtra("com.bramevia.key.TITLE", title);
            intent.putExtra("com.bramevia.key.ID", getIntent().getIntExtra("com.bramevia.key.ID", 0));
            intent.putExtra("com.bramevia.key.PAGE", mCurrentStudyPage);
            intent.putExtra("com.bramevia.key.IS_TEST", getIntent().getIntExtra("com.bramevia.key.IS_TEST", 0));
            intent.putExtra("com.bramevia.key.COURSE_ID", getIntent().getIntExtra("com.bramevia.key.COURSE_ID", -1));
            intent.putExtra("com.bramevia.key.IS_COLLECT", getIntent().getIntExtra("com.bramevia.key.IS_COLLECT", 0));
            intent.putExtra("com.bramevia.key.FINISH_EXAM", getIntent().getIntExtra("com.bramevia.key.FINISH_EXAM", 0));
            intent.putExtra("new_exam_time", getIntent().getIntExtra("new_exam_time", 0));
            startActivity(intent);
            finish();
        }
    }

    private final Handler mHandler = new Handler();

    /**
     * onCreate posts this once with a 3000 ms delay. It requests landscape only if landscape is
     * not already requested, then drops any copies of itself still queued.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mHandler.removeCallbacks(runnable);
        }
    };

    /**
     * Starts true and is recomputed only when a video completes, so a click before the first
     * completion takes the exam path.
     */
    private boolean isLastVideo = true;
    private final IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                // Each time this code arrives, a start request is sent with the id of the lesson
                // at the current page.
                case 333: {//开始播放
                    CourseDetailEntity.DataBean.CourseLessonsBean lessons = listLessons.get(mCurrentStudyPage);
                    onVDVideoPrepared(lessons);
                }
                break;
                case 336: {//播放完成
                    // The loop scans indices from mCurrentStudyPage to size - 2. The lesson at
                    // mCurrentStudyPage always carries mCurrentPlayLessionId, so it matches on the
                    // first pass unless the page is the last index. With 5 lessons at page 2, the
                    // loop starts at 2 and clears the flag; at page 4 it does not run and the flag
                    // stays true.
                    isLastVideo = true;
                    for (int index = mCurrentStudyPage, size = listLessons.size() - 1; index < size; index++) {
                        CourseDetailEntity.DataBean.CourseLessonsBean bean = listLessons.get(index);
                        if (bean.getId() == mCurrentPlayLessionId) {
                            isLastVideo = false;
                            break;
                        }
                    }
                    CourseDetailEntity.DataBean.CourseLessonsBean lessons = listLessons.get(mCurrentStudyPage);
                    completeStudy(lessons.getId(), mMemberId);
                    int type = getIntent().getIntExtra("com.bramevia.key.IS_TEST", 0);
                    // The button is animated in here only when IS_TEST is 1. completeStudy's
                    // success handler also makes it visible when another lesson follows.
                    if (type == 1) {
                        mViewUtil.showAnimView(mNextStudy);
                    }
                }
                break;
            }
            return false;
        }
    };

    /**
     * Receives the lesson at the current page and forwards its id as the first argument of
     * startStudy.
     */
    public void onVDVideoPrepared(CourseDetailEntity.DataBean.CourseLessonsBean bean) {
        startStudy(bean.getId(), mMemberId);
    }

    /**
     * On success, stores the returned id in mExamMemberID. A response with null data, or a
     * failure, leaves it unchanged. The first parameter receives a lesson id from
     * onVDVideoPrepared.
     */
    private void startStudy(int courseId, int id) {
        mRequestNet.startStudy(courseId, id, new ICallBackListener<MemberCourseEntity>() {
            @Override
            public void onSuccessed(MemberCourseEntity data) {
                if (data.getData() == null) return;   // refused: no data
                mExamMemberID = data.getData().getId();
            }

            @Override
            public void onFailed(Request response, Exception exception) {
            }
        });
    }

    private void completeStudy(int courseId, int id) {
        // The page is captured now, so the broadcast names the lesson that finished even if
        // mCurrentStudyPage has moved on before the response arrives.
        final int position = mCurrentStudyPage;
        mRequestNet.completeStudy(courseId, id, new ICallBackListener<MemberCourseEntity>() {
            @Override
            public void onSuccessed(MemberCourseEntity data) {
                if (data.getData() == null) return;   // refused: no data
                mExamMemberID = data.getData().getId();
                // Sends the captured position, with DATA set to 2, under the action defined by the
                // catalogue fragment's receiver.
                sendBroadcast(new Intent(CourseCatalogueFragment.UpdatedLearnStatusReceiver.ACTION_UPDATED_LEARNSTATUS)
                        .putExtra("com.bramevia.key.POSITION", position).putExtra("com.bramevia.key.DATA", 2));
                // have_exam is written only here; onClick reads it when the button is pressed on
                // the last lesson.
                have_exam = data.getData().getHave_exam();
                if (!isLastVideo) {
                    mNextStudy.setVisibility(View.VISIBLE);
                    mNextStudy.setText(getResources().getString(R.string.next_study));
                } else {
                    // Defaults to 99 here, while onClick reads the same extra with default 0.
                    // Either way any value but 1 opens the exam, and is labelled so.
                    int examTime = getIntent().getIntExtra("new_exam_time", 99);
                    boolean isFinishFirstExam = getIntent().getBooleanExtra("com.bramevia.key.FINISH_FIRST_EXAM", true);
                    // Only FINISH_FIRST_EXAM true, examTime 1 and have_exam 1 give the
                    // finish_the_exam label. Every other path sets start_exam, which matches
                    // onClick finishing in exactly that case.
                    if (isFinishFirstExam) {
                        if (examTime == 1) {
                            if (have_exam == 1) {
                                mNextStudy.setText(getResources().getString(R.string.finish_the_exam));
                            } else {
                                mNextStudy.setText(getResources().getString(R.string.start_exam));
                            }
                        } else {
                            if (examTime == 0) {
                                mNextStudy.setText(getResources().getString(R.string.start_exam));
                            } else {
                                mNextStudy.setText(getResources().getString(R.string.start_exam));
                            }

                        }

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
