/*
 * Lets the user attach a group (GroupData) to one or more rooms (QZData): selecting a row in the
 * group list assigns it to the first room, ticking the checkbox clears every group selection, and
 * tapping a room opens a child fragment that picks a group for that room alone. onActivityCreated
 * starts two async API calls whose replies arrive in onPostExecute, which rebuilds the shared
 * lists and reapplies any selection passed in the arguments. Listeners and replies all mutate
 * list, allList and qzDatas in place and then notify the adapters. getQZDatas hands the ticked
 * rooms to the caller.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.contacts.adapter.ContactRoomAdapter;
import com.selrivo.youpu.contacts.adapter.ContactTeamAdapter;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.GroupData;
import com.galnovex.chaoke.base.esn.data.QZData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 微驿房间
 */
public class ContactRoomFragment extends ContactsGroupFragment {


    private Context mContext;
    private View view;
    /**
     * Pixel sizes read in onCreateView and used only by setTeamHeight to size the group list.
     */
    private int footViewHeight, itemHeight;
    private ListView room, team;   //房间微驿、群微驿
    private ScrollView scrollView;
    /**
     * Rows shown in the group list: either the first eight of allList or all of them, each
     * followed by one extra toggle row whose gid is -1. Its objects are the same instances held in
     * allList, so a check mark set through either list shows in both.
     */
    private List<GroupData> list = new ArrayList<>();
    /**
     * Every group from the last successful group-list reply, kept so the visible list can be
     * expanded or collapsed again.
     */
    private List<GroupData> allList = new ArrayList<>();
    /**
     * Rooms in display order, with each room's sub-rooms placed right after it. This list is
     * handed to mRoomAdapter and is only ever changed in place, never reassigned, so
     * notifyDataSetChanged is enough to refresh the view.
     */
    private List<QZData> qzDatas = new ArrayList<QZData>();
    private ContactTeamAdapter mTeamAdapter;
    private ContactRoomAdapter mRoomAdapter;
    private CheckBox open; //是否开启群微驿
    private ImageView syncOtherRoom;  //是否查看其他房间
    /**
     * Argument key under which the caller passes a serialized List<QZData> holding the earlier
     * selection.
     */
    public static final String MODEL = "model";
    /**
     * Earlier selection from the arguments; null when none was passed. Each reply handler uses it
     * to restore check marks and group assignments.
     */
    private List<QZData> bundleData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The cast is unchecked: the argument must really be a List<QZData>, or a
        // ClassCastException surfaces later when an element is read.
        if (getArguments() != null && getArguments().getSerializable(MODEL) != null) {
            bundleData = (List<QZData>) getArguments().getSerializable(MODEL);
        }

        itemHeight = getResources().getDimensionPixelOffset(R.dimen.item_team_contact_height);
        footViewHeight = getResources().getDimensionPixelOffset(R.dimen.contact_footview_height);
        view = inflater.inflate(R.layout.contact_room, container, false);
        scrollView = view.findViewById(R.id.scrollview);
        room = view.findViewById(R.id.room);
        team = view.findViewById(R.id.team);
        open = view.findViewById(R.id.checked);
        syncOtherRoom = view.findViewById(R.id.sync_other_room);  //侧边栏的勾号
        // The shared anti-fast-click listener can be attached here because it is a field
        // initialised at construction, so it already exists when onCreateView runs.
        view.findViewById(R.id.ll_checked).setOnClickListener(mAntiFastClickListener);
        open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the checkbox on clears every group check, so "checkbox on" and "one
                // group selected" are never shown together. Turning it off changes nothing here.
                if (isChecked) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }
                    mTeamAdapter.notifyDataSetChanged();
                    open.setChecked(isChecked);


                }

            }
        });
        // Single-select handler: a row with gid -1 toggles expansion, and any other row becomes
        // the only selected group.
        team.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.get(position) != null && list.get(position).getGid() == -1) {
                    // Size 9 means collapsed (eight groups plus the toggle row). For example, with
                    // 11 groups, expanding gives 11 + 1 = 12 rows and collapsing returns to 8 + 1
                    // = 9. setTeamHeight then resizes the list to fit.
                    if (list.size() == 9) {
                        list.clear();
                        List<GroupData> subList = allList;
                        list.addAll(subList);
                        list.add(new GroupData());
                    } else {
                        list.clear();
                        if (allList.size() > 8) {
                            List<GroupData> subList = allList.subList(0, 8);
                            list.addAll(subList);
                            list.add(new GroupData());
                        }
                    }
                    mTeamAdapter.notifyDataSetChanged();
                    setTeamHeight(list.size());
                } else {
                    // Clear all check marks first so that at most one group stays selected after
                    // this row is checked.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }
                    list.get(position).setChecked(true);
                    // The chosen group is copied only into the first room. The guard skips this
                    // when no rooms have loaded yet.
                    if (!qzDatas.isEmpty()) {
                        qzDatas.get(0).setTeamName(list.get(position).getGroupName());
                        qzDatas.get(0).setTeamId(list.get(position).getGid());
                    }
                    mRoomAdapter.notifyDataSetChanged();
                    // Selecting a group turns the checkbox off; its listener does nothing on
                    // false, so the new selection is not cleared again.
                    open.setChecked(false);
                    mTeamAdapter.notifyDataSetChanged();
                }
            }

        });
        // Each room tap pushes a ContactTeamFragment onto the back stack. The callback receives
        // the room's index back as pos and writes the picked group into that room.
        room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                ContactTeamFragment fragment = new ContactTeamFragment();
                fragment.setOnCheckedResultListener(new ContactTeamFragment.OnCheckedResultListener() {
                    @Override
                    public void onResult(GroupData data, int pos) {
                        qzDatas.get(pos).setTeamName(data.getGroupName());
                        qzDatas.get(pos).setTeamId(data.getGid());
                        qzDatas.get(pos).setChecked(true);
                        // Only the first room is mirrored in the group list, so only a pick for
                        // index 0 moves the group check mark to the row whose gid matches.
                        if (pos == 0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setChecked(false);
                                if (list.get(i).getGid() == data.getGid()) {
                                    list.get(i).setChecked(true);
                                }
                            }
                            mTeamAdapter.notifyDataSetChanged();
                        }
                        ((ContactsGroupActivity) getActivity()).setTeamNavBar(mContext, true);
                        mRoomAdapter.notifyDataSetChanged();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                // The child receives this single room, while the callback above edits the element
                // at the same position in qzDatas.
                bundle.putSerializable("model", (Serializable) qzDatas.get(position));
                fragment.setArguments(bundle);
                // add (not replace) keeps this fragment and its lists alive underneath, so the
                // callback can still update them when the child returns.
                transaction.add(R.id.fragment_container, fragment);
                transaction.addToBackStack(ContactTeamFragment.class.getSimpleName());
                transaction.commit();
            }
        });

        // The adapters are created after the click listeners are set but before any data arrives;
        // both lists start empty until onPostExecute fills them.
        mRoomAdapter = new ContactRoomAdapter(mContext, qzDatas);
        room.setAdapter(mRoomAdapter);
        mTeamAdapter = new ContactTeamAdapter(mContext, list);
        team.setAdapter(mTeamAdapter);
        // Checkbox taps inside a room row only flip that room's checked flag, which is what
        // getQZDatas filters on.
        mRoomAdapter.setOnCheckedChangeListener(new ContactRoomAdapter.OnCheckedChangeListener() {
            @Override
            public void onChecked(int position, boolean isChecked) {
                qzDatas.get(position).setChecked(isChecked);
            }
        });

        // Same logic as the group list's item click, so a tap on the row's own checkbox behaves
        // like a tap on the row. The only difference is that teamId is written before teamName.
        mTeamAdapter.setOnCheckedChangeListener(new ContactTeamAdapter.OnCheckedChangeListener() {
            @Override
            public void onChecked(int position, boolean isChecked) {
                if (list.get(position) != null && list.get(position).getGid() == -1) {
                    if (list.size() == 9) {
                        list.clear();
                        List<GroupData> subList = allList;
                        list.addAll(subList);
                        list.add(new GroupData());
                    } else {
                        list.clear();
                        if (allList.size() > 8) {
                            List<GroupData> subList = allList.subList(0, 8);
                            list.addAll(subList);
                            list.add(new GroupData());
                        }
                    }
                    mTeamAdapter.notifyDataSetChanged();
                    setTeamHeight(list.size());
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }
                    list.get(position).setChecked(true);
                    if (!qzDatas.isEmpty()) {
                        qzDatas.get(0).setTeamId(list.get(position).getGid());
                        qzDatas.get(0).setTeamName(list.get(position).getGroupName());
                    }
                    mRoomAdapter.notifyDataSetChanged();
                    open.setChecked(false);
                    mTeamAdapter.notifyDataSetChanged();
                }

            }
        });

        syncOtherRoom.setOnClickListener(mAntiFastClickListener);
        return view;
    }

    /**
     * One debounced listener serves two views and tells them apart by view id.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            // The side tick shows or hides the room list and swaps its icon; setting_close means
            // the rooms are hidden.
            if (id == R.id.sync_other_room) {   //侧边栏勾号
                if (room.getVisibility() == View.VISIBLE) {
                    room.setVisibility(View.GONE);
                    syncOtherRoom.setImageResource(R.drawable.setting_close);
                } else {
                    syncOtherRoom.setImageResource(R.drawable.setting_open);
                    room.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.ll_checked) {   //侧边栏群微驿那一行点击
                // Tapping the checkbox's row clears every group selection and ticks the checkbox,
                // the same state its own listener produces.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }
                mTeamAdapter.notifyDataSetChanged();
                open.setChecked(true);
            }
        }
    };

    /**
     * Returns a new list holding the same QZData objects whose checked flag is set, in display
     * order, including sub-rooms; it is empty when nothing is ticked.
     */
    public List<QZData> getQZDatas() {
        List<QZData> datas = new ArrayList<QZData>();
        for (int i = 0; i < qzDatas.size(); i++) {
            if (qzDatas.get(i).isChecked()) {
                datas.add(qzDatas.get(i));
            }
        }
        return datas;
    }


    /**
     * Runs after onCreateView, so the views and adapters the callbacks use already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests pass this fragment as the receiver, and their results come back through
        // onPostExecute. The two replies may arrive in either order.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, false), ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_GET_GROUP_LIST30, null, this);
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, false), ESNConstants.InvokeRequestCategory.QUANZI, ESNConstants.RequestInterface.INVOKE_GET_QZ_LIST30, null, this);
        // Posted so the scroll happens after layout, leaving the view at the top rather than
        // scrolled to a list that took focus.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    private void TestData() {
        allList.add(new GroupData(1, "海贼王"));
        allList.add(new GroupData(2, "妖精的尾巴"));
        allList.add(new GroupData(3, "哈尔的移动城堡"));
        allList.add(new GroupData(4, "借东西的小人"));
        allList.add(new GroupData(5, "火影忍者"));
        allList.add(new GroupData(6, "龙猫"));
        allList.add(new GroupData(7, "幽灵公主"));
        allList.add(new GroupData(8, "千与千寻"));
        allList.add(new GroupData(9, "风之谷"));
        allList.add(new GroupData(10, "起风了"));
        allList.add(new GroupData(11, "起风了"));
        if (allList != null) {
            list.clear();
            if (allList.size() > 8) {
                List<GroupData> subList = allList.subList(0, 8);
                list.addAll(subList);
            }
        }
        if (allList.size() > 8) {
            list.add(new GroupData());
        }

        List<QZData> subChildren = new ArrayList<QZData>();
        subChildren.add(new QZData(3, "草帽", "草帽", 0, 0, 0, null, true, false));
        qzDatas.add(new QZData(1, "海贼王", "海贼王", 1, 1, 0, subChildren, false, true));
        for (int i = 0; i < subChildren.size(); i++) {
            QZData data = subChildren.get(i);
            data.setChild(true);
            qzDatas.add(data);
        }
        qzDatas.add(new QZData(2, "妖精的尾巴", "妖精的尾巴", 1, 0, 1, null, false, false));
        if (bundleData != null && bundleData.size() > 0) {
            QZData data = bundleData.get(0);
            for (int i = 0; i < allList.size(); i++) {
                if (data.getTeamId() == allList.get(i).getGid()) {
                    allList.get(i).setChecked(true);
                    qzDatas.get(0).setTeamId(data.getTeamId());
                    qzDatas.get(0).setTeamName(data.getTeamName());
                    open.setChecked(false);
                    break;
                } else {
                    if (bundleData.size() > 1) {
                        syncOtherRoom.setVisibility(View.VISIBLE);
                        room.setVisibility(View.VISIBLE);
                    } else {
                        syncOtherRoom.setVisibility(View.GONE);
                        room.setVisibility(View.GONE);
                    }
                }
            }
        }

        mTeamAdapter.notifyDataSetChanged();

        if (bundleData != null) {
            for (int i = 0; i < bundleData.size(); i++) {
                for (int j = 0; j < qzDatas.size(); j++) {
                    if (bundleData.get(i).getQzId() == qzDatas.get(j).getQzId()) {
                        qzDatas.get(j).setChecked(true);
                        qzDatas.get(j).setTeamId(bundleData.get(i).getTeamId());
                        qzDatas.get(j).setTeamName(bundleData.get(i).getTeamName());
                    }
                }
            }

        }
        mRoomAdapter.notifyDataSetChanged();
        Util.setLVHeightWithCommonChildren(room);
        setTeamHeight(list.size());
    }

    /**
     * The last row is the toggle row, which is footViewHeight tall, and every other row is
     * itemHeight tall. For example, 9 rows give footViewHeight + 8 * itemHeight.
     */
    private void setTeamHeight(int size) {
        int height = footViewHeight + (size - 1) * itemHeight;
        ViewGroup.LayoutParams layoutParams = team.getLayoutParams();
        layoutParams.height = height;
        team.setLayoutParams(layoutParams);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, String result) {
        super.onPostExecute(msg, requestInterface, result);
        // Each case changes its lists only when error_code is "0", but the room case refreshes the
        // room adapter even when the reply failed.
        switch (requestInterface) {
            case INVOKE_GET_QZ_LIST30:
                Jmodel qzJModel = GsonUtils.getJmodel(result, new TypeToken<List<QZData>>() {
                }.getType());
                if ("0".equals(qzJModel.getError_code())) {
                    List<QZData> datas = (List<QZData>) qzJModel.getData();
                    if (datas != null) {
                        // Flattens the tree: each room is followed by its sub-rooms, each flagged
                        // as a child. By default only the first top-level room is ticked.
                        qzDatas.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            qzDatas.add(datas.get(i));
                            if (i == 0) {
                                qzDatas.get(0).setChecked(true);   //把第一个选中
                            }
                            List<QZData> subs = datas.get(i).getSubChildren();
                            if (subs != null) {
                                for (int j = 0; j < subs.size(); j++) {
                                    QZData data = subs.get(j);
                                    data.setChild(true);
                                    qzDatas.add(data);
                                }
                            }
                        }
                    }
                    // Restores the earlier selection: each room whose qzId matches is re-ticked
                    // and gets its saved group back. Any room whose teamId equals a saved teamId
                    // also copies that group into the first room and clears the checkbox.
                    if (bundleData != null) {
                        for (int i = 0; i < bundleData.size(); i++) {
                            for (int j = 0; j < qzDatas.size(); j++) {
                                if (bundleData.get(i).getQzId() == qzDatas.get(j).getQzId()) {
                                    qzDatas.get(j).setChecked(true);
                                    qzDatas.get(j).setTeamId(bundleData.get(i).getTeamId());
                                    qzDatas.get(j).setTeamName(bundleData.get(i).getTeamName());
                                }
                                if (bundleData.get(i).getTeamId() == qzDatas.get(j).getTeamId()) {
                                    qzDatas.get(0).setTeamId(qzDatas.get(j).getTeamId());
                                    qzDatas.get(0).setTeamName(qzDatas.get(j).getTeamName());
                                    open.setChecked(false);
                                }
                            }
                        }
                        // More than one saved room means rooms other than the first were in use,
                        // so the room list is shown; otherwise it is hidden.
                        if (bundleData.size() > 1) {
                            syncOtherRoom.setImageResource(R.drawable.setting_open);
                            room.setVisibility(View.VISIBLE);
                        } else {
                            syncOtherRoom.setImageResource(R.drawable.setting_close);
                            room.setVisibility(View.GONE);
                        }
                    }


                }
                mRoomAdapter.notifyDataSetChanged();
                Util.setLVHeightWithCommonChildren(room);
                break;
            case INVOKE_GET_GROUP_LIST30:
                Jmodel jModel = GsonUtils.getJmodel(result, new TypeToken<List<GroupData>>() {
                }.getType());
                // On a failed reply the group lists and the adapter are left as they were.
                if ("0".equals(jModel.getError_code())) {
                    List<GroupData> datas = (List<GroupData>) jModel.getData();
                    if (datas != null) {
                        list.clear();
                        allList.clear();
                        // The visible list takes the first eight groups only when there are more
                        // than eight; allList always receives the full reply.
                        if (datas.size() > 8) {
                            List<GroupData> subList = datas.subList(0, 8);
                            list.addAll(subList);
                        }
                        allList.addAll(datas);
                    }
                    // Marks the group saved for the first room. Because list holds the same
                    // objects, the check mark appears there too if the group is among the first
                    // eight.
                    if (bundleData != null && bundleData.size() > 0) {
                        QZData data = bundleData.get(0);
                        for (int i = 0; i < allList.size(); i++) {
                            if (data.getTeamId() == allList.get(i).getGid()) {
                                allList.get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                    // Adds the toggle row, and only when there are more than eight groups to
                    // collapse.
                    if (allList.size() > 8) {
                        list.add(new GroupData());
                    }
                    mTeamAdapter.notifyDataSetChanged();
                    setTeamHeight(list.size());
                }
                break;
            default:
                break;
        }
    }
}
