/*
 * Drives CourseShowActivity under Robolectric against the test server as account 1002, and checks
 * what the screen shows against plain HTTP calls made with the same token. setUp logs in before
 * every test and stores the token in a static field that http reads, so http only works once setUp
 * has run. openCourse, tab and tapLesson build the screen, switch its pager and tap catalogue
 * rows; the tests then compare toasts, started intents and menu icons with what the server
 * reports. Several tests post RefreshCourseShowEvent on the default EventBus and wait with
 * StudyJobsTest.awaitReplies or idleMainUntil before they assert.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.fragments.CourseCatalogueFragment;
import com.bramevia.microstudy.actions.fragments.CourseShowFragment;
import com.bramevia.microstudy.actions.fragments.StudyJobsTest;
import com.bramevia.microstudy.event.RefreshCourseShowEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The course screen, collecting, starting, the catalogue, the exam refresh. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * Prefix of the intent extra keys the course screen reads and writes; tests append ID,
     * COURSE_ID or FINISH_EXAM to it.
     */
    static final String KEY = "com.bramevia.key.";
    /**
     * Static so the static helpers http and collected can reach it; setUp replaces it before each
     * test, and examEventBeforeAnyDetailIsIgnored calls setUp again partway through to replace it
     * once more.
     */
    static String token;

    @Before
    public void setUp() throws Exception {
        // Logs in as user 1002 in group 1 and keeps the returned token for the HTTP helper.
        token = TestServer.login(RuntimeEnvironment.getApplication(), "1002", "123456", "1");
    }

    /** Plain HTTP to the server as 1002: GET, or POST of a form. */
    public static JSONObject http(String path, String form) throws Exception {
        // The token is added as a query parameter, joined with & when the path already has a query
        // (api/course_collects?page_size=100 becomes api/course_collects?page_size=100&token=...)
        // and with ? otherwise.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start().baseUrl() + path
                + (path.contains("?") ? "&" : "?") + "token=" + token).openConnection();
        // A non-null form is written as the request body, and setDoOutput makes HttpURLConnection
        // send it as a POST; a null form leaves a plain GET.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // The whole body is read as UTF-8 and parsed as one JSON object; an error status makes
        // getInputStream throw, which fails the calling test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    public static CourseShowActivity openCourse(int courseId) throws Exception {
        // setup() takes the activity through create, start and resume with the course id in the ID
        // extra.
        CourseShowActivity a = Robolectric.buildActivity(CourseShowActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CourseShowActivity.class).putExtra(KEY + "ID", courseId)).setup().get();
        // Waits until the start-learning button is visible; the tests treat that as the point
        // where the course detail, and with it the tabs, has arrived.
        TestServer.idleMainUntil(() -> a.findViewById(R.id.course_show_start_learn).getVisibility() == View.VISIBLE, 10000);
        return a;
    }

    /** Selects a tab as a swipe does; returns its fragment. */
    public static <T extends Fragment> T tab(CourseShowActivity a, int index, Class<T> type) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(index);
        // Idling the main looper lets the pager attach the fragment for the selected page before
        // the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first fragment of the requested class among those the manager holds,
        // whichever page it sits on.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test when no fragment of that class is attached.
        throw new AssertionError("no tab " + type);
    }

    static void tapLesson(Fragment catalogue, int position) {
        ListView list = catalogue.getView().findViewById(R.id.course_catalogue_list);
        // Builds the row view from the adapter and passes the position as both position and id, as
        // a real tap hands them to the click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void courseShowsItsDetailInThreeTabs() throws Exception {
        CourseShowActivity a = openCourse(1);
        assertEquals("新员工入职培训", text(a.getWindow().getDecorView(), R.id.course_show_title));
        // Only the pattern is checked, digits followed by a fixed suffix, because the number of
        // learners depends on the server's data.
        assertTrue(text(a.getWindow().getDecorView(), R.id.course_show_sales).matches("\\d+人学习"));
        View overview = tab(a, 0, CourseShowFragment.class).getView();
        assertEquals("作者：培训中心", text(overview, R.id.course_show_author));
        assertTrue(text(overview, R.id.course_show_outline).startsWith("\n新员工入职培训：本课程帮助学员掌握相关知识与技能。"));   // the HTML read, not shown
        // Course 1 has three lessons in its catalogue.
        assertEquals(3, ((ListView) tab(a, 1, CourseCatalogueFragment.class).getView().findViewById(R.id.course_catalogue_list)).getCount());
        ImageView header = a.findViewById(R.id.course_show_background);   // view_img replaces the placeholder
        // The loaded image is told from the placeholder by its drawable no longer being a
        // BitmapDrawable.
        TestServer.idleMainUntil(() -> !(header.getDrawable() instanceof BitmapDrawable), 10000);
    }

    private static boolean collected(int courseId) throws Exception {
        // Matches on the serialised JSON text; the trailing comma keeps id 4 from matching 40 or
        // 41, and it needs another field to follow id in each object.
        return http("api/course_collects?page_size=100", null).getJSONArray("collectList").toString().contains("\"id\":" + courseId + ",");
    }

    @Test
    public void starCollectsThenUncollects() throws Exception {
        CourseShowActivity a = openCourse(4);
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // The same menu action toggles: the first call collects, the second uncollects, and each
        // is confirmed by its own toast.
        menu.performIdentifierAction(R.id.actionbar_item_collect, 0);
        TestServer.idleMainUntil(() -> "添加收藏".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The icon's resource id is read back through the drawable's shadow, which records the id
        // it was created from.
        assertEquals(R.drawable.ic_action_navigation_collect_ckecked,
                shadowOf(menu.findItem(R.id.actionbar_item_collect).getIcon()).getCreatedFromResId());
        // The server's collect list must now hold course 4, not just the screen's icon.
        assertTrue(collected(4));

        menu.performIdentifierAction(R.id.actionbar_item_collect, 0);
        TestServer.idleMainUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(collected(4));
    }

    /** A PDF first lesson: LearnJobsTest. */
    @Test
    public void startLearningOpensFirstLessonByType() throws Exception {
        CourseShowActivity video = openCourse(1);
        // Course 1's first lesson is a video, so the start button must open LearnVideoActivity.
        video.findViewById(R.id.course_show_start_learn).performClick();
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(LearnVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(KEY + "COURSE_ID", 0));
        // The test expects add_member_course for course 1 to answer with the same member-course
        // record the screen joined, whose id must equal the ID extra of the started lesson.
        assertEquals(http("api/course/add_member_course", "course_id=1").getJSONObject("data").getInt("id"),
                next.getIntExtra(KEY + "ID", 0));   // the member joined the course
    }

    /** Reachable lessons open: LearnJobsTest. */
    @Test
    public void catalogueRefusesLessonAfterUnfinishedOne() throws Exception {
        CourseShowActivity a = openCourse(3);
        Fragment catalogue = tab(a, 1, CourseCatalogueFragment.class);
        // Taps the second row while the first lesson is still unfinished for this member.
        tapLesson(catalogue, 1);
        assertEquals("请先学习网点经营概述", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the refusal is the toast alone.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A course the server does not have: its message is shown; once the screen is closed, exam events pass it by. */
    @Test
    public void unknownCourseShowsServerMessage() throws Exception {
        // Course 999 is unknown to the server; the controller is kept so the activity can be
        // destroyed later.
        ActivityController<CourseShowActivity> c = Robolectric.buildActivity(CourseShowActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CourseShowActivity.class).putExtra(KEY + "ID", 999)).setup();
        TestServer.idleMainUntil(() -> "没有这门课程".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Lets outstanding replies land before destroying the screen, so a late reply cannot be
        // taken for one the event caused.
        StudyJobsTest.awaitReplies();
        c.pause().stop().destroy();
        // Clearing the toasts makes the final check see only what the event produces.
        ShadowToast.reset();
        // Posted after destroy: the destroyed screen must not react, so no toast with the server's
        // message may appear.
        EventBus.getDefault().post(new RefreshCourseShowEvent());
        StudyJobsTest.awaitReplies();
        assertFalse(ShadowToast.showedToast("没有这门课程"));
    }

    /** A screen whose detail was refused (the session had ended) takes the exam event without harm. */
    @Test
    public void examEventBeforeAnyDetailIsIgnored() throws Exception {
        // A stale token under key.token in the default preferences makes the screen's detail
        // request be refused.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("key.token", "old").commit();
        CourseShowActivity a = Robolectric.buildActivity(CourseShowActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CourseShowActivity.class).putExtra(KEY + "ID", 1)).setup().get();
        StudyJobsTest.awaitReplies();
        // With a valid token back, the event reaches a screen that never got its detail; the test
        // only checks that the screen is not finishing.
        setUp();   // logged in again
        EventBus.getDefault().post(new RefreshCourseShowEvent());
        StudyJobsTest.awaitReplies();
        assertFalse(a.isFinishing());
    }

    /** The screen comes back from its saved state (the app was put away and ended): the catalogue keeps the lessons. */
    @Test
    public void courseScreenComesBackFromItsSavedState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseShowActivity.class).putExtra(KEY + "ID", 1);
        ActivityController<CourseShowActivity> first = Robolectric.buildActivity(CourseShowActivity.class, intent).setup();
        TestServer.idleMainUntil(() -> first.get().findViewById(R.id.course_show_start_learn).getVisibility() == View.VISIBLE, 10000);
        // Visiting the catalogue tab first puts its fragment into the state that gets saved.
        tab(first.get(), 1, CourseCatalogueFragment.class);
        Bundle saved = new Bundle();
        // State is saved between pause and stop, in the order the platform uses.
        first.pause().saveInstanceState(saved).stop();
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel and reading it back checks that everything saved can
        // survive the process ending; the class loader is set so the app's Parcelable classes can
        // be read.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle back = Bundle.CREATOR.createFromParcel(parcel);
        back.setClassLoader(CourseShowActivity.class.getClassLoader());
        // A fresh activity with the same intent is set up from the restored state.
        CourseShowActivity a = Robolectric.buildActivity(CourseShowActivity.class, intent).setup(back).get();
        assertEquals(3, ((ListView) tab(a, 1, CourseCatalogueFragment.class).getView().findViewById(R.id.course_catalogue_list)).getCount());
    }

    /** Once the exam is passed, ExamActivity's event refreshes the count lessons get. */
    @Test
    public void examEventRefreshesExamCount() throws Exception {
        final CourseShowActivity a = openCourse(7);
        final View start = a.findViewById(R.id.course_show_start_learn);
        start.performClick();
        Intent before = shadowOf(a).getNextStartedActivity();
        // Before any exam FINISH_EXAM is 0; the default -1 tells a missing extra apart from 0.
        assertEquals(0, before.getIntExtra(KEY + "FINISH_EXAM", -1));

        // pass the exam on the server: a blank try shows the right answers, then give them
        JSONObject paper = http("api/generate_testpaper", "relation_type=1&relation_id=" + before.getIntExtra(KEY + "ID", 0));
        // The testpaper_member id names this attempt and is sent with both submissions.
        String attempt = "testpaper_member_id=" + paper.getJSONObject("data").getJSONObject("testpaper_member").getInt("id");
        // Submitting an empty answers array returns the items with their true_answer fields.
        JSONArray items = http("api/post_testpaper", attempt + "&answers=[]").getJSONObject("data").getJSONArray("items");
        JSONObject answers = new JSONObject();
        // Maps each item id to its true answer, building the JSON object the second submission
        // sends.
        for (int i = 0; i < items.length(); i++) {
            answers.put(items.getJSONObject(i).getString("id"), items.getJSONObject(i).getString("true_answer"));
        }
        // The JSON answers are URL-encoded because they travel inside a form body.
        http("api/post_testpaper", attempt + "&answers=" + URLEncoder.encode(answers.toString(), "UTF-8"));

        EventBus.getDefault().post(new RefreshCourseShowEvent());
        // Clicks the start button on every poll; each click starts one activity, whose FINISH_EXAM
        // is read until the refreshed value 1 shows, and getNextStartedActivity consumes one
        // intent per call.
        TestServer.idleMainUntil(() -> {
            start.performClick();
            return shadowOf(a).getNextStartedActivity().getIntExtra(KEY + "FINISH_EXAM", -1) == 1;
        }, 10000);
    }
}
