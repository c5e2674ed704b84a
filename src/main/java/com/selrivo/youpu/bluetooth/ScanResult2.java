/*
 * Result holding one scan item, created up front so info starts non-null.
 */
package com.selrivo.youpu.bluetooth;

public class ScanResult2 extends BaseResult2 {

    public ScanItem info = new ScanItem();

    public static class ScanItem extends BaseResult2 {
        public String status;
        public String text;
        public String label;
        public String extra;
    }
}
