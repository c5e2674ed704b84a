package com.galnovex.chaoke.micromail.picker;

import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.vo.MemailFile;

import java.util.List;

/**
 * 邮件选择附件时打开的相机/相册页面, 由宿主应用提供
 */
public interface MediaPageProvider {

    /** 拍照/录像页面 */
    Class getCameraActivityClass();

    /** 相册页面的 Intent, selected 为已选中的文件 */
    Intent getAlbumIntent(Context context, List<MemailFile> selected);
}
