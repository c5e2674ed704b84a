// Stand-in for the Tencent QQ open SDK. QQ is not on this device, so no QQ request is ever pending:
// an Activity result is never one of QQ's.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
