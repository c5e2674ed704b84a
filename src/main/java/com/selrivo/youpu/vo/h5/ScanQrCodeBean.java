/*
 * Holds the settings for one QR scan request as plain serializable properties, with no logic
 * beyond getters and setters. The JavaDoc on the fields describes a JS callback that receives the
 * scan result, and the type and hide values control what happens after a code is read. ItemsBean
 * describes one custom navigation button, and the left, center and right lists hold these. Option
 * gives the 0/1 values that hide uses as its default.
 */
package com.selrivo.youpu.vo.h5;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, and so does the nested ItemsBean, so the item lists can be written out
 * along with the bean as long as the List implementation is serializable too.
 */
public class ScanQrCodeBean implements Serializable {
    /**
     * Named 0/1 values for the int flags. In this class only hide's default uses them; the other
     * int flags use bare numbers.
     */
    public static final class Option {
        public static final int NO = 0;
        public static final int YES = 1;
    }

    /**
     * 回调方式 type 1.（默认）识别结果关闭扫码界面并回调结果<br/>
     * 2.识别结果不关闭扫码界面并回调结果<br/>
     */
    private int type = 1;
    /**
     * 扫描成功直接返回 hide 0.（默认）不隐藏 <br/>
     * 1. 隐藏<br/>
     * 注：native直接处理二维码：<br/>
     * APP URL（完整域名）：会直接打开对应内部页面； <br/>
     * 非APP URL（完整域名）：将url放入webview打开 <br/>
     * 其他text：使用alert弹出
     */
    private int hide = Option.NO;

    /**
     * An int flag with no initializer, so it starts at 0.
     */
    private int isClearCookie;



    /**
     * Accessors for the client-side close callback field that is declared further down.
     */
    public String getScanViewCloseCallback() {
        return scanViewCloseCallback;
    }

    public void setScanViewCloseCallback(String scanViewCloseCallback) {
        this.scanViewCloseCallback = scanViewCloseCallback;
    }

    /**
     * 回调JS例子: DJBridge.call(callback, result); //result参数值：url为跳转链接 <br/>
     * result = {"result":0(识别成功),"url":"...", “hide”:0 //是否隐藏识别结果
     * “errorMsg" :"错误信息”
     * }<br/>
     * <p>
     * result = {"result":1(识别失败),"errorMsg":"失败详细信息"}<br/>
     * 本地处理失败：将相关log收集后供开发参考使用
     */
    private String url;
    /**
     * The callback name the scan result is delivered to, as the url JavaDoc above shows with
     * DJBridge.call(callback, result).
     */
    private String callback;
    // 客户端
    private String scanViewCloseCallback;

    /**
     * The width and height ratios have no initializer and start at 0.0, and no setter checks their
     * range.
     */
    private double scanWidthRatio;
    private double scanHeightRatio;

    /**
     * The left and top offset ratios also start at 0.0 and are stored unchecked.
     */
    private double scanLeftRatio;
    private double scanTopRatio;

    /**
     * 0 不需要自定义导航
     */
    private int customNavi;

    /**
     * 自定义左侧导航栏
     */
    private List<ItemsBean> leftItems;

    /**
     * 自定义右侧导航栏
     */
    private List<ItemsBean> rightItems;

    /**
     * 自定义中间栏
     */
    private List<ItemsBean> centerItems;

    /**
     * 是否隐藏手电筒
     */
    private int isHiddenLight = 0;

    /**
     * 是否从友扫进入
     */
    private boolean isFromYsApplication = false;

    /**
     * Both flags start false.
     */
    private boolean openCamera = false;

    private boolean usePreload = false;
    /**
     * 扫描二维码时是否浮动展示
     */
    private boolean floatScan = false;

    /**
     * Returns 1 unless a setter changed it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public double getScanWidthRatio() {
        return scanWidthRatio;
    }

    public void setScanWidthRatio(double scanWidthRatio) {
        this.scanWidthRatio = scanWidthRatio;
    }

    public double getScanHeightRatio() {
        return scanHeightRatio;
    }

    public void setScanHeightRatio(double scanHeightRatio) {
        this.scanHeightRatio = scanHeightRatio;
    }

    public double getScanLeftRatio() {
        return scanLeftRatio;
    }

    public void setScanLeftRatio(double scanLeftRatio) {
        this.scanLeftRatio = scanLeftRatio;
    }

    public double getScanTopRatio() {
        return scanTopRatio;
    }

    public void setScanTopRatio(double scanTopRatio) {
        this.scanTopRatio = scanTopRatio;
    }

    public int getCustomNavi() {
        return customNavi;
    }

    public void setCustomNavi(int customNavi) {
        this.customNavi = customNavi;
    }

    /**
     * Returns the stored list reference, so a caller that changes the list changes this bean. It
     * is null until a setter runs, and the same applies to the right and center lists.
     */
    public List<ItemsBean> getLeftItems() {
        return leftItems;
    }

    public void setLeftItems(List<ItemsBean> leftItems) {
        this.leftItems = leftItems;
    }

    public List<ItemsBean> getRightItems() {
        return rightItems;
    }

    public void setRightItems(List<ItemsBean> rightItems) {
        this.rightItems = rightItems;
    }

    public List<ItemsBean> getCenterItems() {
        return centerItems;
    }

    public void setCenterItems(List<ItemsBean> centerItems) {
        this.centerItems = centerItems;
    }

    /**
     * Stored as an int rather than a boolean and defaults to 0.
     */
    public int getIsHiddenLight() {
        return isHiddenLight;
    }

    public void setIsHiddenLight(int isHiddenLight) {
        this.isHiddenLight = isHiddenLight;
    }

    /**
     * The getter and setter drop the "is" prefix from the field name, so tools that read
     * properties from accessors see a property named fromYsApplication.
     */
    public boolean isFromYsApplication() {
        return isFromYsApplication;
    }

    public void setFromYsApplication(boolean fromYsApplication) {
        isFromYsApplication = fromYsApplication;
    }

    public boolean isOpenCamera() {
        return openCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        this.openCamera = openCamera;
    }

    public boolean isUsePreload() {
        return usePreload;
    }

    public void setUsePreload(boolean usePreload) {
        this.usePreload = usePreload;
    }

    public boolean isFloatScan() {
        return floatScan;
    }

    public void setFloatScan(boolean floatScan) {
        this.floatScan = floatScan;
    }

    public int getIsClearCookie() {
        return isClearCookie;
    }

    public void setIsClearCookie(int isClearCookie) {
        this.isClearCookie = isClearCookie;
    }

    /**
     * One button in a custom navigation list. Its fields all default to null or 0 until they are
     * set.
     */
    public static class ItemsBean implements Serializable{
        /**
         * 按钮标题
         */
        private String title;
        /**
         * 点击回调,如果此时 callback 为undefined 则为原生自定义按钮
         */
        private String callback;

        /**
         * 是否关闭扫码：0表示不关闭，1表示关闭
         */
        private int isClose;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        public int getIsClose() {
            return isClose;
        }

        public void setIsClose(int isClose) {
            this.isClose = isClose;
        }
    }
}
