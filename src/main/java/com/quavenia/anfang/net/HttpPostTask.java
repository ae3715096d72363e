package com.quavenia.anfang.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POST of a map of parameters: execute(urlMap{"url"}, params[, headers]). The reply text goes
 * to the handler as msg.obj with the given what; null when the request failed.
 */
public class HttpPostTask extends AsyncTask<Map, Integer, String> {
    /** System property naming the server (scheme://host[:port]) that every request is sent to. */
    public static final String SERVER_PROPERTY = "anfang.server";

    private Handler handler;
    private int what;
    private int arg1;

    public HttpPostTask(Handler handler, int what) {
        this(handler, what, 0);
    }

    public HttpPostTask(Handler handler, int what, int arg1) {
        this.handler = handler;
        this.what = what;
        this.arg1 = arg1;
    }

    /** Replaces the URL's scheme, host and port by the anfang.server setting when it is set. */
    public static String toServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return pathStart < 0 ? server + "/" : server + url.substring(pathStart);
    }

    static String readReply(HttpURLConnection conn) throws Exception {
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Override
    protected String doInBackground(Map... maps) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (maps.length > 1 && maps[1] != null) {
                for (Object key : maps[1].keySet()) {
                    Object value = maps[1].get(key);
                    if (value == null) {
                        continue;
                    }
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(toServer(String.valueOf(maps[0].get("url")))).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (maps.length > 2 && maps[2] != null) {
                for (Object key : maps[2].keySet()) {
                    Object value = maps[2].get(key);
                    if (value != null) {
                        conn.setRequestProperty(String.valueOf(key), String.valueOf(value));
                    }
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, result);
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }
}
