// Stand-in for Tencent Tinker (PatchResult): the outcome of installing one patch, as sent to the
// result service.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {

    public boolean isSuccess;

    public String rawPatchFilePath;

    public long costTime;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath
                + ", costTime=" + costTime + "}";
    }
}
