/*
 * Runs a test paper as a sequence of pages in a ViewPager. The paper is fetched once through
 * RequestNet, and question pages are then built one at a time. The first page is added when the
 * paper arrives. Each further page is added only when the user taps next on the last built page
 * with an answer chosen. The last question gets a submit page. listFragments is the same list the
 * adapter shows, so every change to it is followed by a new adapter or notifyDataSetChanged.
 * Submitting sends every page's answers as JSON, then replaces all pages with one pass or fail
 * page. Back, home and scroll all go through goback.
 */
package com.bramevia.microstudy.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.fragments.ExamFailureFragment;
import com.bramevia.microstudy.actions.fragments.ExamFragment;
import com.bramevia.microstudy.actions.fragments.ExamSuccessfulFragment;
import com.bramevia.microstudy.actions.fragments.SubmitTestpaperFragment;
import com.bramevia.microstudy.adapter.BaseFragmentAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.TestpaperPackEntity;
import com.bramevia.microstudy.event.RefreshCourseShowEvent;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 考试的时候需要调用的主页面
 */

public class ExamActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Pages shown by the pager, in question order. The adapter holds this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private LinkedList<BaseFragmentAdapter.FragmentPagerModel> listFragments = new LinkedList<>();
    private ViewPager mViewPager;
    private RequestNet mRequestNet;
    /**
     * Set by a successful fetch. submitTestpaper reads the member id from it, so a submit depends
     * on the fetch having succeeded.
     */
    private TestpaperPackEntity testpaperPack;
    private final String TAG_GETTESTPAPER = "tag.exam.TESTPAPER";
    private final String TAG_SUBMIT_TESTPAPER = "tag.exam.TAG_SUBMIT_TESTPAPER";
    /**
     * All questions of the paper. Pages are built from it lazily, so it can hold more entries than
     * listFragments until the user reaches the last question.
     */
    private List<TestpaperPackEntity.DataBean.ItemsBean> mItemsBeanList;
    /**
     * Created when the page at position 0 is added, and only notified for later positions.
     */
    private BaseFragmentAdapter adapter;
    
    /**
     * Extra set to true in the result when the calling screen should restart the exam.
     */
    public static final String KEY_ISRESTART = "com.bramevia.key.ISRESTART";
    /**
     * Passed to setResult as the result code.
     */
    public static final int REQUEST_CODE = 0x601;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_exam_layout);
        mRequestNet = new RequestNet(this);
        // The fetch callback builds the first page into mViewPager, which setupViews looks up.
        getTestpaper();
    }

    @Override
    protected void setupViews() {
        // A missing or empty title extra keeps the action bar's default title.
        String title = getIntent().getStringExtra("com.bramevia.key.TITLE");
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
        mViewPager = (ViewPager) findViewById(R.id.exam_topic_container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goback(false);
                break;
            case R.id.actionbar_item_answer_record:
                // Reads the result paper that submitTestpaper stores in this activity's intent
                // after a successful submit, and hands its items to AnswerRecordActivity.
                TestpaperPackEntity testpaperPack = getIntent().getParcelableExtra("exam.data.testpaper");
                Intent intent = new Intent(this, AnswerRecordActivity.class);
                intent.putParcelableArrayListExtra("com.bramevia.key.DATA", (ArrayList<? extends Parcelable>) testpaperPack.getData().getItems());
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A scroll motion that reaches the activity is treated like pressing back.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            goback(false);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through goback instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示页面点击事件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Index of the visible page, which is also the zero-based question index while question
        // pages are shown.
        int currentItem = mViewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.exam_before_topic://上一题
                // On the first page the index stays at 0, so the pager does not move.
                if (currentItem > 0) {
                    currentItem--;
                }
                mViewPager.setCurrentItem(currentItem, true);
                break;

            case R.id.exam_after_topic:
                // Only a normal question page requires a chosen answer before moving on. Other
                // page types pass without a check.
                BaseFragmentAdapter.FragmentPagerModel model = listFragments.get(currentItem);
                if (model.fragment instanceof ExamFragment) {
                    ExamFragment fragment = (ExamFragment) model.fragment;
                    if (fragment.getSelectedItems().isEmpty()) {
                        CommonApp.showToast(this, R.string.not_question_answering);
                        return;
                    }
                }
                // On the last built page the next question page is created rather than scrolled
                // to. Example: with 5 questions and 3 pages, index 2 becomes 3, isSubmit is (4 ==
                // 3), which is false, and an ExamFragment is added. From index 3 with 4 pages, the
                // index becomes 4, which equals 4, so the submit page is built.
                if (currentItem == listFragments.size() - 1) {
                    int fragmentSize = mItemsBeanList.size();
                    // Every question already has a page, so there is nothing to add.
                    if (fragmentSize <= listFragments.size()) {
                        return;
                    }
                    currentItem++;
                    boolean isSubmit = fragmentSize - 1 == currentItem;
                    setupFragments(mItemsBeanList.get(currentItem), currentItem, isSubmit);
                } else {
                    // The next page already exists, so the pager only moves to it.
                    currentItem++;
                    mViewPager.setCurrentItem(currentItem, true);
                }

                break;

            case R.id.submit_testpaper:
                // Builds one answer object per question page, in page order. Only the submit page
                // is checked for an empty choice here, because earlier pages were checked when the
                // user left them.
                JSONArray array = new JSONArray();
                for (BaseFragmentAdapter.FragmentPagerModel baseModel : listFragments) {
                    Fragment fragment = baseModel.fragment;
                    // The question comes back from the arguments that setupFragments put into the
                    // page.
                    TestpaperPackEntity.DataBean.ItemsBean itemsBean = fragment.getArguments().getParcelable("com.bramevia.key.DATA");
                    if (fragment instanceof ExamFragment) {
                        ExamFragment examFragment = (ExamFragment) fragment;
                        ArrayList<String> selectedItems = examFragment.getSelectedItems();
                        String id = String.valueOf(itemsBean.getId());
                        array.put(getAnswers(id, selectedItems));
                    }
                    if (fragment instanceof SubmitTestpaperFragment) {
                        SubmitTestpaperFragment examFragment = (SubmitTestpaperFragment) fragment;
                        ArrayList<String> selectedItems = examFragment.getSelectedItems();
                        if (selectedItems.isEmpty()) {
                            CommonApp.showToast(this, R.string.not_question_answering);
                            return;
                        }
                        String id = String.valueOf(itemsBean.getId());
                        array.put(getAnswers(id, selectedItems));
                    }

                }
                // Sends the whole array as one string. Each object carries the question id as a
                // string and the chosen options joined by commas.
                submitTestpaper(array.toString());
                break;

            case R.id.relearn: //重新学习
                goback(false);
                break;

            case R.id.again_exam: //再答一试
            case R.id.not_very_satisfied: //不甚满意
                // Retry drops every page, including the result page. It rebuilds from question 0,
                // and position 0 makes setupFragments create a fresh adapter.
                listFragments.clear();
                // A one-question paper goes straight to the submit page.
                setupFragments(mItemsBeanList.get(0), 0, mItemsBeanList.size() == 1);
                break;
        }
    }

    private void goback(boolean isRestart) {
        BaseFragmentAdapter.FragmentPagerModel model;
        int currentItem = mViewPager.getCurrentItem();
        // No page exists at the current index, for example after a failed fetch or an empty paper
        // leaves the list empty with index 0. The caller then gets a restart result.
        if (listFragments.size() <= currentItem){
            //还没有题目页面时，返回并要求重新开始
            Intent intent = new Intent();
            intent.putExtra(ExamActivity.KEY_ISRESTART, true);
            setResult(ExamActivity.REQUEST_CODE, intent);
            finish();
            return;
        }
        model = listFragments.get(currentItem);

        // After a pass the home screen is brought forward. CLEAR_TOP with SINGLE_TOP reuses an
        // existing MicroStudyActivity and removes the activities above it, including this one.
        if (model.fragment instanceof ExamSuccessfulFragment) {
            //考试成功跳转到首页
            Intent intent = new Intent(this, MicroStudyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // With isRestart set, the caller gets the same restart result as when no page exists.
            if (isRestart){
                Intent intent = new Intent();
                intent.putExtra(ExamActivity.KEY_ISRESTART, true);
                setResult(ExamActivity.REQUEST_CODE, intent);
                finish();
            }else {
                //跳转到课程详情
                boolean isEmigrated = getIntent().getBooleanExtra("com.bramevia.key.ISEMIGRATED",
                        false);
                // An emigrated course simply closes this screen. Otherwise the course page is
                // brought forward with CLEAR_TOP, which removes this activity above it.
                if (isEmigrated) {//外部好课
                    finish();
                } else {
                    Intent intent = new Intent(this, CourseShowActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
            
        }
    }

    /**
     * Joins the choices with commas, so ["A","C"] gives "A,C" and an empty list gives an empty
     * answer. The result is null only if JSONObject.put throws.
     */
    private JSONObject getAnswers(String id, ArrayList<String> selectedItems) {
        try {
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                builder.append(next);
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("id", id);
            answer.put("answer", builder);
            return answer;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 动态设置显示的view
     * @param itemsBean
     * @param position
     * @param isSubmit 是否为最后一题
     */
    private void setupFragments(TestpaperPackEntity.DataBean.ItemsBean itemsBean, int position, boolean isSubmit) {
        // Appends one question page and shows it. A null question adds nothing.
        if (itemsBean == null) {
            return;
        }
        BaseFragmentAdapter.FragmentPagerModel pagerModel = new BaseFragmentAdapter.FragmentPagerModel();
        Bundle bundle = new Bundle();
        // Both branches give position + 1, so the page number is one-based: index 0 gives 1, index
        // 4 gives 5.
        bundle.putInt("com.bramevia.key.POSITION", position == 0 ? 1 : position + 1);
        bundle.putParcelable("com.bramevia.key.DATA", itemsBean);
        // The submit page's button reaches onClick as submit_testpaper through the listener set
        // here.
        if (isSubmit) {
            //最后一题
            pagerModel.fragment = SubmitTestpaperFragment.newInstance(bundle);
            ((SubmitTestpaperFragment) pagerModel.fragment).setOnClickListener(this);
        } else {
            //普通题目
            pagerModel.fragment = ExamFragment.newInstance(bundle);
            ((ExamFragment) pagerModel.fragment).setOnClickListener(this);
        }
        listFragments.add(pagerModel);
        // Position 0 means a fresh list, on first load or on retry, so a new adapter is attached.
        // Later positions only notify the existing one.
        if (position <= 0) {
            adapter = new BaseFragmentAdapter(getSupportFragmentManager(), listFragments);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Moves to the page just added, which is always the last one.
        mViewPager.setCurrentItem(listFragments.size() - 1, true);
    }

    /**
     * Asks the server for the paper of the course in the intent extras, with the id defaulting to
     * 0. On success only the first page is built. An empty paper leaves the pager without pages. A
     * failure is shown as a toast.
     */
    private void getTestpaper() {
        setProgressDialogMessage("正在为您生成试卷，稍等..");
        // Cancelling the dialog only dismisses it. The request keeps running and its callback
        // still fills the pages.
        setOnCancelListener(listener);
        showProgressDialog();
        boolean isEmigrated = getIntent().getBooleanExtra("com.bramevia.key.ISEMIGRATED", false);
        int courseId = getIntent().getIntExtra("com.bramevia.key.ID", 0);
        mRequestNet.getTestpaper(isEmigrated, courseId, new ICallBackListener<TestpaperPackEntity>() {
            @Override
            public void onSuccessed(final TestpaperPackEntity entity) {
                dismissProgressDialog();
                testpaperPack = entity;
                Log.i("AAAA", "考试页面=" + entity.toString());
                mItemsBeanList = entity.getData().getItems();
                if (mItemsBeanList.isEmpty()) {
                    return;
                }
                setupFragments(mItemsBeanList.get(0), 0, mItemsBeanList.size() == 1);
            }

            @Override
            public void onFailed(Request request, Exception e) {
                dismissProgressDialog();
                Log.i("AAAA", "考试页面ERROR=" + e.getMessage());
                CommonApp.showToast(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            }
        });
    }

    private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    };

    /**
     * 提交试卷
     *
     * @param json
     */
    private void submitTestpaper(final String json) {
        // Submits against the member id of the fetched paper.
        mRequestNet.submitTepaper(testpaperPack.getData().getTestpaper_member().getId(),
                json, new ICallBackListener<TestpaperPackEntity>() {
                    @Override
                    public void onSuccessed(TestpaperPackEntity entity) {

                        Log.e("AAAA","1111111111111111111111");
                        //发送通知,刷新CourseShowFragment考试状态
                        RefreshCourseShowEvent event = new RefreshCourseShowEvent();
                        // Posts RefreshCourseShowEvent so that course screens can update the exam
                        // status.
                        EventBus.getDefault().post(event);
                        
                        // Stored so that the answer record menu item can read the graded paper.
                        getIntent().putExtra("exam.data.testpaper", entity);
                        listFragments.clear();
                        BaseFragmentAdapter.FragmentPagerModel pagerModel = new BaseFragmentAdapter.FragmentPagerModel();
                        Bundle bundle = new Bundle();
                        // Defaults to -1 when the caller sent no value, and is passed on unchanged
                        // to the result page.
                        int finishExamTime = getIntent().getIntExtra("com.bramevia.key.FINISH_EXAM", -1);
                        Log.i("AAAA", "examTime=" + finishExamTime);
                        bundle.putInt("com.bramevia.key.COURSE_ID", getIntent().getIntExtra("com.bramevia.key.COURSE_ID", -1));
                        bundle.putBoolean("com.bramevia.key.ISEMIGRATED", getIntent().getBooleanExtra("com.bramevia.key.ISEMIGRATED", false));
                        bundle.putParcelable("com.bramevia.key.DATA", entity.getData().getTestpaper_member());
                        bundle.putInt("com.bramevia.key.FINISH_EXAM", finishExamTime);
                        // A passed_status of 0 shows the failure page. Any other value shows the
                        // success page.
                        if (entity.getData().getTestpaper_member().getPassed_status() == 0) { //未通过
                            pagerModel.fragment = ExamFailureFragment.newInstance(bundle);
                            ((ExamFailureFragment) pagerModel.fragment).setOnClickListener(ExamActivity.this);
                        } else {
                            pagerModel.fragment = ExamSuccessfulFragment.newInstance(bundle);
                            ((ExamSuccessfulFragment) pagerModel.fragment).setOnClickListener(ExamActivity.this);
                        }
                        listFragments.add(pagerModel);
                        // The adapter shares listFragments, which now holds only the result page
                        // at index 0.
                        mViewPager.getAdapter().notifyDataSetChanged();
                        mViewPager.setCurrentItem(listFragments.size() - 1, true);
                    }

                    @Override
                    public void onFailed(Request request, Exception e) {
                        // On failure the question pages stay as they were, so the user can submit
                        // again.
                        CommonApp.showToast(getApplicationContext(), e.getMessage());
                    }
                });
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

}
