/*
 * Stand-in for the vendor's cloud server: cloud storage of device pictures and clips (objects kept
 * in CloudServer.files under icare/<did>/<img|vod>/day_<yyyyMMdd>/<name>, put there by HTTP PUT),
 * signed URLs back to this server, storage and notify services, SMS/voice alarm logs (written when
 * a device reports an alarm, alarm/report). Purchases answer unpaid unless a test set
 * CloudServer.paid. Part of CloudServer.
 */
package com.quavenia.cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.quavenia.cloudstub.CloudServer.fail;
import static com.quavenia.cloudstub.CloudServer.flat;
import static com.quavenia.cloudstub.CloudServer.map;
import static com.quavenia.cloudstub.CloudServer.ok;

class CloudApi {
    static final String ROOT = "icare/";
    static final long URL_LIFE = 60 * 60 * 1000L;

    static class Storage {
        int id;
        String did;
        String type;
        long buytime;
        long endtime;
        String ispush = "0";
        String serviceno;
    }

    private final CloudServer server;
    final Map<Integer, Storage> storages = new LinkedHashMap<>();
    final Map<String, String> notifyPhones = new LinkedHashMap<>();
    /** SMS (msgType 0) and voice (1) alarm logs, with the fields of dto/SmsVmsLogs. */
    final List<Map<String, Object>> logs = new ArrayList<>();
    private int nextStorageId = 1;

    CloudApi(CloudServer s) {
        server = s;
        s.route("alioss/whichdayofmonth.html", this::daysOfMonth);
        s.route("alioss/getfiles.html", this::files);
        s.route("alioss/geturl.html", this::signUrl);
        s.route("alioss/delobj.html", this::delete);
        s.route("cloudservice/storageinfo.html", this::storageInfo);
        s.route("cloudservice/storageswtich.html", this::storageSwitch);
        s.route("cloudservice/buy.html", this::buy);
        s.route("cloudservice/updatenotifyphone.html", this::updateNotifyPhone);
        s.route("smsvms/whichday/flg.html", this::logDays);
        s.route("smsvms/log/list.html", this::logList);
        s.route("alarm/report.html", this::alarmReport);
    }

    private String dir(CloudServer.Req r) {
        String root = r.p("rootdir").isEmpty() ? "icare" : r.p("rootdir");
        String ym = r.p("ym").length() == 5 ? r.p("ym").substring(0, 4) + "0" + r.p("ym").substring(4) : r.p("ym"); // yyyyM as the calendar's month steps send it
        return root + "/" + r.p("did") + "/" + r.p("imgvoddir") + "/" + r.p("prefix") + ym;
    }

    private boolean allowed(AccountApi.User u, CloudServer.Req r) {
        return server.devices.canSee(u, r.p("did"));
    }

    private Object daysOfMonth(CloudServer.Req r) {
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return flat("-3", "token expired", "result", "token expired");
        if (!allowed(u, r)) return flat("-4", "no such device", "result", "no such device");
        String dir = dir(r);
        TreeSet<String> days = new TreeSet<>();
        for (String key : server.files.keySet()) {
            if (key.startsWith(dir) && key.length() > dir.length() + 2 && key.indexOf('/', dir.length()) == dir.length() + 2) {
                days.add(key.substring(dir.length(), dir.length() + 2));
            }
        }
        if (days.isEmpty()) return flat("-2", "no files", "count", "0", "data", new ArrayList<>());
        List<Map<String, Object>> data = new ArrayList<>();
        for (String d : days) data.add(map("day", d));
        return flat("0", "", "count", String.valueOf(data.size()), "data", data);
    }

    private Object files(CloudServer.Req r) {
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return flat("-3", "token expired");
        if (!allowed(u, r)) return flat("-4", "no such device");
        String dir = dir(r) + r.p("day") + "/";
        List<Map<String, Object>> data = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Map.Entry<String, CloudServer.StoredFile> e : server.files.entrySet()) {
            if (e.getKey().startsWith(dir)) {
                data.add(map("time", f.format(new Date(e.getValue().time)), "size", String.valueOf(e.getValue().bytes.length), "key", e.getKey()));
            }
        }
        if (data.isEmpty()) return flat("-2", "no files", "count", "0", "data", data, "result", "no files");
        return flat("0", "", "count", String.valueOf(data.size()), "data", data, "result", "ok");
    }

    private AccountApi.User owner(CloudServer.Req r) {
        AccountApi.User u = server.accounts.user(r);
        String key = r.p("key");
        if (u == null || !key.startsWith(ROOT)) return null;
        String[] parts = key.split("/");
        return parts.length > 1 && server.devices.canSee(u, parts[1]) ? u : null;
    }

    private Object signUrl(CloudServer.Req r) {
        if (server.accounts.user(r) == null) return flat("-3", "token expired", "result", "token expired");
        String key = r.p("key");
        if (owner(r) == null || !server.files.containsKey(key)) return flat("-2", "no such object", "result", "no such object");
        long expires = System.currentTimeMillis() + URL_LIFE;
        String url = "http://" + r.host + "/" + key + "?Expires=" + expires + "&Signature=" + server.sign(key + "|" + expires);
        return flat("0", "", "signurl", url, "result", "ok");
    }

    boolean validSignature(String key, Map<String, String> params) {
        try {
            long expires = Long.parseLong(params.get("Expires"));
            return expires > System.currentTimeMillis() && server.sign(key + "|" + expires).equals(params.get("Signature"));
        } catch (Exception e) {
            return false;
        }
    }

    private Object delete(CloudServer.Req r) {
        if (server.accounts.user(r) == null) return flat("-3", "token expired");
        if (owner(r) == null || server.files.remove(r.p("key")) == null) return flat("-2", "no such object");
        return flat("0", "");
    }

    private Object storageInfo(CloudServer.Req r) {
        Storage s = storages.get(r.i("id", -1));
        if (s == null) return flat("-2", "no such service");
        String state = s.endtime > System.currentTimeMillis() ? "0" : "1";
        return flat("0", "", "state", state, "buytime", String.valueOf(s.buytime), "endtime", String.valueOf(s.endtime),
                "ispush", s.ispush, "serviceno", s.serviceno);
    }

    private Object storageSwitch(CloudServer.Req r) {
        Storage s = storages.get(r.i("id", -1));
        if (s == null) return flat("-2", "no such service");
        s.ispush = r.p("oc");
        return flat("0", "");
    }

    /**
     * Purchase of storage (flg SR) and notify (flg NF) services. Unpaid unless a test set
     * CloudServer.paid: then the services are made, and each is answered as {type, did,
     * storageid|notifyid}, with their count as text.
     */
    private Object buy(CloudServer.Req r) {
        if (!server.paid) return fail("-1", "unpaid");
        AccountApi.User u = server.accounts.users.get(r.i("userid", -1));
        if (u == null) return fail("-4", "no such user");
        List<Map<String, Object>> made = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.p("data")).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject item = e.getAsJsonObject();
                String did = item.get("did").getAsString();
                String type = item.get("type").getAsString();
                if ("SR".equals(item.get("flg").getAsString())) {
                    Storage s = new Storage();
                    s.id = nextStorageId++;
                    s.did = did;
                    s.type = type;
                    s.serviceno = item.get("serviceno").getAsString();
                    s.buytime = System.currentTimeMillis();
                    s.endtime = s.buytime + item.get("months").getAsLong() * 30L * 24 * 3600 * 1000;
                    storages.put(s.id, s);
                    made.add(map("type", type, "did", did, "storageid", String.valueOf(s.id)));
                } else {
                    Map<String, Object> n = server.accounts.cloudNotify(u);
                    String prefix = "b".equals(type) ? "vms" : "sms";
                    int count = item.get("totalnum").getAsInt();
                    n.put(prefix + "TotalCount", (Integer) n.get(prefix + "TotalCount") + count);
                    n.put(prefix + "LeftCount", (Integer) n.get(prefix + "LeftCount") + count);
                    made.add(map("type", type, "did", did, "notifyid", String.valueOf(n.get("id"))));
                }
            }
        } catch (Exception e) {
            return fail("-2", "data invalid");
        }
        return flat("0", "", "count", String.valueOf(made.size()), "data", made);
    }

    /**
     * A device reports an alarm (did, content): the owner's bought SMS and voice services, where
     * switched on (smsIsSend / vmsIsCall 0) and not used up, text and call the account's phone and
     * the alarm phones that are on, one log and one count each; a log's content is the message's
     * template values (device name, alarm) as a JSON object. Answers the messages sent.
     */
    private Object alarmReport(CloudServer.Req r) {
        DeviceApi.Device d = server.devices.byDid(r.p("did"));
        AccountApi.User u = d == null ? null : server.accounts.users.get(d.owner);
        if (u == null) return fail("-2", "no such device");
        List<String> phones = new ArrayList<>();
        if (!u.phone.isEmpty()) phones.add(u.phone);
        for (Map<String, Object> p : u.pushPhones) {
            if (Integer.valueOf(1).equals(p.get("state"))) phones.add(String.valueOf(p.get("pushPhone")));
        }
        int sent = 0;
        Map<String, Object> n = u.cloudNotify;
        for (int type = 0; n != null && type < 2; type++) {
            String prefix = type == 0 ? "sms" : "vms";
            if (!Integer.valueOf(0).equals(n.get(type == 0 ? "smsIsSend" : "vmsIsCall"))) continue;
            for (String phone : phones) {
                int left = (Integer) n.get(prefix + "LeftCount");
                if (left <= 0) break;
                n.put(prefix + "LeftCount", left - 1);
                logs.add(map("id", logs.size() + 1, "userId", u.id, "receivePhone", phone, "msgType", type,
                        "content", CloudServer.GSON.toJson(map("device", d.name, "alarm", r.p("content"))),
                        "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "aliCode", "OK", "aliMsg", "OK",
                        "aliReqId", "", "aliBizId", "", "aliCallId", ""));
                sent++;
            }
        }
        return ok(sent);
    }

    private Object updateNotifyPhone(CloudServer.Req r) {
        String did = DeviceApi.plainDid(r.p("data"));
        String old = notifyPhones.get(did);
        if (old != null && !old.equals(r.p("oldphone"))) return flat("-42", "old phone wrong");
        if (!AccountApi.isPhone(r.p("newphone"))) return flat("-2", "phone invalid");
        notifyPhones.put(did, r.p("newphone"));
        return flat("0", "");
    }

    private List<Map<String, Object>> userLogs(AccountApi.User u, String msgType, String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> log : logs) {
            String day = String.valueOf(log.get("createTime")).substring(0, 10);
            if (log.get("userId").equals(u.id) && String.valueOf(log.get("msgType")).equals(msgType)
                    && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                out.add(log);
            }
        }
        return out;
    }

    private static String pad(String date) {
        String[] p = date.split("-");
        return p.length == 3 ? String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2])) : date;
    }

    private Object logDays(CloudServer.Req r) {
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        TreeSet<String> days = new TreeSet<>();
        try {
            for (Map<String, Object> log : userLogs(u, r.p("msgType"), pad(r.p("monthStart")), pad(r.p("monthEnd")))) {
                days.add(String.valueOf(log.get("createTime")).substring(8, 10));
            }
        } catch (NumberFormatException e) {
            return fail("-1", "dates invalid");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (String d : days) data.add(map("day", d));
        return ok(data);
    }

    private Object logList(CloudServer.Req r) {
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        String day = r.p("queryTime");
        List<Map<String, Object>> list = userLogs(u, r.p("msgType"), day, day);
        return list.isEmpty() ? fail("-2", "no logs") : ok(list);
    }
}
