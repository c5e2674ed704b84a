// Stand-in for Huawei HMS Scan Kit: receives decoded barcodes.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {

    void onResult(HmsScan[] scans);
}
