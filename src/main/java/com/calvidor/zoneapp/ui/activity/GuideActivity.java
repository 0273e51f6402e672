/*
 * Entry screen that ensures a hospital is chosen, loads that hospital's saved service addresses
 * into UrlConstant.urlMap, starts background setup, then shows guide pages or goes straight to the
 * H5 home page. With no saved hospital it opens HospitalListActivity for a result;
 * onActivityResult stores the choice and its settings and runs initData again. Guide images come
 * from a semicolon-separated list under GuidePages. Entering, skipping or having no list all lead
 * to goToH5Activity, which closes this screen.
 */
package com.calvidor.zoneapp.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvidor.managementlib.Manager.TokenManager;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.ui.BaseActivity;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.bean.UrlBean;
import com.calvidor.zoneapp.manager.ZipFileDownloadManager;
import com.calvidor.zoneapp.opensource.guideview.BGABanner;
import com.calvidor.zoneapp.utils.HXHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class GuideActivity extends BaseActivity  {
    /**
     * Matched in onActivityResult to recognise the hospital picker's reply.
     */
    private static final int REQUEST_HOSPITAL = 1;
    // 所选医院的服务地址（UrlBean列表的JSON）
    private static final String KEY_SETTINGS = "Settings";
    private BGABanner mContentBanner;
    private List<String> guides;

    @Override
    protected int initLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        mContentBanner = (BGABanner) findViewById(R.id.banner_guide_background);
    }

    @Override
    protected void initData() {
        // 首次启动先选择医院；之后用保存的医院及其服务地址
        HospitalInfo hospital = ToolHelp.getInstance(this).getHospitalInfo();
        if (hospital == null) {
            startActivityForResult(new Intent(this, HospitalListActivity.class), REQUEST_HOSPITAL);
            return;
        }
        // Defaults to "[]" so a fresh install parses to an empty list. Each pair overwrites any
        // urlMap entry with the same key.
        List<UrlBean> settings = JSON.parseArray((String) SharedPreferencesUtils.get(this, KEY_SETTINGS, "[]"), UrlBean.class);
        if (settings != null) {
            for (UrlBean urlBean : settings) {
                UrlConstant.urlMap.put(urlBean.getKey(), urlBean.getValue());
            }
        }
        // 从接入服务器获取该医院的WebApi地址及token；已知患者时登录环信并获取其环信用户信息
        final HXHelper hxHelper = new HXHelper(getApplicationContext());
        hxHelper.getWebApiAddress(hospital.getHospitalID());
        int patientId = ToolHelp.getInstance(this).getUserInfo(this).getiUserID();
        // A patient ID of 0 or below is treated as no known patient, so login and the token and
        // user-info fetch are skipped.
        if (patientId > 0) {
            hxHelper.loginHuanXin(patientId);
            // 用户信息的请求带token：等token取得后再取
            final TokenManager tokenManager = TokenManager.newInstance(getApplicationContext());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tokenManager.getToken();
                    // 用户信息接口在 IMAPI 下：地址尚未取得时不请求
                    if (!TextUtils.isEmpty(UrlConstant.urlMap.get(UrlConstant.IMAPI))) {
                        hxHelper.getHXUserInfo();
                    }
                }
            }).start();
        }
        // 下载该医院的应用配置（消息中心的功能列表与消息类型列表），解压到 AppSettings_new
        String filesPath = NethospitalUtil.getFilesPath(this);
        ZipFileDownloadManager.ZipFileDownload(getApplicationContext(), hospital.getMobileSiteUrl(), filesPath,
                filesPath + File.separator + NethospitalConsts.IDENTITY_FILEFOLDNAME);

        String url = UrlConstant.urlMap.get(UrlConstant.GuidePages);
        if (!TextUtils.isEmpty(url)){
            // A value of "a;b" gives two pages, shown in that order.
            String[] strings = url.split(";");
            guides = Arrays.asList(strings);
            mContentBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                    // Loads a half-size thumbnail first, shows the splash drawable until the image
                    // arrives, caches on disk, center-crops and cross-fades.
                    Glide.with(GuideActivity.this)
                            .load(model)
                            .thumbnail(0.5f)
                            .placeholder(R.drawable.splash)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .crossFade()
                            .into(itemView);
                }
            });
            mContentBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.guide_tv_skip, new BGABanner.GuideDelegate() {
                @Override
                public void onClickEnterOrSkip() {
                    goToH5Activity();
                }
            });
            mContentBanner.setData(guides, null);
        }else{
            goToH5Activity();
        }
    }

    @Override
    protected void initLisenter() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the app-side HospitalInfo, and exchange() converts it to the stored
        // type. Its settings are saved as JSON for the parse at the top of initData.
        if (requestCode == REQUEST_HOSPITAL) {
            if (resultCode == RESULT_OK) {
                com.calvidor.zoneapp.bean.HospitalInfo selected = (com.calvidor.zoneapp.bean.HospitalInfo)
                        data.getSerializableExtra(HospitalListActivity.KEY_HOSPITAL);
                ToolHelp.getInstance(this).setHospitalInfo(selected.exchange());
                SharedPreferencesUtils.put(this, KEY_SETTINGS, JSON.toJSONString(selected.getSettings()));
                // Runs again now that a hospital is stored, so this pass skips the picker and
                // continues setup.
                initData();
            } else {
                // 未选择医院时无法继续
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void goToH5Activity(){
        Intent intent = new Intent(this,H5Activity.class);
        String currentUrl = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5);
        // A null or empty address gets a built-in default, which is also written back to urlMap so
        // later lookups see the same value.
        if (currentUrl == null || "".equalsIgnoreCase(currentUrl)){
            currentUrl = "http://chronicdisease.example";
            UrlConstant.urlMap.put(UrlConstant.ChronicDiseaseH5,currentUrl);
        }
        intent.putExtra("url",currentUrl+"/App/Home/Index.html");
        // 启动时的升级检查在留下的首页上进行（本页随即关闭）
        intent.putExtra("checkUpdate", true);
        startActivity(intent);
        finish();
        // Called after finish so the fade applies to this screen closing and the next one
        // appearing.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
