/*
 * Toggles the favourite state of the video shown in ContentActivity. Without an account it asks
 * the user to log in, and with an account but no loaded detail it shows a cannot-collect toast.
 * Otherwise it asks the favourite store whether this video is already saved for the account, then
 * either adds it or removes it. The store gets a runnable that shows the outcome and refreshes the
 * activity's favourite display.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.sync.FavoriteManager;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;

class FavoriteClickListener implements View.OnClickListener {
	final ContentActivity activity;
	FavoriteClickListener(ContentActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {		
		
		if (!AccountHelper.hasAccount(activity)) {
			Toast.makeText(activity.getApplicationContext(),
					R.string.add_favorite_need_login, Toast.LENGTH_LONG).show();
		} else if (activity.hasData) {
			FavoriteManager favoriteService = Services.getFavoriteStore(activity);
			String account = AccountHelper.getAccountNum(activity);
			// The id and account together decide add versus remove, so the same button acts as a
			// toggle for each account.
			if (!favoriteService.isFavorite(activity.videoDetail.getId(), account)) {
				FavoriteSuccessRunnable runner = new FavoriteSuccessRunnable(this);
				favoriteService.addFavoriteVideo(activity,
						activity.videoDetail.getId(), activity.videoDetail.getTitle(),
						activity.videoDetail.getSmallImageUrl(),
						activity.videoDetail.getCategoryId(),account,runner);
			} else {
				UnfavoriteSuccessRunnable runner = new UnfavoriteSuccessRunnable(this);
				// The video is already a favourite, so this removes it; the runnable shows the
				// removal toast.
				favoriteService.removeFavoriteById(activity,
						activity.videoDetail.getId(),account,runner);
			}

		} else {
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getResources().getString(R.string.cannot_collection),
					Toast.LENGTH_SHORT).show();
		}
	}
	
}
