/*
 * Callback that hears when a share is cancelled, with a message describing it.
 */
package com.talkweb.share;

/**
 * What the app hands SendMsgActivity to hear how the share ended.
 */
public interface ShareListener {

	void onCancel(String message);
}
