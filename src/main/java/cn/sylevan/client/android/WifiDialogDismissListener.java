/*
 * Closes the clicked dialog and toggles the soft keyboard with HIDE_NOT_ALWAYS.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class WifiDialogDismissListener implements DialogInterface.OnClickListener {

	final WifiSettingDialog dialog;
	private final InputMethodManager inputManager;

	WifiDialogDismissListener(WifiSettingDialog dialog, InputMethodManager inputManager) {
		this.dialog = dialog;
		this.inputManager = inputManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog parameter shadows the field, so this dismisses the clicked DialogInterface
		// and not the stored WifiSettingDialog.
		dialog.dismiss();
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
