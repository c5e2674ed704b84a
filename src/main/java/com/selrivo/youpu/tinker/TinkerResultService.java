/*
 * Handles Tinker's patch-install result and decides when the new patch takes effect. On success it
 * deletes the raw patch file. If checkIfNeedKill returns true, it either flags TinkerManager to
 * kill the process later while the app is in the foreground, or kills the process right away when
 * the app is in the background.
 */
package com.selrivo.youpu.tinker;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.io.File;

public class TinkerResultService extends DefaultTinkerResultService {


    private final static String TAG = "TinkerResultService";

    @Override
    public void onPatchResult(final PatchResult result) {

        if (result == null) {
            MLog.e(TAG, "onPatchResult result is null!");
            return;
        }

        MLog.i(TAG, "onPatchResult result=" + result.toString());


        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());


        if (result.isSuccess) {
            MLog.i(TAG, "onPatchResult success");
            // The raw patch file is deleted only on success; a failed install keeps it.
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            if (checkIfNeedKill(result)) {

                //install成功后: 应用如果在前台，则不立即kill process，如果在后台，立即kill process
                if (Util.isAppOnForeground(getApplicationContext())) {
                    TinkerManager.getInstance().setNeedKillProcess(true);

                } else {
                    MLog.i(TAG, "onPatchResult it is in background, just kill process");
                    killProcess();
                }
            } else {
                MLog.i(TAG, "onPatchResult already install the newly patch version!");
            }
        } else {
            // A failed install is only logged, and the kill flag is left unchanged.
            MLog.i(TAG, "onPatchResult fail");
        }

    }

    private void killProcess() {
        MLog.i(TAG, "killProcess");
        SystemUtil.killProcess();

    }
}
