/*
 * Handles the server reply to a third-party account check. On result 1 it stores credentials if a
 * hashed password came back, fetches topic subscriptions and saves the account details. It then
 * replaces the login screen with RecommendActivity. Any other result leaves the user on the login
 * screen.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;

import cn.sylevan.client.android.domain.ImThirdVerify;
import cn.sylevan.client.android.sync.CategoryRepository;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

class ThirdPartyVerifyCallback extends JsonRequestTask {
	final LoginActivity activity;
	
	ThirdPartyVerifyCallback(LoginActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onResult(JSONObject response) {
		// The reply is serialized back to text and mapped onto ImThirdVerify by the activity's
		// parser.
		ImThirdVerify verify = activity.jsonParser.readValue(response.toString(), ImThirdVerify.class);
		
		if (verify.getResult() == 1) {

			String thirdNum = verify.getThirdNum();
			String nickname = verify.getNickname();

			String accountNum = verify.getAccountNum();
			String md5Pwd = verify.getMd5AccountPwd();
			String faceUrl = verify.getFaceUrl();
			
			//保存账号密码
			if (md5Pwd != null) {
				CategoryRepository repo = Services.getCategoryRepository(activity);
				repo.saveAccount(accountNum, thirdNum, md5Pwd);
			}
            Services.getSpecialTopicStore(activity).fetchSubscriptions(activity);
			
			//保存账号信息
			AccountHelper.saveAccount(activity, accountNum, thirdNum, faceUrl, nickname);

			Intent intent = new Intent(activity, RecommendActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
}
