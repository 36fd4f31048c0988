/*
 * Pairs an account with a collected video so that collects read from the server can be matched
 * against stored favorites.
 */
package cn.sylevan.client.android.sync;

import cn.sylevan.client.android.domain.ImChannelVideo;

public class CollectItem {
	private String account;
	private ImChannelVideo video;
	private int id;

	public ImChannelVideo getVideo() {
		return video;
	}

	public void setVideo(ImChannelVideo video) {
		this.video = video;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * When this item has an account and both sides have a video, items are equal if accounts and
	 * video ids match, e.g. account A with video 42 on both sides; otherwise only the same
	 * instance is equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CollectItem)) {
			return false;
		} else {
			CollectItem that = (CollectItem) o;
			if ((getAccount() != null) && (this.video != null) && (that.getVideo() != null)) {
				return (getAccount().equals(that.getAccount())) && (this.video.getId() == that.getVideo().getId());
			}
			return super.equals(o);
		}
	}

	/**
	 * Uses the video id alone, which agrees with equals because equal items share a video id.
	 */
	@Override
	public int hashCode() {
		return this.video.getId();
	}
}
