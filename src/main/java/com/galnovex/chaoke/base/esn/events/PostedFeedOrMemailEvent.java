package com.galnovex.chaoke.base.esn.events;

/**
 * 动态/微邮发布成功，或对已发布内容的操作（删除、赞、回复数）已完成
 */
public class PostedFeedOrMemailEvent extends EventFactory.Event {

	/** 草稿 id，无草稿时为 0 */
	private long draftId;

	public PostedFeedOrMemailEvent(int mode, String result, long id, String ukey, long draftId) {
		super(mode, id, ukey, result);
		this.draftId = draftId;
	}

	public long getDraftId() {
		return draftId;
	}
}
