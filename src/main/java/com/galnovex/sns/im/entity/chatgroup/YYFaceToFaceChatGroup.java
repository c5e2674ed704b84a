package com.galnovex.sns.im.entity.chatgroup;

import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 面对面建群：群 id、口令、发起人与已加入的成员.
 */
public class YYFaceToFaceChatGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mucId;
    private String cipher;
    private String operator;
    private List<FaceToFaceMember> members = new ArrayList<>();

    /**
     * 由面对面群的详情构造
     */
    public YYFaceToFaceChatGroup(MUCDetailInfoResultPacket packet) {
        this.mucId = JUMPHelper.getBareId(packet.getFrom());
        this.cipher = packet.getCipher();
        this.operator = JUMPHelper.getBareId(packet.getOperator());
        addMembers(packet.getMembers());
    }

    /**
     * 由面对面建群的通知（有人加入、退出）构造
     */
    public YYFaceToFaceChatGroup(MUCFaceNotifyPacket packet) {
        this.mucId = JUMPHelper.getBareId(packet.getFrom());
        this.cipher = packet.getCipher();
        this.operator = JUMPHelper.getBareId(packet.getOperator());
        addMembers(packet.getMembers());
    }

    private void addMembers(List<MucMemberItem> items) {
        if (items == null) {
            return;
        }
        for (MucMemberItem item : items) {
            members.add(new FaceToFaceMember(JUMPHelper.getBareId(item.getJid()), item.getName(), item.getPhoto()));
        }
    }

    public String getMucId() {
        return mucId;
    }

    public String getCipher() {
        return cipher;
    }

    public String getOperator() {
        return operator;
    }

    public List<FaceToFaceMember> getMembers() {
        return members;
    }

    /**
     * 面对面群的成员
     */
    public static class FaceToFaceMember implements IUser {

        private static final long serialVersionUID = 1L;

        private final String id;
        private final String name;
        private final String photo;

        public FaceToFaceMember(String id, String name, String photo) {
            this.id = id;
            this.name = name;
            this.photo = photo;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getIcon() {
            return photo;
        }
    }
}
