/*
 * Stand-in for the vendor's cloud server: the shop (products, colours and value-added services
 * from cloudstub-data.json), carts, the user's orders as the server holds them (no call of the app
 * places one), delivery addresses, and the payment check, which answers unpaid unless a test set
 * CloudServer.paid. Part of CloudServer.
 */
package com.quavenia.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.quavenia.cloudstub.CloudServer.GSON;
import static com.quavenia.cloudstub.CloudServer.fail;
import static com.quavenia.cloudstub.CloudServer.map;
import static com.quavenia.cloudstub.CloudServer.ok;

class ShopApi {
    private final CloudServer server;
    /** Cart items: the fields of CartDataInfo.ProData (type "0") or ServiceData (type "1"), plus user. */
    final Map<Integer, Map<String, Object>> cart = new LinkedHashMap<>();
    /** Product orders (OrderBean fields) and service orders (MoreServiceOrderBean fields), plus user; ids in "id". */
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> serviceOrders = new ArrayList<>();
    /** Addresses: the fields of AddressBean, plus user. */
    final Map<Integer, Map<String, Object>> addresses = new LinkedHashMap<>();
    private int nextCartId = 1;
    private int nextAddressId = 1;

    ShopApi(CloudServer s) {
        server = s;
        s.route("prod/list.html", this::products);
        s.route("prod/info.html", this::productInfo);
        s.route("prod/image.html", this::productImages);
        s.route("prod/colors.html", r -> ok(s.data.getAsJsonArray("colors")));
        s.route("service/list.html", this::services);
        s.route("service/info.html", this::serviceInfo);
        s.route("service/detailimgs.html", this::serviceImages);
        s.route("cart/add.html", this::cartAdd);
        s.route("cart/update.html", this::cartUpdate);
        s.route("cart/list.html", this::cartList);
        s.route("cart/delete.html", r -> cartDelete(r.p("cid")));
        s.route("cart/delete2.html", r -> cartDelete(r.p("cids")));
        s.route("order/list.html", r -> orderList(r, orders));
        s.route("service/serorders.html", r -> orderList(r, serviceOrders));
        s.route("order/updatestatebyorderno.html", r -> orderState(r, orders, "orderstate", r.p("status")));
        s.route("service/upserorderstatebyorderno.html", r -> orderState(r, serviceOrders, "status", r.p("state")));
        s.route("order/checkpay.html", this::checkPay);
        s.route("receipt/list.html", this::addressList);
        s.route("receipt/add.html", r -> addressSave(r, null));
        s.route("receipt/modify.html", r -> addressSave(r, addresses.get(r.i("id", -1))));
        s.route("receipt/del.html", this::addressDelete);
    }

    private JsonObject product(int pid) {
        for (JsonElement e : server.data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsInt() == pid) return e.getAsJsonObject();
        }
        return null;
    }

    private Object products(CloudServer.Req r) {
        if (server.accounts.user(r) == null) return fail("-3", "token expired");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            list.add(map("id", p.get("id").getAsInt(), "infoid", p.get("infoid").getAsInt(), "proname", p.get("proname").getAsString(),
                    "proprice", p.get("proprice").getAsDouble(), "prokind", p.get("prokind").getAsInt(), "imgpath", p.get("imgpath").getAsString()));
        }
        return list.isEmpty() ? fail("-2", "no products") : ok(list);
    }

    /** ProductInfo: the product, its parameters as JSON text, and the colours its kind comes in. */
    private Object productInfo(CloudServer.Req r) {
        JsonObject p = product(r.i("pid", -1));
        if (p == null) return fail("-2", "no such product");
        JsonObject info = p.deepCopy();
        info.addProperty("proparams", GSON.toJson(p.get("proparams")));
        info.addProperty("proid", p.get("id").getAsString());
        JsonArray colors = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("products")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("infoid").equals(p.get("infoid"))) {
                JsonObject c = new JsonObject();
                c.addProperty("procolorid", q.get("procolor").getAsInt());
                c.addProperty("proid", q.get("id").getAsString());
                c.addProperty("procolorval", color(q.get("procolor").getAsString()));
                colors.add(c);
            }
        }
        info.add("kindColorList", colors);
        info.addProperty("procolorval", color(p.get("procolor").getAsString()));
        return ok(info);
    }

    private String color(String id) {
        for (JsonElement e : server.data.getAsJsonArray("colors")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("color").getAsString();
        }
        return "";
    }

    private Object productImages(CloudServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("productImages")) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("pid").getAsString().equals(r.p("pid")) && i.get("type").getAsString().equals(r.p("type"))) {
                list.add(map("imgpath", i.get("imgpath").getAsString()));
            }
        }
        return list.isEmpty() ? fail("-2", "no images") : ok(list);
    }

    private JsonObject service(int id) {
        for (JsonElement e : server.data.getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** MoreServiceBean list. */
    private Object services(CloudServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            list.add(map("id", s.get("id").getAsInt(), "serviceno", s.get("serviceno").getAsString(), "name", s.get("name").getAsString(),
                    "mark", s.get("mark").getAsString(), "des", s.get("des").getAsString(), "left", s.get("left").getAsInt(),
                    "imgpath", s.get("imgpath").getAsString(), "servicetype", s.get("servicetype").getAsString()));
        }
        return ok(list);
    }

    private Map<String, Object> detail(JsonObject s, JsonObject p) {
        return map("id", s.get("id").getAsInt(), "name", s.get("name").getAsString(), "mark", s.get("mark").getAsString(),
                "des", s.get("des").getAsString(), "left", s.get("left").getAsInt(), "mesgid", p.get("mesgid").getAsInt(),
                "mesg", p.get("mesg").getAsString(), "vilidetime", p.get("vilidetime").getAsString(),
                "price", p.get("price").getAsInt(), "servicetype", s.get("servicetype").getAsString());
    }

    /** MoreServiceDetailBean list: one per package of the service (serid: id or service number). */
    private Object serviceInfo(CloudServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsString().equals(r.p("serid")) || s.get("serviceno").getAsString().equals(r.p("serid"))) {
                for (JsonElement p : s.getAsJsonArray("packages")) list.add(detail(s, p.getAsJsonObject()));
            }
        }
        return list.isEmpty() ? fail("-2", "no such service") : ok(list);
    }

    private Object serviceImages(CloudServer.Req r) {
        JsonObject s = service(r.i("pno", -1));
        List<Map<String, Object>> list = new ArrayList<>();
        if (s != null) {
            for (JsonElement e : s.getAsJsonArray("images")) {
                String type = e.getAsJsonObject().get("imgtype").getAsString();
                if (type.equals(r.p("imgtype1")) || type.equals(r.p("imgtype2"))) {
                    list.add(map("imgPath", e.getAsJsonObject().get("imgPath").getAsString(), "imgType", type));
                }
            }
        }
        return list.isEmpty() ? fail("-2", "no images") : ok(list);
    }

    /** type 0: pid is a product; type 1: pid is a service package (mesgid), did the device it is for. */
    private Object cartAdd(CloudServer.Req r) {
        if (r.p("token").isEmpty()) return fail("-4", "not logged in");
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        int num = Math.max(1, r.i("num", 1));
        Map<String, Object> item = null;
        if ("1".equals(r.p("type"))) {
            for (JsonElement e : server.data.getAsJsonArray("services")) {
                JsonObject s = e.getAsJsonObject();
                for (JsonElement pe : s.getAsJsonArray("packages")) {
                    JsonObject p = pe.getAsJsonObject();
                    if (p.get("mesgid").getAsInt() == r.i("pid", -1)) {
                        item = map("type", "1", "serid", s.get("id").getAsInt(), "mesgid", p.get("mesgid").getAsInt(),
                                "sername", s.get("name").getAsString(), "addedservcietype", s.get("servicetype").getAsString(),
                                "mesg", p.get("mesg").getAsString(), "serviceno", s.get("serviceno").getAsString(),
                                "vilidetime", p.get("vilidetime").getAsString(), "pronum", num, "price", p.get("price").getAsDouble(),
                                "imgname", s.get("imgpath").getAsString(), "did", r.p("did"));
                    }
                }
            }
        } else {
            JsonObject p = product(r.i("pid", -1));
            if (p != null) {
                item = map("type", "0", "no", p.get("prono").getAsString(), "name", p.get("proname").getAsString(),
                        "pid", p.get("id").getAsInt(), "color", p.get("procolor").getAsInt(), "cnt", num,
                        "price", p.get("proprice").getAsDouble(), "path", p.get("imgpath").getAsString());
            }
        }
        if (item == null) return fail("-2", "no such product");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", nextCartId++);
        row.putAll(item);
        row.put("user", u.id);
        cart.put((Integer) row.get("id"), row);
        return ok(String.valueOf(row.get("id")));
    }

    /** num is added to the count, which stays at least 1. */
    private Object cartUpdate(CloudServer.Req r) {
        Map<String, Object> item = cart.get(r.i("cid", -1));
        if (item == null) return fail("-2", "no such cart item");
        String field = "1".equals(item.get("type")) ? "pronum" : "cnt";
        item.put(field, Math.max(1, (Integer) item.get(field) + r.i("num", 0)));
        return ok(null);
    }

    private static Map<String, Object> withoutUser(Map<String, Object> row) {
        Map<String, Object> m = new LinkedHashMap<>(row);
        m.remove("user");
        return m;
    }

    /** CartDataInfo: {servicedata: [ServiceData], prosdata: [ProData]}. */
    private Object cartList(CloudServer.Req r) {
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        List<Map<String, Object>> services = new ArrayList<>();
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map<String, Object> row : cart.values()) {
            if (row.get("user").equals(u.id)) ("1".equals(row.get("type")) ? services : products).add(withoutUser(row));
        }
        return ok(map("servicedata", services, "prosdata", products));
    }

    private Object cartDelete(String ids) {
        int removed = 0;
        for (String id : ids.split(",")) {
            try {
                if (cart.remove(Integer.parseInt(id.trim())) != null) removed++;
            } catch (NumberFormatException e) {
                // not a cart id
            }
        }
        return removed == 0 ? fail("-2", "no such cart item") : ok(null);
    }

    /** A page (currentpage from 1, pagesize) of the user's orders, attr echoed for the next page. */
    private Object orderList(CloudServer.Req r, List<Map<String, Object>> all) {
        if (r.p("token").isEmpty()) return fail("-4", "not logged in");
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : all) {
            if (o.get("user").equals(u.id)) mine.add(withoutUser(o));
        }
        if (mine.isEmpty()) return fail("-2", "no orders");
        int size = Math.max(1, r.i("pagesize", 10));
        int from = (Math.max(1, r.i("currentpage", 1)) - 1) * size;
        if (from >= mine.size()) return fail("-5", "no more data");
        Map<String, Object> reply = ok(mine.subList(from, Math.min(mine.size(), from + size)));
        reply.put("attr", r.p("attr"));
        return reply;
    }

    private Object orderState(CloudServer.Req r, List<Map<String, Object>> all, String field, String state) {
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        boolean found = false;
        for (Map<String, Object> o : all) {
            if (o.get("user").equals(u.id) && r.p("orderno").equals(o.get("orderno"))) {
                o.put(field, "status".equals(field) ? Integer.valueOf(state) : state);
                found = true;
            }
        }
        return found ? ok(null) : fail("-5", "order number wrong");
    }

    /** data {size, data: [{pro_order: "ids"}, {service_order: "ids"}]}: marks those orders paid. */
    private Object checkPay(CloudServer.Req r) {
        if (!server.paid) return fail("-1", "unpaid");
        try {
            for (JsonElement e : com.google.gson.JsonParser.parseString(r.p("data")).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject part = e.getAsJsonObject();
                boolean pro = part.has("pro_order");
                for (String id : part.get(pro ? "pro_order" : "service_order").getAsString().split(",")) {
                    for (Map<String, Object> o : pro ? orders : serviceOrders) {
                        if (String.valueOf(o.get("id")).equals(id.trim())) o.put(pro ? "orderstate" : "status", pro ? (Object) "1" : (Object) 1);
                    }
                }
            }
        } catch (RuntimeException e) {
            return fail("-2", "data invalid");
        }
        return ok(null);
    }

    private Object addressList(CloudServer.Req r) {
        if (r.p("token").isEmpty()) return fail("-4", "not logged in");
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : addresses.values()) {
            if (a.get("user").equals(u.id)) list.add(withoutUser(a));
        }
        return list.isEmpty() ? fail("-2", "no addresses") : ok(list);
    }

    /** isDefault 0 is the default address (only one is), 1 is not. */
    private Object addressSave(CloudServer.Req r, Map<String, Object> existing) {
        if (r.p("token").isEmpty()) return fail("-4", "not logged in");
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        if (!AccountApi.isPhone(r.p("phone"))) return fail("-2", "phone invalid");
        if (r.p("name").isEmpty()) return fail("-5", "name invalid");
        if (r.p("prov").isEmpty() || r.p("city").isEmpty() || r.p("address").isEmpty()) return fail("-6", "address invalid");
        Map<String, Object> a = existing;
        if (a == null && r.params.containsKey("id")) return fail("-7", "no such address");
        if (a != null && !a.get("user").equals(u.id)) return fail("-7", "no such address");
        if (a == null) {
            a = new LinkedHashMap<>();
            a.put("id", nextAddressId++);
            a.put("user", u.id);
            addresses.put((Integer) a.get("id"), a);
        }
        int isDefault = r.i("default", 1);
        if (isDefault == 0) {
            for (Map<String, Object> other : addresses.values()) {
                if (other.get("user").equals(u.id)) other.put("isDefault", 1);
            }
        }
        a.put("province", r.p("prov"));
        a.put("city", r.p("city"));
        a.put("county", r.p("county"));
        a.put("address", r.p("address"));
        a.put("zipcode", r.p("zipcode"));
        a.put("isDefault", isDefault);
        a.put("receiptName", r.p("name"));
        a.put("receiptPhone", r.p("phone"));
        a.put("user", u.id);
        return ok(String.valueOf(a.get("id")));
    }

    private Object addressDelete(CloudServer.Req r) {
        AccountApi.User u = server.accounts.user(r);
        if (u == null) return fail("-3", "token expired");
        Map<String, Object> a = addresses.get(r.i("id", -1));
        if (a == null || !a.get("user").equals(u.id)) return fail("-2", "no such address");
        addresses.remove(r.i("id", -1));
        return ok(null);
    }
}
