package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * The stand-in's state (in memory only) and its API handlers. Every answer is the envelope
 * {"code","msg","info"}: 1 ok, 0 refused (msg shown to the user), 2 no valid uid/token. `info` is sent
 * as JSON text (a string), and inner lists/objects that the app reads with getString are JSON text too;
 * /api/examinList keeps its arrays real inside that text, as its parser needs.
 */
final class Api {

    static final class Member {
        String mid, name = "", phone = "", card = "", relationId = "5", status = "0";
    }

    static final class User {
        String uid, token = "", phone, nickname = "", name = "", identity = "", sex = "男", birthday = "", avatarUrl = "";
        List<Member> memberList = new ArrayList<>();
        transient String password; // null: no password set
        transient Set<String> collects = new LinkedHashSet<>();
    }

    static final class Order {
        String bookId, uid, fid, cid, packageId, state = "1";
        List<String> itemIds = new ArrayList<>();
        long timeStamp, created;
        int totalPrice;
    }

    static final class Report {
        String reportId, uid, mid, type, medicalOrganization = "";
        long date, updateTime;
        List<String> urls = new ArrayList<>();
        JsonObject detail; // structured reports: content, userInfo, categoryList
    }

    /** A refusal: code 0 with a message for the user, or code 2 for a missing/wrong uid/token. */
    static final class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final long DAY = 86400;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Function<StubServer.Req, JsonElement>> routes = new HashMap<>();

    // seed data (read-only)
    private final Map<String, JsonObject> centers = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, JsonObject> packageDetails = new LinkedHashMap<>();
    private final List<JsonObject> packages = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, JsonObject> tools = new LinkedHashMap<>();
    private final Map<String, JsonObject> wiki = new LinkedHashMap<>(); // key: lower-case id
    private final JsonObject guide, declarations;
    private final JsonArray wikiTypes;
    private final String defaultCenter;

    // state
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // phone|purpose -> {code, expiry ms}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<String, StubServer.Upload> uploads = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private int seq = 1000;

    Api(String seedPath) throws IOException {
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = now();
        for (JsonElement e : s.getAsJsonArray("centers")) centers.put(str(e, "cid"), e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("checkItems")) items.put(str(e, "itemId"), e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("packageDetails")) packageDetails.put(str(e, "packageId"), e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("packages")) packages.add(e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("tools")) tools.put(str(e, "id"), e.getAsJsonObject());
        int i = 0;
        for (JsonElement e : s.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("createTime", String.valueOf(now - m.get("daysAgo").getAsLong() * DAY - 600 * i++));
            messages.add(m);
        }
        messages.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(str(m, "createTime"))).reversed());
        for (JsonElement e : s.getAsJsonArray("wiki")) {
            JsonObject w = e.getAsJsonObject();
            w.addProperty("ItemID", str(w, "ItemID").toLowerCase());
            if (!w.has("UpdateTime")) w.addProperty("UpdateTime", String.valueOf(now));
            wiki.put(str(w, "ItemID"), w);
        }
        wikiTypes = s.getAsJsonArray("wikiTypes");
        guide = s.getAsJsonObject("guide");
        declarations = s.getAsJsonObject("declarations");
        defaultCenter = str(s, "defaultCenter");
        for (JsonElement e : s.getAsJsonArray("users")) seedUser(e.getAsJsonObject(), now);
        routes();
    }

    private void seedUser(JsonObject j, long now) {
        User u = gson.fromJson(j, User.class);
        u.password = j.has("password") ? str(j, "password") : null;
        u.collects = new LinkedHashSet<>();
        if (j.has("collects")) for (JsonElement c : j.getAsJsonArray("collects")) u.collects.add(c.getAsString().toLowerCase());
        users.put(u.uid, u);
        long today9 = startOfDay(now) + 9 * 3600;
        if (j.has("orders")) for (JsonElement e : j.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Order ord = newOrder(u, str(o, "bookId"), str(o, "fid"), str(o, "cid"), str(o, "packageId"),
                    strings(o.get("itemIds")), today9 + o.get("daysFromNow").getAsLong() * DAY);
            ord.state = str(o, "state");
        }
        if (j.has("reports")) for (JsonElement e : j.getAsJsonArray("reports")) {
            JsonObject o = e.getAsJsonObject();
            Report r = new Report();
            r.reportId = str(o, "reportId");
            r.uid = u.uid;
            r.mid = str(o, "mid");
            r.type = str(o, "type");
            r.medicalOrganization = str(o, "medicalOrganization");
            r.date = r.updateTime = now - o.get("daysAgo").getAsLong() * DAY;
            r.detail = o;
            reports.add(r);
        }
    }

    // ---------------------------------------------------------------- entry points

    synchronized String call(StubServer.Req r) {
        if (r.fields.containsKey("json")) { // json-wrapped calls: its scalars (uid, token, fid, ...) become fields
            try {
                for (Map.Entry<String, JsonElement> e : json(r).entrySet()) {
                    if (e.getValue().isJsonPrimitive() && !r.fields.containsKey(e.getKey())) r.fields.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (RuntimeException ignored) {
                // bad json: the handler refuses
            }
        }
        JsonObject env = new JsonObject();
        try {
            Function<StubServer.Req, JsonElement> h = routes.get(r.path);
            if (h == null) throw new Refuse(0, "接口不存在");
            JsonElement info = h.apply(r);
            env.addProperty("code", 1);
            env.addProperty("msg", "成功");
            env.addProperty("info", info == null ? "" : gson.toJson(info));
        } catch (Refuse e) {
            env.addProperty("code", e.code);
            env.addProperty("msg", e.getMessage());
            env.addProperty("info", "");
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("code", 0);
            env.addProperty("msg", "请求参数有误");
            env.addProperty("info", "");
        }
        return gson.toJson(env);
    }

    synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized StubServer.Upload upload(String name) {
        return uploads.get(name);
    }

    /** Pages under /html/: the two order agreements, center pages, tool pages, link messages. */
    synchronized String page(String name, String base) {
        String[] p = name.split("/");
        if (p.length == 1 && p[0].endsWith(".html") && declarations.has(p[0].replace(".html", ""))) {
            JsonArray d = declarations.getAsJsonArray(p[0].replace(".html", ""));
            StringBuilder b = new StringBuilder();
            for (JsonElement e : d.get(1).getAsJsonArray()) b.append("<p>").append(esc(e.getAsString())).append("</p>");
            return html(d.get(0).getAsString(), b.toString());
        }
        if (p.length == 3 && p[0].equals("center") && centers.containsKey(p[1])) {
            JsonObject c = centers.get(p[1]);
            boolean att = p[2].equals("attention.html");
            if (!att && !p[2].equals("feature.html")) return null;
            return html(str(c, "cName") + (att ? "体检注意事项" : "体检特色"), "<p>" + esc(str(c, att ? "attention" : "feature"))
                    + "</p><p>地址：" + esc(str(c, "address")) + "</p><p>电话：" + esc(str(c, "phone")) + "</p>");
        }
        if (p.length == 2 && p[0].equals("tool") && tools.containsKey(p[1].replace(".html", ""))) {
            JsonObject t = tools.get(p[1].replace(".html", ""));
            JsonArray in = t.getAsJsonArray("inputs");
            return html(str(t, "name"), "<p>" + esc(in.get(0).getAsString()) + "：<input id='a' type='number'></p><p>"
                    + esc(in.get(1).getAsString()) + "：<input id='b' type='number'></p><p><button onclick='go()'>计算</button></p>"
                    + "<p id='r'></p><script>function f(a,b){" + str(t, "formula") + "}function go(){var a=parseFloat("
                    + "document.getElementById('a').value),b=parseFloat(document.getElementById('b').value);document.getElementById('r')"
                    + ".innerText=(isNaN(a)||isNaN(b))?'请输入数字':f(a,b);}</script>");
        }
        if (p.length == 2 && p[0].equals("message")) {
            for (JsonObject m : messages) {
                if ((str(m, "contentId") + ".html").equals(p[1])) {
                    String img = str(m, "imgUrl").isEmpty() ? "" : "<p><img style='width:100%' src='" + abs(str(m, "imgUrl"), base) + "'></p>";
                    return html(str(m, "title"), img + "<p>" + esc(str(m, "content")) + "</p>");
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // ---- sign-in and account
        routes.put("/api/start/reg", r -> {
            User u = byPhone(phone(r));
            return obj("isConfigPassword", u == null ? 0 : u.password == null ? 2 : 1);
        });
        routes.put("/api/start/sendCode", r -> {
            String phone = phone(r), flag = r.get("flag");
            User u = byPhone(phone);
            if (flag.equals("find") && u == null) throw refuse("该手机号尚未注册");
            if (flag.equals("changemobile") && u != null) throw refuse("该手机号已被注册");
            if (!flag.equals("login") && !flag.equals("find") && !flag.equals("changemobile")) throw refuse("验证码类型有误");
            sms(phone, flag, flag);
            return null;
        });
        routes.put("/api/start/login", r -> {
            String phone = phone(r);
            User u = byPhone(phone);
            if (!r.get("code").isEmpty()) {
                checkCode(phone, "login", r.get("code"));
                if (u == null) u = newUser(phone);
            } else {
                if (r.get("password").isEmpty()) throw refuse("请输入密码");
                if (u == null) throw refuse("该手机号尚未注册");
                if (u.password == null) throw refuse("该账号尚未设置密码，请使用验证码登录");
                if (!u.password.equals(r.get("password"))) throw refuse("密码错误");
            }
            u.token = UUID.randomUUID().toString().replace("-", "");
            return gson.toJsonTree(u);
        });
        routes.put("/api/start/configPassword", r -> {
            User u = need(r);
            u.password = password(r.get("password"));
            return null;
        });
        routes.put("/api/start/findPassword", r -> {
            String phone = phone(r);
            User u = byPhone(phone);
            if (u == null) throw refuse("该手机号尚未注册");
            String pw = password(r.get("password"));
            checkCode(phone, "find", r.get("code"));
            u.password = pw;
            return null;
        });
        routes.put("/api/start/getLoginInfo", r -> gson.toJsonTree(need(r)));
        routes.put("/api/account/setPhone", r -> {
            User u = need(r);
            String phone = phone(r);
            if (byPhone(phone) != null) throw refuse("该手机号已被注册");
            checkCode(phone, "changemobile", r.get("code"));
            u.phone = phone;
            self(u).phone = phone;
            return null;
        });
        routes.put("/api/account/setPassword", r -> {
            User u = need(r);
            if (u.password == null) throw refuse("您尚未设置密码，请通过找回密码设置");
            if (!u.password.equals(r.get("originalpwd"))) throw refuse("原密码错误");
            u.password = password(r.get("newpwd"));
            return null;
        });
        routes.put("/api/account/setInfo", r -> {
            User u = need(r);
            String sex = r.get("sex"), id = r.get("identity"), birthday = r.get("birthday");
            if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) throw refuse("性别有误");
            if (!id.isEmpty() && !id.matches("\\d{17}[0-9Xx]")) throw refuse("身份证号格式有误");
            if (!birthday.isEmpty() && !birthday.matches("-?\\d+")) throw refuse("生日格式有误");
            if (r.get("nickname").length() > 12 || r.get("name").length() > 12) throw refuse("昵称和姓名不能超过12个字");
            u.nickname = r.get("nickname");
            u.name = r.get("name");
            u.identity = id;
            u.birthday = birthday;
            if (!sex.isEmpty()) u.sex = sex;
            Member self = self(u);
            self.name = u.name;
            self.card = u.identity;
            return null;
        });
        routes.put("/api/account/feedback", r -> {
            if (r.get("content").isEmpty()) throw refuse("请输入反馈内容");
            User u = who(r);
            feedback.add((u == null || r.get("anonymous").equals("1") ? "匿名" : u.uid) + ": " + r.get("content"));
            return null;
        });
        routes.put("/api/sendAvatarImage", r -> {
            User u = need(r);
            u.avatarUrl = store(r);
            return obj("imageUrl", u.avatarUrl);
        });
        // ---- messages and tools
        routes.put("/api/account/messageList", r -> {
            need(r);
            JsonArray a = new JsonArray();
            for (JsonObject m : page(messages, r)) {
                a.add(obj("messageId", str(m, "messageId"), "createTime", str(m, "createTime"), "contentType", str(m, "contentType"),
                        "contentId", str(m, "contentId"), "title", str(m, "title"), "summary", str(m, "summary"), "imgUrl", abs(str(m, "imgUrl"), r.base)));
            }
            return obj("messageList", text(a));
        });
        routes.put("/api/account/message", r -> {
            need(r);
            for (JsonObject m : messages) {
                if (str(m, "contentId").equals(r.get("contentId"))) {
                    boolean link = str(m, "contentType").equals("0");
                    return obj("contentId", str(m, "contentId"), "title", str(m, "title"), "imgUrl", abs(str(m, "imgUrl"), r.base),
                            "content", link ? r.base + "/html/message/" + str(m, "contentId") + ".html" : str(m, "content"));
                }
            }
            throw refuse("消息不存在");
        });
        routes.put("/api/misc/tools", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : tools.values()) {
                a.add(obj("name", str(t, "name"), "image", abs(str(t, "image"), r.base), "url", r.base + "/html/tool/" + str(t, "id") + ".html"));
            }
            return obj("Tools", text(a));
        });
        // ---- centers, packages, questionnaire
        routes.put("/api/examinList", r -> {
            double lat = num(r.get("latitude")), lng = num(r.get("longitude"));
            String reco = defaultCenter;
            if (lat != 0 || lng != 0) {
                double best = Double.MAX_VALUE;
                for (JsonObject c : centers.values()) {
                    double d = distance(lat, lng, num(str(c, "latitude")), num(str(c, "longitude")));
                    if (d < best) {
                        best = d;
                        reco = str(c, "cid");
                    }
                }
            }
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            Map<String, String> chars = new HashMap<>();
            for (JsonObject c : centers.values()) {
                String cid = str(c, "cid"), sort = str(c, "sortName");
                chars.putIfAbsent(sort, str(c, "sortChar"));
                groups.computeIfAbsent(sort, k -> new JsonArray()).add(obj("cid", cid, "cName", str(c, "cName"),
                        "longitude", str(c, "longitude"), "latitude", str(c, "latitude"), "cIcon", str(c, "cIcon"),
                        "address", str(c, "address"), "attentionUrl", r.base + "/html/center/" + cid + "/attention.html",
                        "featureUrl", r.base + "/html/center/" + cid + "/feature.html", "sortName", sort, "sortChar", str(c, "sortChar")));
            }
            JsonArray list = new JsonArray();
            groups.forEach((k, v) -> list.add(obj("sortName", k, "sortChar", chars.get(k), "sortList", v)));
            return obj("recoId", reco, "examinList", list); // real arrays inside, as the parser needs
        });
        routes.put("/api/packageList", r -> {
            String cid = r.get("cid");
            if (!cid.isEmpty() && !centers.containsKey(cid)) throw refuse("体检中心不存在");
            List<JsonObject> fit = new ArrayList<>();
            for (JsonObject p : packages) {
                JsonArray cids = p.getAsJsonArray("cids");
                if (cid.isEmpty() || cids.size() == 0 || cids.contains(new JsonPrimitive(cid))) fit.add(p);
            }
            JsonArray a = new JsonArray();
            for (JsonObject p : page(fit, r)) {
                JsonObject m = packageDetails.get(str(p, "male")), f = packageDetails.get(str(p, "female"));
                a.add(obj("displayName", str(p, "displayName"), "malePackageId", str(m, "packageId"), "malePackageName", str(m, "packageName"),
                        "malePackagePrice", str(m, "packagePrice"), "femalePackageId", str(f, "packageId"), "femalePackageName", str(f, "packageName"),
                        "femalePackagePrice", str(f, "packagePrice"), "packageMean", str(p, "packageMean"), "tagUrl", abs(str(p, "tagUrl"), r.base)));
            }
            return obj("packageList", text(a));
        });
        routes.put("/api/packageDetail", r -> packageDetail(r.get("packageId")));
        routes.put("/api/guideCustomList", r -> {
            String sex = r.get("sex");
            JsonArray a = new JsonArray();
            for (JsonElement e : guide.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (!str(q, "sex").isEmpty() && !sex.isEmpty() && !str(q, "sex").equals(sex)) continue;
                JsonArray answers = new JsonArray();
                for (JsonElement ae : q.getAsJsonArray("answerList")) {
                    JsonObject an = ae.getAsJsonObject();
                    answers.add(obj("aid", str(an, "aid"), "aName", str(an, "aName"), "hideCids", an.get("hideCids")));
                }
                a.add(obj("cid", str(q, "cid"), "content", str(q, "content"), "isRadio", q.get("isRadio"), "answerList", answers));
            }
            return obj("customList", text(a));
        });
        routes.put("/api/guideCustom", r -> {
            JsonObject j = json(r);
            boolean male = !"女".equals(r.get("sex"));
            String sexCode = male ? "1" : "0";
            double age = num(r.get("age")), high = num(r.get("high")), weight = num(r.get("weight")), waist = num(r.get("waistline"));
            Set<String> pick = new LinkedHashSet<>(strings(guide.get("base")));
            pick.addAll(strings(guide.get(male ? "male" : "female")));
            if (!male && "有".equals(r.get("haveSex"))) pick.addAll(strings(guide.get("haveSex")));
            if (age >= 40) pick.addAll(strings(guide.get("age40")));
            if (male && age >= 45) pick.addAll(strings(guide.get("age45male")));
            double bmi = high > 0 ? weight / (high / 100 * high / 100) : 0;
            if (bmi >= 24 || waist >= (male ? 90 : 85)) pick.addAll(strings(guide.get("overweight")));
            Set<String> aids = new LinkedHashSet<>();
            if (j.has("answerList")) for (JsonElement e : j.getAsJsonArray("answerList")) aids.add(e.isJsonObject() ? str(e, "aid") : e.getAsString());
            for (JsonElement qe : guide.getAsJsonArray("questions")) {
                for (JsonElement ae : qe.getAsJsonObject().getAsJsonArray("answerList")) {
                    if (aids.contains(str(ae, "aid"))) pick.addAll(strings(ae.getAsJsonObject().get("items")));
                }
            }
            JsonArray chosen = new JsonArray(), extra = new JsonArray();
            for (JsonObject it : items.values()) {
                if (!str(it, "sex").isEmpty() && !str(it, "sex").equals(sexCode)) continue;
                JsonObject o = checkItem(str(it, "itemId"));
                o.addProperty("itemSelected", pick.contains(str(it, "itemId")) ? "1" : "0");
                (pick.contains(str(it, "itemId")) ? chosen : extra).add(o);
            }
            chosen.addAll(extra);
            return obj("itemList", text(chosen));
        });
        // ---- orders
        routes.put("/api/confirmOrder", r -> {
            User u = need(r);
            Member m = member(u, r.get("fid"));
            long t = (long) num(r.get("appointmentTime"));
            if (t <= 0) throw refuse("请选择预约时间");
            String pid = r.get("packageId"), cid = r.get("cid").isEmpty() ? defaultCenter : r.get("cid");
            if (!pid.isEmpty() && !packageDetails.containsKey(pid)) throw refuse("套餐不存在");
            if (!centers.containsKey(cid)) throw refuse("体检中心不存在");
            JsonElement raw = json(r).has("itemIds") ? json(r).get("itemIds") : new JsonPrimitive(r.get("itemIds"));
            List<String> ids = new ArrayList<>(new LinkedHashSet<>(strings(raw)));
            for (String id : ids) if (!items.containsKey(id)) throw refuse("体检项目不存在");
            if (pid.isEmpty() && ids.isEmpty()) throw refuse("请至少选择一个体检项目");
            Order o = newOrder(u, "b" + (++seq), m.mid, cid, pid, ids, t);
            return obj("orderId", o.bookId);
        });
        routes.put("/api/OrderRecord", r -> {
            User u = need(r);
            long cursor = (long) num(r.get("timeStamp"));
            int nums = r.get("nums").isEmpty() ? 15 : (int) num(r.get("nums"));
            List<Order> mine = new ArrayList<>();
            for (Order o : orders) if (o.uid.equals(u.uid) && (cursor <= 0 || o.timeStamp < cursor)) mine.add(o);
            mine.sort(Comparator.comparingLong((Order o) -> o.timeStamp).thenComparingLong(o -> o.created).reversed());
            JsonArray a = new JsonArray();
            for (Order o : mine.subList(0, Math.min(Math.max(nums, 0), mine.size()))) {
                a.add(obj("bookId", o.bookId, "timeStamp", String.valueOf(o.timeStamp), "state", o.state, "fid", o.fid, "cid", o.cid,
                        "cName", str(centers.get(o.cid), "cName"), "packageName", o.packageId.isEmpty() ? "定制体检" : str(packageDetails.get(o.packageId), "packageName"),
                        "totalPrice", String.valueOf(o.totalPrice)));
            }
            return obj("recordList", text(a));
        });
        routes.put("/api/OrderDetail", r -> {
            Order o = order(need(r), r.get("bookId"));
            JsonObject c = centers.get(o.cid);
            JsonArray its = new JsonArray();
            for (String id : o.itemIds) its.add(checkItem(id));
            JsonObject d = obj("bookId", o.bookId, "cName", str(c, "cName"), "phone", str(c, "phone"), "cAddress", str(c, "address"),
                    "latitude", str(c, "latitude"), "longitude", str(c, "longitude"), "itemList", its, "totalPrice", o.totalPrice,
                    "timeStamp", String.valueOf(o.timeStamp), "state", o.state, "fid", o.fid);
            if (!o.packageId.isEmpty()) d.add("packages", packageDetail(o.packageId));
            return d;
        });
        routes.put("/api/setOrderTime", r -> {
            Order o = order(need(r), r.get("bookId"));
            long t = (long) num(r.get("timeStamp"));
            if (t <= 0) throw refuse("请选择预约时间");
            if (o.state.equals("3")) throw refuse("该订单已完成体检，不能修改预约时间");
            o.timeStamp = t;
            return null;
        });
        // ---- family members
        routes.put("/api/member/add", r -> {
            User u = need(r);
            Member m = new Member();
            m.mid = "m" + (++seq);
            memberFields(u, m, r);
            u.memberList.add(m);
            return obj("mid", m.mid);
        });
        routes.put("/api/member/modify", r -> {
            User u = need(r);
            Member m = member(u, r.get("mid"));
            String before = m.name + "|" + m.phone + "|" + m.card;
            memberFields(u, m, r);
            if (!m.relationId.equals("0") && !before.equals(m.name + "|" + m.phone + "|" + m.card)) m.status = "0";
            return null;
        });
        routes.put("/api/member/delete", r -> {
            User u = need(r);
            Member m = member(u, r.get("mid"));
            if (m.relationId.equals("0")) throw refuse("不能删除本人");
            u.memberList.remove(m);
            return null;
        });
        routes.put("/api/member/sendCode", r -> {
            Member m = member(need(r), r.get("mid"));
            if (m.phone.isEmpty()) throw refuse("该成员未填写手机号，无法验证");
            if (m.status.equals("1")) throw refuse("该成员已通过验证");
            sms(m.phone, "member", "member:" + m.mid);
            return obj("phone", m.phone.substring(0, 3) + "****" + m.phone.substring(7));
        });
        routes.put("/api/member/verify", r -> {
            Member m = member(need(r), r.get("mid"));
            checkCode(m.phone, "member:" + m.mid, r.get("code"));
            m.status = "1";
            return null;
        });
        // ---- reports
        routes.put("/api/sendImageReport", r -> {
            User u = need(r);
            Report rep = new Report();
            rep.reportId = "r" + (++seq);
            rep.uid = u.uid;
            rep.mid = member(u, r.get("mid")).mid;
            rep.type = r.get("type").isEmpty() ? "0" : r.get("type");
            rep.date = r.get("timestamp").isEmpty() ? now() : (long) num(r.get("timestamp"));
            rep.updateTime = now();
            rep.medicalOrganization = r.get("medicalOrganization");
            reports.add(rep);
            return obj("reportId", rep.reportId);
        });
        routes.put("/api/sendReportImage", r -> {
            Report rep = report(need(r), r.get("reportId"));
            String url = store(r);
            rep.urls.add(url);
            rep.updateTime = now();
            return obj("imageUrl", url);
        });
        routes.put("/api/deleteReportImage", r -> {
            User u = need(r);
            String url = r.get("url");
            for (Report rep : reports) {
                if (rep.uid.equals(u.uid) && rep.urls.remove(url)) {
                    rep.updateTime = now();
                    uploads.remove(url.substring(url.lastIndexOf('/') + 1));
                    return null;
                }
            }
            throw refuse("图片不存在");
        });
        routes.put("/api/imageReport", r -> {
            Report rep = report(need(r), r.get("reportId"));
            JsonArray urls = new JsonArray();
            for (String url : rep.urls) urls.add(obj("url", url));
            return obj("reportId", rep.reportId, "mid", rep.mid, "medicalOrganization", rep.medicalOrganization,
                    "date", String.valueOf(rep.date), "urlList", urls);
        });
        routes.put("/api/reportList", r -> {
            User u = need(r);
            String mid = r.get("mid");
            long cursor = (long) num(r.get("timeStamp"));
            List<Report> mine = new ArrayList<>();
            for (Report rep : reports) {
                if (rep.uid.equals(u.uid) && (mid.isEmpty() || rep.mid.equals(mid)) && (cursor <= 0 || rep.date < cursor)) mine.add(rep);
            }
            mine.sort(Comparator.comparingLong((Report rep) -> rep.date).reversed());
            if (!r.get("page").isEmpty()) mine = page(mine, r);
            else if (!r.get("nums").isEmpty()) mine = mine.subList(0, Math.min((int) num(r.get("nums")), mine.size()));
            JsonArray a = new JsonArray();
            for (Report rep : mine) {
                a.add(obj("reportId", rep.reportId, "mid", rep.mid, "date", String.valueOf(rep.date), "updateTime", String.valueOf(rep.updateTime),
                        "type", rep.type, "medicalOrganization", rep.medicalOrganization, "imageCount", String.valueOf(rep.urls.size())));
            }
            return obj("reportList", text(a));
        });
        routes.put("/api/reportDetail", r -> {
            User u = need(r);
            Report rep = report(u, r.get("reportId"));
            JsonObject d = obj("reportId", rep.reportId, "mid", rep.mid, "updateTime", String.valueOf(rep.updateTime));
            if (rep.detail != null) {
                d.addProperty("content", str(rep.detail, "content"));
                d.add("userInfo", rep.detail.get("userInfo"));
                d.add("categoryList", rep.detail.get("categoryList"));
            } else {
                Member m = member(u, rep.mid);
                d.addProperty("content", "本报告为上传的纸质报告图片，共" + rep.urls.size() + "张。");
                d.add("userInfo", userInfo(m.card.isEmpty() && m.relationId.equals("0") ? u.identity : m.card, rep.date));
                d.add("categoryList", new JsonArray());
            }
            d.add("history", new JsonArray());
            return d;
        });
        // ---- wiki and collections
        routes.put("/api/wiki/detail", r -> {
            JsonObject w = wiki.get(r.get("wikiId").toLowerCase());
            if (w == null) throw refuse("未找到该百科内容");
            User u = who(r);
            return obj("detail", text(w), "collection", u != null && u.collects.contains(str(w, "ItemID")) ? "1" : "0");
        });
        routes.put("/api/wiki/addCollect", r -> {
            User u = need(r);
            String id = r.get("itemId").toLowerCase();
            if (!wiki.containsKey(id)) throw refuse("未找到该百科内容");
            u.collects.add(id);
            return null;
        });
        routes.put("/api/wiki/deleteCollect", r -> {
            need(r).collects.remove(r.get("itemId").toLowerCase());
            return null;
        });
        routes.put("/api/wiki/userCollection", r -> {
            JsonArray a = new JsonArray();
            for (String id : need(r).collects) a.add(obj("collectId", id, "collectName", str(wiki.get(id), "Name")));
            return obj("collectList", text(a));
        });
        routes.put("/api/wiki/typeList", r -> obj("wikiTypeList", text(wikiTypes)));
    }

    // ---------------------------------------------------------------- users, codes, members

    private User who(StubServer.Req r) {
        User u = users.get(r.get("uid"));
        return u != null && !u.token.isEmpty() && u.token.equals(r.get("token")) ? u : null;
    }

    private User need(StubServer.Req r) {
        User u = who(r);
        if (u == null) throw new Refuse(2, "登录已过期，请重新登录");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private User newUser(String phone) {
        User u = new User();
        u.uid = "u" + (++seq);
        u.phone = phone;
        u.nickname = "用户" + phone.substring(7);
        Member self = new Member();
        self.mid = "m" + (++seq);
        self.phone = phone;
        self.relationId = "0";
        self.status = "1";
        u.memberList.add(self);
        users.put(u.uid, u);
        return u;
    }

    private static Member self(User u) {
        for (Member m : u.memberList) if (m.relationId.equals("0")) return m;
        throw new Refuse(0, "用户资料有误");
    }

    private static Member member(User u, String mid) {
        for (Member m : u.memberList) if (m.mid.equals(mid)) return m;
        throw new Refuse(0, "体检人不存在");
    }

    private static void memberFields(User u, Member m, StubServer.Req r) {
        String name = r.get("name"), phone = r.get("phone").replace(" ", ""), card = r.get("card"), rel = r.get("relationId");
        boolean self = "0".equals(m.relationId);
        if (self) {
            phone = u.phone;
            rel = "0";
        }
        if (name.isEmpty()) throw new Refuse(0, "请输入姓名");
        if (!rel.matches(self ? "0" : "[1-5]")) throw new Refuse(0, "请选择与本人的关系");
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) throw new Refuse(0, "请输入正确的手机号");
        if (!card.isEmpty() && !card.matches("\\d{17}[0-9Xx]")) throw new Refuse(0, "身份证号格式有误");
        if (phone.isEmpty() && card.isEmpty()) throw new Refuse(0, "请填写手机号或身份证号");
        for (Member o : u.memberList) {
            if (o != m && !phone.isEmpty() && phone.equals(o.phone)) throw new Refuse(0, "该手机号已添加");
        }
        m.name = name;
        m.phone = phone;
        m.card = card;
        m.relationId = rel;
    }

    private void sms(String phone, String purpose, String key) {
        String code = String.format("%04d", rnd.nextInt(10000));
        codes.put(phone + "|" + key, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        lastCodes.put(phone, code);
        System.out.println("SMS to " + phone + " (" + purpose + "): " + code);
    }

    private void checkCode(String phone, String key, String code) {
        String[] c = codes.get(phone + "|" + key);
        if (code.isEmpty()) throw refuse("请输入验证码");
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) throw refuse("验证码已失效，请重新获取");
        if (!c[0].equals(code)) throw refuse("验证码错误");
        codes.remove(phone + "|" + key);
    }

    private static String phone(StubServer.Req r) {
        String p = r.get("phone").replace(" ", "");
        if (!p.matches("1\\d{10}")) throw new Refuse(0, "请输入正确的手机号");
        return p;
    }

    private static String password(String pw) {
        pw = pw.replace(" ", "");
        if (pw.length() < 6 || pw.length() > 12) throw new Refuse(0, "密码长度应为6到12位");
        return pw;
    }

    private String store(StubServer.Req r) {
        if (r.file == null || r.file.length == 0) throw refuse("请选择图片");
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String type = r.fileType.startsWith("image/") ? r.fileType
                : ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif" : "image/jpeg";
        String name = "f" + (++seq) + ext;
        uploads.put(name, new StubServer.Upload(r.file, type));
        return r.base + "/uploads/" + name;
    }

    // ---------------------------------------------------------------- orders, packages, reports

    private Order newOrder(User u, String bookId, String fid, String cid, String pid, List<String> ids, long t) {
        Order o = new Order();
        o.bookId = bookId;
        o.uid = u.uid;
        o.fid = fid;
        o.cid = cid;
        o.packageId = pid;
        o.itemIds = ids;
        o.timeStamp = t;
        o.created = System.nanoTime();
        o.totalPrice = pid.isEmpty() ? 0 : Integer.parseInt(str(packageDetails.get(pid), "packagePrice"));
        for (String id : ids) o.totalPrice += Integer.parseInt(str(items.get(id), "itemPrice"));
        orders.add(o);
        return o;
    }

    private Order order(User u, String bookId) {
        for (Order o : orders) if (o.uid.equals(u.uid) && o.bookId.equals(bookId)) return o;
        throw refuse("订单不存在");
    }

    private Report report(User u, String reportId) {
        for (Report rep : reports) if (rep.uid.equals(u.uid) && rep.reportId.equals(reportId)) return rep;
        throw refuse("报告不存在");
    }

    private JsonObject checkItem(String id) {
        JsonObject it = items.get(id);
        return obj("itemId", id, "itemName", str(it, "itemName"), "itemPrice", str(it, "itemPrice"), "itemMean", str(it, "itemMean"));
    }

    private JsonObject packageDetail(String pid) {
        JsonObject p = packageDetails.get(pid);
        if (p == null) throw refuse("套餐不存在");
        JsonArray cats = new JsonArray(), adds = new JsonArray();
        for (JsonElement ce : p.getAsJsonArray("categoryList")) {
            JsonArray sub = new JsonArray();
            for (String id : strings(ce.getAsJsonObject().get("items"))) {
                sub.add(obj("name", str(items.get(id), "itemName"), "mean", str(items.get(id), "itemMean"), "itemList", new JsonArray()));
            }
            cats.add(obj("name", str(ce, "name"), "mean", str(ce, "mean"), "itemList", sub));
        }
        for (String id : strings(p.get("addItems"))) adds.add(checkItem(id));
        return obj("packageId", pid, "packageName", str(p, "packageName"), "packagePrice", str(p, "packagePrice"),
                "packageMean", str(p, "packageMean"), "categoryList", cats, "itemList", adds);
    }

    /** {sex "1"/"0", age} from an 18-digit ID card, as of the given time. */
    private static JsonObject userInfo(String card, long at) {
        if (!card.matches("\\d{17}[0-9Xx]")) return obj("sex", "", "age", "");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at * 1000);
        int age = c.get(Calendar.YEAR) - Integer.parseInt(card.substring(6, 10));
        return obj("sex", (card.charAt(16) - '0') % 2 == 1 ? "1" : "0", "age", String.valueOf(age));
    }

    // ---------------------------------------------------------------- helpers

    private static Refuse refuse(String msg) {
        return new Refuse(0, msg);
    }

    private static JsonObject json(StubServer.Req r) {
        String j = r.fields.get("json");
        return j == null || j.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(j).getAsJsonObject();
    }

    /** Page `page` (1-based) of `nums` (default 15) entries. */
    private static <T> List<T> page(List<T> all, StubServer.Req r) {
        int page = Math.max(1, r.get("page").isEmpty() ? 1 : (int) num(r.get("page")));
        int nums = r.get("nums").isEmpty() ? 15 : Math.max(0, (int) num(r.get("nums")));
        int from = Math.min(all.size(), (page - 1) * nums);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + nums)));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return o;
    }

    /** A list/object the app reads with getString: sent as JSON text. */
    private JsonPrimitive text(JsonElement e) {
        return new JsonPrimitive(gson.toJson(e));
    }

    private static String str(JsonElement o, String k) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static List<String> strings(JsonElement a) {
        List<String> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsString());
        else if (a != null && a.isJsonPrimitive()) { // "i1,i2" from a plain form
            for (String s : a.getAsString().split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        }
        return l;
    }

    private static double num(String s) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Refuse(0, "请求参数有误");
        }
    }

    private static String abs(String v, String base) {
        return v.startsWith("/") ? base + v : v;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:12px;line-height:1.6}</style></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }
}
