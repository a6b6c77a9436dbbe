/*
 * Runs the share screen under Robolectric and checks that its cancel button finishes the activity
 * and reports exactly once to the listener set beforehand.
 */
package com.talkweb.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendMsgActivityTest {

	@Test
	public void tappingCancelFinishesAndTellsTheListener() {
		final List messages = new ArrayList();
		// Set before buildActivity, because onCreate copies the static listener at that moment.
		SendMsgActivity.setShareListener(new ShareListener() {
			public void onCancel(String message) {
				messages.add(message);
			}
		});
		SendMsgActivity activity = Robolectric.buildActivity(SendMsgActivity.class).setup().get();

		ArrayList found = new ArrayList();
		// Searches the whole view tree by text, so a single match also shows no other view carries
		// that label.
		activity.getWindow().getDecorView().findViewsWithText(found, "取消", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		((Button) found.get(0)).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(1, messages.size());
		assertEquals("用户取消了分享到新浪微博.", messages.get(0));
	}
}
