/*
 * Shows a progress dialog with a custom layout and message; the two factories differ only in
 * taking the message as a string resource or as text. Each creates, shows and returns the dialog,
 * so callers dismiss it themselves.
 */
package cn.sylevan.client.android.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	
	public static LoadingDialog showLoading(Context context, 
			int messageResId, boolean cancelable) {
		final LoadingDialog loadingDialog = new LoadingDialog(
				context, R.style.myProgressDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		// show() comes first; the custom layout is set on the window afterwards and the message
		// view is found in that layout, so findViewById must follow setContentView.
		loadingDialog.show();
		
		Window dialogWindow = loadingDialog.getWindow();
		
		dialogWindow.setContentView(R.layout.progressdialog_custom);
		
		TextView messageTextView = (TextView) dialogWindow.findViewById(
				R.id.txtMyPrgMsg);
		
		messageTextView.setText(messageResId);
		
		// Controls whether back cancels the dialog; outside touches never do.
		loadingDialog.setCancelable(cancelable);
		
		return loadingDialog;
	}

	public static LoadingDialog showLoading(Context context, 
			String message, boolean cancelable) {
		final LoadingDialog loadingDialog = new LoadingDialog(
				context, R.style.myProgressDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		loadingDialog.show();
		
		Window dialogWindow = loadingDialog.getWindow();
		
		dialogWindow.setContentView(R.layout.progressdialog_custom);
		
		TextView messageTextView = (TextView) dialogWindow.findViewById(
				R.id.txtMyPrgMsg);
		
		messageTextView.setText(message);
		
		loadingDialog.setCancelable(cancelable);
		
		return loadingDialog;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
}
