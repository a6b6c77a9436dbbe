/*
 * Builds in code a screen with one cancel button whose clicks go to CancelShareClickListener along
 * with this activity; the test shows a tap finishes the screen and calls onCancel once.
 */
package com.talkweb.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed.CancelShareClickListener;

/**
 * The share screen. The app hands its listener with setShareListener before it starts the
 * activity; the screen keeps it and tells it when the user cancels.
 */
public class SendMsgActivity extends Activity {

	private static ShareListener pendingListener;

	private ShareListener shareListener;

	public static void setShareListener(ShareListener listener) {
		pendingListener = listener;
	}

	public static ShareListener getShareListener(SendMsgActivity activity) {
		return activity.shareListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copied only here, so setShareListener must come before launch and a later call will not
		// reach an activity already created; pendingListener is never cleared, so the next launch
		// reuses it.
		this.shareListener = pendingListener;

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new CancelShareClickListener(this));
		layout.addView(cancel);
		setContentView(layout);
	}
}
