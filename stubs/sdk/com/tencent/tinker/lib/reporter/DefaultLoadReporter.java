// Stand-in for Tencent Tinker (DefaultLoadReporter): reports on patch loading, of which this host
// does none.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultLoadReporter {

    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }
}
