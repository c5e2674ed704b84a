// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): the labels of the pull header and
// footer that callers change through getLoadingLayoutProxy().
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Sets the second line under the pull label, e.g. "last updated 10:20". */
    void setLastUpdatedLabel(CharSequence label);
}
