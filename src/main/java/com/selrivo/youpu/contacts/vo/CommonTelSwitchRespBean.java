package com.selrivo.youpu.contacts.vo;

import com.galnovex.chaoke.base.esn.vo.BaseRespBean;

/**
 * 常用电话开关: data.isShow 为 1 表示显示常用电话。
 */
public class CommonTelSwitchRespBean extends BaseRespBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int isShow;

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }
    }
}
