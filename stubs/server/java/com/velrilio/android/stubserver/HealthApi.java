package com.velrilio.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrilio.android.stubserver.StubServer.Call;
import com.velrilio.android.stubserver.StubServer.Handler;
import com.velrilio.android.stubserver.Store.Article;
import com.velrilio.android.stubserver.Store.Device;
import com.velrilio.android.stubserver.Store.IndexDef;
import com.velrilio.android.stubserver.Store.Report;
import com.velrilio.android.stubserver.Store.Task;
import com.velrilio.android.stubserver.Store.TaskDone;
import com.velrilio.android.stubserver.Store.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static com.velrilio.android.stubserver.StubServer.Json.fail;
import static com.velrilio.android.stubserver.StubServer.Json.map;
import static com.velrilio.android.stubserver.StubServer.Json.ok;
import static com.velrilio.android.stubserver.StubServer.Json.page;
import static com.velrilio.android.stubserver.StubServer.Json.parse;

/**
 * The stand-in backend's home, sign-in, ranking, mood task, news, device and report calls. Report
 * figures (organ scores, totals, neighbours, trends, exceed rates, texts) are computed from the
 * stored measurements of each report.
 */
final class HealthApi {
    private static final String[] ORGANS = {"heart", "kidney", "liver", "spleen"};
    private static final int SIGN_BEANS = 1;
    private final Store store;

    HealthApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Handler> r) {
        r.put("GET /api/page/index", this::home);
        r.put("POST /api/sign/check", c -> ok(signState(c.user())));
        r.put("POST /api/sign/add", this::sign);
        r.put("GET /api/sign/list", this::signList);
        r.put("GET /api/ranking/lists", this::ranking);
        r.put("GET /api/ranking/rule", c -> ok(store.rules.get("activeRule")));
        r.put("GET /api/task/todayTask", this::todayTask);
        r.put("GET /api/task/detail", this::taskDetail);
        r.put("POST /api/task/finishTask", this::finishTask);
        r.put("GET /api/task/history", this::taskHistory);
        r.put("GET /api/article/lists", this::articleList);
        r.put("GET /api/article/detail", this::articleDetail);
        r.put("POST /api/article/live", this::like);
        r.put("POST /api/article/share/add", this::share);
        r.put("GET /api/device/info", this::deviceInfo);
        r.put("POST /api/device/bind", this::bind);
        r.put("POST /api/device/unbind", this::unbind);
        r.put("GET /api/report/lists", this::reportList);
        r.put("GET /api/report/detail2", this::reportDetail);
        r.put("POST /api/report/remark", this::reportLog);
        r.put("GET /api/report/trend-list", this::trend);
        r.put("GET /api/report/score/parse", this::scoreParse);
        r.put("GET /api/report/image/parse", this::imageParse);
    }

    // ---- home ----------------------------------------------------------------------------------
    private Object home(Call c) {
        User u = c.user();
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("year", ganzhiYear(now.toLocalDate()));
        data.put("monthDays", now.getMonthValue() + "月" + now.getDayOfMonth() + "日");
        JsonObject period = period(now.getHour());
        int from = period.get("from").getAsInt();
        data.put("timeRange", String.format(Locale.ROOT, "%s %02d:00-%02d:00", period.get("name").getAsString(), from, (from + 2) % 24));
        data.put("season", solarTerm(now.toLocalDate()));
        data.put("advice", period.get("advice").getAsString());
        data.put("step", u.steps);
        data.put("mileage", (int) Math.round(u.steps * 0.7));
        data.put("mileageKg", Math.round(u.steps * 0.007) / 10.0);
        data.put("calorie", (int) Math.round(u.steps * 0.04));
        data.put("stepTarget", 8000);
        data.put("mileageTarget", 5.0);
        data.put("calorieTarget", 300);
        data.put("hideDev", store.deviceOf(u.id) != null ? 1 : 0);
        List<Report> mine = store.reportsOf(u.id);
        if (!mine.isEmpty()) {
            Report last = mine.get(mine.size() - 1);
            Map<String, Integer> organs = organScores(last);
            data.put("score", total(last));
            data.put("scoreRate", change(last));
            data.put("exceed", exceed(last));
            data.put("heartMultiScore", organs.get("heart"));
            data.put("kidneyMultiScore", organs.get("kidney"));
            data.put("liverMultiScore", organs.get("liver"));
            data.put("spleenMultiScore", organs.get("spleen"));
            data.put("reportTime", last.reportTime);
            data.put("reportId", String.valueOf(last.id));
        }
        List<User> ranked = ranked();
        List<Map<String, Object>> top = new ArrayList<>();
        for (int i = 0; i < Math.min(10, ranked.size()); i++) {
            top.add(rankingItem(c, ranked.get(i), i + 1));
        }
        data.put("rankingList", top);
        return ok(data);
    }

    private static String ganzhiYear(LocalDate d) {
        // The stem-branch year turns at the Beginning of Spring (about 4 February).
        int year = d.isBefore(LocalDate.of(d.getYear(), 2, 4)) ? d.getYear() - 1 : d.getYear();
        String stems = "甲乙丙丁戊己庚辛壬癸";
        String branches = "子丑寅卯辰巳午未申酉戌亥";
        int i = Math.floorMod(year - 4, 60);
        return "" + stems.charAt(i % 10) + branches.charAt(i % 12) + "年";
    }

    private String solarTerm(LocalDate d) {
        String md = String.format(Locale.ROOT, "%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
        JsonArray terms = store.calendar.getAsJsonArray("solarTerms");
        String current = terms.get(terms.size() - 1).getAsJsonArray().get(1).getAsString();
        for (JsonElement t : terms) {
            if (t.getAsJsonArray().get(0).getAsString().compareTo(md) <= 0) {
                current = t.getAsJsonArray().get(1).getAsString();
            }
        }
        return current;
    }

    private JsonObject period(int hour) {
        for (JsonElement p : store.calendar.getAsJsonArray("periods")) {
            int from = p.getAsJsonObject().get("from").getAsInt();
            if (hour == from || hour == (from + 1) % 24) {
                return p.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no period for hour " + hour);
    }

    // ---- sign-in -------------------------------------------------------------------------------
    private Map<String, Object> signState(User u) {
        TreeSet<String> days = store.signDays.getOrDefault(u.id, new TreeSet<>());
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) {
            day = day.minusDays(1);
        }
        int continuous = 0;
        while (days.contains(day.toString())) {
            continuous++;
            day = day.minusDays(1);
        }
        return map("isSign", days.contains(Store.today()), "continuousDays", continuous,
                "totalDays", days.size(), "healthyBeans", u.healthyBeans);
    }

    private Object sign(Call c) {
        User u = c.user();
        TreeSet<String> days = store.signDays.computeIfAbsent(u.id, k -> new TreeSet<>());
        if (!days.add(Store.today())) {
            return fail("今日已签到");
        }
        store.addBeans(u, 1, "每日签到", SIGN_BEANS);
        return ok("签到成功，获得" + SIGN_BEANS + "健康豆", signState(u));
    }

    private Object signList(Call c) {
        User u = c.user();
        String month = month(c.q("dd"), Store.today().substring(0, 7));
        if (month == null) {
            return fail("日期格式错误");
        }
        List<String> list = new ArrayList<>();
        for (String d : store.signDays.getOrDefault(u.id, new TreeSet<>())) {
            if (d.startsWith(month)) {
                list.add(d);
            }
        }
        return ok(list);
    }

    // ---- ranking -------------------------------------------------------------------------------
    private List<User> ranked() {
        List<User> list = new ArrayList<>(store.users.values());
        list.sort(Comparator.comparingInt((User u) -> -u.healthyBeans).thenComparingInt(u -> u.id));
        return list;
    }

    private Map<String, Object> rankingItem(Call c, User u, int rank) {
        return map("rankingNum", rank, "userId", u.id, "avatar", c.url(u.avatar), "nickname", u.nickname,
                "phone", AccountApi.masked(u.phone), "score", u.healthyBeans, "healthyBeans", u.healthyBeans);
    }

    private Object ranking(Call c) {
        User me = c.user();
        List<User> ranked = ranked();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < Math.min(50, ranked.size()); i++) {
            list.add(rankingItem(c, ranked.get(i), i + 1));
        }
        int myRank = ranked.indexOf(me) + 1;
        return ok(map("rankingList", list, "userRanking", map("rankingNum", myRank, "avatar", c.url(me.avatar),
                "nickname", me.nickname, "healthyBeans", me.healthyBeans)));
    }

    // ---- mood tasks ----------------------------------------------------------------------------
    private Map<String, Object> taskJson(Call c, Task t, Integer isOver, String finishedAt) {
        Map<String, Object> m = map("id", t.id, "dataType", t.dataType, "name", t.name, "cover", c.url(t.cover),
                "healthyBeans", String.valueOf(t.healthyBeans), "isOver", isOver, "taskDateTimeOver", finishedAt,
                "fileUrl", map("url", c.url(t.file)));
        if (t.lyricContent != null) {
            m.put("lyricContent", t.lyricContent);
        }
        return m;
    }

    private Object todayTask(Call c) {
        User u = c.user();
        Task t = store.todayTaskOf(u);
        TaskDone done = store.doneOn(u.id, t.id, Store.today());
        return ok(taskJson(c, t, done != null ? 1 : 0, done != null ? done.time : null));
    }

    private Object taskDetail(Call c) {
        User u = c.user();
        Task t = store.task(parse(c.q("id"), 0));
        if (t == null) {
            return fail("任务不存在");
        }
        String last = null;
        for (TaskDone d : store.taskDone) {
            if (d.userId == u.id && d.taskId == t.id && (last == null || d.time.compareTo(last) > 0)) {
                last = d.time;
            }
        }
        return ok(taskJson(c, t, store.doneOn(u.id, t.id, Store.today()) != null ? 1 : 0, last));
    }

    private Object finishTask(Call c) {
        User u = c.user();
        Task t = store.todayTaskOf(u);
        if (store.doneOn(u.id, t.id, Store.today()) != null) {
            return fail("今日情绪任务已完成，健康豆已发放");
        }
        TaskDone done = new TaskDone();
        done.userId = u.id;
        done.taskId = t.id;
        done.date = Store.today();
        done.time = Store.now();
        store.taskDone.add(done);
        store.addBeans(u, 1, "情绪任务", t.healthyBeans);
        return ok("任务完成，获得" + t.healthyBeans + "健康豆", null);
    }

    private Object taskHistory(Call c) {
        User u = c.user();
        String month = c.q("date") == null ? null : month(c.q("date"), null);
        if (c.q("date") != null && month == null) {
            return fail("日期格式错误");
        }
        String kw = c.q("kw");
        List<TaskDone> done = new ArrayList<>(store.taskDone);
        done.sort(Comparator.comparing((TaskDone d) -> d.time).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (TaskDone d : done) {
            Task t = store.task(d.taskId);
            if (d.userId != u.id || month != null && !d.date.startsWith(month) || kw != null && !t.name.contains(kw)) {
                continue;
            }
            list.add(map("id", list.size() + 1, "taskId", t.id, "dataType", Integer.parseInt(t.dataType), "name", t.name,
                    "cover", c.url(t.cover), "healthyBeans", t.healthyBeans, "updatedAt", d.time));
        }
        return ok(page(list, c.q("page"), c.q("size")));
    }

    // ---- news ----------------------------------------------------------------------------------
    private Map<String, Object> articleJson(Call c, Article a) {
        Map<String, Object> m = map("id", a.id, "articleType", a.articleType, "type", a.type, "title", a.title,
                "desc", a.desc, "cover", c.url(a.cover), "updatedAt", a.updatedAt, "viewNum", a.viewNum,
                "liveNum", a.liveNum, "shareNum", a.shareNum);
        if (a.video != null) {
            m.put("videoLink", map("url", c.url(a.video)));
        }
        return m;
    }

    private Object articleList(Call c) {
        int type = parse(c.q("articleType"), 0);
        String kw = c.q("kw");
        List<Article> all = new ArrayList<>(store.articles.values());
        all.sort(Comparator.comparing((Article a) -> a.updatedAt).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Article a : all) {
            if ((type == 0 || a.articleType == type) && (kw == null || a.title.contains(kw) || a.desc.contains(kw))) {
                list.add(articleJson(c, a));
            }
        }
        return ok(page(list, c.q("page"), c.q("size")));
    }

    private Object articleDetail(Call c) {
        Article a = store.articles.get(parse(c.q("id"), 0));
        if (a == null) {
            return fail("文章不存在");
        }
        a.viewNum++;
        User u = c.userOrNull();
        Map<String, Object> m = articleJson(c, a);
        m.put("content", a.content);
        m.put("isLive", u != null && a.likedBy.contains(u.id) ? 1 : 0);
        m.put("shareLink", c.url("/share/article/" + a.id));
        return ok(m);
    }

    /** Type "1" likes the article and type "2" takes the caller's like back. */
    private Object like(Call c) {
        User u = c.user();
        Article a = store.articles.get(parse(c.b("id"), 0));
        if (a == null) {
            return fail("文章不存在");
        }
        if ("2".equals(c.b("type"))) {
            if (a.likedBy.remove(u.id)) {
                a.liveNum--;
            }
            return ok("已取消点赞", null);
        }
        if (a.likedBy.add(u.id)) {
            a.liveNum++;
        }
        return ok("点赞成功", null);
    }

    private Object share(Call c) {
        c.user();
        Article a = store.articles.get(parse(c.b("id"), 0));
        if (a == null) {
            return fail("文章不存在");
        }
        a.shareNum++;
        return ok("分享成功", null);
    }

    // ---- device --------------------------------------------------------------------------------
    private Map<String, Object> deviceJson(Device d, Integer ownerId) {
        boolean bound = d.userId != null && d.userId.equals(ownerId);
        return map("imei", d.imei, "mac", d.mac, "deviceType", d.deviceType, "battery", d.battery,
                "longitude", d.longitude, "latitude", d.latitude, "address", d.address,
                "positionTime", d.positionTime, "genReportTime", d.genReportTime, "isBind", bound, "bound", bound);
    }

    private Object deviceInfo(Call c) {
        User u = c.user();
        Device d = store.deviceOf(u.id);
        return ok(d == null ? null : deviceJson(d, u.id));
    }

    private Object bind(Call c) {
        User u = c.user();
        String imei = c.b("imei");
        String mac = c.b("mac");
        if (imei == null || !imei.matches("\\d{15}")) {
            return fail("设备IMEI错误");
        }
        if (mac == null) {
            return fail("设备MAC错误");
        }
        Device mine = store.deviceOf(u.id);
        if (mine != null) {
            return fail(mine.imei.equals(imei) ? "该设备已绑定" : "请先解绑当前设备");
        }
        Device d = store.devices.get(imei);
        if (d == null) {
            d = new Device();
            d.imei = imei;
            d.mac = mac;
            d.deviceType = "HM-100";
            d.battery = "100";
            d.genReportTime = "07:30";
            store.devices.put(imei, d);
        } else if (d.userId != null) {
            return fail("该设备已被其他用户绑定");
        } else if (!d.mac.equalsIgnoreCase(mac)) {
            return fail("设备信息不匹配");
        }
        d.userId = u.id;
        return ok("绑定成功", null);
    }

    private Object unbind(Call c) {
        User u = c.user();
        Device d = store.deviceOf(u.id);
        if (d == null || !d.imei.equals(c.b("imei"))) {
            return fail("未绑定该设备");
        }
        d.userId = null;
        return ok("解绑成功", null);
    }

    // ---- reports -------------------------------------------------------------------------------
    /** The person a report call is about: userIdTo (self or a ward), or the caller. */
    private User target(Call c, String userIdTo) {
        User me = c.user();
        if (userIdTo == null) {
            return me;
        }
        int id = parse(userIdTo, -1);
        User u = store.users.get(id);
        return u != null && (id == me.id || store.isGuardianOf(me.id, id)) ? u : null;
    }

    private Object reportList(Call c) {
        User u = target(c, c.q("userIdTo"));
        if (u == null) {
            return fail("无权查看该用户的报告");
        }
        String month = month(c.q("yearMonth"), Store.today().substring(0, 7));
        if (month == null) {
            return fail("日期格式错误");
        }
        List<Report> all = store.reportsOf(u.id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Report r = all.get(i);
            if (r.reportTime.startsWith(month)) {
                list.add(map("id", r.id, "userId", r.userId, "title", title(r), "reportTime", r.reportTime, "score", total(r)));
            }
        }
        return ok(page(list, c.q("page"), c.q("size")));
    }

    private static String title(Report r) {
        LocalDate d = LocalDate.parse(r.reportTime.substring(0, 10));
        return d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日健康报告";
    }

    private Object reportDetail(Call c) {
        User me = c.user();
        int id = parse(c.q("id"), 0);
        if (id > 0) {
            Report r = store.reports.get(id);
            if (r == null) {
                return fail("报告不存在");
            }
            if (r.userId != me.id && !store.isGuardianOf(me.id, r.userId)) {
                return fail("无权查看该报告");
            }
            return ok(reportJson(c, r));
        }
        User u = target(c, c.q("userIdTo"));
        if (u == null) {
            return fail("无权查看该用户的报告");
        }
        String date = c.q("reportDate");
        Report found = null;
        for (Report r : store.reportsOf(u.id)) {
            if (date == null || r.reportTime.startsWith(date.length() > 10 ? date.substring(0, 10) : date)) {
                found = r;
            }
        }
        return found != null ? ok(reportJson(c, found)) : ok("暂无报告", map("user", reportUser(c, u)));
    }

    private Map<String, Object> reportUser(Call c, User u) {
        Integer age = null;
        if (u.birthday != null) {
            age = Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears();
        }
        return map("id", u.id, "nickname", u.nickname, "avatar", c.url(u.avatar), "gender", u.gender,
                "positionOn", u.positionOn, "age", age, "height", u.height, "weight", u.weight,
                "underlyingDisease", u.underlyingDisease, "drug", u.drug);
    }

    private Map<String, Object> reportJson(Call c, Report r) {
        List<Report> own = store.reportsOf(r.userId);
        int at = own.indexOf(r);
        Map<String, Integer> organs = organScores(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", reportUser(c, store.users.get(r.userId)));
        Device d = store.devices.get(r.imei);
        m.put("device", d == null ? null : deviceJson(d, r.userId));
        m.put("id", r.id);
        m.put("userId", r.userId);
        m.put("imei", r.imei);
        m.put("previousId", at > 0 ? own.get(at - 1).id : null);
        m.put("nextId", at < own.size() - 1 ? own.get(at + 1).id : null);
        m.put("exceedRate", exceed(r) + "%");
        m.put("decrease", change(r));
        m.put("healthLog", r.healthLog == null ? "" : r.healthLog);
        m.put("reportVersion", "1.0");
        m.put("score", total(r));
        for (String organ : ORGANS) {
            m.put(organ + "MultiScore", organs.get(organ));
        }
        JsonObject dims = store.texts.getAsJsonObject("dimensions");
        for (String dim : dims.keySet()) {
            int score = r.scores.get(dim);
            m.put(scoreKey(dim), score);
            JsonObject text = dims.getAsJsonObject(dim);
            JsonObject band = store.texts.getAsJsonObject("bands").getAsJsonObject(score >= 80 ? "good" : score >= 60 ? "fair" : "poor");
            for (String part : new String[]{"Warning", "Symptom", "Conclusion", "Suggestion"}) {
                m.put(dim + part, band.get(part.toLowerCase(Locale.ROOT)).getAsString()
                        .replace("{name}", text.get("name").getAsString())
                        .replace("{symptom}", text.get("symptom").getAsString())
                        .replace("{risk}", text.get("risk").getAsString())
                        .replace("{advice}", text.get("advice").getAsString()));
            }
        }
        m.put("examineTime", r.reportTime);
        m.put("examTime", r.examTime);
        m.put("validation", r.validation);
        m.put("createTime", r.reportTime);
        m.put("reportTime", r.reportTime);
        // These four curve addresses all lead to the same placeholder picture in Files, never to a
        // curve drawn from this report's measurements.
        m.put("ecgCurveUrl", c.url(Files.curve(r.id, "ecg")));
        m.put("pmCurveUrl", c.url(Files.curve(r.id, "pm")));
        m.put("poincareUrl", c.url(Files.curve(r.id, "poincare")));
        m.put("pulseCurveUrl", c.url(Files.curve(r.id, "pulse")));
        m.put("reportTrendList", trendOf(r.userId, r.reportTime.substring(0, 7)));
        List<Map<String, Object>> indices = new ArrayList<>();
        for (IndexDef def : store.indexDefs) {
            double v = r.indices.get(def.name);
            indices.add(map("name", def.name, "value", format(v, def.decimals),
                    "range", format(def.low, def.decimals) + "-" + format(def.high, def.decimals),
                    "valueType", v > def.high ? 1 : v < def.low ? 2 : 0));
        }
        m.put("testingIndex19", indices);
        return m;
    }

    private static String scoreKey(String dim) {
        return dim.equals("autoners") ? "autoners" : dim + "Score";
    }

    private static String format(double v, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", v);
    }

    Map<String, Integer> organScores(Report r) {
        JsonObject dims = store.texts.getAsJsonObject("dimensions");
        Map<String, Integer> out = new LinkedHashMap<>();
        for (String organ : ORGANS) {
            int sum = 0;
            int n = 0;
            for (String dim : dims.keySet()) {
                if (dims.getAsJsonObject(dim).get("organ").getAsString().equals(organ)) {
                    sum += r.scores.get(dim);
                    n++;
                }
            }
            out.put(organ, Math.round((float) sum / n));
        }
        return out;
    }

    int total(Report r) {
        return Math.round((float) organScores(r).values().stream().mapToInt(Integer::intValue).sum() / ORGANS.length);
    }

    /** Per cent change of the total against the person's previous report; 0 for the first one. */
    private int change(Report r) {
        List<Report> own = store.reportsOf(r.userId);
        int at = own.indexOf(r);
        if (at <= 0) {
            return 0;
        }
        int before = total(own.get(at - 1));
        return Math.round((total(r) - before) * 100f / before);
    }

    /** Per cent of the other stored reports whose total is below this one's. */
    private int exceed(Report r) {
        int score = total(r);
        int lower = 0;
        int others = 0;
        for (Report x : store.reports.values()) {
            if (x != r) {
                others++;
                if (total(x) < score) {
                    lower++;
                }
            }
        }
        return others == 0 ? 0 : Math.round(lower * 100f / others);
    }

    private List<Map<String, Object>> trendOf(int userId, String month) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Report r : store.reportsOf(userId)) {
            if (r.reportTime.startsWith(month)) {
                list.add(map("date", r.reportTime.substring(5, 10), "value", total(r)));
            }
        }
        return list;
    }

    private Object reportLog(Call c) {
        User me = c.user();
        Report r = store.reports.get(parse(c.b("id"), 0));
        if (r == null) {
            return fail("报告不存在");
        }
        if (r.userId != me.id && !store.isGuardianOf(me.id, r.userId)) {
            return fail("无权修改该报告");
        }
        String log = c.b("healthLog");
        if (log != null && log.length() > 500) {
            return fail("健康日志不能超过500字");
        }
        r.healthLog = log == null ? "" : log;
        return ok("保存成功", null);
    }

    private Object trend(Call c) {
        User u = target(c, c.q("userId"));
        if (u == null) {
            return fail("无权查看该用户的报告");
        }
        List<Report> own = store.reportsOf(u.id);
        String fallback = own.isEmpty() ? Store.today().substring(0, 7) : own.get(own.size() - 1).reportTime.substring(0, 7);
        String month = month(c.q("yearMonth"), fallback);
        if (month == null) {
            return fail("日期格式错误");
        }
        return ok(trendOf(u.id, month));
    }

    private List<Report> monthReports(User u, String month) {
        List<Report> list = new ArrayList<>();
        for (Report r : store.reportsOf(u.id)) {
            if (r.reportTime.startsWith(month)) {
                list.add(r);
            }
        }
        return list;
    }

    /** One month's analysis of a user's own reports or a ward's; the answer is built from them. */
    private interface MonthAnalysis {
        Object answer(User u, List<Report> list);
    }

    /** The checks both analyses share: who may be seen, the month asked for, and reports in it. */
    private Object analysis(Call c, MonthAnalysis analysis) {
        User u = target(c, c.q("userIdTo"));
        if (u == null) {
            return fail("无权查看该用户的报告");
        }
        String month = month(c.q("yearMonth"), Store.today().substring(0, 7));
        if (month == null) {
            return fail("日期格式错误");
        }
        List<Report> list = monthReports(u, month);
        if (list.isEmpty()) {
            return ok("该月暂无报告", null);
        }
        return analysis.answer(u, list);
    }

    private Object scoreParse(Call c) {
        return analysis(c, this::scores);
    }

    private Object scores(User u, List<Report> list) {
        Map<String, Object> m = map("userId", u.id, "nickname", u.nickname,
                "score", Math.round((float) list.stream().mapToInt(this::total).sum() / list.size()));
        for (String dim : store.texts.getAsJsonObject("dimensions").keySet()) {
            List<Map<String, Object>> bars = new ArrayList<>();
            for (Report r : list) {
                bars.add(map("date", r.reportTime.substring(5, 10), "value", r.scores.get(dim)));
            }
            m.put(dim.equals("autoners") ? "autonersList" : dim + "ScoreList", bars);
        }
        return ok(m);
    }

    private Object imageParse(Call c) {
        return analysis(c, (u, list) -> images(c, u, list));
    }

    private Object images(Call c, User u, List<Report> list) {
        List<Object> ecg = new ArrayList<>();
        List<Object> pulse = new ArrayList<>();
        List<Object> pm = new ArrayList<>();
        List<Object> poincare = new ArrayList<>();
        for (Report r : list) {
            ecg.add(image(c, r, "ecg", "sleepQuality", "diurnalRhythm", "gzsb"));
            pulse.add(image(c, r, "pulse", "cardcon", "bpcomp", "pzsde"));
            pm.add(image(c, r, "pm", "energy", "bmi", "qi", "cardcon"));
            Map<String, Object> p = image(c, r, "poincare", "syn", "autoners", "pyn");
            p.put("smr", format(r.indices.get("平均心率"), 0));
            poincare.add(p);
        }
        return ok(map("userId", u.id, "nickname", u.nickname, "ecgCurveUrlList", ecg, "pulseCurveUrlList", pulse,
                "pmCurveUrlList", pm, "poincareUrlList", poincare));
    }

    private Map<String, Object> image(Call c, Report r, String kind, String... dims) {
        Map<String, Object> m = map("date", r.reportTime, "url", c.url(Files.curve(r.id, kind)));
        for (String dim : dims) {
            m.put(scoreKey(dim), String.valueOf(r.scores.get(dim)));
        }
        return m;
    }

    /** "yyyy-MM" from a "yyyy-MM" or "yyyy-MM-dd" text, the default when absent, null when malformed. */
    private static String month(String value, String def) {
        if (value == null) {
            return def;
        }
        try {
            return LocalDate.parse(value.length() == 7 ? value + "-01" : value.substring(0, 10)).toString().substring(0, 7);
        } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
            return null;
        }
    }
}
