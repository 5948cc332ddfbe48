/*
 * Robolectric tests drive the lesson screens against the test server that TestServer and
 * CourseJobsTest's helpers reach. A course screen's start button or catalogue row yields an
 * intent, which builds a video or PDF learning activity. Each test then checks the learn status
 * the server holds, the catalogue row, the label on the shared next-lesson button and the intent
 * that button starts. Every test logs in as 1002 first, and most poll with
 * TestServer.idleMainUntil because reports and downloads complete later on the main looper. The
 * last tests feed the PDF reader a broken download and open the stand-alone readers by URL.
 */
package com.bramevia.microstudy.actions;

import static com.bramevia.microstudy.actions.CourseJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.fragments.CourseCatalogueFragment;
import com.bramevia.microstudy.entitys.CourseDetailEntity.DataBean.CourseLessonsBean;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;

import server.StubServer;

/** Learning a lesson by video or PDF, and the stand-alone readers. */
@RunWith(RobolectricTestRunner.class)
public class LearnJobsTest {

    @Before
    public void setUp() throws Exception {
        // Assigns the statically imported token from CourseJobsTest, so helpers such as http and
        // openCourse act as user 1002.
        token = TestServer.login(RuntimeEnvironment.getApplication(), "1002", "123456", "1");
        // Grants storage write up front so the PDF lessons can save their download without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The learn status the server keeps for 1002. */
    private static int learnStatus(int courseId, int index) {
        try {
            // Reads learn_status of the lesson at the 0-based index in course_lessons; the tests
            // treat 1 as started and 2 as learnt.
            return http("api/course?course_id=" + courseId, null).getJSONObject("data")
                    .getJSONArray("course_lessons").getJSONObject(index).getInt("learn_status");
        } catch (Exception e) {
            // Rethrows as an unchecked AssertionError so the polling lambdas can call this without
            // handling a checked exception, and any failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** What the course's start button hands on. */
    private static Intent startIntent(int courseId) throws Exception {
        // Opens the course screen and taps its start button, so the intent is whatever lesson the
        // course itself chooses to begin with.
        CourseShowActivity course = openCourse(courseId);
        tapNext(course);
        return shadowOf(course).getNextStartedActivity();
    }

    /** The next-lesson / exam button's label, and a tap on it. */
    private static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.course_show_start_learn)).getText().toString();
    }

    private static void tapNext(Activity a) {
        a.findViewById(R.id.course_show_start_learn).performClick();
    }

    /** Plays a video lesson to its end (a tap on the player stand-in). */
    private static LearnVideoActivity playToEnd(Intent intent) {
        // setup() runs the activity through create, start and resume before the click.
        LearnVideoActivity a = Robolectric.buildActivity(LearnVideoActivity.class, intent).setup().get();
        // A click on the content view counts as the video ending.
        a.findViewById(android.R.id.content).performClick();
        return a;
    }

    private static void awaitLearnt(Fragment catalogue, int position) throws InterruptedException {
        final ListView list = catalogue.getView().findViewById(R.id.course_catalogue_list);
        // Polls the catalogue adapter's row until its learn status is 2, which shows the catalogue
        // picked up the finished report.
        TestServer.idleMainUntil(() -> ((CourseLessonsBean) list.getAdapter().getItem(position)).getLearnStatus() == 2, 10000);
    }

    /** Start and end reach the server and the catalogue; the next (PDF) lesson leads to the exam. */
    @Test
    public void videoLessonReportsProgressThenOffersNextLesson() throws Exception {
        CourseShowActivity course = openCourse(12);
        Fragment catalogue = tab(course, 1, CourseCatalogueFragment.class);
        tapLesson(catalogue, 0);
        Intent intent = shadowOf(course).getNextStartedActivity();
        final LearnVideoActivity a = Robolectric.buildActivity(LearnVideoActivity.class, intent).setup().get();
        // Merely opening the player must report the start: status 1 on the server.
        TestServer.idleMainUntil(() -> learnStatus(12, 0) == 1, 10000);

        a.findViewById(android.R.id.content).performClick();   // the player stand-in: the video ends
        TestServer.idleMainUntil(() -> learnStatus(12, 0) == 2, 10000);
        awaitLearnt(catalogue, 0);
        // After the end report, the shared button offers the next lesson.
        assertEquals("学习下一节", label(a));
        tapLesson(catalogue, 1);
        // Tapping catalogue row 1 starts a lesson screen with PAGE 1, the 0-based index of the
        // row.
        assertEquals(1, shadowOf(course).getNextStartedActivity().getIntExtra(KEY + "PAGE", -1));

        tapNext(a);
        Intent reader = shadowOf(a).getNextStartedActivity();
        // The next lesson is the one after index 0, handed on as PAGE 1.
        assertEquals(1, reader.getIntExtra(KEY + "PAGE", -1));
        // The video screen closes itself when it hands on to the next lesson.
        assertTrue(a.isFinishing());
        TextReaderLearnActivity pdf = Robolectric.buildActivity(TextReaderLearnActivity.class, reader).setup().get();
        // Lesson 1 is the last one of course 12, so the PDF reader's button switches to the exam
        // label instead of the next-lesson label.
        TestServer.idleMainUntil(() -> "开始考试".equals(label(pdf)), 10000);   // the last lesson
        tapNext(pdf);
        // The exam is started for a result and carries the course id 12.
        assertEquals(12, shadowOf(pdf).getNextStartedActivityForResult().intent.getIntExtra(KEY + "COURSE_ID", 0));
    }

    /** After the last lesson the button opens the exam, or closes the screen once it is passed. */
    @Test
    public void lastVideoLessonOffersExamUntilPassed() throws Exception {
        // PAGE 2 overrides the start intent so the player opens lesson index 2, the last lesson of
        // course 1.
        Intent intent = startIntent(1).putExtra(KEY + "PAGE", 2);
        LearnVideoActivity a = playToEnd(intent);
        TestServer.idleMainUntil(() -> "开始考试".equals(label(a)), 10000);
        tapNext(a);
        Intent exam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        // The exam gets the same ID extra that the lesson screen received.
        assertEquals(intent.getIntExtra(KEY + "ID", 0), exam.getIntExtra(KEY + "ID", -1));
        assertEquals(1, exam.getIntExtra(KEY + "COURSE_ID", 0));

        // Course 5 at PAGE 1, whose exam 1002 has passed, shows the completed label, and tapping
        // it only closes the screen.
        LearnVideoActivity passed = playToEnd(startIntent(5).putExtra(KEY + "PAGE", 1));   // 1002 passed its exam
        TestServer.idleMainUntil(() -> "已完成考试".equals(label(passed)), 10000);
        tapNext(passed);
        assertTrue(passed.isFinishing());
    }

    /** Back from an exam with no paper: the screen, dark while away, starts over at the first lesson. */
    @Test
    public void examWithoutPaperRestartsAtFirstLesson() throws Exception {
        ActivityController<LearnVideoActivity> c = Robolectric.buildActivity(LearnVideoActivity.class,
                startIntent(4).putExtra(KEY + "PAGE", 1)).setup();   // course 4: two videos, no paper
        LearnVideoActivity a = c.get();
        a.findViewById(android.R.id.content).performClick();
        TestServer.idleMainUntil(() -> "开始考试".equals(label(a)), 10000);
        tapNext(a);
        Intent exam = shadowOf(a).getNextStartedActivityForResult().intent;
        // Pausing and stopping the player while the exam is open must release its wake lock.
        c.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        ExamActivity e = Robolectric.buildActivity(ExamActivity.class, exam).setup().get();
        // Waits until the exam screen's latest dialog has closed, so the back press goes to the
        // exam screen itself.
        TestServer.idleMainUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // Backing out of the exam produces the result code and intent read below.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Restart, deliver the result, then resume: Android delivers onActivityResult before
        // onResume, so the player must handle the result before it resumes.
        c.restart();
        shadowOf(a).receiveResult(exam, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        c.resume();
        // Resuming takes the wake lock again.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        a.findViewById(android.R.id.content).performClick();   // the first lesson ends
        TestServer.idleMainUntil(() -> "学习下一节".equals(label(a)), 10000);
    }

    /** Refused study reports (the session has ended) leave the player running. */
    @Test
    public void refusedStudyReportKeepsPlayerOpen() throws Exception {
        Intent intent = startIntent(12);
        // Replaces the saved token after the start intent is taken, so the start and end reports
        // this player sends are refused.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("key.token", "old").commit();
        LearnVideoActivity a = playToEnd(intent);
        // Waits 1.5 s of wall-clock time, polling with a 5 s limit, because no state change
        // signals that the refusals have arrived.
        long end = System.currentTimeMillis() + 1500;
        TestServer.idleMainUntil(() -> System.currentTimeMillis() > end, 5000);   // both refusals arrive
        assertFalse(a.isFinishing());
    }

    /** A PDF lesson downloads, is read, reported, heard of by the catalogue, leads on. */
    @Test
    public void pdfLessonIsReadReportedAndLeadsOn() throws Exception {
        CourseShowActivity course = openCourse(2);   // its first lesson is a PDF
        Fragment catalogue = tab(course, 1, CourseCatalogueFragment.class);
        tapNext(course);
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertEquals(TextReaderLearnActivity.class.getName(), intent.getComponent().getClassName());

        TextReaderLearnActivity a = Robolectric.buildActivity(TextReaderLearnActivity.class, intent).setup().get();
        assertEquals("作业流程", a.getSupportActionBar().getTitle());
        TestServer.idleMainUntil(() -> learnStatus(2, 0) == 2, 10000);
        assertEquals("学习下一节", label(a));
        assertEquals(100, ((NumberProgressBar) a.findViewById(R.id.progress)).getProgress());
        awaitLearnt(catalogue, 0);
        tapLesson(catalogue, 1);
        assertEquals(1, shadowOf(course).getNextStartedActivity().getIntExtra(KEY + "PAGE", -1));

        tapNext(a);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(LearnVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra(KEY + "PAGE", -1));
        assertTrue(a.isFinishing());
    }

    /** A download that breaks off offers a retry; the whole file is reused on the next open. */
    @Test
    public void pdfRetriesFailedDownloadThenReusesFile() throws Exception {
        // Port 0 lets the system pick a free port; the lesson URL below is built from it.
        ServerSocket cut = new ServerSocket(0);   // sends 4 bytes of 581, then closes
        new Thread(() -> {
            try (Socket s = cut.accept()) {
                InputStream in = s.getInputStream();
                // Reads request bytes until the blank line ending the headers: n counts matched
                // chars of CRLF CRLF; a mismatch resets to 1 if the byte is CR, else 0. E.g. CR LF
                // CR x gives n 1, 2, 3, 0.
                for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == "\r\n\r\n".charAt(n) ? n + 1 : b == '\r' ? 1 : 0;
                // Leaving the try block closes the socket right after this write, so the body
                // stops far short of Content-Length.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 581\r\n\r\n%PDF".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        int port = cut.getLocalPort();
        ArrayList<CourseLessonsBean> lessons = new ArrayList<>();
        // Gson's fromJson on a string parses leniently, so unquoted keys and single quotes are
        // accepted.
        lessons.add(new Gson().fromJson("{id:25,title:'数据指标',view_type:'pdf',path:'http://127.0.0.1:" + port
                + "/files/lesson.pdf'}", CourseLessonsBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextReaderLearnActivity.class)
                .putParcelableArrayListExtra(KEY + "DATA", lessons).putExtra(KEY + "IS_TEST", 1);

        TextReaderLearnActivity a = Robolectric.buildActivity(TextReaderLearnActivity.class, intent).setup().get();
        View fail = a.findViewById(R.id.open_fail_message);
        // The failure message appears once the truncated download is detected.
        TestServer.idleMainUntil(() -> fail.getVisibility() == View.VISIBLE, 10000);
        // Frees the port so StubServer can take the same one and the lesson URL still resolves.
        cut.close();
        StubServer files = StubServer.start(port);
        // Clicking the failure message retries the download, now from StubServer.
        fail.performClick();
        // With its only lesson read, the button offers the exam.
        TestServer.idleMainUntil(() -> "开始考试".equals(label(a)), 10000);
        files.stop();
        // The same intent again after the server stopped: the test passes only if the reader opens
        // the saved complete file without downloading.
        TextReaderLearnActivity again = Robolectric.buildActivity(TextReaderLearnActivity.class, intent).setup().get();
        TestServer.idleMainUntil(() -> "开始考试".equals(label(again)), 10000);   // read with no server
    }

    /** A PDF by URL under its title (the bar hides once it is loaded); a video keeps the screen on while shown, until back. */
    @Test
    public void aloneReadersOpenUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlonePdfReaderActivity.class)
                .putExtra(KEY + "TITLE", "员工手册").putExtra(KEY + "DATA", TestServer.start().baseUrl() + "files/lesson.pdf");
        AlonePdfReaderActivity a = Robolectric.buildActivity(AlonePdfReaderActivity.class, intent).setup().get();
        assertEquals("员工手册", a.getSupportActionBar().getTitle());
        TestServer.idleMainUntil(() -> {
            // Each poll advances the main looper 3 s, so delayed work such as hiding the action
            // bar can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return !a.getSupportActionBar().isShowing();
        }, 10000);
        // The progress view is gone once the PDF is loaded.
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());

        // Reuses the same intent, switching its target class and replacing its TITLE and DATA
        // extras.
        intent.setClass(RuntimeEnvironment.getApplication(), AloneVideoActivity.class)
                .putExtra(KEY + "TITLE", "公司介绍").putExtra(KEY + "DATA", TestServer.start().baseUrl() + "files/lesson.mp4");
        ActivityController<AloneVideoActivity> c = Robolectric.buildActivity(AloneVideoActivity.class, intent).setup();
        // The video screen holds a wake lock from setup onward.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.pause().stop();   // home
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.restart().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        AloneVideoActivity video = c.get();
        // Back finishes the screen and releases the wake lock.
        video.onBackPressed();
        assertTrue(video.isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
