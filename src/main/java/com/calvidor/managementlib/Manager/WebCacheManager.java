/*
 * Serves WebView requests from files stored under a local cache directory, through one shared
 * instance. handleCacheByVersion keeps an access flag and a cache version in preferences. When it
 * gets a version greater than the stored one, it deletes the cache on a background thread and then
 * recreates the directory. responseWebRequest maps the part of a URL after the H5 base address to
 * a file under that directory and returns it as a WebResourceResponse, or null when nothing
 * matches. The cache directory is on external files storage when that is mounted and available,
 * and in the app's private storage otherwise.
 */
package com.calvidor.managementlib.Manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;

/**
 * Web在线缓存管理
 */
public class WebCacheManager {

    private static final String TAG = "WebCacheManager";
    private static final String FLAG_NETHOSPITAL_MAIN = "/Medical/Home/NetHospital";
    //头像匹配
    private static final String FLAG_HEAD_PORTRAIT = "uimg.webapp.example";
    private static final String FLAG_HEAD_PORTRAIT_TEST1 = "UserImg.test.example";
    private static final String FLAG_HEAD_PORTRAIT_TEST2 = "172.18.100.82:8102";

    private static final String FLAG_DEFAULT_DOMAIN = "html5.webapp.example";
    private static final String ENCODING = "utf-8";
    private static final String DIR_APP_WEBCACHE = "AppWebCache";
    private static final String PREFERENCES_NAME = "WebCacheInfo";
    private static final String KEY_ACCESS = "IsAccess";
    private static final String KEY_VERSION = "Version";
    private static volatile WebCacheManager instance;
    /**
     * Read from UrlConstant.urlMap when the instance is created; setWebSiteDomain replaces it.
     */
    private String mWebSiteDomain= UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5);
    private Context mContext;
    private ICacheCallback mCacheCallback;
    private SharedPreferences mPreferences;

    private WebCacheManager() {
    }

    public static WebCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WebCacheManager.class) {
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }
        // Each call replaces the context with the application context, so the singleton does not
        // hold on to an Activity.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public void handleCacheByVersion(String version) {
        // An empty version switches access off and leaves the cached files in place.
        if(TextUtils.isEmpty(version)){
            saveAccess(false);
        }else{
            Log.i(TAG, "WebCacheVersion: " + version);
            saveAccess(true);
            String localVersion = getLocalCacheVersion();
            // On the first run no version is stored, so nothing is deleted and the new version is
            // simply recorded.
            if(!TextUtils.isEmpty(localVersion)){
                if(WebCacheUtils.compareVersion(version, localVersion) > 0){
                    // The deletion runs on another thread, so the directory created below may
                    // exist before it finishes. The callback creates it again once deletion is
                    // done.
                    deleteAllCache(new ICacheCallback() {
                        @Override
                        public void onComplete() {
                            Log.i(TAG, "Delete cache complete!");
                            createWebCacheDir();
                        }
                    });
                }
            }
            saveLocalCacheVersion(version);
            createWebCacheDir();
        }
    }

    public void setWebSiteDomain(String siteUrl){
        if(TextUtils.isEmpty(siteUrl)){
            mWebSiteDomain= FLAG_DEFAULT_DOMAIN;
        }else{
            String flag = "://";
            int start = siteUrl.indexOf(flag);
            if(start >= 0){
                String tempStr = siteUrl.substring(start + flag.length());
                int end = tempStr.indexOf("/");
                if(end >= 0)
                    mWebSiteDomain = tempStr.substring(0, end);
                else mWebSiteDomain = tempStr;
            }
            Log.i(TAG, "WebSiteDomain: " + mWebSiteDomain);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                mCacheCallback.onComplete();
            }
        }
    };

    /**
     * 删除所有缓存
     */
    private void deleteAllCache(ICacheCallback cacheCallback){
        // The callback is kept in a field, so a second delete started before the first finishes
        // replaces it.
        mCacheCallback = cacheCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cacheDir = new File(getCachePath());
                WebCacheUtils.deleteFile(cacheDir);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 创建web缓存根目录
     */
    private void createWebCacheDir() {
        String path = getCachePath();
        File cacheDir = new File(path);
        Log.i(TAG, "CacheDirPath: " + path);
        if (!cacheDir.exists()) {
            boolean isSuccess = cacheDir.mkdirs();
            Log.i(TAG, "Create CacheDir: " + isSuccess);
        }
    }

    private String getCachePath() {
        String cacheDirPath;
        // Uses <external files dir>/AppWebCache when storage is mounted and that directory is
        // available, and the private app directory from getDir otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SD卡存在
            if(mContext.getExternalFilesDir(null) == null) cacheDirPath = mContext.getDir(DIR_APP_WEBCACHE, Context.MODE_PRIVATE).getPath();
            else cacheDirPath = mContext.getExternalFilesDir(null).getPath() + File.separator + DIR_APP_WEBCACHE;
        } else {
            // SD卡不存在
            cacheDirPath = mContext.getDir(DIR_APP_WEBCACHE, Context.MODE_PRIVATE).getPath();
        }
        return cacheDirPath;
    }

    public boolean isNeedCache(String url){
        return matchDomain(url);
    }

    /**
     * 判断前缀是否匹配
     * @param url
     * @return
     */
    private boolean matchDomain(String url){
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(mWebSiteDomain))
            return false;
        // Only the domain is lower-cased, so a URL that spells the domain in upper case does not
        // match.
        return url.contains(mWebSiteDomain.toLowerCase());
    }
    private boolean matchHeadPortrait(String url){
        if(TextUtils.isEmpty(url))
            return false;
        return url.contains(FLAG_HEAD_PORTRAIT) ||
                url.contains(FLAG_HEAD_PORTRAIT_TEST1)||
                url.contains(FLAG_HEAD_PORTRAIT_TEST2);
    }

    public WebResourceResponse responseWebRequest(String requestUrl){
        String suffix = getSuffix(requestUrl);
        String webAddress=UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5).toLowerCase();
        if(requestUrl.toLowerCase().contains(webAddress)){
            // 与上面的匹配一致，按小写查找位置
            int index = requestUrl.toLowerCase().indexOf(webAddress);
            if(index != -1)   index = index + webAddress.length();
            String fileName = "";
            // When the URL ends right at the base address, fileName stays empty and the file is
            // the cache directory itself. Opening it throws, and null is returned.
            if(index < requestUrl.length())   fileName = requestUrl.substring(index);
            String cachePath = getCachePath();
            File file = new File(cachePath +File.separator+ fileName);
            // The canonical-path check refuses a file whose path, for example through "../"
            // segments, resolves outside the cache directory.
            if (isInsideDir(new File(cachePath), file) && file.exists()) {
                Log.e("file",""+file.exists());
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                return new WebResourceResponse(getMimeType(suffix), ENCODING, is);
            }
        }
        return null;
    }

    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Takes the last dot-suffix of the last path segment: "a/b.min.js" gives ".js", while a
     * trailing "/" or a segment without a dot gives "". A query string stays attached, so
     * "a.js?v=1" gives ".js?v=1".
     */
    private String getSuffix(String url) {
        String suffix = "";
        if (url == null) return suffix;
        if (url.lastIndexOf("/") == -1 || url.lastIndexOf("/") == url.length() - 1) return suffix;
        String temp = url.substring(url.lastIndexOf("/") + 1);
        if (temp == null || temp.indexOf(".") == -1) return suffix;
        suffix = temp.substring(temp.lastIndexOf("."));
        return suffix;
    }

    /**
     * An unknown or empty suffix gives an empty MIME type.
     */
    private String getMimeType(String suffix) {
        if (suffix.equals(".js"))  return "text/javascript";
         else if(suffix.equals(".css"))  return "text/css";
          else if(suffix.equals(".png"))  return "image/png";
           else if(suffix.equals(".jpg"))  return "image/jpeg";
            else if(suffix.equals(".html")) return "text/html";
             else return "";
    }

    private String handleShowImageUrl(String url){
        if(url.contains("ShowImage")){
            int flag = url.indexOf("?");
            if(flag > 0)
                url = url.substring(flag + 1).replace("img=","").replace("\\","/");
        }
        return url;
    }

    /**
     * 下载缓存文件
     * @param url
     * @param filePath
     * @param fileName
     */
    private void downloadCacheFile(String url, String filePath, String fileName){
        HttpRequestImpl.getImpl(mContext).downloadFile(url, new FileCallBack(filePath, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(File response, int id) {
            }
        });
    }

    private FileInputStream getCacheInputStream(File file){
        FileInputStream stream = null;
        try {
            Log.i(TAG, "Loading local web cache...");
            stream = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    private SharedPreferences getPreferences(){
        // The preferences are loaded once and cached in the field.
        if(mPreferences == null)
            mPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return mPreferences;
    }


    /**
     * 返回本地缓存是否加载
     * @return
     */
    public boolean isAccess(){
        // False until handleCacheByVersion has stored a flag.
        return getPreferences().getBoolean(KEY_ACCESS, false);
    }
    private void saveAccess(boolean isAccess){
        getPreferences().edit().putBoolean(KEY_ACCESS, isAccess).commit();
    }
    private String getLocalCacheVersion(){
        return getPreferences().getString(KEY_VERSION, "");
    }
    private void saveLocalCacheVersion(String version){
        getPreferences().edit().putString(KEY_VERSION, version).commit();
    }

    /**
     * Called on the main thread once a background cache deletion has finished.
     */
    interface ICacheCallback {

        void onComplete();
    }
}
