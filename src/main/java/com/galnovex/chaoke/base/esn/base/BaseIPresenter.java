package com.galnovex.chaoke.base.esn.base;

/**
 * MVP 中 Presenter 的基础接口
 */
public interface BaseIPresenter {
}
