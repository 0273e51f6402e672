/*
 * Callbacks a web view host implements to show network diagnosis, close the view, and set the
 * consult source.
 */
package com.calvidor.zoneapp.interfaces;

public interface HealthHubWebCallBack {
    void ShowNetDiagnose(int flag);//显示网络诊断界面
    void CloseWebView();//关闭健康空间
    void SetConsultSource(int consultSource);//设置咨询来源

}
