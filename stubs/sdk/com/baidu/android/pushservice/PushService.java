/*
 * Stand-in for the Baidu push SDK's PushService (not served by any registry), the service that
 * BDPushUtils starts. It does what the SDK's service does for the app, against a push server
 * reached over HTTP (the stand-in server's /Push/* endpoints, see standin/MessageRoutes):
 * binds once (the server assigns app id, user id and channel id; the channel is kept), reports
 * the bind result to the app's PushMessageReceiver, then keeps fetching the messages pushed to
 * its channel and hands each to the receiver as a pass-through message, until it is destroyed.
 */
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PushService extends Service {

    private static final String TAG = "PushService";

    /** The push server. */
    public static final String SERVER = "http://push.example";
    /** Time between two fetches of the channel's messages, in milliseconds. */
    public static final long FETCH_INTERVAL = 1000;
    /** Bind error code for a push server that could not be reached. */
    public static final int ERROR_NETWORK = 10001;

    private static final String PREFS = "com.baidu.pushservice.channel";
    private static final String KEY_CHANNEL_ID = "channel_id";

    private volatile Thread mWorker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mWorker == null) {
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, TAG);
            mWorker.setDaemon(true);
            mWorker.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Thread worker = mWorker;
        mWorker = null;
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }

    private void work() {
        String channelId = bind();
        while (channelId != null && mWorker == Thread.currentThread()) {
            try {
                fetch(channelId);
                Thread.sleep(FETCH_INTERVAL);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Log.w(TAG, "fetch failed: " + e);
            }
        }
    }

    /** Binds to the push server and reports the result; returns the channel id, null on failure. */
    private String bind() {
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Intent result = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        result.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        String channelId = null;
        try {
            JSONObject reply = JSON.parseObject(post("/Push/Bind", "package=" + encode(getPackageName())
                    + "&channel_id=" + encode(prefs.getString(KEY_CHANNEL_ID, ""))));
            int errorCode = reply.getIntValue("ErrorCode");
            result.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
            JSONObject data = reply.getJSONObject("ReturnData");
            if (errorCode == 0 && data != null) {
                channelId = data.getString("ChannelId");
                prefs.edit().putString(KEY_CHANNEL_ID, channelId).commit();
                result.putExtra(PushMessageReceiver.EXTRA_APP_ID, data.getString("AppId"));
                result.putExtra(PushMessageReceiver.EXTRA_USER_ID, data.getString("UserId"));
                result.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
                result.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, data.getString("RequestId"));
            }
        } catch (Exception e) {
            Log.w(TAG, "bind failed: " + e);
            result.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NETWORK);
        }
        toApp(result);
        return channelId;
    }

    /** Hands the messages pushed to the channel since the last fetch to the app. */
    private void fetch(String channelId) throws IOException {
        JSONObject reply = JSON.parseObject(post("/Push/Messages", "channel_id=" + encode(channelId)));
        JSONArray messages = reply.getJSONArray("ReturnData");
        if (reply.getIntValue("ErrorCode") != 0 || messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            JSONObject m = messages.getJSONObject(i);
            Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
            intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, m.getString("message"));
            intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, m.getString("custom_content"));
            toApp(intent);
        }
    }

    private void toApp(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
