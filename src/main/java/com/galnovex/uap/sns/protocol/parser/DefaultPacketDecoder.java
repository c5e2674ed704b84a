/*
 * Turns raw packet bytes, or a JSON packet list, into JumpPacket objects. Each byte path reads an
 * OpCode from the header and settles the body's compression, either as passed in or picked from
 * the body's first bytes, where a leading '{' means plain text. It then decompresses the body
 * through CompressManager and hands the text to the Deserializer registered for that OpCode. The
 * JSON list path does the same for each entry, but the entry's opcode is Base64 text and its body
 * is already a string. A missing OpCode or deserializer gives null, while a body matching no
 * compression, or a declared size that disagrees, throws IllegalArgumentException.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.compress.CompressManager;
import com.galnovex.uap.sns.protocol.parser.deserialize.DeserializerManager;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.Deserializer;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntities;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntity;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;
import com.galnovex.uap.sns.protocol.util.Base64;
import com.galnovex.uap.sns.protocol.util.logger.JumpLogger;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class DefaultPacketDecoder implements PacketDecoder {
    private static final byte none_compress_header = '{';
    private JumpLogger logger;
    private CompressManager compressManager;

    public DefaultPacketDecoder() {
        this.logger = JumpLoggerFactory.getLogger();
        this.compressManager = new CompressManager();
    }

    @Override
    public JumpPacket decode(final byte[] data) {
        // Splits the array with Header and goes through the two-array overload, so the compression
        // is detected from the body rather than passed in.
        byte[] headerBytes = Header.getHeaderBytes(data);
        byte[] bodyBytes = Header.getBodyBytes(data);
        return this.decode(headerBytes, bodyBytes);
    }

    @Override
    public JumpPacket decode(final byte[] data, final CompressStrategy compressStrategy) {
        // Only this overload checks size: the length passed is the array length less 13, and
        // validatePacket throws unless it equals the size Header.getPacketSize reads from the
        // header. An unreadable header instead gives null after logging.
        OpCode opCode = this.validatePacket(data, data.length - 13);
        if (opCode == null) {
            return null;
        }
        byte[] bodyBytes = Header.getBodyBytes(data);
        return this.decodePacket(opCode, bodyBytes, compressStrategy);
    }

    @Override
    public JumpPacket decode(final byte[] headerBytes, final byte[] bodyBytes, final CompressStrategy compressStrategy) {
        OpCode opCode = Header.getOpcodeFromPacket(headerBytes);
        if (opCode == null) {
            return null;
        }
        return this.decodePacket(opCode, bodyBytes, compressStrategy);
    }

    private JumpPacket decodePacket(final OpCode opCode, byte[] bodyBytes, CompressStrategy compressStrategy) {
        String decompressedBodyStr = null;
        if (bodyBytes != null && bodyBytes.length != 0) {
            // A passed strategy other than none is used as is. With null or none, a body starting
            // with '{' (char code 123) is taken as uncompressed text and skips CompressManager;
            // otherwise the strategy is detected, which may throw.
            if (compressStrategy == null || CompressStrategy.none.equals(compressStrategy)) {
                if (bodyBytes[0] == 123) {
                    decompressedBodyStr = new String(bodyBytes);
                    return this.decode(opCode, decompressedBodyStr);
                }
                compressStrategy = this.judgeCompressStrategyByBody(bodyBytes);
            }
            decompressedBodyStr = this.compressManager.deCompress(compressStrategy, bodyBytes);
        }
        // A null or empty body reaches the deserializer as a null string.
        return this.decode(opCode, decompressedBodyStr);
    }

    @Override
    public JumpPacket decode(final byte[] headerBytes, final byte[] bodyBytes) {
        CompressStrategy compressStrategy = CompressStrategy.none;
        // Detection runs only for non-empty bodies that don't start with '{'. It throws
        // IllegalArgumentException when neither prefix array matches, before the header is read.
        if (bodyBytes != null && bodyBytes.length > 0 && bodyBytes[0] != 123) {
            compressStrategy = this.judgeCompressStrategyByBody(bodyBytes);
        }
        return this.decode(headerBytes, bodyBytes, compressStrategy);
    }

    @Override
    public String decodeBody(byte[] body) {
        // Accepts a whole packet or a bare body; the header is stripped only when Header
        // recognises one. An empty body gives null, and the strategy is always detected, so an
        // unrecognised first byte sequence throws.
        if (Header.isJumpHeader(body)) {
            body = Header.getBodyBytes(body);
        }
        if (body.length == 0) {
            return null;
        }
        final CompressStrategy compressStrategy = this.judgeCompressStrategyByBody(body);
        return this.compressManager.deCompress(compressStrategy, body);
    }

    /**
     * Checks in fixed order: '{' first, then zip_header, then gzip_header. The whole body array
     * goes into the exception message.
     */
    private CompressStrategy judgeCompressStrategyByBody(final byte[] bodyBytes) {
        if (bodyBytes[0] == 123) {
            return CompressStrategy.none;
        }

        if (BytesUtil.arrayPartEquals(bodyBytes, DefaultPacketDecoder.zip_header, DefaultPacketDecoder.zip_header.length)) {
            return CompressStrategy.zip;
        }

        if (BytesUtil.arrayPartEquals(bodyBytes, DefaultPacketDecoder.gzip_header, DefaultPacketDecoder.gzip_header.length)) {
            return CompressStrategy.gzip;
        }

         throw new IllegalArgumentException("invalid body bytes, none suitable compress strategy found with bytes " + Arrays.toString(bodyBytes));
    }

    private OpCode validatePacket(final byte[] data, final int bodyLength) {
        OpCode opCode;
        StringBuilder sb;
        if ((opCode = Header.getOpcodeFromPacket(data)) == null) {
            sb = new StringBuilder(8);
            (sb.append("invalid packet header ")).append(Arrays.toString(data));

            if (data.length > 13) {
                (sb.append(" with body: ")).append(new String(Header.getBodyBytes(data)));
            }

            final String errorMsg = sb.toString();
            this.logger.error(errorMsg);
            return null;
        }

        int packetBodySize = Header.getPacketSize(data);
        // A size mismatch is thrown, whereas a bad header is only logged and answered with null.
        if (packetBodySize != bodyLength) {
            sb = new StringBuilder(17);

            (((sb.append("invalid packet, packet size is ")).append(bodyLength)).append(" we assume should be "))
                    .append(packetBodySize).append(",  maybe broken.");

            throw new IllegalArgumentException(sb.toString());
        }

        return opCode;
    }

    protected JumpPacket decode(final OpCode opCode, final String str) {
        if (opCode == null) {
            return null;
        }
        // The deserializer comes from the shared DeserializerManager instance, keyed by OpCode; an
        // OpCode with none registered yields null rather than an error.
        Deserializer deserializer = DeserializerManager.getInstance().getDeserializer(opCode);
        if (deserializer == null){
            return null;
        }
        return deserializer.deserialize(str);
    }

    @Override
    public PacketList decode(final String str) {
        PacketEntities sgPacketEntities = JSON.parseObject(str,PacketEntities.class);
        // The list metadata is copied before the packets are checked, so a missing or empty
        // packets array gives a PacketList carrying metadata only.
        PacketList packetList = new PacketList();
        packetList.setVersion(sgPacketEntities.getVersion());
        packetList.setCount(sgPacketEntities.getCount());
        packetList.setSize(sgPacketEntities.getSize());
        packetList.setStart(sgPacketEntities.getStart());
        if (sgPacketEntities.getPackets() == null || sgPacketEntities.getPackets().size() == 0) {
            return packetList;
        }
        String opCodeStrInEntity;
        OpCode opCode;

        // Entries fail one by one. A Base64 error or deserializer exception is logged and that
        // entry dropped, an unknown OpCode is warned about and dropped, and later entries still
        // decode.
        for (PacketEntity packetEntity : sgPacketEntities.getPackets()) {
            opCodeStrInEntity = packetEntity.getOpcode();
            byte[] decode = null;
            try {
                decode = Base64.decode(opCodeStrInEntity);
            } catch (UnsupportedEncodingException e) {
                this.logger.error(e.getClass().getName() + " when decode json of packet list", e);
                continue;
            }
            opCode = OpCode.fromBytes(decode);
            if (opCode == null) {
                this.logger.warn("unsupport jump packet with header bytes: " + Arrays.toString(decode));
            } else {
                try {
                    packetList.addPackets(this.decode(opCode, packetEntity.getBody()));
                } catch (Exception e) {
                    this.logger.error(e.getClass().getName() + " when decode json of packet list", e);
                }
            }
        }
        return packetList;
    }

    /**
     * Prefixes compared with the start of a body, each up to its own length, to choose zip or
     * gzip.
     */
    private static final byte[] zip_header = {80, 75, 3, 4};
    private static final byte[] gzip_header = {31, -117};
}
