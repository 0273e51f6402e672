/*
 * Runs one group conversation. initData, called on create and on each new intent, finds the group,
 * shows login-dependent controls, opens the conversation and, when an IM API address is set, loads
 * revoke limits and member names. The messages list mirrors the conversation and is rebuilt by
 * refreshMessages after every send, menu action, resume and refresh broadcast. List positions
 * index into it, so results from ContextMenu are checked against its size again. A sent message
 * carries the user's nickname, avatar fields and group type as extensions and, once the SDK
 * reports success, is copied to the app's server. Leaving deletes the server record first and only
 * then leaves the Easemob group.
 */
package com.calvidor.hxsdklib.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.szxys.common.log.Logcat;
import com.calvidor.hxsdklib.ClientConfig;
import com.calvidor.hxsdklib.ExitGropInfo;
import com.calvidor.hxsdklib.GetFriendsInfo;
import com.calvidor.hxsdklib.ImpExitGrop;
import com.calvidor.hxsdklib.ImpGetFriendsInfo;
import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.SingletonApplication;
import com.calvidor.hxsdklib.SyncMessageRequest;
import com.calvidor.hxsdklib.URLConstants;
import com.calvidor.hxsdklib.UserInfoManager;
import com.calvidor.hxsdklib.applib.controller.Base_Activity;
import com.calvidor.hxsdklib.applib.controller.Constant;
import com.calvidor.hxsdklib.applib.utils.ImpWebServiceCallBack;
import com.calvidor.hxsdklib.applib.utils.RevokeConfigManager;
import com.calvidor.hxsdklib.applib.utils.Tools;
import com.calvidor.hxsdklib.chatuidemo.domain.ChatMessage;
import com.calvidor.hxsdklib.chatuidemo.domain.GroupMenbers;
import com.calvidor.hxsdklib.chatuidemo.utils.CommonUtils;
import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.config.UrlConstant;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 群聊界面：会话消息、发送文字（同时上传聊天记录）、群成员、添加成员、退出群聊，
 * 长按消息弹出 ContextMenu（复制、删除、撤回）。
 * extras：groupId 群组id，bundle{HXLoginState 是否已登录环信, loginMsg}；以 SINGLE_TOP 启动时新的
 * extras 由 onNewIntent 收到。
 */
public class ChatActivity extends Base_Activity {
    private static final String TAG = "ChatActivity";
    /**
     * onActivityResult uses these request codes to tell the menu result from the exit
     * confirmation.
     */
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    public static final int REQUEST_CODE_EXIT_GROUP = 4;
    /** ContextMenu 的结果码 */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    /**
     * ContextMenu result codes other than these three change no message but still lead to a
     * refresh.
     */
    public static final int RESULT_CODE_REVOKE = 8;

    private TextView tvTitle;
    private TextView tvMembers;
    private TextView tvTips;
    private ListView listView;
    private EditText etSendMessage;
    private Button btnSend;
    /**
     * Holds the group id, which serves as both the conversation id and the recipient of sent
     * messages.
     */
    private String toChatUsername;
    private EMConversation conversation;
    /**
     * Snapshot of the conversation in display order. The adapter and the long-press positions both
     * index into it, and only refreshMessages changes it, so the two always agree.
     */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private MessageAdapter adapter;
    /** 群类型（取自群成员信息），发送消息时放入消息扩展 GId */
    private String groupType = "";
    /** 界面显示时收到新消息的广播，重新读取会话消息 */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMembers = (TextView) findViewById(R.id.tv_members);
        tvTips = (TextView) findViewById(R.id.tv_chat_tips);
        listView = (ListView) findViewById(R.id.list);
        etSendMessage = (EditText) findViewById(R.id.et_sendmessage);
        btnSend = (Button) findViewById(R.id.btn_send);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter, which reads this same list, so it names the
                // pressed message.
                EMMessage message = messages.get(position);
                Intent intent = new Intent(ChatActivity.this, ContextMenu.class);
                intent.putExtra("position", position);
                // The type is sent as its enum ordinal, so ContextMenu has to read it against the
                // same EMMessage.Type order.
                intent.putExtra("type", message.getType().ordinal());
                // Worked out at press time, so the menu offers revoke only if the message is still
                // within the limit when it is long-pressed.
                intent.putExtra("revocation", canRevoke(message));
                // The position comes back in the result data and is checked again there, because
                // the list may refresh while the menu is open.
                startActivityForResult(intent, REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and sendText ignores
                // it.
                sendText(etSendMessage.getText().toString().trim());
            }
        });
        initData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest extras; initData then reloads
        // the screen for the group in the new intent.
        setIntent(intent);
        initData(intent);
    }

    private void initData(Intent intent) {
        toChatUsername = intent.getStringExtra("groupId");
        Bundle bundle = intent.getBundleExtra(Constant.BUNDLE);
        // A missing bundle or flag counts as not logged in.
        boolean isLogin = bundle != null && bundle.getBoolean(Constant.HX_LOGIN_STATE, false);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        // Shows the raw group id when the SDK has no local group with that id.
        tvTitle.setText(group != null ? group.getGroupName() : toChatUsername);
        if (isLogin) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setText(R.string.login_fail_tips);
            tvTips.setVisibility(View.VISIBLE);
        }
        // Sending stays disabled while not logged in to Easemob, and the tip above explains why.
        btnSend.setEnabled(isLogin);
        // Cleared so the group type and member names of a previous group do not show or get sent
        // before the new member list arrives.
        groupType = "";
        tvMembers.setText("");
        // The last argument, true, creates the conversation if it does not exist yet.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.GroupChat, true);
        refreshMessages();
        RevokeConfigManager revokeConfig = new RevokeConfigManager(this);
        // Without a configured IM API address, revoke limits and member names are not fetched;
        // canRevoke then uses whatever limit is already stored, or 0.
        String imApi = UrlConstant.urlMap.get(UrlConstant.IMAPI);
        if (!TextUtils.isEmpty(imApi)) {
            // Only the outcome is logged; canRevoke later reads the limits through
            // SharedPreferencesUtils under RevokeConfigManager's keys.
            revokeConfig.OnInitConfig(imApi + URLConstants.CONFIG_MSG, new ImpWebServiceCallBack() {
                @Override
                public void callBack(boolean isSuccess, String data) {
                    Logcat.i(TAG, "撤回设置：" + isSuccess + " " + data);
                }
            });
            loadMembers(imApi);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is visible and removed in onPause, so no refresh runs
        // in the background; messages that arrived meanwhile are picked up by the refresh below.
        registerReceiver(refreshReceiver, new IntentFilter(SingletonApplication.ACTION_REFRESH_MESSAGE));
        refreshMessages();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    /**
     * 重新读取会话消息，并标为已读
     */
    private void refreshMessages() {
        // Rebuilt from scratch rather than appended to, so deletions and recalls disappear from
        // the list.
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
            // Showing the screen or refreshing it marks every message in the conversation as read.
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Scrolls to the newest message; for example, with 5 messages the selection is index
            // 4.
            listView.setSelection(messages.size() - 1);
        }
    }

    private void loadMembers(String imApi) {
        new GetFriendsInfo(this, imApi + URLConstants.GETMENBERSINGROUPS).getFriendsInfoList(toChatUsername,
                new ImpGetFriendsInfo() {
                    @Override
                    public void getSuccess(List<GroupMenbers> datas) {
                        // Joins nicknames with the Chinese list comma; for example, three members
                        // A, B and C show as A、B、C.
                        StringBuilder names = new StringBuilder();
                        for (GroupMenbers member : datas) {
                            if (names.length() > 0) {
                                names.append("、");
                            }
                            names.append(member.getNikeName());
                        }
                        if (!datas.isEmpty()) {
                            // The group type comes from the first member only; an empty member
                            // list leaves it as the empty string set in initData.
                            groupType = String.valueOf(datas.get(0).getGroupType());
                        }
                        tvMembers.setText(getString(R.string.group_members, names.toString()));
                    }

                    @Override
                    public void getFail(boolean bolean) {
                        tvMembers.setText(R.string.group_members_fail);
                    }
                });
    }

    /**
     * 发送文字消息，发送成功后上传聊天记录
     */
    private void sendText(final String content) {
        // Covers both an empty field and one that was only spaces before the trim.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Addressed to the group id, and setChatType marks it as a group message.
        final EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        message.setChatType(EMMessage.ChatType.GroupChat);
        final UserInfoManager userInfo = UserInfoManager.getInstance(getApplicationContext());
        // 登录时未给出昵称则用环信用户信息中的昵称
        final String nick = TextUtils.isEmpty(SingletonApplication.getInstance().getCurrentUserNick())
                ? userInfo.getNickName() : SingletonApplication.getInstance().getCurrentUserNick();
        final String picType = SingletonApplication.getInstance().getCurrentUserPicType();
        // MessageAdapter reads NikeName back, spelled exactly like this, to label the sender.
        message.setAttribute("NikeName", nick);
        message.setAttribute("PicType", picType);
        message.setAttribute("PicturePath", userInfo.getPicturePath());
        message.setAttribute("RefName", userInfo.getRefName());
        message.setAttribute("GId", groupType);
        // The status callback is set before sendMessage; onError moves to the UI thread before
        // showing its toast.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // The IM API address is read again when the send succeeds; if it is empty, the
                // message is kept only in Easemob.
                if (!TextUtils.isEmpty(UrlConstant.urlMap.get(UrlConstant.IMAPI))) {
                    // Uses the SDK's message id, sender, time and status, so the server copy
                    // matches the sent message; the message time fills both time fields.
                    new SyncMessageRequest(ChatActivity.this).sync(new ChatMessage(toChatUsername,
                            message.getMsgId(), message.getFrom(), toChatUsername, message.getType().name(),
                            content, nick, picType, userInfo.getPicturePath(), userInfo.getRefName(), groupType,
                            "", "", "", message.getMsgTime(), message.getMsgTime(), message.status().name()));
                }
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this, getString(R.string.send_fail) + error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // sendMessage returns at once; success or failure arrives later through the callback set
        // above.
        EMClient.getInstance().chatManager().sendMessage(message);
        // The input is cleared right after sending, even before delivery is confirmed.
        etSendMessage.setText("");
        refreshMessages();
    }

    /**
     * 自己发的消息在撤回时限（分钟，RevokeConfigManager 按客户端类型保存）内可撤回
     */
    private boolean canRevoke(EMMessage message) {
        // Only messages this user sent can be revoked.
        if (message.direct() != EMMessage.Direct.SEND) {
            return false;
        }
        int clientType = ClientConfig.getInstance(this).getAppClientType();
        // Doctor and health-hut clients have keys of their own; every other client type uses the
        // member key.
        String key = clientType == ClientConfig.CLIENT_TYPE_DOCTOR ? RevokeConfigManager.KEY_DOCTOR
                : clientType == ClientConfig.CLIENT_TYPE_HEALTHHUT ? RevokeConfigManager.KEY_HUT
                : RevokeConfigManager.KEY_MENBER;
        try {
            // The limit is in minutes, with a strict comparison; for example, a stored "5" allows
            // a difference of 4 but not 5, and the default "0" allows no difference that is zero
            // or more.
            long minutes = Long.parseLong((String) SharedPreferencesUtils.get(this, key, "0"));
            return Tools.getTimesDiff(message.getMsgTime()) < minutes;
        } catch (NumberFormatException e) {
            // A stored value that is not a number turns revoke off instead of crashing.
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the menu closes without a result, and then nothing is done.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU && data != null) {
            int position = data.getIntExtra("position", -1);
            // Rejects the -1 default for a missing position and any position lost because the list
            // shrank while the menu was open.
            if (position < 0 || position >= messages.size()) {
                return;
            }
            EMMessage message = messages.get(position);
            switch (resultCode) {
                case RESULT_CODE_COPY:
                    // Copying applies to text bodies only; for other message types nothing is put
                    // on the clipboard.
                    if (message.getBody() instanceof EMTextMessageBody) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(null,
                                ((EMTextMessageBody) message.getBody()).getMessage()));
                    }
                    break;
                case RESULT_CODE_DELETE:
                    // Removes the message from the local conversation; the refresh below then
                    // drops it from the list.
                    conversation.removeMessage(message.getMsgId());
                    break;
                case RESULT_CODE_REVOKE:
                    try {
                        EMClient.getInstance().chatManager().recallMessage(message);
                    } catch (HyphenateException e) {
                        // A failed recall only shows a toast; the refresh below runs either way.
                        Toast.makeText(this, R.string.revoke_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            refreshMessages();
        } else if (requestCode == REQUEST_CODE_EXIT_GROUP && resultCode == RESULT_OK) {
            // The group is left only after the dialog returns RESULT_OK.
            exitGroup();
        }
    }

    /**
     * 添加成员：查找帐号并加入本群
     */
    public void addMember(View view) {
        // Passes the group id under the same groupId key this activity reads.
        startActivity(new Intent(this, SearchUserInfo.class).putExtra("groupId", toChatUsername));
    }

    /**
     * 退出群聊：先确认
     */
    public void exitGroupClick(View view) {
        Intent intent = new Intent(this, AlertDialog.class);
        // The dialog shows the cancel button and hides its title, leaving only the question with
        // OK and Cancel.
        intent.putExtra("cancel", true);
        intent.putExtra("titleIsCancel", true);
        intent.putExtra("msg", getString(R.string.exit_group_confirm));
        startActivityForResult(intent, REQUEST_CODE_EXIT_GROUP);
    }

    /**
     * 服务器删除本人在群中的记录后，在环信中退出该群
     */
    private void exitGroup() {
        String imApi = UrlConstant.urlMap.get(UrlConstant.IMAPI);
        // Without an IM API address the server record cannot be deleted, so the Easemob group is
        // not left either.
        if (TextUtils.isEmpty(imApi)) {
            Toast.makeText(this, R.string.exit_group_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // LinkedHashMap keeps GroupId before UserName, in the order the entries are put.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("GroupId", toChatUsername);
        params.put("UserName", EMClient.getInstance().getCurrentUser());
        new ExitGropInfo(this, imApi + URLConstants.DELETE_USER).ExitGroupMenthod(params, new ImpExitGrop() {
            @Override
            public void ExitGroupSuccess(boolean value) {
                // Only a true value means the server removed the member; only then is the Easemob
                // group left.
                if (value) {
                    try {
                        EMClient.getInstance().groupManager().leaveGroup(toChatUsername);
                    } catch (HyphenateException e) {
                        Logcat.e(TAG, "退出环信群失败：" + e.getDescription());
                        Toast.makeText(ChatActivity.this, R.string.exit_group_fail, Toast.LENGTH_SHORT).show();
                        // Returns without finishing, so the screen stays open when leaving the
                        // Easemob group fails.
                        return;
                    }
                    Toast.makeText(ChatActivity.this, R.string.exit_group_success, Toast.LENGTH_SHORT).show();
                    // Closes the screen only after both the server step and the Easemob step have
                    // succeeded.
                    finish();
                } else {
                    Toast.makeText(ChatActivity.this, R.string.exit_group_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void ExitGroupFail(boolean value) {
                // Called when the request itself fails; the toast is the same as for a false
                // result.
                Toast.makeText(ChatActivity.this, R.string.exit_group_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {
        /**
         * Shows month, day and time without the year; one formatter per adapter is enough because
         * getView runs on the UI thread.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the list is rebuilt on every refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when no recycled view is given; the child views are looked
                // up by id on every bind.
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_message, parent, false);
            }
            EMMessage message = getItem(position);
            // When there is no NikeName extension, the row shows the sender's user id instead.
            String sender = message.getStringAttribute("NikeName", "");
            ((TextView) convertView.findViewById(R.id.tv_userid)).setText(
                    TextUtils.isEmpty(sender) ? message.getFrom() : sender);
            ((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(
                    CommonUtils.getMessageDigest(message, ChatActivity.this));
            ((TextView) convertView.findViewById(R.id.timestamp)).setText(timeFormat.format(message.getMsgTime()));
            return convertView;
        }
    }
}
