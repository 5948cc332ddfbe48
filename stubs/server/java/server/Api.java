/*
 * Server replacement, the app's handlers. Part of the stand-in for the app's backend (see
 * StubServer): one handler per path that CourseService and RequestNet call, working on the
 * in-memory Store. Reply keys are the Gson field names (or @SerializedName keys) of the app's
 * entity classes in com.bramevia.microstudy.entitys.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.Store.byId;
import static server.Store.id;
import static server.Store.num;
import static server.Store.str;
import static server.Store.where;

final class Api {

    final Store store;
    private final Map<String, StubServer.Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>(Arrays.asList("api/login", "api/app_update"));

    Api(Store store, StubServer server) {
        this.store = store;
        // account and session
        routes.put("api/login", this::login);
        routes.put("api/auth/end", r -> ok(null)); // the app closing: its token stays valid, as the app goes on using it
        routes.put("api/app_update", r -> ok(store.version));
        routes.put("api/reg_jpush", this::registerPush);
        routes.put("api/member", this::member);
        routes.put("api/member/set_portrait", this::setPortrait);
        routes.put("api/member/reset_password", this::resetPassword);
        // home, banners, featured resources, recommendations
        routes.put("apiv2/index", this::home);
        routes.put("api/banner", this::banner);
        routes.put("api/banner/click", r -> bannerEvent(r, "click"));
        routes.put("api/banner/end", r -> bannerEvent(r, "end"));
        routes.put("apiv2/member/resource", this::resources);
        routes.put("apiv2/recommend", this::recommendPage);
        routes.put("api/project_package", this::projectPackage);
        // courses
        routes.put("api/course/department", this::architecture);
        routes.put("api/course/list", this::courseList);
        routes.put("api/course/search", this::search);
        routes.put("api/course", this::courseShow);
        routes.put("api/course/add_member_course", this::addMemberCourse);
        routes.put("api/course/start_study", r -> study(r, 1));
        routes.put("api/course/complete_study", r -> study(r, 2));
        routes.put("api/browse_history", this::browseHistory);
        routes.put("api/course_collects", this::collectList);
        routes.put("api/add_course_collect", this::addCollect);
        routes.put("api/del_course_collect", this::delCollect);
        routes.put("api/add_course_evalute", this::evaluate);
        // exams
        routes.put("api/generate_testpaper", this::generatePaper);
        routes.put("api/post_testpaper", this::postPaper);
        routes.put("api/getscore_testpaper", this::paperScore);
        // messages and posts
        routes.put("api/messages", this::messages);
        routes.put("api/read_message", this::readMessage);
        routes.put("api/thread_post", r -> threadPosts(r, false));
        routes.put("api/course/thread_post", r -> threadPosts(r, true));
        // my records
        routes.put("api/mystudytime", this::myStudyTime);
        routes.put("api/mytest", this::myResults);
        routes.put("api/mymedal", this::myMedals);
        routes.put("api/myscore", this::myPoints);
        // study tab
        routes.put("apiv2/study/type_tree", this::typeTree);
        routes.put("apiv2/study/file_list", this::fileList);
        routes.put("apiv2/study/file_detail", this::fileDetail);
        routes.put("api/live/read", this::liveRead);
    }

    StubServer.Handler route(String path) {
        return routes.get(path);
    }

    boolean isPublic(String path) {
        return open.contains(path);
    }

    // ================================================================ account

    private JsonObject login(StubServer.Req r) {
        String account = r.str("job_number", "").trim();
        String password = r.str("password", "");
        int group = r.num("group_id", 0);
        if (account.isEmpty() || password.isEmpty()) return fail("请输入账号和密码");
        if (group != 0 && byId(store.groups, group) == null) return fail("没有这个机构");
        for (JsonObject m : store.members) {
            if ((group == 0 || num(m, "groupId") == group) && account.equals(str(m, "jobNumber"))
                    && password.equals(str(m, "password"))) {
                m.addProperty("upLoginTime", Store.now());
                JsonObject data = new JsonObject();
                data.addProperty("token", store.issueToken(m));
                JsonObject wrapped = new JsonObject();
                wrapped.addProperty("code", 0);
                wrapped.add("data", memberJson(m));
                data.add("member", wrapped);
                return ok(data);
            }
        }
        return fail("账号或密码错误");
    }

    private JsonObject registerPush(StubServer.Req r) {
        String id = r.str("registration_id", "").trim();
        if (id.isEmpty()) return fail("缺少 registration_id");
        r.member.addProperty("registration_id", id);
        return ok(null);
    }

    /** Reads the profile; with nickname, gender or sign (signature) it changes them first. */
    private JsonObject member(StubServer.Req r) {
        JsonObject m = r.member;
        if (r.has("nickname")) {
            String nickname = r.str("nickname").trim();
            if (nickname.isEmpty()) return fail("昵称不能为空");
            m.addProperty("nickname", nickname);
        }
        if (r.has("gender")) {
            int gender = r.num("gender", -1);
            if (gender < 0 || gender > 2) return fail("性别不正确");
            m.addProperty("gender", gender);
        }
        String sign = r.has("sign") ? r.str("sign") : r.str("signature");
        if (sign != null) m.addProperty("signature", sign);
        if (r.has("nickname") || r.has("gender") || sign != null) m.addProperty("updatedAt", Store.now());
        return ok(memberJson(m));
    }

    private JsonObject setPortrait(StubServer.Req r) {
        StubServer.Part part = r.files.get("portrait");
        if (part == null || part.data.length == 0) return fail("没有收到头像文件");
        String name = part.fileName.toLowerCase(Locale.US);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "uploads/portrait-" + id(r.member) + "-" + (store.uploads.size() + 1) + ext;
        String type = part.contentType.startsWith("image/") ? part.contentType : StubServer.contentType(path);
        store.uploads.put(path, new StubServer.Part(part.fileName, type, part.data));
        r.member.addProperty("portrait", "{base}" + path);
        r.member.addProperty("updatedAt", Store.now());
        return ok(memberJson(r.member));
    }

    private JsonObject resetPassword(StubServer.Req r) {
        String old = r.str("old_password", "");
        String password = r.str("password", "");
        if (!old.equals(str(r.member, "password"))) return fail("原密码不正确");
        if (password.trim().isEmpty()) return fail("新密码不能为空");
        r.member.addProperty("password", password);
        store.dropTokens(r.member);
        JsonObject data = new JsonObject();
        data.addProperty("token", store.issueToken(r.member));
        return StubServer.envelope(0, 200, "密码修改成功", data);
    }

    /** MemberEntity.DataBean: the seed's profile with the figures computed from the records. */
    private JsonObject memberJson(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("password");
        int mid = id(m);
        o.addProperty("studyScore", credits(mid));
        o.addProperty("studyCourseNum", completedCourses(mid).size());
        o.addProperty("avgScore", Math.round(avgScore(mid)));
        o.addProperty("scoreNum", rank(m, this::credits));
        o.addProperty("medalNum", earnedMedals(mid).size());
        return o;
    }

    // ================================================================ home, banners, resources

    private JsonObject home(StubServer.Req r) {
        JsonObject data = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject b : store.banners) {
            if (num(b, "status") == 1) banners.add(b);
        }
        data.add("banners", banners);
        data.add("resource_list", resourceItems(sortedResources(), r.member));
        data.add("recommend_course", recommendItems(page(recommendOrder(), 1, 10)));
        return ok(data);
    }

    private JsonObject banner(StubServer.Req r) {
        JsonObject b = byId(store.banners, r.num("banner_id", 0));
        if (b == null) return fail("没有这个横幅");
        JsonObject banner = b.deepCopy();
        for (String kind : new String[]{"click", "end"}) {   // the recorded clicks and exits, as counts
            banner.addProperty(kind + "_num", store.bannerEvents.stream()
                    .filter(e -> num(e, "banner_id") == id(b) && kind.equals(str(e, "kind"))).count());
        }
        JsonObject data = new JsonObject();
        data.add("banner", banner);
        return ok(data);
    }

    private JsonObject bannerEvent(StubServer.Req r, String kind) {
        int bannerId = r.num("banner_id", 0);
        if (byId(store.banners, bannerId) == null) return fail("没有这个横幅");
        JsonObject e = new JsonObject();
        e.addProperty("banner_id", bannerId);
        e.addProperty("member_id", id(r.member));
        e.addProperty("kind", kind);
        e.addProperty("created_at", Store.now());
        store.bannerEvents.add(e);
        return ok(null);
    }

    private List<JsonObject> sortedResources() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject res : store.resources) {
            if (num(res, "status") == 1) list.add(res);
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "updated_at")).reversed());
        return list;
    }

    /** apiv2/index resource_list: {resource, course, project_package}. */
    private JsonArray resourceItems(List<JsonObject> list, JsonObject member) {
        JsonArray out = new JsonArray();
        for (JsonObject res : list) {
            JsonObject item = new JsonObject();
            item.add("resource", res);
            item.add("course", resourceCourse(res, member));
            item.add("project_package", resourcePackage(res));
            out.add(item);
        }
        return out;
    }

    private JsonElement resourceCourse(JsonObject res, JsonObject member) {
        JsonObject c = num(res, "view_type") == 1 ? byId(store.courses, num(res, "biz_id")) : null;
        return c == null ? JsonNull.INSTANCE : courseJson(c, member);
    }

    private JsonElement resourcePackage(JsonObject res) {
        JsonObject p = num(res, "view_type") == 2 ? byId(store.packages, num(res, "biz_id")) : null;
        return p == null ? JsonNull.INSTANCE : packageJson(p);
    }

    /** apiv2/member/resource: the featured resources, each with its course or course package. */
    private JsonObject resources(StubServer.Req r) {
        List<JsonObject> list = sortedResources();
        if ("asc".equals(r.str("sequence"))) Collections.reverse(list);
        JsonArray results = new JsonArray();
        for (JsonObject res : page(list, r, 10)) {
            JsonObject item = res.deepCopy();
            item.add("course", resourceCourse(res, r.member));
            item.add("project_package", resourcePackage(res));
            results.add(item);
        }
        return ok(results(results));
    }

    private JsonObject packageJson(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("courses");   // ProjectPackageEntity reads "courses" as CourseEntity objects
        return o;
    }

    private JsonObject projectPackage(StubServer.Req r) {
        JsonObject p = byId(store.packages, r.num("project_package_id", 0));
        if (p == null) return fail("没有这个课程包");
        JsonObject data = packageJson(p);
        JsonArray courses = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("courses")) {
            JsonObject c = byId(store.courses, e.getAsInt());
            if (c != null) courses.add(courseJson(c, r.member));
        }
        data.add("course", courses);
        return ok(data);
    }

    // ---------------------------------------------------------------- recommendations

    private List<JsonObject> recommendOrder() {
        List<JsonObject> list = new ArrayList<>(store.recommends);
        list.sort(Comparator.comparingInt((JsonObject o) -> -num(o, "is_top")));
        return list;
    }

    private JsonObject recommendPage(StubServer.Req r) {
        JsonObject reply = ok(null);
        reply.add("recommendPageList", recommendItems(page(recommendOrder(), r, 10)));
        return reply;
    }

    private JsonArray recommendItems(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : list) {
            JsonObject item = "course".equals(str(rec, "kind"))
                    ? courseCard(byId(store.courses, num(rec, "ref")), "1")
                    : studyCard(byId(store.studyItems, num(rec, "ref")), "0");
            item.addProperty("is_top", num(rec, "is_top"));
            out.add(item);
        }
        return out;
    }

    /** HotRecommendMoreEntity.RecommendBean for a course. */
    private JsonObject courseCard(JsonObject c, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(c));
        o.addProperty("recommendType", type);
        o.addProperty("typeName", systemTitle(num(c, "system_id")));
        o.addProperty("viewImg", str(c, "view_img"));
        o.addProperty("title", str(c, "title"));
        o.addProperty("is_top", num(c, "is_top"));
        o.addProperty("describe", str(c, "describe"));
        o.addProperty("score", num(c, "score"));
        o.addProperty("num", studyNum(c));
        o.addProperty("star", String.valueOf(star(c)));
        o.add("fileAttachedList", new JsonArray());
        return o;
    }

    /** HotRecommendMoreEntity.RecommendBean for a study item (courseware or live). */
    private JsonObject studyCard(JsonObject s, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(s));
        o.addProperty("recommendType", type);
        o.addProperty("typeName", typeName(str(s, "typeId")));
        o.addProperty("viewImg", str(s, "viewImg"));
        o.addProperty("title", str(s, "title"));
        o.addProperty("is_top", num(s, "is_top"));
        o.addProperty("describe", str(s, "describe"));
        o.addProperty("score", num(s, "score"));
        o.addProperty("num", num(s, "readNum"));
        o.addProperty("star", str(s, "star"));
        o.add("fileAttachedList", s.getAsJsonArray("fileAttachedList"));
        return o;
    }

    // ================================================================ courses

    private String systemTitle(int systemId) {
        JsonObject s = byId(store.systems, systemId);
        return s == null ? "" : str(s, "title");
    }

    private int studyNum(JsonObject c) {
        return num(c, "study_num") + where(store.memberCourses, "course_id", id(c)).size();
    }

    private int hot(JsonObject c) {
        return num(c, "hot") + where(store.browses, "course_id", id(c)).size() + studyNum(c);
    }

    /** The average of the ratings given (1..5 stars), else the seed's star. */
    private double star(JsonObject c) {
        int sum = 0, n = 0;
        for (JsonObject rt : where(store.ratings, "course_id", id(c))) {
            if (num(rt, "star") > 0) {
                sum += num(rt, "star");
                n++;
            }
        }
        double star = n == 0 ? (c.has("star") ? c.get("star").getAsDouble() : 0) : sum / (double) n;
        return Math.round(star * 10) / 10.0;
    }

    private List<JsonObject> lessonsOf(int courseId) {
        return where(store.lessons, "course_id", courseId);
    }

    private JsonObject findRecord(List<JsonObject> list, int memberId, String key, int value) {
        for (JsonObject o : list) {
            if (num(o, "member_id") == memberId && num(o, key) == value) return o;
        }
        return null;
    }

    private int learnStatus(int memberId, int lessonId) {
        JsonObject p = findRecord(store.progress, memberId, "lesson_id", lessonId);
        return p == null ? 0 : num(p, "status");
    }

    /**
     * One course record with every key the course lists read (CourseDetailEntity's CourseBean,
     * ClassifyEntity, CourseEntity, SearchCourseEntity, BrowsingHistoryEntity, HomeDataEntity).
     */
    private JsonObject courseJson(JsonObject c, JsonObject member) {
        int cid = id(c), mid = id(member);
        JsonObject o = new JsonObject();
        o.addProperty("id", cid);
        o.addProperty("title", str(c, "title"));
        o.addProperty("describe", str(c, "describe"));
        o.addProperty("contents", str(c, "contents"));
        o.addProperty("auther", str(c, "auther"));
        o.addProperty("tags", str(c, "tags"));
        o.addProperty("view_img", str(c, "view_img"));
        List<JsonObject> lessons = lessonsOf(cid);
        o.addProperty("view_type", lessons.isEmpty() ? "mp4" : str(lessons.get(0), "view_type"));
        o.addProperty("system_id", num(c, "system_id"));
        o.addProperty("system_name", systemTitle(num(c, "system_id")));
        o.addProperty("department_id", num(c, "department_id"));
        JsonObject d = byId(store.departments, num(c, "department_id"));
        o.addProperty("department_name", d == null ? "" : str(d, "title"));
        o.addProperty("score", num(c, "score"));
        o.addProperty("study_time", num(c, "study_time"));
        o.addProperty("study_score", num(c, "study_score"));
        o.addProperty("study_num", studyNum(c));
        o.addProperty("hot", hot(c));
        o.addProperty("star", star(c));
        o.addProperty("is_recommend", num(c, "is_recommend"));
        o.addProperty("isRecommend", num(c, "is_recommend"));
        o.addProperty("is_top", num(c, "is_top"));
        o.addProperty("is_enable", 1);
        o.addProperty("testpaper_id", num(c, "testpaper_id"));
        o.addProperty("is_test", num(c, "testpaper_id") > 0 ? 1 : 0);
        o.addProperty("exam_time", passedCourses(mid).contains(cid) ? 1 : 0);   // 1: no more exam needed
        o.addProperty("is_collect", findRecord(store.collects, mid, "course_id", cid) != null ? 1 : 0);
        o.addProperty("created_at", str(c, "created_at"));
        o.addProperty("updated_at", str(c, "updated_at"));
        o.add("deleted_at", JsonNull.INSTANCE);
        return o;
    }

    /** The systems with their departments, after an "all" system of id 0 (on id 0 the app drops its filters). */
    private JsonObject architecture(StubServer.Req r) {
        JsonArray data = new JsonArray();
        List<JsonObject> systems = new ArrayList<>();
        JsonObject all = new JsonObject();
        all.addProperty("id", 0);
        all.addProperty("title", "全部");
        systems.add(all);
        systems.addAll(store.systems);
        for (JsonObject s : systems) {
            JsonObject item = new JsonObject();
            JsonObject system = new JsonObject();
            system.addProperty("id", id(s));
            system.addProperty("title", str(s, "title"));
            system.addProperty("parent_id", 0);
            item.add("system", system);
            JsonArray departments = new JsonArray();
            for (JsonObject d : where(store.departments, "parent_id", id(s))) departments.add(d);
            item.add("departments", departments);
            data.add(item);
        }
        return ok(data);
    }

    private JsonObject courseList(StubServer.Req r) {
        int system = r.num("system_id", 0), department = r.num("department_id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.courses) {
            if (system > 0 && num(c, "system_id") != system) continue;
            if (department > 0 && num(c, "department_id") != department) continue;
            list.add(c);
        }
        Comparator<JsonObject> order = "hot".equals(r.str("order_field"))
                ? Comparator.comparingInt(this::hot)
                : Comparator.comparing((JsonObject o) -> str(o, "updated_at"));
        order = order.thenComparingInt(Store::id);
        list.sort("asc".equals(r.str("sequence")) ? order : order.reversed());
        return ok(results(courses(page(list, r, 10), r.member)));
    }

    private JsonObject search(StubServer.Req r) {
        String keyword = r.str("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.courses) {
            if (str(c, "title").toLowerCase(Locale.ROOT).contains(keyword)) list.add(c);
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "updated_at")).reversed());
        return ok(results(courses(page(list, r, 10), r.member)));
    }

    private JsonArray courses(List<JsonObject> list, JsonObject member) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(courseJson(c, member));
        return out;
    }

    /** api/course: the course, the member's course (joined on opening) and its lessons. */
    private JsonObject courseShow(StubServer.Req r) {
        JsonObject c = byId(store.courses, r.num("course_id", 0));
        if (c == null) return fail("没有这门课程");
        int mid = id(r.member), cid = id(c);
        store.browses.removeIf(b -> num(b, "member_id") == mid && num(b, "course_id") == cid);
        JsonObject visit = new JsonObject();
        visit.addProperty("member_id", mid);
        visit.addProperty("course_id", cid);
        visit.addProperty("created_at", Store.now());
        store.browses.add(visit);

        JsonObject mc = join(r.member, c);
        JsonObject data = new JsonObject();
        data.add("course", courseJson(c, r.member));
        data.add("member_course", memberCourseJson(mc));
        JsonArray lessons = new JsonArray();
        for (JsonObject l : lessonsOf(cid)) {
            JsonObject o = l.deepCopy();
            o.addProperty("learn_status", learnStatus(mid, id(l)));
            o.add("deleted_at", JsonNull.INSTANCE);
            lessons.add(o);
        }
        data.add("course_lessons", lessons);
        return ok(data);
    }

    private JsonObject join(JsonObject member, JsonObject course) {
        JsonObject mc = findRecord(store.memberCourses, id(member), "course_id", id(course));
        if (mc == null) {
            mc = new JsonObject();
            mc.addProperty("id", Store.nextId(store.memberCourses));
            mc.addProperty("member_id", id(member));
            mc.addProperty("course_id", id(course));
            mc.addProperty("created_at", Store.now());
            store.memberCourses.add(mc);
        }
        return mc;
    }

    /** CourseDetailEntity's MemberCourseBean and MemberCourseEntity.DataBean (id, have_exam). */
    private JsonObject memberCourseJson(JsonObject mc) {
        int mid = num(mc, "member_id"), cid = num(mc, "course_id");
        JsonObject member = byId(store.members, mid);
        List<JsonObject> lessons = lessonsOf(cid);
        int done = 0;
        for (JsonObject l : lessons) {
            if (learnStatus(mid, id(l)) == 2) done++;
        }
        JsonObject attempt = latestAttempt(mid, cid);
        JsonObject o = new JsonObject();
        o.addProperty("id", id(mc));
        o.addProperty("member_id", mid);
        o.addProperty("course_id", cid);
        o.addProperty("project_package_id", 0);
        o.addProperty("testpaper_member_id", attempt == null ? 0 : id(attempt));
        o.addProperty("have_exam", attempt == null ? 0 : 1);
        o.addProperty("is_hidden", 0);
        o.addProperty("type", 1);
        o.addProperty("schedule", lessons.isEmpty() ? 0 : done * 100 / lessons.size());
        o.addProperty("status", !lessons.isEmpty() && done == lessons.size() ? 1 : 0);
        o.addProperty("created_at", str(mc, "created_at"));
        o.addProperty("updated_at", mc.has("updated_at") ? str(mc, "updated_at") : str(mc, "created_at"));
        o.add("deleted_at", JsonNull.INSTANCE);
        o.add("course", courseJson(byId(store.courses, cid), member));
        return o;
    }

    private JsonObject addMemberCourse(StubServer.Req r) {
        JsonObject c = byId(store.courses, r.num("course_id", 0));
        if (c == null) return fail("没有这门课程");
        return ok(memberCourseJson(join(r.member, c)));
    }

    /** start_study (status 1) and complete_study (status 2) of a lesson, kept per member. */
    private JsonObject study(StubServer.Req r, int status) {
        JsonObject lesson = byId(store.lessons, r.num("course_lesson_id", 0));
        if (lesson == null) return fail("没有这个课时");
        int mid = id(r.member);
        JsonObject mc = byId(store.memberCourses, r.num("member_course_id", 0));
        if (mc == null || num(mc, "member_id") != mid || num(mc, "course_id") != num(lesson, "course_id")) {
            mc = join(r.member, byId(store.courses, num(lesson, "course_id")));
        }
        JsonObject p = findRecord(store.progress, mid, "lesson_id", id(lesson));
        if (p == null) {
            p = new JsonObject();
            p.addProperty("member_id", mid);
            p.addProperty("lesson_id", id(lesson));
            p.addProperty("status", 0);
            store.progress.add(p);
        }
        if (status > num(p, "status")) {
            p.addProperty("status", status);
            p.addProperty("created_at", Store.now());   // when it was started, then completed
        }
        mc.addProperty("updated_at", Store.now());
        return ok(memberCourseJson(mc));
    }

    private JsonObject browseHistory(StubServer.Req r) {
        List<JsonObject> list = newestFirst(where(store.browses, "member_id", id(r.member)));
        JsonArray results = new JsonArray();
        for (JsonObject b : page(list, r, 10)) {
            JsonObject item = new JsonObject();
            item.addProperty("course_id", num(b, "course_id"));
            item.addProperty("created_at", str(b, "created_at"));
            item.add("course", courseJson(byId(store.courses, num(b, "course_id")), r.member));
            results.add(item);
        }
        return ok(results(results));
    }

    private JsonObject collectList(StubServer.Req r) {
        List<JsonObject> list = newestFirst(where(store.collects, "member_id", id(r.member)));
        JsonArray items = new JsonArray();
        for (JsonObject col : page(list, r, 10)) {
            // a record names a course (course_id) or a courseware/live study item (study_item_id)
            boolean file = col.has("study_item_id");
            JsonObject item = file ? studyCard(byId(store.studyItems, num(col, "study_item_id")), "0")
                    : courseCard(byId(store.courses, num(col, "course_id")), "1");
            item.addProperty("collectType", file ? "0" : "1");
            items.add(item);
        }
        JsonObject reply = ok(null);
        reply.add("collectList", items);
        return reply;
    }

    private JsonObject addCollect(StubServer.Req r) {
        JsonObject c = byId(store.courses, r.num("course_id", 0));
        if (c == null) return fail("没有这门课程");
        if (findRecord(store.collects, id(r.member), "course_id", id(c)) == null) {
            JsonObject col = new JsonObject();
            col.addProperty("member_id", id(r.member));
            col.addProperty("course_id", id(c));
            col.addProperty("created_at", Store.now());
            store.collects.add(col);
        }
        return StubServer.envelope(0, 200, "收藏成功！", null);
    }

    private JsonObject delCollect(StubServer.Req r) {
        int cid = r.num("course_id", 0), mid = id(r.member);
        store.collects.removeIf(col -> num(col, "member_id") == mid && num(col, "course_id") == cid);
        return StubServer.envelope(0, 200, "已取消收藏！", null);
    }

    /** A rating (1..5 stars) and/or a text; the text also shows among the course's comments. */
    private JsonObject evaluate(StubServer.Req r) {
        JsonObject c = byId(store.courses, r.num("course_id", 0));
        if (c == null) return fail("没有这门课程");
        int star = r.num("star", 0);
        String text = r.str("describe", "").trim();
        if (star < 0 || star > 5) return fail("评分应为1到5星");
        if (star == 0 && text.isEmpty()) return fail("请评分或填写评价内容");
        JsonObject rating = new JsonObject();
        rating.addProperty("id", Store.nextId(store.ratings));
        rating.addProperty("member_id", id(r.member));
        rating.addProperty("course_id", id(c));
        rating.addProperty("star", star);
        rating.addProperty("describe", text);
        rating.addProperty("created_at", Store.now());
        store.ratings.add(rating);
        JsonArray results = new JsonArray();
        if (!text.isEmpty()) results.add(postJson(addPost(r.member, 0, id(c), text)));
        return StubServer.envelope(0, 200, "评价成功", results(results));
    }

    // ================================================================ exams

    private JsonObject latestAttempt(int memberId, int courseId) {
        JsonObject latest = null;
        for (JsonObject a : store.attempts) {
            if (num(a, "member_id") == memberId && num(a, "course_id") == courseId
                    && num(a, "submitted") == 1 && (latest == null || id(a) > id(latest))) {
                latest = a;
            }
        }
        return latest;
    }

    /** relation_id is the member's course (member_courses id) or else a course id. */
    private JsonObject relatedCourse(StubServer.Req r) {
        int rel = r.num("relation_id", 0);
        JsonObject mc = byId(store.memberCourses, rel);
        if (mc != null && num(mc, "member_id") == id(r.member)) return byId(store.courses, num(mc, "course_id"));
        return byId(store.courses, rel);
    }

    private JsonObject generatePaper(StubServer.Req r) {
        JsonObject c = relatedCourse(r);
        if (c == null) return fail("没有这门课程");
        JsonObject paper = byId(store.papers, num(c, "testpaper_id"));
        if (paper == null) {   // no paper: an empty one (ExamActivity then shows no question and Back starts over)
            JsonObject data = new JsonObject();
            data.add("items", new JsonArray());
            return ok(data);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", Store.nextId(store.attempts));
        a.addProperty("member_id", id(r.member));
        a.addProperty("course_id", id(c));
        a.addProperty("testpaper_id", id(paper));
        a.addProperty("relation_type", r.num("relation_type", 1));
        a.addProperty("relation_id", r.num("relation_id", 0));
        a.addProperty("score", 0);
        a.addProperty("right_item_count", 0);
        a.addProperty("passed_status", 0);
        a.addProperty("submitted", 0);
        a.addProperty("created_at", Store.now());
        a.addProperty("updated_at", Store.now());
        store.attempts.add(a);
        return ok(paperPack(paper, a, false));
    }

    /** Scores answers ([{"id":"12","answer":"A,C"},...] as ExamActivity builds it) against the paper. */
    private JsonObject postPaper(StubServer.Req r) {
        JsonObject a = byId(store.attempts, r.num("testpaper_member_id", 0));
        if (a == null || num(a, "member_id") != id(r.member)) return fail("没有这份答卷");
        Map<Integer, String> answers = new HashMap<>();
        try {
            JsonElement parsed = JsonParser.parseString(r.str("answers", ""));
            if (parsed.isJsonArray()) {
                for (JsonElement e : parsed.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    answers.put(o.get("id").getAsInt(), o.has("answer") ? o.get("answer").getAsString() : "");
                }
            } else {
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                    answers.put(Integer.parseInt(e.getKey()), e.getValue().getAsString());
                }
            }
        } catch (RuntimeException e) {
            return fail("答案格式不正确");
        }
        if (num(a, "submitted") == 1) {   // a retake of the same paper: a new attempt
            JsonObject again = a.deepCopy();
            again.addProperty("id", Store.nextId(store.attempts));
            store.attempts.add(again);
            a = again;
        }
        JsonObject paper = byId(store.papers, num(a, "testpaper_id"));
        int score = 0, total = 0, right = 0;
        JsonObject given = new JsonObject();
        for (JsonElement e : paper.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            total += num(q, "score");
            String answer = answers.getOrDefault(id(q), "");
            given.addProperty(String.valueOf(id(q)), answer);
            if (isRight(str(q, "type"), str(q, "true_answer"), answer)) {
                score += num(q, "score");
                right++;
            }
        }
        a.addProperty("score", score);
        a.addProperty("total", total);
        a.addProperty("right_item_count", right);
        a.addProperty("passed_status", score * 10 >= total * 6 ? 1 : 0);
        a.addProperty("submitted", 1);
        a.add("answers", given);
        a.addProperty("created_at", Store.now());
        a.addProperty("updated_at", Store.now());
        return ok(paperPack(paper, a, true));
    }

    /** Multiple choice (type 3) ignores the order of the keys; the others compare in order. */
    private static boolean isRight(String type, String truth, String answer) {
        List<String> t = keys(truth), a = keys(answer);
        if ("3".equals(type)) return new HashSet<>(t).equals(new HashSet<>(a)) && t.size() == a.size();
        return t.equals(a);
    }

    private static List<String> keys(String text) {
        List<String> out = new ArrayList<>();
        for (String k : text.split(",")) {
            if (!k.trim().isEmpty()) out.add(k.trim().toUpperCase(Locale.ROOT));
        }
        return out;
    }

    /** TestpaperPackEntity.DataBean: the items (with the truth once scored) and the attempt. */
    private JsonObject paperPack(JsonObject paper, JsonObject a, boolean scored) {
        JsonObject data = new JsonObject();
        JsonObject info = paper.deepCopy();
        info.remove("questions");
        JsonArray questions = paper.getAsJsonArray("questions");
        int total = 0;
        for (JsonElement e : questions) total += num(e.getAsJsonObject(), "score");
        info.addProperty("question_num", questions.size());
        info.addProperty("score", total);
        info.addProperty("passed_score", (total * 6 + 9) / 10);
        data.add("testpaper", info);
        JsonArray items = new JsonArray();
        JsonObject given = a.has("answers") ? a.getAsJsonObject("answers") : new JsonObject();
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", id(q));
            item.addProperty("question_id", id(q));
            item.addProperty("testpaper_member_id", id(a));
            item.addProperty("member_id", num(a, "member_id"));
            item.addProperty("type", str(q, "type"));
            item.addProperty("score", num(q, "score"));
            item.addProperty("content", str(q, "content"));
            item.addProperty("selects", q.get("selects").toString());   // a JSON object as a string
            String answer = scored && given.has(String.valueOf(id(q))) ? given.get(String.valueOf(id(q))).getAsString() : "";
            item.addProperty("answer", answer);
            item.addProperty("true_answer", scored ? str(q, "true_answer") : "");
            item.addProperty("analysis", scored ? str(q, "analysis") : "");
            item.addProperty("is_true", scored && isRight(str(q, "type"), str(q, "true_answer"), answer) ? 1 : 0);
            item.addProperty("created_at", str(a, "created_at"));
            item.addProperty("updated_at", str(a, "updated_at"));
            items.add(item);
        }
        data.add("items", items);
        data.add("testpaper_member", attemptJson(a));
        return data;
    }

    /** TestpaperMemberEntity keys. */
    private static JsonObject attemptJson(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "relation_type", "relation_id", "testpaper_id", "member_id", "course_id",
                "score", "right_item_count", "passed_status"}) {
            o.addProperty(k, num(a, k));
        }
        o.addProperty("created_at", str(a, "created_at"));
        o.addProperty("updated_at", str(a, "updated_at"));
        return o;
    }

    private JsonObject paperScore(StubServer.Req r) {
        JsonObject c = relatedCourse(r);
        JsonObject a = c == null ? null : latestAttempt(id(r.member), id(c));
        if (a == null) return fail("暂无成绩");
        JsonObject data = new JsonObject();
        data.add("testpaper_member", attemptJson(a));
        return ok(data);
    }

    // ================================================================ messages and posts

    private JsonObject messages(StubServer.Req r) {
        int mid = id(r.member), group = num(r.member, "groupId");
        String state = r.str("read_status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject msg : store.messages) {
            if (num(msg, "group_id") != 0 && num(msg, "group_id") != group) continue;
            boolean read = findRecord(store.messageReads, mid, "message_id", id(msg)) != null;
            if (state != null && !state.isEmpty() && read == "1".equals(state)) continue;   // 1 = unread
            list.add(msg);
        }
        list = newestFirst(list);
        JsonArray results = new JsonArray();
        for (JsonObject msg : r.has("page") ? page(list, r, 10) : list) {
            JsonObject o = msg.deepCopy();
            o.remove("group_id");
            results.add(o);
        }
        return ok(results(results));
    }

    private JsonObject readMessage(StubServer.Req r) {
        int messageId = r.num("message_id", 0);
        if (byId(store.messages, messageId) == null) return fail("没有这条消息");
        if (findRecord(store.messageReads, id(r.member), "message_id", messageId) == null) {
            JsonObject read = new JsonObject();
            read.addProperty("member_id", id(r.member));
            read.addProperty("message_id", messageId);
            read.addProperty("created_at", Store.now());
            store.messageReads.add(read);
        }
        return ok(null);
    }

    /**
     * The board (course_id 0) or a course's comments: with contents it posts (thread_post_id is
     * the post replied to, 0 for a new thread), else it lists the threads newest first, each with
     * its replies nested in posting order.
     */
    private JsonObject threadPosts(StubServer.Req r, boolean ofCourse) {
        int courseId = 0;
        if (ofCourse) {
            JsonObject c = byId(store.courses, r.num("course_id", 0));
            if (c == null) return fail("没有这门课程");
            courseId = id(c);
        }
        if (r.has("contents")) {
            String text = r.str("contents").trim();
            if (text.isEmpty()) return fail("内容不能为空");
            int parent = r.num("thread_post_id", 0);
            if (parent != 0) {
                JsonObject p = byId(store.posts, parent);
                if (p == null || num(p, "course_id") != courseId) return fail("没有要回复的内容");
            }
            JsonArray results = new JsonArray();
            results.add(postJson(addPost(r.member, parent, courseId, text)));
            return StubServer.envelope(0, 200, "发送成功", results(results));
        }
        List<JsonObject> threads = new ArrayList<>();
        for (JsonObject p : store.posts) {
            if (num(p, "course_id") == courseId && num(p, "thread_post_id") == 0) threads.add(p);
        }
        threads.sort(Comparator.comparingInt(Store::id).reversed());
        JsonArray results = new JsonArray();
        for (JsonObject p : page(threads, r, 10)) results.add(postJson(p));
        return ok(results(results));
    }

    private JsonObject addPost(JsonObject member, int parent, int courseId, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Store.nextId(store.posts));
        p.addProperty("member_id", id(member));
        p.addProperty("thread_post_id", parent);
        p.addProperty("course_id", courseId);
        p.addProperty("contents", text);
        p.addProperty("created_at", Store.now());
        store.posts.add(p);
        return p;
    }

    private String nameOf(int memberId) {
        JsonObject m = byId(store.members, memberId);
        if (m == null) return "";
        String nick = str(m, "nickname");
        return nick.isEmpty() ? str(m, "username") : nick;
    }

    /** MessageBoardEntity.DataBean.ResultsBean, replies nested. */
    private JsonObject postJson(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(p));
        o.addProperty("member_id", num(p, "member_id"));
        o.addProperty("member_name", nameOf(num(p, "member_id")));
        JsonObject parent = byId(store.posts, num(p, "thread_post_id"));
        o.addProperty("parent_member_name", parent == null ? "" : nameOf(num(parent, "member_id")));
        JsonObject m = byId(store.members, num(p, "member_id"));
        o.addProperty("portrait", m == null ? "" : str(m, "portrait"));
        o.addProperty("thread_post_id", num(p, "thread_post_id"));
        o.addProperty("course_id", num(p, "course_id"));
        o.addProperty("contents", str(p, "contents"));
        o.addProperty("created_at", str(p, "created_at"));
        JsonArray replies = new JsonArray();
        for (JsonObject child : where(store.posts, "thread_post_id", id(p))) replies.add(postJson(child));
        o.add("thread_posts", replies);
        return o;
    }

    // ================================================================ my records

    private List<JsonObject> completedLessons(int memberId) {
        return where(where(store.progress, "member_id", memberId), "status", 2);
    }

    private List<JsonObject> completedCourses(int memberId) {
        Set<Integer> done = new HashSet<>();
        for (JsonObject p : completedLessons(memberId)) done.add(num(p, "lesson_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.courses) {
            List<JsonObject> lessons = lessonsOf(id(c));
            if (lessons.isEmpty()) continue;
            boolean all = true;
            for (JsonObject l : lessons) all &= done.contains(id(l));
            if (all) out.add(c);
        }
        return out;
    }

    private List<JsonObject> submitted(int memberId) {
        return where(where(store.attempts, "member_id", memberId), "submitted", 1);
    }

    /** Courses whose exam the member passed (any attempt). */
    private Set<Integer> passedCourses(int memberId) {
        Set<Integer> out = new HashSet<>();
        for (JsonObject a : submitted(memberId)) {
            if (num(a, "passed_status") == 1) out.add(num(a, "course_id"));
        }
        return out;
    }

    /** 学分: the credits (score) of the completed courses. */
    private int credits(int memberId) {
        int sum = 0;
        for (JsonObject c : completedCourses(memberId)) sum += num(c, "score");
        return sum;
    }

    private int studyHours(int memberId) {
        int sum = 0;
        for (JsonObject p : completedLessons(memberId)) sum += num(byId(store.lessons, num(p, "lesson_id")), "study_time");
        return sum;
    }

    private double avgScore(int memberId) {
        List<JsonObject> list = submitted(memberId);
        if (list.isEmpty()) return 0;
        int sum = 0;
        for (JsonObject a : list) sum += num(a, "score");
        return sum / (double) list.size();
    }

    private interface Figure {
        double of(int memberId);
    }

    private List<JsonObject> sameGroup(JsonObject member) {
        return where(store.members, "groupId", num(member, "groupId"));
    }

    /** 1 + the members of the same organisation with a higher figure. */
    private int rank(JsonObject member, Figure figure) {
        double mine = figure.of(id(member));
        int rank = 1;
        for (JsonObject other : sameGroup(member)) {
            if (figure.of(id(other)) > mine) rank++;
        }
        return rank;
    }

    /** The first instants of the last six months, oldest first. */
    private static List<Calendar> lastMonths() {
        List<Calendar> out = new ArrayList<>();
        for (int i = 5; i >= 0; i--) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.MONTH, -i);
            out.add(c);
        }
        return out;
    }

    private static boolean inMonth(String time, Calendar month) {
        Calendar t = Calendar.getInstance();
        t.setTime(Store.parse(time));
        return t.get(Calendar.YEAR) == month.get(Calendar.YEAR) && t.get(Calendar.MONTH) == month.get(Calendar.MONTH);
    }

    /** Hours of the lessons completed per month, each of the last six months (0 without records). */
    private JsonObject myStudyTime(StubServer.Req r) {
        int mid = id(r.member);
        List<JsonObject> done = completedLessons(mid);
        JsonArray months = new JsonArray();
        for (Calendar month : lastMonths()) {
            int hours = 0;
            for (JsonObject p : done) {
                if (inMonth(str(p, "created_at"), month)) hours += num(byId(store.lessons, num(p, "lesson_id")), "study_time");
            }
            JsonObject o = new JsonObject();
            o.addProperty("start", Store.format(month.getTime()));
            o.addProperty("study_time", hours);
            months.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("months", months);
        data.addProperty("sum_num", sameGroup(r.member).size());
        data.addProperty("ranking", rank(r.member, this::studyHours));
        return ok(data);
    }

    /** Exam scores per month (each of the last six, 0 without exams), the average and its rank. */
    private JsonObject myResults(StubServer.Req r) {
        int mid = id(r.member);
        List<JsonObject> list = submitted(mid);
        JsonArray months = new JsonArray();
        for (Calendar month : lastMonths()) {
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, sum = 0, n = 0;
            for (JsonObject a : list) {
                if (!inMonth(str(a, "created_at"), month)) continue;
                int s = num(a, "score");
                max = Math.max(max, s);
                min = Math.min(min, s);
                sum += s;
                n++;
            }
            if (n == 0) max = min = 0;
            JsonObject scores = new JsonObject();
            scores.addProperty("max", max);
            scores.addProperty("min", min);
            scores.addProperty("avg", n == 0 ? 0 : Math.round(sum * 10.0 / n) / 10.0);
            JsonObject o = new JsonObject();
            o.addProperty("start", Store.format(month.getTime()));
            o.add("scores", scores);
            months.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("avg", (int) Math.round(avgScore(mid)));
        data.addProperty("ranking", rank(r.member, this::avgScore));
        data.addProperty("sum_num", sameGroup(r.member).size());
        data.add("months", months);
        return ok(data);
    }

    private int medalFigure(int memberId, String rule) {
        switch (rule) {
            case "lessons":
                return completedLessons(memberId).size();
            case "courses":
                return completedCourses(memberId).size();
            case "exams":
                return passedCourses(memberId).size();
            case "posts":
                return where(store.posts, "member_id", memberId).size();
            case "credits":
                return credits(memberId);
            default:
                return 0;
        }
    }

    private List<JsonObject> earnedMedals(int memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject medal : store.medals) {
            if (medalFigure(memberId, str(medal, "rule")) >= Math.max(1, num(medal, "min"))) out.add(medal);
        }
        return out;
    }

    private JsonObject myMedals(StubServer.Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject medal : earnedMedals(id(r.member))) {
            JsonObject m = medal.deepCopy();
            m.remove("rule");
            m.remove("min");
            JsonObject o = new JsonObject();
            o.addProperty("id", id(medal));
            o.addProperty("member_id", id(r.member));
            o.add("medal", m);
            data.add(o);
        }
        return ok(data);
    }

    /**
     * 安豆: study points (study_score of the completed courses, by system), exam points (a tenth
     * of the best passing score per course) and sign-in points (two per day signed in).
     */
    private JsonObject myPoints(StubServer.Req r) {
        int mid = id(r.member);
        Map<Integer, Integer> bySystem = new LinkedHashMap<>();
        int study = 0;
        for (JsonObject c : completedCourses(mid)) {
            study += num(c, "study_score");
            bySystem.merge(num(c, "system_id"), num(c, "study_score"), Integer::sum);
        }
        JsonArray detail = new JsonArray();
        for (Map.Entry<Integer, Integer> e : bySystem.entrySet()) {
            JsonObject s = byId(store.systems, e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("short_name", s == null ? "" : str(s, "short_name"));
            o.addProperty("score", e.getValue());
            detail.add(o);
        }
        Map<Integer, Integer> best = new HashMap<>();
        for (JsonObject a : submitted(mid)) {
            if (num(a, "passed_status") == 1) best.merge(num(a, "course_id"), num(a, "score"), Math::max);
        }
        int exam = 0;
        for (int s : best.values()) exam += s / 10;

        JsonObject course = new JsonObject();
        course.addProperty("score", study);
        course.add("detail", detail);
        JsonObject banner = new JsonObject();
        banner.addProperty("score", exam);
        JsonObject sign = new JsonObject();
        sign.addProperty("course", num(r.member, "signNum") * 2);
        JsonObject data = new JsonObject();
        data.add("course", course);
        data.add("banner", banner);
        data.add("sign", sign);
        return ok(data);
    }

    // ================================================================ study tab

    private String typeName(String typeId) {
        for (JsonObject t : store.studyTypes) {
            if (typeId.equals(str(t, "id"))) return str(t, "typeName");
            for (JsonElement e : t.getAsJsonArray("children")) {
                JsonObject child = e.getAsJsonObject();
                if (typeId.equals(str(child, "id"))) return str(child, "typeName");
            }
        }
        return "";
    }

    private JsonObject typeTree(StubServer.Req r) {
        JsonArray tree = new JsonArray();
        for (JsonObject t : store.studyTypes) tree.add(t);
        JsonObject reply = ok(null);
        reply.add("typeTree", tree);
        return reply;
    }

    /** The items of a type (a top type takes its children's items too), newest first. */
    private JsonObject fileList(StubServer.Req r) {
        String typeId = r.str("type_id", "");
        Set<String> types = new HashSet<>();
        types.add(typeId);
        for (JsonObject t : store.studyTypes) {
            if (typeId.equals(str(t, "id"))) {
                for (JsonElement e : t.getAsJsonArray("children")) types.add(str(e.getAsJsonObject(), "id"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store.studyItems) {
            if (typeId.isEmpty() || types.contains(str(s, "typeId"))) list.add(s);
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject s : page(list, r, 10)) {
            JsonObject o = s.deepCopy();
            o.remove("content");
            o.addProperty("typeName", typeName(str(s, "typeId")));
            items.add(o);
        }
        JsonObject reply = ok(null);
        reply.add("filePageList", items);
        return reply;
    }

    private JsonObject fileDetail(StubServer.Req r) {
        JsonObject s = byId(store.studyItems, r.num("id", 0));
        if (s == null) return fail("没有这个学习资料");
        JsonObject o = s.deepCopy();
        o.addProperty("typeName", typeName(str(s, "typeId")));
        JsonObject reply = ok(null);
        reply.add("fileDetail", o);
        return reply;
    }

    private JsonObject liveRead(StubServer.Req r) {
        JsonObject s = byId(store.studyItems, r.num("id", 0));
        if (s == null) return fail("没有这个直播");
        s.addProperty("readNum", num(s, "readNum") + 1);
        JsonObject data = new JsonObject();
        data.addProperty("id", id(s));
        data.addProperty("readNum", num(s, "readNum"));
        return ok(data);
    }

    // ================================================================ shared

    private static JsonObject results(JsonArray results) {
        JsonObject data = new JsonObject();
        data.add("results", results);
        return data;
    }

    /** By created_at, newest first; of two in the same second the one added later first. */
    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> list, StubServer.Req r, int defaultSize) {
        return page(list, Math.max(1, r.num("page", 1)), Math.max(1, r.num("page_size", defaultSize)));
    }

    private static List<JsonObject> page(List<JsonObject> list, int page, int size) {
        int from = (page - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
