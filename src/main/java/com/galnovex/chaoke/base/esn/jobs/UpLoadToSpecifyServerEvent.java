package com.galnovex.chaoke.base.esn.jobs;

import java.util.List;

/**
 * 文件上传到网页指定的服务器完成，responseStr 为各次上传的服务器返回
 */
public class UpLoadToSpecifyServerEvent {

	private List<String> responseStr;

	public List<String> getResponseStr() {
		return responseStr;
	}

	public void setResponseStr(List<String> responseStr) {
		this.responseStr = responseStr;
	}
}
