/*
 * Base screen that fetches the user's Quanzi list and shows it in an expandable list. onAttach
 * takes the nav bar and the order listener from the host activity when it implements them, and
 * onCreate starts the fetch. A subclass must assign adapter before onViewCreated binds it to the
 * list. A successful fetch fills quanziList, updates the current name in UserInfoManager and feeds
 * the adapter. Tapping the nav bar's right text passes quanziList to the host's OnQzOrderListener
 * so it can open reordering.
 */
package com.selrivo.youpu.user.qzorder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.adapter.QzBaseExpandableAdapter;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.List;

/**
 * Subclasses supply the adapter, the layout containing expandable_lv, and the group and child
 * click handling.
 */
public abstract class QzListFragment extends RootFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, MAsyncTask.OnTaskListener {
    protected QzBaseExpandableAdapter adapter;
    protected ExpandableListView expandableListView;
    protected List<Quanzi> quanziList;
    private INavBar navBar;
    /**
     * Stays null when the host activity does not implement OnQzOrderListener, and the order button
     * then does nothing.
     */
    private OnQzOrderListener orderListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof INavBar) {
            navBar = (INavBar) getActivity();
        }
        if (getActivity() instanceof OnQzOrderListener) {
            orderListener = (OnQzOrderListener) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts before any view exists. Its result only touches adapter and
        // expandableListView once it arrives asynchronously.
        loadQzList();
    }

    /**
     * Protected so that subclasses can refresh the list, for example after returning from another
     * screen.
     */
    protected void loadQzList() {
        QzAPIManager.getInstance().getQzList(new RequestCallback() {
            @Override
            public void onStart() {
                // The progress dialog is shown only while the activity exists. The cast assumes
                // the host is an MFragmentActivity2.
                if (isActivityExist()) {
                    ((MFragmentActivity2) getActivity()).showProgressDialog(QzListFragment.this.getResources().getString(R.string.load_data));//Show Progress Dialog
                }
            }

            @Override
            public void onResult(int i, Object obj) {
                handleQzList(i, (Jmodel) obj);
            }

            public void handleQzList(int code, Jmodel<?> jmodel) {
                // The steps run in order: leave if the activity is gone, dismiss the dialog, check
                // the HTTP code, then check that jmodel is not null. An early return skips
                // everything after it.
                if (!isActivityExist())
                    return;
                ((MFragmentActivity2) getActivity()).dismissProgressDialog();
                if (!ResponseHelper.checkStatusCode(getActivity(), code, true))
                    return;
                if (jmodel == null)
                    return;
                // An error code of "0" means success. Any other code is shown to the user by its
                // tip level and the list stays as it was.
                if ("0".equals(jmodel.getError_code())) {
                    quanziList = (List<Quanzi>) jmodel.getData();
                    UserInfoManager.getInstance().updateCurrentQzName(quanziList);
                    adapter.setQzs(quanziList);
                    // The height is recalculated from the new children, so the list can sit inside
                    // a scrolling parent without clipping its rows.
                    Util.setListViewHeightBasedOnChildren(expandableListView);
                } else {
                    HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nav bar setup happens only when the host implements INavBar. Clicks on it come back to
        // onClick below.
        if (navBar != null) {
            navBar.getNavBar().setLeftMode(NavBar.LeftMode.BUTTON);
            navBar.getNavBar().setTitle(R.string.qz_manager);
            navBar.getNavBar().setRightText(ESNBaseApplication.getContext().getString(R.string.qz_order));
            navBar.getNavBar().setRightText(true, getResources().getColor(R.color.color_26));
            navBar.getNavBar().setOnClickListener(QzListFragment.this);
        }
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_lv);
        // adapter must already be set by the subclass's onCreate at this point.
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back action is skipped when the activity is null or already destroyed, so a late
        // click does not crash.
        if (id == R.id.nav_left_bt) {
            Activity activity = getActivity();
            if (activity != null && !activity.isDestroyed()) {
                activity.onBackPressed();
            }
        } else if (id == R.id.nav_right_tv) {
            if (orderListener != null) {
                // A null second argument asks for ordering of the top-level list. QzOrderFragment
                // passes a specific item to order that item's children.
                orderListener.onOrder(quanziList, null);
            }
        }
    }

    /**
     * OnQzOrderListener
     */

    public interface OnQzOrderListener {
        /**
         * view is the item whose children should be reordered, or null for the whole list.
         */
        void onOrder(List<Quanzi> quanzis, Quanzi view);
    }


}
