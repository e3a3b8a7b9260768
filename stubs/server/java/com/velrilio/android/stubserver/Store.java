package com.velrilio.android.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * State of the stand-in for the app's backend: the records it keeps in memory, loaded from the
 * seed files in stubs/server/data (classpath /stubserver/) and changed by the calls. Fixed texts
 * (regions, lists, articles' bodies, report texts) are read once; everything that calls change is
 * rebuilt from the seed on reset().
 */
final class Store {
    static final Gson GSON = new Gson();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- records -------------------------------------------------------------------------------
    static class User {
        int id;
        String phone, password, nickname, avatar, birthday, career, health;
        int gender, healthyBeans, positionOn, steps, dailyTaskId;
        Integer height, weight, provinceId, cityId;
        List<String> underlyingDisease = new ArrayList<>(), drug = new ArrayList<>();
    }

    static class Device {
        String imei, mac, deviceType, battery, longitude, latitude, address, positionTime, genReportTime;
        Integer userId;
    }

    static class Relation {
        int id, guardianId, wardId;
        String nickname, relation;
    }

    static class Contact {
        int id, userId, isMain;
        String name, phone;
    }

    static class BeanLog {
        int id, userId, actionType, beans;
        String title, createdAt;
    }

    static class Warning {
        int id, userId, type;
        double longitude, latitude;
        String content, address, createdAt;
    }

    static class SignDays {
        int userId;
        List<String> dates;
    }

    static class TaskDone {
        int userId, taskId;
        String date, time;
    }

    static class Report {
        int id, userId;
        String imei, reportTime, examTime, validation, healthLog;
        LinkedHashMap<String, Integer> scores;
        LinkedHashMap<String, Double> indices;
    }

    static class IndexDef {
        String name;
        double low, high;
        int decimals;
    }

    static class Lyric {
        String word;
        int startTime, endTime;
    }

    static class Task {
        int id, healthyBeans;
        String dataType, name, cover, file;
        List<Lyric> lyricContent;
    }

    static class Article {
        int id, articleType, type, viewNum, liveNum, shareNum;
        String title, desc, content, cover, video, updatedAt;
        TreeSet<Integer> likedBy = new TreeSet<>();
    }

    static class Sms {
        String code, type;
        long expires;
    }

    static class Upload {
        byte[] bytes;
        String contentType;
    }

    static class Seed {
        List<User> users;
        List<Device> devices;
        List<Relation> relations;
        List<Contact> contacts;
        List<BeanLog> beanLogs;
        List<Warning> warnings;
        List<SignDays> signDays;
        List<TaskDone> taskDone;
    }

    // ---- fixed data, read once -----------------------------------------------------------------
    final JsonObject regions = read("regions.json");
    final JsonObject dropdowns = read("dropdowns.json");
    final JsonObject rules = read("rules.json");
    final JsonObject texts = read("report-texts.json");
    final JsonObject calendar = read("calendar.json");
    final List<Task> tasks = list(read("tasks.json"), "tasks", Task[].class);
    final List<IndexDef> indexDefs = list(read("reports.json"), "indexDefinitions", IndexDef[].class);

    // ---- state, rebuilt by reset() -------------------------------------------------------------
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<Relation> relations = new ArrayList<>();
    final List<Contact> contacts = new ArrayList<>();
    final List<BeanLog> beanLogs = new ArrayList<>();
    final List<Warning> warnings = new ArrayList<>();
    final Map<Integer, TreeSet<String>> signDays = new HashMap<>();
    final List<TaskDone> taskDone = new ArrayList<>();
    final Map<Integer, Report> reports = new LinkedHashMap<>();
    final Map<Integer, Article> articles = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    int nextId;

    void reset() {
        Seed seed = GSON.fromJson(read("seed.json"), Seed.class);
        users.clear();
        seed.users.forEach(u -> users.put(u.id, u));
        devices.clear();
        seed.devices.forEach(d -> devices.put(d.imei, d));
        relations.clear();
        relations.addAll(seed.relations);
        contacts.clear();
        contacts.addAll(seed.contacts);
        beanLogs.clear();
        beanLogs.addAll(seed.beanLogs);
        warnings.clear();
        warnings.addAll(seed.warnings);
        signDays.clear();
        seed.signDays.forEach(s -> signDays.put(s.userId, new TreeSet<>(s.dates)));
        taskDone.clear();
        taskDone.addAll(seed.taskDone);
        reports.clear();
        list(read("reports.json"), "reports", Report[].class).forEach(r -> reports.put(r.id, r));
        articles.clear();
        list(read("articles.json"), "articles", Article[].class).forEach(a -> articles.put(a.id, a));
        tokens.clear();
        sms.clear();
        feedback.clear();
        uploads.clear();
        nextId = 1000;
    }

    int newId() {
        return ++nextId;
    }

    // ---- lookups -------------------------------------------------------------------------------
    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user that a health id names; a phone number is taken as well. */
    User userByHealthId(String health) {
        for (User u : users.values()) {
            if (u.health.equals(health) || u.phone.equals(health)) {
                return u;
            }
        }
        return null;
    }

    Device deviceOf(int userId) {
        for (Device d : devices.values()) {
            if (d.userId != null && d.userId == userId) {
                return d;
            }
        }
        return null;
    }

    boolean isGuardianOf(int guardianId, int wardId) {
        for (Relation r : relations) {
            if (r.guardianId == guardianId && r.wardId == wardId) {
                return true;
            }
        }
        return false;
    }

    /** A user's reports, oldest first. */
    List<Report> reportsOf(int userId) {
        List<Report> list = new ArrayList<>();
        for (Report r : reports.values()) {
            if (r.userId == userId) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Report r) -> r.reportTime).thenComparingInt(r -> r.id));
        return list;
    }

    Task todayTaskOf(User u) {
        int wanted = u.dailyTaskId != 0 ? u.dailyTaskId : tasks.get(u.id % tasks.size()).id;
        return task(wanted);
    }

    Task task(int id) {
        for (Task t : tasks) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    TaskDone doneOn(int userId, int taskId, String date) {
        for (TaskDone d : taskDone) {
            if (d.userId == userId && d.taskId == taskId && d.date.equals(date)) {
                return d;
            }
        }
        return null;
    }

    void addBeans(User u, int actionType, String title, int beans) {
        BeanLog log = new BeanLog();
        log.id = newId();
        log.userId = u.id;
        log.actionType = actionType;
        log.title = title;
        log.beans = beans;
        log.createdAt = now();
        beanLogs.add(log);
        u.healthyBeans += actionType == 1 ? beans : -beans;
    }

    /** Name of a region id, searched through provinces and their children. */
    String regionName(Integer id) {
        if (id == null) {
            return null;
        }
        for (var p : regions.getAsJsonArray("regions")) {
            JsonObject province = p.getAsJsonObject();
            if (province.get("id").getAsInt() == id) {
                return province.get("name").getAsString();
            }
            for (var c : province.getAsJsonArray("children")) {
                if (c.getAsJsonObject().get("id").getAsInt() == id) {
                    return c.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return null;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- files ---------------------------------------------------------------------------------
    static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject read(String name) {
        byte[] bytes = resource(name);
        if (bytes == null) {
            throw new IllegalStateException("missing data file /stubserver/" + name);
        }
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
    }

    static <T> List<T> list(JsonObject json, String key, Class<T[]> type) {
        return new ArrayList<>(List.of(GSON.fromJson(json.get(key), type)));
    }
}
