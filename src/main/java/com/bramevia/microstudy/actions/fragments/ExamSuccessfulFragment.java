/*
 * Shows the passing score after an exam and lets the learner rate and comment on the course. The
 * arguments supply an exam-time flag, the member result bean and the course id. onCreate reads the
 * flag, which decides whether the dissatisfied button and the answer-record menu appear, and
 * onStart writes the styled score. The rating bar and text box feed mStartNum and mTextInput, and
 * the send button posts both through RequestNet, with a progress dialog shown until either
 * callback dismisses it. An emoji panel is tied to the text box so that it switches with the soft
 * keyboard.
 */
package com.bramevia.microstudy.actions.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.MicroStudyActivity;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.MessageBoardEntity;
import com.bramevia.microstudy.entitys.TestpaperPackEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.KeyboardUtils;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.HorizontalGridView;

import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Request;

public class ExamSuccessfulFragment extends BaseFragment {
    private AneTextView mResult;
    /**
     * onCreate replaces this with the FINISH_EXAM argument, which is 0 when the key is absent.
     */
    private int mExamTime = -1;
    private EditText mTextInput;
    private RatingBar mEvaluate;
    private KPSwitchPanelFrameLayout mMultifunctionPanel;
    private View.OnClickListener mClickListener;
    /**
     * Star count from the rating bar, truncated to an int, and 0 until the user rates.
     */
    private int mStartNum;
    private RequestNet mRequestNet;

    public static Fragment newInstance(Bundle data) {
        ExamSuccessfulFragment fragment = new ExamSuccessfulFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_successful_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        mRequestNet = new RequestNet(mContext);
        mExamTime = getArguments().getInt("com.bramevia.key.FINISH_EXAM");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViews(getView());
    }

    @Override
    protected void setupViews(View rootView) {
        mResult = (AneTextView) rootView.findViewById(R.id.exam_result);
        FancyButton seeOtherCourse = (FancyButton) rootView.findViewById(R.id.see_other_course);
        seeOtherCourse.setOnClickListener(listener);
        FancyButton notVerySatisfiedExam = (FancyButton) rootView.findViewById(R.id.not_very_satisfied);
        Log.i("AAAA", "mAgainExam=" + mExamTime);
        // Flag 0 shows the dissatisfied button and flag 1 hides it; any other value keeps the
        // layout's visibility.
        if (mExamTime == 0) {
            notVerySatisfiedExam.setVisibility(View.VISIBLE);
            notVerySatisfiedExam.setOnClickListener(listener);
        } else if (mExamTime == 1) {
            notVerySatisfiedExam.setVisibility(View.GONE);
        }
        // This runs after the branch, so the button ends with mClickListener, which is whatever
        // setOnClickListener stored before this point.
        notVerySatisfiedExam.setOnClickListener(mClickListener);

        // course evaluation input
        AppCompatTextView sendTextBtn = (AppCompatTextView) rootView.findViewById(R.id.input_send);
        sendTextBtn.setOnClickListener(mSendClickListener);
        mTextInput = (EditText) rootView.findViewById(R.id.input_text);
        mTextInput.setHint(R.string.label_course_evaluate);
        mEvaluate = (RatingBar) rootView.findViewById(R.id.exam_evaluate);
        // The cast requires the rating bar's progress drawable to be a LayerDrawable with at least
        // three layers; layer index 2 is tinted with the highlight colour, and SRC_ATOP keeps that
        // layer's shape.
        LayerDrawable layerDrawable = (LayerDrawable) mEvaluate.getProgressDrawable();
        int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
        Drawable layer = layerDrawable.getDrawable(2);
        layer.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        ImageButton addEmotion = (ImageButton) rootView.findViewById(R.id.input_emotion);

        mMultifunctionPanel = (KPSwitchPanelFrameLayout) rootView.findViewById(R.id.multifunction_panel);
        // 初始化表情键盘
        HorizontalGridView gridView = (HorizontalGridView) rootView.findViewById(R.id.emotion_container);
        // The emoji grid inserts into mTextInput, and the two attach calls let the emotion button
        // switch between the grid panel and the soft keyboard.
        KeyboardUtils.setupSmileys(mContext, gridView, mTextInput);
        KeyboardUtil.attach(getActivity(), mMultifunctionPanel);
        KPSwitchConflictUtil.attach(mMultifunctionPanel, mTextInput, new KPSwitchConflictUtil.SubPanelAndTrigger(gridView, addEmotion));

        mEvaluate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                Log.d("ExamFailureFragment", "ratingBar.getNumStars():" + ratingBar.getNumStars());
                Log.d("ExamFailureFragment", "rating:" + rating);
                Log.d("ExamFailureFragment", "fromUser:" + fromUser);
                // The cast truncates half stars; for example, 3.5 becomes 3.
                mStartNum = (int) rating;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the result text is rebuilt each time the fragment becomes
        // visible again.
        TestpaperPackEntity.DataBean.TestpaperMemberBean bean = getArguments().getParcelable("com.bramevia.key.DATA");
        String text = String.format(Locale.getDefault(), "%d分\n考试合格", bean.getScore());
        final int color = getResources().getColor(R.color.exam_successful_textcolor);
        final float size = getResources().getDimension(R.dimen.exam_successful_textsize);
        // Example: a score of 85 puts "85" first, and the span covers characters 0 to 2, the digit
        // count from String.valueOf, so only the number gets the colour, size and bold.
        SpannableString specialText = new Utils().arrangeContentStyle(text, 0, String.valueOf(bean.getScore()).length(), color, (int) size, Typeface.BOLD);
        mResult.setText(specialText);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.see_other_course) {
                Intent intent = new Intent(mContext, MicroStudyActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing instance of the activity in the
                // task, finishes the activities above it and delivers the intent to that instance
                // instead of creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The answer-record menu is added only for flag 0.
        if (mExamTime == 0) {
            inflater.inflate(R.menu.menu_answer_record, menu);
        }
    }

    /**
     * Must be called before setupViews for the dissatisfied button to receive this listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    private final String TAG_ADD_COURSE_EVALUATE = "tag.exam.exam.TAG_ADD_COURSE_EVALUATE";
    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Editable content = mTextInput.getText();
            // The send is rejected only when both the star count and the text are empty, so a
            // rating alone or text alone is sent.
            if (mStartNum == 0 && TextUtils.isEmpty(content)) {
                CommonApp.showToast(mContext, R.string.message_not_evaluate_content);
            } else {
                setProgressDialogMessage(getResources().getString(R.string.message_save_progress));
                showProgressDialog();

                Bundle arguments = getArguments();
                // The course id falls back to 0 when the argument is missing.
                int courseId = arguments.getInt("com.bramevia.key.COURSE_ID", 0);
                addCourseEvalute(courseId, mStartNum, content);
            }
        }
    };

    private void addCourseEvalute(int courseId, int star, CharSequence content) {
        mRequestNet.addCourseEvalute(courseId, star, content,
                new ICallBackListener<MessageBoardEntity>() {
                    @Override
                    public void onSuccessed(MessageBoardEntity t) {
                        // Each callback dismisses the dialog first, so it closes whether the
                        // request succeeds or fails.
                        dismissProgressDialog();
                        // The input is cleared and the panel and keyboard are hidden on every
                        // successful response, whatever code the server returned.
                        mTextInput.setText("");
                        KPSwitchConflictUtil.hidePanelAndKeyboard(mMultifunctionPanel);
                        // Code -1 shows the server's reason and code 0 shows a fixed success
                        // message; any other code shows nothing.
                        if (t.getCode() == -1) {
                            CommonApp.showToast(mContext, t.getReason());
                        }
                        if (t.getCode() == 0) {
                            CommonApp.showToast(mContext, "评价成功");
                        }

                    }

                    @Override
                    public void onFailed(Request request, Exception e) {
                        dismissProgressDialog();
                        // The exception's message is used directly as the toast text.
                        CommonApp.showToast(mContext, e.getMessage());
                    }
                });
    }
}
