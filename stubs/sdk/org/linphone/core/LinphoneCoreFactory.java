// Stand-in for the Linphone SIP SDK: creates the core and addresses, and holds the log settings.
package org.linphone.core;

import android.content.Context;
import android.util.Log;

public class LinphoneCoreFactory {

    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    private String logCollectionPath;
    private boolean logCollectionEnabled;
    private boolean debugMode;
    private String debugTag = "Linphone";

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, Context context) throws LinphoneCoreException {
        return new LinphoneCore(listener);
    }

    public LinphoneAddress createLinphoneAddress(String identity) throws LinphoneCoreException {
        return LinphoneAddress.parse(identity);
    }

    public LinphoneAddress createLinphoneAddress(String username, String domain, String displayName) {
        return new LinphoneAddress(username, domain, displayName);
    }

    public void setLogCollectionPath(String path) {
        logCollectionPath = path;
    }

    public String getLogCollectionPath() {
        return logCollectionPath;
    }

    public void enableLogCollection(boolean enable) {
        logCollectionEnabled = enable;
    }

    public boolean isLogCollectionEnabled() {
        return logCollectionEnabled;
    }

    public void setDebugMode(boolean enable, String tag) {
        debugMode = enable;
        debugTag = tag;
        if (enable) {
            Log.d(tag, "Linphone debug mode on");
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
