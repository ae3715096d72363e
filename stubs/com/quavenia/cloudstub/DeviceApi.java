/*
 * Stand-in for the vendor's cloud server: devices and their owners, device shares (by account and
 * by signed QR code), the SMS-code check before sensitive device actions, push mappings (icp/...)
 * and the version check. Part of CloudServer.
 */
package com.quavenia.cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavenia.anfang.net.AesUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.quavenia.cloudstub.CloudServer.fail;
import static com.quavenia.cloudstub.CloudServer.flat;
import static com.quavenia.cloudstub.CloudServer.map;
import static com.quavenia.cloudstub.CloudServer.ok;

class DeviceApi {
    static final long QR_LIFE = 10 * 60 * 1000L;

    static class Device {
        int id;
        int owner;
        String did;
        String didSent;
        String pwd;
        String name;
        String type;
        String brand;
    }

    static class Share {
        int id;
        int deviceId;
        int toUser;
        int access;
    }

    static class Mapping {
        int mid;
        String token;
        String did;
        String os;
        String pkgname;
        String devtype;
        String lang;
        String imei;
        String ispush = "0";
        String sound = "";
    }

    private final CloudServer server;
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final Map<Integer, Share> shares = new LinkedHashMap<>();
    final Map<Integer, Mapping> mappings = new LinkedHashMap<>();
    private int nextDeviceId = 1;
    private int nextShareId = 1;
    private int nextMid = 1;

    DeviceApi(CloudServer s) {
        server = s;
        s.route("device/queryDevs.html", this::queryDevs);
        s.route("device/addDev2.html", this::addDev);
        s.route("device/delDev.html", this::delDev);
        s.route("device/editDevPwd.html", r -> editDev(r, "pwd"));
        s.route("device/editDevName.html", r -> editDev(r, "name"));
        s.route("deviceShare/v2/share.html", this::share);
        s.route("deviceShare/shareUserList.html", this::shareUserList);
        s.route("deviceShare/unshare.html", this::unshare);
        s.route("deviceShare/updateaccess.html", this::updateAccess);
        s.route("deviceShare/getSign.html", this::getSign);
        s.route("deviceShare/v2/shareByQrcode.html", this::shareByQrcode);
        s.route("notify/access/vfcode.html", this::accessVfCode);
        s.route("notify/access/check.html", this::accessCheck);
        s.route("icp/mapping.html", this::mapping);
        s.route("icp/sync.html", this::sync);
        s.route("icp/unmapping.html", this::unmapping);
        s.route("icp/delmappings.html", this::delMappings);
        s.route("icp/updatepush.html", r -> updateMapping(r, "ispush"));
        s.route("icp/updatesound.html", r -> updateMapping(r, "soundname"));
        s.route("app/checkversion.html", this::checkVersion);
    }

    /**
     * A device id as the app sends it, plain or through net/AesUtils (the app's own cipher, the
     * same the real server shares), then URL-decoded.
     */
    static String plainDid(String s) {
        String did = s;
        if (s.matches("([0-9a-fA-F]{32})+")) {
            String plain = AesUtils.decrypt(s);
            if (plain != null && !plain.isEmpty()) {
                did = plain;
            }
        }
        try {
            return URLDecoder.decode(did, "UTF-8");
        } catch (Exception e) {
            return did;
        }
    }

    private AccountApi.User user(CloudServer.Req r) {
        return server.accounts.user(r);
    }

    Device byDid(String did) {
        String plain = plainDid(did);
        for (Device d : devices.values()) {
            if (d.did.equalsIgnoreCase(plain)) return d;
        }
        return null;
    }

    /** Whether the user owns the device or has it shared to them. */
    boolean canSee(AccountApi.User u, String did) {
        Device d = byDid(did);
        if (d == null) return false;
        if (d.owner == u.id) return true;
        for (Share s : shares.values()) {
            if (s.deviceId == d.id && s.toUser == u.id) return true;
        }
        return false;
    }

    private Object queryDevs(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.owner == u.id) list.add(row(d, null));
        }
        for (Share s : shares.values()) {
            Device d = devices.get(s.deviceId);
            if (s.toUser == u.id && d != null) list.add(row(d, s));
        }
        return list.isEmpty() ? fail("-2", "no devices") : ok(list);
    }

    private static Map<String, Object> row(Device d, Share s) {
        return map("uid", d.didSent, "pwd", d.pwd, "name", d.name, "type", d.type, "id", String.valueOf(d.id),
                "isShareDevice", String.valueOf(s != null), "shareDeviceId", String.valueOf(s == null ? 0 : s.id),
                "shareAccess", String.valueOf(s == null ? 0 : s.access));
    }

    private Object addDev(CloudServer.Req r) {
        if (r.p("utoken").isEmpty()) return fail("-6", "not logged in");
        AccountApi.User u = user(r);
        if (u == null) return fail("-7", "token expired");
        if (r.p("did").isEmpty()) return fail("-2", "did invalid");
        if (r.p("name").isEmpty()) return fail("-3", "name invalid");
        if (r.p("pwd").isEmpty()) return fail("-4", "password invalid");
        if (byDid(r.p("did")) != null) return fail("-5", "device already bound");
        Device d = new Device();
        d.id = nextDeviceId++;
        d.owner = u.id;
        d.didSent = r.p("did");
        d.did = plainDid(d.didSent);
        d.pwd = r.p("pwd");
        d.name = r.p("name");
        d.type = r.p("type");
        d.brand = r.p("brand");
        devices.put(d.id, d);
        return ok(map("deviceId", String.valueOf(d.id), "shareId", "0"));
    }

    private Object delDev(CloudServer.Req r) {
        if (r.p("utoken").isEmpty()) return fail("-4", "not logged in");
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        if ("true".equals(r.p("isShareDevice"))) {
            Share s = shares.get(r.i("shareDeviceId", -1));
            if (s == null || s.toUser != u.id) return fail("-2", "no such shared device");
            shares.remove(s.id);
            return ok(null);
        }
        Device d = byDid(r.p("did"));
        if (d == null || d.owner != u.id) return fail("-2", "no such device");
        devices.remove(d.id);
        shares.values().removeIf(s -> s.deviceId == d.id);
        return ok(null);
    }

    private Object editDev(CloudServer.Req r, String field) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        Device d = byDid(r.p("did"));
        if (d == null || !canSee(u, r.p("did"))) return fail("-2", "no such device");
        String value = r.p(field);
        if (value.isEmpty()) return fail("-2", field + " invalid");
        if ("pwd".equals(field)) d.pwd = value;
        else d.name = value;
        return ok(null);
    }

    private Device owned(AccountApi.User u, CloudServer.Req r) {
        Device d = devices.get(r.i("deviceId", -1));
        if (d == null) d = byDid(r.p("did"));
        return d != null && d.owner == u.id ? d : null;
    }

    private Object addShare(Device d, AccountApi.User to, int access) {
        if (to == null) return fail("-4", "no such account");
        if (to.id == d.owner) return fail("-6", "cannot share with the owner");
        for (Share s : shares.values()) {
            if (s.deviceId == d.id && s.toUser == to.id) return fail("-7", "already shared");
        }
        Share s = new Share();
        s.id = nextShareId++;
        s.deviceId = d.id;
        s.toUser = to.id;
        s.access = access;
        shares.put(s.id, s);
        return ok(s.id);
    }

    private Object share(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        Device d = owned(u, r);
        if (d == null) return fail("-2", "no such device");
        return addShare(d, server.accounts.byAccount(r.p("toAccount")), r.i("access", 1));
    }

    private Object shareUserList(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        Device d = owned(u, r);
        if (d == null) return fail("-2", "no such device");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Share s : shares.values()) {
            AccountApi.User to = server.accounts.users.get(s.toUser);
            if (s.deviceId == d.id && to != null) {
                list.add(map("sharedId", s.id, "phone", to.phone, "email", to.email, "access", s.access));
            }
        }
        return ok(list);
    }

    private Share ownShare(AccountApi.User u, CloudServer.Req r) {
        Share s = shares.get(r.i("shareId", -1));
        Device d = s == null ? null : devices.get(s.deviceId);
        return d != null && d.owner == u.id ? s : null;
    }

    private Object unshare(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        Share s = ownShare(u, r);
        if (s == null) return fail("-2", "no such share");
        shares.remove(s.id);
        return ok(null);
    }

    private Object updateAccess(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        Share s = ownShare(u, r);
        if (s == null) return fail("-2", "no such share");
        s.access = r.i("access", s.access);
        return ok(null);
    }

    private String qrSign(String masterId, String did, String deviceId, String access, String time) {
        return server.sign(masterId + "|" + did + "|" + deviceId + "|" + access + "|" + time);
    }

    private Object getSign(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        if (owned(u, r) == null) return fail("-2", "no such device");
        return ok(qrSign(String.valueOf(u.id), r.p("did"), r.p("deviceId"), r.p("access"), r.p("time")));
    }

    private Object shareByQrcode(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        String sign = qrSign(r.p("masterId"), r.p("did"), r.p("deviceId"), r.p("access"), r.p("time"));
        if (!sign.equals(r.p("sign"))) return fail("-2", "sign invalid");
        long time;
        try {
            time = Long.parseLong(r.p("time"));
        } catch (NumberFormatException e) {
            return fail("-2", "time invalid");
        }
        if (System.currentTimeMillis() - time > QR_LIFE) return fail("-5", "QR code expired");
        Device d = devices.get(r.i("deviceId", -1));
        if (d == null || !String.valueOf(d.owner).equals(r.p("masterId"))) return fail("-2", "no such device");
        return addShare(d, u, r.i("access", 1));
    }

    /** A code the real server texts to the account's phone; the stand-in logs it (and answers it, as the app reads it back). */
    private Object accessVfCode(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        String to = u.phone.isEmpty() ? u.email : u.phone;
        if (to.isEmpty()) return fail("-2", "no phone");
        AccountApi.Session s = server.accounts.newSession(to, "access");
        return ok(map("sessionId", s.sid, "code", s.code));
    }

    private Object accessCheck(CloudServer.Req r) {
        AccountApi.User u = user(r);
        if (u == null) return fail("-3", "token expired");
        AccountApi.Session s = server.accounts.sessions.get(r.header("sid"));
        if (s == null || !"access".equals(s.type)) return fail("-5", "verify code wrong");
        if (s.used || System.currentTimeMillis() - s.created > AccountApi.CODE_LIFE) return fail("-2", "verify code used");
        if (!s.code.equals(r.p("vfcode"))) return fail("-5", "verify code wrong");
        s.used = true;
        return ok(null);
    }

    // ---- push mappings ---------------------------------------------------------------------

    private Mapping mappingFor(CloudServer.Req r, String did, String devtype) {
        for (Mapping m : mappings.values()) {
            if (m.token.equals(r.p("token")) && m.did.equals(did)) return m;
        }
        Mapping m = new Mapping();
        m.mid = nextMid++;
        m.token = r.p("token");
        m.did = did;
        m.os = r.p("os");
        m.pkgname = r.p("pkgname");
        m.devtype = devtype;
        m.lang = r.p("lang");
        m.imei = r.p("imei");
        mappings.put(m.mid, m);
        return m;
    }

    private Object mapping(CloudServer.Req r) {
        if (r.p("token").isEmpty() || r.p("did").isEmpty()) return flat("-1", "token and did needed", "mid", "");
        return flat("0", "", "mid", String.valueOf(mappingFor(r, r.p("did"), r.p("devtype")).mid), "did", r.p("did"));
    }

    /** Makes the push token's mappings match the device list: new ones made, missing ones dropped. */
    private Object sync(CloudServer.Req r) {
        if (r.p("token").isEmpty()) return flat("-1", "token needed", "count", "0", "data", new ArrayList<>());
        List<Map<String, Object>> data = new ArrayList<>();
        Set<String> dids = new HashSet<>();
        try {
            JsonObject list = JsonParser.parseString(r.p("dids")).getAsJsonObject();
            for (JsonElement e : list.getAsJsonArray("data")) {
                String did = e.getAsJsonObject().get("did").getAsString();
                JsonElement type = e.getAsJsonObject().get("devtype");
                if (dids.add(did)) {
                    data.add(map(did, String.valueOf(mappingFor(r, did, type == null ? "" : type.getAsString()).mid)));
                }
            }
        } catch (Exception e) {
            return flat("-2", "dids invalid", "count", "0", "data", new ArrayList<>());
        }
        mappings.values().removeIf(m -> m.token.equals(r.p("token")) && !dids.contains(m.did));
        return flat("0", "", "count", String.valueOf(data.size()), "data", data);
    }

    private Object unmapping(CloudServer.Req r) {
        Mapping m = mappings.remove(r.i("mid", -1));
        return flat(m == null ? "-2" : "0", m == null ? "no such mapping" : "", "mid", r.p("mid"));
    }

    private Object delMappings(CloudServer.Req r) {
        int removed = 0;
        for (String mid : r.p("mids").split(",")) {
            try {
                if (mappings.remove(Integer.parseInt(mid.trim())) != null) removed++;
            } catch (NumberFormatException e) {
                // not a mapping id
            }
        }
        return flat("0", "", "count", String.valueOf(removed));
    }

    private Object updateMapping(CloudServer.Req r, String field) {
        Mapping m = mappings.get(r.i("mid", -1));
        if (m == null) return flat("-2", "no such mapping");
        if ("ispush".equals(field)) m.ispush = r.p("ispush");
        else m.sound = r.p("soundname");
        return flat("0", "");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** type "3": a device's firmware, else the app. */
    private Object checkVersion(CloudServer.Req r) {
        JsonObject versions = server.data.getAsJsonObject("versions");
        JsonObject v = versions.getAsJsonObject("3".equals(r.p("type")) ? "3" : "1");
        String latest = v.get("version").getAsString();
        boolean newer = compareVersions(latest, r.p("version")) > 0;
        return flat("0", "", "result", newer ? "yes" : "no", "version", latest, "note", v.get("note").getAsString(),
                "link", r.host + "/" + v.get("link").getAsString(), "md5", v.get("md5").getAsString());
    }
}
