package com.selrivo.youpu.reg.entity;

import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;

import java.util.List;

/**
 * 地区列表接口的返回：data 为可选的地区名称
 */
public class AreaRespBean extends BaseObjResBean<List<String>> {
}
