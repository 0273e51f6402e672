/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: the voice and video
 * call part, of which the app only uses the incoming-call broadcast (the stand-in places no
 * calls; a run sends the broadcast as the SDK would, with extras "from" and "type").
 */
package com.hyphenate.chat;

public class EMCallManager {

    /** The action of the broadcast the SDK sends when a call comes in. */
    public String getIncomingCallBroadcastAction() {
        return EMClient.getInstance().getContext().getPackageName() + ".action.incomingcall";
    }
}
