package com.galnovex.uap.sns.protocol.packet.message;

/**
 * The content of a message: its numeric content type, the content text and the send time.
 */
public interface MessageContent {

	int getContentType();

	String getContent();

	Long getDateline();
}
