/*
 * Brings the local favorites of one account into line with the server's collects list. Each
 * returned collect is turned into a CollectItem with its video; those not yet stored as favorites
 * are inserted, and afterwards every stored favorite missing from the server list is deleted.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncCollectsTask extends JsonRequestTask {
	final FavoriteManager manager;
	private final String account;

	SyncCollectsTask(FavoriteManager manager, final Context ctx, String account) {
		super(ctx);
		this.manager = manager;
		this.account = account;
	}

	@Override
	protected void onResult(JSONObject result) {
		try {
			List list = new ArrayList();
			JSONArray items = result.getJSONArray("collects");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				int collectId = item.getInt("id");
				int videoId = item.getInt("videoId");
				String videoName = item.getString("title");
				int categoryId = item.getInt("categoryId");
				String imageUrl = item.getString("smallImageUrl");
				CollectItem collect = new CollectItem();
				collect.setAccount(account);
				collect.setId(collectId);
				ImChannelVideo video = new ImChannelVideo();
				video.setCategoryId(categoryId);
				video.setId(videoId);
				video.setSmallImageUrl(imageUrl);
				video.setTitle(videoName);
				collect.setVideo(video);

				list.add(collect);

				// Checked per video id, so a collect already stored is not inserted twice.
				if (!manager.isFavorite(videoId, account)) {
					manager.database.insertFavorite(collect);

				}
			}

			// This pass runs only when the whole array parsed; a JSONException jumps past it, so a
			// partial reply never deletes stored favorites.
			List<CollectItem> favorites = manager.database.getFavorites(account);
			for (CollectItem c : favorites) {
				// Uses CollectItem.equals, matching account and video id: if the server returns
				// videos 3 and 5 while the store holds 3 and 9, video 5 was inserted above and
				// video 9 is deleted here.
				if (!list.contains(c)) {
					manager.database.deleteFavorite(c);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
