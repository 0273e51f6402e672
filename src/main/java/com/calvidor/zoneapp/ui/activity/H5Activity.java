package com.calvidor.zoneapp.ui.activity;

import android.os.Bundle;

import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.update.lib.UpdatePortals;
import com.calvidor.zoneapp.BuildConfig;
import com.calvidor.zoneapp.R;

/**
 * H5首页等页面的容器：即H5CommonActivity（相同的extras：url、tabBg、TaskItemId、dTime）；
 * 启动页打开的首页（extra checkUpdate）还检查升级
 */
public class H5Activity extends H5CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动时检查升级（每次启动一次，重建时不再查）：提示显示在首页上，强制更新取消下载时关闭首页。
        // 项目编码与检查、下载服务器取自配置表（未设置时用 assets/update.xml）
        if (savedInstanceState == null && getIntent().getBooleanExtra("checkUpdate", false)) {
            UpdatePortals.getInstance().initialize(this, R.string.app_name, R.drawable.app_icon, BuildConfig.VERSION_NAME,
                    NethospitalUtil.getUrl(this, NethospitalConsts.SUBBIZ_PROJECTCODE),
                    NethospitalUtil.getUrl(this, NethospitalConsts.SUBBIZ_UPDATE_CHECK),
                    NethospitalUtil.getUrl(this, NethospitalConsts.SUBBIZ_UPDATE_DOWNLOAD));
            UpdatePortals.getInstance().startUpdateWork();
        }
    }
}
