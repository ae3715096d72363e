/*
 * Stand-in for the vendor's cloud server: the life circle (topics with pictures, replies, likes,
 * shares, follows). Pictures of a topic are stored in CloudServer.files as bbs/<topic>_<n>.<ext>
 * and served back at that path. Part of CloudServer.
 */
package com.quavenia.cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.quavenia.cloudstub.CloudServer.fail;
import static com.quavenia.cloudstub.CloudServer.map;
import static com.quavenia.cloudstub.CloudServer.ok;

class CircleApi {
    static class Topic {
        int id;
        int user;
        String content;
        String ip;
        String longitude;
        String latitude;
        String platform;
        String type;
        String created;
        int shareCnt;
        final List<String> images = new ArrayList<>();
        final Map<Integer, Integer> zans = new LinkedHashMap<>();
        final List<Map<String, Object>> replys = new ArrayList<>();
    }

    private final CloudServer server;
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Set<String> follows = new LinkedHashSet<>();
    private int nextTopicId = 1;
    private int nextReplyId = 1;
    private int nextZanId = 1;

    CircleApi(CloudServer s) {
        server = s;
        s.route("topic/add.html", this::add);
        s.route("topic/list.html", this::list);
        s.route("topic/delete.html", this::delete);
        s.route("circle/reply.html", this::reply);
        s.route("circle/deletereply.html", this::deleteReply);
        s.route("circle/share.html", this::share);
        s.route("circle/zan.html", this::zan);
        s.route("follow/concern.html", this::concern);
    }

    private AccountApi.User user(String id) {
        try {
            return server.accounts.users.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Topic newTopic(CloudServer.Req r, AccountApi.User u) {
        Topic t = new Topic();
        t.id = nextTopicId++;
        t.user = u.id;
        t.content = r.p("content");
        t.ip = r.p("ip");
        t.longitude = r.p("longitude");
        t.latitude = r.p("latitude");
        t.platform = r.p("platform").isEmpty() ? "ANDROID" : r.p("platform");
        t.type = r.p("type");
        t.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        topics.put(t.id, t);
        return t;
    }

    /** Multipart: the topic's fields and its pictures (empty parts are no pictures). Answers the topic id. */
    private Object add(CloudServer.Req r) {
        AccountApi.User u = user(r.p("userid"));
        if (u == null) return fail("-2", "no such user");
        r.uploads.values().removeIf(b -> b.length == 0);
        if (r.p("content").isEmpty() && r.uploads.isEmpty()) return fail("-3", "empty topic");
        Topic t = newTopic(r, u);
        for (Map.Entry<String, byte[]> e : r.uploads.entrySet()) {
            String name = r.uploadNames.get(e.getKey());
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String key = "bbs/" + t.id + "_" + t.images.size() + ext;
            server.files.put(key, new CloudServer.StoredFile(e.getValue(), System.currentTimeMillis()));
            t.images.add(key);
        }
        return ok(String.valueOf(t.id));
    }

    private String name(int userId) {
        AccountApi.User u = server.accounts.users.get(userId);
        return u == null ? "" : u.username;
    }

    /** The fields of TopicListBean and CircleListBean (followState 0: followed, as the app reads it). */
    private Map<String, Object> row(Topic t, int viewer) {
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (int i = 0; i < t.images.size(); i++) {
            imgs.add(map("id", t.id + "_" + i, "contentType", "1", "imgUrl", t.images.get(i), "imgSort", String.valueOf(i)));
        }
        Integer zanId = null;
        for (Map.Entry<Integer, Integer> z : t.zans.entrySet()) {
            if (z.getValue() == viewer) zanId = z.getKey();
        }
        return map("id", t.id, "topicContent", t.content, "ipAddr", t.ip, "longitude", t.longitude, "latitude", t.latitude,
                "zanCnt", t.zans.size(), "shareCnt", t.shareCnt, "sharecnt", t.shareCnt, "platform", t.platform, "createTm", t.created,
                "createPerson", t.user, "createPersonName", name(t.user), "zanId", zanId == null ? 0 : zanId,
                "followState", follows.contains(viewer + ">" + t.user) ? 0 : 1, "imgType", t.images.isEmpty() ? 0 : 1,
                "imgs", imgs, "replys", t.replys);
    }

    /** A page (pageno from 1, pagesize) of the user's topics, newest first; -2 past the last one. */
    private Object list(CloudServer.Req r) {
        AccountApi.User u = user(r.p("userid"));
        if (u == null) return fail("-2", "no such user");
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Topic> all = new ArrayList<>(topics.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).user == u.id) mine.add(row(all.get(i), u.id));
        }
        int size = Math.max(1, r.i("pagesize", 10));
        int from = (Math.max(1, r.i("pageno", 1)) - 1) * size;
        if (from >= mine.size()) return fail("-2", "no more topics");
        return ok(mine.subList(from, Math.min(mine.size(), from + size)));
    }

    private Object delete(CloudServer.Req r) {
        Topic t = topics.remove(r.i("topicid", -1));
        if (t == null) return fail("-2", "no such topic");
        for (String key : t.images) server.files.remove(key);
        return ok(null);
    }

    private Object reply(CloudServer.Req r) {
        Topic t = topics.get(r.i("topicid", -1));
        AccountApi.User u = user(r.p("userid"));
        if (t == null || u == null) return fail("-2", "no such topic or user");
        if (r.p("content").isEmpty()) return fail("-3", "empty reply");
        int to = r.i("touserid", 0);
        Map<String, Object> reply = map("id", nextReplyId++, "topicId", t.id, "createPerson", u.id, "createPersonName", u.username,
                "toPerson", to, "toPersonName", to == 0 ? "" : name(to), "replyContent", r.p("content"), "ip", r.p("ip"),
                "createTm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.replys.add(reply);
        return ok(String.valueOf(reply.get("id")));
    }

    private Object deleteReply(CloudServer.Req r) {
        String id = r.p("replyid");
        for (Topic t : topics.values()) {
            if (t.replys.removeIf(x -> String.valueOf(x.get("id")).equals(id))) return ok(null);
        }
        return fail("-2", "no such reply");
    }

    /** A new topic of the sharing user with the shared topic's pictures (image: JSON [{url}]). */
    private Object share(CloudServer.Req r) {
        Topic original = topics.get(r.i("topicid", -1));
        AccountApi.User u = user(r.p("userid"));
        if (original == null || u == null) return fail("-2", "no such topic or user");
        Topic t = newTopic(r, u);
        if (!r.p("image").isEmpty()) {
            try {
                for (JsonElement e : JsonParser.parseString(r.p("image")).getAsJsonArray()) {
                    t.images.add(e.getAsJsonObject().get("url").getAsString());
                }
            } catch (Exception e) {
                topics.remove(t.id);
                return fail("-3", "image invalid");
            }
        }
        original.shareCnt++;
        return ok(String.valueOf(t.id));
    }

    /** flg 1 likes (answers the like id), -1 takes the user's like back. */
    private Object zan(CloudServer.Req r) {
        Topic t = topics.get(r.i("topicid", -1));
        AccountApi.User u = user(r.p("userid"));
        if (t == null || u == null) return fail("-2", "no such topic or user");
        if ("-1".equals(r.p("flg"))) {
            t.zans.values().removeIf(v -> v == u.id);
            return ok(null);
        }
        for (Map.Entry<Integer, Integer> z : t.zans.entrySet()) {
            if (z.getValue() == u.id) return ok(String.valueOf(z.getKey()));
        }
        int id = nextZanId++;
        t.zans.put(id, u.id);
        return ok(String.valueOf(id));
    }

    /** state 0 follows, 1 unfollows. */
    private Object concern(CloudServer.Req r) {
        AccountApi.User u = user(r.p("userid"));
        AccountApi.User other = user(r.p("followuserid"));
        if (u == null || other == null) return fail("-2", "no such user");
        if ("1".equals(r.p("state"))) follows.remove(u.id + ">" + other.id);
        else follows.add(u.id + ">" + other.id);
        return ok(null);
    }
}
