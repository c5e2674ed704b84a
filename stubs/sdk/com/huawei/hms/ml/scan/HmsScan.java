// Stand-in for Huawei HMS Scan Kit: one decoded barcode (text, raw bytes, corner points, format).
package com.huawei.hms.ml.scan;

import android.graphics.Point;

public class HmsScan {

    public static final int OTHER_FORM = -1;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 2;
    public static final int DATAMATRIX_SCAN_TYPE = 4;
    public static final int PDF417_SCAN_TYPE = 8;
    public static final int CODE39_SCAN_TYPE = 16;
    public static final int CODE93_SCAN_TYPE = 32;
    public static final int CODE128_SCAN_TYPE = 64;
    public static final int EAN13_SCAN_TYPE = 128;
    public static final int EAN8_SCAN_TYPE = 256;
    public static final int ITF14_SCAN_TYPE = 512;
    public static final int UPCCODE_A_SCAN_TYPE = 1024;
    public static final int UPCCODE_E_SCAN_TYPE = 2048;
    public static final int CODABAR_SCAN_TYPE = 4096;

    public final String originalValue;
    public final byte[] originValueByte;
    public final Point[] cornerPoints;
    public final int scanType;

    public HmsScan(String originalValue, byte[] originValueByte, Point[] cornerPoints, int scanType) {
        this.originalValue = originalValue;
        this.originValueByte = originValueByte;
        this.cornerPoints = cornerPoints;
        this.scanType = scanType;
    }
}
