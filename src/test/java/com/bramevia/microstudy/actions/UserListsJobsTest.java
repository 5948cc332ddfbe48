/*
 * Checks the browsing history and collection screens against a test server, using the session
 * token that setUp gets by logging in. Each test first puts known data on the server through
 * get(), which appends that token. It then builds the list activity and uses waitForRows to wait
 * until enough rows have arrived. Finally it checks the row order, and uses next() to check the
 * screen and extras of the intent that a row tap starts.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.entitys.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;


/** Browsing history and collection of account 3001 (the seed gives it a collected file and live item). */
@RunWith(RobolectricTestRunner.class)
public class UserListsJobsTest {

    private String token;

    @Before
    public void setUp() throws Exception {
        token = TestServer.login(RuntimeEnvironment.getApplication(), "3001", "123456", "3");
    }

    private JSONObject get(String pathAndQuery) throws Exception {
        // pathAndQuery must already contain a '?', because the token is joined with '&'.
        return TestServer.get(pathAndQuery + "&token=" + token);
    }

    private static ListAdapter waitForRows(ListView list, int rows) throws InterruptedException {
        // The adapter count includes footer views, so they are subtracted; the wait is for at
        // least rows course rows, up to 10000 ms.
        TestServer.idleMainUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= rows, 10000);
        return list.getAdapter();
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // Pops the next started intent, so a second call sees the following one; it fails unless
        // that intent targets the given screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void historyListsOpenedCoursesNewestFirstPagedAndATapOpensTheCourse() throws Exception {
        // what opening the course screen asks for; all 15 courses, so that their popularity order stays
        for (int id = 1; id <= 15; id++) {
            get("api/course?course_id=" + id);
        }
        BrowsingHistoryActivity activity = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.browsing_history_list);
        // History pages hold ten rows; since courses 1 to 15 were opened in that order, the first
        // page runs from 15 down to 6.
        ListAdapter rows = waitForRows(list, 10);
        for (int i = 0; i < 10; i++) {
            // For example, row 0 holds course 15 and row 9 holds course 6.
            assertEquals(15 - i, ((BrowsingHistoryEntity.DataBean.ResultsBean) rows.getItem(i)).getCourse().getId());
        }

        // Called directly instead of scrolling, to fetch page two.
        activity.onLoadMore();
        rows = waitForRows(list, 15);
        // Row 14, the last, is course 1, the first one opened.
        assertEquals(1, ((BrowsingHistoryEntity.DataBean.ResultsBean) rows.getItem(14)).getCourse().getId());

        // Position 1 is the second row, course 14.
        list.performItemClick(null, 1, 1);
        assertEquals(14, next(activity, CourseShowActivity.class).getIntExtra("com.bramevia.key.ID", 0));
    }

    @Test
    public void collectionListsWhatWasCollectedAndEachKindOpensItsScreen() throws Exception {
        get("api/add_course_collect?course_id=5");
        CourseCollectActivity activity = Robolectric.buildActivity(CourseCollectActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.course_collect_list);
        ListAdapter rows = waitForRows(list, 3);
        String[] titles = {"客户服务礼仪", "618大促动员直播", "绩效考核办法"};   // newest first
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((CollectCourseEntity.CollectListBean) rows.getItem(i)).getTitle());
        }

        // Each kind opens a different screen: a course passes its int id, and a study file passes
        // its id as the string extra courseId.
        list.performItemClick(null, 0, 0);
        assertEquals(5, next(activity, CourseShowActivity.class).getIntExtra("com.bramevia.key.ID", 0));
        list.performItemClick(null, 2, 2);
        assertEquals("102", next(activity, StudyShowActivity.class).getStringExtra("courseId"));

        // a live item records its view first, then opens the player on its videos
        int views = get("apiv2/study/file_detail?id=201").getJSONObject("fileDetail").getInt("readNum");
        list.performItemClick(null, 1, 1);
        // The live row starts its player only after a server reply, so this waits for any started
        // activity.
        TestServer.idleMainUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent live = next(activity, LearnVideoActivity.class);
        assertEquals(views + 1, get("apiv2/study/file_detail?id=201").getJSONObject("fileDetail").getInt("readNum"));
        assertEquals(2, live.getParcelableArrayListExtra("com.bramevia.key.DATA").size());
        assertEquals("618大促动员直播", live.getStringExtra("com.bramevia.key.TITLE"));
    }
}
