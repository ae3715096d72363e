package com.quavenia.anfang.net;

import android.os.AsyncTask;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

/** GET of a URL: the reply text goes to the handler as msg.obj with the given what; null on failure. */
public class HttpTask extends AsyncTask<String, Integer, String> {
    private Handler handler;
    private int what;

    public HttpTask(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HttpPostTask.toServer(urls[0])).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            return HttpPostTask.readReply(conn);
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
            handler.obtainMessage(what, result).sendToTarget();
        }
    }
}
