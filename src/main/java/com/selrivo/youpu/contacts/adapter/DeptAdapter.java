/*
 * Binds department and user rows for a contact or department picker, drawing names, labels,
 * avatars and select icons from the shared ContactsSelectDatas. getView inflates a layout for each
 * row type and caches its views in a ViewHolder kept in the row's tag. It then calls updateView to
 * pick and paint the select button, which in turn calls updateIndicator for the sub-department
 * arrow. selectItem changes the selection in selectDatas and then repaints the tapped row through
 * updateItem. Taps on a department row's left button go to the Context when it implements
 * ISelectGroupListener, so the hosting screen handles that selection.
 */
package com.selrivo.youpu.contacts.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.ISelectGroupListener;
import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with two row kinds chosen by DeptData.getType(): 0 is a department row, 1 is a user
 * row. Selection state lives in selectDatas, which may be null, and every use of it here is
 * null-checked.
 */
public class DeptAdapter extends BaseAdapter {

    private List<DeptData> mDatas;
    private String mSearchStr;
    private boolean mShowLastDivider;
    private Context mContext;
    private ContactsSelectDatas selectDatas;
    /**
     * Defaults to contact selection. The constructor replaces it with the category from
     * selectDatas when one is given, and it decides which select button a row uses.
     */
    private SelectGroupData.SelectCategory selectCategory = SelectGroupData.SelectCategory.SELECT_CONTACT;
    private List<String> mInitSelectIds;
    private List<String> mNewSelectIds;
    private boolean mSelectedDel;
    private UserData userData;
    /**
     * When true, department rows use the left select button, and selectItem adds or removes
     * departments as groups instead of as single entries.
     */
    private boolean newSelect;
    private boolean mShowLeftImg;
    /**
     * Filters which department types may show a select button; 0 lets every type through.
     */
    private int mDeptType = 0;
    private AvatarManager mAvatarManager;

    public DeptAdapter(Context context, ContactsSelectDatas selectDatas) {
        this(context,selectDatas,0);
    }

    public DeptAdapter(Context context, ContactsSelectDatas selectDatas, int deptType) {
        mContext = context;
        this.selectDatas = selectDatas;
        this.mDeptType = deptType;
        // Read only once here, so the my-department label reflects the user info as it was when
        // the adapter was built.
        userData = UserInfoManager.getInstance().getUserInfo();
        if (selectDatas != null) {
            selectCategory = selectDatas.getSelectCategory();
            newSelect = selectDatas.isNewSelect();
        }
        initAvatarManager(context);
    }

    private void initAvatarManager(Context context) {
        AvatarBuild avatarBuild = new AvatarBuild(context);
        // getDimension gives pixels as a float, and the cast drops the fraction before the value
        // becomes the avatar radius.
        int mAvatarRadius = (int) context.getResources().getDimension(R.dimen.avatar_width);
        mAvatarManager = avatarBuild.setAvatarRadius(mAvatarRadius).build();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setData(List<DeptData> datas) {
        // A non-null list is kept by reference, so later changes to it show after the next
        // notifyDataSetChanged. Null empties the current list in place, which also empties a list
        // a caller passed in earlier.
        if (datas != null) {
            this.mDatas = datas;
        } else {
            if (mDatas == null) {
                mDatas = new ArrayList<DeptData>();
            } else {
                mDatas.clear();
            }
        }
        notifyDataSetChanged();
    }

    public List<DeptData> getData() {
        return mDatas;
    }

    @Override
    public DeptData getItem(int position) {
        // Positions at or past the end give null rather than throwing. getItemViewType and getView
        // dereference the result, so they still need a valid position.
        if (mDatas != null && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        DeptData deptData = getItem(position);
        // The type must be 0 or 1, since getViewTypeCount reports two kinds and ListView recycling
        // expects types below that count.
        return deptData.getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DeptData item = getItem(position);
        int type = getItemViewType(position);

        View view;
        final ViewHolder holder;

        // ListView recycles views only within the same type, so a convertView always carries the
        // holder fields of its own row kind.
        if (convertView == null) {
            holder = new ViewHolder();

            if (type == 0) {//dept
                view = View.inflate(mContext, R.layout.contact_dept_list_item, null);
                holder.tvDeptName = (TextView) view.findViewById(R.id.contacts_list_item_name);
                holder.tvMyDept = (TextView) view.findViewById(R.id.text2);
                holder.vIndicator = view.findViewById(R.id.indicator);
                holder.tvMemberCount = (TextView) view.findViewById(R.id.contacts_list_item_count);
                holder.tvQzName = (TextView) view.findViewById(R.id.tv_middle_row_2);
                holder.leftBtnSelect = (ImageView) view.findViewById(R.id.select_btn_1);
                // The left button's click handler reads the row's DeptData from this tag, so the
                // tag must hold the item being bound.
                holder.leftBtnSelect.setTag(item);
                // Caps the name at 80% of window width, e.g. 1080 px gives 864 px. The
                // my-department branch below narrows it further.
                int maxWidth = (int) (Util.getWindowWidth(mContext) * 0.8f);
                holder.tvDeptName.setMaxWidth(maxWidth);
            } else {//user
                view = View.inflate(mContext, R.layout.contacts_select_item, null);
                holder.tvName = (TextView) view.findViewById(R.id.user_name);
                holder.tvAdmin = (TextView) view.findViewById(R.id.is_admin);
                holder.tvLeader = (TextView) view.findViewById(R.id.tv_leader);
                holder.tvWorkStatus = (TextView) view.findViewById(R.id.tv_status);
                holder.mStatusRl = (RelativeLayout) view.findViewById(R.id.rl_status);
            }
            holder.ivAvatar = (ImageView) view.findViewById(R.id.avatar);
            holder.btnSelect = (ImageView) view.findViewById(R.id.select_btn);
            holder.divider = view.findViewById(R.id.divider);

            holder.btnSelect.setTag(item);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
            // A recycled view still carries the previous row's tag and status box, so both are
            // reset before binding. The null checks cover fields the other row kind never sets.
            if (holder.leftBtnSelect != null) {
                holder.leftBtnSelect.setTag(item);
            }
            if (holder.mStatusRl != null) {
                holder.mStatusRl.setVisibility(View.GONE);
            }
        }

        if (type == 0) {
            holder.ivAvatar.setVisibility(View.GONE);

            // Department rows get a live select button when departments are being picked or in
            // new-select mode. Otherwise only the arrow and member count are painted.
            if (selectCategory == SelectGroupData.SelectCategory.SELECT_DEPT || newSelect) {
                updateView(view, item, selectDatas != null && selectDatas.isMultiSelect(), type);
                // The count shows only when the item allows both member count and org number and
                // new-select mode is on.
                holder.tvMemberCount.setVisibility(item.isShowMemberCount()&&newSelect && item.isShowOrgNumber() ? View.VISIBLE : View.GONE);
                // The listener is replaced on every bind and reads the item from the tag, so a
                // recycled view never reports a stale department.
                holder.leftBtnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof ISelectGroupListener) {
                            ISelectGroupListener selectListener = (ISelectGroupListener) mContext;
                            selectListener.onSelectGroup(SelectGroupData.SelectCategory.SELECT_DEPT, (DeptData) v.getTag(), holder.leftBtnSelect);
                        }
                    }
                });
            } else {
                updateIndicator(item, holder, String.valueOf(item.getId()));
                holder.tvMemberCount.setVisibility(item.isShowMemberCount()&&item.isShowOrgNumber() ? View.VISIBLE : View.GONE);
            }

            // Uses the full name when isShowLongDept is set. Otherwise a non-empty sub name wins,
            // with the full name as fallback.
            String deptName = ((item.isShowLongDept()) ? item.getName() : (StringUtil.isNotEmptyOrNull(item.getSubName()) ? item.getSubName()
                    : item.getName()));
            // Highlighting uses the search string held in selectDatas when there is one, else the
            // local copy.
            Util.setSearchStr(mContext, holder.tvDeptName, deptName,selectDatas != null ?selectDatas.getSearchStr():mSearchStr);
            holder.tvMemberCount.setText(String.valueOf(item.getMember_count()));

            holder.tvMyDept.setTextColor(mContext.getResources().getColor(R.color.color_709fff));
            // Marks the user's own department and narrows the name to 60% of window width, e.g.
            // 648 px of 1080, to leave room for the label.
            if (userData != null && userData.getDeptId() == item.getId()) {
                holder.tvMyDept.setVisibility(View.VISIBLE);
                holder.tvMyDept.setText(R.string.my_dept);
                int width = (int) (Util.getWindowWidth(mContext)* 0.6f);
                holder.tvDeptName.setMaxWidth(width);
            } else {
                holder.tvMyDept.setText("");
                holder.tvMyDept.setVisibility(View.GONE);
                // Restores the 80% cap, because a recycled view may still carry the narrower 60%
                // width.
                holder.tvDeptName.setMaxWidth((int) (Util.getWindowWidth(mContext) * 0.8f));
            }

            if (!TextUtils.isEmpty(item.getOrgName())){
                holder.tvQzName.setText(item.getOrgName());
                holder.tvQzName.setVisibility(View.VISIBLE);
            } else {
                holder.tvQzName.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            holder.ivAvatar.setVisibility(View.VISIBLE);
            // User rows always go through updateView, which shows the right-hand select button
            // unless departments are being picked.
            updateView(view, item, selectDatas != null && selectDatas.isMultiSelect(), type);
            mAvatarManager.loadAvatar(item.getName(), item.getAvatar(), holder.ivAvatar);
            holder.tvName.setText(item.getName());
            //显示是否为领导的标签
            if (item.isLeader()) {
                holder.tvLeader.setVisibility(View.VISIBLE);
            } else {
                holder.tvLeader.setVisibility(View.GONE);
            }
            //显示工作状态
            if (!TextUtils.isEmpty(item.getWorkStatus())) {
                holder.mStatusRl.setVisibility(View.VISIBLE);
                holder.tvWorkStatus.setText(item.getWorkStatus());
            } else {
                holder.mStatusRl.setVisibility(View.GONE);
            }

        }

        // Hides the divider on the last row unless setShowLastDivider(true) was called; e.g. with
        // 5 rows, position 4 has none.
        if (!mShowLastDivider && position >= getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void updateView(View view, DeptData item, boolean isMulti, int type) {
        // Relies on the ViewHolder that getView stored in the view's tag, so it must run after
        // that tag is set.
        ViewHolder holder = (ViewHolder) view.getTag();
        String id = String.valueOf(item.getId());

        ImageView btnSelect;
        // Picks the left button for department picking, and for department rows in new-select
        // mode, and hides the right one. User rows have no left button, so during department
        // picking a user row gets a null btnSelect and the method returns without painting an
        // icon.
        if (selectCategory == SelectGroupData.SelectCategory.SELECT_DEPT || (newSelect && type == 0)) {
            btnSelect = holder.leftBtnSelect;
            holder.btnSelect.setVisibility(View.GONE);
        } else {
            btnSelect = holder.btnSelect;
            if (holder.leftBtnSelect != null) {
                holder.leftBtnSelect.setVisibility(View.GONE);
            }
        }
        //设置箭头显示
        if (item.getType() == 0) updateIndicator(item, holder, id);
        //设置图标选中状态
        if (btnSelect == null) {
            return;
        }
        DarkModeUtil.setNotForceDarkAllowed(btnSelect);
        if (isMulti) {
            // In multi-select the button shows only for allowed department types, and its icon
            // reflects selection under the category that matches the row type. Selected and
            // removable gives icon_selected, selected but fixed gives the gray icon, and anything
            // else gives the waiting icon.
            boolean selectableDeptType = isSelectableDeptType(item.getDeptType());
            btnSelect.setVisibility(selectableDeptType?View.VISIBLE:View.GONE);
            SelectGroupData.SelectCategory category = type == 0 ? SelectGroupData.SelectCategory.SELECT_DEPT
                    : SelectGroupData.SelectCategory.SELECT_CONTACT;
            if (selectDatas != null && selectDatas.isItemSelect(category, id)) {
                if (selectDatas.isItemCanDel(category, id)) {
                    btnSelect.setImageResource(R.drawable.icon_selected);
                } else {
                    btnSelect.setImageResource(R.drawable.icon_gray_selected);
                }
            } else {
                btnSelect.setImageResource(R.drawable.icon_wait_select);
            }

            // Runs after the type check, so when departments may not be selected, a department
            // row's button stays hidden whatever its type.
            if (item.getType() == 0 && selectDatas != null) {
                if (!selectDatas.isCanSelectDept()) {
                    btnSelect.setVisibility(View.GONE);
                }
            }

        } else {
            // Single-select shows a check mark only when departments are being picked. In every
            // other single-select case the button is hidden.
            if (!isMulti && selectCategory == SelectGroupData.SelectCategory.SELECT_DEPT) {
                //单选选部门 显示选择内容
                boolean selectableDeptType = isSelectableDeptType(item.getDeptType());
                btnSelect.setVisibility(selectableDeptType?View.VISIBLE:View.GONE);
                if (selectDatas != null && selectDatas.isItemSelect(selectCategory, id)) {
                    btnSelect.setImageResource(R.drawable.icon_checked);
                } else {
                    btnSelect.setImageResource(R.drawable.icon_check_normal);
                }
            } else {
                btnSelect.setVisibility(View.GONE);
            }
        }
    }

    //部门是否可选，0全部可选，否则部门类型需与其一致
    private boolean isSelectableDeptType(int deptType) {
        // For example, mDeptType 1 with a type-2 department gives false, and any mDeptType other
        // than 0, 1 or 2 makes every department unselectable.
        return (mDeptType == 0) || (mDeptType == 1 && deptType == 1)
                || (mDeptType == 2 && deptType == 2);
    }

    private void updateIndicator(DeptData item, ViewHolder holder, String id) {
        // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned whether or not
        // a row has sub-departments.
        boolean hasIndicator = (item != null && item.hasSub());
        if (!hasIndicator) {
            holder.vIndicator.setVisibility(View.INVISIBLE);
            return;
        }

        // While departments are being picked the arrow always shows. Otherwise it hides once the
        // department itself is selected, and also when selectDatas is null.
        if (selectCategory == SelectGroupData.SelectCategory.SELECT_DEPT) {
            holder.vIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.vIndicator.setVisibility(
                    (selectDatas != null && !selectDatas.isItemSelect(SelectGroupData.SelectCategory.SELECT_DEPT, id)) ? View.VISIBLE
                            : View.INVISIBLE);
        }
    }

    public void selectItem(DeptData item, View view, int index) {
        // Without a view nothing changes, not even the selection in selectDatas.
        if (view == null) return;
        String id = String.valueOf(item.getId());

        if (selectDatas != null) {
            if (!newSelect) {
                // A selected item that isItemCanDel rejects stays selected, so locked entries
                // can't be cleared here.
                if (!selectDatas.isItemSelect(id)) {
                    selectDatas.addSelectData(item);
                } else if (selectDatas.isItemCanDel(id)) {
                    selectDatas.removeSelectData(item);
                }
            } else {
                if (!selectDatas.isItemSelect(id)) {
                    // In new-select mode a department is added as a group, passing its member
                    // count and the tapped index. Users are still added one by one.
                    if (item.getType() == 0 ) {
                        selectDatas.addNewSelectGroup(SelectGroupData.SelectCategory.SELECT_DEPT, String.valueOf(id), item.getMember_count(),
                                0,index);
                    } else {
                        selectDatas.addSelectData(item);
                    }
                } else if (selectDatas.isItemCanDel(id)) {
                   if (item.getType() == 0 ) {
                        selectDatas.removeNewSelectGroup(SelectGroupData.SelectCategory.SELECT_DEPT, id);
                   } else {
                       selectDatas.removeSelectData(item);
                   }
                }
            }
        }

        // Repaints only the tapped row; the rest of the list waits for the next getView.
        updateItem(id, view);
    }

    private void updateItem(String id, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Looks up the right-hand button again and stores it back in the holder. The repaint uses
        // the category-free isItemSelect and only the selected and waiting icons, never the gray
        // one.
        holder.btnSelect = (ImageView) view.findViewById(R.id.select_btn);
        DarkModeUtil.setNotForceDarkAllowed(holder.btnSelect);
        if (selectDatas != null && selectDatas.isItemSelect(id)) {
            holder.btnSelect.setImageResource(R.drawable.icon_selected);
        } else {
            holder.btnSelect.setImageResource(R.drawable.icon_wait_select);
        }
    }

    /**
     * Shared by both row kinds. Fields a layout lacks stay null, e.g. leftBtnSelect and vIndicator
     * on user rows and tvName on department rows.
     */
    public class ViewHolder {
        public TextView tvDeptName;
        public TextView tvMyDept;
        public TextView tvName;
        public TextView tvQzName;
        public TextView tvAdmin;
        public TextView tvMemberCount;
        //工作状态
        public TextView tvWorkStatus;
        //是否为领导
        public TextView tvLeader;
        //工作状态布局
        public RelativeLayout mStatusRl;

        public ImageView ivAvatar;
        public View vIndicator;
        public View divider;
        public ImageView btnSelect;
        public ImageView leftBtnSelect;  //左边选择状态
    }

    public void addDeptData(List<DeptData> deptDatas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // Appends after the current rows; a null argument throws from addAll.
        mDatas.addAll(deptDatas);
        notifyDataSetChanged();
    }

    /**
     * Stores the string in both places so highlighting works with or without selectDatas. It does
     * not refresh the list, so callers must trigger a redraw.
     */
    public void setSearchStr(String str) {
        if (selectDatas != null) {
            selectDatas.setSearchStr(str);
        }
        mSearchStr = str;
    }

    /**
     * Takes effect on the next bind; no refresh is triggered here.
     */
    public void setShowLastDivider(boolean isShow) {
        mShowLastDivider = isShow;
    }
}
