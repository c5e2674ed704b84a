/*
 * Lets the user pick circles for an account type and submits the chosen ids through
 * SyncQzViewModel. onAttach gets the view model and registers every observer, initView builds the
 * list, adapter and buttons, and initData reads the account type and starts the load. A loaded
 * list replaces the adapter data with every item preselected, and the empty flag drives the empty
 * layout and the commit button. After a submit, a success result shows a dialog that finishes the
 * activity, while an error result opens SyncQzErrorActivity and sets pendingSync so that onStart
 * reloads the list on return.
 */
package com.selrivo.youpu.bind;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrivo.youpu.R;
import com.selrivo.youpu.bind.adapter.QzSelectAdapter;
import com.selrivo.youpu.bind.viewmodel.SyncQzViewModel;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;

/**
 * Lets the user choose the circles (quanzi) that are notified of an account change.
 */
public class SelectQzFragment extends BindBaseFragment
{

	private RecyclerView       qzList;
	private ImageView          selectAllIcon;
	private QzSelectAdapter    adapter;
	private RelativeLayout     emptyLayout;
    private Button commitButton;

    /**
     * Stays empty until initData reads the argument. Loading and submitting run only when
     * StringUtil.isNotEmptyOrNull accepts this value, so a missing argument leaves the screen
     * idle.
     */
    private String accountType = "";

    private LinearLayout llContent;
    /**
     * Holds the success dialog so that dismissDialog can close it before a new one is built.
     */
    private CustomDialog               dialog;

    /**
     * Set in onAttach; initData and the commit click both call it, so they rely on attach having
     * run first.
     */
    private SyncQzViewModel viewModel ;


	@Override public View initView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.fragment_select_qz_view, null);
		qzList = (RecyclerView) view.findViewById(R.id.rv_qz_list);
		selectAllIcon = (ImageView) view.findViewById(R.id.iv_select_all);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_select_qz_empty_layout);
		commitButton = (Button) view.findViewById(R.id.btn_commit);
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        adapter = new QzSelectAdapter(new ArrayList<>());
        qzList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter ada, View view, int position) {
                // Tapping a row flips its selection, then refreshes the select-all icon and the
                // commit button. Example: with 3 of 3 selected, tapping one leaves 2, the icon
                // turns to wait-select and commit stays enabled. Deselecting the last selected row
                // disables commit.
                if(ada.getItem(position) != null) {
                    Quanzi qz = (Quanzi) ada.getItem(position);
                    adapter.setSelected(qz, !adapter.isSelected(qz));
                    ada.notifyDataSetChanged();
                    refreshSelectAllIcon();
                    commitButton.setEnabled(adapter.getSelectedIds().size() > 0 ? true : false);
                }
            }
        });
        adapter.bindToRecyclerView(qzList);
        selectAllIcon.setOnClickListener(this);
        commitButton.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View view) {
                if(StringUtil.isNotEmptyOrNull(accountType)) {
                    // The selected ids are copied into a new list, so later taps don't change what
                    // was submitted.
                    viewModel.submitAccountChange(new ArrayList<>(adapter.getSelectedIds()), accountType);
                }
            }
        });
		return view;
	}

	@Override protected boolean canBind() {
		return false;
	}

	@Override public void initData() {
		Bundle bundle = getArguments();
		// Without arguments, accountType keeps its empty default and no load starts.
		if(bundle != null) {
			accountType = bundle.getString("extra_account_type");
		}
		if(StringUtil.isNotEmptyOrNull(accountType)) {
			viewModel.loadNeedSyncQzList(accountType);
		}
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The view model is scoped to this fragment, and the observers use the fragment as their
		// lifecycle owner, so callbacks arrive only while it is started.
		viewModel = ViewModelProviders.of(this).get(SyncQzViewModel.class);
		observeViewModel();
	}

    @Override public void onClick(View v) {
        if(v.getId() == R.id.iv_select_all){
            // With no items there is nothing to toggle, and the icon and button are left as they
            // are.
            if(adapter == null || adapter.getData().isEmpty()) return;
            // Toggles everything at once: if every item is already selected, all are cleared,
            // otherwise all are selected. Example: with 5 items and 3 selected, select is true and
            // all 5 become selected. Pressing again with 5 of 5 gives false, clears them all and
            // disables commit.
            boolean select = adapter.getSelectedIds().size() == adapter.getItemCount() ? false : true;
            for(Quanzi qz : (java.util.List<Quanzi>) adapter.getData()) {
                if(qz != null) {
                    adapter.setSelected(qz, select);
                }
            }
            refreshSelectAllIcon();
            commitButton.setEnabled(adapter.getSelectedIds().size() > 0 ? true : false);
        }
    }

    /**
     * Compares counts only. An empty or missing adapter counts as not all selected, so the icon
     * shows wait-select.
     */
    private boolean isAllSelected(){
        boolean isAll = false;
        if(adapter != null && !adapter.getData().isEmpty()) {
            isAll = adapter.getData().size() == adapter.getSelectedIds().size();
        }
        return isAll;
    }

    private void refreshSelectAllIcon(){
        selectAllIcon.setImageResource(isAllSelected() ? R.drawable.icon_selected : R.drawable.icon_wait_select);
    }

    private void selectAllItems(){
        adapter.selectAll();
        refreshSelectAllIcon();
    }

    private void observeViewModel(){
        viewModel.getUiState().getError().observe(this, new Observer<SyncQzViewModel.SyncQzState.SyncResult>() {
            @Override public void onChanged(@Nullable SyncQzViewModel.SyncQzState.SyncResult syncResult) {
                handleSyncError(syncResult);
            }
            public void handleSyncError(SyncQzViewModel.SyncQzState.SyncResult syncResult) {
                // The view model posts its error results with the success flag set to true, so
                // this branch opens the error screen with the error description. A result flagged
                // false only closes the dialog.
                if(syncResult.isSuccess()){
                    pendingSync = true;
                    SyncQzErrorActivity.startSyncQzError(getActivity(), syncResult.getMessage());
                }else{
                    dismissDialog();
                }
            }
        });

        viewModel.getUiState().getSuccess().observe(this, new Observer<SyncQzViewModel.SyncQzState.SyncResult>() {
            @Override public void onChanged(@Nullable SyncQzViewModel.SyncQzState.SyncResult syncResult) {
                handleSyncSuccess(syncResult);
            }
            public void handleSyncSuccess(SyncQzViewModel.SyncQzState.SyncResult syncResult) {
                if(syncResult.isSuccess()){
                    showSyncSuccessDialog();
                }
            }
        });

        viewModel.getUiState().getLoading().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean loading) {
                handleLoading(loading);
            }
            public void handleLoading(Boolean loading){
                // Progress is shown only when the host is an MFragmentActivity; otherwise loading
                // changes are ignored.
                if(!(getActivity() instanceof MFragmentActivity)) {
                    return;
                }
                if(loading) {
                    ((MFragmentActivity) getActivity()).showProgressDialog("");
                } else {
                    ((MFragmentActivity) getActivity()).dismissProgressDialog();
                }
            }
        });

        viewModel.getUiState().getQzList().observe(this, new Observer<ArrayList<Quanzi>>() {
            @Override public void onChanged(@Nullable ArrayList<Quanzi> qzs) {
                handleQzList(qzs);
            }

            public void handleQzList(ArrayList<Quanzi> qzs) {
                if(adapter == null || qzs == null) {
                    return;
                }
                // The content area becomes visible only once a list has arrived.
                llContent.setVisibility(View.VISIBLE);
                // Old ids are cleared before the new data goes in, so selections from an earlier
                // list can't carry over. Then every new item is preselected.
                adapter.getSelectedIds().clear();
                adapter.replaceData(qzs);
                selectAllItems();
            }
        });

        viewModel.getUiState().getEmpty().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean empty) {
                handleEmpty(empty);
            }

            public void handleEmpty(Boolean empty) {
                // The view model posts empty = false just before a non-empty list, so commit is
                // enabled first and then all items get selected.
                commitButton.setEnabled(!empty);
                emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 取消dialog
     */
    private void dismissDialog() {
        // Only a dialog that is still showing is dismissed, and the reference is kept afterwards.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Set when the error screen is opened, so the list is reloaded on return
    private boolean pendingSync = false;

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared even when accountType is empty, so the reload is tried once per
        // return from the error screen.
        if(pendingSync) {
            if(StringUtil.isNotEmptyOrNull(accountType)) {
                viewModel.loadNeedSyncQzList(accountType);
            }
            pendingSync = false;
        }
    }

    private void showSyncSuccessDialog() {
        // Any earlier dialog is closed first. The new one can't be cancelled, so OK is the only
        // way out, and OK finishes the host activity.
        dismissDialog();
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.notify);
        customBuilder.setMessage(R.string.hint_sync_success);
        customBuilder.setCancelable(false);
        customBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog = customBuilder.create();
        dialog.show();
    }
}
