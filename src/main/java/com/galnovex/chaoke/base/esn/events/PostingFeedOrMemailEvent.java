package com.galnovex.chaoke.base.esn.events;

/**
 * 动态/微邮正在发布
 */
public class PostingFeedOrMemailEvent extends EventFactory.Event {

	public PostingFeedOrMemailEvent(int mode, long id) {
		super(mode, id, null, null);
	}
}
