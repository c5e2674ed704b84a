package com.galnovex.uap.sns.protocol.parser.deserialize.deserializer;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Builds one kind of packet from its JSON body.
 */
public interface Deserializer {

    JumpPacket deserialize(String str);
}
