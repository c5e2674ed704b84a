/*
 * Describes one step of turning a voice message into text. type holds one of the four constants,
 * and the constructor leaves audioWords null for the caller to fill in.
 */
package com.galnovex.chaoke.base.esn.events;

import com.galnovex.sns.im.entity.YYMessage;

public class AudioDecodeEvent {

	public static final int TRANS_START = 1;
	public static final int TRANS_SUCCESS = 2;
	public static final int TRANS_ERROR = 3;
	public static final int PACK_UP_WORD = 4;
	public YYMessage message;
	public int type;
	public String audioWords;

	public AudioDecodeEvent(int type, YYMessage message) {
		this.type = type;
		this.message = message;

	}

}
