package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 图片压缩回调
 */
public interface ImgCompressCallback {

	void onSuccess(String path);

	void onError(String msg);
}
