package com.galnovex.chaoke.base.esn.vo;

/**
 * 团队群规模升级申请状态（group/applyStatus 的返回）
 */
public class TeamSizeUpdateStateData extends BaseRespBean {

    /** 未申请 */
    public static final int STATE_NOT_APPLIED = 0;
    /** 申请中，等待审核 */
    public static final int STATE_APPLYING = 1;
    /** 审核通过 */
    public static final int STATE_PASSED = 2;
    /** 审核未通过 */
    public static final int STATE_REJECTED = 3;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
