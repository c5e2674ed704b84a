/*
 * Reports a playback state change for a voice message, with type set to one of the three PLAY
 * constants.
 */
package com.galnovex.chaoke.base.esn.events;

import com.galnovex.sns.im.entity.YYMessage;

/**
 * 语音消息播放事件
 * 
 */
public class AudioPlayEvent {

	public static final int PLAY_START = 1;
	public static final int PLAY_FINISH = 2;
	public static final int PLAY_ERROR = 3;

	public int type;
	public YYMessage message;
	public YYMessage nextMessage;

	public AudioPlayEvent(int type, YYMessage message) {
		this.type = type;
		this.message = message;
	}
	
	/**
	 * nextMessage is set only by this constructor and stays null when the two-argument form is
	 * used.
	 */
	public AudioPlayEvent(int type, YYMessage message, YYMessage nextMessage) {
		this.type = type;
		this.message = message;
		this.nextMessage = nextMessage;
	}

}
