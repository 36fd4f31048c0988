/*
 * Shows the signed-in user's name and face and lets the user replace the face or sign out. Tapping
 * the face opens a picker for any image. The picked image is decoded in onActivityResult and sent
 * by uploadFace as a multipart request. Logout first asks for confirmation, and only the dialog's
 * positive button runs LogoutConfirmListener.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.TitleView;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import cn.sylevan.http.multipart.NameValuePair;

/**
 * The signed-in user's face and name; tapping the face uploads a new one from the gallery, and the
 * logout button signs out after a confirmation.
 */
public class MyProfileActivity extends SlidingMenuActivity implements View.OnClickListener {
	/** Takes the account number and the picture as "pic"; the reply carries the new faceUrl. */
	static final String UPLOAD_FACE_URL = "http://video-v3.appserver.example/api/account/uploadFace/";
	/**
	 * Request code of the image picker; onActivityResult ignores every other request.
	 */
	static final int PICK_FACE = 1;

	ImageView avatarView;
	private TextView nameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);

		TitleView titleView = (TitleView) findViewById(R.id.layoutMyProfileTitle);
		titleView.configure(this, true, getResources().getString(R.string.user_profile), null);

		avatarView = (ImageView) findViewById(R.id.imgProfileFace);
		nameView = (TextView) findViewById(R.id.lblProfileName);
		avatarView.setOnClickListener(this);
		findViewById(R.id.btnProfileLogout).setOnClickListener(this);

		nameView.setText(AccountHelper.getShowName(this));
		String faceUrl = AccountHelper.getFaceUrl(this);
		// Skips loading when no face URL is saved, leaving the layout's own image in place.
		if (faceUrl != null && faceUrl.length() != 0) {
			VideoImageLoader.getInstance().displayImage(this, faceUrl, avatarView);
		}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgProfileFace: {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The picked image's URI comes back in onActivityResult under PICK_FACE.
			startActivityForResult(intent, PICK_FACE);
			break;
		}
		case R.id.btnProfileLogout:
			new AlertDialog.Builder(this).setTitle("您确认注销吗？")
					.setPositiveButton("确定", new LogoutConfirmListener(this))
					.setNegativeButton("取消", null)
					.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early on a cancelled pick, another request or a result without a URI, so no
		// upload starts.
		if (requestCode != PICK_FACE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			// decodeStream gives null for data it cannot decode as an image, and then nothing is
			// uploaded.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				uploadFace(bitmap);
			}
		} catch (IOException e) {
			// A failure to open or read the picked URI is only logged; no upload starts.
			e.printStackTrace();
		}
	}

	/** Sends the picture; ProfileFaceCallback shows and saves the face URL of the reply. */
	final void uploadFace(Bitmap bitmap) {
		ProfileFaceCallback task = new ProfileFaceCallback(this, this, R.string.profile_uploading);
		// The account number travels as a form field beside the picture so the server knows whose
		// face to replace.
		task.setParams(new NameValuePair[] { new NameValuePair("accountNum", AccountHelper.getAccountNum(this)) });
		task.setBitmap(bitmap);
		// The picture's part name must be "pic" to match what the upload endpoint reads.
		task.setFileName("pic");
		task.execute(UPLOAD_FACE_URL);
	}
}
