package com.calvidor.zoneapp.ui.activity;

/**
 * H5首页等页面的容器：即H5CommonActivity（相同的extras：url、tabBg、TaskItemId、dTime）
 */
public class H5Activity extends H5CommonActivity {
}
