/*
 * Shows a list of schedule members that must be handed in through setMembers before the view is
 * first created. The view is built once and kept in rootView, so later onCreateView calls return
 * the same view without rebuilding it. If the list is null or empty, only the empty view is shown
 * and the list is never wired up. Tapping a row opens that member's user info page, and scrolling
 * hides the soft keyboard. Pull-to-refresh is switched off and both refresh callbacks are empty.
 */
package com.selrivo.youpu.app.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.adapter.ScheduleMemberAdapter;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;

import java.util.List;

public class ScheduleMemberFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Cached across onCreateView calls, so inflation and listener wiring happen once per fragment
     * instance.
     */
    protected View rootView;

    private PullRefreshIndexableListView memberListView;

    private ScheduleMemberAdapter memberAdapter;

    private EmptyView emptyView;

    /**
     * Read only on the first onCreateView; calling setMembers after that does not rebuild the
     * adapter, because the cached rootView is returned as is.
     */
    private List<ScheduleUser> members;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.schedule_member_fragment, container, false);

            emptyView = (EmptyView) rootView.findViewById(R.id.empty);
            emptyView.setTipText(getString(R.string.address_no_data));
            emptyView.setTipImage(R.drawable.icon_common);
            emptyView.setIndicatorVisibility(View.GONE);
            emptyView.setActionBtnVisibility(View.GONE);

            // This early return leaves memberAdapter and memberListView null, and the empty view
            // stays visible.
            if (members == null || members.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return rootView;
            }

            memberAdapter = new ScheduleMemberAdapter(getContext(), members);
            memberListView = (PullRefreshIndexableListView) rootView.findViewById(R.id.schedule_member_lv);
            memberListView.setAdapter(memberAdapter);
            // With DISABLED, neither pull direction starts a refresh, so the empty refresh
            // callbacks below stay idle.
            memberListView.setMode(PullToRefreshBase.Mode.DISABLED);

            memberListView.setOnRefreshListener(this);

            memberListView.setOnItemClickListener(ScheduleMemberFragment.this);
            memberListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Runs on every scroll state change, such as the start of a drag, so the
                    // keyboard closes as soon as the user scrolls.
                    InputMethodUtil.hideInputMethod(getActivity());
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        return rootView;
    }

    public void setMembers(List<ScheduleUser> members) {
        this.members = members;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted by one from member indexes: tapping position 3 opens
        // members.get(2), and a position at or past members.size() + 1 is ignored by the size
        // check.
        int memberIndex = position - 1;
        if (memberIndex >= members.size()) {
            return;
        }
        ScheduleUser scheduleUser = members.get(memberIndex);
        if (scheduleUser == null) {
            return;
        }
        RedirectHelper.startUserInfo(getActivity(), scheduleUser.getMember_id(), false, 0);
    }
}
