package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import java.io.Serializable;

public class SpecialFollowRespBean implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String username;

    public String getUsername() {
        return username;
    }
    private String memberId;

    public String getMemberId() {
        return memberId;
    }

    public ISelectUser toSelectUser() {
        final String id = memberId;
        final String name = username;
        final String icon = avatar;
        return new ISelectUser() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getAvatar() {
                return icon;
            }

            @Override
            public MType getType() {
                return MType.USER;
            }
        };
    }
}
