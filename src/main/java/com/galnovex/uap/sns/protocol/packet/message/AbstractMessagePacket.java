/*
 * Base message packet holding the chat type, a numeric content type, text content, send time, a
 * receipt flag and packet and session version counters exposed through VersionPacket. Every
 * constructor except the no-argument one ends in the seven-argument one, with earlier links
 * filling in TEXT content, receipts on, a null id and a null dateline. ContentType maps codes in
 * both directions. Equality and hashing combine the parent's fields with the message fields, but
 * leave out repeated and typeId.
 */
package com.galnovex.uap.sns.protocol.packet.message;

import com.galnovex.uap.sns.protocol.jump.version.VersionPacket;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

public abstract class AbstractMessagePacket  extends BasicJumpPacket  implements VersionPacket{
	private static final long serialVersionUID = 6015333466285676998L;
	
	public static final String SESSION_VERISON = "sessionVersion"; 
	
	/**
	 * 类型
	 *
	 */
	public enum Type {
		 /**
		 * 单聊
		 */
		chat,
		/**
		 * 群聊
		 */
		groupchat,
		/**
		 * 公共帐号
		 */
		pubaccount;
	}
	

	
	 /**
	 * 消息类型
	 *
	 */
	public enum ContentType { 
		/**
		 * 未知
		 */
		UNKNOWN(0), 
	    // 文字
		TEXT(1 << 1), 
		// 文件
		FILE(1 << 2),
		// 图片
		IMAGE(1 << 3),
		// 图文混排
		SINGLE_MIXED(1 << 4),
		// 批量图文混排
		BATCH_MIXED(1 << 5), 
		// 语音
		AUDIO(1 << 6),
		// 位置
		LOCATION(1 << 7), 
		// 分享名片
		SHARE(1 << 8), 
		// 自定义
		CUSTOM(1 << 9),
		// 白板
		WHITEBOARD(1 << 10), 
		// 预约会议
		NETCONFERENCE(1 << 11),
		// 红包
		LUCKY_MONEY(9),
		// 小视频
		MICROVIDEO(10),
		// 投票
		VOTE(11), 
		// 公告
		NOTICE(12), 
		// 消息撤回
		MESSSAGE_REVOKED(13), 
		//共享商品或门店
		SHOP_ITEM(14), 
		SHARE_FILE(17),
        //组合消息(直播)
		COMBINED(15)
		;
		
		/**
		 * Codes up to NETCONFERENCE are single bits (TEXT 2, NETCONFERENCE 2048), but later ones
		 * are small plain integers. The codes therefore cannot serve as a bit mask: SHOP_ITEM's 14
		 * has the bits of TEXT, FILE and IMAGE. No two constants share a code.
		 */
		private  int value; 
	
		ContentType(int value){
			this.value = value;
		}
		
		ContentType(){
			
		}
		 
		public int value() {
			return this.value;
		}
		
		/**
		 * Linear search over all constants; an unmatched code such as 3 returns UNKNOWN rather
		 * than null. This overloads the enum's built-in valueOf(String) by parameter type.
		 */
		public static ContentType valueOf(int type){
			for(ContentType t : ContentType.values()){
				if(type == t.value())return t;
			}
			return UNKNOWN;
		}

	}

	// 消息类型
	private Type type = Type.chat;

	/**
	 * Stored as the raw int code rather than the enum, so setContentType accepts codes that no
	 * constant has; use ContentType.valueOf(int) to convert.
	 */
	protected int contentType = AbstractMessagePacket.ContentType.TEXT.value;





	// 消息内容
	protected String content;
	 
	// 发送时间
	protected Long dateline;

	// 是否回执
	protected boolean receipts = true;
	 
	// 消息版本号
	protected long packetVersion;
	
	protected boolean repeated;
	 

	// sessionVersion
	protected long sessionVersion;
	
	// 群空间ID
	private String spaceId;

	// 消息来源类型ID，可以是社区ID，也可以是群ID等
	private String typeId;
	
	public AbstractMessagePacket() {
		super();
	}
	
	
	public AbstractMessagePacket(String to, String content) {
		this(to, AbstractMessagePacket.ContentType.TEXT, content);
	}

	public AbstractMessagePacket(String to, AbstractMessagePacket.ContentType contentType, String content) {
		this(null, to, contentType, content);
	}
	
	public AbstractMessagePacket(String to, String from,
			AbstractMessagePacket.ContentType contentType, String content) {
		this(to,from, contentType, content,true);
	}

	public AbstractMessagePacket(String to, String from,
			AbstractMessagePacket.ContentType contentType, String content,boolean receipts) {
		this(null, to, from, contentType, content,receipts);
	}
	
	public AbstractMessagePacket(String id, String to,String from,
			AbstractMessagePacket.ContentType contentType, String content,boolean receipts) {
		this(id, to, from, contentType, content, receipts, null);
	}
	
	public AbstractMessagePacket(String id, String to,String from,
			AbstractMessagePacket.ContentType contentType, String content,boolean receipts, Long dateline) {
		super(id, to, from,true);
		// With a null id the value already in the inherited id field is kept; otherwise the given
		// id is written directly.
		this.id = (id==null?this.id:id);
		this.content = content;
		// contentType must not be null, because its code is read directly.
		this.contentType = contentType.value;
		this.receipts = receipts;
		this.dateline = dateline;
		
	}
	
	/**
	 * content must not be null. Its int code passes through ContentType.valueOf, so an unknown
	 * code such as 3 is stored as UNKNOWN's 0 instead of the original number.
	 */
	public AbstractMessagePacket(String id, String to, String from,
			boolean receipts, MessageContent content) {
		this(id,to,from,AbstractMessagePacket.ContentType.valueOf(content.getContentType()),content.getContent(),receipts,content.getDateline());
	}


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public boolean isReceipts() {
		return receipts;
	}

	@Override
	public void setReceipts(boolean receipts) {
		this.receipts = receipts;
	}

	public int getContentType() {
		return contentType;
	}
	
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public Long getDateline() {
		return dateline;
	}

	public void setDateline(Long dateline) {
		this.dateline = dateline;
	}

	public Type getType() {
		return type;
	}
	
	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public long getPacketVersion() {
		return packetVersion;
	}

	@Override
	public void setPacketVersion(long packetVersion) {
		this.packetVersion = packetVersion;
	}
	
	@Override
	public long getSessionVersion() {
		return sessionVersion;
	}

	@Override
	public void setSessionVersion(long sessionVersion) {
		this.sessionVersion = sessionVersion;
	}
	
	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}
	
	public String getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}
	
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		AbstractMessagePacket that = (AbstractMessagePacket) o;

		// Primitive fields are compared first. Packets differing only in repeated or typeId are
		// equal.
		if (contentType != that.contentType)
			return false;
		if (receipts != that.receipts)
			return false;
		if (packetVersion != that.packetVersion)
			return false;
		if(sessionVersion!=that.sessionVersion)
			return false;
		if (type != that.type)
			return false;
		if (content != null ? !content.equals(that.content) : that.content != null)
			return false;
		if (dateline != null ? !dateline.equals(that.dateline)
				: that.dateline != null)
			return false;
		return spaceId != null ? spaceId.equals(that.spaceId) : that.spaceId == null;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + contentType;
		result = 31 * result + (content != null ? content.hashCode() : 0);
		result = 31 * result + (dateline != null ? dateline.hashCode() : 0);
		result = 31 * result + (receipts ? 1 : 0);
		// Folds each 64-bit version into 32 bits by XORing its high and low halves, the same way
		// Long.hashCode does.
		result = 31 * result + (int) (packetVersion ^ (packetVersion >>> 32));
		result = 31 * result + (int) (sessionVersion ^ (sessionVersion >>> 32));
		result = 31 * result + (spaceId != null ? spaceId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "AbstractMessagePacket [type=" + type + ", contentType=" + contentType + ", content=" + content + ", dateline="
				+ dateline + ", receipts=" + receipts + ", packetVersion=" + packetVersion
				+ ", sessionVersion=" + sessionVersion + ", spaceId=" + spaceId + "]";
	}
	

	
}
