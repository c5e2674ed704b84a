// Stand-in for Tencent Tinker (ShareConstants): the flags that say which parts of a patch
// (dex, native libraries, resources) the host may load.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    public static final int TINKER_DISABLE = 0x00;
    public static final int TINKER_DEX_MASK = 0x01;
    public static final int TINKER_NATIVE_LIBRARY_MASK = 0x02;
    public static final int TINKER_RESOURCE_MASK = 0x04;
    public static final int TINKER_ENABLE_ALL = TINKER_DEX_MASK | TINKER_NATIVE_LIBRARY_MASK | TINKER_RESOURCE_MASK;
}
