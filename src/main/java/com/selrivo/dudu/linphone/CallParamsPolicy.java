package com.selrivo.dudu.linphone;

import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;

/**
 * 通话参数策略
 */
public class CallParamsPolicy {
	
	private static CallParamsPolicy instance;
	
	/**
	 * Video is refused only when mode is 2.
	 */
	private int mode = 0;

	private CallParamsPolicy() {

	}

	/**
	 * 创建策略实例
	 * 
	 * @return CallParamsPolicy instance
	 */
	public static final synchronized CallParamsPolicy getInstance() {
		if (instance == null) {
			instance = new CallParamsPolicy();
		}
		return instance;
	}

	/**
	 * Applies policy to given call parameters. Only protected against null
	 * lpm.
	 * 
	 * @param core
	 *            LinphoneCore core
	 * @param lp
	 *            LinphoneCallParams lp
	 */
	public void applyCallParams(LinphoneCore core, LinphoneCallParams lp) {
		// A null lp is left untouched. With video off, audio bandwidth is set to 40; with video
		// on, 0 is passed.
		if (lp != null) {
			if (isVideoAllowed() == false) {
				lp.setVideoEnabled(false);
				lp.setAudioBandwidth(40);
			} else {
				lp.setVideoEnabled(true);
				lp.setAudioBandwidth(0);
			}
		}
	}

	/**
	 * Tells whether current policy allows for video to run. return boolean true
	 * if is allowed.
	 */
	public boolean isVideoAllowed() {
		return mode != 2;
	}

}
