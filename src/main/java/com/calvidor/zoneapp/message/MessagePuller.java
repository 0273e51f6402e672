/*
 * Pulls grouped messages for the current user from a web service over HTTP, marks each one read or
 * unread, stores it locally and announces it by broadcast. It also fetches and updates per-type
 * read times on the same server. A single shared instance holds the context, hospital id and user
 * id, and getInstance refreshes these on every call, so callbacks use whatever the latest call
 * set. pullAllMessages fans out to pullMessages, whose replies pass through parseMessage,
 * saveMessage and broadcastRcvMessage. A stored last-pull time per user bounds each request window
 * and is rolled back when a request fails.
 */
package com.calvidor.zoneapp.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calvidor.managementlib.Manager.MessageTypeExtraManager;
import com.calvidor.managementlib.Manager.NewMsgSummaryManager;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.bean.MessageTypeExtra;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.managementlib.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 统一拉取消息
 */
public class MessagePuller extends TokenRequest{
    private final static String TAG = "MessagePuller";

    /**
     * Each group type is pulled twice per pullAllMessages call, so one pull starts ten requests.
     */
    private static final int[] GROUP_TYPES = new int[] {30, 31, 32, 33, 81};

    private static final int CLIENT_ID = 10007;

    private static final int DEFAULT_PAGEINDEX = 0;
    /**
     * Every request asks only for page 0 with up to 200 items; no later page is ever requested.
     */
    private static final int DEFAULT_PAGESIZE = 200;
    /**
     * Negative offsets for Calendar.add: one month back for a first pull, and three days back as
     * the fallback read time in saveMessage.
     */
    private static final int DEFAULT_PERIOD_MOUTH = -1;
    private static final int DEFAULT_PERIOD_DAY = -3;

    private static final String SUFFIX_SELECT_MESSAGE = "/Controllers/AppMessage/SelectMessage";

    /**
     * 想要知道旧的消息在什么时间点阅读过还是采用该方式，故为兼容版本更新所带来的问题, 因此给以下Key值
     */
    public static final String KEY_OLD_MSG_MAXDATE = "OldMessageMaxDate"; // 旧消息的最大日期
    public static final String KEY_REQUEST_ADDRESS = "NHMessageWebAPI"; // 请求消息拉取的网址

    /**
     * 最后拉取时间
     */
    static final String KEY_PULL_SMG_LASTTIME = "PullMessageLastTime_";

    /**
     * The single instance keeps a Context in a static field, and each getInstance call replaces
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile MessagePuller instance = null;

    private Context mContext;

    /**
     * 消息管理类
     */
    private NewMsgSummaryManager mMessageManager;

    private int mHospitalId;

    private int mUserId;

    private SimpleDateFormat mDateFormat;


    @SuppressLint("SimpleDateFormat")
    private MessagePuller() {
        // One formatter writes both ends of the pull window, and the end is stored and later sent
        // back as the next begin, so stored and new values share one text form.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * @Description 单实例
     */
    public static MessagePuller getInstance(Context context) {
        // Double-checked locking on the volatile field creates the instance once; the fields below
        // are refreshed outside the lock on every call.
        if (instance == null) {
            synchronized (MessagePuller.class) {
                if (instance == null) {
                    instance = new MessagePuller();
                }
            }
        }
        instance.mContext = context;
        // A missing hospital or user yields 0, and the newest caller's values apply to every later
        // save and rollback, including callbacks of requests started earlier.
        instance.mHospitalId = ToolHelp.getInstance(context).getHospitalInfo() != null ? ToolHelp.getInstance(context).getHospitalInfo().getHospitalID() : 0;
        instance.mUserId = ToolHelp.getInstance(context).getUserInfo(context) != null ? ToolHelp.getInstance(context).getUserInfo(context).getiUserID() : 0;
        // The manager is built once, with the first caller's context, and then kept.
        if (instance.mMessageManager == null) {
            instance.mMessageManager = new NewMsgSummaryManager(context);
        }
        return instance;
    }

    /**
     * 拉取所有分组的消息
     *
     * @param address 服务器网址
     * @param userId
     */
    public void pullAllMessages(String address, long userId) {
        // 时间
        String preferenceKey = KEY_PULL_SMG_LASTTIME + userId;
        // An empty stored value means no pull has yet been recorded for this user.
        String beginDate = PreferenceUtils.getPrefString(mContext, preferenceKey, "");
        // 如果第一次拉取则查询近一个月的消息，否则从上次拉取时间开始
        if (TextUtils.isEmpty(beginDate)) {
            Calendar lastMonth = Calendar.getInstance();
            // 默认拉取近一个月的数据
            lastMonth.add(Calendar.MONTH, DEFAULT_PERIOD_MOUTH);
            // For a first pull at 10:00, the window therefore starts at 10:00 on the same day of
            // the previous month.
            beginDate = mDateFormat.format(lastMonth.getTime());
        }
        String endDate = mDateFormat.format(new Date());
        Log.i(TAG, "消息拉取时段: (" + beginDate + " --- " + endDate + ")");
        for (int type : GROUP_TYPES) {
            // 两条Url
            pullMessages(address, userId, type, beginDate, endDate, DEFAULT_PAGEINDEX, DEFAULT_PAGESIZE);
            // Alongside the request for the given user, each type is also requested with userId 0.
            pullMessages(address, 0, type, beginDate, endDate, DEFAULT_PAGEINDEX, DEFAULT_PAGESIZE);
        }

        // This is stored as soon as the requests are started, before any response arrives. A
        // request that fails puts its beginDate back, so the next pull asks for that window again.
        PreferenceUtils.setPrefString(mContext, preferenceKey, endDate);
    }

    /**
     * 拉取消息
     */
    public void pullMessages(String webServerAddress, long userId, int archiveType, String start, String end, int pageIndex, int pageSize){
        // An empty address returns before any request, so no callback rolls the begin date back,
        // even though pullAllMessages still stores the end date.
        if (webServerAddress == null || "".equals(webServerAddress)) {
            return;
        }
        //拼接服务器Url
        String requestUrl = webServerAddress + SUFFIX_SELECT_MESSAGE;


        HttpRequestImpl.getImpl(mContext).pullMessages(requestUrl, userId, archiveType, CLIENT_ID, start, end, pageIndex,
                pageSize, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.e("拉取消息请求失败:"+e.getMessage());
                        // The rollback key uses the field mUserId, set by the latest getInstance,
                        // not the userId argument. Every request of one pull shares the same
                        // start, so any failure restores the same value.
                        PreferenceUtils.setPrefString(mContext, KEY_PULL_SMG_LASTTIME + mUserId, start);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Timber.e("pullMessages response:"+response);
                        // An empty PageOfResults array parses to an empty list, not null, so that
                        // reply stops below without rolling back.
                        List<NewMsgSummary> msgSummaries = parseMessage(response);

                        // A failed reply (null) puts the begin date back, as onError does. Both null
                        // and empty results stop here. Only the first message of a saved page is
                        // broadcast.
                        if (msgSummaries == null) {
                            PreferenceUtils.setPrefString(mContext, KEY_PULL_SMG_LASTTIME + mUserId, start);
                        }
                        if (msgSummaries == null || msgSummaries.isEmpty()) { return; }
                        // 保存
                        saveMessage(msgSummaries);
                        // 发送广播
                        broadcastRcvMessage(mContext,msgSummaries.get(0));
                    }
                });
    }

    /**
     * ZoneApp的消息格式注册到新的广播中
     * @param msg
     */
    private void broadcastRcvMessage(Context mContext,NewMsgSummary msg) {

        // Receivers match this action string and read the id, type, parent and time extras.
        Intent intent = new Intent("MessageService.RcvMsg");
        intent.putExtra("id", msg.getAchiveId());
        intent.putExtra("typeId", msg.getTypeId());//消息分类的ID
        intent.putExtra("parentId", msg.getParentId());//获取父节点ID
        // The broadcast time drops seconds, so a message created at 10:05:30 is sent as 10:05.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
        String date = formatter.format(msg.getCreateTime());
        intent.putExtra("createTime", date);
        mContext.sendBroadcast(intent);
    }

    /**
     * 消息封装数据 这里是拉取后封装的数据过程
     *
     * @param value
     * @return
     */
    private List<NewMsgSummary> parseMessage(String value) {
        // Never throws. Any parse error or a nonzero ErrorCode yields null.
        List<NewMsgSummary> list = null;
        try {
            JSONObject jsonObject = new JSONObject(value);
            // The reply must hold ErrorCode and ReturnData.PageOfResults; a missing key throws and
            // is caught below.
            int errCode = jsonObject.getInt("ErrorCode");
            if (errCode == 0) {
                // 如果返回的数据中没有任何消息,则资源数组长度为0
                String messageList = jsonObject.getJSONObject("ReturnData").getJSONArray("PageOfResults").toString();
                // fastjson maps each array element onto the fields of NewMsgSummary.
                list = JSON.parseArray(messageList, NewMsgSummary.class);
            } else {
                Log.e(TAG, "拉取消息出错,errCode:" + errCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存消息
     *
     * @param list
     */
    private void saveMessage(List<NewMsgSummary> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // A missing key defaults to true, so a fresh install takes the read-time comparison path.
        boolean isNewMessageVersion = (boolean) SharedPreferencesUtils.get(mContext, "IsNewMessageVersion", true);
        for (NewMsgSummary msg : list) {
            // Hospital and user come from the singleton, not from the reply, so they follow the
            // last getInstance call.
            msg.setHospitalID(mHospitalId);
            msg.setUserId(mUserId);
            if (!TextUtils.isEmpty(msg.getWsurl())) {
                String mobileSiteUrl = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5);
                if (!TextUtils.isEmpty(mobileSiteUrl) && !TextUtils.isEmpty(msg.getWsurl())) {
                    // A link is rewritten onto the base URL stored under
                    // UrlConstant.ChronicDiseaseH5 only when that base is set; otherwise the
                    // server's link is kept.
                    String viewUrl = NethospitalUtil.changeWebUri(mobileSiteUrl, msg.getWsurl());
                    msg.setWsurl(viewUrl);
                }
            }

            // The flag is read once for the list and cleared at the first comparison, so every
            // message of the first list saved while it is true is compared; later lists get 0.
            if(isNewMessageVersion){
                // 区分新旧指南消息
                MessageTypeExtra extra = MessageTypeExtraManager.getInstance().getMessageTypeExtra(msg.getUserId(), msg.getTypeId());
                long readTimeMillis;

                // 新消息
                if(extra != null){
                    // A stored read time for this user and type takes priority, and its date must
                    // be non-null.
                    readTimeMillis = extra.getReadTime().getTime();
                }else{
                    // 旧消息
                    String oldDate = (String)SharedPreferencesUtils.get(mContext, KEY_OLD_MSG_MAXDATE, "");
                    if(!TextUtils.isEmpty(oldDate)){
                        // Without one, the saved old-message maximum date is used, parsed by
                        // Util.commonparseDate.
                        readTimeMillis = Util.commonparseDate(oldDate).getTime();
                    }else{
                        Calendar lastMonth = Calendar.getInstance();
                        // 默认取三天前的时间
                        lastMonth.add(Calendar.DATE, DEFAULT_PERIOD_DAY);
                        // With neither, a message counts as unread only if it was created within
                        // the last three days.
                        readTimeMillis = lastMonth.getTime().getTime();
                    }
                }
                // 消息时间与阅读时间比较
                long createTimeMillis = msg.getCreateTime().getTime();
                long restValue = createTimeMillis - readTimeMillis;
                // Created after the reference time is unread (0); at or before it, read (1). For
                // example, created 10:00 against a 09:00 read time gives 0.
                msg.setIsRead(restValue > 0 ? 0 : 1);

                SharedPreferencesUtils.put(mContext, "IsNewMessageVersion", false);
            }else{
                // 默认未读
                msg.setIsRead(0);
            }
        }
        // 保存消息
        Log.i(TAG, "保存消息:"+list);
        // Every message in the list is handed to the manager, whatever its read state.
        mMessageManager.saveMsgsummary(list);
    }

    private static final String SUFFIX_GET_READTIME = "/Controllers/AppMessage/GetRreadRecordList?UserId=%s";

    /**
     * 获取消息的最后阅读时间
     *
     * @param webServerAddress
     * @param userId
     *
     * 参数id为userid
     */
    public void getMessageReadTime(String webServerAddress,long userId){
        if (webServerAddress == null || "".equals(webServerAddress)) {
            return;
        }
        //拼接服务器Url
        String requestUrl = webServerAddress + SUFFIX_GET_READTIME;
        // The %s in the suffix takes the user id, so userId 42 ends the URL with UserId=42.
        requestUrl = String.format(requestUrl,userId);

        // A failure is only logged, and the saved read times stay as they were.
        HttpRequestImpl.getImpl(mContext).getMessageReadTime(requestUrl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "消息时间读取失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "ReadTime response:"+response);
                handleMessageReadTime(response);
            }
        });
    }

    /**
     * 消息时间处理
     *
     * @param value
     */
    private void handleMessageReadTime(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            int errCode = jsonObject.getInt("ErrorCode");
            if (errCode == 0) {
                // Here ReturnData must be an array, unlike the object returned by the message
                // pull.
                String reserv = jsonObject.getJSONArray("ReturnData").toString();
                List<MessageTypeExtra> types = JSON.parseArray(reserv, MessageTypeExtra.class);
                if (types != null && !types.isEmpty()) {
                    // Saved entries become the per-user, per-type read times that saveMessage
                    // compares creation times against; an empty array saves nothing.
                    MessageTypeExtraManager.getInstance().saveMessageTypeExtras(types);
                }
            } else {
                Log.e(TAG, "Data 'MessageTypeExtra' is error!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final String SUFFIX_CHANGE_READTIME = "/Controllers/AppMessage/ChangeReadTime";

    /**
     * 更新消息阅读时间
     *
     * @param webServerAddress
     * @param userId
     * @param archiveType
     * @param readTime
     */
    public void updateMessageReadTime(String webServerAddress, long userId, int archiveType, String readTime){
        if (webServerAddress == null || "".equals(webServerAddress)) {
            return;
        }
        //拼接服务器Url
        String requestUrl = webServerAddress + SUFFIX_CHANGE_READTIME;

        // The server's reply is only logged, and no local read time or message state changes here.
        HttpRequestImpl.getImpl(mContext).updateMessageReadTime(requestUrl, userId, archiveType, readTime,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "消息时间更新失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "updateMessageReadTime response:"+response);
                        handleReturnMsg(response);
                    }
                });
    }

    /**
     * 处理返回的消息
     *
     * @param value
     */
    private void handleReturnMsg(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            // Only ErrorCode is examined, and any other field of the reply is ignored.
            int errCode = jsonObject.getInt("ErrorCode");
            if (errCode == 0) {
                Log.i(TAG, "Update 'ReadTime' success!");
            } else {
                Log.e(TAG, "Update 'ReadTime' fail!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
