// The stand-in server for the app's backend (not the real one): every path of the app's Retrofit
// interfaces, with the state in memory (users, access tokens, SMS codes, files and folders, file
// logs, search history, login devices, third-party accounts, charges, feedback), seeded from
// seed.json.
package com.app.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

final class Api {
    /** An answer with a status other than 1; the app shows its message. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static final class User {
        int uid, isVip;
        String mobile, password, realname, avatar, volume, token, imToken;
    }

    private static final class FileRec {
        int id, uid, pid;
        String name, ext, key;
        long kb, created;

        boolean folder() {
            return ext.isEmpty();
        }
    }

    /** A file log keeps the file as it was when logged. */
    private static final class LogRec {
        int id, uid, fileId;
        String type, name, ext, key;
        long kb, time;
    }

    private static final class Device {
        int uid;
        String token, device, ip, address;
        long time;
    }

    private static final class Search {
        int id, uid;
        String content;
    }

    private static final class Oauth {
        int id, uid;
        String type, openid;
    }

    /** The app's own check (Utils.isMobileNO). */
    private static final Pattern MOBILE = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$");
    private static final Set<String> CODE_TYPES = new HashSet<>(Arrays.asList(
            "register_mobile", "login_mobile", "find_password_mobile", "change_mobile", "bind_mobile"));
    private static final long GB_IN_KB = 1024L * 1024L;

    private final ObjectStore store;
    private final String origin;
    private final JsonObject seed;
    private final Random random = new Random();
    private int nextId = 1;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<FileRec> files = new ArrayList<>();
    private final List<LogRec> logs = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Search> searches = new ArrayList<>();
    private final List<Oauth> oauths = new ArrayList<>();
    private final List<Map<String, Object>> charges = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();

    Api(ObjectStore store, String origin) throws IOException {
        this.store = store;
        this.origin = origin;
        try (InputStream in = Api.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseString(new String(Json.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("objects").entrySet()) {
            store.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            store.put(e.getKey(), ObjectStore.png(e.getValue().getAsString()));
        }
        for (JsonElement ue : seed.getAsJsonArray("users")) {
            JsonObject o = ue.getAsJsonObject();
            User u = newUser(Json.str(o, "mobile"), Json.str(o, "password"));
            u.realname = Json.str(o, "realname");
            if (o.has("avatar")) u.avatar = Json.str(o, "avatar");
            u.isVip = o.get("is_vip").getAsInt();
            u.volume = Json.str(o, "volume");
            Map<String, Integer> folders = new HashMap<>();
            for (JsonElement fe : o.getAsJsonArray("files")) {
                JsonObject f = fe.getAsJsonObject();
                String parent = Json.str(f, "folder");
                FileRec r = addFile(u.uid, parent == null ? 0 : folders.get(parent), Json.str(f, "file_name"),
                        Json.str(f, "ext"), Json.str(f, "save_name"));
                if (r.folder()) folders.put(r.name, r.id);
            }
        }
    }

    synchronized String smsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    synchronized List<Map<String, Object>> charges() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> c : charges) copy.add(new LinkedHashMap<>(c));
        return copy;
    }

    synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The answer to an API path (relative to /api/), or null for an unknown path. */
    synchronized Map<String, Object> handle(String path, Map<String, String> q, byte[] raw, String contentType,
                                            String token, String device, String ip) {
        try {
            return route(path, q, Json.body(raw), raw, contentType, token, device == null ? "Android" : device, ip);
        } catch (Fail f) {
            return Json.map("status", f.status, "msg", f.getMessage());
        }
    }

    private Map<String, Object> route(String path, Map<String, String> q, JsonObject b, byte[] raw, String contentType,
                                      String token, String device, String ip) {
        switch (path) {
            case "index/banner":
                return ok("获取成功", abs(seed.get("banners")));
            case "Index/version":
                return ok("获取成功", abs(seed.get("version")));
            case "about_us":
                return ok("获取成功", abs(seed.get("about")));
            case "index/agreement": {
                JsonElement a = seed.getAsJsonObject("agreements").get(String.valueOf(q.get("type")));
                if (a == null) throw fail("协议不存在");
                return ok("获取成功", Json.map("agreement", a.getAsString()));
            }
            case "goods/goodsList":
                return ok("获取成功", abs(seed.get("goods")));
            case "goods/goodsListVip":
                return ok("获取成功", abs(seed.get("vip_goods")));
            case "system_message/getList":
                return ok("获取成功", seed.get("system_messages"));
            case "code/sendCode":
                return sendCode(b);
            case "user/register": {
                String mobile = Json.str(b, "mobile"), password = Json.str(b, "password");
                checkMobile(mobile);
                if (byMobile(mobile) != null) throw fail("该手机号已注册");
                checkPasswords(password, Json.str(b, "password_again"));
                checkCode(mobile, "register_mobile", Json.str(b, "code"));
                return ok("注册成功", Json.map("uid", String.valueOf(newUser(mobile, password).uid)));
            }
            case "user/loginByAccount": {
                String account = Json.str(b, "account"), password = Json.str(b, "password");
                if (empty(account) || empty(password)) throw fail("请输入账号和密码");
                User u = byMobile(account);
                for (User x : users) if (u == null && account.equals(x.realname)) u = x;
                if (u == null) throw fail("账号不存在");
                if (!password.equals(u.password)) throw fail("密码错误");
                return ok("登录成功", login(u, device, ip));
            }
            case "user/loginByMobile": {
                String mobile = Json.str(b, "mobile");
                User u = byMobile(mobile);
                if (u == null) throw fail("该手机号未注册");
                checkCode(mobile, "login_mobile", Json.str(b, "code"));
                return ok("登录成功", login(u, device, ip));
            }
            case "user/forgetLoginPassword": {
                String mobile = Json.str(b, "mobile"), password = Json.str(b, "password");
                User u = byMobile(mobile);
                if (u == null) throw fail("该手机号未注册");
                checkPasswords(password, Json.str(b, "password_again"));
                checkCode(mobile, "find_password_mobile", Json.str(b, "code"));
                u.password = password;
                return ok("密码重置成功", null);
            }
            case "third_login/oauthUserLogin": {
                String openid = Json.str(b, "openid"), type = Json.str(b, "type");
                if (empty(Json.str(b, "access_token")) || empty(openid)) throw fail("授权失败");
                Oauth o = null;
                for (Oauth x : oauths) if (x.openid.equals(openid) && x.type.equals(type)) o = x;
                if (o == null) {
                    o = new Oauth();
                    o.id = nextId++;
                    o.openid = openid;
                    o.type = type;
                    oauths.add(o);
                }
                if (o.uid == 0) return ok("请绑定手机号", Json.map("bind_oauth_id", o.id));
                return ok("登录成功", oauthLogin(user(o.uid), device, ip));
            }
            case "third_login/bindAccount": {
                Oauth o = unboundOauth(Json.str(b, "bind_oauth_id"));
                String mobile = Json.str(b, "bind_number");
                User u = byMobile(mobile);
                if (u == null) throw fail("该手机号未注册");
                checkCode(mobile, "bind_mobile", Json.str(b, "code"));
                o.uid = u.uid;
                return ok("绑定成功", oauthLogin(u, device, ip));
            }
            case "third_login/bindNewAccount": {
                Oauth o = unboundOauth(Json.str(b, "bind_oauth_id"));
                String mobile = Json.str(b, "bind_number"), password = Json.str(b, "password");
                checkMobile(mobile);
                if (byMobile(mobile) != null) throw fail("该手机号已注册");
                checkPasswords(password, Json.str(b, "password_again"));
                checkCode(mobile, "bind_mobile", Json.str(b, "code"));
                User u = newUser(mobile, password);
                o.uid = u.uid;
                return ok("绑定成功", oauthLogin(u, device, ip));
            }
        }
        if (!path.matches("(user|user_file|user_file_log|search|log|goods|upload|about_us)/\\w+")) return null;
        return userRoute(path, q, b, raw, contentType, me(token));
    }

    private Map<String, Object> userRoute(String path, Map<String, String> q, JsonObject b, byte[] raw,
                                          String contentType, User u) {
        switch (path) {
            case "user/getUserInfo":
                return ok("获取成功", userMap(u));
            case "user/refreshImToken":
                u.imToken = newToken();
                return ok("获取成功", Json.map("im_token", u.imToken));
            case "user/logout":
                tokens.remove(u.token);
                u.token = null;
                return ok("退出成功", null);
            case "user/editInfo": {
                String avatar = Json.str(b, "avatar"), realname = Json.str(b, "realname");
                if (empty(avatar) && empty(realname)) throw fail("请输入修改内容");
                if (!empty(avatar)) u.avatar = avatar;
                if (!empty(realname)) u.realname = realname;
                return ok("修改成功", null);
            }
            case "user/findMobile": {
                String mobile = Json.str(b, "mobile");
                if (empty(mobile) || !mobile.equals(u.mobile)) throw fail("手机号与当前账号不一致");
                checkCode(mobile, "change_mobile", Json.str(b, "code"));
                return ok("验证成功", null);
            }
            case "user/changeMobile":
            case "user/bindMobile": {
                String mobile = Json.str(b, "mobile");
                if (path.endsWith("bindMobile") && !empty(u.mobile)) throw fail("已绑定手机号");
                checkMobile(mobile);
                if (byMobile(mobile) != null) throw fail("该手机号已被使用");
                checkCode(mobile, "change_mobile", Json.str(b, "code"));
                u.mobile = mobile;
                return ok(path.endsWith("bindMobile") ? "绑定成功" : "修改成功", null);
            }
            case "user/changePassword": {
                if (!u.password.equals(Json.str(b, "old_password"))) throw fail("旧密码错误");
                String password = Json.str(b, "new_password");
                checkPasswords(password, Json.str(b, "new_password_again"));
                u.password = password;
                return ok("修改成功", null);
            }
            case "about_us/feedback": {
                String content = Json.str(b, "content");
                if (empty(content)) throw fail("请输入内容");
                feedback.add(content);
                return ok("提交成功", null);
            }
            case "upload/upload": {
                Object[] part = Json.filePart(raw, contentType);
                if (part == null) throw fail("请选择文件");
                String name = (String) part[0];
                String key = "avatar/" + u.uid + "_" + nextId++ + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                store.put(key, (byte[]) part[1]);
                return ok("上传成功", Json.map("save_name", key, "url", url(key)));
            }
            case "goods/addCharge": {
                JsonObject g = goods(Json.str(b, "goods_id"));
                String payWay = Json.str(b, "pay_way");
                if (!"1".equals(payWay) && !"2".equals(payWay)) throw fail("请选择支付方式");
                String id = String.valueOf(nextId++);
                charges.add(Json.map("charge_id", id, "uid", u.uid, "goods_id", Json.str(g, "goods_id"),
                        "goods_name", Json.str(g, "goods_name"), "price", Json.str(g, "goods_price"),
                        "pay_way", Integer.parseInt(payWay), "paid", false, "create_time", time(System.currentTimeMillis())));
                return ok("下单成功", Json.map("charge_id", id, "goods_id", g.get("goods_id"),
                        "goods_name", Json.str(g, "goods_name"), "goods_price", Json.str(g, "goods_price")));
            }
            case "goods/chargePay": {
                Map<String, Object> c = null;
                for (Map<String, Object> x : charges) {
                    if (x.get("charge_id").equals(Json.str(b, "charge_id")) && x.get("uid").equals(u.uid)) c = x;
                }
                if (c == null) throw fail("订单不存在");
                if ((Boolean) c.get("paid")) throw fail("订单已支付");
                // The sign and the order fields are made up here from the charge id, a random
                // nonce and a timestamp hashed with MD5, plus fixed app and partner ids. A real
                // payment backend gets the prepay id and the signed order from its payment
                // service, so a payment screen would not accept these.
                String nonce = newToken().substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
                String sign = ObjectStore.md5((c.get("charge_id") + nonce + ts).getBytes(StandardCharsets.UTF_8));
                return ok("获取成功", Json.map("charge_id", c.get("charge_id"), "pay_way", c.get("pay_way"),
                        "sign", "out_trade_no=" + c.get("charge_id") + "&total_amount=" + c.get("price") + "&sign=" + sign,
                        "order", Json.map("appId", "stand-in-app", "partnerId", "stand-in-partner",
                                "prepayId", "prepay" + c.get("charge_id"), "nonceStr", nonce, "timeStamp", ts, "sign", sign)));
            }
            case "user_file/getFileList":
                return ok("获取成功", fileList(u, q));
            case "user_file/getFileById": {
                FileRec f = file(u, q.get("file_id"));
                if (!f.folder()) addLog(u, "look", f);
                return ok("获取成功", fileMap(f));
            }
            case "user_file/checkFile": {
                String name = Json.str(b, "file_name");
                if (empty(name)) throw fail("请输入文件名");
                if (taken(u, folderId(u, Json.str(b, "pid")), name, 0)) throw fail("文件名已存在");
                return ok("文件名可用", null);
            }
            case "user_file/checkSize": {
                String size = Json.str(b, "size");
                if (usedKb(u) + (empty(size) ? 0 : Long.parseLong(size)) > totalKb(u)) throw fail("空间不足,请升级VIP或删除文件");
                return ok("空间充足", null);
            }
            case "user_file/upDownFile":
                return upDownFile(u, b);
            case "user_file/changeFileName": {
                FileRec f = file(u, Json.str(b, "file_id"));
                String name = Json.str(b, "file_name");
                if (empty(name) || name.length() > 20) throw fail("名称最多20个字符,至少一个字符");
                if (taken(u, f.pid, name, f.id)) throw fail("文件名已存在");
                f.name = name;
                return ok("修改成功", fileMap(f));
            }
            case "user_file/delete": {
                String ids = Json.str(b, "file_ids");
                if (empty(ids)) ids = Json.str(b, "file_id");
                if (empty(ids)) throw fail("请选择文件");
                List<FileRec> gone = new ArrayList<>();
                for (String id : ids.split(",")) gone.add(file(u, id.trim()));
                for (FileRec f : gone) deleteTree(f);
                return ok("删除成功", null);
            }
            case "user_file/getLastFile": {
                FileRec last = null;
                for (FileRec f : files) {
                    if (f.uid == u.uid && !f.folder() && (last == null || f.created >= last.created)) last = f;
                }
                return ok("获取成功", last == null ? null : Json.map("file_id", String.valueOf(last.id),
                        "file_name", last.name, "ext", last.ext, "save_name", url(last.key), "size", size(last.kb),
                        "update_time", time(last.created)));
            }
            case "user_file_log/getFileLogList":
                return ok("获取成功", logList(u, Json.str(b, "log_type")));
            case "user_file_log/deleteTable":
            case "user_file_log/delete": {
                String ids = Json.str(b, "file_log_ids"), type = Json.str(b, "log_type");
                Set<String> set = new HashSet<>(Arrays.asList(empty(ids) ? new String[0] : ids.split(",")));
                for (Iterator<LogRec> it = logs.iterator(); it.hasNext(); ) {
                    LogRec l = it.next();
                    if (l.uid == u.uid && (empty(ids) ? empty(type) || type.equals(l.type) : set.contains(String.valueOf(l.id)))) it.remove();
                }
                return ok("删除成功", null);
            }
            case "search/getSearchHistory": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Search s : searches) {
                    if (s.uid == u.uid) list.add(Json.map("search_id", String.valueOf(s.id), "search_content", s.content));
                }
                return ok("获取成功", list);
            }
            case "search/delSearchHistory":
                searches.removeIf(s -> s.uid == u.uid);
                return ok("清空成功", null);
            case "log/getCurrentLog":
                for (Device d : devices) if (d.uid == u.uid && d.token.equals(u.token)) return ok("获取成功", deviceMap(d));
                throw fail("没有登录记录");
            case "log/getLogList": {
                List<Object> list = new ArrayList<>();
                for (Device d : devices) if (d.uid == u.uid) list.add(0, deviceMap(d));
                return ok("获取成功", page(list, q));
            }
        }
        return null;
    }

    private Map<String, Object> sendCode(JsonObject b) {
        String mobile = empty(Json.str(b, "account")) ? Json.str(b, "mobile") : Json.str(b, "account");
        String type = Json.str(b, "type");
        checkMobile(mobile);
        if (!CODE_TYPES.contains(type)) throw fail("验证码类型错误");
        User owner = byMobile(mobile);
        if ("register_mobile".equals(type) && owner != null) throw fail("该手机号已注册");
        if (("login_mobile".equals(type) || "find_password_mobile".equals(type)) && owner == null) throw fail("该手机号未注册");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + type, code);
        lastCodes.put(mobile, code);
        // No text message is sent to the phone: the code is only printed and kept, and smsCode
        // reads it back through lastCodes. A real backend texts the code to the number.
        System.out.println("[stand-in server] SMS code " + code + " sent to " + mobile + " (" + type + ")");
        // status 10001 tells the third-party binding screen that the number already has an account
        return ok("验证码已发送", Json.map("status", owner == null ? 0 : 10001));
    }

    private Map<String, Object> upDownFile(User u, JsonObject b) {
        String type = Json.str(b, "type"), name = Json.str(b, "file_name"), key = Json.str(b, "save_name");
        if ("up".equals(type)) {
            int pid = folderId(u, Json.str(b, "pid"));
            String ext = empty(Json.str(b, "ext")) ? "" : Json.str(b, "ext");
            if (empty(name)) throw fail("请输入文件名");
            if (ext.isEmpty() && taken(u, pid, name, 0)) throw fail("文件夹名称重复");
            if (!ext.isEmpty() && (empty(key) || store.get(key) == null)) throw fail("文件未上传");
            FileRec f = addFile(u.uid, pid, name, ext, ext.isEmpty() ? null : key);
            addLog(u, "up", f);
            return ok(ext.isEmpty() ? "新建成功" : "上传成功", fileMap(f));
        }
        if ("down".equals(type)) {
            for (FileRec f : files) {
                if (f.uid == u.uid && !f.folder() && f.key.equals(key)) {
                    addLog(u, "down", f);
                    return ok("下载成功", fileMap(f));
                }
            }
            throw fail("文件不存在");
        }
        throw fail("类型错误");
    }

    /** By folder (file_id, 0 is the root), by name (file_name, recorded as a search), or all; paged when asked. */
    private Object fileList(User u, Map<String, String> q) {
        String name = q.get("file_name"), folder = q.get("file_id");
        int pid = folder == null ? -1 : folderId(u, folder);
        if (!empty(name)) {
            searches.removeIf(s -> s.uid == u.uid && s.content.equals(name));
            Search s = new Search();
            s.id = nextId++;
            s.uid = u.uid;
            s.content = name;
            searches.add(0, s);
        }
        List<FileRec> list = new ArrayList<>();
        for (FileRec f : files) {
            if (f.uid == u.uid && (name != null ? f.name.contains(name) : pid < 0 || f.pid == pid)) list.add(f);
        }
        list.sort((x, y) -> x.folder() != y.folder() ? (x.folder() ? -1 : 1)
                : x.created != y.created ? Long.compare(y.created, x.created) : y.id - x.id);
        List<Object> maps = new ArrayList<>();
        for (FileRec f : list) maps.add(fileMap(f));
        if (q.get("page") == null || q.get("page_size") == null) return maps;
        int size = Integer.parseInt(q.get("page_size")), from = (Math.max(1, Integer.parseInt(q.get("page"))) - 1) * size;
        return maps.subList(Math.min(from, maps.size()), Math.min(from + size, maps.size()));
    }

    /** File logs newest first, grouped by day in data.list. */
    private Object logList(User u, String type) {
        Map<String, List<Object>> days = new LinkedHashMap<>();
        int total = 0;
        for (int i = logs.size() - 1; i >= 0; i--) {
            LogRec l = logs.get(i);
            if (l.uid != u.uid || !(empty(type) || type.equals(l.type))) continue;
            total++;
            days.computeIfAbsent(time(l.time).substring(0, 10), d -> new ArrayList<>()).add(Json.map(
                    "file_log_id", String.valueOf(l.id), "file_id", String.valueOf(l.fileId), "file_name", l.name,
                    "ext", l.ext, "save_name", l.key == null ? "" : url(l.key), "size", size(l.kb),
                    "log_type", l.type, "log_type_text", "up".equals(l.type) ? "上传" : "down".equals(l.type) ? "下载" : "浏览",
                    "update_time", time(l.time)));
        }
        return Json.map("total", String.valueOf(total), "list", new ArrayList<>(days.values()));
    }

    private static Object page(List<Object> list, Map<String, String> q) {
        int size = q.get("page_size") == null ? 20 : Math.max(1, Integer.parseInt(q.get("page_size")));
        int page = q.get("page") == null ? 1 : Math.max(1, Integer.parseInt(q.get("page")));
        int from = Math.min((page - 1) * size, list.size());
        return Json.map("total", String.valueOf(list.size()), "current_page", String.valueOf(page),
                "last_page", String.valueOf(Math.max(1, (list.size() + size - 1) / size)), "per_page", String.valueOf(size),
                "list", list.subList(from, Math.min(from + size, list.size())));
    }

    // ---- users and tokens

    private User newUser(String mobile, String password) {
        User u = new User();
        u.uid = nextId++;
        u.mobile = mobile == null ? "" : mobile;
        u.password = password;
        u.realname = "用户" + (u.mobile.length() > 4 ? u.mobile.substring(u.mobile.length() - 4) : u.uid);
        u.avatar = Json.str(seed, "default_avatar");
        u.volume = Json.str(seed, "default_volume");
        users.add(u);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users) if (!empty(mobile) && mobile.equals(u.mobile)) return u;
        return null;
    }

    private User user(int uid) {
        for (User u : users) if (u.uid == uid) return u;
        throw fail("用户不存在");
    }

    /** A newer login of the same user makes its older tokens answer -10086. */
    private User me(String token) {
        Integer uid = empty(token) ? null : tokens.get(token);
        if (uid == null) throw new Fail(-1, "请先登录");
        User u = user(uid);
        if (!token.equals(u.token)) throw new Fail(-10086, "您的账号已在其他设备登录,请重新登录");
        return u;
    }

    private Map<String, Object> login(User u, String device, String ip) {
        u.token = newToken();
        u.imToken = newToken();
        tokens.put(u.token, u.uid);
        Device d = new Device();
        d.uid = u.uid;
        d.token = u.token;
        d.device = device;
        d.ip = ip;
        d.address = ip.startsWith("127.") || ip.equals("0:0:0:0:0:0:0:1") ? "本机" : "未知";
        d.time = System.currentTimeMillis();
        devices.add(d);
        return Json.map("access_token", u.token, "im_token", u.imToken, "uid", String.valueOf(u.uid));
    }

    private Map<String, Object> oauthLogin(User u, String device, String ip) {
        Map<String, Object> m = login(u, device, ip);
        m.put("bind_oauth_id", 0);
        return m;
    }

    private Oauth unboundOauth(String id) {
        for (Oauth o : oauths) if (String.valueOf(o.id).equals(id) && o.uid == 0) return o;
        throw fail("授权已失效,请重新登录");
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private Map<String, Object> userMap(User u) {
        long used = usedKb(u), total = totalKb(u);
        return Json.map("avatar", u.avatar != null && u.avatar.startsWith("/") ? origin + u.avatar : u.avatar,
                "mobile", u.mobile, "realname", u.realname, "identity", u.isVip == 1 ? "VIP会员" : "普通会员",
                "im_token", u.imToken, "is_vip", u.isVip, "status", 1,
                "used_volume", String.format(Locale.ROOT, "%.2f", used / (double) GB_IN_KB), "volume", u.volume,
                "used_volume_per", String.format(Locale.ROOT, "%.2f", total == 0 ? 0 : used * 100.0 / total));
    }

    private void checkMobile(String mobile) {
        if (mobile == null || !MOBILE.matcher(mobile).matches()) throw fail("请输入正确的手机号");
    }

    private static void checkPasswords(String password, String again) {
        if (empty(password)) throw fail("请输入密码");
        if (again != null && !again.equals(password)) throw fail("两次密码输入不一致");
    }

    /** A code is good once, for the number and purpose it was sent for. */
    private void checkCode(String mobile, String type, String code) {
        if (empty(code) || !code.equals(codes.get(mobile + "|" + type))) throw fail("验证码错误");
        codes.remove(mobile + "|" + type);
    }

    // ---- files and logs

    private FileRec addFile(int uid, int pid, String name, String ext, String key) {
        FileRec f = new FileRec();
        f.id = nextId++;
        f.uid = uid;
        f.pid = pid;
        f.name = name;
        f.ext = ext == null ? "" : ext;
        f.key = key;
        f.kb = key == null || store.get(key) == null ? 0 : store.get(key).length / 1024;
        f.created = System.currentTimeMillis();
        files.add(f);
        return f;
    }

    private void addLog(User u, String type, FileRec f) {
        LogRec l = new LogRec();
        l.id = nextId++;
        l.uid = u.uid;
        l.fileId = f.id;
        l.type = type;
        l.name = f.name;
        l.ext = f.ext;
        l.key = f.key;
        l.kb = kb(f);
        l.time = System.currentTimeMillis();
        logs.add(l);
    }

    private FileRec file(User u, String id) {
        for (FileRec f : files) if (f.uid == u.uid && String.valueOf(f.id).equals(id)) return f;
        throw fail("文件不存在");
    }

    private int folderId(User u, String id) {
        if (empty(id) || "0".equals(id)) return 0;
        FileRec f = file(u, id);
        if (!f.folder()) throw fail("文件夹不存在");
        return f.id;
    }

    /** A name is taken in a folder by an item of that name, or of that name plus its extension. */
    private boolean taken(User u, int pid, String name, int except) {
        for (FileRec f : files) {
            if (f.uid == u.uid && f.pid == pid && f.id != except
                    && (f.name.equals(name) || (!f.folder() && f.name.equals(name + "." + f.ext)))) return true;
        }
        return false;
    }

    private void deleteTree(FileRec f) {
        files.remove(f);
        for (FileRec c : new ArrayList<>(files)) if (c.uid == f.uid && c.pid == f.id) deleteTree(c);
    }

    private long kb(FileRec f) {
        if (!f.folder()) return f.kb;
        long sum = 0;
        for (FileRec c : files) if (c.uid == f.uid && c.pid == f.id) sum += kb(c);
        return sum;
    }

    private long usedKb(User u) {
        long sum = 0;
        for (FileRec f : files) if (f.uid == u.uid && !f.folder()) sum += f.kb;
        return sum;
    }

    private static long totalKb(User u) {
        return (long) (Double.parseDouble(u.volume) * GB_IN_KB);
    }

    private Map<String, Object> fileMap(FileRec f) {
        int children = 0;
        for (FileRec c : files) if (c.uid == f.uid && c.pid == f.id) children++;
        return Json.map("file_id", f.id, "pid", f.pid, "file_name", f.name, "ext", f.ext,
                "save_name", f.folder() ? "" : url(f.key), "size", size(kb(f)), "create_time", time(f.created),
                "children", f.folder() ? children + "个文件" : "");
    }

    private static Map<String, Object> deviceMap(Device d) {
        return Json.map("device", d.device, "ip", d.ip, "address", d.address, "create_time", time(d.time));
    }

    /** Sizes as the app parses them back (Utils.FormetFileSizetoLong): "12KB", "1.50M", "2.00G". */
    private static String size(long kb) {
        if (kb < 1024) return kb + "KB";
        if (kb < GB_IN_KB) return String.format(Locale.ROOT, "%.2fM", kb / 1024.0);
        return String.format(Locale.ROOT, "%.2fG", kb / (double) GB_IN_KB);
    }

    // ---- helpers

    private JsonObject goods(String id) {
        for (String list : new String[]{"vip_goods", "goods"}) {
            for (JsonElement g : seed.getAsJsonArray(list)) {
                if (g.getAsJsonObject().get("goods_id").getAsString().equals(id)) return g.getAsJsonObject();
            }
        }
        throw fail("套餐不存在");
    }

    private String url(String key) {
        return origin + "/files/" + key;
    }

    private JsonElement abs(JsonElement e) {
        return Json.absolute(e, origin);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return Json.map("status", 1, "msg", msg, "data", data);
    }
}
