/*
 * Server replacement, state. Part of the stand-in for the app's backend (see StubServer). Loads
 * the seed (classpath /server/seed.json, i.e. stubs/server/data/seed.json) at start and keeps all
 * state in memory: the seed's catalogue (organisations, members, systems, departments, courses,
 * lessons, papers, banners, ...) and the per-member records (joined courses, lesson progress,
 * exam attempts, collections, browsing history, ratings, posts, read messages, tokens, uploads).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    // catalogue (seed)
    final JsonObject version;
    final List<JsonObject> groups, members, systems, departments, courses, lessons, papers,
            banners, resources, packages, recommends, studyTypes, studyItems, messages, medals;

    // records (seeded, then grown by the app's calls)
    final List<JsonObject> memberCourses, progress, attempts, collects, browses, ratings, posts,
            messageReads, bannerEvents;

    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, StubServer.Part> uploads = new HashMap<>();

    private Store(JsonObject seed) {
        version = seed.getAsJsonObject("version");
        groups = list(seed, "groups");
        members = list(seed, "members");
        systems = list(seed, "systems");
        departments = list(seed, "departments");
        courses = list(seed, "courses");
        lessons = list(seed, "lessons");
        papers = list(seed, "testpapers");
        banners = list(seed, "banners");
        resources = list(seed, "resources");
        packages = list(seed, "project_packages");
        recommends = list(seed, "recommends");
        studyTypes = list(seed, "study_types");
        studyItems = list(seed, "study_items");
        messages = list(seed, "messages");
        medals = list(seed, "medals");

        memberCourses = records(seed, "member_courses");
        progress = records(seed, "lesson_progress");
        attempts = records(seed, "testpaper_members");
        collects = records(seed, "collects");
        browses = records(seed, "browse_history");
        ratings = records(seed, "ratings");
        posts = records(seed, "thread_posts");
        messageReads = records(seed, "message_reads");
        bannerEvents = new ArrayList<>();
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IllegalStateException("/server/seed.json is not on the class path");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray array = seed.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement e : array) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Seeded records may give "days_ago" instead of "created_at", so that charts stay recent. */
    private static List<JsonObject> records(JsonObject seed, String key) {
        List<JsonObject> out = list(seed, key);
        for (JsonObject r : out) {
            if (r.has("days_ago")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -r.get("days_ago").getAsInt());
                c.set(Calendar.HOUR_OF_DAY, 10);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                r.addProperty("created_at", format(c.getTime()));
                r.remove("days_ago");
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat(TIME, Locale.US).format(date);
    }

    static Date parse(String text) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(text);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (id(o) == id) return o;
        }
        return null;
    }

    static List<JsonObject> where(List<JsonObject> list, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (num(o, key) == value) out.add(o);
        }
        return out;
    }

    static int nextId(List<JsonObject> list) {
        int max = 0;
        for (JsonObject o : list) max = Math.max(max, id(o));
        return max + 1;
    }

    JsonObject memberByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : byId(members, id);
    }

    String issueToken(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(member));
        return token;
    }

    void dropTokens(JsonObject member) {
        tokens.values().removeIf(v -> v == id(member));
    }
}
