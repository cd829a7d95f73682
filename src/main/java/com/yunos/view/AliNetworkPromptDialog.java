/*
 * Shows one shared network-disconnected prompt whose single button opens the system network
 * settings and closes the prompt. getInstance creates the instance on first use and keeps it in a
 * static field. dismiss clears that field, so the next getInstance builds a new dialog with the
 * context it is given.
 */
package com.yunos.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yunos.magicsquare.sdk.R;

public class AliNetworkPromptDialog {
	protected static final String TAG = "AliNetworkPromptDialog";
	private static AliNetworkPromptDialog mAliNetworkPromptDialog;
	AliSmartDialog dialog;
	Context mContext;

	public AliNetworkPromptDialog(final Context context) {
		this.mContext = context;
		dialog = new AliSmartDialog(context);
		View.OnClickListener onClick = new View.OnClickListener() {

			public void onClick(View v) {
				Intent wirelessSettingsIntent = new Intent();
				wirelessSettingsIntent.setAction("android.settings.NETWORK_SETTINGS");
				// Needed because the context may not be an Activity, and starting an activity from
				// any other context requires a new task.
				wirelessSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(wirelessSettingsIntent);
				dismiss();
			}
		};

		dialog.setTitle(R.string.exchanged_result_network_disconnect_info);
		dialog.setSubTitle(R.string.exchanged_result_network_disconnect_tips);
		String defaultButtonString = (String) context
				.getText(R.string.exchanged_result_network_disconnect_button);
		dialog.addItem(0, defaultButtonString, onClick);

		dialog.init();
	}

	public static AliNetworkPromptDialog getInstance(Context context) {
		// The context is used only when no instance exists. Later calls get the existing dialog
		// whatever context they pass.
		if (mAliNetworkPromptDialog == null) {
			mAliNetworkPromptDialog = new AliNetworkPromptDialog(context);
		}
		return mAliNetworkPromptDialog;
	}

	public void show() {
		if (dialog != null) {
			dialog.showParent();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
		mAliNetworkPromptDialog = null;
	}

	public void setBlur() {
		dialog.setBlur();
	}
}
