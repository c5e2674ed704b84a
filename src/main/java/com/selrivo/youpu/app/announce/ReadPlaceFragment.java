/*
 * Shows a list of read places (departments) for choosing announcement readers. The list comes
 * either from a JSON list handed in before the view is built, or from department pages fetched
 * from the server. The setters must run before onCreateView, since setupLocalData reads topLevel,
 * placesJson, selectedJson, multiSelect and readOnly only once. In server mode, loadDepts requests
 * a page and onDeptsLoaded merges it into places, marking those whose id appears in the host
 * activity's selection; the pull-to-refresh listener drives the page counter. The host activity is
 * cast to AnnounceReadplaceActivity to read the selection and report its size.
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

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.announce.adapter.ReadPlaceAdapter;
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
import com.galnovex.chaoke.base.esn.vo.ReadPlace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadPlaceFragment extends BaseStatFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private PullToRefreshListView listView;
    private EmptyView emptyView;
    private ReadPlaceAdapter adapter;
    /**
     * Parent department id sent with every page request.
     */
    private String parentId;
    private boolean topLevel;
    /**
     * 1-based page number for loadDepts; reset to 1 by pull-down and increased by pull-up.
     */
    private int page = 1;
    /**
     * Set to 0 when topLevel is true, else 1, and passed to requestDeptByPage.
     */
    private int deptType;
    /**
     * The host activity when it implements OnItemClickListener, else null, in which case row
     * clicks go nowhere.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * When non-empty, the list is built from this JSON alone and nothing is fetched.
     */
    private String placesJson;
    private String selectedJson;
    private boolean multiSelect;
    private boolean readOnly;
    /**
     * All rows shown; in server mode it is replaced on page 1 and appended to on later pages.
     */
    private List<ReadPlace.Info> places;
    private List<ReadPlace.Info> selectedPlaces;

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AdapterView.OnItemClickListener) {
            itemClickListener = (AdapterView.OnItemClickListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so setup runs only on the first call
        // and later setter changes are not applied.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.app_announce_readplace_fragment, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_announce_readplace);
        setupLocalData();
        setupListView();
        return rootView;
    }

    private void setupLocalData() {
        // Pull-to-refresh stays off for a handed-in list and is enabled in both directions only
        // for the server path below.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        places = new ArrayList<>();
        if (topLevel) {
            deptType = 0;
        } else {
            deptType = 1;
        }

        if (!TextUtils.isEmpty(placesJson)) {
            // If parsing yields null, the matching loop and the selection count report are
            // skipped, but the adapter is still built.
            places = (List<ReadPlace.Info>) GsonUtils.toObject(placesJson, new TypeToken<List<ReadPlace.Info>>() {
            }.getType());
            selectedPlaces = new ArrayList<>();
            if (!TextUtils.isEmpty(selectedJson)) {
                selectedPlaces = (List<ReadPlace.Info>) GsonUtils.toObject(selectedJson, new TypeToken<List<ReadPlace.Info>>() {
                }.getType());
            }
            // Keeps each place whose id equals a selected item's id, in the order of places; a
            // place is added once per matching selected entry. Example: places with ids 1, 2, 3
            // and a selection of 3, 1 give [1, 3].
            List<ReadPlace.Info> selected = new ArrayList<>();
            if (places != null && places.size() > 0) {
                for (ReadPlace.Info place : places) {
                    if (selectedPlaces != null && selectedPlaces.size() > 0) {
                        for (ReadPlace.Info item : selectedPlaces) {
                            if (item.getId().equals(place.getId())) {
                                selected.add(place);
                            }
                        }
                    }
                }
            }
            adapter = new ReadPlaceAdapter(getActivity(), places, selected, multiSelect, readOnly);
            // Reports how many places start selected; the host must be an
            // AnnounceReadplaceActivity or the cast throws ClassCastException.
            if (places != null) {
                ((AnnounceReadplaceActivity) getActivity()).updateSelectionUi(selected.size());
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            loadDepts();
        }
    }

    private void loadDepts() {
        // Requests 30 departments of the current page under parentId for the user's qzId; both
        // callbacks move to the main thread before touching views.
        ContactsApiManager.requestDeptByPage(UserInfoManager.getInstance().getQzId(), parentId, page, 30, "", 1, deptType, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(final HttpResult result) {
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onDeptsLoaded(result);
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult error) {
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On error only the refresh indicator is stopped, and only while the
                        // activity still exists.
                        if (isActivityExist()) {
                            listView.onRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    private void onDeptsLoaded(HttpResult result) {
        // Ignores responses that arrive after the activity is gone or that carry no result.
        if (!isActivityExist()) {
            return;
        }
        if (result == null) {
            return;
        }
        String dataResult = result.getResult();
        final Jmodel jModel = GsonUtils.getJmodel(result.getResult(), null);
        // Any error code other than "0" is shown to the user and ends the refresh without changing
        // the list.
        if (!"0".equals(jModel.getError_code())) {
            HttpResultUtil.showErrorByTipLevel(getActivity(), jModel);
            listView.onRefreshComplete();
        } else {
            try {
                List<DeptData> datas = new ArrayList<DeptData>();
                JSONObject object = new JSONObject(dataResult);
                object = object.optJSONObject("data");
                // A response without a data object leaves the list unchanged and only ends the
                // refresh.
                if (object != null) {
                    JSONArray jsonArray = object.optJSONArray("dept_list");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        // An empty first page swaps in the empty view; an empty later page just
                        // means no more rows, so the list stays visible.
                        if (page <= 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        listView.onRefreshComplete();
                        return;
                    }

                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    List<ReadPlace.Info> places = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each department is given type 0 and converted to a place carrying only
                        // its id and name.
                        DeptData data = DeptData.newInstance(jsonArray.optJSONObject(i));
                        data.setType(0);
                        datas.add(data);
                        places.add(toPlaceInfo(data));
                    }

                    // Pull-up appends the new page, while page 1 replaces the whole list, so a
                    // pull-down drops rows from later pages. Example: 30 rows plus a second page
                    // of 12 gives 42; a pull-down then leaves the 30 from page 1.
                    if (page > 1) {
                        this.places.addAll(places);
                    } else {
                        this.places.clear();
                        this.places.addAll(places);
                    }
                    selectedPlaces = new ArrayList<>();
                    // Here selectedJson only signals that a selection exists; the selected items
                    // themselves come from the host activity, not from parsing the JSON.
                    if (!TextUtils.isEmpty(selectedJson)) {
                        selectedPlaces = ((AnnounceReadplaceActivity) getActivity()).getSelectedReadPlaces();
                    }
                    // Uses the same id matching as setupLocalData, but over the whole accumulated
                    // list, so rows from earlier pages keep their marks.
                    final List<ReadPlace.Info> selected = new ArrayList<>();
                    if (this.places != null && this.places.size() > 0) {
                        for (ReadPlace.Info place : this.places) {
                            if (selectedPlaces != null && selectedPlaces.size() > 0) {
                                for (ReadPlace.Info item : selectedPlaces) {
                                    if (item.getId().equals(place.getId())) {
                                        selected.add(place);
                                    }
                                }
                            }
                        }
                    }
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The first successful page creates the adapter over this.places and
                            // attaches it; later pages only replace its selection and request a
                            // redraw.
                            if (adapter == null) {
                                adapter = new ReadPlaceAdapter(getActivity(), ReadPlaceFragment.this.places, selected, multiSelect, readOnly);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setSelectedMembers(selected);
                                adapter.notifyDataSetChanged();
                            }
                            // Sends the selected count to the host activity after every load.
                            if (ReadPlaceFragment.this.places != null) {
                                ((AnnounceReadplaceActivity) getActivity()).updateSelectionUi(selected.size());
                            }
                        }
                    });
                }
                // Runs before the posted adapter update, because that Runnable executes later on
                // the main thread.
                listView.onRefreshComplete();
            } catch (JSONException e) {
                // Malformed JSON is only logged.
                e.printStackTrace();
            }
        }
    }

    private void setupListView() {
        // In server mode adapter is still null here; onDeptsLoaded attaches one later.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadDepts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = page + 1;
                loadDepts();
            }
        });
        // emptyView is looked up only here, after setupLocalData; onDeptsLoaded runs from a posted
        // callback, so the view is already set by then.
        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On returning to the fragment, the selection is refreshed from the host activity so
        // changes made elsewhere appear; a null selection keeps the adapter's current marks.
        if (adapter != null) {
            if (((AnnounceReadplaceActivity) getActivity()).getSelectedReadPlaces() != null) {
                adapter.setSelectedMembers(((AnnounceReadplaceActivity) getActivity()).getSelectedReadPlaces());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the click on unchanged to the host.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setPlacesJson(String dataJson) {
        placesJson = dataJson;
    }

    public void setSelectedJson(String selectedJson) {
        this.selectedJson = selectedJson;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Copies only the department id, as a decimal string, and the name; id 42 becomes "42", the
     * key used in all selection matching.
     */
    private ReadPlace.Info toPlaceInfo(DeptData data) {
        ReadPlace.Info info = new ReadPlace.Info();
        info.setId(String.valueOf(data.getId()));
        info.setName(data.getName());
        return info;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
