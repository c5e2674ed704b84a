/*
 * Shows the subordinates of the user whose id arrives in the EXTRA_ID argument, within a space, as
 * a paged pull-to-refresh list. The list is fed by ContactsManager.requestSubordinateList with 30
 * rows per page. The first request fires in onCreate, so setSpaceId has to be called before the
 * fragment is created unless the space id is restored from saved state. A pull-down resets to page
 * 1 and replaces the rows, a pull-up requests the next page and appends it, and tapping a row
 * opens UserInfoActivity for that user's numeric id.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.SubordinateAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.vo.SubordinateRespBean;
import com.selrivo.youpu.user.UserInfoActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.util.List;

/**
 * 下属列表Fragment
 */
public class SubordinateFragment extends BaseContactsFragment {

    public static final String EXTRA_ID = "id";

    private SubordinateAdapter mAdapter;

    private static final String STATE_SPACE_ID = "space_id";

    private int mSpaceId;
    private int mId;

    /**
     * The page most recently requested, starting at 1. It is rolled back when a later page fails,
     * so the next pull-up asks for the same page again.
     */
    private int mPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mId = args.getInt(EXTRA_ID);
        }
        if (savedInstanceState != null) {
            // Restores the space id written in onSaveInstanceState. mId is not saved because it is
            // read from the arguments again.
            mSpaceId = savedInstanceState.getInt(STATE_SPACE_ID, mSpaceId);
        }

        mAdapter = new SubordinateAdapter(getActivity());

        // This request goes out before onCreateView, so listView can still be null when the reply
        // arrives; the callback checks for that.
        requestMembers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        listView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SPACE_ID, mSpaceId);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        mPage = 1;

        requestMembers();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        super.onPullUpToRefresh(refreshView);

        mPage++;

        requestMembers();
    }

    protected void requestMembers() {
        if (mAdapter.getData() != null && mAdapter.getData().size() != 0) {
            int mMark = mAdapter.getCount() - 1;
            SubordinateRespBean.UserBean temp = mAdapter.getItem(mMark);
        }
        // Captures this request's page so the callback can drop stale replies. If page 3 was
        // requested and a pull-down then reset mPage to 1, the page-3 reply is ignored.
        final int page = mPage;
        showProgressDialog();
        ContactsManager.getInstance().requestSubordinateList(mSpaceId,
                mId, mPage, 30, new ResultCallback<SubordinateRespBean>() {
                    @Override
                    public void onResult(int statusCode, SubordinateRespBean subordinateRespBean) {
                        dismissProgressDialog();

                        if (!isActivityExist()) {
                            return;
                        }

                        if (listView != null) {
                            listView.onRefreshComplete();
                        }

                        if (page > mPage) {
                            return;
                        }

                        if (!ResponseHelper.checkStatusAndResponse(getActivity(), statusCode, subordinateRespBean)) {
                            // Only a failure of the newest request beyond page 1 rolls back the
                            // counter; a failed page 2 sets mPage back to 1.
                            if (page > 1 && page == mPage) {
                                mPage--;
                            }
                            return;
                        }

                        List<SubordinateRespBean.UserBean> users = subordinateRespBean.getData();
                        // Later pages are appended. Page 1 replaces the rows and sets the empty
                        // view, which shows the no-subordinates tip while the list stays visible.
                        if (page > 1) {
                            mAdapter.addData(users);
                        } else {
                            mAdapter.setData(users);
                            if (null != users && users.size() > 0) {
                                if (listView != null) {
                                    listView.setVisibility(View.VISIBLE);
                                }
                                if (null != mEmptyView) {
                                    mEmptyView.setVisibility(View.GONE);
                                }
                            } else {
                                if (listView != null) {
                                    listView.setVisibility(View.VISIBLE);
                                }
                                if (null != mEmptyView) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mEmptyView.setTipText(getString(R.string.contacts_no_subordinate));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
        Adapter adapter = adapterView.getAdapter();
        SubordinateRespBean.UserBean userBean = (SubordinateRespBean.UserBean) adapter.getItem(position);

        if (null == userBean) {
            ToastUtil.showShortToast(getActivity(), R.string.invalid_data);
            return;
        }

        // An id that does not parse becomes 0 before UserInfoActivity is started.
        int id = StringUtil.parseInt(userBean.getId(), 0);
        UserInfoActivity.startById(getContext(), id);
    }

    public void setSpaceId(final int spaceId) {
        mSpaceId = spaceId;
    }
}
