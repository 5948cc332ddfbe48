/*
 * Shows a failed exam's score and lets the user rate the course with stars and optional text.
 * onCreate reads the exam count from the arguments. setupViews shows and binds the retake button
 * only when that count is 0, and onStartonStart styles the score from the arguments. The send
 * button posts the course id, star count and text, and the result code picks the toast. Both
 * action buttons use the listener passed to setOnClickListener, which must be set before the view
 * is built.
 */
package com.bramevia.microstudy.actions.fragments;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;

import com.bramevia.microstudy.R;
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

/**
 * 答题失败的页面
 */
public class ExamFailureFragment extends BaseFragment {

    /**
     * Read only in setupViews, so it has to be set before the view is created. The same listener
     * serves both the relearn and the retake button, so it must tell them apart by view id.
     */
    private View.OnClickListener listener;
    private AneTextView mResult;
    private EditText mTextInput;
    private RequestNet mRequestNet;
    private RatingBar mEvaluate;

    private KPSwitchPanelFrameLayout mMultifunctionPanel;//面板 表情、图片、录音等选项
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * The -1 is always overwritten in onCreate. Bundle.getInt gives 0 when the key is absent, so a
     * missing count shows the retake button.
     */
    private int mExamTime = -1;//考试次数
    /**
     * Whole stars chosen on the rating bar; it stays 0 until the user rates.
     */
    private int mStartNum;
    private final String TAG_ADD_COURSE_EVALUATE = "tag.exam.exam.TAG_ADD_COURSE_EVALUATE";


    public ExamFailureFragment() {
    }

    /**
     * 创建fragment实例
     *
     * @param bundle 传递的数据Bundle
     */
    public static Fragment newInstance(Bundle bundle) {

        ExamFailureFragment fragment = new ExamFailureFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);

        mRequestNet = new RequestNet(mContext);

        mExamTime = getArguments().getInt("com.bramevia.key.FINISH_EXAM");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_fail_layout;
    }

    @Override
    protected void setupViews(View view) {
        mResult = (AneTextView) view.findViewById(R.id.exam_result);
        FancyButton mRelearn = (FancyButton) view.findViewById(R.id.relearn);
        mRelearn.setOnClickListener(listener);
        FancyButton mAgainExam = (FancyButton) view.findViewById(R.id.again_exam);
        Log.i("AAAA", "mAgainExam=" + mExamTime);
        // 0 shows and binds the retake button and 1 hides it. Any other value leaves the layout's
        // visibility and no click listener on it.
        if (mExamTime == 0) {
            mAgainExam.setVisibility(View.VISIBLE);
            mAgainExam.setOnClickListener(listener);
        } else if (mExamTime == 1) {
            mAgainExam.setVisibility(View.GONE);
        }

        AppCompatTextView send = (AppCompatTextView) view.findViewById(R.id.input_send);//发送按钮
        send.setOnClickListener(mSendClickListener);

        mTextInput = (EditText) view.findViewById(R.id.input_text);
        mTextInput.setHint(R.string.label_course_evaluate);

        mEvaluate = (RatingBar) view.findViewById(R.id.exam_evaluate);
        // A standard RatingBar progress drawable is a LayerDrawable whose layers are background,
        // secondary progress and progress, so index 2 tints only the filled stars.
        LayerDrawable stars = (LayerDrawable) mEvaluate.getProgressDrawable();
        int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
        stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        final ImageButton emotion = (ImageButton) view.findViewById(R.id.input_emotion);//表情按钮

        mMultifunctionPanel = (KPSwitchPanelFrameLayout) view
                .findViewById(R.id.multifunction_panel);

        HorizontalGridView emotionContainer = (HorizontalGridView) view.findViewById(R.id.emotion_container);//相当于GridView表情列表
        //从工具类中加载表情
        KeyboardUtils.setupSmileys(mContext, emotionContainer, mTextInput);


        //初始化两个面板，监听复杂布局变试软键盘的变化
        mKeyboardLayoutListener = KeyboardUtil.attach(getActivity(), mMultifunctionPanel);
        // 创建了两个面板comments_panel\emotion_panel
        KPSwitchConflictUtil.attach(mMultifunctionPanel, mTextInput,
                new KPSwitchConflictUtil.SubPanelAndTrigger(emotionContainer, emotion));
        mEvaluate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.d("ExamFailureFragment", "ratingBar.getNumStars():" + ratingBar.getNumStars());
                Log.d("ExamFailureFragment", "rating:" + rating);
                Log.d("ExamFailureFragment", "fromUser:" + fromUser);
                // The cast truncates, so a rating of 3.5 is sent as 3.
                mStartNum = (int) rating;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtil.detach(getActivity(), mKeyboardLayoutListener);
    }

    //发送的点击监听
    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final Editable evaluate = mTextInput.getText();
            // The send is refused only when both are missing. Four stars with empty text is sent,
            // and so is text with 0 stars, which posts score 0.
            if (mStartNum == 0 && TextUtils.isEmpty(evaluate)) {
                CommonApp.showToast(mContext, R.string.message_not_evaluate_content);
            } else {
                setProgressDialogMessage(getResources().getString(R.string.message_save_progress));
                showProgressDialog();
                // Defaults to 0 when the arguments carry no course id.
                int courseId = getArguments().getInt("com.bramevia.key.COURSE_ID", 0);
                addCourseEvalute(courseId, mStartNum, evaluate);
            }
        }

    };

    @Override
    public void onStart() {
        super.onStart();
        // The arguments must hold this parcelable, or getScore throws a NullPointerException on
        // every start.
        TestpaperPackEntity.DataBean.TestpaperMemberBean testpaperResult = getArguments()
                .getParcelable("com.bramevia.key.DATA");
        // "\n" 换行分段显示
        String content = String.format(Locale.getDefault(), "%d分\n你还需要多努力喔", testpaperResult.getScore());
        int color = getResources().getColor(R.color.navigation_highlighted_bg);
        float textsize = getResources().getDimension(R.dimen.exam_successful_textsize);
        // The styled span covers the score's digits: for 45 it runs from 0 to 2, so only "45" gets
        // the color, size and bold.
        SpannableString styledContent = new Utils().arrangeContentStyle(content, 0, String.valueOf(testpaperResult.getScore()).length(), color, (int) textsize, Typeface.BOLD);
        mResult.setText(styledContent);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the same condition as the retake button, so the answer-record menu appears only
        // when a retake is offered.
        if (mExamTime == 0) {
            inflater.inflate(R.menu.menu_answer_record, menu);
        }
    }

    /**
     * 增加课程评论
     */
    private void addCourseEvalute(int course, int score, CharSequence content) {

        mRequestNet.addCourseEvalute(course, score, content, new ICallBackListener<MessageBoardEntity>() {
            @Override
            public void onSuccessed(MessageBoardEntity object) {
                dismissProgressDialog();//关闭进度条提示
                // The text is cleared and the panel closed on any server reply, whatever code it
                // carries.
                mTextInput.setText("");//清空内容
                KPSwitchConflictUtil.hidePanelAndKeyboard(mMultifunctionPanel);//关闭键盘
                // Code -1 shows the server's reason and code 0 shows a success toast; any other
                // code shows nothing.
                if (object.getCode()==-1){
                    CommonApp.showToast(mContext, object.getReason());
                }
                if (object.getCode()==0){
                    CommonApp.showToast(mContext, "评价成功");
                }

            }

            @Override
            public void onFailed(Request request, Exception e) {
                dismissProgressDialog();//关闭进度条提示
                // On a failed request the input keeps its text and the star count is kept, so the
                // user can send again.
                CommonApp.showToast(mContext, e.getMessage());
            }
        });
    }


    /**
     * Must be called before setupViews runs, because the buttons take the listener only at that
     * point.
     */
    public void setOnClickListener(View.OnClickListener l) {
        listener = l;
    }
}
