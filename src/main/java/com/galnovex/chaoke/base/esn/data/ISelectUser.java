package com.galnovex.chaoke.base.esn.data;

/**
 * 选人结果中的一项: 人员, 或者群组/部门(GROUP, 见 {@link ISelectGroup})。
 */
public interface ISelectUser {

    enum MType {
        USER, GROUP
    }

    String getId();

    String getName();

    String getAvatar();

    MType getType();
}
