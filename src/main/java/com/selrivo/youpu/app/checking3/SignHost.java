/*
 * Callbacks the sign fragments call on their hosting screen to set titles, the help URL, the
 * prompt badge and the web token, and to query quick-sign mode and readiness.
 */
package com.selrivo.youpu.app.checking3;

public interface SignHost {

    void setNavTitle(int titleId);

    void setUrl(String url);

    String getUrl();

    void setIndicatorVisible(boolean visible);

    boolean isQuickSign();

    void setTitle(int titleId);

    /** 签到页取得的网页授权 token，统计、设置页的网页使用 */
    void setWebToken(String webToken);

    /** 是否显示提示角标（班次要求提示时） */
    void setShowPrompt(boolean showPrompt);

    /** 宿主页面已创建完成、未在关闭中 */
    boolean isHostReady();
}
