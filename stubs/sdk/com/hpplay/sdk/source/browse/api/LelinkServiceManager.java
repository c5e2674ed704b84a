// Stand-in for the Lelink (hpplay) cast SDK. The real SDK discovers receivers through its own
// network service, which is not available here: a search reports only the receivers added with
// addService (none unless told), as BROWSE_NONE with an empty list when there are none.
package com.hpplay.sdk.source.browse.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager implements ILelinkServiceManager {

    private static LelinkServiceManager instance;

    private final List<LelinkServiceInfo> services = new ArrayList<>();
    private LelinkSetting setting;
    private IBrowseListener browseListener;

    private LelinkServiceManager() {
    }

    public static synchronized ILelinkServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LelinkServiceManager();
        }
        return instance;
    }

    /**
     * Makes a receiver known to later searches.
     */
    public static synchronized void addService(LelinkServiceInfo info) {
        if (instance == null) {
            instance = new LelinkServiceManager();
        }
        instance.services.add(info);
    }

    @Override
    public void setLelinkSetting(LelinkSetting setting) {
        this.setting = setting;
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        this.browseListener = listener;
    }

    @Override
    public void browse(int type) {
        if (browseListener == null) {
            return;
        }
        List<LelinkServiceInfo> found = new ArrayList<>(services);
        browseListener.onBrowse(found.isEmpty() ? BROWSE_NONE : BROWSE_SUCCESS, found);
    }

    @Override
    public void stopBrowse() {
    }

    @Override
    public void release() {
        browseListener = null;
    }
}
