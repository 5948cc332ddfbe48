/*
 * Runs ExamActivity under Robolectric as account 2001 against the test server, covering the paper,
 * answering, submitting, the score, rating and the answer record. startExam reads the course from
 * the server to get the member-course id, then starts the exam with the extras the course screen
 * uses; openExam also waits for the first question page. The helpers page, view, widget, choose,
 * tapSort, next and submitAndWait all act on the fragment at the pager's current item, so they
 * only work after a page exists. Answers are given by clicking option views found by their tag,
 * and results are checked against what the server stores.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.fragments.ExamFailureFragment;
import com.bramevia.microstudy.actions.fragments.ExamFragment;
import com.bramevia.microstudy.actions.fragments.ExamSuccessfulFragment;
import com.bramevia.microstudy.actions.fragments.SubmitTestpaperFragment;
import com.bramevia.microstudy.adapter.BaseFragmentAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Exam jobs as account 2001 takes them: the paper, answering, submitting, score, rating, answer record. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

    /**
     * Account, password and group handed to TestServer.login in setUp.
     */
    private static final String ACCOUNT = "2001", PASSWORD = "123456", GROUP = "2";

    private Context context;
    private String token;
    /**
     * Set by startExam and read by every page helper; memberCourse is also the relation id used to
     * look up the stored score.
     */
    private ExamActivity exam;
    /**
     * The member-course id read from the course reply; it is the exam's ID extra and the
     * relation_id for getscore_testpaper.
     */
    private int memberCourse;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        token = TestServer.login(context, ACCOUNT, PASSWORD, GROUP);
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject get(String pathAndQuery) throws Exception {
        // Appends the token with &, so every caller must pass a path that already holds a query.
        return TestServer.get(pathAndQuery + "&token=" + token);
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Exam steps poll with a limit of 30000, three times the limit the course and home tests
        // pass.
        TestServer.idleMainUntil(cond, 30000);
    }

    /** Opens the course as its screen does (the server joins the member), then its exam as the last lesson starts it. */
    private void startExam(int courseId) throws Exception {
        // The course reply supplies member_course.id for the ID extra, course.title for TITLE and
        // course.exam_time for FINISH_EXAM.
        JSONObject data = get("api/course?course_id=" + courseId).getJSONObject("data");
        memberCourse = data.getJSONObject("member_course").getInt("id");
        Intent intent = new Intent(context, ExamActivity.class)
                .putExtra("com.bramevia.key.ID", memberCourse)
                .putExtra("com.bramevia.key.TITLE", data.getJSONObject("course").getString("title"))
                .putExtra("com.bramevia.key.FINISH_EXAM", data.getJSONObject("course").getInt("exam_time"))
                .putExtra("com.bramevia.key.COURSE_ID", courseId);
        exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
    }

    private void openExam(int courseId) throws Exception {
        startExam(courseId);
        // The paper arrives asynchronously, so this waits until the adapter has a page and that
        // page's view is inflated.
        waitFor(() -> page() != null && page().getView() != null);
    }

    private ViewPager pager() {
        return (ViewPager) exam.findViewById(R.id.exam_topic_container);
    }

    private Fragment page() {
        ViewPager pager = pager();
        // Returns null while the pager has no adapter or no pages, such as before the paper
        // arrives or for a course without a paper.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return null;
        // Casts to BaseFragmentAdapter to reach getItem for the current position.
        return ((BaseFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private View view(int id) throws InterruptedException {
        // The current page's view may not exist right after a page change, so this waits first; a
        // page must exist, since page() is dereferenced inside the wait.
        waitFor(() -> page().getView() != null);
        return page().getView().findViewById(id);
    }

    private String text(int id) throws InterruptedException {
        return ((TextView) view(id)).getText().toString();
    }

    private View widget() throws InterruptedException {
        // Each question page puts its answer widget first in testpaper_container: a RadioGroup for
        // single and judge questions, a group holding CheckBoxes for multi-choice and a ListView
        // for sort questions.
        return ((ViewGroup) view(R.id.testpaper_container)).getChildAt(0);
    }

    /** Ticks the options with these keys (radio or check boxes). */
    private void choose(String... keys) throws InterruptedException {
        ViewGroup options = (ViewGroup) widget();
        for (String key : keys) {
            for (int i = 0; i < options.getChildCount(); i++) {
                // Options carry their key as a tag under R.id.option; clicks follow the order of
                // the keys, so a key given twice on a check box ticks it and then unticks it.
                if (key.equals(options.getChildAt(i).getTag(R.id.option))) options.getChildAt(i).performClick();
            }
        }
    }

    /** Taps rows of a sort question: each tap moves that row up one place. */
    private void tapSort(int... rows) throws InterruptedException {
        ListView list = (ListView) widget();
        // With rows A,B,C, tapSort(2) gives A,C,B, and tapSort(1,1) gives B,A,C and then A,B,C
        // again.
        for (int row : rows) list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private void click(int id) throws InterruptedException {
        view(id).performClick();
        // Idles the main looper so the work the click posts runs before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void next() throws InterruptedException {
        int before = pager().getCurrentItem();
        click(R.id.exam_after_topic);
        // Waits for the pager to move exactly one page and for the new page's view; a refused move
        // would run into the time limit.
        waitFor(() -> pager().getCurrentItem() == before + 1 && page().getView() != null);
    }

    private void submitAndWait() throws InterruptedException {
        click(R.id.submit_testpaper);
        // Submission ends on either result fragment, so callers check which one they got.
        waitFor(() -> page() instanceof ExamSuccessfulFragment || page() instanceof ExamFailureFragment);
    }

    /** Course 5's paper (single B, judge B, multi A,C, sort A,B,C) answered for 50 of 100 points. */
    private void failCourse5() throws Exception {
        openExam(5);
        // Every question needs an answer before next moves on, so the sort question also gets a
        // tap, on row 0.
        choose("A");
        next();
        choose("B");
        next();
        choose("A", "C");
        next();
        tapSort(0);
        submitAndWait();
    }

    // ---------------------------------------------------------------- the paper

    @Test
    public void theExamShowsThePapersFirstQuestionAndAWidgetPerQuestionType() throws Exception {
        // Course 1's paper runs single, sort, multi-choice, then judge, each worth 20 points.
        openExam(1);
        assertEquals("新员工入职培训", ((Toolbar) exam.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(page() instanceof ExamFragment);
        assertEquals("第1题 【单选题】（20分）", text(R.id.exam_topic_type));
        assertEquals("公司的服务宗旨是什么？", text(R.id.exam_topic_name));
        RadioGroup single = (RadioGroup) widget();
        assertEquals(4, single.getChildCount());
        assertEquals("A、客户至上", ((RadioButton) single.getChildAt(0)).getText().toString());

        // Answers here only let next proceed; whether they are right is not checked in this test.
        choose("A");
        next();
        assertEquals("第2题 【排序题】（20分）", text(R.id.exam_topic_type));
        assertEquals(3, ((ListView) widget()).getAdapter().getCount());
        tapSort(2);
        next();
        assertEquals("第3题 【多选题】（20分）", text(R.id.exam_topic_type));
        // The fourth option of the multi-choice widget is a CheckBox.
        assertTrue(((ViewGroup) widget()).getChildAt(3) instanceof CheckBox);
        choose("A");
        next();
        assertEquals("第4题 【判断题】（20分）", text(R.id.exam_topic_type));
        RadioGroup judge = (RadioGroup) widget();
        assertEquals("B、错误", ((RadioButton) judge.getChildAt(1)).getText().toString());
    }

    @Test
    public void aCourseWithoutAPaperShowsNoQuestionAndBackAsksTheLessonsToStartOver() throws Exception {
        // Course 4 has no paper, so startExam is used instead of openExam, which would wait for a
        // page that never comes.
        startExam(4);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());   // the paper has come
        assertEquals(null, page());
        exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(exam.isFinishing());
        // The result code is ExamActivity.REQUEST_CODE itself, not one of the standard result
        // codes.
        assertEquals(ExamActivity.REQUEST_CODE, shadowOf(exam).getResultCode());
        assertTrue(shadowOf(exam).getResultIntent().getBooleanExtra(ExamActivity.KEY_ISRESTART, false));
    }

    // ---------------------------------------------------------------- next and previous

    @Test
    public void nextNeedsAnAnswerAndPreviousKeepsTheAnswers() throws Exception {
        openExam(1);
        // Without an answer, next shows a toast, stays on page 0 and builds no second page: the
        // adapter grows by one page per answered question.
        click(R.id.exam_after_topic);
        assertEquals("请先回答本题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager().getCurrentItem());
        assertEquals(1, pager().getAdapter().getCount());

        choose("B");
        next();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("请按正确顺序排列收件步骤。", text(R.id.exam_topic_name));

        click(R.id.exam_before_topic);
        waitFor(() -> pager().getCurrentItem() == 0);
        assertEquals("第1题 【单选题】（20分）", text(R.id.exam_topic_type));
        // Option B is the second child, index 1, and the fragment keeps it as its selection.
        assertTrue(((RadioButton) ((ViewGroup) widget()).getChildAt(1)).isChecked());
        assertEquals(Arrays.asList("B"), ((ExamFragment) page()).getSelectedItems());
        next();
        assertEquals(2, pager().getAdapter().getCount());   // moved to the page already built
    }

    // ---------------------------------------------------------------- submitting and the score

    @Test
    public void submittingARightPaperShowsThePassWithItsScoreAndTheServerKeepsIt() throws Exception {
        openExam(1);
        choose("A");
        next();
        tapSort(2);         // A,B,C -> A,C,B
        next();
        choose("D", "B", "A", "C", "B");   // in any order; B ticked, then unticked
        next();
        choose("B");
        next();
        // After the fourth question the pager shows the submit page, which has no next button, so
        // view returns null for it.
        assertTrue(page() instanceof SubmitTestpaperFragment);
        assertEquals(null, view(R.id.exam_after_topic));
        // The submit page has its own answer widget, answered before submitting.
        choose("B");
        submitAndWait();

        assertTrue(page() instanceof ExamSuccessfulFragment);
        assertEquals("100分\n考试合格", text(R.id.exam_result));
        // Reads the stored attempt back, with the member-course id as relation_id.
        JSONObject kept = get("api/getscore_testpaper?relation_type=1&relation_id=" + memberCourse)
                .getJSONObject("data").getJSONObject("testpaper_member");
        assertEquals(100, kept.getInt("score"));
        assertEquals(1, kept.getInt("passed_status"));
    }

    @Test
    public void aPaperOfOneQuestionOpensOnItsSubmitPageAlsoWhenTakenAgain() throws Exception {
        // A one-question paper opens straight on its submit page.
        openExam(10);
        assertTrue(page() instanceof SubmitTestpaperFragment);
        assertEquals("第1题 【判断题】（100分）", text(R.id.exam_topic_type));
        // Submitting without an answer is refused with the same toast next gives, and the page
        // stays.
        click(R.id.submit_testpaper);
        assertEquals("请先回答本题", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof SubmitTestpaperFragment);

        choose("B");
        submitAndWait();
        assertEquals("0分\n你还需要多努力喔", text(R.id.exam_result));
        // Taking the exam again rebuilds the paper on its submit page; answering A this time
        // scores 100.
        click(R.id.again_exam);
        waitFor(() -> page() instanceof SubmitTestpaperFragment && page().getView() != null);
        choose("A");
        submitAndWait();
        assertEquals("100分\n考试合格", text(R.id.exam_result));
    }

    // ---------------------------------------------------------------- rating the course

    @Test
    public void afterAPassTheCourseIsRatedWithStarsAndAComment() throws Exception {
        openExam(2);    // single A, multi A,B,C, judge B, sort A,B,C
        choose("A");
        next();
        choose("C", "B", "A");
        next();
        choose("B");
        next();
        tapSort(1, 1);  // A,B,C -> B,A,C -> A,B,C
        submitAndWait();
        assertTrue(page() instanceof ExamSuccessfulFragment);

        // Sending with neither a rating nor text is refused.
        click(R.id.input_send);
        assertEquals("请先评分或填写评价", ShadowToast.getTextOfLatestToast());

        ((RatingBar) view(R.id.exam_evaluate)).setRating(4);
        EditText input = (EditText) view(R.id.input_text);
        input.setText("作业规范讲得很清楚");
        click(R.id.input_send);
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());
        // The comment must show up in the course's thread posts on the server.
        assertTrue(get("api/course/thread_post?course_id=2&page=1").toString().contains("作业规范讲得很清楚"));
    }

    @Test
    public void afterAFailureStarsAloneAreEnoughToRate() throws Exception {
        failCourse5();
        ((RatingBar) view(R.id.exam_evaluate)).setRating(2);
        click(R.id.input_send);
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- after a failure

    @Test
    public void afterAFailureRelearnGoesToTheCourseAndTakeItAgainRestartsThePaper() throws Exception {
        failCourse5();
        assertTrue(page() instanceof ExamFailureFragment);
        assertEquals("50分\n你还需要多努力喔", text(R.id.exam_result));
        // The take-again button is visible on the failure page.
        assertEquals(View.VISIBLE, view(R.id.again_exam).getVisibility());

        click(R.id.relearn);
        // Relearn starts the course screen; only its intent is read, the screen itself is not
        // built.
        Intent course = shadowOf(exam).getNextStartedActivity();
        assertEquals(CourseShowActivity.class.getName(), course.getComponent().getClassName());

        click(R.id.again_exam);
        waitFor(() -> page() instanceof ExamFragment && page().getView() != null);
        // Taking it again starts over with one page and no selection carried over from the failed
        // attempt.
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("第1题 【单选题】（20分）", text(R.id.exam_topic_type));
        assertTrue(((ExamFragment) page()).getSelectedItems().isEmpty());
        choose("B");
        next();
        // After the first answer, the second question of course 5 is its judge question.
        assertEquals("锂电池可以随意混装寄递。", text(R.id.exam_topic_name));
    }

    // ---------------------------------------------------------------- the answer record

    @Test
    public void theAnswerRecordListsEachQuestionWithTheChosenAndTheRightAnswers() throws Exception {
        failCourse5();
        Toolbar toolbar = (Toolbar) exam.findViewById(R.id.toolbar);
        // Waits until the answer-record item exists on the toolbar menu before using it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.actionbar_item_answer_record) != null);
        toolbar.getMenu().performIdentifierAction(R.id.actionbar_item_answer_record, 0);
        Intent intent = shadowOf(exam).getNextStartedActivity();
        assertEquals(AnswerRecordActivity.class.getName(), intent.getComponent().getClassName());

        // The record screen is built from the intent the menu action started, so its extras come
        // from the exam screen.
        AnswerRecordActivity record = Robolectric.buildActivity(AnswerRecordActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) record.findViewById(R.id.answer_record_list);
        // One row per question of course 5's four-question paper.
        assertEquals(4, list.getAdapter().getItemCount());
        // Creating and binding row 0 by hand gives the first question's view without any layout
        // pass.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("第1题 【单选题】（20分）", ((TextView) row.itemView.findViewById(R.id.question_title)).getText().toString());
        assertEquals("正确答案：B", ((TextView) row.itemView.findViewById(R.id.question_right_answers)).getText().toString());
        ViewGroup options = (ViewGroup) row.itemView.findViewById(R.id.question_options_container);
        // Option A, the member's wrong choice, shows the checked box and option B the unchecked
        // one: the icons mark what was chosen, while the right answer is given as text above.
        assertEquals(R.drawable.icon_box_checked, shadowOf(((TextView) options.getChildAt(0)).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(R.drawable.icon_box_unchecked, shadowOf(((TextView) options.getChildAt(1)).getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
