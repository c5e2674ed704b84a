/*
 * Shows the departments to choose from when an announcement is published and keeps a single
 * selected department, drawn with a checked icon. The constructor reports the initial selection
 * and the list size to the context when it implements OnDeptSelectListener. A tap on a row's check
 * image makes that department the selection, redraws the list and reports it through
 * onDeptChecked. Selection is compared by department id, so another DeptData object with the same
 * id also shows as checked. setSelectedDept changes the selection without a redraw.
 */
package com.selrivo.youpu.app.announce.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.announce.OnDeptSelectListener;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布公告时显示部门列表的适配器
 */
@SuppressWarnings("deprecation")
public class DeptAdapter2 extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 部门列表
     */
    private List<DeptData> depts;

    /**
     * 当前选中的部门
     */
    private DeptData selectedDept;

    /**
     * 部门复选框选中情况（未用）
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    /**
     * 构造器
     *
     * @param context      上下文
     * @param depts        部门列表
     * @param selectedDept 选中的部门
     */
    public DeptAdapter2(Context context,
                        List<DeptData> depts, DeptData selectedDept) {
        this.context = context;
        this.depts = depts;
        // A null list is replaced by an empty one, so the size() calls here and in the click
        // handler need no null check.
        if (this.depts == null) {
            this.depts = new ArrayList<DeptData>();
        }
        this.selectedDept = selectedDept;

        // Called once at construction with the list size, so the listener can show the initial
        // choice before any tap; selectedDept may be null at this point.
        if (this.context instanceof OnDeptSelectListener) {
            ((OnDeptSelectListener) this.context).onDeptSelected(
                    selectedDept, this.depts.size());
        }
    }

    /**
     * 设置选中的部门
     *
     * @param selectedDept 选中的部门
     */
    public void setSelectedDept(DeptData selectedDept) {
        // Only the reference changes; the caller has to call notifyDataSetChanged to update the
        // icons.
        this.selectedDept = selectedDept;
    }

    @Override
    public int getCount() {
        return depts == null ? 0 : depts.size();
    }

    @Override
    public Object getItem(int position) {
        return getDept(position);
    }

    /**
     * 获取指定索引的部门
     *
     * @param position 索引
     * @return 指定索引的部门
     */
    public DeptData getDept(int position) {
        // Returns null when there is no list or the position is at or past the end.
        return depts == null || position >= depts.size() ? null : depts
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DeptData dept = getDept(position);
        final DeptViewHolder holder;
        if (convertView == null) {
            holder = new DeptViewHolder();
            convertView = View
                    .inflate(context, R.layout.item_announce_publish_dept,
                            null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.contacts_list_item_name);
            holder.indicator = convertView.findViewById(R.id.indicator);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.contacts_list_item_count);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.cb);
            // The tag holds the row's department and is set again on reuse, because a recycled
            // check image would otherwise carry the department it showed before.
            holder.checkBox.setTag(dept);
            // Names are capped at 80% of the window width.
            int width = (int) (Util.getWindowWidth(context) * 0.8f);
            holder.nameView.setMaxWidth(width);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (DeptViewHolder) convertView.getTag();
            if (holder.checkBox != null) {
                holder.checkBox.setTag(dept);
            }
        }

        // The member-count badge is hidden on every bind but keeps its space in the layout.
        holder.countView.setVisibility(View.INVISIBLE);

        // Each tap selects this department, even one that is already selected, and redraws so the
        // previous check icon clears. The listener is always told checked = true with the list
        // size. The cast requires the context to implement OnDeptSelectListener.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedDept = dept;
                notifyDataSetChanged();
                ((OnDeptSelectListener) context).onDeptChecked(dept, true,
                        depts.size());
            }
        });

        holder.nameView.setText(dept.getName());
        // The icon is set on every bind, because recycled rows keep the icon of the department
        // they showed before.
        if (isDeptSelected(dept.getId())) {
            holder.checkBox.setImageResource(R.drawable.icon_checked);
        } else {
            holder.checkBox.setImageResource(R.drawable.icon_check_normal);
        }

        return convertView;
    }

    /**
     * 判断指定部门是否选中
     *
     * @param deptId 指定部门ID
     * @return true表示选中, false表示未选中
     */
    private boolean isDeptSelected(int deptId) {
        // With no selection no row is checked; otherwise ids are compared as ints.
        if (selectedDept == null) {
            return false;
        }
        return deptId == selectedDept.getId();
    }

    /**
     * 部门控件包装类
     */
    public class DeptViewHolder {

        /**
         * 部门名称控件
         */
        public TextView nameView;

        /**
         * 部门成员角标控件
         */
        public TextView countView;

        /**
         * 部门展开收起箭头控件
         */
        public View indicator;

        /**
         * 部门复选框（单选）
         */
        public ImageView checkBox;

        /**
         * 底部间隔控件
         */
        public View divider;

    }

}
