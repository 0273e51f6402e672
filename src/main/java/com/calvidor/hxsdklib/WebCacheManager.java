/*
 * Serves WebView requests from a local file cache and manages that cache's lifetime. A
 * server-supplied version string passed to handleCacheByVersion records in SharedPreferences
 * whether caching is enabled and which version is stored. When WebCacheUtils.compareVersion rates
 * the new version above the stored one, it also wipes the cache directory on a worker thread.
 * responseWebRequest maps a request URL under the configured H5 address onto a file in the cache
 * directory and wraps it in a WebResourceResponse. Every cache path and preference lookup uses the
 * application context that getInstance stores, so getInstance must run before any other call.
 */
package com.calvidor.hxsdklib;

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
 * 描述：Web缓存功能管理类
 */
public class WebCacheManager {
    private static final String TAG = "WebCacheManager";
    private static final String ENCODING = "utf-8";
    private static final String PREFERENCES_NAME = "WebCacheInfo";
    private static final String KEY_ACCESS = "IsAccess";
    private static final String KEY_VERSION = "Version";
    private static final String FLAG_NETHOSPITAL_MAIN = "/Medical/Home/NetHospital";//图文问诊首页地址标识

    private static final String DIR_APP_WEBCACHE = "AppWebCache";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile WebCacheManager instance;
    private Context mContext;
    private SharedPreferences mPreferences;

    /**
     * Holds only the most recently passed deletion callback; mHandler invokes it when message 0
     * arrives.
     */
    private ICacheCallback mCacheCallback;

    //当前请求H5页面地址的主域名
    private String mWebSiteDomain;

    private static final String FLAG_DEFAULT_DOMAIN = "html5.webapp.example";

    private static final String FLAG_HEAD_PORTRAIT = "uimg.webapp.example";

    private static final String FLAG_HEAD_PORTRAIT_TEST1 ="UserImg.testhost.example";

    private static final String FLAG_HEAD_PORTRAIT_TEST2 ="172.18.100.82:8102";

    /**
     * Bound to the main looper, so the deletion callback's onComplete runs on the UI thread even
     * though the deletion itself runs on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mCacheCallback.onComplete();
            }
        }
    };

    private WebCacheManager() {
        // The domain starts as the configured H5 address until setWebSiteDomain replaces it.
        mWebSiteDomain = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5);
    }

    public static WebCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized(WebCacheManager.class){
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }
        // Replaced on every call with the application context, so the long-lived singleton never
        // keeps an Activity; every preference and cache path method dereferences it.
        instance.mContext = context.getApplicationContext();

        return instance;
    }

    //-----------------------缓存操作方法------------------------

    /**
     * 功能：根据APIVersion参数处理缓存
     *
     * @param version APIVersion参数，为空时表示无服务
     */
    public void handleCacheByVersion(String version) {
        // An empty version means no service: caching is marked off and nothing else changes,
        // neither the stored version nor any cached files.
        if (TextUtils.isEmpty(version)) {
            saveAccess(false);
        } else {
            Log.i(TAG, "WebCacheVersion: " + version);
            saveAccess(true);
            //根据版本是否一致决定是否要清空原有的缓存数据
            String localVersion = getLocalCacheVersion();
            // With no stored version there is nothing to compare, so the new version is only
            // saved.
            if (!TextUtils.isEmpty(localVersion)) {
                //删除旧缓存
                if (WebCacheUtils.compareVersion(version, localVersion) > 0) {
                    // Deletion runs asynchronously and can remove the directory created a few
                    // lines below, so the callback recreates it once deletion finishes.
                    deleteAllCache(new ICacheCallback() {
                        @Override
                        public void onComplete() {
                            Log.i(TAG, "Delete cache complete!");
                            //重新创建缓存文件目录
                            createWebCacheDir();
                        }
                    });
                }
            }
            // Saved whether or not a deletion was started, so the next call compares against this
            // version.
            saveLocalCacheVersion(version);
            createWebCacheDir();
        }
    }

    /**
     * 功能：设置当前H5页面请求地址的主域名
     *
     * @param siteUrl H5页面请求地址
     */
    public void setWebSiteDomain(String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) {
            mWebSiteDomain = FLAG_DEFAULT_DOMAIN;

        } else {
            String flag = "://";
            int start = siteUrl.indexOf(flag);
            if (start>=0){
                String tempStr = siteUrl.substring(start+flag.length());
                int end = tempStr.indexOf("/");
                if (end>=0){
                    mWebSiteDomain = tempStr.substring(0,end);
                }else {
                    mWebSiteDomain = tempStr;
                }
            }
            Log.i(TAG, "WebSiteDomain: " + mWebSiteDomain);
        }

    }

    //开启异步删除缓存线程
    private void deleteAllCache(ICacheCallback cacheCallback) {
        mCacheCallback = cacheCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole cache directory is removed on this worker thread; message 0 then
                // signals mHandler so the callback runs on the main thread.
                File cacheDir = new File(getCachePath());
                WebCacheUtils.deleteFile(cacheDir);
                //通知主线程处理
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    //缓存文件目录
    private void createWebCacheDir() {
        String path = getCachePath();
        File cacheDir = new File(path);

        Log.i(TAG, "CacheDirPath: " + path);

        // mkdirs also creates missing parents; its result is only logged, and if it fails, later
        // lookups find no file and responseWebRequest returns null.
        if (!cacheDir.exists()) {
            boolean isSuccess = cacheDir.mkdirs();
            Log.i(TAG, "Create CacheDir: " + isSuccess);
        }
    }

    private String getCachePath() {
        String cacheDirPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalFilesDir can return null even when storage reports mounted, so the
            // private internal directory is the fallback in both branches.
            if (mContext.getExternalFilesDir(null) == null) {
                cacheDirPath = mContext.getDir(DIR_APP_WEBCACHE, Context.MODE_PRIVATE).getPath();
            } else {
                cacheDirPath = mContext.getExternalFilesDir(null).getPath() + File.separator + DIR_APP_WEBCACHE;
            }
        } else {
            cacheDirPath = mContext.getDir(DIR_APP_WEBCACHE, Context.MODE_PRIVATE).getPath();
        }
        return cacheDirPath;
    }


    //本链接是否需要缓存---->根据主域名
    public boolean isNeedCache(String url) {
        // A URL needs caching when it contains the lowercased current site domain; an empty URL or
        // an empty domain never matches.
        return  matchDomain(url);
    }

    private boolean matchDomain(String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(mWebSiteDomain)
                &&url.contains(mWebSiteDomain.toLowerCase());
    }


    private boolean matchHeadPortrait(String url ){
        return !TextUtils.isEmpty(url) && (url.contains(FLAG_HEAD_PORTRAIT)||url.contains(FLAG_HEAD_PORTRAIT_TEST1)||url.contains(FLAG_HEAD_PORTRAIT_TEST2));
    }


    /**
     * Returns null when the url is outside the configured H5 address or no cached file can be
     * opened. In that case the WebView loads the resource itself.
     */
    public WebResourceResponse responseWebRequest(String requestUrl) {
        WebResourceResponse response = null;
        FileInputStream is = null;
        String suffix = getSuffix(requestUrl);
        // The lowercased configured H5 address is the prefix that maps a URL into the cache;
        // everything after its first occurrence becomes the relative file path.
        String webAddress = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5).toLowerCase();
        File file = null;
        String lowerUrl = requestUrl.toLowerCase();
        if (lowerUrl.contains(webAddress)) {
            int index = lowerUrl.indexOf(webAddress);
            if (index != -1) {
                index = lowerUrl.indexOf(webAddress) + webAddress.length();
            }
            String fileName = "";
            if (index < requestUrl.length()) {
                fileName = requestUrl.substring(index);
            }

            File cacheDir = new File(getCachePath());
            file = new File(getCachePath()
                    + File.separator + fileName);
            // The canonical-path check keeps names with .. segments from resolving outside the
            // cache directory, and isFile excludes directories and missing files; in those cases
            // null is returned and the WebView loads the resource itself.
            if (isInsideDir(cacheDir, file) && file.isFile()) {
                Log.e("file", file.exists() + "");
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                // The open stream belongs to the returned response from here on and is not closed
                // in this method.
                response = new WebResourceResponse(getMimeType(suffix),
                        ENCODING, is);
            }
        }
        return response;
    }

    private boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as AppWebCacheOld from matching by
            // prefix, and means the directory itself does not count as inside.
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取前缀为.的后缀名 例如.js .css
     * @param url
     * @return
     */
    private String getSuffix(String url) {

        String suffix = "";// 后缀名

        if (url == null) {
            return suffix;
        }

        int dotlastIndex = url.lastIndexOf("/");
        if (dotlastIndex == -1 || dotlastIndex == url.length() - 1) {
            return suffix;
        }

        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName != null && fileName.indexOf(".") != -1) {
            suffix = fileName.substring(fileName.lastIndexOf("."));
        }
        return suffix;
    }

    private String getMimeType(String prefix) {
        // A suffix not listed gives an empty MIME type, which is still passed to
        // WebResourceResponse.
        String mineType = "";
        if (prefix.equals(".js")) {
            mineType = "text/javascript";
        } else if (prefix.equals(".css")) {
            mineType = "text/css";
        } else if (prefix.equals(".png")) {
            mineType = "image/png";
        } else if (prefix.equals(".jpg")) {
            mineType = "image/jpeg";
        } else if(prefix.equals(".html")) {
            mineType = "text/html";
        }
        return mineType;
    }

    /**
     * Example: .../ShowImage?img=a\b.png becomes a/b.png: only the query after ? is kept, img= is
     * removed and backslashes become slashes; URLs without ShowImage, or with ? at position 0 or
     * absent, come back unchanged.
     */
    private String handleShowImageUrl(String url) {
        if (url.contains("ShowImage")) {
            int index = url.indexOf("?");
            if (index > 0) {
                url = url.substring(index + 1).replace("img=", "")
                        .replace("\\", "/");
            }
        }
        return url;
    }

    //异步下载缓存文件
    private void downloadCacheFile(String url, String filePath, String fileName) {
        // Delegates the download to HttpRequestImpl, with FileCallBack given the target directory
        // path and file name.
        HttpRequestImpl.getImpl(mContext).downloadFile(url,
                new FileCallBack(filePath, fileName) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(File response, int id) {

                    }
                });
    }

    /**
     * Returns null instead of throwing when the file cannot be opened.
     */
    private FileInputStream getCacheInputStream(File file) {
        FileInputStream is = null;
        try {
            Log.i(TAG, "Loading local web cache...");
            is = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    private SharedPreferences getPreferences() {
        // Opened once and reused; it needs mContext, so getInstance must have run first.
        if (mPreferences == null) {
            mPreferences = mContext.getSharedPreferences(
                    PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    /**
     * Stays false until handleCacheByVersion has seen a non-empty version.
     */
    public boolean isAccess() {
        return getPreferences().getBoolean(KEY_ACCESS, false);
    }

    private void saveAccess(boolean isAccess) {
        // commit writes synchronously, so a following isAccess or getLocalCacheVersion sees the
        // new value.
        getPreferences().edit().putBoolean(KEY_ACCESS, isAccess).commit();
    }

    private String getLocalCacheVersion() {
        return getPreferences().getString(KEY_VERSION, "");
    }

    private void saveLocalCacheVersion(String version) {
        getPreferences().edit().putString(KEY_VERSION, version).commit();
    }

    //-----------------------------------------------------
    interface ICacheCallback {
        /**
         * Called on the main thread by mHandler after the cache directory has been deleted.
         */
        void onComplete();
    }
}
