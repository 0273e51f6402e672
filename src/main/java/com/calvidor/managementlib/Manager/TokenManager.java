/*
 * Keeps an access token in the shared-preferences file sp_token together with the time it was
 * saved, treats it as valid for 30 minutes, and fetches new ones through mChecker. A fetch goes to
 * the OAuth API entry of UrlConstant.urlMap plus /Issuer, or else to the URL saved by
 * saveTokenUrl, and its listener stores the token, its save time and a copy in UrlConstant.urlMap.
 * getToken returns the stored token while it is valid, and otherwise starts a fetch and polls
 * every 200 ms; initToken starts a timer that refreshes every 25 minutes through mHandler. All
 * state is static and shared by every caller, so newInstance or saveTokenUrl must set mContext
 * before anything reads preferences.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.config.UserConstant;

import java.util.Timer;
import java.util.TimerTask;

public class TokenManager {
    private static final String TOKEN_FILE_NAME = "sp_token";
    private static final String TOKEN = "token";
    private static final String SAVE_TIME = "save_time";
    public static final String URL = "url";
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, compared against the age of the saved token.
     */
    private static final long TIME = 1000 * 60 * 30;// token 有效时长
    private static Context mContext;
    private static Checker mChecker;
    /**
     * False only while a fetch is outstanding. It is volatile so that a write from the fetch
     * listener is seen by the polling in getToken, whichever thread runs it.
     */
    private static volatile boolean isFinished = true;
    private static TokenManager mTokenManager;
    /**
     * Retry counters for one getToken call, both reset by reInit: requestCount counts fetches
     * issued, and time counts milliseconds slept.
     */
    private static int requestCount = 0;
    private static Object obj = new Object();
    /**
     * Total wait budget of getToken: 4000 ms, or 20 sleeps of 200 ms.
     */
    private static long OUT_TIME = 4000 * 1;
    /**
     * 25 minutes, shorter than the 30-minute validity, so a timer refresh normally lands before
     * the token expires. It is read only when initToken schedules.
     */
    public static long timerTime = 1000 * 60 * 25;
    private static long time = 0;

    private TokenManager(Context context) {
        mChecker = new Checker(context);
    }

    /**
     * Every call overwrites the shared context, even when the instance already exists. Creation is
     * double-checked under obj.
     */
    public static TokenManager newInstance(Context mContext) {
        TokenManager.mContext = mContext;
        if (mTokenManager == null) {
            synchronized (obj) {
                if (mTokenManager == null) {
                    mTokenManager = new TokenManager(mContext);
                }
            }
        }
        return mTokenManager;
    }

    /**
     * A missing or empty save time gives 0, so the token counts as expired. Non-numeric text
     * throws.
     */
    private long getCreatTime() throws NumberFormatException {
        String creatTimeString = getValue(mContext,SAVE_TIME);
        return TextUtils.isEmpty(creatTimeString) ? 0 : Long.parseLong(creatTimeString);
    }

    /**
     * Handler() binds to the looper of the thread that first initialises this class. Each message,
     * of any kind, starts one fetch.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getTokenFromIntent();
        }
    };

    private TimerTask mTimerTask = new TimerTask() {
        public void run() {
            System.out.println("mTimerTask执行");
            mHandler.sendEmptyMessage(0);
        }
    };
    private Timer mTimer = null;

    private static void getTokenFromIntent() {
        String oAuthApi = UrlConstant.urlMap.get(UrlConstant.OAuthAPI);
        // The OAuth API entry wins over the saved URL.
        String url = oAuthApi != null ? oAuthApi + "/Issuer" : getValue(mContext, URL);
        // With neither URL, no request is made and isFinished keeps its value.
        if(url!=null){
            isFinished = false;
            mChecker.getToken(url, new TokenListener() {
                @Override
                public void getToken(String token) {
                    // isFinished is reset even for an empty token. An empty token is not stored,
                    // so a polling getToken keeps waiting or fetches again.
                    isFinished = true;
                    if(!TextUtils.isEmpty(token)){
                        saveToken(mContext, token);
                    }
                }
            });
        }
    }

    private static synchronized void saveToken(Context context, String token) {
        // The save time is written before the token.
        save(context, SAVE_TIME, System.currentTimeMillis() + "");
        save(context, TOKEN, token);
        UrlConstant.urlMap.put(UserConstant.access_token, token);
    }

    private static synchronized void save(Context context, String key, String value) {
        // commit writes synchronously before returning, so a following getValue sees the value.
        SharedPreferences sp = context.getSharedPreferences(TOKEN_FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getValue(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(TOKEN_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns null when the key was never saved.
        String value = sp.getString(key, null);
        return value;
    }

    private boolean isAvailableToken() {
        long creatTime = getCreatTime();
        // Example: for a token saved at T and checked at T+29 min, 1,740,000 < 1,800,000, so it is
        // valid; at T+30 min it is not.
        return System.currentTimeMillis() - creatTime < TIME;
    }

    public static void saveTokenUrl(Context context, String url){
        mContext = context;
        // Creates the checker when newInstance has not run yet; the fetch then starts at once.
        if (mChecker == null) mChecker = new Checker(context);
        save(context, URL, url);
        getTokenFromIntent();

    }

    /**
     * With no valid token, each pass starts a fetch only if the previous one has finished, then
     * sleeps 200 ms and recurses. It returns the token once it is valid. It returns null once time
     * reaches 4000 ms or requestCount passes 3, that is after four fetches. Every exit resets the
     * counters, and the calling thread stays blocked throughout.
     */
    public synchronized String getToken() {
        String s = null;
        if (isAvailableToken()) {
            reInit();
            s = getValue(mContext, TOKEN);
        } else {
            if (time < OUT_TIME) {
                if (requestCount <= 3) {
                    {
                        if (isFinished) {
                            requestCount++;
                            getTokenFromIntent();
                        }
                        time += 200;
                        threadSleep(200);
                        s = getToken();
                    }
                } else {
                    reInit();
                }
            } else {
                reInit();
            }
        }
        return s;
    }

    private void reInit() {
        time = 0;
        requestCount = 0;
    }

    private void threadSleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the singleton makes the next newInstance build a new instance, which replaces
     * mChecker.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTokenManager = null;
    }

    /**
     * A delay of 0 makes the first refresh run immediately, then every timerTime. A fresh wrapper
     * TimerTask is used because java.util.Timer rejects a task that was scheduled before;
     * mTimerTask itself is only run, never scheduled.
     */
    public synchronized void initToken() {
        stop();
        // stop has just cleared the singleton, so this instance becomes it.
        if (null == mTokenManager) {
            mTokenManager = this;
        }
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            public void run() {
                mTimerTask.run();
            }
        }, 0, timerTime);
    }

}
