package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.entity.YYRoster;

import java.util.List;

/**
 * 单聊通讯录（好友）数据提供者，默认实现为RosterProvider，集成方可通过
 * YYIMProviderHandler.registerRosterProvider注册自己的实现。
 * 返回int的方法返回受影响的行数。
 */
public abstract class IRosterProvider {

    /**
     * 从服务端获取好友列表并同步到本地
     */
    public abstract List<YYRoster> getRosterItems();

    /**
     * 添加好友
     */
    public abstract int addRosterItem(String rosterId, String aliasName);

    /**
     * 删除好友
     */
    public abstract int deleteRosterItem(String rId);

    /**
     * 查询单个好友
     */
    public abstract YYRoster queryRosterItem(String rId);

    /**
     * 查询本地全部好友
     */
    public abstract List<YYRoster> queryRosterItems();

    /**
     * 更新好友在线状态
     */
    public abstract int updateRosterState(String rId, int deviceType, int status);

    /**
     * 修改好友备注名
     */
    public abstract int reNameRoster(String name, String rId);

    /**
     * 把全部好友置为离线
     */
    public abstract int BatchSetRosterStateToOffLine();
}
