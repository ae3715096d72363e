/*
 * Stand-in for the vendor's cloud server: accounts, tokens, verify codes (printed to the server's
 * log instead of texted or mailed), alarm phones, cloud-notify settings, user photos, and the
 * WeChat sign-in calls (sns/...) that net/HttpTask makes. Part of CloudServer.
 */
package com.quavenia.cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.quavenia.cloudstub.CloudServer.fail;
import static com.quavenia.cloudstub.CloudServer.map;
import static com.quavenia.cloudstub.CloudServer.ok;

class AccountApi {
    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final long CODE_GAP = 60 * 1000L;

    static class User {
        int id;
        String phone = "";
        String email = "";
        String pwd = "";
        String username = "";
        String openid = "";
        String ip = "";
        Map<String, Object> cloudNotify;
        final List<Map<String, Object>> pushPhones = new ArrayList<>();
    }

    static class Session {
        String sid;
        String account;
        String type;
        String code;
        long created;
        boolean checked;
        boolean used;
    }

    private final CloudServer server;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    private final Map<String, String[]> wxTokens = new HashMap<>();
    private int nextUserId = 10001;
    private int nextPhoneId = 1;

    AccountApi(CloudServer s) {
        server = s;
        s.route("user/checkaccount.html", this::checkAccount);
        s.route("user/getvfcode.html", this::getVfCode);
        s.route("user/check_vfcode.html", this::checkVfCode);
        s.route("user/reg.html", this::register);
        s.route("user/login.html", this::login);
        s.route("user/third_reg.html", this::thirdRegister);
        s.route("user/checktoken.html", this::checkToken);
        s.route("user/forgetpwd.html", this::forgetPwd);
        s.route("user/modename.html", r -> modify(r, "name"));
        s.route("user/modphone.html", r -> modify(r, "phone"));
        s.route("user/modemail.html", r -> modify(r, "email"));
        s.route("user/photo.html", this::photo);
        s.route("user/cloudnotify/info.html", this::cloudNotifyInfo);
        s.route("user/cloudnotify/update.html", this::cloudNotifyUpdate);
        s.route("notify/add/pushphone.html", this::addPushPhone);
        s.route("notify/edit/pushphone.html", this::editPushPhone);
        s.route("notify/list/pushphone.html", this::listPushPhones);
        s.route("notify/state/pushphone.html", r -> changePushPhone(r, false));
        s.route("notify/delete/pushphone.html", r -> changePushPhone(r, true));
        s.route("sns/oauth2/access_token", this::wxAccessToken);
        s.route("sns/oauth2/refresh_token", this::wxRefresh);
        s.route("sns/userinfo", this::wxUserInfo);
        s.route("sns/auth", this::wxAuth);
    }

    /** The user a token (parameter token, utoken or tk) belongs to, or null. */
    User user(CloudServer.Req r) {
        String t = r.p("token");
        if (t.isEmpty()) t = r.p("utoken");
        if (t.isEmpty()) t = r.p("tk");
        Integer id = tokens.get(t);
        return id == null ? null : users.get(id);
    }

    User byAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equals(u.phone) || account.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static boolean isPhone(String s) {
        return s.matches("\\+?[0-9]{5,20}");
    }

    private String login(User u, CloudServer.Req r) {
        String token = server.newToken();
        tokens.put(token, u.id);
        u.ip = r.remoteIp;
        return token;
    }

    private Object checkAccount(CloudServer.Req r) {
        String account = r.p("email_phone");
        if (account.isEmpty()) return fail("-2", "empty account");
        if (!isEmail(account) && !isPhone(account)) return fail("-5", "neither e-mail nor phone");
        return byAccount(account) != null ? fail("-4", "account exists") : fail("-3", "account not registered");
    }

    /**
     * Types: 0 register, 1 forgotten password, 2 phone, 4 e-mail (change or alarm phone). A new code
     * for the same account and type waits CODE_GAP unless the last one was checked already.
     */
    private Object getVfCode(CloudServer.Req r) {
        String account = r.p("email_phone");
        String type = r.p("type");
        if (account.isEmpty()) return fail("-2", "empty account");
        if (!isEmail(account) && !isPhone(account)) return fail("-4", "neither e-mail nor phone");
        if ("0".equals(type) && byAccount(account) != null) return fail("-4", "account exists");
        if ("1".equals(type) && byAccount(account) == null) return fail("-4", "account not registered");
        long now = System.currentTimeMillis();
        for (Session s : sessions.values()) {
            if (account.equals(s.account) && type.equals(s.type) && !s.checked && now - s.created < CODE_GAP) {
                return fail("-3", "too frequent");
            }
        }
        Session s = newSession(account, type);
        return ok(s.sid);
    }

    Session newSession(String account, String type) {
        Session s = new Session();
        s.sid = server.newToken();
        s.account = account;
        s.type = type;
        s.code = String.format("%06d", server.random.nextInt(1000000));
        s.created = System.currentTimeMillis();
        sessions.put(s.sid, s);
        lastCode.put(account, s.code);
        server.log("VFCODE " + account + " " + s.code + " (type " + type + ")");
        return s;
    }

    /** 0 ok, -2 expired, -3 no such session, -4 wrong code. */
    private String verify(CloudServer.Req r) {
        Session s = sessions.get(r.header("sid"));
        if (s == null) return "-3";
        if (System.currentTimeMillis() - s.created > CODE_LIFE) return "-2";
        if (!s.code.equals(r.p("vfcode"))) return "-4";
        s.checked = true;
        return "0";
    }

    private Object checkVfCode(CloudServer.Req r) {
        String status = verify(r);
        return "0".equals(status) ? ok(null) : fail(status, "verify code " + ("-4".equals(status) ? "wrong" : "expired"));
    }

    private Object register(CloudServer.Req r) {
        String name = r.p("name");
        String status = verify(r);
        if ("-3".equals(status) || "-4".equals(status)) return fail("-3", "verify code invalid");
        if ("-2".equals(status)) return fail("-2", "verify code expired");
        Session s = sessions.get(r.header("sid"));
        if (name.isEmpty() || !name.equals(s.account) || byAccount(name) != null) return fail("-4", "user name invalid");
        if (r.p("pwd").isEmpty()) return fail("-5", "password invalid");
        if (name.contains("@") && !isEmail(name)) return fail("-6", "e-mail invalid");
        if (!name.contains("@") && !isPhone(name)) return fail("-7", "phone invalid");
        User u = new User();
        u.id = nextUserId++;
        if (name.contains("@")) u.email = name;
        else u.phone = name;
        u.username = name;
        u.pwd = r.p("pwd");
        users.put(u.id, u);
        sessions.remove(s.sid);
        server.log("registered user " + u.id + " " + name);
        return ok(null);
    }

    private Object login(CloudServer.Req r) {
        User u = byAccount(r.p("name"));
        if (u == null || u.pwd.isEmpty() || !u.pwd.equals(r.p("pwd"))) return fail("-2", "user name or password invalid");
        String token = login(u, r);
        return ok(map("id", String.valueOf(u.id), "phone", u.phone, "email", u.email, "pwd", u.pwd, "ip", u.ip,
                "username", u.username, "token", token));
    }

    private Object thirdRegister(CloudServer.Req r) {
        String name = r.p("name");
        String openid = r.p("openid");
        if (name.isEmpty()) return fail("-2", "name invalid");
        if (openid.isEmpty()) return fail("-3", "openid invalid");
        User u = null;
        for (User x : users.values()) {
            if (openid.equals(x.openid)) u = x;
        }
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.openid = openid;
            u.username = name;
            users.put(u.id, u);
        }
        return ok(map("pwd", u.pwd, "token", login(u, r)));
    }

    private Object checkToken(CloudServer.Req r) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        return ok(map("name", u.username, "ip", u.ip, "id", String.valueOf(u.id), "phone", u.phone, "email", u.email, "pwd", u.pwd));
    }

    /**
     * Forgotten password (a checked type-1 verify code for email_phone) or change of password
     * (a valid token and the old password). Answers a new token.
     */
    private Object forgetPwd(CloudServer.Req r) {
        User u = byAccount(r.p("email_phone"));
        User byToken = user(r);
        if (u == null && byToken == null) return fail("-2", "e-mail or phone invalid");
        if (u == null) u = byToken;
        String newp = r.p("newp");
        if (newp.isEmpty() || r.p("oldp").isEmpty()) return fail("-6", "new or old password empty");
        Session reset = null;
        for (Session s : sessions.values()) {
            if (s.checked && "1".equals(s.type) && (s.account.equals(u.phone) || s.account.equalsIgnoreCase(u.email))
                    && System.currentTimeMillis() - s.created < CODE_LIFE) {
                reset = s;
            }
        }
        if (reset != null) {
            sessions.remove(reset.sid);
        } else if (byToken == null) {
            return fail(r.p("token").isEmpty() ? "-4" : "-3", "not logged in");
        } else if (byToken != u) {
            return fail("-2", "e-mail or phone invalid");
        } else if (!u.pwd.equals(r.p("oldp"))) {
            return fail("-5", "old password wrong");
        }
        u.pwd = newp;
        final int id = u.id;
        tokens.values().removeIf(v -> v == id);
        return ok(login(u, r));
    }

    private Object modify(CloudServer.Req r, String field) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        String value = r.p(field);
        if (value.isEmpty()) return fail("-2", field + " empty");
        User other = byAccount(value);
        if (!"name".equals(field) && other != null && other != u) return fail("-2", field + " belongs to another account");
        if ("name".equals(field)) u.username = value;
        else if ("phone".equals(field)) u.phone = value;
        else u.email = value;
        return ok(null);
    }

    private Object photo(CloudServer.Req r) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        if (r.uploads.isEmpty()) return fail("-2", "no image");
        server.files.put(u.id + ".jpg", new CloudServer.StoredFile(r.uploads.values().iterator().next(), System.currentTimeMillis()));
        return ok(u.id + ".jpg");
    }

    private Object cloudNotifyInfo(CloudServer.Req r) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        if (u.cloudNotify == null) return fail("-2", "cloud notify not bought");
        return ok(u.cloudNotify);
    }

    /** Sets the fields the JSON bean holds (non-null) on the user's cloud-notify settings. */
    private Object cloudNotifyUpdate(CloudServer.Req r) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        if (u.cloudNotify == null || !String.valueOf(u.cloudNotify.get("id")).equals(r.p("cloudNotifyId"))) {
            return fail("-2", "no such cloud notify");
        }
        JsonObject bean;
        try {
            bean = JsonParser.parseString(r.p("bean")).getAsJsonObject();
        } catch (Exception e) {
            return fail("-1", "bean invalid");
        }
        for (Map.Entry<String, JsonElement> e : bean.entrySet()) {
            if (u.cloudNotify.containsKey(e.getKey()) && !"id".equals(e.getKey()) && !"userId".equals(e.getKey()) && !e.getValue().isJsonNull()) {
                u.cloudNotify.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        return ok(null);
    }

    /** The user's cloud-notify settings, made on the first purchase of SMS or voice alarms. */
    Map<String, Object> cloudNotify(User u) {
        if (u.cloudNotify == null) {
            u.cloudNotify = new LinkedHashMap<>(map("id", u.id, "userId", u.id, "smsTotalCount", 0, "smsLeftCount", 0,
                    "smsState", 0, "smsIsSend", 0, "vmsTotalCount", 0, "vmsLeftCount", 0, "vmsState", 0, "vmsIsCall", 0));
        }
        return u.cloudNotify;
    }

    private Object addPushPhone(CloudServer.Req r) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        String phone = r.p("phone");
        if (!isPhone(phone)) return fail("-2", "phone invalid");
        for (Map<String, Object> p : u.pushPhones) {
            if (phone.equals(p.get("pushPhone"))) return fail("-4", "phone exists");
        }
        Map<String, Object> p = new LinkedHashMap<>(map("id", nextPhoneId++, "userId", u.id, "pushPhone", phone, "state", 0));
        u.pushPhones.add(p);
        return ok(String.valueOf(p.get("id")));
    }

    private Object editPushPhone(CloudServer.Req r) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        String phone = r.p("new_phone");
        if (!isPhone(phone)) return fail("-2", "phone invalid");
        for (Map<String, Object> p : u.pushPhones) {
            if (String.valueOf(p.get("id")).equals(r.p("phoneId"))) {
                p.put("pushPhone", phone);
                return ok(null);
            }
        }
        return fail("-5", "no such phone");
    }

    /** Sets an alarm phone's state (0 push off, 1 on), or deletes it. */
    private Object changePushPhone(CloudServer.Req r, boolean delete) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        for (Map<String, Object> p : u.pushPhones) {
            if (String.valueOf(p.get("id")).equals(r.p("phoneId"))) {
                if (delete) u.pushPhones.remove(p);
                else p.put("state", r.i("state", 0));
                return ok(null);
            }
        }
        return fail("-5", "no such phone");
    }

    private Object listPushPhones(CloudServer.Req r) {
        User u = user(r);
        if (u == null) return fail("-3", "token expired");
        return ok(u.pushPhones);
    }

    // ---- WeChat sign-in stand-in (GET, flat replies) ---------------------------------------

    private Object wxTokens(String openid) {
        String access = server.newToken();
        String refresh = server.newToken();
        wxTokens.put(access, new String[]{openid, "access"});
        wxTokens.put(refresh, new String[]{openid, "refresh"});
        return map("access_token", access, "expires_in", 7200, "refresh_token", refresh, "openid", openid, "scope", "snsapi_userinfo");
    }

    private Object wxAccessToken(CloudServer.Req r) {
        String code = r.p("code");
        if (code.isEmpty()) return map("errcode", 40029, "errmsg", "invalid code");
        return wxTokens("wx" + server.sign("openid:" + code).substring(0, 24));
    }

    private Object wxRefresh(CloudServer.Req r) {
        String[] t = wxTokens.get(r.p("refresh_token"));
        if (t == null || !"refresh".equals(t[1])) return map("errcode", 40030, "errmsg", "invalid refresh_token");
        return wxTokens(t[0]);
    }

    private Object wxUserInfo(CloudServer.Req r) {
        String[] t = wxTokens.get(r.p("access_token"));
        if (t == null || !"access".equals(t[1]) || !t[0].equals(r.p("openid"))) return map("errcode", 40001, "errmsg", "invalid credential");
        return map("openid", t[0], "nickname", "wx_" + t[0].substring(2, 8));
    }

    private Object wxAuth(CloudServer.Req r) {
        String[] t = wxTokens.get(r.p("access_token"));
        boolean valid = t != null && "access".equals(t[1]) && t[0].equals(r.p("openid"));
        return valid ? map("errcode", 0, "errmsg", "ok") : map("errcode", 40003, "errmsg", "invalid openid");
    }
}
