package com.galnovex.chaoke.base.esn.util;

/**
 * MD5 工具，与 IM 的 MD5Util2 相同（getMd5Str、getFileMD5），供 base 包使用
 */
public class MD5Util2 extends com.galnovex.sns.im.util.MD5Util2 {
}
