package com.galnovex.uap.sns.protocol.parser.deserialize;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.Deserializer;

import java.util.EnumMap;
import java.util.Map;

/**
 * One JSON deserializer per op code, reading the body into the op code's packet class. A null
 * body gives a packet with default fields.
 */
public class DeserializerManager {

    private static final DeserializerManager instance = new DeserializerManager();

    private final Map<OpCode, Deserializer> deserializers = new EnumMap<>(OpCode.class);

    private DeserializerManager() {
        for (final OpCode opCode : OpCode.values()) {
            deserializers.put(opCode, new Deserializer() {
                @Override
                public JumpPacket deserialize(String str) {
                    Class<? extends JumpPacket> clazz = opCode.getPacketClass();
                    if (str == null) {
                        try {
                            return clazz.newInstance();
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    return JSON.parseObject(str, clazz);
                }
            });
        }
    }

    public static DeserializerManager getInstance() {
        return instance;
    }

    public Deserializer getDeserializer(OpCode opCode) {
        return deserializers.get(opCode);
    }
}
