/*
 * Robolectric tests of the password change form, the About screen (version, cache size, clearing
 * the cache, website link, update check) and the web browser activity, all against the shared stub
 * server. Before each test the app is logged in as 3001 in group 3, with the token kept under
 * key.token. The server keeps its state across tests, so the password test sets the password back
 * in a finally block.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/** Password, About and the web pages, as account 3001. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test starts with a fresh token from the server.
        TestServer.login(context, "3001", "123456", "3");
    }

    private static JSONObject get(String pathAndQuery) throws Exception {
        return TestServer.get(pathAndQuery);
    }

    private static JSONObject login(String password) throws Exception {
        return get("api/login?job_number=3001&group_id=3&password=" + password);
    }

    /**
     * Gives an empty string when no token is stored.
     */
    private String token() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("key.token", "");
    }

    private static ShadowWebView web(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /**
     * Fields go in the order current, new, confirm, and at least three must be passed. The toast
     * reset makes a null latest toast mean that this submit has no reply yet.
     */
    private static void submit(ModifyPasswordActivity activity, String... fields) {
        int[] ids = {R.id.settings_current_password, R.id.settings_new_password, R.id.settings_confirm_password};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        }
        ShadowToast.reset();
        activity.findViewById(R.id.settings_modify_submit).performClick();
    }

    @Test
    public void passwordChangeChecksTheFormAndChangesItOnTheServer() throws Exception {
        String oldToken = token();
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // An empty current password fails the form check on the field itself, so no request is
        // sent.
        submit(activity, "", "abc123", "abc123");
        assertNotNull(((FormEditText) activity.findViewById(R.id.settings_current_password)).getError());
        // A mismatched confirmation is caught locally and the toast appears at once, so no wait is
        // needed.
        submit(activity, "123456", "abc123", "abc124");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        // A wrong old password does reach the server, so the test idles the main looper for up to
        // 10 s until the reply's toast appears.
        submit(activity, "654321", "abc123", "abc123");
        TestServer.idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        submit(activity, "123456", "abc123", "abc123");
        // The finally block logs in with abc123 and sets the password back to 123456, which the
        // other tests' setUp needs.
        try {
            TestServer.idleMainUntil(activity::isFinishing, 10000);
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            // A successful change stores a new token. The next lines check that the new token
            // works and that only the new password now logs in (code 0, and -1 for the old one).
            assertNotEquals(oldToken, token());
            assertEquals(0, get("api/member?token=" + token()).getInt("code"));
            assertEquals(0, login("abc123").getInt("code"));
            assertEquals(-1, login("123456").getInt("code"));
        } finally {
            get("api/member/reset_password?old_password=abc123&password=123456&token="
                    + login("abc123").getJSONObject("data").getString("token"));
        }
    }

    @Test
    public void aboutShowsVersionAndCacheClearsTheCacheAndOpensTheWebsite() throws Exception {
        File dir = new File(context.getCacheDir(), "pictures");
        dir.mkdirs();
        // A 2048-byte file is shown as 2048 / 1024 = 2.00KB.
        Files.write(new File(dir, "a.jpg").toPath(), new byte[2048]);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.about_version_name)).getText().toString());
        TextView size = (TextView) activity.findViewById(R.id.about_cache_size);
        assertEquals("2.00KB", size.getText().toString());

        activity.findViewById(R.id.about_clear_cache).performClick();
        assertEquals("0B", size.getText().toString());
        // Clearing removes the whole contents of the cache dir, the pictures folder included.
        assertEquals(0, context.getCacheDir().list().length);

        activity.findViewById(R.id.about_app_website).performClick();
        // The shadow only records the intent, so the test builds the website activity from it.
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWebsiteActivity.class.getName(), website.getComponent().getClassName());
        // the page is the app's website; the web view under test loads nothing
        AppWebsiteActivity site = Robolectric.buildActivity(AppWebsiteActivity.class, website).setup().get();
        assertEquals(site.getString(R.string.app_website), web(site).getLastLoadedUrl());
    }

    @Test
    public void checkForUpdateSaysWhetherTheServerHasANewerVersion() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowToast.reset();
        activity.findViewById(R.id.about_check_newver).performClick();
        TestServer.idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // an older install: the server's version 1.0 is newer
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
        activity.findViewById(R.id.about_check_newver).performClick();
        TestServer.idleMainUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        // alertTitle is the title view of the AlertDialog.
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("发现新版本 1.0", title.getText().toString());
    }

    @Test
    public void webBrowserShowsTheHtmlOrTheUrlItIsGiven() {
        Intent html = new Intent(context, WebBrowserActivity.class)
                .putExtra("com.bramevia.key.TITLE", "公告").putExtra("com.bramevia.key.DATA", "<p>今日培训</p>");
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, html).setup().get();
        assertEquals("公告", page.getSupportActionBar().getTitle());
        // The activity wraps the fragment in a full page; the check expects the body indented by
        // one space and the paragraph by two.
        String shown = web(page).getLastLoadData().data;
        assertTrue(shown, shown.startsWith("<html>") && shown.contains("<body>\n  <p>今日培训</p>\n </body>"));

        // A PAGE extra makes the activity load that URL instead of inline HTML.
        String url = TestServer.start().baseUrl() + "files/page.html";
        Intent link = new Intent(context, WebBrowserActivity.class).putExtra("com.bramevia.key.PAGE", url);
        WebBrowserActivity site = Robolectric.buildActivity(WebBrowserActivity.class, link).setup().get();
        assertEquals(url, web(site).getLastLoadedUrl());
    }
}
