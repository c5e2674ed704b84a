/*
 * Returns the current user's identity to the page. The force flag chooses the source: true calls
 * getLocalYhtUserIdAndToken, and false calls getYhtUserIdAndToken with a first argument of false.
 * Both callbacks build a map of tenant_id, yht_userid and userName. When an access token is
 * present, they add it as yhtToken, encrypted with the server public key. Only the forced path
 * falls back to the stored login info when the lookup fails; in every other failure the reply is
 * 400.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.RSAUtils;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.util.ResponseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 获取用户信息
public class UserTokenBridge2 extends BaseJsHandler {

    public UserTokenBridge2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject dataObj) {
        // A missing force key reads as false and takes the second branch.
        boolean force = dataObj.optBoolean("force");
        if (force) {
            UserInfoApiManager.getLocalYhtUserIdAndToken(UserInfoManager.getInstance().getQzId(),new ResultCallback(){


                @Override
                public void onResult(int resultCode, Object result) {
                    // The result is cast to DataBean. A null result passes through the cast and is
                    // handled below as a failed lookup.
                    handleUserInfo(resultCode, (YhtUserInfo.DataBean) result);
                }

                private void handleUserInfo(int resultCode, YhtUserInfo.DataBean dataBean) {
                    // The success path needs both this status check and a non-null bean.
                    boolean statusCodeResult = ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), resultCode, true);
                    if (statusCodeResult && dataBean != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("tenant_id", dataBean.getTenant_id());
                        map.put("yht_userid", dataBean.getYht_userid());
                        map.put("userName", UserInfoManager.getInstance().getUserName());
                        // The token is encrypted in segments with the server public key. If that
                        // throws, the reply still succeeds but carries no yhtToken.
                        if (!TextUtils.isEmpty(dataBean.getYht_access_token())) {
                            try {
                                String temp = RSAUtils.encryptByPublicKeyBySeg(dataBean.getYht_access_token(), ESNUrlConstants.SERVER_PUBKEY);
                                map.put("yhtToken", temp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        respond("0", "success", map);
                    } else if (UserInfoManager.getInstance().getLoginInfo() != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("tenant_id", UserInfoManager.getInstance().getLoginInfo().getTenantId());
                        map.put("userName", UserInfoManager.getInstance().getUserName());
                        map.put("yht_userid", UserInfoManager.getInstance().getLoginInfo().getYhtUserId());
                        respond("0", "success", map);
                    } else {
                        // Reached only when both the lookup and the login info are unavailable.
                        respond("400", "get info failed", null);
                    }
                }
            });
        } else {
            // Same handling as the forced branch except that this one has no login-info fallback,
            // so any failed lookup replies 400.
            UserInfoApiManager.getYhtUserIdAndToken(false, UserInfoManager.getInstance().getQzId(),new ResultCallback(){
                @Override
                public void onResult(int resultCode, Object result) {
                    handleUserInfo(resultCode, (YhtUserInfo.DataBean) result);
                }

                private void handleUserInfo(int resultCode, YhtUserInfo.DataBean dataBean) {
                    boolean statusCodeResult = ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), resultCode, true);
                    if (statusCodeResult && dataBean != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("tenant_id", dataBean.getTenant_id());
                        map.put("yht_userid", dataBean.getYht_userid());
                        map.put("userName", UserInfoManager.getInstance().getUserName());
                        if (!TextUtils.isEmpty(dataBean.getYht_access_token())) {
                            try {
                                String temp = RSAUtils.encryptByPublicKeyBySeg(dataBean.getYht_access_token(), ESNUrlConstants.SERVER_PUBKEY);
                                map.put("yhtToken", temp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        respond("0", "success", map);
                    } else {
                        respond("400", "get info failed", null);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
