/*
 * Drives the main screen's study tab under Robolectric against the test server. Each test first
 * logs in account 1001 and builds MicroStudyActivity, then clicks the bottom-bar entry and waits
 * until the top-level category tabs arrive from the server. The helpers walk down two nested
 * pagers, from the activity's study_pager to a category fragment's own pager, to reach a child
 * page's file list. From there they read the list's rows and footer hint, and tap rows or
 * attachments. Screens that a tap starts are read back as Intents from the shadow activity, so a
 * test builds the next activity itself from that Intent. awaitReplies drains the app's shared
 * OkHttp dispatcher so assertions see a settled state; the push test reuses it.
 */
package com.bramevia.microstudy.actions.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.AlonePdfReaderActivity;
import com.bramevia.microstudy.actions.AloneVideoActivity;
import com.bramevia.microstudy.actions.LearnVideoActivity;
import com.bramevia.microstudy.actions.MicroStudyActivity;
import com.bramevia.microstudy.actions.StudyShowActivity;
import com.bramevia.microstudy.actions.WebBrowserActivity;
import com.bramevia.microstudy.adapter.StudyTabLayoutAdapter;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.StudyCategoryEntity;
import com.bramevia.microstudy.entitys.StudyFileDetailEntity.FileDetailBean.FileAttachedListBean;
import com.bramevia.microstudy.service.okhttp.OkHttpUtil;
import com.bramevia.microstudy.views.XFooterListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The study tab (bottom bar base_navigation_classify), its file lists, live items and StudyShowActivity. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    /**
     * Token from the login in setUp; readNum appends it to its direct server query.
     */
    private String token;
    /**
     * Built fresh for each test, so no tab or page state carries over between tests.
     */
    private MicroStudyActivity activity;
    /**
     * Top-level category strip; it stays empty until the server's category reply has been handled.
     */
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        // Logs in before the activity is built and keeps the returned token for readNum.
        token = TestServer.login(RuntimeEnvironment.getApplication(), "1001", "123456", "1");
        activity = Robolectric.buildActivity(MicroStudyActivity.class).setup().get();
        activity.findViewById(R.id.base_navigation_classify).performClick();
        // Idling runs the tasks the click queued on the main looper, so the study fragment's views
        // exist before the lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        tabs = (TabLayout) activity.findViewById(R.id.study_tabs);
        // Categories come from a server reply, so this waits, with a 10000 ms limit, until at
        // least one tab exists.
        TestServer.idleMainUntil(() -> tabs.getTabCount() > 0, 10000);
    }

    private static List<String> tabTexts(TabLayout tabLayout) {
        List<String> out = new ArrayList<>();
        // Labels are collected in strip order; a TabLayout with no tabs gives an empty list.
        for (int i = 0; i < tabLayout.getTabCount(); i++) out.add(tabLayout.getTabAt(i).getText().toString());
        return out;
    }

    /** Taps the tab's own view in the strip. */
    private static void tapTab(TabLayout tabLayout, int index) {
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index).performClick();
        // Idling lets the pager switch and any page setup run before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment page(ViewPager pager, int index) {
        // The fragment returned here is read as the page shown at that position; tests then look
        // up views inside it.
        return ((StudyTabLayoutAdapter) pager.getAdapter()).getItem(index);
    }

    private ImportantNewsFragment category(int index) {
        // Top-level pages in the activity's study_pager are ImportantNewsFragment instances.
        return (ImportantNewsFragment) page((ViewPager) activity.findViewById(R.id.study_pager), index);
    }

    /** The file list of child category `child` of top category `top`, once its page is built. */
    private XFooterListView files(int top, int child) throws InterruptedException {
        // Child categories live in a second pager, with id pager, inside the category fragment.
        final Fragment page = page((ViewPager) category(top).getView().findViewById(R.id.pager), child);
        // A child page's view exists only once the pager has built that page, for example after
        // its tab is tapped, so this waits for it.
        TestServer.idleMainUntil(() -> page.getView() != null, 10000);
        return (XFooterListView) page.getView().findViewById(R.id.study_child_list);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // The list's adapter is a HeaderViewListAdapter that counts footers too; subtracting them
        // leaves only data rows. For example, 10 files plus one footer give a count of 11 and 10
        // rows.
        int rows = list.getAdapter().getCount() - ((HeaderViewListAdapter) list.getAdapter()).getFootersCount();
        for (int i = 0; i < rows; i++) {
            // Each data row is a FilePageListBean, and only its title is kept.
            out.add(((StudyCategoryEntity.FilePageListBean) list.getItemAtPosition(i)).getTitle());
        }
        return out;
    }

    private static String footerHint(XFooterListView list) {
        // The footer hint tells whether more pages can be loaded; tests compare it with the
        // xlistview_footer_hint_normal and xlistview_footer_hint_all strings.
        return ((TextView) list.getFooterView().findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
    }

    /** Waits until no request of the app is under way and its reply has been handled. */
    public static void awaitReplies() throws Exception {
        // mClient is read by reflection with get(null), that is, as a static field, to reach the
        // client whose dispatcher tracks every call made through OkHttpUtil.
        Field field = OkHttpUtil.class.getDeclaredField("mClient");
        field.setAccessible(true);
        final Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        // Both counts must be zero: a queued call that has not started yet would otherwise let the
        // wait end early.
        TestServer.idleMainUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0, 10000);
        // A last idle runs the callbacks that finished calls posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the study file screen and waits for the file's title. */
    private StudyShowActivity openStudyFile(Intent intent) throws InterruptedException {
        // setup drives the screen through create, start and resume; the screen loads the file
        // named by the Intent's courseId.
        final StudyShowActivity show = Robolectric.buildActivity(StudyShowActivity.class, intent).setup().get();
        // The title is filled only from the server's reply, so a non-empty title marks the load as
        // done.
        TestServer.idleMainUntil(() -> ((TextView) show.findViewById(R.id.study_show_title)).length() > 0, 10000);
        return show;
    }

    /** Taps the attachment of that name on the study file screen and returns the screen it starts. */
    private static Intent tapAttachment(StudyShowActivity show, String name) {
        ListView attached = (ListView) show.findViewById(R.id.study_show_attached_list);
        for (int i = 0; i < attached.getCount(); i++) {
            Object item = attached.getItemAtPosition(i);
            // Rows that are not FileAttachedListBean are skipped, and the first row whose file
            // name matches is used.
            if (item instanceof FileAttachedListBean && name.equals(((FileAttachedListBean) item).getFileName())) {
                // A null view still fires the list's item click listener at position i.
                attached.performItemClick(null, i, 0);
                // getNextStartedActivity returns the Intent the screen started and removes it, so
                // the next tap's Intent is read fresh.
                return shadowOf(show).getNextStartedActivity();
            }
        }
        // Reached only when no row matches, and it fails the test with the missing name.
        throw new AssertionError("no attachment " + name);
    }

    private int readNum(String itemId) throws Exception {
        // Queries the server directly rather than through the app, for page 1 of type 21 with 10
        // items, so the item must be among the first ten.
        URL url = new URL(TestServer.start().baseUrl() + "apiv2/study/file_list?type_id=21&page=1&page_size=10&token=" + token);
        // Reads the whole body as UTF-8 JSON and takes its filePageList array.
        JSONArray items = new JSONObject(new String(url.openStream().readAllBytes(), "UTF-8")).getJSONArray("filePageList");
        for (int i = 0; i < items.length(); i++) {
            // Ids are compared as strings, and the matching item's readNum is returned.
            if (itemId.equals(items.getJSONObject(i).getString("id"))) return items.getJSONObject(i).getInt("readNum");
        }
        throw new AssertionError("no live item " + itemId);
    }

    @Test
    public void theCategoriesAreTabsAndAChosenTabShowsItsChildrenAsTabs() throws Exception {
        assertEquals(Arrays.asList("学习资料", "直播"), tabTexts(tabs));
        // The first category's children appear as tabs in its own TabLayout with id tabs.
        assertEquals(Arrays.asList("制度规范", "操作手册", "岗位培训"),
                tabTexts((TabLayout) category(0).getView().findViewById(R.id.tabs)));

        tapTab(tabs, 1);
        // Tapping the second top-level tab moves the activity's pager to item 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.study_pager)).getCurrentItem());
        assertEquals(Arrays.asList("活动直播"), tabTexts((TabLayout) category(1).getView().findViewById(R.id.tabs)));
    }

    @Test
    public void aChildCategoryListsTenFilesAPageAndLoadsTheRest() throws Exception {
        final XFooterListView list = files(0, 0);
        TestServer.idleMainUntil(() -> !titles(list).isEmpty(), 10000);
        List<String> first = titles(list);
        // The first page holds exactly ten rows, the page size.
        assertEquals(10, first.size());
        assertEquals("绩效考核办法", first.get(0));
        // The normal hint shows while more pages remain.
        assertEquals(activity.getString(R.string.xlistview_footer_hint_normal), footerHint(list));

        // Clicking the footer asks for the next page.
        list.getFooterView().performClick();
        TestServer.idleMainUntil(() -> titles(list).size() > 10, 10000);
        // Eleven rows in total, so the second page had one file.
        assertEquals(11, titles(list).size());
        // The first ten rows are unchanged, so the second page was appended rather than replacing
        // the first.
        assertEquals(first, titles(list).subList(0, 10));
        // With every file loaded, the footer switches to the all-loaded hint.
        assertEquals(activity.getString(R.string.xlistview_footer_hint_all), footerHint(list));
    }

    @Test
    public void aCategoryWithNoFilesShowsAnEmptyList() throws Exception {
        // Tapping the third child tab makes the pager build that page.
        tapTab((TabLayout) category(0).getView().findViewById(R.id.tabs), 2);
        XFooterListView list = files(0, 2);
        // An empty list has no row to wait for, so this waits for the network to go quiet instead.
        awaitReplies();
        assertEquals(new ArrayList<String>(), titles(list));
    }

    @Test
    public void aFileOpensWithItsTextAndAttachmentsAndEachAttachmentInItsViewer() throws Exception {
        final XFooterListView list = files(0, 1);
        TestServer.idleMainUntil(() -> !titles(list).isEmpty(), 10000);
        // Rows start at list position 0, so a title's index in titles is the position to click.
        list.performItemClick(null, titles(list).indexOf("手持终端操作手册"), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyShowActivity.class.getName(), next.getComponent().getClassName());
        // The file's id travels as the string extra courseId.
        assertEquals("103", next.getStringExtra("courseId"));

        StudyShowActivity show = openStudyFile(next);
        assertEquals("手持终端操作手册", ((TextView) show.findViewById(R.id.study_show_title)).getText().toString());
        assertEquals("手持终端操作手册正文。", ((TextView) show.findViewById(R.id.study_show_content)).getText().toString().trim());

        // The pdf attachment opens AlonePdfReaderActivity.
        Intent pdf = tapAttachment(show, "手持终端操作手册.pdf");
        assertEquals(AlonePdfReaderActivity.class.getName(), pdf.getComponent().getClassName());
        // The URL is checked by suffix only, because its base comes from the test server.
        assertTrue(pdf.getStringExtra("com.bramevia.key.DATA").endsWith("files/lesson.pdf"));
        // The mp4 attachment opens AloneVideoActivity, and its URL is carried under the same DATA
        // key.
        Intent video = tapAttachment(show, "操作演示.mp4");
        assertEquals(AloneVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("com.bramevia.key.DATA").endsWith("files/lesson.mp4"));
    }

    @Test
    public void anAttachmentOfAnotherTypeOpensInTheWebScreen() throws Exception {
        // Built directly with courseId 104, without going through the list.
        StudyShowActivity show = openStudyFile(new Intent().putExtra("courseId", "104"));
        Intent web = tapAttachment(show, "员工手册在线版");
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The web screen takes its URL under the PAGE key, not DATA.
        assertTrue(web.getStringExtra("com.bramevia.key.PAGE").endsWith("files/page.html"));
    }

    @Test
    public void anUnknownFileShowsTheServersMessage() throws Exception {
        // Id 999 has no file on the server.
        StudyShowActivity show = Robolectric.buildActivity(StudyShowActivity.class,
                new Intent().putExtra("courseId", "999")).setup().get();
        // The server's message reaches the user as a toast; this waits for that toast's text.
        TestServer.idleMainUntil(() -> "没有这个学习资料".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The title stays empty, so no file was shown.
        assertEquals(0, ((TextView) show.findViewById(R.id.study_show_title)).length());
    }

    @Test
    public void aLiveItemRecordsItsViewAndOpensOneVideoLessonPerAttachment() throws Exception {
        // Switches to the second top-level category.
        tapTab(tabs, 1);
        final XFooterListView list = files(1, 0);
        TestServer.idleMainUntil(() -> titles(list).contains("618大促动员直播"), 10000);
        // The count is read from the server before the tap so the increase can be checked.
        int before = readNum("201");

        list.performItemClick(null, titles(list).indexOf("618大促动员直播"), 0);
        // The screen may start only after a request completes, so this waits; peek leaves the
        // Intent in place for the next line.
        TestServer.idleMainUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearnVideoActivity.class.getName(), next.getComponent().getClassName());
        // The server's count rose by exactly one by the time the screen started.
        assertEquals(before + 1, readNum("201"));
        assertEquals("618大促动员直播", next.getStringExtra("com.bramevia.key.TITLE"));
        // The course id is an int extra; 0 here would mean the extra was absent.
        assertEquals(201, next.getIntExtra("com.bramevia.key.COURSE_ID", 0));
        // One lesson per attachment, in attachment order.
        ArrayList<CourseDetailEntity.DataBean.CourseLessonsBean> lessons = next.getParcelableArrayListExtra("com.bramevia.key.DATA");
        assertEquals(2, lessons.size());
        assertEquals("动员大会上半场", lessons.get(0).getTitle());
        assertEquals("动员大会下半场", lessons.get(1).getTitle());
        assertEquals("mp4", lessons.get(1).getView_type());
        // The second lesson is an mp4 with the test server's file path.
        assertTrue(lessons.get(1).getPath().endsWith("files/lesson.mp4"));
    }
}
