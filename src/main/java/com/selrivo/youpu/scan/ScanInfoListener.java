/*
 * Callback contract through which something hands the scan screen a replacement scan configuration
 * bean.
 */
package com.selrivo.youpu.scan;

import com.selrivo.youpu.vo.h5.ScanQrCodeBean;

public interface ScanInfoListener {
    void updateScanInfo(ScanQrCodeBean newScanInfo);
}
