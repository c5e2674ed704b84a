package com.galnovex.chaoke.base.esn.vo.h5;

import com.galnovex.chaoke.base.esn.vo.TalkMember;
import java.io.Serializable;

public class OutMember implements Serializable {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    private String tenantId;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    private String yhtUserId;

    public String getYhtUserId() {
        return yhtUserId;
    }

    public void setYhtUserId(String yhtUserId) {
        this.yhtUserId = yhtUserId;
    }
    private String userId;

    public String getUserId() {
        return userId;
    }
    private String userName;

    public String getUserName() {
        return userName;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** 转为选人界面使用的已选人员 */
    public static TalkMember changeTalkMember(OutMember member) {
        TalkMember talkMember = new TalkMember();
        try {
            talkMember.setMemberId(Integer.parseInt(member.getUserId()));
        } catch (NumberFormatException e) {
            talkMember.setMemberId(0);
        }
        talkMember.setName(member.getUserName());
        talkMember.setAvatar(member.getAvatar());
        talkMember.setPhone(member.getMobile());
        talkMember.setYhtUserId(member.getYhtUserId());
        talkMember.setTenantId(member.getTenantId());
        return talkMember;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTenantId() {
        return tenantId;
    }
}
