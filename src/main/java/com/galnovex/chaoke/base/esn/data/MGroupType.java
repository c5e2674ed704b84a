package com.galnovex.chaoke.base.esn.data;

/**
 * 选人结果中群组的类别: 群组, 部门, 标签, 讨论组。
 */
public enum MGroupType {
    TYPE_GROUP, TYPE_DEPT, TYPE_LABEL, TYPE_DISS
}
