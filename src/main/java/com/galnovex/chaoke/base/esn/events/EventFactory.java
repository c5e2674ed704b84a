package com.galnovex.chaoke.base.esn.events;

/**
 * 发布任务（动态、微邮、日程、任务……）状态事件的工厂。
 * 事件都继承 Event：mode 为业务类型，id 为记录 id，ukey 为发布内容的唯一键，result 为服务端返回。
 */
public class EventFactory {

	/**
	 * 发布任务状态事件的公共部分
	 */
	public static class Event {

		private String groupName;
		private int mode;
		private long id;
		private String ukey;
		private String result;

		public Event(int mode, long id, String ukey, String result) {
			this.mode = mode;
			this.id = id;
			this.ukey = ukey;
			this.result = result;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public int getMode() {
			return mode;
		}

		public long getId() {
			return id;
		}

		public String getUkey() {
			return ukey;
		}

		public String getResult() {
			return result;
		}
	}

	/** 正在发布 */
	public Event getPostingEvent(String groupName, int mode, long rowId) {
		Event event = new PostingFeedOrMemailEvent(mode, rowId);
		event.setGroupName(groupName);
		return event;
	}

	/** 发布成功，result 为服务端返回 */
	public Event getPostedEvent(String groupName, int mode, String result, long rowId, String uuid) {
		Event event = new PostedFeedOrMemailEvent(mode, result, rowId, uuid, rowId);
		event.setGroupName(groupName);
		return event;
	}

	/** 发布失败，草稿保留在 rowId */
	public Event getFailedEvent(String groupName, String uuid, int mode, long rowId) {
		Event event = new FailedFeedOrMemailEvent(uuid, mode, rowId);
		event.setGroupName(groupName);
		return event;
	}
}
