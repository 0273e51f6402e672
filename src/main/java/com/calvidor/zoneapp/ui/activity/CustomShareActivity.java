/*
 * Shows a bottom-anchored sheet with four share targets and sends the ShareContent from the
 * launching intent to the tapped platform through ShareSDK. onCreate reads that content, starts a
 * WebMananger connection and fills the grid from initData; that list's order must match the
 * position switches in setView and onItemClick. Each share method builds Platform.ShareParams,
 * filling empty fields with fallbacks, and registers this activity as the result listener. The SDK
 * callbacks become Messages for mHandler, which finishes the activity, shows a toast or ignores
 * the result depending on arg1. A static application flag marks the activity as alive from
 * onCreate until onDestroy.
 */
package com.calvidor.zoneapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvidor.hxsdklib.bean.ShareContent;
import com.calvidor.managementlib.Manager.WebMananger;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.zoneapp.NetHospitalMainApplication;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.CommonAdapter;
import com.calvidor.zoneapp.utils.Tools;
import com.calvidor.zoneapp.utils.TransferConstant;
import com.calvidor.zoneapp.utils.ViewHolder;
import com.calvidor.zoneapp.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both listeners so the same instance receives grid taps and the share results of
 * whichever platform it started.
 */
public class CustomShareActivity extends Activity implements AdapterView.OnItemClickListener, PlatformActionListener {
    private  final String TAG = "CustomShareActivity";
    /**
     * Fallback link used when the content has no share URL, and always used as the QZone site URL.
     */
    private final String mUrl = "http://www.share-site.example/";
    /**
     * Only MSG_TOAST and MSG_CANCEL_NOTIFY are put in arg1, and arg1 is what handleMessage
     * switches on. MSG_ACTION_CCALLBACK goes in Message.what, which the handler never reads.
     */
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    private List<Integer> data = null;
    private WebMananger mananger = null;
    private MyGridView griv;
    private String titleText;
    /**
     * Set on every tap and compared against 30000 ms in the cancel branch of mHandler.
     */
    private long time;
    private ShareContent mShareContent = null;
    /**
     * Set in onItemClick before a share starts, and read later by mHandler and OnReceive to choose
     * a message. It stays null until the first tap.
     */
    private String mPlatformName;
    private String strWebAddress;
    /**
     * userID and token are read once in initNetWork. The token is derived from userID and passed
     * with every mananger.send.
     */
    private int userID;
    private long token;
    private CommonAdapter<Integer> commonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity plus a MATCH_PARENT width and WRAP_CONTENT height make the window a
        // full-width sheet at the bottom of the screen. setLayout is applied after setContentView.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.gridview_item);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The SDK must be initialised before any getPlatform call in the share methods. Both
        // timeouts are 20000 ms, which is 20 s.
        ShareSDK.initSDK(this);
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);
        // Must run before any tap, because every share method reads mShareContent.
        getShareData();
        initNetWork();
        griv = (MyGridView) findViewById(R.id.id_share_grv);
        data = initData();
        // Grid positions 0 to 3 map to the four title strings in the same order that initData adds
        // the logos.
        commonAdapter = new CommonAdapter<Integer>(getApplicationContext(), data, R.layout.item_share_page) {
            @Override
            public void setView(ViewHolder holder, Integer item, int position) {
                holder.setImageResource(R.id.id_item_imageview, item);
                // Reset on each row because titleText is a shared field, so a position above 3
                // gets a null title rather than the previous row's title.
                titleText = null;
                switch (position) {
                    case 0:
                        titleText = getResources().getString(R.string.qq);
                        break;
                    case 1:
                        titleText = getResources().getString(R.string.qzone);
                        break;
                    case 2:
                        titleText = getResources().getString(R.string.wechat);
                        break;
                    case 3:
                        titleText = getResources().getString(R.string.wechatmoments);
                        break;
                }
                holder.setText(R.id.id_item_title_text, titleText);
            }
        };
        griv.setAdapter(commonAdapter);
        griv.setOnItemClickListener(this);
        // Read by the cancel branch of mHandler and cleared in onDestroy.
        NetHospitalMainApplication.shareActivityIsExistent = true;
    }

    private void initNetWork() {
        // The callback acts only on UPDAT_SHARE_CODE replies. A null payload gives a failure
        // toast, but only when mPlatformName is "xyswlyy". Otherwise ReturnMsg.ErrorMsg is read
        // and "success" (in any letter case) selects the completed toast. Every such reply ends
        // the activity.
        mananger = new WebMananger(this, false, new IPlatFormCallBack() {
            @Override
            public void OnReceive(final int iDeviceID, final int iServiceID, final int iFuncID, int iSessionID, byte[] data) {
                if (iFuncID == NethospitalConsts.UPDAT_SHARE_CODE) {
                    if (data == null) {
                        if (mPlatformName.equals("xyswlyy")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The raw reply is converted first. A null result skips parsing, but the
                        // activity still finishes below.
                        byte[] dataJava = NethospitalUtil.getJavaBytes(data);
                        if (dataJava != null) {
                            String jsonStr = new String(dataJava);
                            Log.i("CustomShareActivity", "OnReceive：：" + jsonStr);
                            //解析JsonStr
                            JSONObject jsonObject = (JSONObject) JSON.parse(jsonStr);
                            JSONObject jsonObj = jsonObject.getJSONObject("ReturnMsg");
                            final String errorMsg = jsonObj.getString("ErrorMsg");
                            // Posting to mHandler moves the toast onto the thread that owns the
                            // handler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlatformName.equals("xyswlyy")) {
                                        if (errorMsg.equalsIgnoreCase("success")) {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }

                    }
                    // Reached for every UPDAT_SHARE_CODE reply, whether it succeeded, failed or
                    // could not be converted.
                    finish();
                }
            }

            @Override
            public void OnSend(int bizCode, int sendIndex, int funcCode, long errorCode) {

            }

            @Override
            public void OnMessage() {

            }
        });
        // Started here so the connection exists before uploadingShareData sends through it.
        mananger.start();
        // These values are captured once at creation and reused by every later upload.
        strWebAddress = ToolHelp.getInstance(this).getHospitalInfo().getMobileSiteUrl();
        userID = ToolHelp.getInstance(this).getUserInfo(this).getiUserID();
        token = Tools.getToken(userID);
    }

    /**
     * Expects the intent to carry a Bundle under the BUNDLE key, holding a serializable
     * ShareContent under the BEAN key.
     */
    private void getShareData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(TransferConstant.BUNDLE.getValue());
        mShareContent = (ShareContent) bundle.getSerializable(TransferConstant.BEAN.getValue());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking, paired with onPause under the same page name.
        MobclickAgent.onPageStart("CustomShareActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CustomShareActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * This order fixes the grid positions: 0 is QQ, 1 is QZone, 2 is WeChat and 3 is Moments.
     * setView and onItemClick switch on the same indexes, so all three must change together.
     */
    private List<Integer> initData() {
        List<Integer> data = new ArrayList<Integer>();
        data.add(R.drawable.logo_qq);
        data.add(R.drawable.logo_qzone);
        data.add(R.drawable.logo_wechat);
        data.add(R.drawable.logo_wechatmoments);
        return data;
    }

    /**
     * Closes the sheet without sharing and without setting a result.
     */
    public void btnOnClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tap time is kept so the cancel branch can measure how long the share took.
        time = System.currentTimeMillis();
        // mPlatformName is set before each share call so the callbacks and toasts know which app
        // was used.
        switch (position) {
            case 0:
                mPlatformName = QQ.NAME;
            /*****************************分享图文QQ*****************************/
                shareQQ(mShareContent);
                break;
            case 1:
                mPlatformName = QZone.NAME;
            /*****************************分享图文QZone*****************************/
                shareQZone(mShareContent);
                break;
            case 2:
                mPlatformName = Wechat.NAME;
            /*****************************分享图文微信*****************************/
                shareWeiXin(mShareContent);
                break;
            case 3:
                mPlatformName = WechatMoments.NAME;
            /*****************************分享图文微信朋友圈*****************************/
                shareWechatMoments(mShareContent);
                break;
        }
    }

    /**
     * 微信分享
     *
     * @param shareContent 分享内容信息
     */
    private void shareWeiXin(ShareContent shareContent) {
        // An empty title falls back to the app-name string, while the text is passed as given. An
        // image value starting with "http" becomes a remote URL; any other value, such as
        // /sdcard/a.png, becomes a local path. An empty image value sets no image. The share is
        // sent as a web page linking the share URL, or mUrl when that is empty.
        Platform.ShareParams wechat = new Platform.ShareParams();
        if (TextUtils.isEmpty(shareContent.getTitle())){
            wechat.setTitle(getResources().getString(R.string.NetHospotal));
        }else{
            wechat.setTitle(shareContent.getTitle());
        }
        wechat.setText(shareContent.getContent());
        if (!TextUtils.isEmpty(shareContent.getShareImageUrl())){
            if (shareContent.getShareImageUrl().startsWith("http")){
                wechat.setImageUrl(shareContent.getShareImageUrl());
            }else{
                wechat.setImagePath(shareContent.getShareImageUrl());
            }
        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        if (TextUtils.isEmpty(shareContent.getShareUrl())) {
            wechat.setUrl(mUrl);
        } else {
            wechat.setUrl(shareContent.getShareUrl());
        }


        // The listener is set before share so the result reaches onComplete, onError or onCancel.
        Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
        weixin.isClientValid();
        weixin.setPlatformActionListener(this);
        weixin.share(wechat);
    }


    /**
     * 微信朋友圈分享
     *
     * @param shareContent 分享内容信息
     */
    private void shareWechatMoments(ShareContent shareContent) {
        // Like shareWeiXin, but an empty text also falls back to the app-name string.
        Platform.ShareParams wechatMoments = new Platform.ShareParams();
        if (TextUtils.isEmpty(shareContent.getTitle())){
            wechatMoments.setTitle(getResources().getString(R.string.NetHospotal));
        }else{
            wechatMoments.setTitle(shareContent.getTitle());
        }
        if (TextUtils.isEmpty(shareContent.getContent())){
            wechatMoments.setText(getResources().getString(R.string.NetHospotal));
        }else{
            wechatMoments.setText(shareContent.getContent());
        }
        if (TextUtils.isEmpty(shareContent.getShareUrl())) {
            wechatMoments.setUrl(mUrl);
        } else {
            wechatMoments.setUrl(shareContent.getShareUrl());
        }

        if (!TextUtils.isEmpty(shareContent.getShareImageUrl())){
            if (shareContent.getShareImageUrl().startsWith("http")){
                wechatMoments.setImageUrl(shareContent.getShareImageUrl());
            }else{
                wechatMoments.setImagePath(shareContent.getShareImageUrl());
            }
        }
        if (TextUtils.isEmpty(shareContent.getShareUrl())) {
            wechatMoments.setUrl(mUrl);
        } else {
            wechatMoments.setUrl(shareContent.getShareUrl());
        }
        // Sent as a web page, so the URL set above is the link that gets opened.
        wechatMoments.setShareType(Platform.SHARE_WEBPAGE);


        Platform weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
        weixin.isClientValid();
        weixin.setPlatformActionListener(this);
        // 执行图文分享
        weixin.share(wechatMoments);
    }

    /**
     * 微博分享
     *
     * @param shareContent
     */
    private void shareSinaWeibo(ShareContent shareContent) {
        // Builds one text. With a title it is "【title】" followed by the content and the share URL,
        // so title A, content B and URL u give "【A】Bu". Without a title it is the content alone.
        // An empty result is replaced by the app-name string. No title parameter is set.
        Platform.ShareParams sp = new Platform.ShareParams();
        String shareString;
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            shareString = "【"+shareContent.getTitle()+"】" + shareContent.getContent() + shareContent.getShareUrl();
        }else {
            shareString = shareContent.getContent();
        }
        if (TextUtils.isEmpty(shareString)) {
            sp.setText(getResources().getString(R.string.NetHospotal));
        } else {
            sp.setExtInfo(shareString);
            sp.setText(shareString);
        }

        if (!TextUtils.isEmpty(shareContent.getShareImageUrl())){
            if (shareContent.getShareImageUrl().startsWith("http")){
                sp.setImageUrl(shareContent.getShareImageUrl());
            }else{
                sp.setImagePath(shareContent.getShareImageUrl());
            }
        }
        // Looked up without a context, unlike the WeChat methods.
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(this);
        sinaWeibo.share(sp);
    }

    /**
     * QQ分享
     *
     * @param shareContent 分享内容信息
     */
    private void shareQQ(ShareContent shareContent) {
        // Unlike the other methods, the title has no fallback and no mUrl is used. A title link is
        // set only when the share URL is non-empty.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareContent.getTitle());
        if (!TextUtils.isEmpty(shareContent.getShareUrl())){
            sp.setTitleUrl(shareContent.getShareUrl());//设置点击QQ消息后的  跳链接
        }
        sp.setText(shareContent.getContent());
        if (!TextUtils.isEmpty(shareContent.getShareImageUrl())){
            if (shareContent.getShareImageUrl().startsWith("http")){
                sp.setImageUrl(shareContent.getShareImageUrl());
            }else{
                sp.setImagePath(shareContent.getShareImageUrl());
            }
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.isClientValid();
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * QQ空间分享
     *
     * @param shareContent
     */
    private void shareQZone(ShareContent shareContent) {
        // Every field has a fallback: the title and text use the app-name string, and the title
        // link uses mUrl.
        Platform.ShareParams sp = new Platform.ShareParams();

        if (TextUtils.isEmpty(shareContent.getTitle())){
            sp.setTitle(getResources().getString(R.string.NetHospotal));
        }else{
            sp.setTitle(shareContent.getTitle());
        }
        if (TextUtils.isEmpty(shareContent.getShareUrl())) {
            sp.setTitleUrl(mUrl);
        } else {
            sp.setTitleUrl(shareContent.getShareUrl());
        }

        if (TextUtils.isEmpty(shareContent.getContent())){
            sp.setText(getResources().getString(R.string.NetHospotal));
        }else {
            sp.setText(shareContent.getContent());
        }

        if (!TextUtils.isEmpty(shareContent.getShareImageUrl())){
            if (shareContent.getShareImageUrl().startsWith("http")){
                sp.setImageUrl(shareContent.getShareImageUrl());
            }else{
                sp.setImagePath(shareContent.getShareImageUrl());
            }
        }
        // The site name and site URL are always the app-name string and mUrl, whatever the content
        // says.
        sp.setSite(getResources().getString(R.string.NetHospotal));
        sp.setSiteUrl(mUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    /**
     * 将分享信息打包成 JSON
     *
     * @param shareContent 分享内容信息
     * @return byte[]
     */
    private byte[] getJSONData(String platform, ShareContent shareContent) {
        // PatientId comes from the stored user info, and Url comes from getUrl rather than the
        // getShareUrl used in the share parameters. getBytes() encodes with the platform default
        // charset, and the result is wrapped by getRequestBytesForJava for mananger.send.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("PatientId", ToolHelp.getInstance(getApplicationContext()).getUserInfo(this).getiUserID());
        jsonObject.put("Title", shareContent.getTitle());
        jsonObject.put("Content", shareContent.getContent());
        jsonObject.put("Url", shareContent.getUrl());
        jsonObject.put("VerifyKey", shareContent.getVerifyKey());
        jsonObject.put("ShareTo", platform);
        byte[] data = jsonObject.toString().getBytes();
        return NethospitalUtil.getRequestBytesForJava(data);
    }

    /**
     * 上传分享信息
     */

    private void uploadingShareData(final String platformName, final ShareContent shareContent) {
        // Runs 100 ms later on mHandler. The reply to UPDAT_SHARE_CODE comes back through
        // OnReceive, which finishes the activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] topicReqJson = getJSONData(platformName, shareContent);
                mananger.send(strWebAddress, token, -1, 10, NethospitalConsts.UPDAT_SHARE_CODE, 0, topicReqJson);
            }
        }, 100);

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // arg1 MSG_CANCEL_NOTIFY routes the message to the cancel branch.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = MSG_CANCEL_NOTIFY;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> values) {
        // arg1 MSG_TOAST routes the message to the success branch.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = MSG_TOAST;
        msg.arg2 = action;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // arg1 2 selects the failure branch. obj carries the Throwable instead of the platform.
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        mHandler.sendMessage(msg);
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread constructing
     * the activity. Only msg.arg1 is examined.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case MSG_TOAST: {
                    // 成功
                    setResult(RESULT_OK);
                    // The caller gets RESULT_OK before the sheet closes.
                    finish();
                }
                break;
                case 2: {
                    // 失败
                    if (mPlatformName.equals(QQ.NAME) || mPlatformName.equals(QZone.NAME)) {
                        Toast.makeText(getApplicationContext(), "QQ版本过低或者未安装QQ", Toast.LENGTH_LONG).show();
                    } else if (mPlatformName.equals(Wechat.NAME) || mPlatformName.equals(WechatMoments.NAME)) {
                        Toast.makeText(getApplicationContext(), "微信版本过低或者未安装微信", Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case MSG_CANCEL_NOTIFY: {
                    // 取消
                    if (NetHospitalMainApplication.shareActivityIsExistent && System.currentTimeMillis() - time < 30000) {
                        finish();
                    } else if (NetHospitalMainApplication.shareActivityIsExistent) {
                        finish();
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the flag read by the cancel branch and stops the connection started in
        // initNetWork. mananger is only non-null if initNetWork ran.
        super.onDestroy();
        NetHospitalMainApplication.shareActivityIsExistent = false;
        if (mananger != null) {
            mananger.stop();
        }
    }
}
