package com.selrivo.youpu.app.checking3;

/**
 * Implemented by SignMainActivity2, which hosts the sign, statistic and setting tabs.
 */
public interface SignHost {

    void setNavTitle(int titleId);

    void setUrl(String url);

    String getUrl();

    void setIndicatorVisible(boolean visible);

    boolean isQuickSign();
}
