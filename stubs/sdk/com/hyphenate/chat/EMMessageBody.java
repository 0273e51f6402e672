/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: the content of a
 * message.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
