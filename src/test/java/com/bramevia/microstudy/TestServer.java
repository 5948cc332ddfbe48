package com.bramevia.microstudy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.net.URL;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The one shared fixture: starts the server replacement once and points the app's setting at it. */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("microstudy.server", server.baseUrl());
        return server;
    }

    /** Logs in through the server as the login screen does and keeps the token where the app reads it. */
    public static String login(Context context, String account, String password, String group) throws Exception {
        String token = get("api/login?job_number=" + account + "&password=" + password + "&group_id=" + group)
                .getJSONObject("data").getString("token");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key.token", token).commit();
        return token;
    }

    /** The server's reply to a plain HTTP GET of that path and query. */
    public static JSONObject get(String pathAndQuery) throws Exception {
        URL url = new URL(start().baseUrl() + pathAndQuery);
        return new JSONObject(new String(url.openStream().readAllBytes(), "UTF-8"));
    }

    /** Runs the main looper until cond holds: background replies post to it. */
    public static void idleMainUntil(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
