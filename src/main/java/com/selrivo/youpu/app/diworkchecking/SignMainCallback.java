/*
 * Calls the sign fragments make on their host: nav title, tab indicator, app URI, sign view
 * refresh or reset, result dispatch, permission helper.
 */
package com.selrivo.youpu.app.diworkchecking;

import com.selrivo.youpu.app.diworkchecking.sign.PermissionHelper2;

public interface SignMainCallback {

    String getAppUri();

    void setNavTitle(int resId);

    void dispatchSignResult(Object result, int requestCode);

    void setAppUri(String appUri);

    void setIndicatorVisible(boolean visible);

    void refreshSignView();

    void clearSignView();

    PermissionHelper2 getPermissionHelper();

}
