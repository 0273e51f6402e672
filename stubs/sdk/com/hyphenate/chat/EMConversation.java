/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: the messages of one
 * chat as the signed-in user's device holds them.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;
    private final String user;

    EMConversation(String conversationId, EMConversationType type, String user) {
        this.conversationId = conversationId;
        this.type = type;
        this.user = user;
    }

    /** The messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        return EMCloud.messagesOf(conversationId, user);
    }

    public EMMessage getLastMessage() {
        List<EMMessage> all = getAllMessages();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public int getUnreadMsgCount() {
        synchronized (EMCloud.class) {
            int count = 0;
            for (EMMessage m : getAllMessages()) {
                if (!user.equals(m.getFrom()) && !EMCloud.of(EMCloud.read, user).contains(m.getMsgId())) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (EMCloud.class) {
            for (EMMessage m : getAllMessages()) {
                EMCloud.of(EMCloud.read, user).add(m.getMsgId());
            }
        }
    }

    /** Deletes the message from this device only; the other members keep it. */
    public void removeMessage(String msgId) {
        synchronized (EMCloud.class) {
            EMCloud.of(EMCloud.removed, user).add(msgId);
        }
    }
}
