/*
 * Sends a push broadcast to the app for account 1001 of group 2 and follows what it shows. A push
 * with the message JSON posts a notification under the message's id. That notification's content
 * Intent opens the message screen, which marks the message read on the server and removes the
 * notice. Back then behaves in one of two ways. If no main screen exists, it finishes and starts
 * the main screen. If one exists, it only finishes. A push with no extras posts nothing.
 */
package com.bramevia.microstudy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.MessageShowActivity;
import com.bramevia.microstudy.actions.MicroStudyActivity;
import com.bramevia.microstudy.actions.fragments.StudyJobsTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/** A push message, delivered as the push service's broadcast, for account 1001 of group 2 (no other test reads its messages). */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private Context context;
    /**
     * NotificationManager whose shadow lists the notices the receiver posts.
     */
    private NotificationManager notifications;
    private String token;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Logs in before any broadcast so that the direct server queries below can use the token.
        token = TestServer.login(context, "1001", "abcdef", "2");
    }

    private JSONObject get(String pathAndQuery) {
        try {
            // The token is appended as a further parameter, so pathAndQuery must already hold a
            // parameter.
            return TestServer.get(pathAndQuery + "&token=" + token);
        } catch (Exception e) {
            // Checked failures become AssertionError, so callers need not declare them.
            throw new AssertionError(e);
        }
    }

    private static Intent push() {
        // Shaped as the push service's broadcast: the received-message action, with the app's
        // package as its category.
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.bramevia.microstudy");
    }

    /**
     * A notice that opens the message (marked read, notice gone); back opens the main screen when the
     * app was closed, and only closes the message when it runs.
     */
    @Test
    public void aPushShowsANoticeThatOpensTheMessageAndBackOpensTheMainScreen() throws Exception {
        // A snapshot of the live threads, so that threads started by the activity can be told
        // apart below.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(MicroStudyActivity.class).setup().destroy();   // the app closed: it ends its visit
        StudyJobsTest.awaitReplies();   // the home feed's reply comes after it closed
        // Each new thread with a default Thread- name is joined for up to 10000 ms, so its work
        // ends before the message list is read.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        }
        // The first message from the server; its id is also the notification id.
        JSONObject message = get("api/messages?x=").getJSONObject("data").getJSONArray("results").getJSONObject(0);
        // Kept so the notice and the read list can be matched to this message.
        int id = message.getInt("id");
        // The whole message JSON is carried as the push's extra.
        context.sendBroadcast(push().putExtra(JPushInterface.EXTRA_EXTRA, message.toString()));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver posts the notice under the message's id.
        Notification notice = shadowOf(notifications).getNotification(id);
        assertEquals("您有一条新通知", notice.tickerText.toString());
        assertEquals(message.getString("title"), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(message.getString("describe"), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notice's PendingIntent keeps the Intent that opens the message screen.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MessageShowActivity.class.getName(), open.getComponent().getClassName());
        MessageShowActivity show = Robolectric.buildActivity(MessageShowActivity.class, open).setup().get();
        // The title is shown as soon as the screen is built, without waiting for the network.
        assertEquals(message.getString("title"), ((TextView) show.findViewById(R.id.message_show_title)).getText()
                .toString());
        // Opening the message removes its notice; this waits because that can happen only after a
        // server reply.
        TestServer.idleMainUntil(() -> shadowOf(notifications).getNotification(id) == null, 10000);
        // Lists the messages with read_status 2, where the opened message must now appear.
        JSONArray read = get("api/messages?read_status=2").getJSONObject("data").getJSONArray("results");
        boolean kept = false;
        // ORs the match over every entry, so the message's position in the list does not matter.
        for (int i = 0; i < read.length(); i++) kept |= read.getJSONObject(i).getInt("id") == id;
        assertTrue(kept);

        show.onBackPressed();
        assertTrue(show.isFinishing());
        // With no main screen alive, back starts MicroStudyActivity.
        Intent main = shadowOf(show).getNextStartedActivity();
        assertEquals(MicroStudyActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is built from that Intent.
        MicroStudyActivity home = Robolectric.buildActivity(MicroStudyActivity.class, main).setup().get();
        View dot = home.findViewById(R.id.toolbar_message_state);   // the unread messages left light it
        // The unread dot is set from a server reply, so this waits for it to become visible.
        TestServer.idleMainUntil(() -> dot.getVisibility() == View.VISIBLE, 10000);

        // The main screen now exists, so back should only finish the message screen.
        MessageShowActivity again = Robolectric.buildActivity(MessageShowActivity.class, open).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // No Intent is started this time.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** A push with no extras shows no notice (and does not stop the app). */
    @Test
    public void aPushWithoutExtrasShowsNothing() {
        context.sendBroadcast(push());
        shadowOf(Looper.getMainLooper()).idle();
        // No notification was posted at all.
        assertEquals(0, shadowOf(notifications).size());
    }
}
