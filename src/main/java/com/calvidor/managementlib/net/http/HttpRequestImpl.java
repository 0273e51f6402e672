package com.calvidor.managementlib.net.http;

import android.content.Context;

import com.calvidor.managementlib.net.okhttp.callback.FileCallBack;
import com.calvidor.managementlib.net.okhttp.callback.RequestCallBack;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestImpl extends HttpRequestBase {

    private static HttpRequestImpl mCilentImpl = null;

    public static HttpRequestImpl getImpl(Context context) {
        mContext = context;

        if (mCilentImpl == null) {
            mCilentImpl = new HttpRequestImpl(context);
        }

        return mCilentImpl;
    }

    private HttpRequestImpl(Context mContext) {
        super(mContext);
    }

    /**
     * 登录和刷新token
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void getToken(String url, Map<String, String> params, RequestCallBack<T> callBack)
    {
        post(url, params, callBack);
    }

    /**
     * 获取服务项目
     *
     * @param url 地址
     * @param PatientId 用户ID
     * @param DTime 请求时间
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void queryServiceItem(String url, int PatientId, String DTime, RequestCallBack<T> callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("PatientId", String.valueOf(PatientId));
        params.put("DTime", DTime);
        getHeader(url, params, callBack);
    }

    /**
     * 体验上传记录
     *
     * @param url 地址
     * @param PatientId 用户ID
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void getDemoAccountInfo(String url, int PatientId, RequestCallBack<T> callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(PatientId));
        getHeader(url, params, callBack);
    }

    /**
     * 更新用户上传检测记录
     *
     * @param url 地址
     * @param PatientId 用户ID
     * @param TaskCategoryId 体征类型
     * @param URPhotoID URPhoto标识ID
     * @param strDate 体征数据
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void updateTaskitemAttachment(String url, int PatientId, int TaskCategoryId, int URPhotoID, String strDate, RequestCallBack<T> callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("PatientId", String.valueOf(PatientId));
        params.put("TaskCategoryId", String.valueOf(TaskCategoryId));
        params.put("URPhotoID", String.valueOf(URPhotoID));
        params.put("Date", strDate);
        getHeader(url, params, callBack);
    }

    /**
     * 上传饮食日历消息图片
     *
     * @param url 地址
     * @param PatientId 用户ID
     * @param TaskItemId 任务Id
     * @param PatientName 用户名
     * @param EatingTime 请求时间
     * @param file 要上传的单个文件
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void uploadImg(String url, int PatientId, int TaskItemId, String PatientName, String EatingTime, File file, RequestCallBack<T> callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("PatientId", String.valueOf(PatientId));
        params.put("TaskItemId", String.valueOf(TaskItemId));
        params.put("PatientName", PatientName);
        params.put("EatingTime", EatingTime);
        postFile(url, "file", file, params, callBack);
    }

    /**
     * 获取配置信息
     *
     * @param url 地址
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void getConfigInfo(String url, RequestCallBack<T> callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        getHeader(url, params, callBack);
    }

    /**
     * 获取分组群成员
     *
     * @param url 地址
     * @param hxGroupId 群组Id
     * @param callBack 回调
     */
    public void getGroupMembers(String url, String hxGroupId, StringCallback callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("hxGroupId", hxGroupId);
        getHeader(url, params, callBack);
    }

    /**
     * 获取用户信息
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     */
    public void getMembers(String url, Map<String, String> params, StringCallback callBack)
    {
        getHeader(url, params, callBack);
    }

    /**
     * 获取用户个人信息
     *
     * @param url 地址
     * @param callBack 回调
     */
    public void getUserMenberInfo(String url, StringCallback callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        getHeader(url, params, callBack);
    }

    /**
     * 获取服务套餐
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     */
    public void getSrvPack(String url, Map<String, String> params, StringCallback callBack)
    {
        getHeader(url, params, callBack);
    }

    /**
     * 创建群时邀请进入群
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     */
    public void addGroupMember(String url, Map<String, String> params, StringCallback callBack)
    {
        postHeader(url, params, callBack);
    }

    /**
     * 更新用户信息
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     */
    public void updateMessage(String url, Map<String, String> params, StringCallback callBack)
    {
        postHeader(url, params, callBack);
    }

    /**
     * 退群
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     */
    public void exitGroup(String url, Map<String, String> params, StringCallback callBack)
    {
        deleteHeader(url, params, callBack);
    }

    /**
     * 发送远程报文
     *
     * @param url 地址
     * @param date 远程报文
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void requestRPC(String url, byte[] date, RequestCallBack<T> callBack)
    {
        postBytes(url,date,callBack);
    }

    /**
     * 拉取所有消息
     *
     * @param url 地址
     * @param userId 用户ID
     * @param typeId 消息类型
     * @param clientId 客户端类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageIndex 起始索引
     * @param pageSize 数据个数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void pullMessages(String url, long userId, int typeId, int clientId, String startTime, String endTime, int pageIndex,
                                 int pageSize,
                                 RequestCallBack<T> callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("UserId", String.valueOf(userId));
        params.put("ClientId", String.valueOf(clientId));
        params.put("TypeId", String.valueOf(typeId));
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));
        postHeader(url, params, callBack);
    }

    /**
     * 获取消息阅读时间
     *
     * @param url 地址
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void getMessageReadTime(String url, RequestCallBack<T> callBack)
    {
        getHeader(url, null, callBack);
    }

    /**
     * 更新阅读的消息时间
     *
     * @param url 地址
     * @param userId 用户ID
     * @param typeId 消息类型
     * @param readTime 阅读时间
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void updateMessageReadTime(String url, long userId, int typeId, String readTime, RequestCallBack<T> callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("UserId", String.valueOf(userId));
        params.put("TypeId", String.valueOf(typeId));
        params.put("ReadTime", readTime);
        postHeader(url, params, callBack);
    }

    /**
     * 检测更新
     *
     * @param url 地址
     * @param json 参数
     * @param callBack 回调
     */
    public void checkUpgrade(String url, String json, StringCallback callBack)
    {
        postJson(url, json, callBack);
    }

    /**
     * 查询归属医院列表
     *
     * @param url 地址
     * @param json 参数
     * @param callBack 回调
     */
    public void queryHospitalList(String url, String json, StringCallback callBack)
    {
        postJson(url, json, callBack);
    }

    /**
     * 提交记录数据
     *
     * @param url 地址
     * @param PatientID 用户ID
     * @param ReportType 记录类型
     * @param Hospital 医院
     * @param Dept 科室
     * @param Zd 诊断
     * @param MedicalTime 记录时间
     * @param URPhotoID 图片ID
     * @param callBack 回调
     */
    public void uploadRecordData(String url, String PatientID, String ReportType, String Hospital, String Dept, String Zd, String MedicalTime,
            String URPhotoID,StringCallback callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("PatientID", PatientID);
        params.put("ReportType", ReportType);
        params.put("Hospital", Hospital);
        params.put("Dept", Dept);
        params.put("Zd", Zd);
        params.put("MedicalTime", MedicalTime);
        params.put("URPhotoID", URPhotoID);
        postHeader(url, params, callBack);
    }

    /**
     * 上传用户头像
     *
     * @param url 地址
     * @param PatientId 用户ID
     * @param file 要上传的单个文件
     * @param callBack 回调
     */
    public void uploadUserImg(String url, String PatientId, File file,StringCallback callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("PatientId", PatientId);
        postFile(url, "File", file, params, callBack);
    }

    /**
     * 上传就诊记录图片
     *
     * @param url 地址
     * @param URPhotoID 图片ID
     * @param file 要上传的单个文件
     * @param callBack 回调
     */
    public void uploadRecordImg(String url,String URPhotoID,File file,StringCallback callBack)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("URPhotoID", URPhotoID);
        postFile(url, "File", file, params, callBack);
    }

    /**
     * 在线升级，下载文件
     *
     * @param url 地址
     * @param callBack 回调
     */
    public void download(String url,FileCallBack callBack)
    {
        downloadFile(url, callBack);
    }
}
