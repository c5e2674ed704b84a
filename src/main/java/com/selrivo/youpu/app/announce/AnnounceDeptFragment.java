/*
 * Shows a department list for the announce publishing screen, loaded from ContactsApiManager in
 * pages of 30 through a pull-to-refresh list that can be pulled at both ends. onCreateView builds
 * the view once, starts the first request and wires the pull handlers. Every response is posted to
 * the main handler and lands in handleResult, which replaces depts for page 1 and appends for
 * later pages, then builds or refreshes the adapter. The host activity is cast to
 * AnnouncePublishDeptActivity to read the selected department and to report the list size, so the
 * fragment needs that activity as its host. Row clicks are passed on to the host if it implements
 * OnItemClickListener.
 */
package com.selrivo.youpu.app.announce;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.announce.adapter.DeptAdapter2;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.ContactsApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceDeptFragment extends BaseStatFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private PullToRefreshListView listView;
    private DeptAdapter2 adapter;
    /**
     * Created in initList and afterwards only cleared and refilled in place, never reassigned, so
     * the reference handed to DeptAdapter2 stays the one handleResult fills.
     */
    private List<DeptData> depts;
    /**
     * Only tested for emptiness: when it is non-empty, handleResult asks the host activity for the
     * selected department, and the id itself is never compared with the rows.
     */
    private String selectedDeptId;
    /**
     * Sent as a string with every request, so it has to be set before onCreateView starts the
     * first request; left unset it is sent as "0".
     */
    private int deptType;

    /**
     * Page number of the next request; a value of 1 or lower makes handleResult replace the list
     * and allows the empty view to show.
     */
    private int page = 1;
    private EmptyView emptyView;
    private AdapterView.OnItemClickListener itemClickListener;

    public void setDeptType(int deptType) {
        this.deptType = deptType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the listener receives row clicks; otherwise onItemClick does
        // nothing.
        if (context instanceof AdapterView.OnItemClickListener) {
            itemClickListener = (AdapterView.OnItemClickListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later onCreateView call reuses the first view and does not start loading again.
        if (null != rootView) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.app_announce_readplace_fragment, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_announce_readplace);

        // initList starts the request before initListView looks up emptyView; this order works
        // because handleResult only runs from a post to the main handler, which cannot run until
        // this main-thread call has returned.
        initList();
        initListView();

        return rootView;
    }

    private void initList() {
        depts = new ArrayList<>();
        // BOTH turns on the pull-down handler (reload page 1) and the pull-up handler (next page)
        // set in initListView.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        requestDepts();
    }

    private void requestDepts() {
        // Asks for page number page with 30 entries per page, the same page size the pull-up
        // calculation divides by.
        ContactsApiManager.requestDeptByPage(UserInfoManager.getInstance().getQzId(),
                String.valueOf(deptType), page, 30, "", 1, 1, null, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(final HttpResult result) {
                        YouPuApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(result);
                            }
                        });
                    }

                    @Override
                    public void onError(HttpExceptionResult ex) {
                        // On failure the rows are left as they were; only the refresh spinner is
                        // stopped so the user can pull again.
                        YouPuApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                            }
                        });
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }

    private void handleResult(HttpResult result) {
        // A response that arrives after the activity is gone is dropped.
        if (!isActivityExist()) {
            return;
        }

        if (null == result) {
            return;
        }

        String requestResult = result.getResult();
        String callResult = result.getResult();
        Jmodel jmodel = GsonUtils.getJmodel(callResult, null);
        // Any error_code other than "0" shows the server error and returns before the list is
        // touched.
        if (!"0".equals(jmodel.getError_code())) {
            HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
            return;
        }

        List<DeptData> tempList = new ArrayList<>();
        try {
            JSONObject resultJson = new JSONObject(requestResult);
            JSONObject dataJson = resultJson.optJSONObject("data");
            if (null != dataJson) {
                JSONArray deptsJson = dataJson.optJSONArray("dept_list");

                // An empty page on page 1 swaps in the empty view; on a later page it only ends
                // the spinner and keeps the rows already loaded.
                if (null == deptsJson || deptsJson.length() == 0) {
                    if (page <= 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    listView.onRefreshComplete();
                    return;
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                List<DeptData> subs = new ArrayList<>();
                for (int i = 0; i < deptsJson.length(); i++) {
                    JSONObject m = deptsJson.optJSONObject(i);
                    DeptData deptData = DeptData.newInstance(m);
                    deptData.setType(0);

                    tempList.add(deptData);
                    subs.add(deptData);
                }

                // Example: a pull-up after 30 rows sets page 2, so the new rows are appended; a
                // pull-down sets page 1, so the list is cleared and refilled.
                if (page > 1) {
                    depts.addAll(subs);
                } else {
                    depts.clear();
                    depts.addAll(subs);
                }

                DeptData selectedDept = null;
                if (!TextUtils.isEmpty(selectedDeptId)) {
                    // The selected department comes from the host activity, not from
                    // selectedDeptId, and this cast requires the host to be
                    // AnnouncePublishDeptActivity.
                    selectedDept = ((AnnouncePublishDeptActivity) getActivity()).getSelectedDept();
                }

                // selectedDept is reassigned above, so it is copied into a final local that the
                // posted Runnable is allowed to capture.
                final DeptData selectedDept1 = selectedDept;

                // This already runs on the main thread, so posting defers the adapter update until
                // after the onRefreshComplete call.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // The first response builds the adapter over the shared depts list, later ones refresh it.
                        if (adapter == null) {
                            adapter = new DeptAdapter2(getActivity(), depts, selectedDept1);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setSelectedDept(selectedDept1);
                            adapter.notifyDataSetChanged();
                        }

                        // Reports the current row count to the host after every page that brought
                        // rows.
                        if (depts != null) {
                            ((AnnouncePublishDeptActivity) getActivity()).updateSelectionUi(depts.size());
                        }

                    }
                });

            }
            // Also reached when the response has no data object, which leaves the rows unchanged
            // and only ends the refresh.
            listView.onRefreshComplete();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initListView() {
        // adapter is still null here; the adapter is created and set by handleResult after the
        // first page with rows.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes handleResult replace depts instead of appending.
                page = 1;
                requestDepts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page takes the next page number after the pages of 30 already loaded.
                page = (depts.size() + 29) / 30 + 1;
                // Example: with 30 rows, (30 + 29) / 30 + 1 = 2; with 45 rows it gives 3; with no
                // rows it gives 1, so the response replaces instead of appending.
                requestDepts();
            }
        });
        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the host's current selection each time the screen resumes; skipped until the
        // adapter exists or while the host has no selection.
        if (adapter != null && ((AnnouncePublishDeptActivity) getActivity()).getSelectedDept() != null) {
            adapter.setSelectedDept(((AnnouncePublishDeptActivity) getActivity()).getSelectedDept());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setSelectedDeptId(String selectedDeptId) {
        this.selectedDeptId = selectedDeptId;
    }
}
