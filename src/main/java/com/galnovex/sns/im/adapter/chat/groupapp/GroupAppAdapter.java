/*
 * Binds group app scene tab entries to list rows through data binding, and sends a tap on a row's
 * container to GroupAppItemViewModel.onItemClick along with the activity and group id given at
 * construction.
 */
package com.galnovex.sns.im.adapter.chat.groupapp;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.BR;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseDataBindingAdapter;
import com.galnovex.sns.im.databinding.GroupAppListItemBinding;
import com.galnovex.sns.im.entity.groupapp.GroupAppEntity;
import com.galnovex.sns.im.viewmodel.GroupAppItemViewModel;

public class GroupAppAdapter extends BaseDataBindingAdapter<GroupAppEntity.SceneTabsBean, GroupAppItemViewModel> {

    /**
     * The activity and group id are fixed at construction and passed unchanged to every row's
     * click handler, so the adapter keeps this activity reference for its whole lifetime.
     */
    private Activity mActivity;
    private String mGroupId;

    public GroupAppAdapter(Activity activity, String groupId) {
        mActivity = activity;
        mGroupId = groupId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_app_list_item;
    }

    @Override
    protected int getDataVariableId() {
        return BR.item;
    }

    @Override
    protected void afterBindViewHolder(ItemViewHolder holder, int position, final GroupAppEntity.SceneTabsBean item, GroupAppItemViewModel viewModel) {
        // The cast needs the item layout to generate GroupAppListItemBinding. A new listener is
        // set on each bind, so a recycled row opens the item it now shows.
        GroupAppListItemBinding binding = (GroupAppListItemBinding)holder.getBinding();
        binding.itemCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupAppItemViewModel.onItemClick(mActivity, item, mGroupId);
            }
        });
    }
}
