// Stand-in for the Zhumu (瞩目) meeting SDK: told the result of initSDK (0 = success).
package com.suirui.zhumu;

public interface ZHUMUSdkInitializeListener {

    void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode);
}
