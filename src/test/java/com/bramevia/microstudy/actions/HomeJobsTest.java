/*
 * Checks the home tab of MicroStudyActivity and the screens it opens, as user 1001 against the
 * test server under a phone-sized Robolectric configuration. Each test builds a screen, waits for
 * its lists to fill, then compares the rows with the same data the test fetches through
 * TestServer.get. Taps are followed by reading the next started intent from the activity's shadow;
 * assertOpens maps the server's view_type through BY_VIEW_TYPE to the expected screen and its
 * extras, and tapEachKind does the same for recommendation rows. pull and loadMore drive
 * pull-to-refresh and the paging footer as a user would, and the assertions after them rely on
 * their waits.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.views.XFooterListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab of the main screen (HomeFragment) and the screens it opens, as user 1001 runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")   // a phone: the resource grid's two rows fit below the banner
public class HomeJobsTest {

    /**
     * Extra keys shared with the screens; ID carries a course or package id, TITLE and DATA the
     * title and content of a link.
     */
    private static final String ID = "com.bramevia.key.ID";
    private static final String TITLE = "com.bramevia.key.TITLE";
    private static final String DATA = "com.bramevia.key.DATA";
    /**
     * Indexed by the server's view_type from 1 to 6, with slot 0 unused: 1 opens a course, 2 a
     * course package, 4 and 5 the PDF and video screens, and both 3 and 6 the web browser.
     */
    private static final Class<?>[] BY_VIEW_TYPE = {null, CourseShowActivity.class, CoursePackageActivity.class,
            WebBrowserActivity.class, AlonePdfReaderActivity.class, AloneVideoActivity.class, WebBrowserActivity.class};

    private String token;

    @Before
    public void setUp() throws Exception {
        // Logs in as user 1001 in group 1 before each test.
        token = TestServer.login(RuntimeEnvironment.getApplication(), "1001", "123456", "1");
    }

    private JSONObject get(String pathAndQuery) throws Exception {
        // Appends the token with &, so the path must already carry a query.
        return TestServer.get(pathAndQuery + "&token=" + token);
    }

    private JSONArray results(String pathAndQuery) throws Exception {
        // Pages of list endpoints keep their rows under data.results.
        return get(pathAndQuery).getJSONObject("data").getJSONArray("results");
    }

    private JSONObject homeData() throws Exception {
        // The trailing ? gives the token that get appends a query to join.
        return get("apiv2/index?").getJSONObject("data");
    }

    /** The main screen, once the home tab has its data. */
    private static MicroStudyActivity home() throws Exception {
        // Built without an intent, as the launcher would start it.
        MicroStudyActivity main = Robolectric.buildActivity(MicroStudyActivity.class).setup().get();
        ListView recommend = (ListView) main.findViewById(R.id.home_recommend_list);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_header_mycourse_container);
        // Both adapters are only checked for being set, the sign that the home data has been
        // bound.
        TestServer.idleMainUntil(() -> recommend.getAdapter() != null && grid.getAdapter() != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // a frame lays the new rows out
        // Drops intents started while loading, so a test's first getNextStartedActivity sees only
        // what its own tap started.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Taps the view on the home tab and starts the screen that the tap asked for. */
    private static <T extends Activity> T fromHome(int viewId, Class<T> screen) throws Exception {
        MicroStudyActivity main = home();
        main.findViewById(viewId).performClick();
        // The intent the tap started is used to build the target screen, so its extras reach the
        // screen as in the app.
        return Robolectric.buildActivity(screen, started(main, screen)).setup().get();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Compares class names, turning a missing intent into a null name so the failure message
        // shows it.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** A tap on an item of this view_type opens its screen with the id, or the title and address. */
    private static void assertOpens(Activity screen, int type, int id, String title, String url, String html) {
        Intent next = started(screen, BY_VIEW_TYPE[type]);
        // Types 1 and 2 carry only the id; types 3 to 6 carry the title and an address, under PAGE
        // for type 3 and DATA otherwise, with the HTML contents instead of the url for type 6.
        if (type <= 2) {
            assertEquals(id, next.getIntExtra(ID, 0));
        } else {
            assertEquals(title, next.getStringExtra(TITLE));
            assertEquals(type == 6 ? html : url, next.getStringExtra(type == 3 ? "com.bramevia.key.PAGE" : DATA));
        }
    }

    /** A resource's course (type 1) or course package (type 2) id. */
    private static int linkedId(JSONObject item, int type) throws Exception {
        // Types above 2 yield 0, which assertOpens never reads for them.
        return type > 2 ? 0 : item.getJSONObject(type == 1 ? "course" : "project_package").getInt("id");
    }

    private static ListAdapter rowsOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter;
        // unwrapping leaves counts and positions of data rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static List<String> titles(ListView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rowsOf(list).getCount(); i++) {
            // Each row is built fresh from the adapter with no convert view, so rows that were
            // never laid out are read too.
            titles.add(((TextView) rowsOf(list).getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /**
     * Pages are flattened in the order given, matching a list that appends each loaded page.
     */
    private static List<String> titles(JSONArray... pages) {
        List<String> titles = new ArrayList<>();
        for (JSONArray items : pages) {
            for (int i = 0; i < items.length(); i++) {
                // optString yields an empty title for an item without one rather than throwing.
                titles.add(items.optJSONObject(i).optString("title"));
            }
        }
        return titles;
    }

    /** Taps the list's footer ("load more") and waits for the rows to grow. */
    private static void loadMore(ListView list) throws Exception {
        int rows = rowsOf(list).getCount();
        ((XFooterListView) list).getFooterView().performClick();
        // Waits for the data rows to grow; the wait runs out if no further rows arrive.
        TestServer.idleMainUntil(() -> rowsOf(list).getCount() > rows, 10000);
    }

    /** Drags the list down by a finger's length, as a user pulls to refresh. */
    private static void pull(View list) throws Exception {
        // Touches go to the list's parent, the refresh layout, which takes the drag.
        ViewGroup layout = (ViewGroup) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Down at y 10, twenty moves of 40 px each reaching y 810, and up at y 810 at 300 ms of
        // event time: an 800 px drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 810, 0));
        // Advances the clock by the drag's 300 ms so the layout's pending animation frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Robolectric runs the spinner's animation but never calls View.onAnimationEnd, where the
        // layout calls its refresh listener: call it as the last frame would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever of the layout's first two children is not the list.
        end.invoke(layout.getChildAt(0) == list ? layout.getChildAt(1) : layout.getChildAt(0));
    }

    @Test
    public void theHomeTabShowsBannersResourcesRecommendationsAndTheUnreadMarkAndRefreshReloadsThem() throws Exception {
        MicroStudyActivity main = home();
        JSONObject home = homeData();
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.convenientBanner);
        // The banner view's second child has one child for each banner the server sends.
        assertEquals(home.getJSONArray("banners").length(), ((ViewGroup) banner.getChildAt(1)).getChildCount());

        JSONArray resources = home.getJSONArray("resource_list");
        // More than four resources exist, yet the grid shows exactly four, so the grid is cut to
        // four.
        assertTrue(resources.length() > 4);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_header_mycourse_container);
        assertEquals(4, grid.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            // Grid children are compared in order with the first four resources.
            assertEquals(resources.getJSONObject(i).getJSONObject("resource").getString("title"),
                    ((TextView) grid.getChildAt(i).findViewById(R.id.mycourse_item_title)).getText().toString());
        }
        ListView recommend = (ListView) main.findViewById(R.id.home_recommend_list);
        assertEquals(titles(home.getJSONArray("recommend_course")), titles(recommend, R.id.recommend_item_title));
        main.findViewById(R.id.home_header_hotrecommend).performClick();   // the section's title opens its list
        started(main, HotRecommendMoreActivity.class);

        // read_status=1 is the query this test uses for unread messages; their count decides the
        // dot.
        int unread = results("api/messages?read_status=1").length();
        View dot = main.findViewById(R.id.toolbar_message_state);
        // The dot is visible when there is at least one unread message and gone otherwise.
        TestServer.idleMainUntil(() -> dot.getVisibility() == (unread > 0 ? View.VISIBLE : View.GONE), 10000);
        TextView newCount = (TextView) main.findViewById(R.id.message_newcount);
        assertEquals(View.VISIBLE, newCount.getVisibility());
        // The count was visible and is gone once 2100 ms of clock have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, newCount.getVisibility());

        // pulled down, the sections come again, and the count (the spinner's frames move the clock
        // meanwhile, so it may be gone again) tells the unread messages
        ListAdapter before = recommend.getAdapter();
        pull(main.findViewById(R.id.home_main_list));
        TestServer.idleMainUntil(() -> recommend.getAdapter() != before, 10000);
        assertEquals(titles(home.getJSONArray("recommend_course")), titles(recommend, R.id.recommend_item_title));
        // The count text is the message_newcount string formatted with the unread number.
        assertEquals(main.getString(R.string.message_newcount, unread), newCount.getText().toString());
    }

    /** How many clicks or exits (kind click_num, end_num) the server recorded for the banner. */
    private int bannerCount(int bannerId, String kind) {
        // Wraps the checked exception so the method can sit inside the BooleanSupplier lambdas
        // that idleMainUntil takes.
        try {
            return get("api/banner?banner_id=" + bannerId).getJSONObject("data").getJSONObject("banner").getInt(kind);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBannerTapOpensWhatItsTypeNamesAndTheServerRecordsTheClick() throws Exception {
        MicroStudyActivity main = home();
        JSONArray banners = homeData().getJSONArray("banners");
        int n = banners.length();
        int firstId = banners.getJSONObject(0).getInt("id");
        int clicks = bannerCount(firstId, "click_num");
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        for (int i = 0; i < n; i++) {
            // Moves without animation to page i of the current cycle by stepping back to the
            // cycle's start and adding i; with 3 banners at item 301, 301 - 301 % 3 + 1 gives 301,
            // banner 1.
            pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % n + i, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {   // the page on screen
                    pager.getChildAt(c).performClick();
                }
            }
            JSONObject b = banners.getJSONObject(i);
            assertOpens(main, b.getInt("view_type"), b.getInt("biz_id"), b.getString("title"),
                    b.getString("url"), b.getString("contents"));
        }
        // Only the first banner's click count is checked, after all taps, and it must rise by one.
        TestServer.idleMainUntil(() -> bannerCount(firstId, "click_num") == clicks + 1, 10000);
    }

    @Test
    public void aResourceTapOpensByItsViewType() throws Exception {
        MicroStudyActivity main = home();
        JSONArray resources = homeData().getJSONArray("resource_list");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_header_mycourse_container);
        // Taps each of the four grid tiles and checks the screen its view_type names.
        for (int i = 0; i < 4; i++) {
            JSONObject item = resources.getJSONObject(i);
            JSONObject res = item.getJSONObject("resource");
            int type = res.getInt("view_type");
            grid.getChildAt(i).performClick();
            assertOpens(main, type, linkedId(item, type), res.getString("title"),
                    res.getString("resource_url"), res.getString("contents"));
        }
    }

    /** Taps the first course, study item and live item of a recommendation list. */
    private void tapEachKind(Activity screen, ListView list, JSONArray items) throws Exception {
        // One slot per kind; a slot is cleared once a row of that kind has been tapped, so later
        // rows of the same kind are skipped.
        Class<?>[] opens = {CourseShowActivity.class, StudyShowActivity.class, LearnVideoActivity.class};
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // recommendType 1 is a course (kind 0); otherwise the typeName for live events gives
            // kind 2 and anything else kind 1, a study item.
            int kind = "1".equals(item.getString("recommendType")) ? 0 : "活动直播".equals(item.getString("typeName")) ? 2 : 1;
            if (opens[kind] == null) {
                continue;
            }
            String detail = "apiv2/study/file_detail?id=" + item.getInt("id");
            // A live item's readNum is read before the tap so the server's count can be checked
            // after it.
            int reads = kind < 2 ? 0 : get(detail).getJSONObject("fileDetail").getInt("readNum");
            list.performItemClick(null, i, i);
            if (kind == 2) {
                assertNull(shadowOf(screen).getNextStartedActivity());   // not before the server has counted the view
                // peekNextStartedActivity waits for the intent without consuming it, leaving it
                // for started below.
                TestServer.idleMainUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
                assertEquals(reads + 1, get(detail).getJSONObject("fileDetail").getInt("readNum"));
            }
            Intent next = started(screen, opens[kind]);
            // Study items carry no ID extra but their id as a string under courseId; courses and
            // live items carry their id under ID.
            assertEquals(kind == 1 ? 0 : item.getInt("id"), next.getIntExtra(ID, 0));
            if (kind == 1) {
                assertEquals(String.valueOf(item.getInt("id")), next.getStringExtra("courseId"));
            } else if (kind == 2) {
                // A live item passes its attachments as a parcelable list, one entry per
                // fileAttachedList item.
                assertEquals(item.getJSONArray("fileAttachedList").length(), next.getParcelableArrayListExtra(DATA).size());
            }
            opens[kind] = null;
        }
        // Fails unless each of the three kinds appeared in the list.
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(opens));
    }

    @Test
    public void aRecommendedItemOpensByItsRecommendTypeAndALiveOneIsCountedFirst() throws Exception {
        MicroStudyActivity main = home();
        tapEachKind(main, (ListView) main.findViewById(R.id.home_recommend_list), homeData().getJSONArray("recommend_course"));
    }

    @Test
    public void theHomeListsHeaderOpensNothingAndTheRebuiltMainScreenShowsTheHomeTab() throws Exception {
        MicroStudyActivity main = home();
        ListView list = (ListView) main.findViewById(R.id.home_main_list);
        for (int row = 0; row < list.getCount(); row++) {   // its header (banner, grid, recommendations) and footer
            list.performItemClick(null, row, row);
        }
        // None of the header or footer rows started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        ActivityController<MicroStudyActivity> controller = Robolectric.buildActivity(MicroStudyActivity.class).setup();
        // Switches to the report tab before recreating; afterwards the test expects the home list
        // shown and the big-data view hidden, so the rebuilt screen opens on the home tab.
        controller.get().findViewById(R.id.base_navigation_report).performClick();
        controller.recreate();   // as a rotation does
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().findViewById(R.id.home_main_list).isShown());
        assertFalse(controller.get().findViewById(R.id.user_my_bigdata).isShown());
    }

    @Test
    public void moreOnMyCoursesOpensTheFeaturedZoneWhichPagesAndOpensAnItemByItsViewType() throws Exception {
        SplendidRegionActivity zone = fromHome(R.id.home_header_mycourse_more, SplendidRegionActivity.class);
        ListView list = (ListView) zone.findViewById(R.id.splendid_list);
        // The server's first two pages are fetched by the test to compare with the rows the screen
        // shows.
        JSONArray page1 = results("apiv2/member/resource?page=1");
        JSONArray page2 = results("apiv2/member/resource?page=2");
        TestServer.idleMainUntil(() -> rowsOf(list).getCount() > 0, 10000);
        assertEquals(titles(page1), titles(list, R.id.splendid_item_title));
        loadMore(list);
        assertEquals(titles(page1, page2), titles(list, R.id.splendid_item_title));
        ((XFooterListView) list).getFooterView().performClick();   // past the last page: the list stays
        // Waits for the footer to reach FOOTER_RETAIN before checking that no rows were added.
        TestServer.idleMainUntil(() -> ((XFooterListView) list).getPullLoadState() == XFooterListView.FOOTER_RETAIN, 10000);
        assertEquals(titles(page1, page2), titles(list, R.id.splendid_item_title));

        for (int i = 0; i < rowsOf(list).getCount(); i++) {
            // Position i maps into page1 first and into page2 at i minus page1's length.
            JSONObject item = i < page1.length() ? page1.getJSONObject(i) : page2.getJSONObject(i - page1.length());
            int type = item.getInt("view_type");
            list.performItemClick(null, i, i);
            assertOpens(zone, type, linkedId(item, type), item.getString("title"),
                    item.getString("resource_url"), item.getString("contents"));
        }
    }

    @Test
    public void moreOnHotRecommendationsOpensAPagedListWhoseTapsOpenByRecommendType() throws Exception {
        HotRecommendMoreActivity hot = fromHome(R.id.home_header_hotrecommend_more, HotRecommendMoreActivity.class);
        ListView list = (ListView) hot.findViewById(R.id.splendid_list);
        JSONArray page1 = get("apiv2/recommend?page=1").getJSONArray("recommendPageList");
        JSONArray page2 = get("apiv2/recommend?page=2").getJSONArray("recommendPageList");
        TestServer.idleMainUntil(() -> rowsOf(list).getCount() > 0, 10000);
        assertEquals(titles(page1), titles(list, R.id.recommend_item_title));
        loadMore(list);
        assertEquals(titles(page1, page2), titles(list, R.id.recommend_item_title));

        tapEachKind(hot, list, page1);
        int last = page1.length() + page2.length() - 1;   // page 2's last row, a course
        // Row positions are unwrapped data positions, so this taps page 2's last item.
        list.performItemClick(null, last, last);
        assertEquals(page2.getJSONObject(page2.length() - 1).getInt("id"), started(hot, CourseShowActivity.class).getIntExtra(ID, 0));
    }

    /** Types into the search box and presses the keyboard's search key. */
    private static void search(Activity screen, EditText input, String text) {
        input.requestFocus();
        shadowOf(screen).setCurrentFocus(input);   // Robolectric keeps the activity's focus apart
        input.setText(text);
        // Fires the search action as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theSearchIconOpensCourseSearchWhereTypedTextFindsCoursesPagesAppendAndATapOpensOne() throws Exception {
        SearchCourseActivity screen = fromHome(R.id.toolbar_message_search, SearchCourseActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.search_course_list);
        EditText input = (EditText) screen.findViewById(R.id.toolbar_search_input);
        // The keyword is URL-encoded because it goes into the query string.
        JSONArray found = results("api/course/search?page=1&keyword=" + URLEncoder.encode("安全", "UTF-8"));
        search(screen, input, "安全");
        TestServer.idleMainUntil(() -> rowsOf(list).getCount() > 0, 10000);
        assertEquals(titles(found), titles(list, R.id.recommend_item_title));
        list.performItemClick(null, 0, 0);
        assertEquals(found.getJSONObject(0).getInt("id"), started(screen, CourseShowActivity.class).getIntExtra(ID, 0));

        // with the box emptied, pulling the list searches every course: page 1 takes the list's place
        JSONArray page1 = results("api/course/search?page=1&keyword=");
        JSONArray page2 = results("api/course/search?page=2&keyword=");
        // With the box empty the pull searches with an empty keyword, and the list must become
        // page 1 of every course rather than keep the earlier rows.
        input.setText("");
        pull(list);
        TestServer.idleMainUntil(() -> titles(list, R.id.recommend_item_title).equals(titles(page1)), 10000);
        loadMore(list);
        assertEquals(titles(page1, page2), titles(list, R.id.recommend_item_title));
        ((XFooterListView) list).getFooterView().performClick();   // past the last page: the rows stay
        TestServer.idleMainUntil(() -> ((XFooterListView) list).getPullLoadState() == XFooterListView.FOOTER_RETAIN, 10000);
        assertEquals(titles(page1, page2), titles(list, R.id.recommend_item_title));

        search(screen, input, "没有这样的课程");
        // A keyword with no match empties the list.
        TestServer.idleMainUntil(() -> rowsOf(list).getCount() == 0, 10000);
    }

    @Test
    public void aCoursePackageListsItsCoursesRefreshReloadsThemAndATapOpensOne() throws Exception {
        JSONArray courses = get("api/project_package?project_package_id=1").getJSONObject("data").getJSONArray("course");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePackageActivity.class).putExtra(ID, 1);
        CoursePackageActivity screen = Robolectric.buildActivity(CoursePackageActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.course_list);
        TestServer.idleMainUntil(() -> rowsOf(list).getCount() > 0, 10000);
        assertEquals(titles(courses), titles(list, R.id.recommend_item_title));

        TextView newCount = (TextView) screen.findViewById(R.id.message_newcount);
        // Cleared so the wait below notices the refresh setting the text again.
        newCount.setText("");
        pull(list);
        TestServer.idleMainUntil(() -> newCount.length() > 0, 10000);
        // After the refresh the count text carries the number of courses in the package.
        assertEquals(screen.getString(R.string.message_newcount, courses.length()), newCount.getText().toString());
        assertEquals(titles(courses), titles(list, R.id.recommend_item_title));

        int last = courses.length() - 1;
        list.performItemClick(null, last, last);
        assertEquals(courses.getJSONObject(last).getInt("id"), started(screen, CourseShowActivity.class).getIntExtra(ID, 0));
    }

    @Test
    public void theMessageIconOpensTheMessageScreenWithItsUnreadAndReadTabs() throws Exception {
        MessageManagerActivity screen = fromHome(R.id.toolbar_message_container, MessageManagerActivity.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(screen.getString(R.string.navigation_my_unread_message), pager.getAdapter().getPageTitle(0));
        assertEquals(screen.getString(R.string.navigation_my_read_message), pager.getAdapter().getPageTitle(1));
    }

    private static ActivityController<BannerShowActivity> bannerScreen(int id) {
        return Robolectric.buildActivity(BannerShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BannerShowActivity.class).putExtra(ID, id)).setup();
    }

    /** The screen of the banner, once its title shows. */
    private static WebView showBanner(ActivityController<BannerShowActivity> controller, JSONObject banner) throws Exception {
        // String.valueOf turns a null title into text, so the comparison polls without throwing
        // until the title appears.
        TestServer.idleMainUntil(() -> banner.optString("title")
                .equals(String.valueOf(controller.get().getSupportActionBar().getTitle())), 10000);
        return (WebView) controller.get().findViewById(R.id.banner_show_htmlcontent);
    }

    private JSONObject bannerOfType(int viewType) throws Exception {
        JSONArray banners = homeData().getJSONArray("banners");
        int i = 0;
        // Walks the banners until one has the view_type; with none, getJSONObject throws and fails
        // the test.
        while (banners.getJSONObject(i).getInt("view_type") != viewType) {
            i++;
        }
        return banners.getJSONObject(i);
    }

    @Test
    public void theBannerScreenShowsTheTitleAndHtmlOrLoadsTheUrlAndTheServerRecordsLeavingIt() throws Exception {
        JSONObject banner = bannerOfType(6);   // html
        int id = banner.getInt("id");
        int ends = bannerCount(id, "end_num");
        ActivityController<BannerShowActivity> controller = bannerScreen(id);
        // For an HTML banner the web view is loaded with the banner's contents as data.
        assertEquals(banner.getString("contents"), shadowOf(showBanner(controller, banner)).getLastLoadData().data);
        controller.pause().stop().destroy();
        // Destroying the screen makes the server's end_num for the banner rise by one.
        TestServer.idleMainUntil(() -> bannerCount(id, "end_num") == ends + 1, 10000);

        JSONObject page = bannerOfType(3);   // a web page: a url and no html
        WebView web = showBanner(bannerScreen(page.getInt("id")), page);
        // For a web-page banner the web view loads the banner's url instead.
        assertEquals(page.getString("url"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leavingTheBannerScreenWhileItsBannerLoadsClosesTheDialog() throws Exception {
        try {
            // Port 0 picks any free port for the socket.
            try (ServerSocket silent = new ServerSocket(0)) {   // takes the request and never answers
                // The microstudy.server property is pointed at the silent socket, where the banner
                // request is expected to go.
                System.setProperty("microstudy.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
                ActivityController<BannerShowActivity> controller = bannerScreen(1);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                controller.pause().stop().destroy();
                // Destroying the screen while the request is pending closes its loading dialog.
                assertFalse(dialog.isShowing());
            }
            TestServer.idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);   // the late failure
        } finally {
            // Runs whether or not the assertions passed, so TestServer.start() always follows the
            // property change.
            TestServer.start();
        }
    }

    @Test
    public void aBannerTheServerDoesNotKnowShowsTheServersMessage() throws Exception {
        // The message the server sends for an unknown banner is fetched first, to compare with the
        // toast.
        String message = get("api/banner?banner_id=9999").getString("msg");
        bannerScreen(9999);
        TestServer.idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
