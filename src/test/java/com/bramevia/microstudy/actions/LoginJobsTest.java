/*
 * Drives the login screen and the main screen it leads to, through Robolectric, while a local test
 * server answers the app's requests. setUp starts the server and builds a fresh LoginActivity for
 * every test. submit fills the form and taps the submit button. Tests that expect a server reply
 * then idle the main looper with TestServer.idleMainUntil, for at most ten seconds. The tab test
 * skips the form: it logs in through TestServer.login and builds MicroStudyActivity with no
 * intent.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.actions.fragments.ClassifyFragment;
import com.bramevia.microstudy.actions.fragments.HomeFragment;
import com.bramevia.microstudy.actions.fragments.StudyDiligentlyFragment;
import com.bramevia.microstudy.actions.fragments.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Built anew in setUp for each test and already taken through setup, so its views exist when a
     * test begins.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        // The server is started before the activity is built, so it is up for whatever the screen
        // asks when it opens.
        TestServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String account, String password) {
        // Every submission in these tests picks the headquarters radio button before the fields
        // are filled.
        login.findViewById(R.id.rb_headquarters).performClick();
        ((EditText) login.findViewById(R.id.login_account_input)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_input)).setText(password);
        // The click only starts the login, so tests that expect a server reply must idle the main
        // looper afterwards.
        login.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void theAppStartsOnTheLoginScreen() {
        // The launcher intent is limited to the app's own package, so the check passes only if
        // LoginActivity is the app's launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        assertNotNull(login.findViewById(R.id.login_submit));
    }

    @Test
    public void aGoodAccountOpensTheMainScreenWithTheServersHomeData() throws Exception {
        submit("1001", "123456");
        // peekNextStartedActivity leaves the start in the queue, so getNextStartedActivity on the
        // next line can still take it.
        TestServer.idleMainUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MicroStudyActivity.class.getName(), next.getComponent().getClassName());
        // The login screen must finish once the main screen has been started.
        assertTrue(login.isFinishing());

        // The main screen is built from the very intent that login sent, so it gets whatever
        // extras that intent carries.
        MicroStudyActivity main = Robolectric.buildActivity(MicroStudyActivity.class, next).setup().get();
        ListView recommend = (ListView) main.findViewById(R.id.home_recommend_list);
        // Waits until the home list holds at least one row from the server's reply before the home
        // tab is checked.
        TestServer.idleMainUntil(() -> recommend.getAdapter() != null && recommend.getAdapter().getCount() > 0, 10000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
        assertNotNull(main.findViewById(R.id.convenientBanner));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        submit("1001", "wrong");
        // ProgressDialog is a subclass of AlertDialog, so it is excluded here. This waits for the
        // message dialog rather than the dialog shown while the request runs.
        TestServer.idleMainUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertFalse(message.getText().toString().isEmpty());
        // After a refused login, no other screen may have been started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyAccountOrPasswordIsRefused() {
        // Both refusals happen before any request is sent, because each toast is read straight
        // after the click with no idling.
        submit("", "123456");
        assertEquals("您没有输入账号！", ShadowToast.getTextOfLatestToast());
        submit("1001", "");
        assertEquals("您没有输入密码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordOpensItsScreen() {
        login.findViewById(R.id.tv_find_pwd).performClick();
        assertEquals(FindPwdActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBottomBarSwitchesAmongTheFourTabs() throws Exception {
        // Logs in against the test server directly instead of through the form, so the main screen
        // can be built without an intent.
        TestServer.login(RuntimeEnvironment.getApplication(), "1001", "123456", "1");
        MicroStudyActivity main = Robolectric.buildActivity(MicroStudyActivity.class).setup().get();
        // Buttons and expected fragments are paired by index. Home is tapped last, so the loop
        // also switches back to the tab that the main screen first shows.
        int[] buttons = {R.id.base_navigation_classify, R.id.base_navigation_jiaohu, R.id.base_navigation_report,
                R.id.base_navigation_home};
        Class<?>[] tabs = {StudyDiligentlyFragment.class, ClassifyFragment.class, UserFragment.class, HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Fragment transactions run on the main looper, so the looper is idled before
            // visibility is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    // Fails if a second fragment is visible. If none is visible, shown stays null
                    // and the getClass call below fails instead.
                    assertEquals(null, shown);
                    shown = f;
                }
            }
            assertEquals(tabs[i], shown.getClass());
        }
    }
}
