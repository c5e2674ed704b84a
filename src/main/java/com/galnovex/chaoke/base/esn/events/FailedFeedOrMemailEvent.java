package com.galnovex.chaoke.base.esn.events;

/**
 * 动态/微邮发布失败，内容保存在草稿中
 */
public class FailedFeedOrMemailEvent extends EventFactory.Event {

	public FailedFeedOrMemailEvent(String ukey, int mode, long draftId) {
		super(mode, draftId, ukey, null);
	}
}
