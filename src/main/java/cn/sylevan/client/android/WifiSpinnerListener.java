/*
 * Records the chosen encryption mode as text in the dialog, where WifiSaveListener compares it
 * with the mode array, and hides the password field only for the first entry. Clearing the
 * selection keeps the last mode.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

class WifiSpinnerListener implements AdapterView.OnItemSelectedListener {
	final WifiSettingDialog dialog;
	private final EditText passwordField;

	WifiSpinnerListener(WifiSettingDialog dialog, EditText passwordField) {
		this.dialog = dialog;
		this.passwordField = passwordField;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.securityMode = parent.getItemAtPosition(position)
				.toString();
		if (position == 0) {
			passwordField.setVisibility(View.GONE);
		} else {
			passwordField.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
