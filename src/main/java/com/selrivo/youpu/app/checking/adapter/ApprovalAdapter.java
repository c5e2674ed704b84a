package com.selrivo.youpu.app.checking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.SignUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考勤审批列表。type 1：待审批人员；2：某人待审批的考勤（可多选）；3：某人已审批的考勤；4：已处理人员。
 * 选中状态按行号保存在 selectionMap 中，变化时通知 SelectionListener。
 */
public class ApprovalAdapter extends BaseAdapter {

    public interface SelectionListener {
        void updateSelectCount(int count);
    }

    private final Context context;
    private List<SignUser> data = new ArrayList<SignUser>();
    private final HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
    private int type;
    private SelectionListener selectionListener;

    public ApprovalAdapter(Context context) {
        this.context = context;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setData(List<SignUser> data, int type) {
        this.data = data != null ? data : new ArrayList<SignUser>();
        this.type = type;
        selectionMap.clear();
        for (int i = 0; i < this.data.size(); i++) {
            selectionMap.put(i, false);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void clear() {
        data = new ArrayList<SignUser>();
        selectionMap.clear();
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }

    public void selectAll() {
        setAll(true);
    }

    public void unselectAll() {
        setAll(false);
    }

    private void setAll(boolean selected) {
        for (int i = 0; i < data.size(); i++) {
            selectionMap.put(i, selected);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public List<SignUser> getSelectedUsers() {
        List<SignUser> users = new ArrayList<SignUser>();
        for (int i = 0; i < data.size(); i++) {
            if (Boolean.TRUE.equals(selectionMap.get(i))) {
                users.add(data.get(i));
            }
        }
        return users;
    }

    private void notifySelection() {
        if (selectionListener != null) {
            selectionListener.updateSelectCount(getSelectedUsers().size());
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_checking_item_row, parent, false);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_checking_select);
        TextView title = (TextView) convertView.findViewById(R.id.tv_checking_title);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_checking_desc);
        TextView extra = (TextView) convertView.findViewById(R.id.tv_checking_extra);
        SignUser user = data.get(position);
        boolean selectable = type == 1 || type == 2;
        checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        checkBox.setChecked(Boolean.TRUE.equals(selectionMap.get(position)));
        checkBox.setClickable(selectable);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMap.put(position, ((CheckBox) v).isChecked());
                notifySelection();
            }
        });
        if (type == 1 || type == 4) {
            title.setText(user.getName());
            desc.setText(user.getCheckName());
            extra.setText(user.getUnCheckCount() > 0 ? String.valueOf(user.getUnCheckCount()) : "");
        } else {
            title.setText(user.getDate() + "  " + user.getGap());
            desc.setText(user.getReason());
            extra.setText(user.getCause());
        }
        return convertView;
    }
}
