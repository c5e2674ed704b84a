package com.galnovex.chaoke.base.esn.helper;

import com.galnovex.chaoke.base.esn.vo.Jmodel;

/**
 * 接口返回判断
 */
public class RequestHelper {

	/** 返回不为空且 error_code 为 "0" */
	public static boolean isOK(Jmodel jmodel) {
		return jmodel != null && "0".equals(jmodel.getError_code());
	}
}
