/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: receives the messages
 * that reach the signed-in user.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    /** Messages other members sent to the user's groups and not yet handed to a listener. */
    void onMessageReceived(List<EMMessage> messages);
}
