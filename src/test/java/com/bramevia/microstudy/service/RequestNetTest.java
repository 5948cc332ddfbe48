/*
 * Exercises RequestNet's OkHttp calls and CourseService's Volley and OkHttp calls against the test
 * server. Result records what a callback received, whether it ran on the main thread, and that it
 * ran at all. Its await polls the main looper until then. The login, member and paper helpers wrap
 * a Result in an ICallBackListener: failures store the exception and successes store the parsed
 * entity. Tests read the stored token from default SharedPreferences under key.token. One test
 * points the app at a closed port through the microstudy.server property and restores it in a
 * finally block.
 */
package com.bramevia.microstudy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.volley.VolleyError;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.entitys.LoginEntity;
import com.bramevia.microstudy.entitys.MemberEntity;
import com.bramevia.microstudy.entitys.TestpaperPackEntity;
import com.bramevia.microstudy.service.message.RequestMessage;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RequestNetTest {

    private Context context;

    @Before
    public void setUp() {
        // Makes sure the test server is up before each test.
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** Remembers what a callback got and on which thread. */
    static class Result<T> {
        /**
         * The parsed entity; it stays null when onFailed ran.
         */
        T value;
        /**
         * The exception passed to onFailed; it stays null on success.
         */
        Exception error;
        /**
         * True when the callback ran on the main looper's thread.
         */
        boolean onMain;
        /**
         * Set last in set, so a waiter that sees it set also sees the fields above it.
         */
        boolean done;

        void set(T result, Exception e) {
            value = result;
            error = e;
            // The thread is checked at callback time, which is how tests prove a reply was
            // delivered on the main thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        Result<T> await() throws InterruptedException {
            // Idles the main looper until a callback has run, with a 10000 ms limit; it returns
            // this so calls can chain.
            TestServer.idleMainUntil(() -> done, 10000);
            return this;
        }
    }

    static ICallBackListener<LoginEntity> login(final Result<LoginEntity> r) {
        return new ICallBackListener<LoginEntity>() {
            @Override
            public void onFailed(Request request, Exception e) {
                // On failure, value stays null and only the exception is kept.
                r.set(null, e);
            }

            @Override
            public void onSuccessed(LoginEntity result) {
                r.set(result, null);
            }
        };
    }

    static ICallBackListener<MemberEntity> member(final Result<MemberEntity> r) {
        return new ICallBackListener<MemberEntity>() {
            @Override
            public void onFailed(Request request, Exception e) {
                r.set(null, e);
            }

            @Override
            public void onSuccessed(MemberEntity result) {
                r.set(result, null);
            }
        };
    }

    @Test
    public void loginIssuesATokenOnTheMainThreadAndAWrongPasswordGetsTheServersMessage() throws Exception {
        RequestNet net = new RequestNet(context);
        Result<LoginEntity> good = new Result<>();
        net.execlLogin("1001", "123456", "1", login(good));
        good.await();
        assertTrue(good.onMain);
        // Code 0 marks an accepted login.
        assertEquals(0, good.value.getCode());
        assertFalse(good.value.getData().getToken().isEmpty());

        Result<LoginEntity> bad = new Result<>();
        net.execlLogin("1001", "wrong", "1", login(bad));
        // A wrong password still arrives through onSuccessed, with code -1 in the parsed reply,
        // not through onFailed.
        assertEquals(-1, bad.await().value.getCode());
        assertFalse(bad.value.getMsg().isEmpty());

        // the same account number in another organisation has its own password
        Result<LoginEntity> otherGroup = new Result<>();
        // Group "2" with the same account and password is refused.
        net.execlLogin("1001", "123456", "2", login(otherGroup));
        assertEquals(-1, otherGroup.await().value.getCode());
    }

    @Test
    public void callsCarryTheKeptTokenAndAreRefusedWithoutOne() throws Exception {
        RequestNet net = new RequestNet(context);
        // Clears the stored token, so the next call goes out without one.
        net.exitLogin();
        Result<MemberEntity> refused = new Result<>();
        net.getUserData(member(refused));
        // Without a token the server answers normally but with code -1.
        assertEquals(-1, refused.await().value.getCode());

        // The same net object, created before this login, then sends the new token, so the token
        // is read for each call.
        TestServer.login(context, "1001", "123456", "1");
        Result<MemberEntity> member = new Result<>();
        net.getUserData(member(member));
        assertEquals(0, member.await().value.getCode());
        assertEquals("张伟", member.value.getData().getUsername());
    }

    @Test
    public void aFailedConnectionReachesOnFailed() throws Exception {
        int port;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Points the app's requests at that closed port.
        System.setProperty("microstudy.server", "http://127.0.0.1:" + port + "/");
        try {
            Result<MemberEntity> result = new Result<>();
            new RequestNet(context).getUserData(member(result));
            result.await();
            assertNotNull(result.error);
            // Failures are also delivered on the main thread.
            assertTrue(result.onMain);
        } finally {
            // Runs even when an assertion fails, so the next tests reach the test server again.
            TestServer.start();
        }
    }

    /** The password change goes through the Volley path: the old password must match, a new token is kept. */
    @Test
    public void passwordChangeThroughCourseService() throws Exception {
        // Account 3002 is used only here, and this test changes its password.
        String oldToken = TestServer.login(context, "3002", "123456", "3");
        // A single slot shared by the three callbacks; whichever fires fills it.
        final Object[] outcome = new Object[1];
        CourseService service = new CourseService(context);
        service.setOnResponseResultListener(new BaseRequest.DefaultResponseResult() {
            @Override
            public void onResponseComplete(Object tag, RequestMessage message) {
                outcome[0] = message;
            }

            @Override
            public <Result> void onResponseResult(Object tag, Result result) {
                outcome[0] = result;
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                outcome[0] = error;
            }
        });
        // A wrong old password ends in onResponseError with a VolleyError.
        service.modifyPassword("pw", "not-mine", "a&b+1 2");
        TestServer.idleMainUntil(() -> outcome[0] != null, 10000);
        assertTrue(outcome[0] instanceof VolleyError);

        // Cleared so the wait below sees only the next callback.
        outcome[0] = null;
        // The new password holds &, + and a space, so it must reach the server intact through
        // encoding; the relogins below prove it did.
        service.modifyPassword("pw", "123456", "a&b+1 2");
        TestServer.idleMainUntil(() -> outcome[0] != null, 10000);
        assertTrue(outcome[0] instanceof RequestMessage);
        String newToken = PreferenceManager.getDefaultSharedPreferences(context).getString("key.token", "");
        assertFalse(newToken.isEmpty());
        // A successful change stores a fresh token that differs from the login token.
        assertFalse(newToken.equals(oldToken));

        Result<LoginEntity> relogin = new Result<>();
        // Logging in through the OkHttp path with the new password succeeds.
        new RequestNet(context).execlLogin("3002", "a&b+1 2", "3", login(relogin));
        assertEquals(0, relogin.await().value.getCode());

        // CourseService's login puts the same password in its query
        outcome[0] = null;
        // CourseService's own login replies through onResponseResult with a MemberEntity.
        service.execlLogin("login", "3002", "a&b+1 2");
        TestServer.idleMainUntil(() -> outcome[0] != null, 10000);
        assertTrue(outcome[0] instanceof MemberEntity);
    }

    /** Answers sent through CourseService's OkHttp submit are scored by the submission endpoint. */
    @Test
    public void courseServiceSubmitsAnswersForScoring() throws Exception {
        // Logs in as account 2002 of group 2 so that the paper requests carry its token.
        TestServer.login(context, "2002", "654321", "2");
        final Result<TestpaperPackEntity> paper = new Result<>();
        final Result<TestpaperPackEntity> submitted = new Result<>();
        new RequestNet(context).getTestpaper(false, 1, paper(paper));
        // The id of this member's attempt at the paper is what the submission is filed against.
        int attempt = paper.await().value.getData().getTestpaper_member().getId();
        // Submits "[]", an empty answer list.
        new CourseService(context).submitTepaperOkHttp(attempt, "[]", paper(submitted));
        assertNotNull(submitted.await().value);
        // With no answers, the attempt is scored as not passed (status 0), and the reply still
        // lists the paper's items.
        assertEquals(0, submitted.value.getData().getTestpaper_member().getPassed_status());
        assertFalse(submitted.value.getData().getItems().isEmpty());
    }

    static ICallBackListener<TestpaperPackEntity> paper(final Result<TestpaperPackEntity> r) {
        return new ICallBackListener<TestpaperPackEntity>() {
            @Override
            public void onFailed(Request request, Exception e) {
                // On failure, value stays null and only the exception is kept.
                r.set(null, e);
            }

            @Override
            public void onSuccessed(TestpaperPackEntity result) {
                r.set(result, null);
            }
        };
    }
}
