/*
 * A single-method callback that receives a Bundle of values to apply.
 */
package com.selrivo.youpu.tabbar;

import android.os.Bundle;

public interface TabCallback {
    void apply(Bundle bundle);
}
