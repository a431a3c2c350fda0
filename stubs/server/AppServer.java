/*
 * Every request passes through handle, which is synchronized, so exchanges reach the in-memory
 * maps one at a time. Paths under /files/ return stored bytes and count a download for each script
 * whose downloadUrl ends with that path. /api/file/upload stores the raw body under a
 * random-prefixed name, and any other path has its JSON body routed by answer. answer keys member
 * time and script ownership by the user that the header's authToken names, or else by the device
 * id. Credits pass through today, which resets the daily counters on a new date, and addFreeTime,
 * which adds the minutes to whichever is later, now or the current end.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stands for the app's own server (users and SMS login, one-key login and bind, member time earned
 * by reward ads and the free-time gift, the daily reward tasks, the app config, the version check,
 * shared scripts and their files). A small working replacement on loopback: it keeps in memory what
 * it is sent and answers from it. Requests are JSON posts answered with {code, msg, data}
 * (code 200 = success); the caller is told by the "X-Client-Event" header (Base64 JSON with "did"
 * and "authToken"). Start it from a test with {@link #start(int)}, or from the command line with
 * {@link #main(String[])}.
 */
public class AppServer {
    public static final int OK = 200;
    public static final int NOT_FOUND = -99;
    public static final int PAGE_SIZE = 20;

    public final HttpServer http;
    public final Random random = new Random();
    /** userId -> {userId, phone, oneKeyToken, authToken} */
    public final Map<String, JSONObject> users = new HashMap<>();
    /** phone -> the last code sent */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** account (user id, else device id) -> {freeUntil, vipType, vipExpire, day, rewards, freeTaken} */
    public final Map<String, JSONObject> members = new HashMap<>();
    /** script id -> the shared script */
    public final Map<String, JSONObject> scripts = new HashMap<>();
    /** file name -> content */
    public final Map<String, byte[]> files = new HashMap<>();
    /** what the app reads as its config; tests may change it */
    public final JSONObject appConfig = new JSONObject();
    /** the reward ads' ids already credited */
    public final Set<String> creditedAds = new HashSet<>();
    /** the newest version, with "versionCode"; null while none is published */
    public JSONObject version;
    public int nextId = 10001;

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // the app's own defaults (app.data.AppConfig) and a VIP price, until a test changes them
        appConfig.put("awardTime", "2");
        appConfig.put("timeInterval", 0);
        appConfig.put("dayLimit", 2);
        appConfig.put("adFunctionStatus", 0);
        appConfig.put("scriptNum", 5);
        appConfig.put("vipPrice", "18");
        appConfig.put("freeTime", "30");
    }

    /** Starts a server on the loopback port (0: any free port). */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("app server at " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to the phone, as the user would read it in the SMS. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Publishes a new version whose package is the given file, with its release notes. */
    public synchronized void publishVersion(int versionCode, String versionName, boolean force, String whatsNew, byte[] apk) {
        version = new JSONObject();
        version.put("versionCode", versionCode);
        version.put("versionName", versionName);
        version.put("forceUpdateSwitch", force ? "y" : "n");
        version.put("downloadSize", apk.length);
        version.put("whatsnew", whatsNew);
        version.put("downloadUrl", putFile("app-" + versionName + ".apk", apk));
    }

    /** Stores a file and returns its download URL. */
    public synchronized String putFile(String name, byte[] content) {
        files.put(name, content);
        return getBaseUrl() + "/files/" + name;
    }

    /** The review of a shared script: "published", "reject" or "unpublished" with its reason. */
    public synchronized void review(String scriptId, String status, String reason) {
        JSONObject script = scripts.get(scriptId);
        script.put("status", status);
        script.put("rejectedReason", reason);
    }

    /** Sets a bought membership: "1" lifetime, "2" until expireTime. */
    public synchronized void setVip(String account, String vipType, long expireTime) {
        JSONObject member = member(account);
        member.put("vipType", vipType);
        member.put("vipExpire", expireTime);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/files/")) {
            byte[] content = files.get(path.substring("/files/".length()));
            if (content == null) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "application/octet-stream", new byte[0]);
                return;
            }
            for (JSONObject script : scripts.values()) {
                if (script.getString("downloadUrl").endsWith(path)) {
                    script.put("downloads", script.getIntValue("downloads") + 1);
                }
            }
            send(exchange, HttpURLConnection.HTTP_OK, "application/octet-stream", content);
            return;
        }
        JSONObject client = new JSONObject();
        String event = exchange.getRequestHeaders().getFirst("X-Client-Event");
        if (event != null) {
            client = JSON.parseObject("true".equals(exchange.getRequestHeaders().getFirst("encode"))
                    ? new String(Base64.getDecoder().decode(event), StandardCharsets.UTF_8) : event);
        }
        JSONObject answer;
        if (path.equals("/api/file/upload")) {
            String name = UUID.randomUUID() + "-" + exchange.getRequestHeaders().getFirst("X-File-Name");
            answer = ok(putFile(name, body));
        } else {
            JSONObject params = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            answer = answer(path, params, client);
        }
        send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    public JSONObject answer(String path, JSONObject params, JSONObject client) {
        JSONObject user = userOf(client);
        String account = user != null ? user.getString("userId") : client.getString("did");
        switch (path) {
            case "/api/app/config":
                return ok(appConfig);
            case "/api/sms/send": {
                String phone = params.getString("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return error(1001, "手机号格式不正确");
                }
                // The code is only stored for smsCode to hand to a test, and no SMS goes out as it
                // would through a real gateway.
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok("");
            }
            case "/api/user/login":
            case "/api/user/bind": {
                String phone = params.getString("phone");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(params.getString("code"))) {
                    return error(1002, "验证码错误");
                }
                smsCodes.remove(phone);
                return signIn("phone", phone, path.equals("/api/user/bind"), user);
            }
            case "/api/user/login_shanyan":
            case "/api/user/bind_shanyan": {
                String token = params.getString("token");
                if (token == null || token.isEmpty()) {
                    return error(1003, "一键登录失败");
                }
                return signIn("oneKeyToken", token, path.equals("/api/user/bind_shanyan"), user);
            }
            case "/api/version/check": {
                int current = client.getIntValue("version_code");
                return ok(version != null && version.getIntValue("versionCode") > current ? version : null);
            }
            case "/api/member/status":
                return ok(vipInfo(account));
            case "/api/task/list": {
                JSONObject member = today(account);
                JSONArray tasks = new JSONArray();
                for (int i = 0; i < appConfig.getIntValue("dayLimit"); i++) {
                    JSONObject task = new JSONObject();
                    task.put("sort", i);
                    task.put("awardName", "第" + (i + 1) + "次");
                    task.put("taskStatus", i < member.getIntValue("rewards") ? 1 : 0);
                    tasks.add(task);
                }
                return ok(tasks);
            }
            case "/api/reward/register": {
                // the id of the watched ad, credited once to the caller (the signed-in user, else the device)
                String adId = params.getString("userId");
                if (adId == null || adId.isEmpty() || account == null) {
                    return error(1004, "用户不存在");
                }
                if (creditedAds.contains(adId)) {
                    return error(1008, "该广告已领取奖励");
                }
                JSONObject member = today(account);
                if (member.getIntValue("rewards") >= appConfig.getIntValue("dayLimit")) {
                    return error(1005, "今日奖励次数已用完");
                }
                creditedAds.add(adId);
                member.put("rewards", member.getIntValue("rewards") + 1);
                addFreeTime(member, appConfig.getLongValue("awardTime"));
                return ok(vipInfo(account));
            }
            case "/api/member/free_time": {
                JSONObject member = today(account);
                if (member.getBooleanValue("freeTaken")) {
                    return error(1006, "今日已领取");
                }
                member.put("freeTaken", true);
                addFreeTime(member, appConfig.getLongValue("freeTime"));
                return ok(vipInfo(account));
            }
            case "/api/script/share": {
                JSONObject script = new JSONObject();
                script.put("id", String.valueOf(nextId++));
                script.put("did", account);
                script.put("status", "draft");
                script.put("title", params.getString("title"));
                script.put("description", params.getString("description"));
                script.put("images", params.getString("images"));
                script.put("packageName", params.getString("packageName"));
                script.put("appName", params.getString("appName"));
                script.put("scriptType", params.getIntValue("scriptType"));
                script.put("createTimestamp", System.currentTimeMillis());
                script.put("downloadUrl", params.getString("images") == null ? "" : params.getString("images").split(",")[0]);
                script.put("downloadType", "y");
                scripts.put(script.getString("id"), script);
                return ok(script.getString("id"));
            }
            case "/api/script/detail": {
                JSONObject script = scripts.get(params.getString("mapId"));
                return script == null ? error(NOT_FOUND, "脚本不存在或已删除") : ok(script);
            }
            case "/api/script/list":
                return ok(list(params, account));
            default:
                return error(404, "接口不存在: " + path);
        }
    }

    public List<JSONObject> list(JSONObject params, String account) {
        boolean onlyMine = params.getBooleanValue("onlyMine");
        String status = params.getString("status");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject script : scripts.values()) {
            String scriptStatus = script.getString("status");
            // without a status only published scripts are listed
            boolean statusMatches = status == null ? "published".equals(scriptStatus)
                    : "rejectOrRemove".equals(status)
                    ? "reject".equals(scriptStatus) || "unpublished".equals(scriptStatus)
                    : status.equals(scriptStatus);
            if (statusMatches && (!onlyMine || script.getString("did").equals(account))) {
                found.add(script);
            }
        }
        Comparator<JSONObject> newest = Comparator.comparingLong(s -> -s.getLongValue("createTimestamp"));
        found.sort("hot".equals(params.getString("sortBy"))
                ? Comparator.<JSONObject>comparingInt(s -> -s.getIntValue("downloads")).thenComparing(newest) : newest);
        int page = Math.max(1, params.getIntValue("page"));
        int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
        return found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
    }

    /**
     * Signs in with (or binds to the signed-in user) the phone or the one-key token, which stands for
     * the number only the carrier knows: the user is found by it or created. A bind keeps the user's
     * number.
     */
    public JSONObject signIn(String field, String value, boolean bind, JSONObject signedIn) {
        JSONObject user = null;
        for (JSONObject known : users.values()) {
            if (value.equals(known.getString(field))) {
                user = known;
            }
        }
        if (bind) {
            if (signedIn == null) {
                return error(1009, "请先登录");
            }
            if (user != null && user != signedIn) {
                return error(1007, "该手机号已绑定其他账号");
            }
            user = signedIn;
        }
        if (user == null) {
            user = new JSONObject();
            user.put("userId", String.valueOf(nextId++));
            users.put(user.getString("userId"), user);
        }
        user.put(field, value);
        if (!bind && user.getString("phone") == null) {
            user.put("phone", value);
        }
        user.put("authToken", UUID.randomUUID().toString());
        return ok(user);
    }

    public JSONObject userOf(JSONObject client) {
        String token = client.getString("authToken");
        for (JSONObject user : users.values()) {
            if (token != null && token.equals(user.getString("authToken"))) {
                return user;
            }
        }
        return null;
    }

    public JSONObject member(String account) {
        return members.computeIfAbsent(String.valueOf(account), key -> new JSONObject());
    }

    /** The member record with its daily counts reset on a new day. */
    public JSONObject today(String account) {
        JSONObject member = member(account);
        String day = LocalDate.now().toString();
        if (!day.equals(member.getString("day"))) {
            member.put("day", day);
            member.put("rewards", 0);
            member.put("freeTaken", false);
        }
        return member;
    }

    public void addFreeTime(JSONObject member, long minutes) {
        long now = System.currentTimeMillis();
        member.put("freeUntil", Math.max(now, member.getLongValue("freeUntil")) + minutes * 60_000L);
    }

    /** remainTime in ms; vipType "1"/"2" bought, "3" when today's reward tasks are all done. */
    public JSONObject vipInfo(String account) {
        JSONObject member = today(account);
        long now = System.currentTimeMillis();
        JSONObject info = new JSONObject();
        info.put("remainTime", Math.max(0, member.getLongValue("freeUntil") - now));
        String vipType = member.getString("vipType");
        if ("1".equals(vipType) || "2".equals(vipType) && member.getLongValue("vipExpire") > now) {
            info.put("vipType", vipType);
            info.put("expireTime", member.getLongValue("vipExpire"));
        } else if (member.getIntValue("rewards") >= appConfig.getIntValue("dayLimit")) {
            info.put("vipType", "3");
        }
        return info;
    }

    public static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", OK);
        answer.put("msg", "success");
        answer.put("data", data);
        return answer;
    }

    public static JSONObject error(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
