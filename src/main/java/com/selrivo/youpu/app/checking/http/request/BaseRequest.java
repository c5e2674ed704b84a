package com.selrivo.youpu.app.checking.http.request;

import java.io.Serializable;
import java.util.Random;

/**
 * 考勤请求基类：子类把自己的参数组装成 {"serverid":{"method":...},"param":{...}} 形式的请求体
 */
public abstract class BaseRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 防重放的随机串，默认每个请求生成一个 */
	private String random = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));

	/** 客户端版本号，作为 apiversion 发送 */
	private String version = "";

	public abstract String getParam();

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
