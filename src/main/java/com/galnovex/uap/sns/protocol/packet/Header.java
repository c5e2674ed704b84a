package com.galnovex.uap.sns.protocol.packet;

import com.galnovex.uap.sns.protocol.parser.BytesUtil;

/**
 * The fixed 13-byte header in front of every packet body:
 * <pre>
 * byte 0      magic 'J' (0x4A)
 * byte 1      protocol version (1)
 * bytes 2-3   op code: category, kind (see {@link OpCode})
 * byte 4      compress strategy of the body (0 none, 1 zip, 2 gzip; the decoder also reads it from the body)
 * bytes 5-8   reserved (0)
 * bytes 9-12  body length, big-endian
 * </pre>
 * The body is the packet's JSON (UTF-8), as is or zip/gzip compressed.
 */
public class Header {

    public static final int LENGTH = 13;

    public static final byte MAGIC = 0x4A;

    public static final byte VERSION = 1;

    /**
     * Op code of each packet class: two bytes, category then kind.
     */
    public enum OpCode {
        AUTH(1, 1, com.galnovex.uap.sns.protocol.packet.auth.AuthPacket.class),
        PING(1, 2, com.galnovex.uap.sns.protocol.packet.ping.PingPacket.class),
        ERROR(1, 3, com.galnovex.uap.sns.protocol.packet.error.ErrorPacket.class),
        MESSAGE(2, 1, com.galnovex.uap.sns.protocol.packet.message.MessagePacket.class),
        MUC_MESSAGE(2, 2, com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket.class),
        PUB_ACCOUNT_MESSAGE(2, 3, com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket.class),
        MESSAGE_CARBON(2, 4, com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket.class),
        MESSAGE_RECEIPTS(2, 5, com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket.class),
        PRESENCE(3, 1, com.galnovex.uap.sns.protocol.packet.presence.PresencePacket.class),
        PRESENCE_MUC(3, 2, com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCPacket.class),
        ROSTER(4, 1, com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket.class),
        FAVORITED_ROSTER(4, 2, com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket.class),
        ROSTER_ITEMS_REQUEST(4, 3, com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket.class),
        ROSTER_ITEMS_RESULT(4, 4, com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket.class),
        PUBACCOUNT_ITEMS_REQUEST(4, 5, com.galnovex.uap.sns.protocol.packet.IQ.items.request.PubaccountItemsRequestPacket.class),
        PUBACCOUNT_ITEMS_RESULT(4, 6, com.galnovex.uap.sns.protocol.packet.IQ.items.result.PubaccountItemsResultPacket.class),
        MUC_ITEMS_REQUEST(4, 7, com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCItemsRequestPacket.class),
        MUC_ITEMS_RESULT(4, 8, com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCItemsResultPacket.class),
        MUC_MEMBER_ITEMS_REQUEST(4, 9, com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCMemberItemsRequestPacket.class),
        MUC_MEMBER_ITEMS_RESULT(4, 10, com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCMemberItemsResultPacket.class),
        USER_SEARCH_REQUEST(4, 11, com.galnovex.uap.sns.protocol.packet.IQ.search.request.UserSearchRequestPacket.class),
        USER_SEARCH_RESULT(4, 12, com.galnovex.uap.sns.protocol.packet.IQ.search.result.UserSearchResultPacket.class),
        PUBACCOUNT_SEARCH_REQUEST(4, 13, com.galnovex.uap.sns.protocol.packet.IQ.search.request.PubaccountSearchRequestPacket.class),
        PUBACCOUNT_SEARCH_RESULT(4, 14, com.galnovex.uap.sns.protocol.packet.IQ.search.result.PubaccountSearchResultPacket.class),
        MUC_SEARCH_REQUEST(4, 15, com.galnovex.uap.sns.protocol.packet.IQ.search.request.MUCSearchRequestPacket.class),
        MUC_SEARCH_RESULT(4, 16, com.galnovex.uap.sns.protocol.packet.IQ.search.result.MUCSearchResultPacket.class),
        ORG_ITEMS_REQUEST(4, 17, com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsRequestPacket.class),
        ORG_ITEMS_RESULT(4, 18, com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsResultPacket.class),
        MUC_INFO_REQUEST(4, 19, com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket.class),
        MUC_INFO_RESULT(4, 20, com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket.class),
        MUC_INCREMENTAL_SYNC(4, 21, com.galnovex.uap.sns.protocol.packet.IQ.sync.MUCIncrementalSyncPacket.class),
        V_CARD(4, 22, com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket.class),
        MUC_CREATE(5, 1, com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket.class),
        MUC_DETAIL_INFO_RESULT(5, 2, com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket.class),
        MUC_INVITER(5, 3, com.galnovex.uap.sns.protocol.packet.muc.MUCInviterPacket.class),
        MUC_KICK_OUT_MEMBER(5, 4, com.galnovex.uap.sns.protocol.packet.muc.MUCKickOutMemberPacket.class),
        MUC_MEMBER_EXIT(5, 5, com.galnovex.uap.sns.protocol.packet.muc.MUCMemberExitPacket.class),
        MUC_INFO_MODIFY(5, 6, com.galnovex.uap.sns.protocol.packet.muc.MUCInfoModifyPacket.class),
        MUC_DISMISS(5, 7, com.galnovex.uap.sns.protocol.packet.muc.MUCDismissPacket.class),
        MUC_COLLECT(5, 8, com.galnovex.uap.sns.protocol.packet.muc.MUCCollectPacket.class),
        MUC_OPERATE_RESULT(5, 9, com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket.class),
        MUC_ROLE_CONVERSION(5, 10, com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionPacket.class),
        MUC_ROLE_CONVERSION_RESULT(5, 11, com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket.class),
        MUC_FACE_OPERATE(5, 12, com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket.class),
        MUC_FACE_NOTIFY(5, 13, com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket.class),
        MUC_VERSION_ITEMS_REQUEST(5, 14, com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsRequestPacket.class),
        MUC_VERSION_ITEMS_RESULT(5, 15, com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket.class),
        USER_ONLINE_DELIVER(6, 1, com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket.class),
        MUC_ONLINE_DELIVER(6, 2, com.galnovex.uap.sns.protocol.packet.support.MucOnlineDeliverPacket.class),
        CUSTOM_ONLINE_DELIVER(6, 3, com.galnovex.uap.sns.protocol.packet.support.CustomOnlineDeliverPacket.class),
        USER_PROFILE_ONLINE_DELIVER(6, 4, com.galnovex.uap.sns.protocol.packet.support.UserProfileOnlineDeliverPacket.class),
        CLIENT_ONLINE_COUNT(6, 5, com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket.class),
        CLIENT_VERSION_CHECK(6, 6, com.galnovex.uap.sns.protocol.packet.support.ClientVersionCheckPacket.class),
        ATTACHMENT_REQUEST(7, 1, com.galnovex.uap.sns.protocol.packet.attachment.AttachmentRequestPacket.class),
        ATTACHMENT_RESULT(7, 2, com.galnovex.uap.sns.protocol.packet.attachment.AttachmentResultPacket.class),
        ATTACHMENT_SEARCH(7, 3, com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchPacket.class),
        ATTACHMENT_SEARCH_RESULT(7, 4, com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchResultPacket.class),
        ATTACHMENT_OPERATION(7, 5, com.galnovex.uap.sns.protocol.packet.attachment.AttachmentOperationPacket.class),
        DIRECTORY_OPERATION(7, 6, com.galnovex.uap.sns.protocol.packet.attachment.DirectoryOperationPacket.class),
        OPERATION_RESULT(7, 7, com.galnovex.uap.sns.protocol.packet.attachment.OperationResultPacket.class);

        private final byte category;
        private final byte kind;
        private final Class<? extends JumpPacket> packetClass;

        OpCode(int category, int kind, Class<? extends JumpPacket> packetClass) {
            this.category = (byte) category;
            this.kind = (byte) kind;
            this.packetClass = packetClass;
        }

        public Class<? extends JumpPacket> getPacketClass() {
            return packetClass;
        }

        public byte[] toBytes() {
            return new byte[]{category, kind};
        }

        /**
         * Reads the op code from a whole header (13 bytes or more, starting with the magic) or from
         * the two op code bytes alone; null when none matches.
         */
        public static OpCode fromBytes(byte[] bytes) {
            if (bytes == null || bytes.length < 2) {
                return null;
            }
            int offset = (bytes.length >= LENGTH && bytes[0] == MAGIC) ? 2 : 0;
            for (OpCode opCode : values()) {
                if (opCode.category == bytes[offset] && opCode.kind == bytes[offset + 1]) {
                    return opCode;
                }
            }
            return null;
        }

        /**
         * The op code of a packet: that of its class, else of the nearest superclass that has one
         * (an application's subclass of a packet is sent as that packet).
         */
        public static OpCode forPacket(JumpPacket packet) {
            for (Class<?> c = packet.getClass(); c != null; c = c.getSuperclass()) {
                for (OpCode opCode : values()) {
                    if (opCode.packetClass == c) {
                        return opCode;
                    }
                }
            }
            return null;
        }
    }

    /** Builds the header of a body of the given length. */
    public static byte[] build(OpCode opCode, int compress, int bodyLength) {
        byte[] header = new byte[LENGTH];
        header[0] = MAGIC;
        header[1] = VERSION;
        header[2] = opCode.category;
        header[3] = opCode.kind;
        header[4] = (byte) compress;
        BytesUtil.writeInt(header, 9, bodyLength);
        return header;
    }

    public static boolean isJumpHeader(byte[] data) {
        return data != null && data.length >= LENGTH && data[0] == MAGIC && OpCode.fromBytes(data) != null;
    }

    public static byte[] getHeaderBytes(byte[] data) {
        byte[] header = new byte[LENGTH];
        System.arraycopy(data, 0, header, 0, LENGTH);
        return header;
    }

    public static byte[] getBodyBytes(byte[] data) {
        byte[] body = new byte[Math.max(0, data.length - LENGTH)];
        System.arraycopy(data, LENGTH, body, 0, body.length);
        return body;
    }

    public static OpCode getOpcodeFromPacket(byte[] data) {
        if (data == null || data.length < LENGTH || data[0] != MAGIC) {
            return null;
        }
        return OpCode.fromBytes(data);
    }

    /** The body length the header announces. */
    public static int getPacketSize(byte[] data) {
        return BytesUtil.readInt(data, 9);
    }
}
