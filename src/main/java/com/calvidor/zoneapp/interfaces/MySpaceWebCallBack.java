/*
 * Callbacks a web view host implements for network diagnosis, closing, playing a voice URL,
 * setting the consult source, and uploading a case.
 */
package com.calvidor.zoneapp.interfaces;

public interface MySpaceWebCallBack {
    void ShowNetDiagnose(int flag);//显示网络诊断界面
    void CloseWebView();//关闭健康空间
    void PlayeRrecorder(String url);//播放语音
    void SetConsultSource(int consultSource);//设置咨询来源
    void uploadCase();//上传病历
}
