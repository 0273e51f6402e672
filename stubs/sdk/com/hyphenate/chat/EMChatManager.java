/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: sending, the device's
 * conversations and the message listeners. A message sent to a group is kept for its members;
 * the messages others sent while a user was away reach that user's listeners once the user is
 * signed in and a listener is registered.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    synchronized void clear() {
        conversations.clear();
    }

    /** Loads the conversations of the signed-in user's groups that hold messages. */
    public synchronized void loadAllConversations() {
        conversations.clear();
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        for (EMGroup g : EMCloud.groupsOf(user)) {
            if (!EMCloud.messagesOf(g.getGroupId(), user).isEmpty()) {
                conversations.put(g.getGroupId(), new EMConversation(g.getGroupId(),
                        EMConversation.EMConversationType.GroupChat, user));
            }
        }
    }

    /** A loaded conversation, or null. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        String user = EMClient.getInstance().getCurrentUser();
        if (conversation == null && createIfNotExists && user != null) {
            conversation = new EMConversation(id, type, user);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Sends a message; group messages need the sender to be a member. The status becomes
     * SUCCESS or FAIL and the message's status callback is told.
     */
    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        int code = 0;
        String error = null;
        synchronized (EMCloud.class) {
            EMCloud.GroupRecord group = EMCloud.groups.get(message.getTo());
            if (user == null) {
                code = EMError.USER_NOT_LOGIN;
                error = "not logged in";
            } else if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                code = EMError.MESSAGE_INVALID;
                error = "only group messages are kept by this stand-in";
            } else if (group == null || !group.members.contains(user)) {
                code = EMError.GROUP_NOT_JOINED;
                error = "not a member of group " + message.getTo();
            } else {
                message.setFrom(user);
                message.setMsgTime(System.currentTimeMillis());
                List<EMMessage> list = EMCloud.messages.get(group.id);
                if (list == null) {
                    list = new ArrayList<EMMessage>();
                    EMCloud.messages.put(group.id, list);
                }
                list.add(message);
                EMCloud.of(EMCloud.read, user).add(message.getMsgId());
            }
            message.setStatus(error == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        }
        if (error == null) {
            getConversation(message.getTo(), EMConversation.EMConversationType.GroupChat, true);
        }
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError(code, error);
            }
        }
    }

    /** Takes back a message the signed-in user sent, for every member. */
    public void recallMessage(EMMessage message) throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        synchronized (EMCloud.class) {
            if (user == null || !user.equals(message.getFrom())) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "only the sender may recall a message");
            }
            List<EMMessage> list = EMCloud.messages.get(message.getTo());
            if (list == null || !list.remove(message)) {
                throw new HyphenateException(EMError.MESSAGE_INVALID, "message " + message.getMsgId() + " not found");
            }
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        deliverPending();
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Hands the messages that arrived for the signed-in user to the listeners, once. */
    void deliverPending() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null || listeners.isEmpty()) {
            return;
        }
        List<EMMessage> arrived = EMCloud.undelivered(user);
        if (arrived.isEmpty()) {
            return;
        }
        synchronized (this) {
            for (EMMessage m : arrived) {
                getConversation(m.getTo(), EMConversation.EMConversationType.GroupChat, true);
            }
        }
        for (EMMessageListener l : listeners) {
            l.onMessageReceived(arrived);
        }
    }
}
