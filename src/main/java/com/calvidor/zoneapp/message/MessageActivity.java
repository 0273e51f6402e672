/*
 * Shows the current user's stored message summaries for one hospital, either as a flat list or
 * grouped by archive type with a drill-down into one group. Each tapped message opens in
 * H5CommonActivity and is marked read in the local store and reported to the server. Which list
 * and adapter are live depends on four shared flags: mShowMode, isOpenItem, isSearch and
 * isEditMode. Every load goes through the NewMsgSummaryManager into listBasicData, listGroupData
 * or listArchiveTypeData, and filterMessage drops types missing from the parsed XML map. A
 * new-message broadcast re-queries the visible list through mhandler, and the back key steps out
 * of edit mode, then out of a group, before closing.
 */
package com.calvidor.zoneapp.message;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvidor.hxsdklib.ui.activity.BaseActivity;
import com.calvidor.managementlib.Manager.MessageTypeExtraManager;
import com.calvidor.managementlib.Manager.NewMsgSummaryManager;
import com.calvidor.managementlib.bean.FunctionItem;
import com.calvidor.managementlib.bean.FunctionMsgTypes;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.MessageTitle;
import com.calvidor.managementlib.bean.MsgSummaryGroup;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.tcp.TcpMananger;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.utils.UrlUtil;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.MessageAdapter;
import com.calvidor.zoneapp.adapter.MsgGroupAdapter;
import com.calvidor.zoneapp.adapter.MsgGroupItemAdapter;
import com.calvidor.zoneapp.ui.activity.H5CommonActivity;
import com.calvidor.zoneapp.utils.DateUtil;
import com.calvidor.zoneapp.utils.DipToPxTransition;
import com.calvidor.zoneapp.utils.StringUtil;
import com.calvidor.zoneapp.utils.ToastUtil;
import com.calvidor.zoneapp.utils.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 应用消息的列表
 */
@SuppressLint("NewApi")
public class MessageActivity extends BaseActivity {

    /**
     * Flat summaries for default mode, and the source that matchingChars searches while no group
     * is open. It is replaced on every reload and then trimmed by filterMessage.
     */
    private List<NewMsgSummary> listBasicData = new ArrayList<NewMsgSummary>();// 基础信息
    /**
     * Group rows. clickEventOnType and remarkMessageOnRead index this list by ListView position,
     * so it must hold the same rows, in the same order, as msgGroupAdapter shows.
     */
    private List<MsgSummaryGroup> listGroupData = new ArrayList<MsgSummaryGroup>();// 分组信息
    /**
     * Messages of the one archive type opened from group mode. They are reloaded from archiveType
     * whenever that group is refreshed.
     */
    private List<NewMsgSummary> listArchiveTypeData = new ArrayList<NewMsgSummary>();// 二级消息

    private Button btn_message_add = null;// 添加按钮
    private ListView listmessage = null;// 消息列表
    private TextView myMessage = null;// 我的消息
    private Button btnType = null;// 分类显示按钮
    private EditText et_search = null;// 搜索输入框
    private LinearLayout llytSearchTips = null;// 查询提示按钮
    private ImageView btnBack = null;// 返回按钮

    // 编辑布局
    private Button btnEditCancel = null;
    private Button btnEditCheckAll = null;
    private Button btnEditRemark = null;

    /**
     * mShowMode holds one of these two values. Every switch on it ignores any other value.
     */
    private static final int SHOW_MODE_DEFAULT = 1;// 默认模式
    private static final int SHOW_MODE_GROUNP = 2;// 分组模式

    /**
     * Receiving this action clears the search box, which through the TextWatcher restores the
     * unfiltered list.
     */
    private static final String CleanEditext = "clean.EdittextBroadCastReceiver";// 过滤搜索广播
    /**
     * Registered with the receiver's filter in registerMsgBroadcase together with CleanEditext and
     * "MessageService.RcvMsg".
     */
    private static final String ActionName_TCPCLOSE = "MessageActivity.MsgBroadCastReceiver.TCPClose";// 广播
    /**
     * The `what` code the receiver sends to mhandler when a new message arrives, which makes the
     * handler re-query the visible list.
     */
    private static final int PUSHMSG_RECEIVE_SUCCESS = 0;// 广播接受值

    /**
     * setDefaultListView and setTypeListView both rebuild this adapter and msgGroupAdapter. Either
     * one can therefore be put on the ListView when searching starts or stops.
     */
    private MessageAdapter msgAdapter = null;// 默认适配器
    private MsgGroupAdapter msgGroupAdapter = null;// 组数据适配器
    /**
     * Created only in clickEventOnType. Code that touches it runs only when isOpenItem is true,
     * and that flag is set right after this adapter exists.
     */
    private MsgGroupItemAdapter msgItemAdapter = null;// 子数据适配器

    /** 应用消息接收广播 */
    private MsgBroadCastReceiver myBroadcase;

    public TcpMananger tcpManager = null;

    private ArrayList<FunctionMsgTypes> msgTypes = null;
    private FunctionItem functionItem = null;

    /**
     * initViews always starts in SHOW_MODE_DEFAULT. The type button is the only way into group
     * mode.
     */
    private int mShowMode;

    /**
     * Title and archive type of the group last opened in clickEventOnType. onResume, mhandler and
     * remarkMessageOnRead reuse them to reload the same group.
     */
    private String title;// 标题
    private long archiveType;
    /**
     * The last trimmed, non-empty search text. onResume and mhandler reuse it to re-run the filter
     * over freshly loaded data.
     */
    private String searchChars;// 模糊查询的字段

    private final UserInfo userinfo = null;// 用户信息
    private NewMsgSummaryManager manager = null;// 数据库访问对象
    /**
     * Maps a message type id to its XML configuration. filterMessage keeps only summaries whose
     * type id is a key here, and every adapter receives this map.
     */
    private HashMap<Long, MessageTitle> mapMessagInfo = null; // xml配置信息

    /**
     * True while one group's messages are shown. A group tap sets it and reback clears it.
     */
    private boolean isOpenItem = false; //点击二级列表,列表有子项
    /**
     * True while the search box holds text. It sends group-mode taps to clickEventOnDefault and
     * blocks the long-press edit mode.
     */
    private boolean isSearch = false; //搜索框开关
    private int ListViewiTop = 0; //针对可滑动情况

    private static int messageNotificationID = 1000;
    private static NotificationManager messageNotificatioManager = null;
    private final PendingIntent messagePendingIntent = null;
    private final Notification messageNotification = null;
    private SharedPreferences preferences = null;

    private static boolean isActive = true;
    /**
     * The tapped row, or the first visible row once scrolling stops. Every list rebuild passes it
     * to setSelection so the scroll position roughly survives reloads.
     */
    private int CurrentPosition = 0;

    private InputMethodManager inputmanager = null;

    private RelativeLayout nodataView = null;
    private TextView txtNodata = null;

    // 主要针对子列表
    private RelativeLayout childNodataView = null;
    private TextView txtChildNodata = null;
    private TextView btnNodata = null;

    /**
     * Set by a long press. While it is true, taps toggle a row's check instead of opening it, and
     * onResume skips the full rebuild so the checks are kept.
     */
    private boolean isEditMode = false; // 编辑模式
    /**
     * True only when the intent's "openmode" extra is 2 (the default is 0). It decides whether the
     * type toggle button stays visible.
     */
    private boolean mIsGroup = false;

    /**
     * Sends a read report for each opened message in clickEventOnDefault.
     */
    private MessageReadTask messageReadTask = null;

    /**
     * Runs before initViews needs the views. It inflates the page layout and caches the
     * InputMethodManager that CloseinputMethod uses.
     */
    @Override
    protected void setContentView() {
        // 监听键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.page_message);
        inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Loads the message types, function item and group flag that initViews and the list queries
     * rely on.
     */
    @Override
    protected void getIntentData() {
        getMsgGroupInfo();
    }

    /**
     * The order matters: the XML map and the manager must exist before setDefaultListView runs,
     * because it filters by the map and queries through the manager.
     */
    @Override
    protected void initViews() {
        // Has to run before any list loads, since filterMessage and the adapters read
        // mapMessagInfo.
        parseMsgXmlType();
        manager = new NewMsgSummaryManager(MessageActivity.this);
        messageReadTask = new MessageReadTask(MessageActivity.this);

        nodataView = (RelativeLayout) findViewById(R.id.page_message_nodata_view);
        txtNodata = (TextView) findViewById(R.id.txt_tips_nodata);

        childNodataView = (RelativeLayout) findViewById(R.id.relative_nodata);
        txtChildNodata = (TextView) findViewById(R.id.txt_tips_nodata2);
        btnNodata = (TextView) findViewById(R.id.txt_interrogation);

        // 编辑布局
        btnEditCancel = (Button) findViewById(R.id.btn_message_cancel_check);
        btnEditCheckAll = (Button) findViewById(R.id.btn_message_all_check);
        btnEditRemark = (Button) findViewById(R.id.btn_message_remark);

        btnEditCancel.setOnClickListener(mClickListener);
        btnEditCheckAll.setOnClickListener(mClickListener);
        btnEditRemark.setOnClickListener(mClickListener);

        // The no-data button gets a listener whose body is empty.
        btnNodata.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        listmessage = (ListView) findViewById(R.id.list_message);
        myMessage = (TextView) findViewById(R.id.myMessage);
        btnType = (Button) findViewById(R.id.btn_type);
        et_search = (EditText) findViewById(R.id.et_search);
        llytSearchTips = (LinearLayout) findViewById(R.id.lyt_search_tips);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        btn_message_add = (Button) findViewById(R.id.btn_message_add);
        btn_message_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                displayMenu();
            }
        });

        // Both branches start in default mode with the classify icon. The only difference is that
        // btnType is hidden when the screen was not opened in group mode.
        if (mIsGroup == true) {
            mShowMode = SHOW_MODE_DEFAULT;// 默认方式显示
            // The background change is posted to mhandler, so it runs on a later pass of the main
            // looper, after this setup finishes.
            mhandler.post(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    // View.setBackground exists only from API 16, so older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        btnType.setBackgroundDrawable(getResources().getDrawable(R.drawable.classifyshow));
                    } else {
                        btnType.setBackground(getResources().getDrawable(R.drawable.classifyshow));
                    }
                }
            });
            setDefaultListView();
        } else {
            btnType.setVisibility(View.GONE);
            setDefaultListView();
            mShowMode = SHOW_MODE_DEFAULT;// 默认方式显示
            mhandler.post(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < 16) {// API 以下 16
                        btnType.setBackgroundDrawable(getResources().getDrawable(R.drawable.classifyshow));
                    } else {// API 16以上版本
                        btnType.setBackground(getResources().getDrawable(R.drawable.classifyshow));
                    }
                }
            });
        }

        // Applies the search to whichever list is live. An empty box restores the full data, and
        // non-empty text shows flat matches from matchingChars.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The hint overlay shows only while the box is empty.
                if (et_search.getText().toString().length() > 0) {
                    llytSearchTips.setVisibility(View.GONE);
                } else {
                    llytSearchTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text ends the search. At group top level the ListView is switched back to
                // msgGroupAdapter, because search results are shown through msgAdapter.
                if (s.toString() == null || s.toString().equals("")) {
                    isSearch = false;
                    switch (mShowMode) {
                        case SHOW_MODE_DEFAULT:
                            msgAdapter.notifyDataSetChanged(listBasicData);
                            break;
                        case SHOW_MODE_GROUNP:
                            if (isOpenItem == false) {
                                listmessage.setAdapter(msgGroupAdapter);
                                msgGroupAdapter.notifyDataSetChanged(listGroupData);
                            } else {
                                msgItemAdapter.notifyDataSetChanged(listArchiveTypeData);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Matches are always flat NewMsgSummary rows. So at group top level the
                    // ListView switches to msgAdapter. For example, typing "abc" in group mode
                    // lists the summaries from listBasicData whose description matches.
                    isSearch = true;
                    searchChars = s.toString().trim();
                    List<NewMsgSummary> searchList = matchingChars(searchChars);
                    switch (mShowMode) {
                        case SHOW_MODE_DEFAULT:
                            msgAdapter.notifyDataSetChanged(searchList);
                            break;
                        case SHOW_MODE_GROUNP:
                            if (isOpenItem == false) {
                                listmessage.setAdapter(msgAdapter);
                                msgAdapter.notifyDataSetChanged(searchList);
                            } else {
                                msgItemAdapter.notifyDataSetChanged(searchList);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Toggles between flat and group display. Any search text is cleared first, so the
        // empty-text path of afterTextChanged runs before the new adapter is installed.
        btnType.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                switch (mShowMode) {
                    case SHOW_MODE_DEFAULT:
                        if (!(et_search.getText().toString() == null || et_search.getText().toString().equals(""))) {
                            Editable editable = et_search.getText();
                            editable.clear();
                            et_search.clearFocus();
                        }
                        setTypeListView();
                        mShowMode = SHOW_MODE_GROUNP;
                        // Stores false when switching to group mode. The other branch stores true
                        // when switching back.
                        saveDefaultShowType(false);
                        // The button shows the icon of the mode the next tap switches to.
                        mhandler.post(new Runnable() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT < 16) {// API 以下 16
                                    btnType.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultshow));
                                } else {// API 16以上版本
                                    btnType.setBackground(getResources().getDrawable(R.drawable.defaultshow));
                                }
                            }
                        });
                        break;
                    case SHOW_MODE_GROUNP:
                        if (!(et_search.getText().toString() == null || et_search.getText().toString().equals(""))) {
                            Editable editable = et_search.getText();
                            editable.clear();
                            et_search.clearFocus();
                        }
                        setDefaultListView();
                        mShowMode = SHOW_MODE_DEFAULT;
                        saveDefaultShowType(true);
                        mhandler.post(new Runnable() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT < 16) {// API 以下 16
                                    btnType.setBackgroundDrawable(getResources().getDrawable(R.drawable.classifyshow));
                                } else {// API 16以上版本
                                    btnType.setBackground(getResources().getDrawable(R.drawable.classifyshow));
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reback();
            }
        });

        // Routes a tap by state. Edit mode toggles a check; otherwise the tap opens a message, or
        // at group top level it opens the group.
        listmessage.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                switch (mShowMode) {
                    case SHOW_MODE_DEFAULT:
                        if (isEditMode == false) {
                            clickEventOnDefault(adapter, position);
                        } else {
                            msgAdapter.addCheckedList(position);
                        }
                        break;
                    case SHOW_MODE_GROUNP:
                        if (isOpenItem == false) {// 未打开二级信息
                            // While searching at group top level, the ListView holds msgAdapter
                            // with flat summaries, so the tap is handled like a default-mode tap.
                            if (isSearch) {
                                clickEventOnDefault(adapter, position);
                            } else {
                                if (isEditMode == false) {
                                    // Clearing the search before loading the group keeps the
                                    // TextWatcher from filtering the new group with old text.
                                    if (!(et_search.getText().toString() == null || et_search.getText().toString().equals(""))) {
                                        Editable editable = et_search.getText();
                                        editable.clear();
                                        et_search.clearFocus();
                                    }
                                    clickEventOnType(position);
                                    myMessage.setText(getResources().getString(R.string.msg) + "[" + title + "]");// 设置当前二级信息对应的标题
                                    btnType.setVisibility(View.GONE);
                                    isOpenItem = true;
                                } else {
                                    msgGroupAdapter.addCheckedList(position);
                                }
                            }
                        } else {
                            // Inside an opened group, taps are ignored when the group's title is
                            // empty.
                            if (!title.equals("")) {
                                if (isEditMode == false) {
                                    clickEventOnDefault(adapter, position);
                                } else {
                                    msgItemAdapter.addCheckedList(position);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 滑动监听
        listmessage.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    CurrentPosition = listmessage.getFirstVisiblePosition();
                    View firstView = listmessage.getChildAt(0);
                    ListViewiTop = (firstView == null) ? 0 : firstView.getTop();
                }
            }

        });

        listmessage.setOnItemLongClickListener(mLongClickListener);

        // A second manager that the popup menu's remark-all and delete-all actions use.
        mManager = new NewMsgSummaryManager(this);
        initMenu();
    }

    /**
     * 保存消息显示模式(默认/分组)
     *
     * @param bGroup
     */
    private void saveDefaultShowType(boolean bGroup) {
        String key = "ShowMode"; // preferences的key
        String msgname = getIntent().getStringExtra("msgname");
        HospitalInfo hif = ToolHelp.getInstance(this).getHospitalInfo();
        UserInfo uinfo = ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this);
        if (hif != null && uinfo != null) {
            key += "_" + msgname + "_" + hif.getHospitalID() + "_" + uinfo.getiUserID();
        }
        preferences = MessageActivity.this.getSharedPreferences("ShowMode_Pre", Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().putBoolean(key, bGroup).commit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CloseinputMethod();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 关闭键盘
     */
    private void CloseinputMethod() {
        if (getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputmanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 解析新消息提醒的配置xml
     */
    private void parseMsgXmlType() {

        Context context = MessageActivity.this;
        String xmlFilePath = NethospitalUtil.getParseXmlPath(context, "AppSettings_new", "MessageTypeList_new.xml");
        mapMessagInfo = NethospitalUtil.getMessageXmlParse(context, xmlFilePath);
        for (Map.Entry<Long, MessageTitle> map : mapMessagInfo.entrySet()) {
            Timber.e(map.getKey() + "------" + map.getValue().getType() + "------" + map.getValue().getName());
        }

    }

    /**
     * 注册页面广播接收器
     */
    private void registerMsgBroadcase() {
        myBroadcase = new MsgBroadCastReceiver();
        IntentFilter fliter = new IntentFilter();
        fliter.addAction(ActionName_TCPCLOSE);
        fliter.addAction(CleanEditext);
        fliter.addAction("MessageService.RcvMsg");
        MessageActivity.this.registerReceiver(myBroadcase, fliter);
    }

    /**
     * 获取信息组类型,跳转方式
     */
    private void getMsgGroupInfo() {

        Bundle bud = getIntent().getBundleExtra("msgtypes");

        try {
            msgTypes = (ArrayList<FunctionMsgTypes>) bud.getSerializable("msgtypes");
            functionItem = (FunctionItem) bud.getSerializable("functionItem");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsGroup = getIntent().getIntExtra("openmode", 0) == 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ATTENTION && resultCode == RESULT_OK) {
            String url = data.getExtras().getString("url");
            url = UrlUtil.addFromappToUrl(url);
            Bundle bundle = new Bundle();
            bundle.putInt("tabBg", 1);
            startWebView(url, bundle);
        }
    }

    /**
     * 设置默认显示
     */
    private void setDefaultListView() {

        if (ToolHelp.getInstance(this).getHospitalInfo() != null && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
            listBasicData = manager.getMsgSummary(ToolHelp.getInstance(this).getHospitalInfo().getHospitalID(),
                    ToolHelp.getInstance(MessageActivity.this)
                            .getUserInfo(MessageActivity.this).getiUserID(), msgTypes);
            filterMessage();
        } else {
            listBasicData = new ArrayList<NewMsgSummary>();
        }
        msgAdapter = new MessageAdapter(this, listBasicData, mapMessagInfo, functionItem);
        listmessage.setAdapter(msgAdapter);
        listmessage.setSelection(CurrentPosition);

        // Rebuilt here so afterTextChanged and edit actions in group mode never find this adapter
        // unset.
        msgGroupAdapter = new MsgGroupAdapter(this, listGroupData, mapMessagInfo, functionItem);
        if (listBasicData != null && listBasicData.size() > 0) {
            if (nodataView != null) {
                nodataView.setVisibility(View.GONE);
            }
        } else {
            if (nodataView != null) {
                displayNodataView();
            }
        }

    }

    /**
     * 设置分组显示
     */
    private void setTypeListView() {

        if (ToolHelp.getInstance(this).getHospitalInfo() != null && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
            listGroupData = manager.getMsgSummaryGroup(ToolHelp.getInstance(this).getHospitalInfo().getHospitalID(),
                    ToolHelp.getInstance(MessageActivity.this).
                            getUserInfo(MessageActivity.this).getiUserID(), msgTypes);
        } else {
            listGroupData = new ArrayList<MsgSummaryGroup>();
        }
        msgGroupAdapter = new MsgGroupAdapter(this, listGroupData, mapMessagInfo, functionItem);

        listmessage.setAdapter(msgGroupAdapter);
        listmessage.setSelection(CurrentPosition);

        msgAdapter = new MessageAdapter(this, listBasicData, mapMessagInfo, functionItem);

        if (listGroupData != null && listGroupData.size() > 0) {
            if (nodataView != null) {
                nodataView.setVisibility(View.GONE);
            }
        } else {
            if (nodataView != null) {
                displayNodataView();
            }
        }

    }

    /**
     * 显示无数据view
     */
    private void displayNodataView() {

        nodataView.setVisibility(View.VISIBLE);
        txtNodata.setText(R.string.nodata);
        childNodataView.setVisibility(View.GONE);
    }

    /**
     * 在消息列表中模糊查询相关信息
     *
     * @param chars
     * @return
     */
    public List<NewMsgSummary> matchingChars(String chars) {
        List<NewMsgSummary> list = new ArrayList<NewMsgSummary>();
        if (isOpenItem == false) {
            if (listBasicData != null && listBasicData.size() > 0) {
                for (NewMsgSummary newMsgSummary : listBasicData) {
                    String context = newMsgSummary.getDescription();
                    if (StringUtil.containsAny(context, chars)) {
                        list.add(newMsgSummary);
                    }
                }
            }
        } else {
            if (listArchiveTypeData != null && listArchiveTypeData.size() > 0) {
                for (NewMsgSummary newMsgSummary : listArchiveTypeData) {
                    String context = newMsgSummary.getDescription();
                    if (StringUtil.containsAny(context, chars)) {
                        list.add(newMsgSummary);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 列表点击事件(默认显示方式)
     */
    private void clickEventOnDefault(AdapterView<?> adapter, int position) {

        CurrentPosition = position;// 当前点击位置
        View firstView = listmessage.getChildAt(position);
        ListViewiTop = (firstView == null) ? 0 : firstView.getTop();

        NewMsgSummary msgifno = (NewMsgSummary) adapter.getAdapter().getItem(position);
        int OpenMode = msgifno.getOpenMode();
        if (OpenMode == 0) {
            String url = msgifno.getWsurl();
            if (!TextUtils.isEmpty(url)) {
                // For example, a wsurl of "/msg/view?id=9" is made absolute by handleUrl, then
                // gets "&MeasureTime=" plus the formatted creation time. With a function item id
                // of 120 it also gets "&AlarmType=1".
                url = handleUrl(url) + "&MeasureTime=" + DateUtil.formatDate(msgifno.getCreateTime());
                if (functionItem.getId() == 120) {
                    url += "&AlarmType=1";
                } else if (functionItem.getId() == 130) {
                    url += "&AlarmType=2";
                }

                Bundle bundle = new Bundle();
                bundle.putInt("tabBg", 1);
                bundle.putInt("HospitalID", msgifno.getHospitalID());//消息的医院id
                bundle.putLong("AchiveId", msgifno.getAchiveId());//消息的AchiveId
                bundle.putLong("AchiveType", msgifno.getOldTypeId());

                bundle.putString("AchiveTime", Util.formatDate(msgifno.getCreateTime()));

                startWebView(url, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            } else {
                ToastUtil.DisplayToast(getApplicationContext(), getResources().getString(R.string.notmessage_fail), false);
            }

        } else if (OpenMode == 1) {
            String url = msgifno.getWsurl();// 网页地址
            if (!TextUtils.isEmpty(url)) {
                url = handleUrl(url) + "&MeasureTime=" + DateUtil.formatDate(msgifno.getCreateTime());
                if (functionItem.getId() == 120) {
                    url += "&AlarmType=1";
                } else if (functionItem.getId() == 130) {
                    url += "&AlarmType=2";
                }

                url = UrlUtil.addFromappToUrl(url);
                Bundle bundle = new Bundle();

                bundle.putInt("tabBg", 1);
                bundle.putInt("HospitalID", msgifno.getHospitalID());//消息的医院id
                bundle.putLong("AchiveId", msgifno.getAchiveId());//消息的AchiveId
                bundle.putLong("AchiveType", msgifno.getOldTypeId());

                bundle.putString("AchiveTime", Util.formatDate(msgifno.getCreateTime()));

                startWebView(url, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            } else {

                ToastUtil.DisplayToast(getApplicationContext(), getResources().getString(R.string.notmessage_fail), false);
            }

        }

        // 阅读消息
        manager.updateColumnRead3(msgifno.getHospitalID(), msgifno.getUserId(), msgifno.getParentId());

        String siteAddress = UrlConstant.urlMap.get(UrlConstant.NHMessageWebAPI);
        Date readTime = manager.getMaxMessageDateByParentId(msgifno.getParentId());
        MessageTypeExtraManager.getInstance().updateReadTime(msgifno.getUserId(), msgifno.getParentId(), readTime);
        MessagePuller.getInstance(this).updateMessageReadTime(siteAddress, msgifno.getUserId(), msgifno.getTypeId(),
                Util.commonFormatDate(readTime));
        // 上报消息已读
        messageReadTask.sendMessageRead(msgifno.getAchiveId(), (int) msgifno.getUserId(), msgifno.getOldTypeId());
    }

    /**
     * Only a relative path, one starting with "/" and not with "http", is combined with the
     * hospital's mobile site URL through changeWebUri. An empty site URL is used when hospital
     * info is null. Absolute URLs are returned unchanged.
     */
    private String handleUrl(String url) {
        if (!url.startsWith("http") && url.startsWith("/")) {
            String siteUrl = (ToolHelp.getInstance(mContext).getHospitalInfo() != null)
                    ? ToolHelp.getInstance(mContext).getHospitalInfo().getMobileSiteUrl() : "";
            url = NethospitalUtil.changeWebUri(siteUrl, url);
        }

        return url;
    }

    /**
     * 列表点击事件(分组显示方式)
     */
    private void clickEventOnType(int position) {
        // 获得当前点中的标题
        title = listGroupData.get(position).getTitle();
        archiveType = listGroupData.get(position).getArchiveType();

        if (ToolHelp.getInstance(this).getHospitalInfo() != null && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
            listArchiveTypeData = manager.getMsgByArchiveType(ToolHelp.getInstance(this).getHospitalInfo().getHospitalID(),
                    ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this).getiUserID(),
                    archiveType);
        } else {
            listArchiveTypeData = new ArrayList<NewMsgSummary>();
        }
        msgItemAdapter = new MsgGroupItemAdapter(this, listArchiveTypeData, mapMessagInfo, functionItem);
        listmessage.setAdapter(msgItemAdapter);
        listmessage.setSelection(CurrentPosition);

        // 滑动监听
        listmessage.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    CurrentPosition = listmessage.getFirstVisiblePosition();
                    View firstView = listmessage.getChildAt(0);
                    ListViewiTop = (firstView == null) ? 0 : firstView.getTop();
                }
            }
        });
    }

    /**
     * 取消编辑列表
     */
    private void cancelEditList() {
        et_search.setVisibility(View.VISIBLE);
        llytSearchTips.setVisibility(View.VISIBLE);
        btnEditCancel.setVisibility(View.GONE);
        btnEditCheckAll.setVisibility(View.GONE);
        btnEditRemark.setVisibility(View.GONE);

        isEditMode = false;

        if (mShowMode == SHOW_MODE_DEFAULT) {
            btnType.setVisibility(mIsGroup ? View.VISIBLE : View.GONE);
            msgAdapter.clearCheckedList();
            msgAdapter.setEditMode(isEditMode);
        } else if (mShowMode == SHOW_MODE_GROUNP) {
            if (isOpenItem == false) {
                btnType.setVisibility(View.VISIBLE);
                msgGroupAdapter.clearCheckedList();
                msgGroupAdapter.setEditMode(isEditMode);
            } else {
                msgItemAdapter.clearCheckedList();
                msgItemAdapter.setEditMode(isEditMode);
            }
        }
    }

    /**
     * 设置消息已读
     */
    private void remarkMessageOnRead() {
        int hospitalId = ToolHelp.getInstance(MessageActivity.this).getHospitalInfo().getHospitalID();
        long userId = ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this).getiUserID();
        if (mShowMode == SHOW_MODE_DEFAULT) {
            List<Integer> checkedList = msgAdapter.getCheckedList();

            if (checkedList.size() > 0) {
                for (int checkedPosition : checkedList) {
                    // Flat rows are marked read using getTypeId. Rows of an opened group use
                    // getOldTypeId instead.
                    NewMsgSummary msgSummary = listBasicData.get(checkedPosition);
                    manager.setMessageOnRead(hospitalId, userId,
                            msgSummary.getAchiveId(), msgSummary.getTypeId(), msgSummary.getCreateTime());
                }
            }

            listBasicData = manager.getMsgSummary(hospitalId, userId, msgTypes);
            filterMessage();
            msgAdapter.notifyDataSetChanged(listBasicData);

        } else if (mShowMode == SHOW_MODE_GROUNP) {
            if (isOpenItem == false) {
                List<NewMsgSummary> groupSummaries = new ArrayList<NewMsgSummary>();
                List<Integer> checkedList = msgGroupAdapter.getCheckedList();

                if (checkedList.size() > 0) {
                    for (int checkedPosition : checkedList) {
                        MsgSummaryGroup summaryGroup = listGroupData.get(checkedPosition);
                        long archiveType = summaryGroup.getArchiveType();
                        // A checked group is marked read as a whole by its archive type, rather
                        // than message by message.
                        manager.setMsgGroupOnRead(hospitalId, userId, archiveType);
                        List<NewMsgSummary> tempList = manager.getMsgByArchiveType(hospitalId, userId, archiveType);
                        groupSummaries.addAll(tempList);
                        tempList.clear();
                    }

                }

                // Group rows are reloaded after marking, so their state reflects the new read
                // flags.
                listGroupData = manager.getMsgSummaryGroup(hospitalId, userId, msgTypes);
                msgGroupAdapter.notifyDataSetChanged(listGroupData);
            } else {

                List<Integer> checkList = msgItemAdapter.getCheckedList();
                if (checkList.size() > 0) {
                    for (int checkedPosition : checkList) {
                        NewMsgSummary summary = listArchiveTypeData.get(checkedPosition);
                        manager.setMessageOnRead(hospitalId, userId,
                                summary.getAchiveId(), summary.getOldTypeId(), summary.getCreateTime());
                    }
                }
                listArchiveTypeData = manager.getMsgByArchiveType(hospitalId, userId,
                        archiveType);
                msgItemAdapter.notifyDataSetChanged(listArchiveTypeData);
            }
        }

        cancelEditList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (mShowMode) {
            case SHOW_MODE_DEFAULT:
                if (ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
                    myMessage.setText(getIntent().getStringExtra("msgname"));
                }
                if (isSearch) {
                    if (ToolHelp.getInstance(this).getHospitalInfo() != null && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
                        listBasicData = manager.getMsgSummary(ToolHelp.getInstance(this).getHospitalInfo().getHospitalID(),
                                ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this).getiUserID(), msgTypes);
                        filterMessage();
                    } else {
                        listBasicData = new ArrayList<NewMsgSummary>();
                    }
                    List<NewMsgSummary> list = matchingChars(searchChars);
                    msgAdapter.notifyDataSetChanged(list);
                } else {
                    if (!isEditMode) {
                        setDefaultListView();
                    }
                }
                break;

            case SHOW_MODE_GROUNP:
                if (isOpenItem == false) {
                    if (ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
                        myMessage.setText(getIntent().getStringExtra("msgname"));
                    }
                    if (isSearch) {
                        if (ToolHelp.getInstance(this).getHospitalInfo() != null && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
                            listBasicData = manager.getMsgSummary(ToolHelp.getInstance(this).getHospitalInfo().getHospitalID(),
                                    ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this).getiUserID(), msgTypes);
                            filterMessage();
                        } else {
                            listBasicData = new ArrayList<NewMsgSummary>();
                        }
                        List<NewMsgSummary> list = matchingChars(searchChars);
                        msgAdapter.notifyDataSetChanged(list);
                    } else {
                        if (!isEditMode) {
                            setTypeListView();
                        }
                    }
                } else {
                    myMessage.setText(getResources().getString(R.string.msg) + "[" + title + "]");// 设置当前二级信息对应的标题
                    if (ToolHelp.getInstance(this).getHospitalInfo() != null && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
                        listArchiveTypeData = manager.getMsgByArchiveType(ToolHelp.getInstance(this).getHospitalInfo().getHospitalID(),
                                ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this).getiUserID(),
                                archiveType);
                    } else {
                        listArchiveTypeData = new ArrayList<NewMsgSummary>();
                    }
                    if (isSearch) {
                        List<NewMsgSummary> list = matchingChars(searchChars);
                        msgItemAdapter.notifyDataSetChanged(list);
                    } else {
                        msgItemAdapter.notifyDataSetChanged(listArchiveTypeData);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将xml配置中没有的类型过滤掉
     */
    private void filterMessage() {

        if (listBasicData != null && !listBasicData.isEmpty() && mapMessagInfo != null) {
            List<NewMsgSummary> msgList = new ArrayList<NewMsgSummary>();
            for (int i = 0; i < listBasicData.size(); i++) {
                if (listBasicData.get(i) != null) {
                    Timber.e(listBasicData.get(i).getTypeId() + "--" + listBasicData.get(i).getTitle() + "-"
                            + listBasicData.get(i).getTypeName());
                    long type = listBasicData.get(i).getTypeId();
                    if (!mapMessagInfo.containsKey(type)) {
                        Timber.e(listBasicData.get(i).getTypeId() + "::" + listBasicData.get(i).getTitle() + ":" + listBasicData.get(i).getTypeName());
                        msgList.add(listBasicData.get(i));
                    }
                }
            }
            // The removals are first collected in msgList and then removed in one step, because
            // removing inside the indexed loop would shift the positions still to be visited.
            listBasicData.removeAll(msgList);
        }

    }

    /**
     * 列表长按进入编辑模式
     */
    private OnItemLongClickListener mLongClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            if (isSearch == false) {// 搜索时屏蔽长按
                et_search.setVisibility(View.GONE);
                llytSearchTips.setVisibility(View.GONE);
                btnType.setVisibility(View.GONE);

                btnEditCancel.setVisibility(View.VISIBLE);
                btnEditCheckAll.setVisibility(View.VISIBLE);
                btnEditRemark.setVisibility(View.VISIBLE);
                btnEditCheckAll.setText(getResources().getString(R.string.message_check_all));

                isEditMode = true;

                if (mShowMode == SHOW_MODE_DEFAULT) {
                    msgAdapter.setEditMode(isEditMode);
                } else if (mShowMode == SHOW_MODE_GROUNP) {
                    if (isOpenItem == false) {
                        msgGroupAdapter.setEditMode(isEditMode);
                    } else {
                        msgItemAdapter.setEditMode(isEditMode);
                    }
                }
            }

            return false;
        }
    };

    /**
     * 编辑布局的按钮监听器
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_message_cancel_check:
                    cancelEditList();
                    break;
                case R.id.btn_message_all_check:
                    String btnText = btnEditCheckAll.getText().toString();

                    // On "check all", every row in the live adapter is checked and the label flips
                    // to "check over". Tapping again calls setReChecked and flips the label back.
                    if (btnText.equals(getResources().getString(R.string.message_check_all))) {
                        // 置为全选
                        if (mShowMode == SHOW_MODE_DEFAULT) {
                            msgAdapter.setAllChecked();
                        } else if (mShowMode == SHOW_MODE_GROUNP) {
                            if (isOpenItem == false) {
                                msgGroupAdapter.setAllChecked();
                            } else {
                                msgItemAdapter.setAllChecked();
                            }
                        }

                        btnEditCheckAll.setText(getResources().getString(R.string.message_check_over));
                    } else if (btnText.equals(getResources().getString(R.string.message_check_over))) {
                        // 置为全部重选
                        if (mShowMode == SHOW_MODE_DEFAULT) {
                            msgAdapter.setReChecked();
                        } else if (mShowMode == SHOW_MODE_GROUNP) {
                            if (isOpenItem == false) {
                                msgGroupAdapter.setReChecked();
                            } else {
                                msgItemAdapter.setReChecked();
                            }
                        }

                        btnEditCheckAll.setText(getResources().getString(R.string.message_check_all));
                    }
                    break;
                case R.id.btn_message_remark:
                    remarkMessageOnRead();
                    break;
            }
        }
    };

    /**
     * Created with the default constructor on the thread that builds the activity, so its messages
     * and posted runnables run on that looper. Besides handling new messages, it carries the
     * posted background changes for btnType.
     */
    private final Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Re-queries only the list now on screen: the flat list, the opened group (search
                // re-applied), or the group rows. It then calls Tools.refreshShortCout for the
                // current hospital and user. Nothing happens when hospital or user info is null.
                case PUSHMSG_RECEIVE_SUCCESS:
                    if (ToolHelp.getInstance(MessageActivity.this).getHospitalInfo() != null
                            && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
                        if (mShowMode == SHOW_MODE_DEFAULT) {
                            listBasicData = manager.getMsgSummary(ToolHelp
                                            .getInstance(MessageActivity.this).getHospitalInfo().getHospitalID(),
                                    ToolHelp.getInstance(MessageActivity.this)
                                            .getUserInfo(MessageActivity.this).getiUserID(), msgTypes);
                            filterMessage();
                            msgAdapter.notifyDataSetChanged(listBasicData);

                            if (listBasicData != null && listBasicData.size() > 0) {
                                if (nodataView != null) {
                                    nodataView.setVisibility(View.GONE);
                                }
                            } else {
                                if (nodataView != null) {
                                    displayNodataView();
                                }
                            }
                        } else if (mShowMode == SHOW_MODE_GROUNP && isOpenItem) {
                            listArchiveTypeData = manager.getMsgByArchiveType(ToolHelp.getInstance(MessageActivity.this).getHospitalInfo().getHospitalID(),
                                    ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this).getiUserID(),
                                    archiveType);
                            msgItemAdapter.notifyDataSetChanged(isSearch ? matchingChars(searchChars) : listArchiveTypeData);
                        } else if (mShowMode == SHOW_MODE_GROUNP) {

                            listGroupData = manager.getMsgSummaryGroup(ToolHelp.getInstance(MessageActivity.this).getHospitalInfo().getHospitalID(),
                                    ToolHelp.getInstance(MessageActivity.this)
                                            .getUserInfo(MessageActivity.this).getiUserID(), msgTypes);

                            msgGroupAdapter.notifyDataSetChanged(listGroupData);

                            if (listGroupData != null && listGroupData.size() > 0) {
                                if (nodataView != null) {
                                    nodataView.setVisibility(View.GONE);
                                }
                            } else {
                                if (nodataView != null) {
                                    displayNodataView();
                                }
                            }
                        }
                        // 更新快捷方式
                        if (ToolHelp.getInstance(MessageActivity.this).getHospitalInfo() != null
                                && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
                            Tools.refreshShortCout(MessageActivity.this,
                                    ToolHelp.getInstance(MessageActivity.this).getHospitalInfo().getHospitalID(),
                                    ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this).getiUserID(),
                                    true);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Registers the receiver; clear() pairs with it by unregistering the same instance.
     */
    @Override
    protected void initEvent() {
        registerMsgBroadcase();
    }

    @Override
    protected void clear() {
        MessageActivity.this.unregisterReceiver(myBroadcase);
    }

    /**
     * The back key is always consumed and routed to reback, so it leaves edit mode or an opened
     * group before the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean retValue;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
            reback();
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    /**
     * 点击返回键
     */
    private void reback() {

        if (isEditMode) {
            cancelEditList();
        } else {
            if (isOpenItem == false) {
                finish();
            } else {
                if (!(et_search.getText().toString() == null || et_search.getText().toString().equals(""))) {
                    Editable editable = et_search.getText();
                    editable.clear();
                    et_search.clearFocus();
                }
                setTypeListView();
                if (ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
                    myMessage.setText(getIntent().getStringExtra("msgname"));
                }
                btnType.setVisibility(View.VISIBLE);
                isOpenItem = false;
            }
        }
    }

    /**
     * @param url
     * @param bundle 传过来的参数
     */
    private void startWebView(String url, Bundle bundle) {
        startWebView(url, bundle, -1);
    }

    /**
     * @param url        网页地址
     * @param bundle     传过来的参数
     * @param launchMode 启动模式
     */
    private void startWebView(String url, Bundle bundle, int launchMode) {
        Intent intent = new Intent(MessageActivity.this, H5CommonActivity.class);
        intent.putExtra("url", UrlUtil.addFromappToUrl(url));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (launchMode != -1) {
            intent.addFlags(launchMode);
        }
        startActivity(intent);
    }

    /**
     * 消息过滤广播
     */
    public class MsgBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MessageService.RcvMsg")) {
                mhandler.sendEmptyMessage(PUSHMSG_RECEIVE_SUCCESS);
            } else if (intent.getAction().equals(CleanEditext)) {
                Editable editable = et_search.getText();
                editable.clear();
                et_search.clearFocus();
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initMenu() {
        View view = getLayoutInflater().inflate(R.layout.popup_message_menu, null);
        TextView tvRemark = (TextView) view.findViewById(R.id.tv_remark_all);
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete_all);
        tvRemark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int hospitalId = 0;
                if (ToolHelp.getInstance(mContext).getHospitalInfo() != null) {
                    hospitalId = ToolHelp.getInstance(mContext).getHospitalInfo().getHospitalID();
                }
                long userId = 0;
                if (ToolHelp.getInstance(mContext).getUserInfo(MessageActivity.this) != null) {
                    userId = ToolHelp.getInstance(mContext).getUserInfo(MessageActivity.this).getiUserID();
                }
                mManager.setMessageReadByParentId(hospitalId, userId, getParentId());
                refreshList();
                displayMenu();
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int hospitalId = 0;
                if (ToolHelp.getInstance(mContext).getHospitalInfo() != null) {
                    hospitalId = ToolHelp.getInstance(mContext).getHospitalInfo().getHospitalID();
                }
                long userId = 0;
                if (ToolHelp.getInstance(mContext).getUserInfo(mContext) != null) {
                    userId = ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID();
                }
                mManager.deleteMessageByParentId(hospitalId, userId, getParentId());
                refreshList();
                displayMenu();
            }
        });
        // The width is 135 dp converted to pixels. The non-null transparent background, together
        // with setOutsideTouchable, lets a touch outside the popup dismiss it.
        mMenuView = new PopupWindow(view, DipToPxTransition.dip2px(this, 135.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuView.setTouchable(true);
        mMenuView.setOutsideTouchable(true);
        mMenuView.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Parses the first entry of the function item's message types as an int; for example, types
     * "12" gives 12. The method returns 0 when the list is null or empty, and a non-numeric value
     * throws NumberFormatException.
     */
    private int getParentId() {
        List<FunctionMsgTypes> list = functionItem.getMsgTypes();
        if (list != null && !list.isEmpty()) {
            return Integer.parseInt(list.get(0).getTypes());
        }
        return 0;
    }

    /**
     * Reloads and filters listBasicData and pushes it into msgAdapter, whatever the current
     * display mode. Empty data is used when hospital or user info is missing.
     */
    private void refreshList() {
        if (ToolHelp.getInstance(this).getHospitalInfo() != null && ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this) != null) {
            listBasicData = manager.getMsgSummary(ToolHelp.getInstance(this).getHospitalInfo().getHospitalID(),
                    ToolHelp.getInstance(MessageActivity.this).getUserInfo(MessageActivity.this).getiUserID(), msgTypes);
            filterMessage();
        } else {
            listBasicData = new ArrayList<NewMsgSummary>();
        }
        msgAdapter.notifyDataSetChanged(listBasicData);
    }

    private NewMsgSummaryManager mManager;
    private PopupWindow mMenuView;
    /**
     * The request code that onActivityResult checks before opening a returned URL.
     */
    private static final int ATTENTION = 13;

    /**
     * Toggles the popup: it is shown under the add button when hidden and dismissed when showing.
     * Nothing happens before initMenu has created it.
     */
    private void displayMenu() {
        if (mMenuView != null) {
            if (!mMenuView.isShowing()) {
                mMenuView.showAsDropDown(btn_message_add);
            } else {
                mMenuView.dismiss();
            }
        }
    }

}
