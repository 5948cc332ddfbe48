/*
 * Drives the profile editing screens end to end against a test server. setUp logs in, opens the
 * main activity, switches to the user tab and waits for its score, then taps the toolbar edit icon
 * and builds ModifyPersonActivity from the intent that tap started. Each test opens an edit screen
 * with openEditor, which records the started-for-result intent in the field started. returnFrom
 * later uses that same intent to deliver the editor's result, so the two must be called in that
 * order. Assertions compare what the screens show with what member() reads from the server.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.bramevia.microstudy.entitys.MemberEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;

/** Editing the profile (ModifyPersonActivity and its edit screens) of account 3001. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Session token from login, appended by member() to its server query.
     */
    private String token;
    /**
     * Kept as a controller rather than only the activity, so a test can pause and resume the main
     * screen.
     */
    private ActivityController<MicroStudyActivity> main;
    private ModifyPersonActivity profile;
    /**
     * Set by openEditor and read by returnFrom: the request intent the profile screen started, so
     * that the result is matched to it.
     */
    private ShadowActivity.IntentForResult started;

    /** Logs in, and opens the profile screen by the user tab's edit icon. */
    @Before
    public void setUp() throws Exception {
        token = TestServer.login(RuntimeEnvironment.getApplication(), "3001", "123456", "3");
        main = Robolectric.buildActivity(MicroStudyActivity.class).setup();
        main.get().findViewById(R.id.base_navigation_report).performClick();
        // The user tab fills user_score from a server reply, so this waits up to 10000 ms for
        // non-empty text before the edit icon is tapped.
        TestServer.idleMainUntil(() -> text(main.get(), R.id.user_score).length() > 0, 10000);
        main.get().findViewById(R.id.toolbar_edit).performClick();
        // The profile activity is built from the intent the main activity actually started, so it
        // gets the same extras a real launch would.
        profile = Robolectric.buildActivity(ModifyPersonActivity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Reads the stored member directly, so assertions check what the server kept and not only what
     * a screen shows.
     */
    private JSONObject member() throws Exception {
        return TestServer.get("api/member?token=" + token).getJSONObject("data");
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // An absent view yields an empty string, so wait conditions that test length or equality
        // stay false instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    /** Clicks a row of the profile screen and opens the edit screen it starts, with the intent copied through a Parcel as on a device. */
    private <T extends Activity> T openEditor(int row, Class<T> type) {
        profile.findViewById(row).performClick();
        // Takes the next activity started for a result; the row's click is expected to have
        // started one.
        started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Writing and reading the intent through a Parcel marshals its extras, so whatever the
        // editor is handed must survive that round trip.
        Parcel parcel = Parcel.obtain();
        started.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy's extras are rebuilt with the class loader of MemberEntity.DataBean, which
        // Parcelable app classes need when the extras are first read.
        copy.setExtrasClassLoader(MemberEntity.DataBean.class.getClassLoader());
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** Hands what the finished edit screen set back to the profile screen. */
    private void returnFrom(Activity editor) {
        // A result is only handed back from an editor that finished itself, whether by saving or
        // by going back.
        assertTrue(editor.isFinishing());
        // The result code and intent are whatever the editor set, which may be none.
        shadowOf(profile).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static boolean loaded(String url) {
        // Matches any captured Engine message containing the URL; this only works after a test
        // clears the log and enables that tag at VERBOSE.
        return ShadowLog.getLogsForTag("Engine").stream().anyMatch(l -> l.msg.contains(url));
    }

    private static void save(Activity editor) throws Exception {
        shadowOf(editor).clickMenuItem(R.id.actionbar_item_complete);
        // A save counts as done once the editor finishes; callers read the server right after this
        // returns.
        TestServer.idleMainUntil(editor::isFinishing, 10000);
    }

    @Test
    public void nicknameSavedIsKeptByTheServerAndShownOnReturn() throws Exception {
        EditNicknameActivity editor = openEditor(R.id.user_screenname_panel, EditNicknameActivity.class);
        // The editor starts out filled with the nickname the profile shows.
        assertEquals(text(profile, R.id.user_screenname), text(editor, R.id.modify_nickname));
        // nanoTime modulo 10000 gives a suffix from 0 to 9999, so reruns against the same server
        // set a different nickname and cannot pass on a stale value.
        String nickname = "帆" + (System.nanoTime() % 10000);
        ((EditText) editor.findViewById(R.id.modify_nickname)).setText(nickname);
        save(editor);
        returnFrom(editor);
        assertEquals(nickname, text(profile, R.id.user_screenname));
        assertEquals(nickname, member().getString("nickname"));

        // After pause and resume, the main screen's user tab must also come to show the new
        // nickname.
        main.pause().resume();
        TestServer.idleMainUntil(() -> text(main.get(), R.id.user_nickname).equals(nickname), 10000);

        // a second edit in the same visit sends the member as the first edit left it
        EditSignatureActivity second = openEditor(R.id.user_signature_panel, EditSignatureActivity.class);
        ((EditText) second.findViewById(R.id.modify_signature)).setText("每天学一点，进步一点点");
        save(second);
        // The nickname still matching after the signature save shows that the save sent the record
        // as updated, not the one loaded when the profile opened.
        assertEquals(nickname, member().getString("nickname"));
    }

    @Test
    public void anEmptySignatureIsNotSavedAndAnotherIs() throws Exception {
        EditSignatureActivity editor = openEditor(R.id.user_signature_panel, EditSignatureActivity.class);
        String before = member().getString("signature");
        EditText field = (EditText) editor.findViewById(R.id.modify_signature);
        // The editor is prefilled with the stored signature.
        assertEquals(before, field.getText().toString());
        field.setText("");
        // Clicked directly instead of through save(), because an empty signature must leave the
        // editor open, and save() would wait for a finish that never comes.
        shadowOf(editor).clickMenuItem(R.id.actionbar_item_complete);
        assertFalse(editor.isFinishing());
        assertEquals(before, member().getString("signature"));

        // A suffix from 0 to 999 makes the text differ between runs.
        String signature = "每天学一点" + System.nanoTime() % 1000;
        field.setText(signature);
        // The same editor, still open, now accepts the non-empty text.
        save(editor);
        returnFrom(editor);
        assertEquals(signature, text(profile, R.id.user_signature));
        assertEquals(signature, member().getString("signature"));
    }

    @Test
    public void backingOutOfAnEditorLeavesTheProfileAsItWas() throws Exception {
        // Captured before editing, so the comparison does not depend on the seeded nickname.
        String shown = text(profile, R.id.user_screenname);
        EditNicknameActivity editor = openEditor(R.id.user_screenname_panel, EditNicknameActivity.class);
        ((EditText) editor.findViewById(R.id.modify_nickname)).setText("不保存的昵称");
        // Back finishes the editor without saving; returnFrom still delivers whatever result it
        // set.
        editor.onBackPressed();
        returnFrom(editor);
        assertEquals(shown, text(profile, R.id.user_screenname));
        // The server value still equals the shown one, so nothing was sent.
        assertEquals(shown, member().getString("nickname"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start runs: compression then draws through the native bitmap code
    public void aChosenPortraitIsCompressedUploadedAndShownFromTheServersUrl() throws Exception {
        // the picture the user picks: a large photo in the gallery
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        gallery.mkdirs();
        File photo = new File(gallery, "photo.jpg");
        // 900 by 900 pixels of random colour compress poorly as JPEG, which keeps the file above
        // 100 KiB so that the upload can be shown to be smaller.
        BufferedImage image = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 7 makes the picture the same on every run.
        Random random = new Random(7);
        for (int i = 0; i < 900 * 900; i++) {
            // i walks row by row: x is i % 900 and y is i / 900, so for example i = 901 sets pixel
            // (1, 1).
            image.setRGB(i % 900, i / 900, random.nextInt(0xffffff));
        }
        ImageIO.write(image, "jpg", photo);
        // Confirms that the source is large enough for compression to have to shrink it.
        assertTrue(photo.length() > 100 * 1024);

        String before = member().getString("portrait");
        // Drops earlier log lines, so loaded() only matches loads from this test.
        ShadowLog.clear();
        ShadowLog.setLoggable("Engine", Log.VERBOSE);   // Glide then logs each load with its URL
        // Everything after this tap runs without further input; the test only waits, up to 15000
        // ms, for a load of an uploads/portrait- URL.
        profile.findViewById(R.id.user_portrait_panel).performClick();
        TestServer.idleMainUntil(() -> loaded("/uploads/portrait-"), 15000);
        String portrait = member().getString("portrait");
        assertNotEquals(before, portrait);
        // The server's portrait changed, and that exact URL was loaded into the screen.
        assertTrue(loaded(portrait));
        byte[] uploaded = new URL(portrait).openStream().readAllBytes();
        // The stored file being non-empty and smaller than the source photo shows it was
        // compressed before upload.
        assertTrue(uploaded.length > 0 && uploaded.length < photo.length());
    }
}
