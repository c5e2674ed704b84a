// Stand-in for the Lelink (hpplay) cast SDK: searches the local network for cast receivers.
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {

    int BROWSE_SUCCESS = 1;
    int BROWSE_NONE = 2;

    void setLelinkSetting(LelinkSetting setting);

    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();

    void release();
}
