/*
 * Callback given to the favourite store's remove call; it shows the removal toast, then has
 * ContentActivity refresh its favourite indicator.
 */
package cn.sylevan.client.android;

import android.widget.Toast;

import cn.imotion.imove_control_android.R;

class UnfavoriteSuccessRunnable implements Runnable{
	final FavoriteClickListener listener;
	UnfavoriteSuccessRunnable(FavoriteClickListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		Toast.makeText(listener.activity,  R.string.unfavorite_success, Toast.LENGTH_SHORT)
		.show();
			listener.activity.refreshFavorite();
	}

}
