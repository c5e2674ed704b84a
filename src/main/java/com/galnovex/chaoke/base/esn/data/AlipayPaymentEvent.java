package com.galnovex.chaoke.base.esn.data;

/**
 * 支付宝支付所需权限的申请已结束 (由权限申请页发出)。
 */
public class AlipayPaymentEvent {
}
