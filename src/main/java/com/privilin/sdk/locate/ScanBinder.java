/*
 * Stateless binder returned by BleScanService.onBind; it ignores the service passed in.
 */
package com.privilin.sdk.locate;

import android.os.Binder;

public final class ScanBinder
        extends Binder{
    public ScanBinder(BleScanService scanService) {

    }
}
