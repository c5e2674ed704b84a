/*
 * Renders a supplier choice list from a ListBean: a title plus a ListView filled by
 * SupplierAdapter, with the list sized to show every row at once. Tapping a row reads the model
 * data's item-click action. The value action_to_ai sends an ordinal phrase for that row to the
 * chat activity; any other action goes to the JsonResultListener as JSON carrying the action and
 * the tapped row's data. The constructor casts the Activity to XYAIChatActivityNew, so any other
 * host throws ClassCastException.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.adapter.SupplierAdapter;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.ListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.SupplierListData;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.SupplierModelData;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierLabel extends BaseLabel implements View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private ListView listView;
    private SupplierAdapter adapter;
    /**
     * The same object as the inherited activity field, kept with its concrete type so sendText can
     * be called.
     */
    private XYAIChatActivityNew activity2;
    private ObjectCallback callback;
    private JsonResultListener listener;

    public SupplierLabel(Activity activity) {
        super(activity);
        activity2 = ((XYAIChatActivityNew) activity);
    }

    @Override
    public View createView() {
        rootView = activity2.getLayoutInflater().inflate(
                AppResources.LayoutRes2.xy_supplier_label, null);
        titleView = rootView.findViewById(AppResources.IdRes2.tv_label_title);
        listView = rootView.findViewById(AppResources.IdRes2.supplier_select);
        return rootView;
    }

    @Override
    public void renderView(View view, MessageBean message, JsonResultListener listener) {
        // Rendering is skipped on a missing view or message, and in that case the listener and
        // callback are not updated.
        if (view == null || message == null)
            return;
        this.listener = listener;
        initCallback();
        final ListBean supplierData = (ListBean) message;
        // Show data and model data are read without null checks, so the bean must carry both.
        final List<SupplierListData> supplierListData = supplierData.getShowData().getListData();
        final SupplierModelData modelData = supplierData.getModelData();
        titleView.setText(modelData.getTitle());
        adapter = new SupplierAdapter(activity2, supplierListData, modelData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action is read at click time from the model data captured for this bind.
                String action = modelData.getItemClickAction();
                if(action == null) return;
                if(action.equals("action_to_ai")){
                    // Position is zero-based, so the first row sends 第1个 and the third row sends
                    // 第3个.
                    activity2.sendText("第"+(position+1)+"个");
                    return;
                }
                // The row is looked up in the same list the adapter was built from, so positions
                // line up with the visible rows.
                sendAction(action,supplierListData.get(position));
            }
        });
        resizeListHeight();
    }
    private void sendAction(String action, SupplierListData data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action",action);
            // Stores the SupplierListData row object itself under the itemData key.
            jsonObject.put("itemData",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.handle(jsonObject,callback);
    }

    private void initCallback(){
        callback = new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if(result == null) return;
            }
        };
    }

    /**
     * Sets the ListView to an explicit height equal to the sum of all its rows, so every row is
     * shown at once.
     */
    public void resizeListHeight() {
        if (adapter == null) return;
        int totleHeight = 0;
        // Each row is built fresh through the adapter and measured with unspecified size specs,
        // which gives its natural height.
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // adapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totleHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider height between each pair of rows; for example, 3 rows of 100 px with a
        // 2 px divider give 300 + 2 × 2 = 304 px, and an empty adapter gives 0.
        params.height = totleHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
    }

}
