/*
 * Layout helpers: one sizes a ListView to the full height of its rows, and the other hides the
 * bottom line of the last visible row in a container.
 */
package com.selrivo.youpu.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selrivo.youpu.view.UserInfoRow;
import com.galnovex.chaoke.base.esn.view.InfoRowView;

public class ViewUtil {
    public static void setListViewHeightToContent(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so there are count minus one of them; three rows of 100 with
        // a 2-pixel divider give 304, and an empty adapter gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static void hideLastBottomLine(ViewGroup parent){
        if(parent.getChildCount() <= 0){
            return;
        }
        // Searching from the end, visible children of other types are passed over, and the first
        // visible UserInfoRow or InfoRowView gets its line hidden.
        for(int i = parent.getChildCount() -1; i >= 0; i--){
            View child = parent.getChildAt(i);
            if(child.getVisibility() == View.VISIBLE){
                if(child instanceof UserInfoRow){
                    ((UserInfoRow) child).setDividerVisible(false);
                    return;
                } else if(child instanceof InfoRowView){
                    ((InfoRowView) child).setBottomLineVisibility(View.GONE);
                    return;
                }
            }
        }
    }
}
