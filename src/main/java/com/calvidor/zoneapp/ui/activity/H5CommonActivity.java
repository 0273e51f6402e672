/*
 * Shows a web page in a WebView and links it to native screens and uploads. The page calls methods
 * on the "android" object to open image pickers, the scanner, share, alarm and consultation
 * screens. Results come back through onActivityResult and are passed back to the page by loading
 * "javascript:" URLs on the main thread. Case photos and consultation messages are sent through
 * the WebMananger started in init. Its replies reach CaseUploatPlatFormCallBack, which posts
 * message codes to mhander; mhander closes the progress dialog, shows toasts and sends the next
 * queued image. Payment broadcasts and HelloWebViewClient decide what gets loaded next, and every
 * load goes through loadUrl's network check.
 */
package com.calvidor.zoneapp.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvidor.hxsdklib.TimeStatisticsUtils;
import com.calvidor.hxsdklib.applib.utils.ImpWebServiceCallBack;
import com.calvidor.hxsdklib.bean.ShareContent;
import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;
import com.calvidor.hxsdklib.chatuidemo.widget.TitleBar;
import com.calvidor.managementlib.Manager.UserInfoManager;
import com.calvidor.managementlib.Manager.UserLoadRecordManager;
import com.calvidor.managementlib.Manager.WebCacheManager;
import com.calvidor.managementlib.Manager.WebMananger;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.ui.CustomProgressDialog;
import com.calvidor.managementlib.upgrade.UpgradeEntity;
import com.calvidor.managementlib.utils.FileUtil;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.health.CaseGroupActivity;
import com.calvidor.zoneapp.health.ConsultationDialog;
import com.calvidor.zoneapp.js.JsCallbackMethod;
import com.calvidor.zoneapp.manager.NetAudioRecorderManager;
import com.calvidor.zoneapp.manager.NetDiagnoseManager;
import com.calvidor.zoneapp.manager.UpLoadingImageManager;
import com.calvidor.zoneapp.more.DynamicActivity;
import com.calvidor.zoneapp.more.UploadingDiseaseHistoryActivity;
import com.calvidor.zoneapp.opensource.deskclock.Alarm;
import com.calvidor.zoneapp.opensource.deskclock.SetAlarm;
import com.calvidor.zoneapp.utils.AudioRecorder;
import com.calvidor.zoneapp.utils.BitMapUtil;
import com.calvidor.zoneapp.utils.CaptureActivity;
import com.calvidor.zoneapp.utils.DateUtil;
import com.calvidor.zoneapp.utils.DownloadTask;
import com.calvidor.zoneapp.utils.FriendsMsg;
import com.calvidor.zoneapp.utils.NetUtil;
import com.calvidor.zoneapp.utils.ToastUtil;
import com.calvidor.zoneapp.utils.Tools;
import com.calvidor.zoneapp.utils.TransferConstant;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * HTML容器
 */
public class H5CommonActivity extends Activity {

    /**
     * The constants below include request codes and mhander message codes in one int space.
     * REQUEST_RESULT and INQUIRY_RESULT are used as both, and the handler switch keys on msg.what
     * alone, so a new code must not clash with a case handled there.
     */
    private static final String TAG = "H5CommonActivity";
    // 上传病例请求码
    private static final int CODE_UPLOAD = 20;
    // 扫码请求码
    private static final int SCAN_RECOMMEND = 15;
    // 返回链接并加载
    private static final int ATTENTION = 13;
    // 无网络情况下
    private static final int NET_NOTUSE = 1;
    // 选相册时返回图片路径
    private static final int LOADIMAGELIST_RESULT = 2;
    // 发送病例图片
    private static final int REQUEST_RESULT = 3;
    // 发送成功
    private static final int REQUEST_FINISH_RESULT = 4;
    // 发送失败
    private static final int REQUEST_FAIL_RESULT = 5;
    // h5刷新页面
    public static final int WEBVIEW_RELOAD = 6;
    // 网络问诊发送成功
    private static final int INQUIRY_SUCCESS = 7;
    // 网络问诊发送失败
    private static final int INQUIRY_FAIL = 8;
    // 网络问诊发送
    private static final int INQUIRY_RESULT = 9;
    // 网络问诊结果码
    private static final int INQUIRY_RESULTCODE = 10;
    private static final int DOWN_MUHBAPK = 10;
    /**
     * Request code for the picker opened by upLoadingImage; the images it returns are posted one
     * by one to the "/Diary/UploadImg" web API.
     */
    private static final int COODE_UPLOADINGIMAGE = 21;
    /**
     * Broadcast action whose "ResultURL" extra is loaded by UPPayBroadCastReceiver, but only when
     * its host matches the host of the last payment submit URL.
     */
    private static final String ActionName_UPPAY = "UPPayAssistEx.UPPayBroadCastReceiver";
    /**
     * Static, so the last value from GetSiteInfo is kept across instances; if the JSON has no
     * "doctorUrl" key, the previous value stays.
     */
    private static String doctorUrl;

    /**
     * Set by MyWebViewDownLoadListener on each download, from the URL's file name.
     */
    private String fileName;
    private String filePath;
    private Context mContext;
    private AudioRecorder mr;
    private Dialog recorderDialog;
    private ImageView dialog_img;
    /**
     * onCreate sets this to mhander and never clears it, so it holds the handler of the most
     * recently created instance; sending it WEBVIEW_RELOAD reloads that page.
     */
    public static Handler stHandler = null;
    private ImageView iv_choosepic;
    private CustomProgressDialog dialog;
    private String mSelectImagePath;
    /**
     * FIFO queue of image paths waiting to be sent as consultation images. searchUnuploadFile
     * takes the head, and only a successful send (INQUIRY_SUCCESS) moves on to the next one.
     */
    private LinkedList<String> selectPositonList = new LinkedList<String>();
    private static int MAX_TIME = 15; // 最长录制时间

    private static int MIX_TIME = 1; // 最短录制时间

    private static int RECORD_NO = 0; // 不在录音

    private static int RECORD_ING = 1; // 正在录音

    private static int RECODE_ED = 2; // 完成录音

    private static int RECODE_STATE = 0; // 录音的状态

    private static float recodeTime = 0.0f; // 录音的时间

    private static double voiceValue = 0.0; // 麦克风获取的声音的幅度值

    private Thread recordThread;
    private WebView mWebView = null;
    private LinearLayout NetNotUserView = null;
    private TitleBar mTitleBar;
    private UserInfoManager mUserInfoManager;
    private int isShow;
    /**
     * Set by openNative after it opens the native upload screen; onResume then reloads the page.
     * Nothing shown clears it, so every later resume reloads as well.
     */
    private boolean isUploadCase;
    /**
     * Matched case-insensitively as a substring in shouldOverrideUrlLoading to spot the payment
     * submit request.
     */
    private final String PAYURL = "/Reservation/MediclRegistattion/SubmitMedicalReservePay";
    /**
     * Last URL that matched PAYURL. Its host is the only host whose UPPay result page will be
     * loaded.
     */
    private String payUrl = null;
    /**
     * The page that was showing when payment was submitted; it is reloaded when the WeChat pay
     * broadcast arrives.
     */
    private String payBackUrl = null;
    private String payOrderNum = null;
    private String upPayOrderNum = null;
    private String shareTitle = null;
    private String ShareImg = null;
    /**
     * Replaced with a new object on each ShareTitle call, so fields from an earlier page do not
     * carry over; the title bar share button sends this object.
     */
    private ShareContent mShareContent;
    /**
     * Set when the page's console reports "PageSetting is not defined". It suppresses the loading
     * dialog at the next onPageStarted and is reset in onPageFinished.
     */
    private boolean bshowjsPD = false;
    private String Myurl = "";
    /**
     * URL passed in the intent. GetConsultHandlerResult reloads it after a consultation submitted
     * through the page.
     */
    private String tempUrl = "";
    private String backUrl = "";
    private WebMananger manager = null;
    private CaseUploatPlatFormCallBack callback = null;
    /**
     * Download target folder. MyWebViewDownLoadListener creates it with mkdir, which makes only
     * the last level.
     */
    private String path = Environment.getExternalStorageDirectory() + "/download";
    private ImageView ivPopUp = null;
    private EditText et_sendmessage = null;
    private Button btn_send = null;
    private RelativeLayout rl_bottom = null;
    private Button btn_rcd = null;
    private NetAudioRecorderManager recorderManager = null;
    private NetDiagnoseManager diagnoseManager = null;
    private boolean btn_vocie = false;
    private Handler mHandler = new Handler();
    /**
     * Consultation record id from ShowNetDiagnose. A value of 0 hides the input bar; otherwise it
     * is sent as DiagnoseRecordId for text, image and voice messages.
     */
    private int mRecordId = 0;
    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddhhmmss");
    private String FileAmrName = null;
    private InputMethodManager inputmanager = null;
    private String mmBackUrl = null;
    private int tabBg = 0;
    private UpgradeEntity mHealthUpgradeInfo = null;
    private SharedPreferences preferences = null;
    UserLoadRecordManager userLoadRecordMananger;
    private UpgradeEntity mHealthUpgradeEntity;
    /**
     * Set when ConsultationDialog (request 10001) returns a URL. GetConsultHandlerResult then
     * reloads tempUrl and clears the flag, instead of returning a result and finishing.
     */
    private boolean isJsConsult = false;// 是否为JS提交问诊
    private final String target = "target=_blank";// html设置的 "target=_blank"属性

    /**
     * Setup order matters. The dialog helper gets its context before the first showProgressDialog,
     * and findView must run before loadUrl because loadUrl uses mWebView and NetNotUserView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputmanager = (InputMethodManager) this.getSystemService(H5CommonActivity.this.INPUT_METHOD_SERVICE);
        // With adjust-resize, the window shrinks when the keyboard opens, so page inputs near the
        // bottom stay visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘调出时仅挤压高度
        setContentView(R.layout.h5_page);
        mContext = this;
        LoadDialogHelper.getInstance().initContext(mContext);
        // Pressing back while the loading dialog is open closes the activity through
        // onKeyListener.
        LoadDialogHelper.getInstance().setOnKeyListener(onKeyListener);
        preferences = getSharedPreferences("UserLoadInfo_Pre", Context.MODE_PRIVATE);
        userLoadRecordMananger = new UserLoadRecordManager(this);
        mUserInfoManager = new UserInfoManager(this);
        uploadingManger = new UpLoadingImageManager(this);
        // 初始化标题栏
        initTitleBar();
        init();
        showProgressDialog(false, getResources().getString(R.string.loading));
        // Published before any load starts, so outside code can already post WEBVIEW_RELOAD to
        // this page.
        stHandler = mhander;
        findView();
        uppayBroadCast = new UPPayBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionName_UPPAY);
        filter.addAction("com.calvidor.mhub.nethospital2.opensource.wxpay");// 微信支付
        // One receiver handles two actions: the UPPay result action and the WeChat pay action. It
        // is unregistered in onDestroy.
        registerReceiver(uppayBroadCast, filter);
        mmBackUrl = getIntent().getStringExtra("mmBackUrl");
        tabBg = getIntent().getIntExtra("tabBg", 0);
        TaskItemId = getIntent().getIntExtra("TaskItemId", 0);
        dTime = getIntent().getStringExtra("dTime");
        // Falls back to the current date when the caller passes no "dTime"; openNative forwards
        // this value to the upload screen.
        if (TextUtils.isEmpty(dTime)) {
            dTime = DateUtil.getCurrentDate();
        }
        // 初始化分享内容
        mShareContent = new ShareContent();

        // Only a "url" extra loads a page. Without one, the dialog just closes and the WebView
        // stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("url")) {
            String url = bundle.getString("url");
            tempUrl = url;
            if (!Util.isNullOrEmpty(url)) {
                loadUrl(mWebView, url);
                // HelloWebViewClient is installed only on this path. Without a starting URL,
                // navigation, caching and SSL handling stay with the WebView defaults.
                mWebView.setWebViewClient(new HelloWebViewClient());
            } else {
                // 连接地址为空时提示加载失败
                closeProgressDialog();
                ToastUtil.displayToast(H5CommonActivity.this, getResources().getString(R.string.loading_failure_try_again));
            }
        } else {
            closeProgressDialog();
        }

        // 图标小红点监听
        Tools.updateColumnReadItem(this);

        // 点击菜单栏更新快捷菜单，保证快捷菜单进入时数据获取的正常
        int userID = 0;
        // Shortcuts are refreshed only when hospital info exists; userID stays 0 when no user is
        // stored.
        if (ToolHelp.getInstance(this).getHospitalInfo() != null) {
            if (ToolHelp.getInstance(this).getUserInfo(mContext) != null) {
                userID = ToolHelp.getInstance(this).getUserInfo(mContext).getiUserID();
            }
            Tools.refreshShortCout(this,
                    ToolHelp.getInstance(this).getHospitalInfo().getHospitalID(),
                    userID, true);
        }

        // Without hospital info, an empty string is passed as the cache domain.
        String s = "";
        if (ToolHelp.getInstance(mContext).getHospitalInfo() != null) {
            s = ToolHelp.getInstance(mContext).getHospitalInfo().getMobileSiteUrl();
        }
        WebCacheManager.getInstance(mContext).setWebSiteDomain(s);
    }

    /**
     * 初始化上传病例的服务
     */
    private void init() {
        // 创建WebMananger类
        callback = new CaseUploatPlatFormCallBack();
        // The manager is started here and stopped in onDestroy. Every later manager.send reply
        // comes back through callback.OnReceive.
        manager = new WebMananger(this, false, callback);
        //启动WebMananger
        manager.start();
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {

        // The title bar starts hidden with its share button gone. shouldOverrideUrlLoading shows
        // or hides the bar, and ShareTitle reveals the button.
        mTitleBar = (TitleBar) findViewById(R.id.webview_titlebar);
        mTitleBar.setButtonLeft(0, R.drawable.bg_sl_btn_back);
        mTitleBar.mButtonLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeProgressDialog();
                finish();
            }
        });
        mTitleBar.setButtonRight(View.GONE, "", R.drawable.ic_more);
        // 页面通过ShareTitle给出分享内容后显示，点击打开分享界面
        mTitleBar.mButtonRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JsCallbackMethod.shareCallback = "";// 标题栏分享没有页面回调
                showCustomShare(mShareContent);
            }
        });
        mTitleBar.setTextViewCenter("");
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * 发送图片
     *
     * @param bitmapPath
     */
    private void sendData(final String bitmapPath) {

        // 检测是否可用网络
        boolean Check_ActiveNetworkInfo = NetUtil.isNetworkAvailable(H5CommonActivity.this);
        // Waits one second on mhander, then builds the photo JSON and sends it with bizCode
        // CODE_UPLOAD and funcCode FUNCODE_PHOTO_UPLOAT_CODE. OnReceive matches the reply by that
        // funcCode and posts REQUEST_FINISH_RESULT or REQUEST_FAIL_RESULT.
        if (!Check_ActiveNetworkInfo) {
            NetUtil.isCheckoutNetwork(H5CommonActivity.this, Check_ActiveNetworkInfo);// 弹出选择无网络状态下的选择对话框
        } else {// 进行网络请求数据
            mhander.postDelayed(new Runnable() {

                @Override
                public void run() {
                    byte[] data = getCaseUploatBuildJsonParam(bitmapPath);
                    //获取用户信息
                    int userID = ToolHelp.getInstance(H5CommonActivity.this).getUserInfo(mContext).getiUserID();
                    //获取病例上传地址
                    String strWebAddress = ToolHelp.getInstance(H5CommonActivity.this).getHospitalInfo().getMobileSiteUrl();
                    //获取token
                    long token = Tools.getToken(userID);
                    manager.send(strWebAddress, token, -1, CODE_UPLOAD, NethospitalConsts.FUNCODE_PHOTO_UPLOAT_CODE, 0, data);
                }
            }, 1000);
        }
    }

    /**
     * 发送网络问诊的文字，图片
     */
    private void sendInQuiryBuildJSonData(final int DiagnoseRecordId, final String FileName, final int ContentType, final String sendMessageText, final String FilePath) {

        // 检测是否可用网络
        boolean Check_ActiveNetworkInfo = NetUtil.isNetworkAvailable(H5CommonActivity.this);
        // Same flow as sendData, but with bizCode INQUIRY_RESULTCODE and funcCode 1421. OnReceive
        // turns the reply into INQUIRY_SUCCESS or INQUIRY_FAIL, and success continues the image
        // queue.
        if (!Check_ActiveNetworkInfo) {
            NetUtil.isCheckoutNetwork(H5CommonActivity.this, Check_ActiveNetworkInfo);// 弹出选择无网络状态下的选择对话框
        } else {// 进行网络请求数据
            mhander.postDelayed(new Runnable() {

                @Override
                public void run() {
                    byte[] data = getInQuiryBuildJSonParam(DiagnoseRecordId, FileName, ContentType, sendMessageText, FilePath);
                    int userID = ToolHelp.getInstance(H5CommonActivity.this).getUserInfo(mContext).getiUserID();
                    String strWebAddress = ToolHelp.getInstance(H5CommonActivity.this).getHospitalInfo().getMobileSiteUrl();
                    long token = Tools.getToken(userID);
                    manager.send(strWebAddress, token, -1, INQUIRY_RESULTCODE, 1421, 0, data);
                }
            }, 1000);
        }
    }

    /**
     * 屏幕方向变化时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Both orientation branches are empty; only the superclass handling has any effect.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换到横屏。
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //切换到竖屏。
        }
    }

    /**
     * 在startActivityForResult()方法后才被调用的。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request and result code together pick the branch: LOADIMAGELIST_RESULT feeds the
        // consultation queue, COODE_UPLOADINGIMAGE uploads diary images, REQUEST_RESULT sends case
        // photos, and the rest reload pages or call back into JS. Any pair not listed is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // A single photo from the consultation picker is queued only if the file exists;
        // searchUnuploadFile then starts sending. If the file is missing, the dialog closes with a
        // toast.
        if (requestCode == LOADIMAGELIST_RESULT && resultCode == RESULT_OK) {
            showProgressDialog(false, getResources().getString(R.string.sending));
            String imagePath = data.getExtras().getString("File_iamge_Path");
            Logger.i(TAG, "标示网络问诊选择手机拍照图片:" + imagePath);
            try {
                Thread.sleep(100);
                File imagefile = new File(imagePath);// 确保问题图片是否存在
                if (imagefile.exists()) {
                    selectPositonList.add(imagefile.getAbsolutePath());
                    searchUnuploadFile();// 准备发送信息
                } else {
                    closeProgressDialog();
                    ToastUtil.displayToast(H5CommonActivity.this, getResources().getString(R.string.the_picture_file_does_not_exist_please_try_again));
                    Logger.i(TAG, "图片文件不存在");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            //添加对多选相册返回的结果处理
        } else if (requestCode == LOADIMAGELIST_RESULT && resultCode == CaseGroupActivity.RESULT_IMAGES) {
            showProgressDialog(false, getResources().getString(R.string.sending));
            Bundle bundle = data.getBundleExtra("image_bundle");
            //得到相册中选中的图片集合
            ArrayList<String> arrsimageList = bundle.getStringArrayList("imageList");
            if (arrsimageList.size() > 0) {
                for (String imgStr : arrsimageList) {
                    selectPositonList.add(imgStr);
                }
                searchUnuploadFile();// 准备发送信息
            }
        } else if (requestCode == COODE_UPLOADINGIMAGE && resultCode == CaseGroupActivity.RESULT_IMAGES) {
            showProgressDialog(false, getResources().getString(R.string.sending));
            Bundle bundle = data.getBundleExtra("image_bundle");
            //得到相册中选中的图片集合
            ArrayList<String> arrsimageList = bundle.getStringArrayList("imageList");
            int imagesize = arrsimageList.size();
            if (imagesize > 0) {
                String webApiAddress = UrlConstant.urlMap.get(UrlConstant.SrvPlanWebApi);
                String url = webApiAddress + "/Diary/UploadImg";

                for (int i = 0; i < imagesize; i++) {
                    String imageFilePath = arrsimageList.get(i);
                    uploadingManger.GetUploadInfo(url, imageFilePath, TaskItemId, EatingTime, new ImpWebServiceCallBack() {
                        @Override
                        public void callBack(boolean result, String ErrorMsg) {
                            photoNum++;
                            if (result) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_1) + photoNum + getResources().getString(R.string.up_tips_4), Toast.LENGTH_SHORT).show();
                                if (photoNum == imagesize) {
                                    photoNum = 0;
                                    closeProgressDialog();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_5), Toast.LENGTH_SHORT).show();
                                    refreshReload();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_1) + photoNum + getResources().getString(R.string.up_tips_8), Toast.LENGTH_SHORT).show();
                                if (photoNum == imagesize) {
                                    photoNum = 0;
                                    closeProgressDialog();
                                    refreshReload();
                                }
                            }
                        }
                    });
                }
            }
        } else if (requestCode == COODE_UPLOADINGIMAGE && resultCode == RESULT_OK) {
            showProgressDialog(false, getResources().getString(R.string.sending));
            String imagePath = data.getExtras().getString("File_iamge_Path");
            String webApiAddress = UrlConstant.urlMap.get(UrlConstant.SrvPlanWebApi);
            String url = webApiAddress + "/Diary/UploadImg";
            uploadingManger.GetUploadInfo(url, imagePath, TaskItemId, EatingTime, new ImpWebServiceCallBack() {
                @Override
                public void callBack(boolean result, String ErrorMsg) {
                    closeProgressDialog();
                    if (result) {
                        ToastUtil.DisplayToast(getApplicationContext(), "图片上传完成", true);
                        refreshReload();
                    } else {
                        ToastUtil.DisplayToast(getApplicationContext(), "图片上传失败；请重试！", false);
                    }
                }
            });
        } else if (requestCode == REQUEST_RESULT && resultCode == RESULT_OK) {// 上传病历：拍照的图片
            showProgressDialog(false, getResources().getString(R.string.sending));
            mhander.obtainMessage(REQUEST_RESULT, data.getExtras().getString("File_iamge_Path")).sendToTarget();
        } else if (requestCode == REQUEST_RESULT && resultCode == CaseGroupActivity.RESULT_IMAGES) {// 上传病历：相册中选中的图片逐张发送
            showProgressDialog(false, getResources().getString(R.string.sending));
            for (String imgStr : data.getBundleExtra("image_bundle").getStringArrayList("imageList")) {
                mhander.obtainMessage(REQUEST_RESULT, imgStr).sendToTarget();
            }
        } else if (requestCode == INQUIRY_RESULT && resultCode == INQUIRY_RESULTCODE) {
            appendRecord();
        } else if (requestCode == ATTENTION && resultCode == RESULT_OK) {
            String str = data.getExtras().getString("url");
            loadUrl(mWebView, str);
        } else if (requestCode == SCAN_RECOMMEND && resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            Log.i(TAG,"ScanResult: " + scanResult);
            // 回调JS接口
            CallBackScanResult(scanResult);
        }
        else if (requestCode == CODE_UPLOAD && resultCode == RESULT_OK) {
            String url = ToolHelp.getInstance(H5CommonActivity.this).getHospitalInfo().getMobileSiteUrl()
                    + "/Medical/NetWorkMedical/RedirectPage";
            loadUrl(mWebView, url);
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            // 提交了咨询后，加载返回的url
            String url = data.getStringExtra("url");
            loadUrl(mWebView, url);
            isJsConsult = true;
        }else if (requestCode == 10000 && resultCode == RESULT_OK) {
            //分享回调
            shareCallBack();
        }
    }

    /**
     * Does nothing when shareCallback is empty, which is the case for title bar shares. Otherwise
     * it calls the page function named there with {"result":true}; for a callback "done" the
     * loaded URL is javascript:done({"result":true}).
     */
    public void shareCallBack(){
        if (TextUtils.isEmpty(JsCallbackMethod.shareCallback)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String data = jsonObject.toString();
        mhander.post(new Runnable() {
            @Override
            public void run() {
                String js = "javascript:" + JsCallbackMethod.shareCallback +"("+data+")";
                mWebView.loadUrl(js);
            }
        });
    }



    /**
     * 上传病例Json参数
     *
     * @return byte[]
     */
    private byte[] getCaseUploatBuildJsonParam(String bitmapPath) {

        // Sends the patient id and the downscaled image as base64 in "PatientID" and "PhotoData".
        // Returns null if building the JSON throws.
        Bitmap bitmap = null;
        JSONObject jsonObj = new JSONObject();
        byte[] bs = null;
        try {
            jsonObj.put("PatientID", ToolHelp.getInstance(
                    H5CommonActivity.this).getUserInfo(mContext).getiUserID());
            // 上传图片大小
            bitmap = BitMapUtil.SetSmallBitmap(this, bitmapPath);

            String bitmatStringBase64 = BitMapUtil.bitmaptoString(bitmap);
            jsonObj.put("PhotoData", bitmatStringBase64);
            bs = NethospitalUtil.buildJsonDatabyte(jsonObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * 查询没有上传成功的图片
     */
    private void searchUnuploadFile() {
        // An empty queue means every image has been sent: after one second, REQUEST_FINISH_RESULT
        // closes the dialog with a success toast. Otherwise the head is taken after 100 ms and
        // sent as INQUIRY_RESULT. For two queued images A then B: A is sent, its success sends B,
        // and B's success finds the queue empty and finishes. A failure stops the chain and leaves
        // later images queued.
        if (selectPositonList == null || selectPositonList.isEmpty()) {
            mhander.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Message message = mhander.obtainMessage();
                    message.what = REQUEST_FINISH_RESULT;
                    message.sendToTarget();
                }
            }, 1000);
        } else {// 判断有没有没有发送图片
            if (selectPositonList.size() > 0) {// 判断有没有发送图片
                System.out.println("selectPositonList.size():--->" + selectPositonList.size());
                mhander.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 从最前面的图片开始发送
                        String Imagepath = selectPositonList.poll();
                        Message message = mhander.obtainMessage();
                        message.what = INQUIRY_RESULT;
                        message.obj = Imagepath;
                        message.sendToTarget();
                    }
                }, 100);

            }
        }

    }

    /**
     * 网络问诊发送数据信息
     *
     * @return byte[]
     */
    private byte[] getInQuiryBuildJSonParam(int DiagnoseRecordId, String FileName, int ContentType, String sendMessageText, String FilePath) {
        // ContentType 1 sends the text, 2 a downscaled image as base64 (the bitmap is recycled
        // afterwards), and 3 the audio file as base64. If audio encoding throws, "Content" is left
        // out. Returns null only when building the JSON throws.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("DiagnoseRecordId", DiagnoseRecordId);
            jsonObj.put("PatientId", ToolHelp.getInstance(H5CommonActivity.this).getUserInfo(mContext).getiUserID());
            jsonObj.put("FileName", FileName);
            jsonObj.put("ContentType", ContentType);// 1文字，2图片，3音频

            if (ContentType == 1) {// 发送文字
                String Content = sendMessageText;
                jsonObj.put("Content", Content);

            } else if (ContentType == 2) {// 发送图片
                Bitmap bitmap = BitMapUtil.getSmallBitmap(FilePath);
                String bitmatStringBase64 = null;
                if (bitmap != null) {
                    bitmatStringBase64 = BitMapUtil.bitmaptoString(bitmap);
                }
                jsonObj.put("Content", bitmatStringBase64);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }

            } else if (ContentType == 3) {// 发送音频文件
                String FileStringBase64 = null;
                try {
                    FileStringBase64 = FileUtil.encodeBase64File(FilePath);
                    jsonObj.put("Content", FileStringBase64);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            Logger.i(TAG, jsonObj.toString());
            return NethospitalUtil.buildJsonDatabyte(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Starts the page analytics for this screen, and reloads the page once a native case upload
     * has been opened.
     */
    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("H5CommonActivity");
        MobclickAgent.onResume(this);
        if (isUploadCase) {
            mWebView.reload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("H5CommonActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化视图
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private void findView() {
        // 无网络状态下显示
        NetNotUserView = (LinearLayout) findViewById(R.id.linearnotnet);
        // 网络问诊输入栏（ShowNetDiagnose显示）：图片、文字发送到问诊记录
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // The bottom bar (photo button, text field, send and hold-to-talk buttons) posts to the
        // record set by ShowNetDiagnose. The photo button opens the picker with
        // LOADIMAGELIST_RESULT.
        ivPopUp = (ImageView) findViewById(R.id.ivPopUp);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_rcd = (Button) findViewById(R.id.btn_rcd);
        ivPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(H5CommonActivity.this, CaseGroupActivity.class), LOADIMAGELIST_RESULT);
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInQuiryBuildJSonData(mRecordId, null, 1, et_sendmessage.getText().toString(), null);
                et_sendmessage.setText("");
            }
        });
        // 按住说话：按下录音，松开或取消时发送语音到问诊记录，发送后与文字、图片一样刷新记录
        recorderManager = new NetAudioRecorderManager(this);
        // Voice sends report back through this callback: result 0 becomes INQUIRY_SUCCESS, which
        // refreshes the record list; any other value becomes INQUIRY_FAIL.
        diagnoseManager = new NetDiagnoseManager(this);
        diagnoseManager.initRefreshCallback(new NetDiagnoseManager.webServiceCallback() {
            @Override
            public void webResult(long result) {
                mhander.sendEmptyMessage(result == 0 ? INQUIRY_SUCCESS : INQUIRY_FAIL);
            }
        });
        btn_rcd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recorderManager.setActionDown();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    recorderManager.setActionUp(mRecordId, diagnoseManager);
                }
                // Returning false leaves the touch event to the button's own handling after
                // recording starts or stops.
                return false;
            }
        });
        // 查找到WebView
        mWebView = (WebView) findViewById(R.id.webview);
        // webView设置
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置渲染优先级最高
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置宽视口
        mWebView.getSettings().setUseWideViewPort(false);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //支持多窗口
        mWebView.getSettings().supportMultipleWindows();
        //设置是否使用缩放工具
        mWebView.getSettings().setBuiltInZoomControls(true);
        //设置自动加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        //设置文字大小
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // The "android" interface is added here for the first page. shouldOverrideUrlLoading later
        // adds or removes it per navigation, depending on the host.
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // h5接口配置
        mWebView.addJavascriptInterface(this, "android");
        //下载链接监听事件
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                view.requestFocus(); // 当输入法弹出的时候，页面的焦点被页面的EditText获取
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logcat.i(TAG, consoleMessage.message() + "");

                if (consoleMessage.message() != null) {
                    if (consoleMessage.message().indexOf("PageSetting is not defined") != -1) {// 判断h5是否有封装界面不需要加载框
                        bshowjsPD = true;
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleBar.setTextViewCenter(title);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        // 开启DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        // 设置缓存大小
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 30);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // 设置应用缓存路径
        mWebView.getSettings().setAppCachePath(appCachePath);
        // 设置可以访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        // 设置支持缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        // 设置可以使用数据库
        mWebView.getSettings().setDatabaseEnabled(true);
        // 应用可以有数据库
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 设置可以使用地理位置
        mWebView.getSettings().setGeolocationEnabled(true);
        // 设置地理位置路径
        mWebView.getSettings().setGeolocationDatabasePath(dir);

        //开启本地DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    private UpLoadingImageManager uploadingManger = null;
    private String EatingTime = null;
    private int photoNum = 0;
    private int TaskItemId = 0;
    private String dTime = null;

    /**
     * 上传图片(js调用)
     */
    @JavascriptInterface
    public void upLoadingImage() {
        //先检测网络
        boolean isnetwork = NetUtil.isNetworkAvailable(this);
        // Called from a JS bridge thread and also from onPageFinished. The toast is posted to
        // mhander so it is shown on the main thread.
        if (isnetwork) {
            Intent intentload = new Intent(this, CaseGroupActivity.class);
            intentload.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intentload, COODE_UPLOADINGIMAGE);
        } else {
            mhander.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.displayToast(getApplicationContext(), "请检查您的网络是否连接成功！");
                }
            });
        }
    }

    /**
     * 添加闹钟(js调用)
     */
    @JavascriptInterface
    public void addNewAlarm(String jsonData) {
        // Expects "alarmTypeid" and "alarmTypeName". A missing key throws JSONException, so no
        // alarm screen opens. The alarm screen gets an empty list, group -1 and the category from
        // the JSON.
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            int AlarmTypeid = jsonObj.getInt("alarmTypeid");
            String AlarmTypeName = jsonObj.getString("alarmTypeName");
            List<Alarm> alarmList = new ArrayList<Alarm>();
            Intent intent = new Intent(mContext, SetAlarm.class);
            intent.putExtra("Group_id",-1);
            intent.putExtra("alarmList", (Serializable) alarmList);
            intent.putExtra("CateGoryItemValue",AlarmTypeid);
            intent.putExtra("CateGoryItemName",AlarmTypeName);
            intent.putExtra("isDelete",true);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加网络问诊记录(调用js)
     */
    public void appendRecord() {
        // Calls the page's global appendRecord() on the main thread, where the WebView must be
        // used.
        mhander.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:appendRecord()");
            }
        });
    }

    /**
     * 刷新页面(调用js)
     */
    private void refreshReload() {
        // Calls the page's global Reload() on the main thread after diary image uploads.
        mhander.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:Reload()");
            }
        });
    }

    /**
     * 分享的数据(js调用)
     */
    @JavascriptInterface
    public void ShareTitle(String shareJson) {
        // optString returns an empty string for a missing key, so only non-empty values are set on
        // the new ShareContent. The share button is then shown on the main thread.
        try {
            JSONObject jsonObject = new JSONObject(shareJson);
            mShareContent = new ShareContent();// 每次给出的分享内容重新开始
            shareTitle = jsonObject.optString("title");
            if (shareTitle != null && !shareTitle.equals("")) {
                mShareContent.setTitle(shareTitle);
            }
            ShareImg = jsonObject.optString("img");
            if (ShareImg != null && !ShareImg.equals("")) {
                mShareContent.setShareImageUrl(ShareImg);
            }
            //添加“分享返回的web页面”url
            String url = jsonObject.optString("URL");
            if (!TextUtils.isEmpty(url)) {
                mShareContent.setUrl(url);
            }
            //Added url of the shared URL to the returned results

            String shareUrl = jsonObject.optString("shareurl");
            if (!TextUtils.isEmpty(shareUrl) && !shareUrl.equals("")) {
                mShareContent.setShareUrl(shareUrl);
            }

            String from = jsonObject.optString("from");
            if (!TextUtils.isEmpty(from) && !from.equals("")) {
                mShareContent.setFrom(from);
            }

            String verifykey = jsonObject.optString("verifykey");
            if (!TextUtils.isEmpty(verifykey) && !verifykey.equals("")) {
                mShareContent.setVerifyKey(verifykey);
            }
            // 标题栏显示分享按钮
            mhander.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.mButtonRight.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分享界面(js调用)
     */
    @JavascriptInterface
    public void showShareContent(String ShareContent1) {
        // Uses getString, so the JSON must contain "callBack", "title", "content", "URL", "from",
        // "verifykey" and "imgs". If any is missing, nothing is shared. An empty title falls back
        // to the user's nickname and empty content to a resource string. Only the first image is
        // used, and "URL" serves as both the page URL and the share URL.
        Logcat.i(TAG, "分享内容:" + ShareContent1);
        JSONObject jsonObject;
        try {
            if (!Util.isNullOrEmpty(ShareContent1)) {
                ShareContent share = new ShareContent();
                jsonObject = new JSONObject(ShareContent1);
                JsCallbackMethod.shareCallback = jsonObject.getString("callBack");
                String title = jsonObject.getString("title");
                String content = jsonObject.getString("content");
                String URL = jsonObject.getString("URL");

                String shareUrl = jsonObject.getString("URL");
                if (!TextUtils.isEmpty(shareUrl) && !shareUrl.equals("")) {
                    share.setShareUrl(shareUrl);
                }

                String from = jsonObject.getString("from");
                if (!TextUtils.isEmpty(from) && !from.equals("")) {
                    share.setFrom(from);
                }

                String verifykey = jsonObject.getString("verifykey");
                if (!TextUtils.isEmpty(verifykey) && !verifykey.equals("")) {
                    share.setVerifyKey(verifykey);
                }

                JSONArray jsonArray = jsonObject.getJSONArray("imgs");
                if (jsonArray.length() > 0) {
                    String imagePath = jsonArray.getString(0);
                    if (!Util.isNullOrEmpty(imagePath)) {
                        share.setShareImageUrl(imagePath);
                    }
                }

                if (Util.isNullOrEmpty(title)) {
                    title = Tools.getUserInfo(getApplicationContext()).getNickName();
                }
                share.setTitle(title);

                if (Util.isNullOrEmpty(content)) {
                    content = this.getResources().getString(R.string.one_key_share_content);
                }
                share.setContent(content);
                if (!Util.isNullOrEmpty(URL)) {
                    share.setUrl(URL);
                }
                showCustomShare(share);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 10000 sends the share screen's OK result to shareCallBack.
     */
    private void showCustomShare(final ShareContent shareContent) {
        Intent intent = new Intent(this, CustomShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TransferConstant.BEAN.getValue(), shareContent);
        intent.putExtra(TransferConstant.BUNDLE.getValue(), bundle);
        startActivityForResult(intent, 10000);
    }

    /**
     * 显示标题栏
     */
    private void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题栏
     */
    private void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * 点击返回键调用
     */
    @Override
    public void onBackPressed() {
        // Closes the loading dialog before leaving, so the helper does not keep a dialog open for
        // a finished activity.
        closeProgressDialog();
        super.onBackPressed();
        finish();
    }

    /**
     * 重新写入提醒数量
     */
    public void handleFriendsNotify() {
        // 更新好友提醒
        UserInfo userinfo = ToolHelp.getInstance(this).getUserInfo(mContext);
        // Marks friend messages as read only when both user and hospital info are stored.
        HospitalInfo hospitalInfo = ToolHelp.getInstance(this).getHospitalInfo();
        if (userinfo != null && hospitalInfo != null) {

            FriendsMsg fsm = new FriendsMsg(this);
            fsm.setMsgReaded(hospitalInfo.getHospitalID(), userinfo.getiUserID());
        }
    }

    /**
     * 展示进度条
     *
     * @param Cancelable true为可被取消，false为不可被取消
     */
    private void showProgressDialog(boolean Cancelable, String messageText) {
        // Both parameters are ignored; the helper's dialog is shown with the argument true every
        // time.
        LoadDialogHelper.getInstance().showDialog(true);
    }

    /**
     * 关闭进度条
     */
    private void closeProgressDialog() {
        LoadDialogHelper.getInstance().closeDialog();
    }

    /**
     * 加载链接
     */
    public void loadUrl(final WebView webView, final String url) {
        // Offline, it hides the WebView, shows the no-network view with a toast, and sets the
        // refresh button to retry this same URL. Online, it hides that view and loads the URL.
        // Every navigation from HelloWebViewClient also comes through here.
        if (!NetUtil.isNetworkConnected(this)) {
            closeProgressDialog();
            mhander.sendEmptyMessage(NET_NOTUSE);
            NetNotUserView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            Button refreshbtn = (Button) findViewById(R.id.refresh_netpage);
            refreshbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(webView, url);
                }
            });
        } else {
            NetNotUserView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    /**
     * 点击后退时事件
     */
    private void goBackBtn() {

        // Finishes first, then hides the keyboard if a focused view still has a window token.
        finish();
        CloseinputMethod();
    }

    /**
     * Besides releasing the receiver and the manager, it sets the shared ToolHelp department,
     * doctor and source ids to 0, so the next screen does not inherit this page's context.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(uppayBroadCast);
        closeProgressDialog();
        if (manager != null) {
            manager.stop();
        }
        ToolHelp.getInstance(this).setDepartmentId(0);
        ToolHelp.getInstance(this).setDoctorId(0);
        ToolHelp.getInstance(this).setSrcTypeId(0);
        ToolHelp.getInstance(this).setSrcDataPkId(0);
        super.onDestroy();
    }

    /**
     * 获取h5站点的的信息
     */
    @JavascriptInterface
    public void GetSiteInfo(String jsonData) {
        // Only the "doctorUrl" key is read; it goes into the static doctorUrl.
        Logcat.i(TAG, jsonData);
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonData);
            doctorUrl = jsonObj.getString("doctorUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1.编辑网络咨询
     */
    @JavascriptInterface
    public void EditConsult(int recordId, int srcTypeId, int srcDataPkId, String title, String content) {

        // Opens the consultation editor with the page's values. Its OK result, with a "url" extra,
        // is loaded in onActivityResult and sets isJsConsult.
        Intent intent = new Intent(this, ConsultationDialog.class);
        intent.putExtra("recordId", recordId);
        intent.putExtra("srcTypeId", srcTypeId);
        intent.putExtra("srcDataPkId", srcDataPkId);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("isEditConsult", true);
        // 提交咨询后在onActivityResult中加载返回的url
        startActivityForResult(intent, 10001);
    }

    /**
     * 2.显示网络问诊
     */
    @JavascriptInterface
    public void ShowNetDiagnose(final int recordId) {

        // A non-zero id shows the input bar and 0 hides it. The view change is posted because this
        // method runs on a JS bridge thread.
        mRecordId = recordId;
        Logger.i(TAG, "问诊id " + mRecordId);
        if (mRecordId != 0) {
            mhander.post(new Runnable() {

                @Override
                public void run() {
                    rl_bottom.setVisibility(View.VISIBLE);
                }
            });

        } else {
            mhander.post(new Runnable() {

                @Override
                public void run() {
                    rl_bottom.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * 3.关闭页面
     */
    @JavascriptInterface
    public void CloseWebView() {
        // Unlike closeWebView, this path also hides the keyboard.
        goBackBtn();

    }

    /**
     * 4.返回咨询操作的结果
     */
    @JavascriptInterface
    public void GetConsultHandlerResult(String jsonData) {

        // Reads "ErrorCode". After a consultation submitted through the page, it reloads tempUrl
        // with a success toast for 0 and a failure toast otherwise. Otherwise it returns ErrorCode
        // to the caller with RESULT_OK and finishes. A JSON without "ErrorCode" does neither.
        final int errorCode;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonData);
            errorCode = jsonObj.getInt("ErrorCode");
            if (isJsConsult) {// JS提交咨询后，重新加载原传入的url
                mhander.post(new Runnable() {
                    public void run() {
                        loadUrl(mWebView, tempUrl);//加载原传入的url
                        if (errorCode == 0) {
                            ToastUtil.DisplayToast(H5CommonActivity.this, getResources().getString(R.string.upload_success), true);
                        } else {
                            ToastUtil.DisplayToast(H5CommonActivity.this, getResources().getString(R.string.upload_faile), false);
                        }
                    }
                });
                isJsConsult = false;
            } else {// 返回结果并关闭页面
                Intent intent = new Intent();
                intent.putExtra("ErrorCode", errorCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 5.播放录音
     */
    @JavascriptInterface
    public void PlayeRrecorder(String amrFileName) {
        // The server URL's file parameter is the decoded voice path, then URI-encoded. For "a.amr"
        // it becomes "%5CNetDiagnose%5CVoice%5Ca.amr", because each backslash turns into %5C.
        String MobileSiteUrl = ToolHelp.getInstance(getApplicationContext()).getHospitalInfo().getMobileSiteUrl();
        // 文件参数解码后再按url编码（反斜杠等不能原样出现在url中）
        String Fileurl = MobileSiteUrl + "/files.ashx?file=" + android.net.Uri.encode(java.net.URLDecoder.decode("\\NetDiagnose\\Voice\\" + amrFileName));
        // The local copy is looked up by this name under the NethospitalVoice folder. Names that
        // are empty or resolve outside that folder get a "file does not exist" toast instead.
        String fileName = amrFileName;
        Logcat.i(TAG, "音频文件名：" + fileName);
        if (Util.isNullOrEmpty(fileName) || !isInsideDirectory(new File(Environment.getExternalStorageDirectory() + "/NethospitalVoice/"),
                new File(Environment.getExternalStorageDirectory() + "/NethospitalVoice/" + fileName))) {// 文件名为空或不在录音目录内
            mhander.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.DisplayToast(H5CommonActivity.this, getResources().getString(R.string.file_does_not_exist), false);
                }
            });
        } else {
            Logcat.i(TAG, "音频文件的url:" + Fileurl);
            if (!FileUtil.isFileExist(fileName)) { // 下载服务音频文件
                Logcat.i(TAG, "录音文件不存在...开始下载.....");
                FileUtil.createDirectory(Environment.getExternalStorageDirectory() + "/NethospitalVoice/");
                final File file = new File(Environment.getExternalStorageDirectory() + "/NethospitalVoice/" + fileName);
                final String voiceUrl = Fileurl;
                mhander.post(new Runnable() {// 下载任务在UI线程创建和启动
                    @Override
                    public void run() {
                        DownloadTask task = new DownloadTask(H5CommonActivity.this, fileName, file.getAbsolutePath());
                        task.execute(voiceUrl);
                    }
                });

            } else {// 播放本地录音文件
                Logcat.i(TAG, "录音存在开始播放.....");
                recorderManager.playRecorderTools(fileName);// 与下载后播放的语音同一个播放器：正在播放的先停止

            }
        }

    }

    /**
     * 6.上传病历：选择图片，每张图片发送病例图片
     */
    @JavascriptInterface
    public void uploadCase() {
        // Case photos come back under REQUEST_RESULT; a single photo or each of several images is
        // sent through sendData.
        startActivityForResult(new Intent(this, CaseGroupActivity.class), REQUEST_RESULT);
    }

    /**
     * 判断文件是否位于指定目录内
     */
    private static boolean isInsideDirectory(File dir, File file) {
        // Compares canonical paths, so "../" parts and links are resolved first. The added
        // separator stops a sibling such as "/NethospitalVoiceX/a" from matching
        // "/NethospitalVoice". Any IOException counts as outside.
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 展示弹出界面
     */
    void showVoiceDialog() {
        // The dialog is only shown while the activity is not finishing, which avoids showing a
        // window for a closing activity.
        recorderDialog = new Dialog(this, R.style.DialogStyle);// R.style.DialogStyle这是style文件下我定义的样式
        recorderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recorderDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recorderDialog.setContentView(R.layout.my_dialog);
        // 录音显示的图片
        dialog_img = (ImageView) recorderDialog.findViewById(R.id.dialog_img);
        if (!this.isFinishing()) {
            recorderDialog.show();
        }
    }

    /**
     * 打开动态页面
     */
    @JavascriptInterface
    public void showDialogBox() {
        Intent intent = new Intent(getApplicationContext(), DynamicActivity.class);
        startActivity(intent);
    }

    /**
     * 上传原生病历
     */
    @JavascriptInterface
    public void openNative(String code) {
        // Only the type "uploadmedical" is handled. It passes the intent's TaskItemId and dTime
        // and sets isUploadCase, so the page reloads when this screen resumes.
        try {
            JSONObject jsonObject = new JSONObject(code);
            String type = jsonObject.getString("type");
            if ("uploadmedical".equals(type)) {
                Intent intent = new Intent(getApplicationContext(), UploadingDiseaseHistoryActivity.class);
                intent.putExtra("TaskItemId", TaskItemId);
                intent.putExtra("dTime", dTime);
                startActivity(intent);
                isUploadCase = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 3.关闭页面
     */
    @JavascriptInterface
    public void closeWebView(String code) {
        // The argument is ignored; this finishes without hiding the keyboard.
        finish();
    }

    /**
     * 推荐好友，快速体验注册 扫码接口
     */
    @JavascriptInterface
    public void OpenScan(){
        // The scan result returns under SCAN_RECOMMEND and is passed to CallBackScanResult.
        Intent scanIntent = new Intent(this, CaptureActivity.class);
        scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(scanIntent, SCAN_RECOMMEND);
    }

    /**
     * 回调JS方法
     */
    @JavascriptInterface
    public void CallBackScanResult(String code){
        // Also exposed to the page. It wraps the code as {"code":...} and passes that JSON to the
        // page as a quoted JS string. For code "abc" the call is
        // CallBackScanResult("{\"code\":\"abc\"}"), so the page receives text it has to parse.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String data = jsonObject.toString();
        mhander.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote escapes quotes and backslashes, so the scanned text cannot end
                // the string literal inside the javascript: URL.
                mWebView.loadUrl("javascript:CallBackScanResult(" + JSONObject.quote(data) + ")");
            }
        });
    }

    /**
     * 隐藏输入法
     */
    private void CloseinputMethod() {

        // A focused view with a window token is needed for hideSoftInputFromWindow; without one,
        // nothing is done.
        if (H5CommonActivity.this.getCurrentFocus() != null && H5CommonActivity.this.getCurrentFocus().getWindowToken() != null) {
            inputmanager.hideSoftInputFromWindow(H5CommonActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Set on the shared loading dialog in onCreate. The back key finishes the activity, and
     * returning false leaves the dialog's own key handling in place.
     */
    protected DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBackBtn();
            }
            return false;
        }
    };
    /**
     * 消息处理
     */
    private Handler mhander = new Handler() {
        // Created during field setup on the main thread, so every message and posted Runnable here
        // runs on the UI thread. That is why the JS bridge methods and OnReceive post here before
        // touching views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by loadUrl when there is no connection.
                case NET_NOTUSE:
                    //无网络提示，Toast
                    Toast netToast = Toast.makeText(H5CommonActivity.this, getResources().getString(R.string.network_not_connected), Toast.LENGTH_LONG);
                    netToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    netToast.show();
                    break;
                // The path comes in msg.obj from onActivityResult's REQUEST_RESULT branches.
                case REQUEST_RESULT:// 发送病例图片
                    String imagePath = (String) msg.obj;
                    sendData(imagePath);
                    break;
                case REQUEST_FINISH_RESULT:
                    closeProgressDialog();
                    ToastUtil.DisplayToast(H5CommonActivity.this, getResources().getString(R.string.send_success), true);
                    break;
                case REQUEST_FAIL_RESULT:
                    closeProgressDialog();
                    ToastUtil.DisplayToast(H5CommonActivity.this, getResources().getString(R.string.send_failed), false);
                    break;
                // Sent from outside through stHandler.
                case WEBVIEW_RELOAD:
                    //h5调用刷新方法
                    Logger.i(TAG, "webview 刷新页面aaaaaaaaaaaaaaaaaaaaa");
                    mWebView.reload();
                    break;
                // Each consultation success adds the record to the page and then sends the next
                // queued image; the finish toast only comes when the queue is empty.
                case INQUIRY_SUCCESS:// 问诊发送成功，继续发送剩余图片
                    appendRecord();
                    searchUnuploadFile();
                    break;
                // A failed send stops the queue; images not yet sent stay in selectPositonList.
                case INQUIRY_FAIL:
                    closeProgressDialog();
                    ToastUtil.DisplayToast(H5CommonActivity.this, getResources().getString(R.string.send_failed), false);
                    break;
                // The file name is the text after the last '/'. For "/sdcard/DCIM/p1.jpg" it is
                // "p1.jpg", sent as ContentType 2 for the current record.
                case INQUIRY_RESULT:// 发送图片
                    String image_Path = (String) msg.obj;
                    String imageFileName = image_Path.substring(image_Path.lastIndexOf("/") + 1);
                    sendInQuiryBuildJSonData(mRecordId, imageFileName, 2, null, image_Path);
                    break;
            }
        }
    };

    /**
     * 案例上传服务回调
     */
    public class CaseUploatPlatFormCallBack implements IPlatFormCallBack {

        /**
         * Reply handler for the WebMananger. The reply's funcCode picks the flow, and
         * getConsultation's code 0 means success. Each outcome is posted to mhander one second
         * later.
         */
        @Override
        public void OnMessage() {
        }

        @Override
        public void OnReceive(final int bizCode, int sendIndex, final int funcCode, int subCmd, byte[] pData) {
            // Case photo replies become REQUEST_FINISH_RESULT or REQUEST_FAIL_RESULT, which close
            // the dialog with a toast.
            if (funcCode == NethospitalConsts.FUNCODE_PHOTO_UPLOAT_CODE) {
                int backCode = NethospitalUtil.getConsultation(pData);
                if (backCode == 0) {
                    mhander.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Message message = mhander.obtainMessage();
                            message.what = REQUEST_FINISH_RESULT;
                            message.sendToTarget();

                        }
                    }, 1000);

                } else {
                    mhander.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Message message = mhander.obtainMessage();
                            message.what = REQUEST_FAIL_RESULT;
                            message.sendToTarget();

                        }
                    }, 1000);
                }
            } else if (1421 == funcCode) {
                // Consultation replies (funcCode 1421) become INQUIRY_SUCCESS, which keeps the
                // image queue moving, or INQUIRY_FAIL.
                int backCode = NethospitalUtil.getConsultation(pData);

                if (backCode == 0) {
                    Logger.i(TAG, "网络问诊发送成功:" + backCode);
                    mhander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = mhander.obtainMessage();
                            message.what = INQUIRY_SUCCESS;
                            message.sendToTarget();
                        }
                    }, 1000);

                } else {
                    Logger.i(TAG, "网络问诊发送失败:" + backCode);
                    mhander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = mhander.obtainMessage();
                            message.what = INQUIRY_FAIL;
                            message.sendToTarget();
                        }
                    }, 1000);
                }

            }
        }

        @Override
        public void OnSend(int bizCode, int sendIndex, int funcCode, long lErrorCode) {
        }

    }

    /**
     * 支付结果广播接收器
     */
    public class UPPayBroadCastReceiver extends BroadcastReceiver {

        /**
         * Registered in onCreate for both payment actions; the WeChat action is the else branch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ActionName_UPPAY)) {
                String str = intent.getExtras().getString("ResultURL");
                // 只加载与提交支付页面同一站点的结果页
                String payHost = payUrl == null ? null : android.net.Uri.parse(payUrl).getHost();
                // Loads the result page only if payUrl was recorded and both hosts match, ignoring
                // case. Without a recorded payment submit, a ResultURL is ignored.
                if (str != null && payHost != null && payHost.equalsIgnoreCase(android.net.Uri.parse(str).getHost())) {
                    loadUrl(mWebView, str);
                }
            } else if (!TextUtils.isEmpty(payBackUrl)) {// 微信支付结果：回到提交支付前的页面
                loadUrl(mWebView, payBackUrl);
            }
        }
    }

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private UPPayBroadCastReceiver uppayBroadCast;

    private class MyWebViewDownLoadListener implements DownloadListener {

        /**
         * A file already in the download folder is opened with FileUtil's intent. Otherwise a
         * DownloadTask fetches it to path plus the name taken from the URL.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            File directoty = new File(path);
            if (!directoty.exists()) {
                directoty.mkdir();
            }
            fileName = FileUtil.getFileName(url);
            filePath = path + "/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                File file1 = new File(filePath);
                Intent intent = FileUtil.getFileIntent(file1);
                startActivity(intent);
            } else {
                DownloadTask task = new DownloadTask(H5CommonActivity.this, fileName, filePath);
                task.execute(url);
            }
        }

    }

    // 慢病h5页面链接
    private final String h5Url = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5).toLowerCase();

    /**
     * Handles navigation for pages opened from the intent URL. Its h5Url field is read from
     * UrlConstant.urlMap while the activity is being constructed, so the ChronicDiseaseH5 entry
     * must already be there.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the load start time for TimeStatisticsUtils, then shows the loading dialog
            // unless the page reported that it has its own.
            TimeStatisticsUtils.getInstance().setStartTime(System.currentTimeMillis());
            Logcat.i(TAG, "onPageStarted: " + url);
            if (!bshowjsPD) {
                showProgressDialog(false, "正在加载....");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is taken over. The return value is true, and the URL is loaded
            // again through loadUrl, so the offline view also covers in-page links.
            if (url != null) {
                String urlLower = url.toLowerCase();
                if (urlLower.contains(PAYURL.toLowerCase())) {// 提交支付：记下支付后返回的页面
                    payUrl = url;
                    payBackUrl = view.getUrl();
                }
                // Chronic disease pages hide the title bar, and so do links ending in a document,
                // image or archive suffix. For example, ".../report.pdf" hides it and ".../list"
                // shows it. "doc", "docx", "pdf" and "txt" are matched without a dot.
                if (urlLower.contains(h5Url)) {
                    hideTitleBar();
                } else {
                    if (!urlLower.endsWith("doc") && !urlLower.endsWith("docx")
                            && !urlLower.endsWith("pdf") && !urlLower.endsWith("txt")
                            && !urlLower.endsWith(".jpg") && !urlLower.endsWith(".png")
                            && !urlLower.endsWith(".rar") && !urlLower.endsWith(".zip")) {
                        showTitleBar();
                    } else {
                        hideTitleBar();
                    }
                }
                // 原生接口只给本站页面
                if (TextUtils.equals(android.net.Uri.parse(urlLower).getHost(), android.net.Uri.parse(h5Url).getHost())) {
                    // The bridge is added when the URL's host equals the chronic disease page's
                    // host and removed otherwise, before the page loads.
                    view.addJavascriptInterface(H5CommonActivity.this, "android");
                } else {
                    view.removeJavascriptInterface("android");
                }
                loadUrl(view, url);
            }

            return true;
        }

        // 使用本地缓存响应资源请求
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returns whatever the cache manager gives; by WebView rules, a null response lets the
            // WebView fetch the resource itself.
            WebCacheManager cacheManager = WebCacheManager.getInstance(mContext);
            return cacheManager.responseWebRequest(url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The request-based overload (API 21+) goes to the same cache lookup by URL string.
            String url = request.getUrl().toString();
            WebCacheManager cacheManager = WebCacheManager.getInstance(mContext);
            return cacheManager.responseWebRequest(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.e("onPageFinished:%s", url);
            // Closes the loading dialog and resets bshowjsPD, so the next page decides again
            // whether it needs one.
            closeProgressDialog();
            bshowjsPD = false;
            // A URL with "#AppJs_openCarmela" opens the diary image picker. EatingTime is the text
            // after the last '$': ".../page#AppJs_openCarmela$lunch" gives "lunch", and with no
            // '$' the whole URL is used.
            if (url.contains("#AppJs_openCarmela")) {
                EatingTime = url.substring(url.lastIndexOf("$") + 1);
                upLoadingImage();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading the page with the certificate error, and no continue option
            // is offered.
            handler.cancel();// 拒绝证书无效的页面
        }
    }
}
