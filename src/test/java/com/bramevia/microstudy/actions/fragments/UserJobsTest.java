/*
 * Checks the main screen's user tab against the test server as account 3001 of group 3. setUp only
 * logs in, and each test calls openUserTab first. openUserTab builds MicroStudyActivity, clicks
 * the bottom-bar entry and waits for the score text. The click and text helpers read views of that
 * activity, so they work only after openUserTab has set main. Profile values are fetched straight
 * from the server with the same token and compared with what the tab shows. Screens a row starts
 * are read back as Intents from the shadow activity.
 */
package com.bramevia.microstudy.actions.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

import cn.jpush.android.api.JPushInterface;

/** The user tab of the main screen (UserFragment), as account 3001 sees it. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    private Context context;
    private String token;
    /**
     * Set by openUserTab; it is null until then.
     */
    private MicroStudyActivity main;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The token is kept so that get can make direct server queries as the same account.
        token = TestServer.login(context, "3001", "123456", "3");
    }

    private JSONObject get(String pathAndQuery) throws Exception {
        // The token is appended as a further parameter, so pathAndQuery must already hold a '?'
        // and at least one parameter; "api/member?x=" uses a placeholder for that reason.
        return TestServer.get(pathAndQuery + "&token=" + token);
    }

    /** Opens the main screen and its user tab, and waits for the profile to be shown. */
    private void openUserTab() throws Exception {
        main = Robolectric.buildActivity(MicroStudyActivity.class).setup().get();
        click(R.id.base_navigation_report);
        // The score is filled from the server's reply, so a non-empty score marks the profile as
        // loaded.
        TestServer.idleMainUntil(() -> text(R.id.user_score).length() > 0, 10000);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private String text(int id) {
        TextView view = (TextView) main.findViewById(id);
        // A missing view gives "", so a polling wait keeps going instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void userTabShowsTheProfileAndReloadsItEachTimeItShows() throws Exception {
        // Expected values come from the server, not from constants.
        JSONObject member = get("api/member?x=").getJSONObject("data");
        openUserTab();
        assertEquals(member.getString("nickname"), text(R.id.user_nickname));
        assertEquals("学分：" + member.getInt("studyScore"), text(R.id.user_score));
        assertEquals("签名：" + member.getString("signature"), text(R.id.user_signature));

        // nanoTime makes the signature unique, so the wait below cannot pass on a value left from
        // an earlier run.
        String sign = "签名" + System.nanoTime();
        get("api/member?sign=" + URLEncoder.encode(sign, "UTF-8"));
        // Leaving the tab and coming back must make it fetch the profile again, which the wait for
        // the new signature proves.
        click(R.id.base_navigation_home);
        click(R.id.base_navigation_report);
        TestServer.idleMainUntil(() -> text(R.id.user_signature).equals("签名：" + sign), 10000);
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        openUserTab();
        int[] rows = {R.id.user_my_collect, R.id.user_lately_browse, R.id.user_my_bigdata, R.id.user_want_tease,
                R.id.user_about};
        // Parallel to rows: the screen at each index belongs to the row at the same index.
        Class<?>[] screens = {CourseCollectActivity.class, BrowsingHistoryActivity.class, MybigDataActivity.class,
                MessageBoardActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            // getNextStartedActivity removes the Intent it returns, so each check sees only the
            // latest row's screen.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void recommendToFriendsOffersTwoTargetsAndHandsTheMessageToWeChat() throws Exception {
        openUserTab();
        click(R.id.user_friend_recommend);
        // The recommend row opens an AlertDialog whose list holds the share targets.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("微信好友", items.getAdapter().getItem(0).toString());
        assertEquals("朋友圈", items.getAdapter().getItem(1).toString());

        // Clearing the log leaves only the lines written after the tap.
        ShadowLog.clear();
        // Position 1 picks the second target.
        items.performItemClick(null, 1, 1);
        // no WeChat on this device: the API refuses, and the code logs its answer
        assertTrue(ShadowLog.getLogsForTag("AAAA").stream().anyMatch(l -> l.msg.equals("成功调用微信？=false")));
    }

    @Test
    public void logOutForgetsTheTokenStopsPushAndOpensLogin() throws Exception {
        openUserTab();
        click(R.id.user_exit_login);
        // Logging out stops push delivery.
        assertTrue(JPushInterface.isPushStopped(context));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The main screen finishes, so back does not return to it.
        assertTrue(main.isFinishing());

        // The stored token is read back with a default of null.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString("key.token", null);
        // The token is the empty string rather than removed; a removed key would give null here.
        assertEquals("", token);
        assertEquals(-1, get("api/member?x=").getInt("code"));      // the app's next call carries it
    }
}
