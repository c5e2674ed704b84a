/*
 * Shows a chat group's app tabs in a vertical RecyclerView that uses data binding. The tab list
 * can arrive before or after the view exists. setList always keeps it in mList and pushes it to
 * the adapter only once one exists, and onCreateView hands mList to the adapter it creates.
 * newInstance packs the group id and type into the arguments, but only the id is read here, to
 * build the adapter.
 */
package com.galnovex.sns.im.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.groupapp.GroupAppAdapter;
import com.galnovex.sns.im.databinding.FragmentGroupAppBinding;
import com.galnovex.sns.im.entity.groupapp.GroupAppEntity;

import java.util.List;

public class GroupAppFragment extends Fragment {
    private FragmentGroupAppBinding mBinding;
    private GroupAppAdapter mGroupAppAdapter;
    private String mGroupId;
    private List<GroupAppEntity.SceneTabsBean> mList;
    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_group_app, container, false);
        mBinding.groupAppRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Without arguments the group id is null, and the adapter is built with null.
        mGroupId = getArguments() != null ? getArguments().getString(EXTRA_CHAT_GROUP_ID) : null;
        mGroupAppAdapter = new GroupAppAdapter(getActivity(),mGroupId);
        mGroupAppAdapter.setData(mList);
        mBinding.groupAppRv.setAdapter(mGroupAppAdapter);
        return mBinding.getRoot();
    }

    public void setList(List<GroupAppEntity.SceneTabsBean> list) {
        mList = list;
        if(mGroupAppAdapter!=null){
            mGroupAppAdapter.setData(list);
            mGroupAppAdapter.notifyDataSetChanged();
        }
    }

    public static GroupAppFragment newInstance(String chatGroupId, String chatGroupType) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CHAT_GROUP_ID, chatGroupId);
        bundle.putString(EXTRA_CHAT_GROUP_TYPE, chatGroupType);
        GroupAppFragment fragment = new GroupAppFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
