package com.selrivo.dudu.bean;

/**
 * 只带 flag/desc 的返回结果(挂断、禁言、踢人、邀请等)
 */
public class SuccessData extends BaseResult {
}
