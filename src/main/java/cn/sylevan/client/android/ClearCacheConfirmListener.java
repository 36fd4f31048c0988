package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	final ClearCachePreferenceListener listener;
	
	ClearCacheConfirmListener(ClearCachePreferenceListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		com.a.a.b.d_2.a().c();
		com.a.a.b.d_2.a().d();
		Toast.makeText(listener.activity, "清除成功", Toast.LENGTH_SHORT).show();
	}
}
