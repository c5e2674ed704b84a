/*
 * Contract for a search result section: bind data and key, append data, expose its View.
 */
package com.galnovex.sns.im.activity.search.view;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface ISearchResultView {
    void bindData(Context context, List data, String searchKey);

    void refreshData(List data);

    View getView();
}
