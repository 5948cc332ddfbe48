/*
 * Checks the user's data screens (hours, results, medals and points) against the test server, each
 * compared with the server's answer to the same request sent over plain HTTP. Charts are read
 * through Drawn, a Canvas subclass that records drawn texts and arc sweeps, so most assertions
 * look for strings and slice angles. open builds a screen and idles the main looper until its
 * chart draws a text that comes from the reply. Most tests loop over both accounts in MEMBERS and
 * log in again before each one. The last test serves a fixed reply from a local HttpServer.
 */
package com.bramevia.microstudy.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.TestServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** "My data" and its four screens, for 1001 (with study records) and 1003 (none), both of group 1. */
@RunWith(RobolectricTestRunner.class)
public class MyDataJobsTest {

    /**
     * 1001 is expected to have records and 1003 none. Several tests assert this split, so an empty
     * reply cannot pass unnoticed.
     */
    private static final String[] MEMBERS = {"1001", "1003"};
    /**
     * Set by each login and added by data to its query, so data always answers for the member who
     * logged in last.
     */
    private String token;

    private void login(String account) throws Exception {
        token = TestServer.login(RuntimeEnvironment.getApplication(), account, "123456", "1");
    }

    /** The server's own answer, asked again over plain HTTP. */
    private Object data(String path) throws Exception {
        // The path must carry no query of its own, because the token is joined on with a question
        // mark. The data field may be an object or an array, so callers cast it.
        return TestServer.get(path + "?token=" + token).get("data");
    }

    /** A canvas that keeps the texts drawn on it (one entry per line) and the sweeps of its arcs. */
    private static final class Drawn extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> sweeps = new ArrayList<>();

        Drawn() {
            // The 800 by 2400 bitmap gives the charts room to draw. Texts and arcs never reach it,
            // because the overrides below do not call super.
            super(Bitmap.createBitmap(800, 2400, Bitmap.Config.ARGB_8888));
        }

        private void add(CharSequence text) {
            // Trimmed, so labels with padding compare equal to the plain strings that the tests
            // build.
            texts.add(text.toString().trim());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            add(text);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            add(text.subSequence(start, end));
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            add(new String(text, index, count));
        }

        /**
         * Text runs are recorded as well. The span from start to end is kept, and the context
         * bounds cs and ce are ignored.
         */
        @Override
        public void drawTextRun(CharSequence text, int start, int end, int cs, int ce, float x, float y,
                                boolean rtl, Paint paint) {
            add(text.subSequence(start, end));
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int cs, int cc, float x, float y,
                                boolean rtl, Paint paint) {
            add(new String(text, index, count));
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            // Only the sweep is kept, in drawing order, which is what assertSlices relies on.
            sweeps.add(sweep);
        }
    }

    private static Drawn draw(View view) {
        Drawn canvas = new Drawn();
        // Each call draws the view tree into a fresh canvas, so the lists hold only that one draw.
        view.draw(canvas);
        return canvas;
    }

    /** Opens the screen and waits until the chart draws the text that only the server's reply gives it. */
    private static <T extends Activity> T open(Class<T> screen, int chart, String text) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Polls with a new canvas each time, so texts drawn before the reply arrived cannot
        // satisfy the check.
        TestServer.idleMainUntil(() -> draw(activity.findViewById(chart)).texts.contains(text), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));   // the pie's animateY
        return activity;
    }

    private static String month(JSONObject item) throws Exception {
        Calendar c = Calendar.getInstance();
        // Parses start with the pattern yyyy-MM-dd HH:mm:ss. Calendar counts months from 0, so 1
        // is added: month index 2 gives the label 3月.
        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(item.getString("start")));
        return (c.get(Calendar.MONTH) + 1) + "月";
    }

    /** Pie slices of the given shares: two arcs that differ by the difference of the shares, or one whole ring. */
    private static void assertSlices(Drawn pie, float first, float second) {
        // Compares the difference of the two sweeps rather than each sweep, so any amount the
        // chart adds to both slices cancels out. For example, shares 0.25 and 0.75 must give
        // sweeps that differ by -180 degrees.
        if (first > 0 && second > 0) {
            assertEquals(2, pie.sweeps.size());
            assertEquals((first - second) * 360f, pie.sweeps.get(0) - pie.sweeps.get(1), 0.5f);
        } else {
            // When a share is zero, only one arc is drawn, and it must be a full 360-degree ring
            // to within 10 degrees.
            assertEquals(1, pie.sweeps.size());
            assertEquals(360f, pie.sweeps.get(0), 10f);
        }
    }

    /** The user tab's "my data" row opens the menu, whose four rows open the four screens. */
    @Test
    public void myDataRowsOpenTheFourScreens() throws Exception {
        login("1001");
        MicroStudyActivity main = Robolectric.buildActivity(MicroStudyActivity.class).setup().get();
        // The report button opens the user tab, which holds the my-data row.
        main.findViewById(R.id.base_navigation_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.user_my_bigdata).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MybigDataActivity.class.getName(), next.getComponent().getClassName());

        MybigDataActivity menu = Robolectric.buildActivity(MybigDataActivity.class, next).setup().get();
        // Rows and screens are paired by index.
        int[] rows = {R.id.user_my_result, R.id.user_my_certificate, R.id.user_my_hour, R.id.user_my_andou};
        Class<?>[] screens = {MyResultsActivity.class, MyMedalActivity.class, MyHourActivity.class,
                MyAndouActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Hours per month as bars ("N月", "Xh") and the ranking among the group as a pie. */
    @Test
    public void hoursShowMonthlyBarsAndTheRankingPie() throws Exception {
        for (String account : MEMBERS) {
            login(account);
            JSONObject d = (JSONObject) data("api/mystudytime");
            // sum_num and ranking fill the pie's labels. The second label's count is sum minus
            // rank, so 10 and 3 give 7.
            int sum = d.getInt("sum_num"), rank = d.getInt("ranking");
            // The ranking label is built from the reply, so its appearance marks the data as
            // loaded.
            MyHourActivity a = open(MyHourActivity.class, R.id.piechart, "我的排名 " + rank);

            Drawn bars = draw(a.findViewById(R.id.horizontalbar_charview));
            JSONArray months = d.getJSONArray("months");
            // An empty month list would let the loop below pass without checking anything.
            assertTrue(months.length() > 0);
            int hours = 0;
            for (int i = 0; i < months.length(); i++) {
                JSONObject m = months.getJSONObject(i);
                assertTrue(bars.texts.contains(month(m)));
                assertTrue(bars.texts.contains(m.getInt("study_time") + "h"));
                hours += m.getInt("study_time");
            }
            // Only 1001 may have any study hours.
            assertEquals(account.equals("1001"), hours > 0);

            Drawn pie = draw(a.findViewById(R.id.piechart));
            assertTrue(pie.texts.contains("超越人数 " + (sum - rank)));
            assertTrue(pie.texts.contains("总人数") && pie.texts.contains(String.valueOf(sum)));
            // The shares are rank/sum and (sum-rank)/sum. For example, rank 3 of 10 gives 0.3 and
            // 0.7, so the sweeps differ by -144 degrees.
            assertSlices(pie, rank / (float) sum, (sum - rank) / (float) sum);
        }
    }

    /** Monthly scores as lines under the average, and the rank as a two-slice pie. */
    @Test
    public void resultsShowScoreLinesAndTheRankPie() throws Exception {
        for (String account : MEMBERS) {
            login(account);
            JSONObject d = (JSONObject) data("api/mytest");
            int sum = d.getInt("sum_num"), rank = d.getInt("ranking"), avg = d.getInt("avg");
            MyResultsActivity a = open(MyResultsActivity.class, R.id.piechart, "高于我的平均分");

            Drawn lines = draw(a.findViewById(R.id.line_charview));
            assertTrue(lines.texts.contains("平均分：" + avg + "分"));
            JSONArray months = d.getJSONArray("months");
            assertTrue(months.length() > 0);
            for (int i = 0; i < months.length(); i++) {
                assertTrue(lines.texts.contains(month(months.getJSONObject(i))));
            }

            Drawn pie = draw(a.findViewById(R.id.piechart));
            assertTrue(pie.texts.contains("低于我的平均分"));
            assertTrue(pie.texts.contains(avg + "分"));
            assertSlices(pie, rank / (float) sum, (sum - rank) / (float) sum);
        }
        // The loop ended on 1003, so the token used here belongs to that account.
        assertEquals(0, ((JSONObject) data("api/mytest")).getInt("avg"));   // 1003 took no exam
    }

    /** The score lines are drawn afresh on each draw, so a second draw gives the same picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scoreLinesLookTheSameOnTheNextDraw() throws Exception {
        // The native graphics mode set above renders real pixels, and two draws of the same chart
        // are then compared bitmap to bitmap.
        login("1001");
        View chart = open(MyResultsActivity.class, R.id.piechart, "高于我的平均分").findViewById(R.id.line_charview);
        assertTrue(picture(chart).sameAs(picture(chart)));
    }

    private static Bitmap picture(View view) {
        // The bitmap takes the view's laid-out width and height, so the view must have been laid
        // out before this is called.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The medals in a grid, or the empty panel when there are none. */
    @Test
    public void medalsFillTheGridOrShowTheEmptyPanel() throws Exception {
        for (String account : MEMBERS) {
            login(account);
            int count = ((JSONArray) data("api/mymedal")).length();
            MyMedalActivity a = Robolectric.buildActivity(MyMedalActivity.class).setup().get();
            View empty = a.findViewById(R.id.not_medal_panel);
            // Loading ends either with the empty panel shown or with cells in the grid, depending
            // on the reply.
            TestServer.idleMainUntil(() -> empty.getVisibility() != View.GONE
                    || ((GridView) a.findViewById(R.id.gridview)).getCount() > 0, 10000);
            assertEquals(count, ((GridView) a.findViewById(R.id.gridview)).getCount());
            assertEquals(account.equals("1001"), count > 0);
            assertEquals(count == 0 ? View.VISIBLE : View.GONE, empty.getVisibility());
        }
    }

    /** The total points in the ring's centre, the share of each source and of each course. */
    @Test
    public void pointsShowTheTotalAndTheShares() throws Exception {
        // The pattern gives one decimal place with grouping, so 12.5 prints as 12.5 and 1234 as
        // 1,234.0.
        DecimalFormat df = new DecimalFormat("###,###,##0.0");
        for (String account : MEMBERS) {
            login(account);
            JSONObject d = (JSONObject) data("api/myscore");
            int study = d.getJSONObject("course").getInt("score"), exam = d.getJSONObject("banner").getInt("score");
            // The total is the sum of the three sources, and it is the text that open waits for.
            int sign = d.getJSONObject("sign").getInt("course"), total = study + exam + sign;
            MyAndouActivity a = open(MyAndouActivity.class, R.id.binarystar_charview, String.valueOf(total));
            Drawn ring = draw(a.findViewById(R.id.binarystar_charview));
            assertTrue(ring.texts.contains("我的安豆"));
            // Dividing by at least 1 keeps the shares finite for a member with no points: all
            // three then read 0.0%.
            float part = Math.max(total, 1);
            assertTrue(ring.texts.contains("考试所得 " + df.format(exam / part * 100f) + "%"));
            assertTrue(ring.texts.contains("其他所得 " + df.format(sign / part * 100f) + "%"));
            assertTrue(ring.texts.contains("学习所得 " + df.format(study / part * 100f) + "%"));
            JSONArray detail = d.getJSONObject("course").getJSONArray("detail");
            // Course shares are taken of study points alone, not of the total, so 10 of 40 gives
            // 25.0%. No division runs when detail is empty.
            for (int i = 0; i < detail.length(); i++) {
                JSONObject c = detail.getJSONObject(i);
                assertTrue(ring.texts.contains(c.getString("short_name") + " "
                        + df.format(c.getInt("score") * 100f / study) + "%"));
            }
            // Only 1001 may have points and course detail.
            assertEquals(account.equals("1001"), total > 0 && detail.length() > 0);
        }
    }

    /** A course short name with a percent sign is shown as it is, before its share. */
    @Test
    public void aShortNameWithAPercentSignIsShownAsItIs() throws Exception {
        // A fixed reply whose one course holds all 10 study points, so that course's share must be
        // 100.0%.
        byte[] reply = ("{code:0,data:{course:{score:10,detail:[{short_name:'100%安全',score:10}]},"
                + "banner:{score:0},sign:{course:0}}}").getBytes("UTF-8");
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same reply, whatever the screen asks for.
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        server.start();
        // Points the app at this server. The finally block stops it and calls TestServer.start, so
        // later tests have the test server again.
        System.setProperty("microstudy.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            // The wait text is the name with its percent sign unchanged, followed by the computed
            // share.
            open(MyAndouActivity.class, R.id.binarystar_charview, "100%安全 100.0%");
        } finally {
            server.stop(0);
            TestServer.start();
        }
    }
}
