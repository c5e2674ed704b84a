package com.galnovex.chaoke.base.esn.interfaces;

import com.galnovex.chaoke.base.esn.vo.ResultData;

/**
 * 网络请求回调，结果包装为 ResultData
 */
public interface IRequestCallback<T> {

	void onStart();

	void onResult(ResultData<T> result);
}
