/*
 * Exercises the course classification tab of MicroStudyActivity against a test server. setUp logs
 * in, switches to the tab, and waits until the list adapter holds more than its two fixed rows;
 * from then on it counts every data set change in loads. andWaitForLoad runs a step and waits for
 * that counter to rise. pick uses openDropDown to open a filter tab's drop-down, clicks the entry
 * by its text, and waits for the reload. The field popup passes the drop-down from openDropDown to
 * pick. Tests compare course titles, order and the footer hint with the seeded server data.
 */
package com.bramevia.microstudy.actions.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.CourseShowActivity;
import com.bramevia.microstudy.actions.EmigratedGameActivity;
import com.bramevia.microstudy.actions.MicroStudyActivity;
import com.bramevia.microstudy.entitys.ClassifyEntity;
import com.bramevia.microstudy.views.PinnedSectionListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The course classification tab (bottom bar base_navigation_jiaohu) and JiaohuFragment. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyJobsTest {

    private MicroStudyActivity activity;
    private PinnedSectionListView list;
    /**
     * A one-element array, so the anonymous observer can increment it; it counts onChanged calls
     * of the course adapter.
     */
    private final int[] loads = new int[1];
    /**
     * Drop-down list of the filter tab opened last, set by openDropDown.
     */
    private ListView popup;

    @Before
    public void setUp() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication(), "1001", "123456", "1");
        // a phone is touched, so its lists keep no selection (Robolectric starts out of touch mode)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(MicroStudyActivity.class).setup().get();
        activity.findViewById(R.id.base_navigation_jiaohu).performClick();
        // Runs posted work, so the tab's fragment is attached before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = (PinnedSectionListView) activity.findViewById(R.id.classify_list);
        // More than two rows means at least one course beyond the filter bar and the spacer.
        TestServer.idleMainUntil(() -> courseAdapter().getCount() > 2, 10000);
        // Registered only after the first load, so loads counts only the reloads that follow.
        courseAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // Lays out the first page, so that rows and filter tabs can be found by id.
        layOut();
    }

    private ListAdapter courseAdapter() {
        // The list wraps the course adapter together with its footer; unwrapping gives positions
        // as the course adapter counts them.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The courses shown: list rows from position 2 (0 is the filter bar, 1 a spacer). */
    private List<ClassifyEntity.DataBean.ResultsBean> courses() {
        List<ClassifyEntity.DataBean.ResultsBean> out = new ArrayList<>();
        for (int i = 2; i < courseAdapter().getCount(); i++) {
            out.add((ClassifyEntity.DataBean.ResultsBean) courseAdapter().getItem(i));
        }
        return out;
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (ClassifyEntity.DataBean.ResultsBean c : courses()) out.add(c.getTitle());
        return out;
    }

    /** Runs a step and waits for the list to be filled again by the reply. */
    private void andWaitForLoad(Runnable step) throws InterruptedException {
        // The counter is read before the step runs, so a load that completes during run() still
        // counts.
        final int before = loads[0];
        step.run();
        TestServer.idleMainUntil(() -> loads[0] > before, 10000);
        layOut();
    }

    /** Lets the list lay out its new rows (a frame later on the main looper). */
    private static void layOut() {
        // Advancing the main looper clock by 100 ms runs the frame work that lays out the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a tab of the filter bar and returns the texts of its drop-down's entries. */
    private List<String> openDropDown(int tabId) throws InterruptedException {
        TestServer.idleMainUntil(() -> {   // a tab opens nothing until the filters' reply is in, so tap again
            list.findViewById(tabId).performClick();
            // Succeeds only when the application's latest popup window is showing; an older,
            // dismissed one does not count.
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing();
        }, 10000);
        // Entries are read through the popup adapter's getView rather than on-screen children, so
        // they need not be laid out.
        popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            out.add(((TextView) popup.getAdapter().getView(i, null, popup).findViewById(R.id.textview)).getText().toString());
        }
        return out;
    }

    /** Picks the entry with that text from a tab's drop-down and waits for the list to reload. */
    private void pick(int tabId, String entry) throws InterruptedException {
        // The entry must exist in the drop-down; otherwise index is -1.
        int index = openDropDown(tabId).indexOf(entry);
        andWaitForLoad(() -> popup.performItemClick(null, index, 0));
        // After the reload, the tab's label is the picked entry.
        assertEquals(entry, ((TextView) list.findViewById(tabId)).getText().toString());
    }

    private String footerHint() {
        return ((TextView) list.getFooterView().findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
    }

    @Test
    public void theTabLoadsTheFiltersAndTheFirstTenCoursesByUpdate() throws Exception {
        assertEquals(activity.getString(R.string.navigation_jiaohu),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        List<ClassifyEntity.DataBean.ResultsBean> shown = courses();
        // The first page holds ten courses.
        assertEquals(10, shown.size());
        assertEquals("新员工入职培训", shown.get(0).getTitle());
        for (int i = 1; i < shown.size(); i++) {
            // updated_at values are compared as text: each must not be less than the next one's.
            assertTrue(shown.get(i - 1).getUpdated_at().compareTo(shown.get(i).getUpdated_at()) >= 0);
        }
        // The system drop-down lists the all entry first, then the four seeded systems.
        assertEquals(Arrays.asList("全部", "运营体系", "客服体系", "安全体系", "综合体系"), openDropDown(R.id.select_sytem));
    }

    @Test
    public void aSystemWithNoDepartmentsOffersAllOfThem() throws Exception {
        pick(R.id.select_sytem, "综合体系");
        // A system without departments leaves only the all entry in the department drop-down.
        assertEquals(Arrays.asList("全部"), openDropDown(R.id.sub_department));
    }

    @Test
    public void theFilterBarStaysPinnedAboveScrolledCourses() throws Exception {
        // Selecting position 6 scrolls the filter bar, at position 0, out of view at the top.
        list.setSelection(6);
        layOut();
        // The private mPinnedSection field is read by reflection; its position being 0 means the
        // filter bar is the pinned section.
        Field pinned = PinnedSectionListView.class.getDeclaredField("mPinnedSection");
        pinned.setAccessible(true);
        Object section = pinned.get(list);
        Field position = section.getClass().getDeclaredField("position");
        position.setAccessible(true);
        assertEquals(0, position.getInt(section));
    }

    @Test
    public void aSystemThenADepartmentNarrowTheListAndAllLiftsTheFilter() throws Exception {
        pick(R.id.select_sytem, "运营体系");
        // The system filter keeps five courses, in update order.
        assertEquals(Arrays.asList("新员工入职培训", "分拨中心作业规范", "网点经营管理", "快件收派标准", "运营数据分析入门"), titles());

        pick(R.id.sub_department, "分拨中心");
        // The department narrows the list to three of those five.
        assertEquals(Arrays.asList("新员工入职培训", "分拨中心作业规范", "运营数据分析入门"), titles());

        pick(R.id.sub_department, "全部");
        // The department's all entry brings back the five courses of the system; the system's all
        // entry then brings back the first page of ten.
        assertEquals(5, courses().size());

        pick(R.id.select_sytem, "全部");
        assertEquals(10, courses().size());
    }

    @Test
    public void anotherSystemDropsTheDepartmentOfTheFormerOne() throws Exception {
        pick(R.id.select_sytem, "运营体系");
        pick(R.id.sub_department, "网点管理");
        assertEquals(Arrays.asList("网点经营管理", "快件收派标准"), titles());

        pick(R.id.select_sytem, "客服体系");
        // Another system lists its own five courses, and the department tab returns to its default
        // label.
        assertEquals(Arrays.asList("客户服务礼仪", "呼叫中心系统操作", "投诉处理技巧", "客户回访规范", "客服沟通进阶"), titles());
        assertEquals(activity.getString(R.string.sub_department),
                ((TextView) list.findViewById(R.id.sub_department)).getText().toString());
    }

    @Test
    public void theSmartFilterOrdersByPopularityOrByNewest() throws Exception {
        pick(R.id.smart_filtrate, "热度排名");
        List<ClassifyEntity.DataBean.ResultsBean> shown = courses();
        assertEquals(10, shown.size());
        for (int i = 1; i < shown.size(); i++) {
            // Popularity order means getHot never rises down the page.
            assertTrue(shown.get(i - 1).getHot() >= shown.get(i).getHot());
        }
        pick(R.id.smart_filtrate, "最新上架");
        // Newest first again puts the same course at the top as the default order.
        assertEquals("新员工入职培训", titles().get(0));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndTheLastPageSaysAllIsLoaded() throws Exception {
        // Before any load more, the footer shows its normal hint.
        assertEquals(activity.getString(R.string.xlistview_footer_hint_normal), footerHint());
        List<String> first = titles();
        // The first footer click adds page two: 15 courses in all, with the first ten unchanged.
        andWaitForLoad(() -> list.getFooterView().performClick());
        List<String> all = titles();
        assertEquals(15, all.size());
        assertEquals(first, all.subList(0, 10));
        // A further click adds nothing, and the hint says everything is loaded.
        andWaitForLoad(() -> list.getFooterView().performClick());
        assertEquals(15, courses().size());
        assertEquals(activity.getString(R.string.xlistview_footer_hint_all), footerHint());
    }

    @Test
    public void aLoadMoreThatFailsOnTheNetworkIsAskedForAgainByTheNext() throws Exception {
        // Binding port 0 picks a free port, and closing it at once leaves a port with no listener,
        // so a request there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("microstudy.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        // This load more goes to the refused address.
        list.getFooterView().performClick();
        TestServer.start();
        long failed = System.currentTimeMillis() + 1000;   // the refused connection's reply comes meanwhile
        TestServer.idleMainUntil(() -> System.currentTimeMillis() > failed, 5000);
        // The next footer click must ask for page two again and get it, giving 15 courses.
        andWaitForLoad(() -> list.getFooterView().performClick());
        assertEquals(15, courses().size());
    }

    @Test
    public void aCourseTapOpensCourseShowWithItsId() throws Exception {
        ClassifyEntity.DataBean.ResultsBean third = courses().get(2);
        // Position 4 is the third course: two fixed rows plus index 2.
        list.performItemClick(null, 4, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(third.getId(), next.getIntExtra("com.bramevia.key.ID", 0));

        // the spacer row under the filter bar holds no course: a tap there opens nothing
        list.performItemClick(list.getChildAt(1), 1, 0);
        // getNextStartedActivity returns null when nothing was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theInteractionTabsEntryOpensTheGameZone() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // JiaohuFragment is hosted by a plain FragmentActivity and committed with commitNow, so
        // its views exist at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JiaohuFragment()).commitNow();
        host.findViewById(R.id.jiaohu_breakthrough_game).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(EmigratedGameActivity.class.getName(), next.getComponent().getClassName());
        EmigratedGameActivity game = Robolectric.buildActivity(EmigratedGameActivity.class, next).setup().get();
        // The game screen's notice is the first text of its content layout.
        TextView notice = (TextView) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(game.getString(R.string.label_game_expect), notice.getText().toString());
    }
}
