/*
 * Shows the user license agreement by loading a web page into a WebView under a titled bar, and
 * reports resume and pause to the Umeng analytics agent.
 */
package cn.sylevan.client.android;

import android.os.Bundle;
import android.webkit.WebView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.widget.TitleView;

import com.umeng.analytics.MobclickAgent;

/**
 * 许可协议
 *
 */
public class LicenseActivity extends SlidingMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);

		TitleView titleView = (TitleView) findViewById(R.id.layoutLicenseTitle);
		String title = getResources().getString(R.string.license);
		titleView.configure(this, true, title, null);

		WebView licenseContent = (WebView)findViewById(R.id.license_content);
		// The text is fetched from the server each time the screen opens, so it needs network
		// access.
		licenseContent.loadUrl("http://user.app.example/yhxy.html");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
