/*
 * Shows a list of groups fetched from the server and lets the user pick exactly one of them, or
 * the separate "open" option that stands for group id 0. The chosen item goes back through
 * OnCheckedResultListener together with the pos read from the arguments, and then the fragment
 * pops itself off the back stack. The list field is shared with ContactTeamAdapter. onCreateView
 * must read the arguments and attach the adapter before onActivityCreated starts the request.
 * onPostExecute then refills the list and checks the row whose gid equals the team id of the
 * QZData argument.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.contacts.adapter.ContactTeamAdapter;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.GroupData;
import com.galnovex.chaoke.base.esn.data.QZData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.List;

public class ContactTeamFragment extends RootFragment implements MAsyncTask.OnTaskListener {

    private Context mContext;
    private View view;
    private ListView team;
    private CheckBox open;
    /**
     * Backing list handed to ContactTeamAdapter; it is cleared and refilled in place so the
     * adapter keeps seeing the same instance.
     */
    private List<GroupData> list = new ArrayList<>();
    private ContactTeamAdapter mTeamAdapter;

    /**
     * Argument keys: POS holds the int echoed back in every onResult call, MODEL holds the
     * Serializable QZData whose team id drives the initial selection.
     */
    public static final String POS = "pos";
    public static final String MODEL = "model";
    private int pos;
    /**
     * A team id of 0 means the open option starts checked; any other value checks the matching
     * row.
     */
    private QZData qzData;
    private OnCheckedResultListener onCheckedResultListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.contact_team, container, false);
        team = (ListView) view.findViewById(R.id.team);
        open = (CheckBox)view.findViewById(R.id.checked);
        // Selecting the open checkbox unchecks every row, reports a new GroupData with id 0 and
        // closes the fragment.
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }
                mTeamAdapter.notifyDataSetChanged();
                open.setChecked(true);
                onCheckedResultListener.onResult(new GroupData(0,"公开"),pos);
                getFragmentManager().popBackStack();
            }
        });
        // Tapping the surrounding ll_checked row does the same as the checkbox, but through the
        // anti-fast-click listener.
        view.findViewById(R.id.ll_checked).setOnClickListener(mAntiFastClickListener);
        ((ContactsGroupActivity) getActivity()).setTeamNavBar(mContext,false);
        // Arguments must carry POS and MODEL; qzData is dereferenced when the server result
        // arrives.
        pos = getArguments().getInt(POS);
        qzData = (QZData) getArguments().getSerializable(MODEL);
        mTeamAdapter = new ContactTeamAdapter(mContext, list);
        team.setAdapter(mTeamAdapter);
        // The callback's pos parameter is the row index and shadows the field, so the field is
        // reached as ContactTeamFragment.this.pos.
        mTeamAdapter.setOnCheckedChangeListener(new ContactTeamAdapter.OnCheckedChangeListener() {
            @Override
            public void onChecked(int pos, boolean isChecked) {
                // Single selection is kept by clearing every row before checking the chosen one.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }
                list.get(pos).setChecked(true);
                onCheckedResultListener.onResult(list.get(pos),ContactTeamFragment.this.pos);
                open.setChecked(false);
                mTeamAdapter.notifyDataSetChanged();
                getFragmentManager().popBackStack();
            }
        });

        // A plain row tap follows the same clear, check, report and pop sequence as the adapter's
        // checkbox callback.
        team.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }
                list.get(position).setChecked(true);
                onCheckedResultListener.onResult(list.get(position),pos);
                open.setChecked(false);
                mTeamAdapter.notifyDataSetChanged();
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * Only clicks on ll_checked are handled; any other view id is ignored.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View view) {
            if (view.getId() == R.id.ll_checked){
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }
                mTeamAdapter.notifyDataSetChanged();
                open.setChecked(true);
                onCheckedResultListener.onResult(new GroupData(0,"公开"),pos);
                getFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must be set before the user selects anything, because every selection path calls the
     * listener directly.
     */
    public void setOnCheckedResultListener(OnCheckedResultListener onCheckedResultListener) {
        this.onCheckedResultListener = onCheckedResultListener;
    }

    public interface OnCheckedResultListener {
        void onResult(GroupData model, int pos);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The group list request starts once the activity exists; its JSON arrives in
        // onPostExecute under INVOKE_GET_GROUP_LIST30.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, false), ESNConstants.InvokeRequestCategory.GROUP,
                ESNConstants.RequestInterface.INVOKE_GET_GROUP_LIST30, null, this);
    }

    /**
     * Fills the list with fixed sample groups, then applies the same preselection as
     * onPostExecute.
     */
    private void TestData(){
        list.add(new GroupData(1,"海贼王"));
        list.add(new GroupData(2, "妖精的尾巴"));
        list.add(new GroupData(3, "哈尔的移动城堡"));
        list.add(new GroupData(4, "借东西的小人"));
        list.add(new GroupData(5, "火影忍者"));
        list.add(new GroupData(6, "龙猫"));
        list.add(new GroupData(7, "幽灵公主"));
        list.add(new GroupData(8, "千与千寻"));
        list.add(new GroupData(9, "风之谷"));
        list.add(new GroupData(10, "起风了"));
        list.add(new GroupData(11, "起风了"));

        if (qzData.getTeamId()!=0){
            open.setChecked(false);
            for (int i = 0; i < list.size(); i++) {
                if (qzData.getTeamId() == list.get(i).getGid()){
                    list.get(i).setChecked(true);
                    break;
                }
            }
        }else{
            open.setChecked(true);
        }
        mTeamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        super.onPostExecute(taskMessage, requestInterface, result);
        switch (requestInterface) {
            case INVOKE_GET_GROUP_LIST30:
                // Parses the response into a Jmodel wrapping a list of GroupData.
                Jmodel<List<GroupData>> groupDate = GsonUtils.getJmodel(result, new TypeToken<List<GroupData>>() {
                }.getType());
                String code3 = groupDate.getError_code();
                // Only error_code "0" is applied; any other code leaves the list and the checks
                // unchanged.
                if ("0".equals(code3)) {
                    List<GroupData> list3 = groupDate.getData();
                    // Null data keeps the previous rows, but the preselection below still runs.
                    if (list3 != null) {
                        list.clear();
                        list.addAll(list3);
                    }
                    // For example, a team id of 3 with rows having gids 1, 2, 3: the open box is
                    // unchecked and the third row is checked. If no gid matches, nothing is
                    // checked.
                    if (qzData.getTeamId()!=0){
                        open.setChecked(false);
                        for (int i = 0; i < list.size(); i++) {
                            if (qzData.getTeamId() == list.get(i).getGid()){
                                list.get(i).setChecked(true);
                                break;
                            }
                        }
                    }else{
                        open.setChecked(true);
                    }
                    mTeamAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
