package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * 创建企业/空间的返回：data 中为新建企业的 id
 */
public class CreateCompanyResultData extends BaseRespBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int companyId;

        public int getCompanyId() {
            return companyId;
        }
    }
}
