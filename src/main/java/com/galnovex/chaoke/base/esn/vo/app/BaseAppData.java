package com.galnovex.chaoke.base.esn.vo.app;

import com.google.gson.annotations.SerializedName;

/**
 * @功能描述 ：通用app 对象
 */
public class BaseAppData {

	/**
	 * Values are matched against sdkType exactly as written; some are lower case ("applet", "rn",
	 * "iuap", "gzip") and others upper case, so keep the case when comparing.
	 */
	public static class SdkType {

		/** apicloud */
		public final static String APICLOUD = "APICloud";

		/** APPLET */
		public final static String APPLET = "applet";

		/** APPLET_YSMDF */
		public final static String APPLET_YSMDF = "APPLET_YSMDF";

		/** YSMDF */
		public final static String YSMDF = "YSMDF";

		/** YSWIN */
		public final static String YSWIN = "YSWIN";

		/** RN */
		public final static String RN = "rn";

		/** IUAP app */
		public final static String IUAP = "iuap";

		/** gzip app */
		public final static String GZIP = "gzip";

	}

	/** sdk 类型 */
	@SerializedName("sdktype")
	private String sdkType;

	/**
	 * @return sdkType
	 */
	public String getSdkType() {
		return sdkType;
	}

	/**
	 * @param sdkType
	 *            要设置的 sdkType
	 */
	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}
}
