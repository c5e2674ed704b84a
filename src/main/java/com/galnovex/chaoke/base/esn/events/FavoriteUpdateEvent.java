package com.galnovex.chaoke.base.esn.events;

/**
 * 收藏变化，type 1 表示取消收藏
 */
public class FavoriteUpdateEvent {

	private int type;
	private String favId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFavId() {
		return favId;
	}

	public void setFavId(String favId) {
		this.favId = favId;
	}
}
