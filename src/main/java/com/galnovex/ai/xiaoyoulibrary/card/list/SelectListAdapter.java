/*
 * Renders SelectListData rows for the selection card. An unchecked row shows its name and a fixed
 * resource string. A checked row shows the name and department from the person JSON that
 * SelectListCard attached after a plugin returned.
 */
package com.galnovex.ai.xiaoyoulibrary.card.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListData;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义的listview adapter
 */
public class SelectListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<SelectListData> items;
    private Context context;

    public SelectListAdapter(Context context, List<SelectListData> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);

    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated for every call, and the name is set first so that unchecked rows keep
     * it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectListData data = items.get(position);
        View labelView = inflater.inflate(AppResources.LayoutRes2.robot_select_label_item, null);
        TextView calendar_select_name = labelView.findViewById(AppResources.IdRes2.calendar_select_name);
        TextView calendar_select_content = labelView.findViewById(AppResources.IdRes2.calendar_select_content);

        calendar_select_name.setText(data.getName());
        // A checked row is expected to carry a person object, because SelectListCard calls
        // setPerson before setChecked(true).
        if(data.isChecked()){
            JSONObject person = data.getPerson();
            // optString falls back to the given fixed text when the key is missing or null.
            String department = person.optString("department", "示例订单中心-销售部门01");
            calendar_select_content.setText(department);
            String name = person.optString("name", "张三");
            // Replaces the row name set above with the person's name.
            calendar_select_name.setText(name);
        }else {
            calendar_select_content.setText(AppResources.ResString.xy_ai_chat_find_more_result);
        }

        return labelView;
    }
}
