/*
 * Click handler for a share screen's cancel control, which closes the given SendMsgActivity and
 * then reports cancellation with a fixed message to the listener from
 * SendMsgActivity.getShareListener.
 */
package unnamed;

import android.view.View;

import com.talkweb.share.SendMsgActivity;

public final class CancelShareClickListener implements View.OnClickListener {

	private SendMsgActivity activity;

	public CancelShareClickListener(SendMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();

		SendMsgActivity.getShareListener(this.activity).onCancel("用户取消了分享到新浪微博.");
	}

}
