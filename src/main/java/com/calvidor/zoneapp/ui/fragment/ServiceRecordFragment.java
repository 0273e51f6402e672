package com.calvidor.zoneapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvidor.hxsdklib.ui.fragment.BaseFragment;
import com.calvidor.managementlib.Manager.NewMsgSummaryManager;
import com.calvidor.managementlib.bean.FunctionItem;
import com.calvidor.managementlib.bean.FunctionMsgTypes;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.MessageTitle;
import com.calvidor.managementlib.bean.MsgSummaryGroup;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.DoctorAdviseListAdapter;
import com.calvidor.zoneapp.message.MessageActivity;
import com.calvidor.zoneapp.message.MessagePuller;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ServiceRecordFragment extends BaseFragment {

    protected static final String TAG = "ServiceRecordFragment";

    // 刷新
    public static final String EVENT_REFRESH = "Refresh.Message";

    private ListView lvServiceRecord = null;

    private DoctorAdviseListAdapter mAdapter = null;

    private List<FunctionItem> listFunctionItem = null;

    private HashMap<Long, MessageTitle> mapMessagInfo = null;

    private MessageReceiver mReceiver;

    private NewMsgSummaryManager mMsgManager;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void initViews(View view) {
        init(view);
    }

    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //注册广播接收
        mReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MessageService.RcvMsg");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    protected void initListener() {

    }

    private void init(View view) {
        mMsgManager = new NewMsgSummaryManager(mContext);
        listFunctionItem = new ArrayList<FunctionItem>();

        // 处理控件
        lvServiceRecord = (ListView) view.findViewById(R.id.lv_service_record);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshListView();
        pullMessages();
    }

    /**
     * 从消息服务器拉取阅读时间和新消息，收到新消息后经广播"MessageService.RcvMsg"刷新
     */
    private void pullMessages() {
        String address = UrlConstant.urlMap.get(UrlConstant.NHMessageWebAPI);
        if (TextUtils.isEmpty(address) || ToolHelp.getInstance(mContext).getHospitalInfo() == null) {
            return;
        }
        long userId = ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID();
        MessagePuller puller = MessagePuller.getInstance(mContext);
        puller.getMessageReadTime(address, userId);
        puller.pullAllMessages(address, userId);
    }

    public void refreshListView() {
        mAdapter = new DoctorAdviseListAdapter(mContext, getListData());
        lvServiceRecord.setAdapter(mAdapter);
        lvServiceRecord.setOnItemClickListener(new ListViewOnItemClick());
    }

    private List<HashMap<String, Object>> getListData() {
        String xmlFilePath = NethospitalUtil.getParseXmlPath(mContext, "AppSettings_new",
				"doctoradvise_new.xml");
        List<FunctionItem> funs = NethospitalUtil.getDoctorAdviseGridXmlParse(mContext,
                xmlFilePath);
        // 获取本地消息类型列表
        parseMsgXmlType();

        UserInfo info = ToolHelp.getInstance(mContext).getUserInfo(mContext);
        HospitalInfo hinfo = ToolHelp.getInstance(mContext).getHospitalInfo();

        if (info == null || hinfo == null || funs == null) {
            return null;
        }
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        listFunctionItem.clear();
        for (FunctionItem item : funs) {

            if (item.getType() != 0) {
                List<MsgSummaryGroup> msgGroups = mMsgManager.getMsgSummaryGroup2(
                        hinfo.getHospitalID(), info.getiUserID(), item.getMsgTypes());
                HashMap<String, Object> pMap = new HashMap<String, Object>();
                pMap.put("ico", item.getIcon());
                pMap.put("title", item.getName());
                pMap.put("id", item.getId());

                if (msgGroups != null && !msgGroups.isEmpty()) {
                    pMap.put("unread", String.valueOf(msgGroups.get(0).getUnreadCount()));
                }
                if (item.getExternItem() != null) {
                    pMap.put("extern_title", item.getExternItem().getName());
                }

                List<NewMsgSummary> unReadMsgs = mMsgManager.getMsgInGroup(hinfo.getHospitalID(),
                        info.getiUserID(), item.getMsgTypes());
                if (unReadMsgs != null) {
                    // 移除类型不在本地列表中的消息
                    filterMessage(unReadMsgs);
                    int count = unReadMsgs.size();
                    if (count > 0) {
                        pMap.put("content", unReadMsgs.get(0).getDescription());
                        pMap.put("content_time", unReadMsgs.get(0).getTime());
                    }
                }
                listFunctionItem.add(item);
                list.add(pMap);
            }
        }
        return list;
    }

    /**
     * 过滤本地消息
     * 
     * @param listBasicData
     */
    private void filterMessage(List<NewMsgSummary> listBasicData) {

        if (listBasicData == null || listBasicData.isEmpty() || mapMessagInfo == null) {
            return;
        }

        List<NewMsgSummary> msgList = new ArrayList<NewMsgSummary>();
        for (int i = 0; i < listBasicData.size(); i++) {
            if (listBasicData.get(i) != null) {
                long type = listBasicData.get(i).getTypeId();
                if (!mapMessagInfo.containsKey(type)) {
                    //记录需要移除的消息
                    msgList.add(listBasicData.get(i));
                }
            }
        }
        //过滤后的消息可以显示
        listBasicData.removeAll(msgList);
    }

    /*********************************************************************************************************************
     * 功能描述 : 解析消息类型列表xml
     */
    private void parseMsgXmlType() {

        String xmlFilePath = NethospitalUtil.getParseXmlPath(getActivity(), "AppSettings_new",
				"MessageTypeList_new.xml");
        mapMessagInfo = NethospitalUtil.getMessageXmlParse(getActivity(), xmlFilePath);
    }

    // ------------------------------------------------------------------------------------
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("MessageService.RcvMsg")) {
                //刷新界面
                refreshListView();
            }
        }

    }

    /**
     * 收到刷新事件时在主线程刷新列表
     * 
     */
    public void onEventMainThread(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (event.equals(EVENT_REFRESH)) {
                // 更新
                refreshListView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //注销广播
        getActivity().unregisterReceiver(mReceiver);
    }

    // ------------------------------------------------------------------------------------
    private class ListViewOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FunctionItem item = listFunctionItem.get(position);

            if (item != null && item.getOpenMode() != 0) {
                Intent in = new Intent(mContext, MessageActivity.class);

                in.putExtra("openmode", item.getOpenMode());
                in.putExtra("msgname", item.getName());

                Bundle bud = new Bundle();
                ArrayList<FunctionMsgTypes> types = (ArrayList<FunctionMsgTypes>) item.getMsgTypes();
                bud.putSerializable("msgtypes", types);
                bud.putSerializable("functionItem", item);

                in.putExtra("msgtypes", bud);
                startActivity(in);
            }
        }

    }// ListViewOnItemClick
}
