package com.galnovex.chaoke.base.esn.events;

/**
 * 赞或取消赞一条回复，opType 1 为赞，0 为取消
 */
public class ItemLikeEvent {

	public int fid;
	public int rid;
	public int opType;

	public ItemLikeEvent(int fid, int rid, int opType) {
		this.fid = fid;
		this.rid = rid;
		this.opType = opType;
	}
}
