/*
 * Builds the form parameters for the app's backend calls and the JSON payloads that some of them
 * carry. Each request method puts the endpoint under "url" in one map and the form fields in
 * another, then passes both, with the caller's handler and flag, to a new HttpPostTask. The two
 * JSON builders read order state from static fields of ZhifuActivity and OrderTiJiaoActivity, so
 * those fields must be filled before the builders are called.
 */
package com.quavenia.anfang.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quavenia.anfang.OrderTiJiaoActivity;
import com.quavenia.anfang.ZhifuActivity;
import com.quavenia.anfang.bean.ShopCarBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {
    public static void requestServiceInfo(Context context, String serid, Handler handler, int flag) {
        // A missing stored token is sent as an empty string; the field is still included.
        String token = AppUtils.loadString(context, "token", "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("serid", serid);
        Map<String, Object> objMap = new HashMap<String, Object>();
        objMap.put("url", "https://user.vendor.example/devMan/service/info.html");
        new HttpPostTask(handler, flag).execute(objMap, map);
    }

    public static void requestVersionCheck(Context context, String casttype, String version, Handler handler, int flag) {
        String token = AppUtils.loadString(context, "token", "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("type", casttype);
        map.put("version", version);
        map.put("pkgname", context.getPackageName());
        Map<String, Object> objMap = new HashMap<String, Object>();
        objMap.put("url", "https://push.vendor.example/app/checkversion.html");
        // Only this request uses the three-argument HttpPostTask constructor, here with -1. The
        // package name comes from the context, not from the caller.
        new HttpPostTask(handler, flag, -1).execute(objMap, map);
    }

    public static void requestUnmapping(Context context, String did, Handler handler, int flag) {
        // No token is sent here, and the caller's device id goes out under the key "mid".
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", did);
        Map<String, Object> objMap = new HashMap<String, Object>();
        objMap.put("url", "https://push.vendor.example/icp/unmapping.html");
        new HttpPostTask(handler, flag).execute(objMap, map);
        Log.i("aaaa", "unmapping id:" + did + "--");
    }

    public static void requestPayCheck(String orderids, Handler handler, int flag) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", orderids);
        Map<String, Object> objMap = new HashMap<String, Object>();
        objMap.put("url", "http://user.vendor.example/devMan/order/checkpay.html");
        new HttpPostTask(handler, flag).execute(objMap, map);
    }

    /**
     * Returns {"size":n,"data":[...]} with n from 0 to 2. It adds one object keyed "pro_order"
     * when orderIdsType0 has non-blank text, and then one keyed "service_order" when orderIdsType1
     * does. The result is "" only if a JSONException is thrown.
     */
    public static String buildPayOrderJson() {
        String json = "";
        JSONObject son = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            int size = 0;
            if (ZhifuActivity.orderIdsType0 != null && !ZhifuActivity.orderIdsType0.toString().trim().equals("") && ZhifuActivity.orderIdsType0.toString().length() > 0) {
                JSONObject proJson = new JSONObject();
                // Keeps only the text before the last comma, so a list held as "12,34," goes out
                // as "12,34".
                proJson.put("pro_order", ZhifuActivity.orderIdsType0.toString().substring(0, ZhifuActivity.orderIdsType0.toString().lastIndexOf(",")));
                array.put(proJson);
                size += 1;
            }

            if (ZhifuActivity.orderIdsType1 != null && !ZhifuActivity.orderIdsType1.toString().trim().equals("") && ZhifuActivity.orderIdsType1.toString().length() > 0) {
                JSONObject proJson = new JSONObject();
                proJson.put("service_order", ZhifuActivity.orderIdsType1.toString().substring(0, ZhifuActivity.orderIdsType1.toString().lastIndexOf(",")));
                array.put(proJson);
                size += 1;
            }
            son.put("size", size);
            son.put("data", array);
            json = son.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only goods whose type is "1" are collected. The method returns {"size":n,"data":[...]}, or
     * null when none qualify or a JSONException is thrown. Server types "2" and "3" produce an
     * "SR" entry and "0" and "1" an "NF" entry. Any other server type still adds an empty object,
     * and that object counts towards size.
     */
    public static String buildShopCarJson(Context context, String pkgname, String language) {
        JSONObject son = new JSONObject();
        String json = null;
        try {
            JSONArray array = new JSONArray();
            for (ShopCarBean bean : OrderTiJiaoActivity.selectedGoods) {
                String devtype = null;
                JSONObject proJson = new JSONObject();
                if (bean.getType().equals("1")) {
                    if ("2".equals(bean.getServerType())
                            || "3".equals(bean.getServerType())) {
                        proJson.put("did", bean.getDid());
                        // Server type "2" is sent as "0" and "3" as "1", and the validity time
                        // goes out as "months".
                        proJson.put("type", "2".equals(bean.getServerType()) ? "0" : "1");
                        proJson.put("months", bean.getVilidetime());
                        proJson.put("flg", "SR");
                        proJson.put("serviceno", bean.getSerid());
                    } else if ("0".equals(bean.getServerType()) || "1".equals(bean.getServerType())) {
                        proJson.put("pkgname", pkgname);
                        proJson.put("did", bean.getDid());
                        // For these entries the validity time is sent as "type", not as "months".
                        proJson.put("type", bean.getVilidetime());
                        // Both values are parsed as integers, so mesg "100" with pronum "2" gives
                        // totalnum "200". A non-numeric value throws NumberFormatException, which
                        // the JSONException handler does not catch.
                        proJson.put("totalnum", String.valueOf(Integer.valueOf(bean.getMesg()) * Integer.valueOf(bean.getPronum())));
                        proJson.put("phone", AppUtils.deviceName);
                        proJson.put("lang", language);
                        proJson.put("flg", "NF");
                        proJson.put("serviceno", bean.getSerid());
                        devtype = HostListFragment.findHostByDid(context, bean.getDid()).dev_type;
                        proJson.put("devtype", devtype);
                    }
                    array.put(proJson);
                }
            }

            if (array.length() > 0) {
                son.put("size", array.length());
                son.put("data", array);
                Log.i("myjson", "son = " + son.toString());
                json = son.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void requestCloudBuy(String json, Handler handler, int flag) {
        Map<String, String> map = new HashMap<String, String>();
        // The buyer is identified by AppUtils.deviceId rather than by the stored token, and json
        // goes out unchanged in "data".
        map.put("userid", AppUtils.deviceId);
        map.put("data", json);
        Map<String, Object> objMap = new HashMap<String, Object>();
        objMap.put("url", "http://push.vendor.example/cloudservice/buy.html");
        new HttpPostTask(handler, flag).execute(objMap, map);

    }
}
