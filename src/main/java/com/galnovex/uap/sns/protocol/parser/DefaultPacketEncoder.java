package com.galnovex.uap.sns.protocol.parser;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.compress.CompressManager;

/**
 * Turns a packet into bytes that {@link DefaultPacketDecoder} reads back: the header, then the
 * packet's JSON, compressed as asked.
 */
public class DefaultPacketEncoder {

    private final CompressManager compressManager = new CompressManager();

    public byte[] encode(JumpPacket packet) {
        return encode(packet, CompressStrategy.none);
    }

    public byte[] encode(JumpPacket packet, CompressStrategy compressStrategy) {
        OpCode opCode = OpCode.forPacket(packet);
        if (opCode == null) {
            throw new IllegalArgumentException("no op code for " + packet.getClass().getName());
        }
        byte[] body = compressManager.compress(compressStrategy, JSON.toJSONString(packet));
        byte[] header = Header.build(opCode, compressStrategy.ordinal(), body.length);
        byte[] data = new byte[header.length + body.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(body, 0, data, header.length, body.length);
        return data;
    }
}
