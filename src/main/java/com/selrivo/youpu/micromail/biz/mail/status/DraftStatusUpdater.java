package com.selrivo.youpu.micromail.biz.mail.status;

import com.galnovex.chaoke.base.esn.draft.DraftInfo;

/**
 * Updates the status of a queued micro-mail draft job (e.g. 1 = failed to send).
 */
public class DraftStatusUpdater {

	public static void updateStatus(long jobId, int status) {
		DraftInfo.updateDraft(jobId, status);
	}
}
