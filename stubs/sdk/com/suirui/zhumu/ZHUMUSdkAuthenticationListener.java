// Stand-in for the Zhumu (瞩目) meeting SDK: told the results of login and logout.
package com.suirui.zhumu;

public interface ZHUMUSdkAuthenticationListener {

    void onZhuMuSDKLoginResult(long result);

    void onZhuMuSDKLogoutResult(long result);
}
