// Stand-in for Tencent Tinker (DefaultTinkerResultService): the service that gets the result of a
// patch install (a PatchResult in the "result_extra" extra) and hands it to onPatchResult.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

public class DefaultTinkerResultService extends IntentService {

    public static final String RESULT_EXTRA = "result_extra";

    public DefaultTinkerResultService() {
        super("TinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    public void onPatchResult(PatchResult result) {
    }

    /** The raw patch has been copied into place once installed, so the download can go. */
    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            rawFile.delete();
        }
    }

    /**
     * Whether the process must restart to use the patch. This host never has a patch loaded, so
     * every successful install is new to the running process.
     */
    public boolean checkIfNeedKill(PatchResult result) {
        return result.isSuccess;
    }
}
