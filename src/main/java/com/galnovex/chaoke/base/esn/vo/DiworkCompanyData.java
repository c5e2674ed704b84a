package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * 团队升级为企业的返回
 */
public class DiworkCompanyData extends BaseRespBean implements Serializable {
}
