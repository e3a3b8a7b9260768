package com.velrilio.android.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrilio.android.stubserver.StubServer.Call;
import com.velrilio.android.stubserver.StubServer.Handler;
import com.velrilio.android.stubserver.Store.BeanLog;
import com.velrilio.android.stubserver.Store.Contact;
import com.velrilio.android.stubserver.Store.Relation;
import com.velrilio.android.stubserver.Store.Sms;
import com.velrilio.android.stubserver.Store.User;
import com.velrilio.android.stubserver.Store.Warning;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.velrilio.android.stubserver.StubServer.Json.fail;
import static com.velrilio.android.stubserver.StubServer.Json.map;
import static com.velrilio.android.stubserver.StubServer.Json.ok;
import static com.velrilio.android.stubserver.StubServer.Json.page;
import static com.velrilio.android.stubserver.StubServer.Json.parse;

/**
 * The stand-in backend's accounts and "Mine" calls: sms codes, registration, logins, passwords,
 * the helper URLs and update, the profile and its lists, uploads, contacts, guardians, health
 * beans, feedback and warning records.
 */
final class AccountApi {
    private static final long SMS_LIFETIME_MS = 5 * 60 * 1000;
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Handler> r) {
        r.put("POST /api/sms", this::sendCode);
        r.put("POST /api/user/isRegistered", this::isRegistered);
        r.put("POST /api/user/register", this::registerUser);
        r.put("POST /api/user/login/password", this::loginPassword);
        r.put("POST /api/user/login/sms", this::loginSms);
        r.put("POST /api/user/forget/password", this::forgetPassword);
        r.put("POST /api/user/change/password", this::changePassword);
        r.put("POST /api/user/logout", this::logout);
        r.put("POST /api/user/user/destroy", this::destroy);
        r.put("GET /api/helper/url", c -> ok(helperUrls(c)));
        r.put("GET /api/app/update/android", this::update);
        r.put("GET /api/about/params", c -> ok(store.rules.get("about")));
        r.put("GET /api/user/info", c -> ok(userJson(c, c.user())));
        r.put("POST /api/user/info/edit", this::editInfo);
        r.put("POST /api/user/info/complete", c -> ok(map("complete", isComplete(c.user()))));
        r.put("POST /api/user/info/position-on", this::positionOn);
        r.put("POST /api/upload/image", this::upload);
        r.put("GET /api/region/lists2", c -> ok(store.regions.get("regions")));
        r.put("GET /api/user/info/edit/params", c -> ok(map(
                "relationList", store.dropdowns.get("relationList"),
                "underlyingDiseaseList", store.dropdowns.get("underlyingDiseaseList"),
                "drugList", store.dropdowns.get("drugList"))));
        r.put("GET /api/contact/lists", this::contactList);
        r.put("POST /api/contact/save", this::saveContact);
        r.put("POST /api/contact/delete", this::deleteContact);
        r.put("GET /api/guardian/lists", c -> guardians(c, false));
        r.put("GET /api/guardian/lists/to", c -> guardians(c, true));
        r.put("POST /api/guardian/add", this::saveGuardian);
        r.put("POST /api/guardian/delete", this::deleteGuardians);
        r.put("GET /api/user/healthy-beans/log", this::beanLog);
        r.put("POST /api/user/healthy-beans/transfer", this::transfer);
        r.put("POST /api/feedback/add", this::feedback);
        r.put("GET /api/user/warning/list", this::warnings);
    }

    // ---- accounts ------------------------------------------------------------------------------
    private Object sendCode(Call c) {
        String phone = c.b("phone");
        String type = c.b("type");
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (!"login".equals(type) && !"register".equals(type) && !"password".equals(type)) {
            return fail("验证码类型错误");
        }
        boolean registered = store.userByPhone(phone) != null;
        if ("register".equals(type) && registered) {
            return fail("该手机号已注册");
        }
        if (!"register".equals(type) && !registered) {
            return fail("该手机号未注册");
        }
        Sms sms = new Sms();
        sms.code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        sms.type = type;
        sms.expires = Instant.now().toEpochMilli() + SMS_LIFETIME_MS;
        store.sms.put(phone, sms);
        // The code is only printed to the server's standard output, and no message reaches the
        // phone, although the reply says the code was sent.
        System.out.println("[stub-server] sms to " + phone + " (" + type + "): " + sms.code);
        return ok("验证码已发送", null);
    }

    /** Null when the code is the one sent to this phone for this purpose (it is used up then). */
    private String checkCode(String phone, String type, String code) {
        Sms sms = store.sms.get(phone);
        if (code == null) {
            return "请输入验证码";
        }
        if (sms == null || !sms.type.equals(type) || !sms.code.equals(code)) {
            return "验证码错误";
        }
        if (Instant.now().toEpochMilli() > sms.expires) {
            return "验证码已过期";
        }
        store.sms.remove(phone);
        return null;
    }

    private Object isRegistered(Call c) {
        return store.userByPhone(c.b("phone")) != null ? ok("该手机号已注册", null) : fail("该手机号未注册");
    }

    private Object registerUser(Call c) {
        String phone = c.b("phone");
        String password = c.b("password");
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        String bad = badPassword(password);
        if (bad != null) {
            return fail(bad);
        }
        if (store.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        String codeError = checkCode(phone, "register", c.b("code"));
        if (codeError != null) {
            return fail(codeError);
        }
        User u = new User();
        u.id = store.newId();
        u.phone = phone;
        u.password = password;
        u.nickname = "用户" + phone.substring(7);
        u.avatar = "/files/img/avatar-" + u.id + ".png";
        u.health = String.valueOf(100000 + u.id);
        store.users.put(u.id, u);
        return ok("注册成功", null);
    }

    private Object loginPassword(Call c) {
        String phone = c.b("phone");
        if (phone == null || c.b("password") == null) {
            return fail("请输入手机号和密码");
        }
        User u = store.userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!u.password.equals(c.b("password"))) {
            return fail("密码错误");
        }
        return loggedIn(c, u);
    }

    private Object loginSms(Call c) {
        String phone = c.b("phone");
        User u = store.userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        String codeError = checkCode(phone, "login", c.b("code"));
        return codeError != null ? fail(codeError) : loggedIn(c, u);
    }

    private Object loggedIn(Call c, User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, u.id);
        return ok("登录成功", map("token", token, "user", userJson(c, u)));
    }

    private Object forgetPassword(Call c) {
        String phone = c.b("phone");
        User u = store.userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        String bad = badPassword(c.b("password"));
        if (bad != null) {
            return fail(bad);
        }
        String codeError = checkCode(phone, "password", c.b("code"));
        if (codeError != null) {
            return fail(codeError);
        }
        setPassword(u, c.b("password"));
        return ok("密码已重置", null);
    }

    private Object changePassword(Call c) {
        User u = c.user();
        String bad = badPassword(c.b("password"));
        if (bad != null) {
            return fail(bad);
        }
        setPassword(u, c.b("password"));
        return ok("修改成功", null);
    }

    /** A new password ends every session of the user. */
    private void setPassword(User u, String password) {
        u.password = password;
        store.tokens.values().removeIf(id -> id == u.id);
    }

    private Object logout(Call c) {
        User u = c.userOrNull();
        if (u != null) {
            store.tokens.values().removeIf(id -> id == u.id);
        }
        return ok("已退出登录", null);
    }

    private Object destroy(Call c) {
        User u = c.user();
        store.tokens.values().removeIf(id -> id == u.id);
        store.users.remove(u.id);
        store.relations.removeIf(r -> r.guardianId == u.id || r.wardId == u.id);
        store.contacts.removeIf(x -> x.userId == u.id);
        store.devices.values().forEach(d -> {
            if (d.userId != null && d.userId == u.id) {
                d.userId = null;
            }
        });
        return ok("账号已注销", null);
    }

    private Map<String, Object> helperUrls(Call c) {
        JsonObject pages = store.rules.getAsJsonObject("helperPages");
        return map("userUrl", c.url(pages.get("userUrl").getAsString()),
                "privacyUrl", c.url(pages.get("privacyUrl").getAsString()),
                "reportUrl", c.url(pages.get("reportUrl").getAsString()),
                "disclaimerUrl", c.url(pages.get("disclaimerUrl").getAsString()));
    }

    private Object update(Call c) {
        JsonObject u = store.rules.getAsJsonObject("update");
        return ok(map("versionNumber", u.get("versionNumber").getAsString(), "desc", u.get("desc").getAsString(),
                "downloadUrl", map("url", c.url(u.get("downloadUrl").getAsString()))));
    }

    // ---- profile -------------------------------------------------------------------------------
    Map<String, Object> userJson(Call c, User u) {
        return map("id", u.id, "phone", u.phone, "nickname", u.nickname, "avatar", c.url(u.avatar),
                "healthyBeans", u.healthyBeans, "gender", u.gender, "birthday", u.birthday,
                "height", u.height, "weight", u.weight, "career", u.career,
                "provinceId", u.provinceId, "provinceName", store.regionName(u.provinceId),
                "cityId", u.cityId, "cityName", store.regionName(u.cityId),
                "underlyingDisease", u.underlyingDisease, "drug", u.drug,
                "health", u.health, "positionOn", u.positionOn);
    }

    static boolean isComplete(User u) {
        return u.nickname != null && (u.gender == 1 || u.gender == 2) && u.birthday != null
                && u.height != null && u.weight != null;
    }

    private Object editInfo(Call c) {
        User u = c.user();
        JsonObject b = c.body();
        if (b.has("nickname") && c.b("nickname") == null) {
            return fail("昵称不能为空");
        }
        String birthday = c.b("birthday");
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                    return fail("出生日期不能晚于今天");
                }
            } catch (DateTimeParseException e) {
                return fail("出生日期格式错误");
            }
        }
        int gender = parse(c.b("gender"), 0);
        if (gender != 0 && gender != 1 && gender != 2) {
            return fail("性别错误");
        }
        int provinceId = parse(c.b("provinceId"), 0);
        int cityId = parse(c.b("cityId"), 0);
        if (provinceId != 0 && store.regionName(provinceId) == null || cityId != 0 && store.regionName(cityId) == null) {
            return fail("地区不存在");
        }
        int height = parse(c.b("height"), 0);
        int weight = parse(c.b("weight"), 0);
        if (height < 0 || height > 260 || weight < 0 || weight > 400) {
            return fail("身高或体重超出范围");
        }
        if (c.b("nickname") != null) {
            u.nickname = c.b("nickname");
        }
        if (birthday != null) {
            u.birthday = birthday;
        }
        if (gender != 0) {
            u.gender = gender;
        }
        if (c.b("avatar") != null) {
            u.avatar = c.b("avatar");
        }
        if (height > 0) {
            u.height = height;
        }
        if (weight > 0) {
            u.weight = weight;
        }
        if (b.has("underlyingDisease")) {
            u.underlyingDisease = c.bList("underlyingDisease");
        }
        if (b.has("drug")) {
            u.drug = c.bList("drug");
        }
        if (b.has("career")) {
            u.career = c.b("career");
        }
        if (provinceId != 0) {
            u.provinceId = provinceId;
        }
        if (cityId != 0) {
            u.cityId = cityId;
        }
        return ok("保存成功", null);
    }

    private Object positionOn(Call c) {
        User u = c.user();
        int on = parse(c.b("positionOn"), -1);
        if (on != 0 && on != 1) {
            return fail("参数错误");
        }
        u.positionOn = on;
        return ok(on == 1 ? "已开启位置公开" : "已关闭位置公开", null);
    }

    private Object upload(Call c) {
        c.user();
        Multipart.Part part = Multipart.find(c.raw, c.contentType, "file");
        if (part == null || part.bytes.length == 0) {
            return fail("请选择要上传的文件");
        }
        String name = part.filename == null ? "" : part.filename.toLowerCase(Locale.ROOT);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String type = Files.typeOf(ext);
        if (!type.startsWith("image/")) {
            if (part.contentType != null && part.contentType.startsWith("image/")) {
                ext = ".jpg";
                type = "image/jpeg";
            } else {
                return fail("只能上传图片");
            }
        }
        Store.Upload up = new Store.Upload();
        up.bytes = part.bytes;
        up.contentType = type;
        String key = UUID.randomUUID().toString().replace("-", "") + ext;
        store.uploads.put(key, up);
        return ok("上传成功", map("url", c.url("/files/upload/" + key)));
    }

    // ---- contacts ------------------------------------------------------------------------------
    private Object contactList(Call c) {
        User u = c.user();
        List<Map<String, Object>> list = new ArrayList<>();
        store.contacts.stream().filter(x -> x.userId == u.id)
                .sorted(Comparator.comparingInt((Contact x) -> -x.isMain).thenComparingInt(x -> x.id))
                .forEach(x -> list.add(map("id", x.id, "name", x.name, "phone", x.phone, "isMain", x.isMain)));
        return ok(list);
    }

    private Object saveContact(Call c) {
        User u = c.user();
        String name = c.b("name");
        String phone = c.b("phone");
        if (name == null) {
            return fail("请输入联系人姓名");
        }
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        int id = parse(c.b("id"), 0);
        Contact contact = null;
        if (id != 0) {
            contact = findContact(u, id);
            if (contact == null) {
                return fail("联系人不存在");
            }
        }
        for (Contact x : store.contacts) {
            if (x.userId == u.id && x != contact && x.phone.equals(phone)) {
                return fail("该联系人已存在");
            }
        }
        boolean added = contact == null;
        if (added) {
            contact = new Contact();
            contact.id = store.newId();
            contact.userId = u.id;
            store.contacts.add(contact);
        }
        contact.name = name;
        contact.phone = phone;
        contact.isMain = parse(c.b("isMain"), 0) == 1 ? 1 : 0;
        if (contact.isMain == 1) {
            for (Contact x : store.contacts) {
                if (x.userId == u.id && x != contact) {
                    x.isMain = 0;
                }
            }
        }
        return ok(added ? "添加成功" : "修改成功", null);
    }

    private Object deleteContact(Call c) {
        User u = c.user();
        Contact contact = findContact(u, parse(c.b("id"), 0));
        if (contact == null) {
            return fail("联系人不存在");
        }
        store.contacts.remove(contact);
        return ok("删除成功", null);
    }

    private Contact findContact(User u, int id) {
        for (Contact x : store.contacts) {
            if (x.id == id && x.userId == u.id) {
                return x;
            }
        }
        return null;
    }

    // ---- guardians -----------------------------------------------------------------------------
    /** wards: the caller's wards (bjhr); otherwise the caller's guardians (jhr). */
    private Object guardians(Call c, boolean wards) {
        User u = c.user();
        String kw = c.q("kw");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Relation r : store.relations) {
            if ((wards ? r.guardianId : r.wardId) != u.id) {
                continue;
            }
            User other = store.users.get(wards ? r.wardId : r.guardianId);
            String nickname = wards ? r.nickname : other.nickname;
            if (kw != null && !nickname.contains(kw) && !other.phone.contains(kw) && !other.health.contains(kw)) {
                continue;
            }
            list.add(map("id", r.id, "userIdTo", other.id, "nickname", nickname, "avatar", c.url(other.avatar),
                    "phone", other.phone, "relation", r.relation, "health", other.health, "isShow", 0, "select", 0));
        }
        return ok(page(list, c.q("page"), c.q("size")));
    }

    private Object saveGuardian(Call c) {
        User u = c.user();
        String health = c.b("health");
        String nickname = c.b("nickname");
        String relation = c.b("relation");
        if (health == null) {
            return fail("请输入健康号");
        }
        if (nickname == null) {
            return fail("请输入昵称");
        }
        if (relation == null) {
            return fail("请选择关系");
        }
        User ward = store.userByHealthId(health);
        if (ward == null) {
            return fail("健康号不存在");
        }
        if (ward.id == u.id) {
            return fail("不能添加自己为被监护人");
        }
        int id = parse(c.b("id"), 0);
        Relation rel = null;
        if (id != 0) {
            for (Relation x : store.relations) {
                if (x.id == id && x.guardianId == u.id) {
                    rel = x;
                }
            }
            if (rel == null) {
                return fail("被监护人不存在");
            }
        }
        for (Relation x : store.relations) {
            if (x != rel && x.guardianId == u.id && x.wardId == ward.id) {
                return fail("已添加过该被监护人");
            }
        }
        boolean added = rel == null;
        if (added) {
            rel = new Relation();
            rel.id = store.newId();
            rel.guardianId = u.id;
            store.relations.add(rel);
        }
        rel.wardId = ward.id;
        rel.nickname = nickname;
        rel.relation = relation;
        return ok(added ? "添加成功" : "修改成功", null);
    }

    private Object deleteGuardians(Call c) {
        User u = c.user();
        Set<Integer> ids = new HashSet<>();
        for (Map.Entry<String, JsonElement> e : c.body().entrySet()) {
            if (e.getValue().isJsonArray()) {
                e.getValue().getAsJsonArray().forEach(x -> ids.add(parse(x.getAsString(), 0)));
            }
        }
        if (ids.isEmpty()) {
            return fail("请选择要删除的记录");
        }
        boolean removed = store.relations.removeIf(r -> ids.contains(r.id) && (r.guardianId == u.id || r.wardId == u.id));
        return removed ? ok("删除成功", null) : fail("记录不存在");
    }

    // ---- health beans --------------------------------------------------------------------------
    private Object beanLog(Call c) {
        User u = c.user();
        int type = parse(c.q("actionType"), 0);
        List<Map<String, Object>> list = new ArrayList<>();
        store.beanLogs.stream().filter(l -> l.userId == u.id && (type == 0 || l.actionType == type))
                .sorted(Comparator.comparing((BeanLog l) -> l.createdAt).thenComparingInt(l -> l.id).reversed())
                .forEach(l -> list.add(map("id", l.id, "title", l.title, "actionType", l.actionType,
                        "healthyBeans", l.beans, "createdAt", l.createdAt)));
        return ok(page(list, c.q("page"), c.q("size")));
    }

    private Object transfer(Call c) {
        User u = c.user();
        int qty = parse(c.b("beanQty"), 0);
        if (qty <= 0 || !String.valueOf(qty).equals(c.b("beanQty"))) {
            return fail("请输入正确的健康豆数量");
        }
        User to = store.userByPhone(c.b("toPhone"));
        if (to == null) {
            return fail("对方账号不存在");
        }
        if (to.id == u.id) {
            return fail("不能转给自己");
        }
        if (qty > u.healthyBeans) {
            return fail("健康豆余额不足");
        }
        store.addBeans(u, 2, "转出给" + masked(to.phone), qty);
        store.addBeans(to, 1, "收到" + u.nickname + "转入", qty);
        return ok("转出成功", map("healthyBeans", u.healthyBeans));
    }

    // ---- feedback and warnings -----------------------------------------------------------------
    private Object feedback(Call c) {
        User u = c.user();
        String desc = c.b("desc");
        int type = parse(c.b("type"), 0);
        if (desc == null) {
            return fail("请填写反馈内容");
        }
        if (type < 1 || type > 3) {
            return fail("请选择反馈类型");
        }
        if (desc.length() > 1000) {
            return fail("反馈内容不能超过1000字");
        }
        store.feedback.add(map("userId", u.id, "type", type, "desc", desc, "createdAt", Store.now()));
        return ok("提交成功，感谢您的反馈", null);
    }

    private Object warnings(Call c) {
        User u = c.user();
        int userId = parse(c.q("userId"), u.id);
        if (userId != u.id && !store.isGuardianOf(u.id, userId)) {
            return fail("无权查看该用户的预警记录");
        }
        int type = parse(c.q("type"), 0);
        User target = store.users.get(userId);
        List<Map<String, Object>> list = new ArrayList<>();
        store.warnings.stream().filter(w -> w.userId == userId && (type == 0 || w.type == type))
                .sorted(Comparator.comparing((Warning w) -> w.createdAt).reversed())
                .forEach(w -> list.add(map("id", w.id, "userId", w.userId, "nickname", target == null ? null : target.nickname,
                        "type", w.type, "content", w.content, "longitude", w.longitude, "latitude", w.latitude,
                        "address", w.address, "createdAt", w.createdAt)));
        return ok(page(list, c.q("page"), c.q("size")));
    }

    // ---- checks --------------------------------------------------------------------------------
    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static String badPassword(String password) {
        if (password == null) {
            return "请输入密码";
        }
        if (password.length() < 6 || password.length() > 20) {
            return "密码长度为6-20位";
        }
        return null;
    }

    static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** The parts of a multipart/form-data body. */
    static final class Multipart {
        static final class Part {
            String name, filename, contentType;
            byte[] bytes;
        }

        static Part find(byte[] body, String contentType, String wanted) {
            if (contentType == null || !contentType.startsWith("multipart/") || !contentType.contains("boundary=")) {
                return null;
            }
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        p.name = attribute(line, "name");
                        p.filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                int dataEnd = next - 2;
                p.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
                if (wanted.equals(p.name)) {
                    return p;
                }
                pos = next;
            }
            return null;
        }

        private static String attribute(String line, String key) {
            for (String piece : line.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) {
                    return t.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
