package com.selrivo.youpu.attachment;

import com.galnovex.chaoke.base.esn.util.StorageUtil;

import java.io.File;

/**
 * 网页附件的存放目录
 */
public class StoragePathConstants {

    /** U8 等业务附件的目录，以分隔符结尾，文件名直接拼在后面 */
    public static String u8StoragePath = StorageUtil.getStoragePath("u8").getAbsolutePath() + File.separator;
}
