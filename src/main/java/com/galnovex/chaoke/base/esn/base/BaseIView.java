package com.galnovex.chaoke.base.esn.base;

/**
 * MVP 中 View 的基础接口，T 为与之配对的 Presenter
 */
public interface BaseIView<T extends BaseIPresenter> {
}
