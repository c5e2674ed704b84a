package com.galnovex.uap.sns.protocol.parser;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;

/**
 * Turns packet bytes (a 13-byte header and a body) into packets.
 */
public interface PacketDecoder {

    JumpPacket decode(byte[] data);

    JumpPacket decode(byte[] data, CompressStrategy compressStrategy);

    JumpPacket decode(byte[] headerBytes, byte[] bodyBytes, CompressStrategy compressStrategy);

    JumpPacket decode(byte[] headerBytes, byte[] bodyBytes);

    String decodeBody(byte[] body);

    PacketList decode(String str);
}
