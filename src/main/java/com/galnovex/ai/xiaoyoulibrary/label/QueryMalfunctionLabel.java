/*
 * Shows a chat card with a paged list of malfunction records, plus buttons for more items,
 * reporting and ending. renderView stores the bean and refreshList shows at most the first
 * pageSize records. Each "more" tap appends the next page through loadMore, until every record is
 * shown and a toast says so instead. The report and over buttons send fixed chat texts through the
 * host chat activity.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionBean;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionListData;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;
import com.galnovex.ai.xiaoyoulibrary.ui.MalfunctionListBuilder;
import com.galnovex.ai.xiaoyoulibrary.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class QueryMalfunctionLabel extends BaseLabel implements View.OnClickListener {
    private String tag = "XYQueryMalfunctionLabel";

    //显示数据
    private List<QueryMalfunctionListData> shownItems = new ArrayList<>();
    //展示所有
    private List<QueryMalfunctionListData> allItems;
    private MalfunctionListBuilder malfunctionListView;
    private LinearLayout listLayout;
    private TextView moreButton;
    private TextView reportButton;
    private TextView overButton;
    /**
     * Number of records added per page.
     */
    private final int pageSize = 10;
    private QueryMalfunctionBean malfunctionBean;

    public QueryMalfunctionLabel(Activity activity) {
        super(activity);
    }

    /***
     * 根据布局返回View
     * @return
     */
    @Override
    public View createView() {
        View rootView = activity.getLayoutInflater().inflate(R.layout.xy_query_malfunction_label_new, null);
        listLayout = rootView.findViewById(R.id.lin_list);
        moreButton = rootView.findViewById(R.id.bt_more);
        moreButton.setOnClickListener(this);
        //上报故障、取消
        reportButton = rootView.findViewById(R.id.bt_report);
        reportButton.setOnClickListener(this);
        overButton = rootView.findViewById(R.id.bt_over);
        overButton.setOnClickListener(this);
        // The builder's view is placed in the list container once; later calls only replace its
        // data with setData.
        malfunctionListView = new MalfunctionListBuilder(activity);
        listLayout.addView(malfunctionListView.getView());
        return rootView;

    }

    /***
     * 绑定数据模型和视图
     * @param viewCreatedByTag
     * @param messageBean
     */
    @Override
    public void renderView(View viewCreatedByTag, MessageBean messageBean, JsonResultListener listener) {
        if (null == viewCreatedByTag || null == messageBean) {
            return;
        }

        // Each render resets paging to the new bean's data.
        malfunctionBean = (QueryMalfunctionBean) messageBean;
        refreshList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_more) {
            // allItems is still null before a bean with list data has been rendered, so "more" is
            // ignored then.
            if (null == shownItems || null == allItems) {
                return;
            }
            // When every record is already shown, a toast replaces the load.
            if (shownItems.size() == allItems.size()) {
                ToastUtils2.showLongToast(activity, "没有更多了");
            } else {
                loadMore();
            }
        } else if (id == R.id.bt_report) {
            ((XYAIChatActivityNew) activity).sendText("上报故障");
        } else if (id == R.id.bt_over) {
            ((XYAIChatActivityNew) activity).sendText("取消");
        }
    }


    private void refreshList() {
        if (malfunctionBean == null) {
            return;
        }
        // Clearing first makes start always 0, so the first page is taken from the top.
        shownItems.clear();
        allItems = malfunctionBean.getShowData().getListData();
        if (allItems == null) {
            return;
        }
        int start = shownItems.size();
        // With 25 records, 25 − 0 > 10, so records 0–9 are shown. With 8 records, all 8 are added
        // at once.
        if (allItems.size() - shownItems.size() > pageSize) {
            List<QueryMalfunctionListData> showItem = allItems.subList(start, start+pageSize);
            shownItems.addAll(showItem);
        } else {
            shownItems.addAll(allItems);
        }

        malfunctionListView.setData(shownItems);
    }

    private void loadMore() {
        if (null == shownItems || null == allItems) {
            return;
        }
        // Continuing the 25-record case: start 10 leaves 15 > 10, so records 10–19 are added.
        // Next, start 20 leaves 5, so subList(20, 25) adds the rest and "more" then shows the
        // toast.
        int start = shownItems.size();
        int len = allItems.size();
        if (len - start > pageSize) {
            len = pageSize;
            List<QueryMalfunctionListData> showItem = allItems.subList(start, start + len);
            shownItems.addAll(showItem);
        } else {
            List<QueryMalfunctionListData> showItem = allItems.subList(start, len);
            shownItems.addAll(showItem);

        }
        malfunctionListView.setData(shownItems);
    }

}
