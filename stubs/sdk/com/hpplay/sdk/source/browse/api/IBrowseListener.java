// Stand-in for the Lelink (hpplay) cast SDK: receives the result of a device search.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {

    /**
     * @param resultCode one of the ILelinkServiceManager.BROWSE_* codes
     * @param list       the receivers found, empty when none
     */
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
