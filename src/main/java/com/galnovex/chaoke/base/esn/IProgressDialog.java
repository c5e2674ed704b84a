package com.galnovex.chaoke.base.esn;

/**
 * 能显示加载框的页面
 */
public interface IProgressDialog {

    void showProgressDialog(int messageId);

    void showProgressDialog(String message);

    void showCustomDialog(String message, long delay);

    void dismissProgressDialog();
}
