/*
 * Checks the network prompt. getInstance keeps handing out one prompt until its button is used.
 * Showing the prompt opens an AliSmartDialog with the disconnect title and a single row. Clicking
 * that row starts the system network settings in a new task, closes the dialog, and makes the next
 * getInstance build a fresh prompt.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.magicsquare.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AliNetworkPromptDialogTest {

	@Test
	public void theButtonOpensNetworkSettingsInANewTaskAndClosesThePrompt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AliNetworkPromptDialog prompt = AliNetworkPromptDialog.getInstance(activity);
		// A second call returns the same prompt.
		assertSame(prompt, AliNetworkPromptDialog.getInstance(activity));
		prompt.setBlur();
		prompt.show();
		// The dialog shown is the AliSmartDialog behind the prompt.
		AliSmartDialog dialog = (AliSmartDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.exchanged_result_network_disconnect_info),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());

		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content);
		// The three children are the title, the sub-title and one row, so the row is at index 2.
		assertEquals(3, content.getChildCount());
		content.getChildAt(2).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.NETWORK_SETTINGS", started.getAction());
		// The NEW_TASK flag is set on the started intent.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(dialog.isShowing());
		// After the click, getInstance builds a new prompt.
		assertNotSame(prompt, AliNetworkPromptDialog.getInstance(activity));
	}
}
