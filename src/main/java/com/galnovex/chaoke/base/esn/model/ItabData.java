package com.galnovex.chaoke.base.esn.model;

/**
 * 标签页数据: 标题与标识。
 */
public interface ItabData {

    String getName();

    String getId();
}
