package com.selrivo.dudu.linphone;

import com.selrivo.dudu.linphone.log.AppLogger;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/**
 * 呼叫邀请类
 */
public class CallInviter {
	
	private static CallInviter instance;
	
	private CallInviter() {

	}

	/**
	 * 创建呼叫邀请单例
	 * 
	 * @return CallInviter instance
	 */
	public static final synchronized CallInviter getInstance() {
		if (instance == null) {
			instance = new CallInviter();
		}
		return instance;
	}
	
	public CallParamsPolicy getCallParamsPolicy() {
		return CallParamsPolicy.getInstance();
	}
	
	/**
	 * 发起呼叫
	 * 
	 * @param linphoneAddress 被叫地址
	 * @param videoRequested whether this is a video or audio call
	 * @param isLowBandwidth whether we want a low bandwidth call or not
	 * @throws LinphoneCoreException
	 */
	public void invite(LinphoneAddress linphoneAddress, boolean videoRequested,
			boolean isLowBandwidth) throws LinphoneCoreException {
		// With no core the invite is skipped silently, and nothing is thrown.
		LinphoneCore lc = YunphoneManager.getCore();
		if (lc == null) {
			return;
		}

		// Create a parameter object for outgoing call
		LinphoneCallParams csp = lc.createCallParams(null);
		CallParamsPolicy cpp = getCallParamsPolicy();
		cpp.applyCallParams(lc, csp);

		if (videoRequested && csp.getVideoEnabled()) {
			csp.setVideoEnabled(true);
		} else {
			csp.setVideoEnabled(false);
		}

		// Low bandwidth is only turned on here and never explicitly turned off.
		if (isLowBandwidth) {
			csp.enableLowBandwidth(true);
			AppLogger.logDebug("tag","Low bandwidth enabled in call params");
		}

		// An invite failure reaches the caller as LinphoneCoreException.
		lc.inviteAddressWithParams(linphoneAddress, csp);
	}

}
