/*
 * Callback given to the favourite store's add call; it shows the success toast, then has
 * ContentActivity refresh its favourite indicator.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;

class FavoriteSuccessRunnable implements Runnable{
	final FavoriteClickListener listener;
	FavoriteSuccessRunnable(FavoriteClickListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		Toast.makeText(listener.activity,  R.string.favorite_success, Toast.LENGTH_SHORT)
		.show();
			listener.activity.refreshFavorite();
	}

}
