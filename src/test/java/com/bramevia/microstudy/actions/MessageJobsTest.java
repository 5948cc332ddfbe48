/*
 * Checks the message manager, the message board and the push registration against the test server,
 * with a fresh login in setUp before each test. Most checks compare what a screen lists with what
 * the server answers when the same query is sent over plain HTTP, using the token kept from setUp.
 * Screens fetch in the background, so tests idle the main looper with TestServer.idleMainUntil
 * until a condition holds, for at most ten seconds. Two tests point the app at another address
 * through the microstudy.server system property. They call TestServer.start in a finally block
 * afterwards.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.fragments.ReadMessageFragment;
import com.bramevia.microstudy.actions.fragments.UnreadMessageFragment;
import com.bramevia.microstudy.entitys.Emotion;
import com.bramevia.microstudy.entitys.MessageBoardEntity;
import com.bramevia.microstudy.entitys.MessageEntity.DataBean.ResultsBean;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;

/** Messages, the message board and the push registration, as account 2002 of group 2 sees them. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private Context context;
    /**
     * The session token that TestServer.login returns in setUp. It is appended to every direct
     * query, so the server answers for the same member the app is logged in as.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        token = TestServer.login(context, "2002", "654321", "2");
    }

    /** The server's reply to a plain HTTP GET, with this member's token. */
    private JSONObject get(String pathAndQuery) {
        try {
            // The path must already carry a query string, because the token is joined on with an
            // ampersand.
            return TestServer.get(pathAndQuery + "&token=" + token);
        } catch (Exception e) {
            // The checked failure is turned into an AssertionError, so callers need no throws
            // clause. This includes the BooleanSupplier lambdas handed to idleMainUntil.
            throw new AssertionError(e);
        }
    }

    /** The ids of the list the server answers with under data.results. */
    private List<Integer> serverIds(String pathAndQuery) {
        List<Integer> ids = new ArrayList<>();
        // Expects data.results in the reply. If either key is missing, opt returns null and this
        // line throws.
        JSONArray list = get(pathAndQuery).optJSONObject("data").optJSONArray("results");
        for (int i = 0; i < list.length(); i++) ids.add(list.optJSONObject(i).optInt("id"));
        return ids;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a list shows (its footer left out). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(ListView list) {
        List<T> out = new ArrayList<>();
        // Skips rows whose item is null. A list that has no adapter yet gives an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) out.add((T) list.getAdapter().getItem(i));
        }
        return out;
    }

    /** The ids of the messages or posts a list shows. */
    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : rows(list)) {
            // The unread and read tabs hold message beans and the board holds post beans. Any
            // other item type fails the cast.
            ids.add(o instanceof ResultsBean ? ((ResultsBean) o).getId()
                    : ((MessageBoardEntity.DataBean.ResultsBean) o).getId());
        }
        return ids;
    }

    /** The message list of a tab of the manager, once the server's reply has filled it. */
    private static ListView tab(MessageManagerActivity a, Class<? extends Fragment> type) throws Exception {
        // getView must already return the tab's view, so each tab fragment has to be created by
        // the manager's setup.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ListView list = (ListView) f.getView().findViewById(R.id.message_list);
                // Waits only for an adapter to be set, not for rows, so a tab that the server
                // leaves empty still returns.
                TestServer.idleMainUntil(() -> list.getAdapter() != null, 10000);
                return list;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Two tabs, unread first, each listed from the server. */
    @Test
    public void managerListsUnreadThenReadMessages() throws Exception {
        MessageManagerActivity a = Robolectric.buildActivity(MessageManagerActivity.class).setup().get();
        // The first child of the tab strip holds one TextView per tab, in tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("未读消息", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("已读消息", ((TextView) tabs.getChildAt(1)).getText().toString());

        ListView unread = tab(a, UnreadMessageFragment.class), read = tab(a, ReadMessageFragment.class);
        // read_status 1 is asked for the unread tab and 2 for the read tab. Each app list must
        // match the server's ids in the same order.
        assertEquals(serverIds("api/messages?read_status=1"), ids(unread));
        assertEquals(serverIds("api/messages?read_status=2"), ids(read));
        // At least one message must exist, so the row check below has something to inspect.
        assertTrue(ids(unread).size() + ids(read).size() > 0);
        ListView shown = ids(unread).isEmpty() ? read : unread;
        ResultsBean first = MessageJobsTest.<ResultsBean>rows(shown).get(0);
        // Builds a fresh row view from the adapter, which does not depend on whether the list has
        // laid out its children.
        View row = shown.getAdapter().getView(0, null, shown);
        assertEquals(first.getTitle(), text(row, R.id.message_title));
        assertEquals(first.getDescribe(), text(row, R.id.message_content));
    }

    /** A tap shows the message, marks it read (it moves tabs) and its link opens what it names. */
    @Test
    public void aTappedMessageIsShownMarkedReadAndItsLinkOpensItsTarget() throws Exception {
        MessageManagerActivity a = Robolectric.buildActivity(MessageManagerActivity.class).setup().get();
        ListView unread = tab(a, UnreadMessageFragment.class);
        List<ResultsBean> messages = rows(unread);
        Set<Integer> types = new HashSet<>();
        List<Integer> opened = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ResultsBean m = messages.get(i);
            // Set.add returns false for a type already seen, so only the first message of each
            // jump type is opened.
            if (!types.add(m.getJump_type())) continue;   // one message of each link type
            // Clicks by position. The view is passed as null, and the position is also given as
            // the row id.
            unread.performItemClick(null, i, i);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(MessageShowActivity.class.getName(), intent.getComponent().getClassName());
            MessageShowActivity show = Robolectric.buildActivity(MessageShowActivity.class, intent).setup().get();
            View screen = show.getWindow().getDecorView();
            assertEquals(m.getTitle(), text(screen, R.id.message_show_title));
            assertEquals(m.getSend_user(), text(screen, R.id.message_show_author));
            assertEquals("发送时间：" + m.getCreated_at(), text(screen, R.id.message_show_createAt));
            assertEquals(m.getDescribe(), text(screen, R.id.message_show_text));
            // The read mark is checked on the server itself, polled until the message's id shows
            // up in the read list.
            TestServer.idleMainUntil(() -> serverIds("api/messages?read_status=2").contains(m.getId()), 10000);
            opened.add(m.getId());

            View next = show.findViewById(R.id.message_show_next);
            // A message of jump type 0 has its next button hidden, and the loop moves on to the
            // next message.
            if (m.getJump_type() == 0) {
                assertEquals(View.GONE, next.getVisibility());
                continue;
            }
            next.performClick();
            Intent target = shadowOf(show).getNextStartedActivity();
            // Type 1 must open a course and any other non-zero type a course package. The id
            // travels in the com.bramevia.key.ID extra, and -1 here marks it as absent.
            Class<?> named = m.getJump_type() == 1 ? CourseShowActivity.class : CoursePackageActivity.class;
            assertEquals(named.getName(), target.getComponent().getClassName());
            assertEquals(m.getJump_id(), target.getIntExtra("com.bramevia.key.ID", -1));
        }
        // The unread list must hold messages of both link types, or the link branch above never
        // ran for one of them.
        assertTrue(types.contains(1) && types.contains(2));

        // A new manager loads both tabs from the server again, so the moves are checked as kept
        // and not just as shown in the open screen's lists.
        MessageManagerActivity again = Robolectric.buildActivity(MessageManagerActivity.class).setup().get();
        assertTrue(ids(tab(again, ReadMessageFragment.class)).containsAll(opened));
        for (int id : opened) assertFalse(ids(tab(again, UnreadMessageFragment.class)).contains(id));
    }

    private static MessageBoardActivity openBoard() throws Exception {
        MessageBoardActivity a = Robolectric.buildActivity(MessageBoardActivity.class).setup().get();
        // Waits for the first page of posts, so callers start from a board that is already filled.
        TestServer.idleMainUntil(() -> !posts(a).isEmpty(), 10000);
        return a;
    }

    private static List<MessageBoardEntity.DataBean.ResultsBean> posts(MessageBoardActivity a) {
        return rows((ListView) a.findViewById(R.id.message_board_list));
    }

    private List<Integer> serverPostIds(int page, int size) {
        // Asks the server for one page of posts, of the same page and size that the board is
        // compared against.
        return serverIds("api/thread_post?page=" + page + "&page_size=" + size);
    }

    /** The board lists the server's posts; an empty text is not sent; a post and a reply to it are. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void boardListsPostsAndSendsAPostAndAReply() throws Exception {
        MessageBoardActivity a = openBoard();
        ListView list = (ListView) a.findViewById(R.id.message_board_list);
        // The board's first load must equal page 1 of 20 from the server, in the same order.
        assertEquals(serverPostIds(1, 20), ids(list));
        EditText input = (EditText) a.findViewById(R.id.input_text);
        View send = a.findViewById(R.id.input_send);

        input.setText("");
        send.performClick();
        // An empty text sends nothing, so no dialog at all may have been shown.
        assertNull(ShadowDialog.getLatestDialog());

        // nanoTime makes the text unique for each run, so the first-row check cannot match an
        // older post.
        String text = "大家好" + System.nanoTime();
        input.setText(text);
        send.performClick();
        TestServer.idleMainUntil(() -> posts(a).get(0).getContents().equals(text), 10000);
        assertEquals("", input.getText().toString());
        MessageBoardEntity.DataBean.ResultsBean mine = posts(a).get(0);
        assertEquals(serverPostIds(1, 20), ids(list));

        // Tapping a post makes the next send a reply to it, and the input's hint names the post's
        // author.
        list.performItemClick(null, 0, 0);
        assertEquals("回复" + mine.getMember_name() + "：", input.getHint().toString());
        String reply = "收到" + System.nanoTime();
        input.setText(reply);
        send.performClick();
        // The reply is nested under the post in thread_posts and is not listed as a post of its
        // own.
        TestServer.idleMainUntil(() -> !posts(a).get(0).getThread_posts().isEmpty(), 10000);
        View row = list.getAdapter().getView(0, null, list);
        ViewGroup replies = (ViewGroup) row.findViewById(R.id.reply_container);
        assertEquals(View.VISIBLE, replies.getVisibility());
        String name = mine.getMember_name();
        TextView line = (TextView) replies.getChildAt(0);
        // The member is replying to their own post, so the same name appears on both sides.
        assertEquals(name + "回复" + name + "：" + reply, line.getText().toString());
        // The span found at the line's start covers the leading name.
        AbsoluteSizeSpan label = ((Spanned) line.getText()).getSpans(0, 1, AbsoluteSizeSpan.class)[0];
        assertEquals(line.getTextSize(), label.getSize(), 1f);   // the names are as large as the reply
        // Focus is moved away first, so the tap on the reply line has to bring it back.
        list.requestFocus();
        assertFalse(input.hasFocus());
        line.performClick();   // a tap on a reply line brings the keyboard up again
        assertTrue(input.hasFocus());
        // Reads the server's first stored post directly, to confirm that both the post and its
        // reply were kept.
        JSONObject kept = get("api/thread_post?page=1").getJSONObject("data").getJSONArray("results").getJSONObject(0);
        assertEquals(text, kept.getString("contents"));
        assertEquals(reply, kept.getJSONArray("thread_posts").getJSONObject(0).getString("contents"));
    }

    /** A post that the network fails to send closes the sending dialog and says why. */
    @Test
    public void aPostThatFailsToGoOutClosesTheDialogAndSaysSo() throws Exception {
        MessageBoardActivity a = openBoard();
        ((EditText) a.findViewById(R.id.input_text)).setText("大家好");
        // Binding port 0 takes a free port. Closing the socket straight away leaves nothing
        // listening there, so requests to that address cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            // Points the app at the closed port through the microstudy.server property. The
            // finally block then calls TestServer.start, so later tests have a running server
            // again.
            System.setProperty("microstudy.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        try {
            a.findViewById(R.id.input_send).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The sending dialog must be up right after the click, before the failed request has
            // been handled.
            assertTrue(dialog.isShowing());
            TestServer.idleMainUntil(() -> !dialog.isShowing(), 10000);
            assertNotNull(ShadowToast.getTextOfLatestToast());
        } finally {
            TestServer.start();
        }
    }

    /** Pages of 20 load from the footer until an empty page; pulling the list down reloads the first page. */
    @Test
    public void boardLoadsMorePagesAndPullToRefreshReloadsTheFirst() throws Exception {
        // Adds 21 posts through GET requests to the thread_post endpoint, so the board holds more
        // than one page of 20.
        for (int i = 0; i < 21; i++) {
            get("api/thread_post?thread_post_id=0&contents=" + URLEncoder.encode("第" + i + "条", "UTF-8"));
        }
        MessageBoardActivity a = openBoard();
        XFooterListView list = (XFooterListView) a.findViewById(R.id.message_board_list);
        assertEquals(20, posts(a).size());
        // While the footer state is FOOTER_SHOW, each tap waits until the rows grow or the state
        // turns to FOOTER_RETAIN. The loop stops once the state is anything other than
        // FOOTER_SHOW.
        while (list.getPullLoadState() == XFooterListView.FOOTER_SHOW) {
            int before = posts(a).size();
            list.getFooterView().performClick();
            TestServer.idleMainUntil(() -> posts(a).size() > before
                    || list.getPullLoadState() == XFooterListView.FOOTER_RETAIN, 10000);
        }
        // With every page loaded, the board must equal the server's list fetched as a single page
        // of up to 1000 posts.
        assertEquals(serverPostIds(1, 1000), ids(list));

        list.setSelection(0);   // back at the top, then pull the list down
        shadowOf(Looper.getMainLooper()).idle();
        View pull = a.findViewById(R.id.pull_to_refresh);
        // All events share one down time. The moves step 20 px at a time from y 30 to 990, and the
        // up event lands at 1000.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // Robolectric draws no frames, so the spinner's animation is run to its end by hand, which
        // fires the refresh.
        endAnimations(pull);
        // A refresh drops the pages loaded later, so the row count falls back to 20.
        TestServer.idleMainUntil(() -> posts(a).size() == 20, 10000);
        assertEquals(serverPostIds(1, 20), ids(list));
        // The spinner must have stopped once the reply is in.
        assertFalse(((SwipeRefreshLayout) pull).isRefreshing());
    }

    /**
     * Runs the view animations under view to their end and tells their views, as the frames drawn on a
     * device would (Robolectric draws none): the pull's spinner calls the refresh listener at its end.
     */
    private static void endAnimations(View view) throws Exception {
        Animation animation = view.getAnimation();
        if (animation != null) {
            long now = SystemClock.uptimeMillis();
            // The first call, at now, starts the animation. The second, 10000 ms later, brings it
            // to its end state.
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + 10000, new Transformation());
            // View.onAnimationEnd is protected, so it is reached through reflection.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(view);
        }
        // Recurses into every child, so an animation anywhere in the subtree is ended.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The emoji button swaps the keyboard for the smiley panel and back; a smiley goes in, Del takes it out whole. */
    @Test
    public void emojiPanelAndKeyboardSwitchAndSmileysGoIntoTheText() throws Exception {
        MessageBoardActivity a = openBoard();
        View panel = a.findViewById(R.id.multifunction_panel), emotion = a.findViewById(R.id.input_emotion);
        EditText input = (EditText) a.findViewById(R.id.input_text);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);

        emotion.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel takes the soft keyboard's place, so the keyboard must be hidden while the
        // panel shows.
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The first page of the smiley pager is its first child, a GridView.
        GridView smileys = (GridView) ((ViewGroup) a.findViewById(R.id.viewpager)).getChildAt(0);   // page 1
        smileys.performItemClick(null, 0, 0);
        // A smiley goes in as its key text, which must be one of the keys of Emotion.mSmileys.
        assertTrue(Emotion.mSmileys.containsKey(input.getText().toString()));
        smileys.performItemClick(null, 20, 20);   // the page's last key deletes
        assertEquals("", input.getText().toString());

        // A second tap switches back to the keyboard and puts focus on the input.
        emotion.performClick();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(input.hasFocus());

        // Back pressed while the panel is open must close the panel and must not finish the
        // screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(a.isFinishing());
    }

    /** Each start of the main screen sends the push registration id (and resumes a stopped push). */
    @Test
    public void mainScreenSendsThePushRegistrationIdAtEveryStart() throws Exception {
        // Push is stopped first, so the test can check that starting the main screen resumes it.
        JPushInterface.stopPush(context);
        ActivityController<MicroStudyActivity> main = Robolectric.buildActivity(MicroStudyActivity.class).setup();
        String id = JPushInterface.getRegistrationID(context);
        // Compares the id that the push library reports with the id the server stores for this
        // member. The empty x= parameter lets get join the token on with an ampersand.
        BooleanSupplier kept = () -> id.equals(get("api/member?x=").optJSONObject("data").optString("registration_id"));
        TestServer.idleMainUntil(kept, 10000);
        assertFalse(JPushInterface.isPushStopped(context));

        get("api/reg_jpush?registration_id=elsewhere");
        // The stored id was just overwritten, so the check can only pass again if pausing and
        // resuming sends the id once more.
        main.pause().resume();
        TestServer.idleMainUntil(kept, 10000);
    }
}
