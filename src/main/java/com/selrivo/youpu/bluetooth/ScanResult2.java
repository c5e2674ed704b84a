package com.selrivo.youpu.bluetooth;

public class ScanResult2 extends BaseResult2 {

    public ScanItem info = new ScanItem();

    public static class ScanItem {
        public int code;
        public String text;
        public String label;
        public String extra;
    }
}
