/*
 * Tests the comments tab of a course screen, reusing CourseJobsTest for login, opening a course
 * and selecting tab index 2. posts() is called with form data to create comments and with null to
 * read them back from the server. Every comment text carries nonce, so the tests find their own
 * comments among those left by earlier runs. indexOf searches the list by comment text, and
 * replies() reads the texts of a row's reply box.
 */
package com.bramevia.microstudy.actions.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.CourseJobsTest;
import com.bramevia.microstudy.entitys.MessageBoardEntity.DataBean.ResultsBean;
import com.bramevia.microstudy.views.XFooterListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The comments tab of a course. */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentJobsTest {

    /**
     * Base 36 of nanoTime gives a short text unique to this run; for example, 1000000 becomes
     * lfls.
     */
    private final String nonce = Long.toString(System.nanoTime(), 36);

    @Before
    public void setUp() throws Exception {
        new CourseJobsTest().setUp();   // logs in as 1002
    }

    /** The course's threads on the server, or a post of one. */
    private static JSONArray posts(int courseId, String form) throws Exception {
        // page_size=100 lets one reply hold all of the course's threads.
        return CourseJobsTest.http("api/course/thread_post?page_size=100&course_id=" + courseId, form)
                .getJSONObject("data").getJSONArray("results");
    }

    private static View openComments(int courseId) throws Exception {
        return CourseJobsTest.tab(CourseJobsTest.openCourse(courseId), 2, CourseCommentFragment.class).getView();
    }

    /** The list position of the comment with this text, -1 if not listed. */
    private static int indexOf(ListView list, String contents) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only ResultsBean items are compared; other rows are skipped.
            if (item instanceof ResultsBean && contents.equals(((ResultsBean) item).getContents())) return i;
        }
        return -1;
    }

    /** The texts in a row's reply box. */
    private static String replies(ListView list, int position) {
        // Builds a fresh row view from the adapter, so it reads what the row would show even when
        // the row is off screen.
        ViewGroup box = list.getAdapter().getView(position, null, list).findViewById(R.id.reply_container);
        StringBuilder out = new StringBuilder();
        // Each child of reply_container is taken to be a TextView, and each text ends with a
        // newline.
        for (int i = 0; i < box.getChildCount(); i++) out.append(((android.widget.TextView) box.getChildAt(i)).getText()).append('\n');
        return out.toString();
    }

    /** Ten comments a page; the footer loads the next page, also after a failed try and after a new comment. */
    @Test
    public void commentsArePaged() throws Exception {
        // Posts eleven comments with suffixes 0 to 10; at ten per page, the oldest, -0, falls to
        // page two.
        for (int i = 0; i <= 10; i++) posts(8, "contents=" + nonce + "-" + i);

        View tab = openComments(8);
        XFooterListView list = tab.findViewById(R.id.message_list);
        // The newest, -10, is on page one.
        TestServer.idleMainUntil(() -> indexOf(list, nonce + "-10") >= 0, 10000);
        assertEquals(-1, indexOf(list, nonce + "-0"));   // the oldest is on page 2
        String server = System.getProperty("microstudy.server");
        System.setProperty("microstudy.server", "http://127.0.0.1:1/");   // the network is down
        list.getFooterView().performClick();
        // The failed load more is waited out before the address is restored.
        StudyJobsTest.awaitReplies();
        System.setProperty("microstudy.server", server);
        // The retry must still ask for page two, which brings in -0.
        list.getFooterView().performClick();
        TestServer.idleMainUntil(() -> indexOf(list, nonce + "-0") >= 0, 10000);

        ((EditText) tab.findViewById(R.id.input_text)).setText(nonce + "-11");   // back to page 1
        tab.findViewById(R.id.input_send).performClick();
        // Sending a comment reloads from page one, so -0 drops out until the footer is clicked
        // again.
        TestServer.idleMainUntil(() -> indexOf(list, nonce + "-11") >= 0 && indexOf(list, nonce + "-0") < 0, 10000);
        list.getFooterView().performClick();
        TestServer.idleMainUntil(() -> indexOf(list, nonce + "-0") >= 0, 10000);
    }

    private static GridView grid(View v) {
        // Depth-first search for the first GridView in the view tree; returns null if there is
        // none.
        if (v instanceof GridView) return (GridView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    /** Empty text is not sent; a smiley and text are; a tapped comment is answered, the reply shown under it, then comments again. */
    @Test
    public void sendCommentWithSmileyThenReplyToIt() throws Exception {
        View tab = openComments(6);
        ListView list = tab.findViewById(R.id.message_list);
        EditText input = tab.findViewById(R.id.input_text);
        tab.findViewById(R.id.input_send).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the course's loading dialog, no sending one

        tab.findViewById(R.id.input_emotion).performClick();
        // Runs posted work, after which the multifunction panel is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.multifunction_panel).getVisibility());
        GridView smileys = grid(tab.findViewById(R.id.emotion_container));
        // Tapping the first smiley inserts its code into the input.
        smileys.performItemClick(smileys.getAdapter().getView(0, null, smileys), 0, 0);
        // The expected text is built from what the smiley inserted; the pattern requires a
        // bracketed token before the text.
        String comment = input.getText() + "好课" + nonce;
        assertTrue(comment.matches("\\[.+\\]好课.*"));
        // append keeps the smiley token in front of the typed text.
        input.append("好课" + nonce);
        tab.findViewById(R.id.input_send).performClick();
        TestServer.idleMainUntil(() -> indexOf(list, comment) >= 0, 10000);
        // A sent comment clears the input.
        assertEquals("", input.getText().toString());

        int position = indexOf(list, comment);
        // Tapping a comment switches the input to reply mode, which the hint shows by naming the
        // comment's author.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertEquals("回复娜娜：", input.getHint().toString());
        input.setText("谢谢" + nonce);
        tab.findViewById(R.id.input_send).performClick();
        // The reply appears in that comment's reply box, prefixed by the replier and the author.
        TestServer.idleMainUntil(() -> replies(list, indexOf(list, comment)).contains("娜娜回复娜娜：谢谢" + nonce), 10000);
        // The server lists the reply's contents among the course's threads.
        assertTrue(posts(6, null).toString().contains("\"contents\":\"谢谢" + nonce + "\""));
        assertEquals("说点什么吧", input.getHint().toString());   // the next message is a comment again
        input.setText("再会" + nonce);
        tab.findViewById(R.id.input_send).performClick();
        TestServer.idleMainUntil(() -> indexOf(list, "再会" + nonce) >= 0, 10000);
    }
}
