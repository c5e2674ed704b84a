package com.galnovex.chaoke.base.esn.events;

/**
 * 删除动态/微邮或其草稿
 */
public class DeleteFeedOrMemailEvent extends EventFactory.Event {

	public DeleteFeedOrMemailEvent(String ukey, int mode, long id) {
		super(mode, id, ukey, null);
	}
}
