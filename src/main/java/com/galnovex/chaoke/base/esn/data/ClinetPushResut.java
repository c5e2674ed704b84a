package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;
import java.util.List;

/**
 * 客户端推送规则的返回: data 为规则列表。
 */
public class ClinetPushResut implements Serializable {

    public List<ClientPushRule> data;
}
