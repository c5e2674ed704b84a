// Stand-in for Tencent Tinker (DefaultPatchReporter): reports on patch installing, of which this
// host does none.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter {

    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }
}
