/*
 * Lists the announcement types that can be chosen when creating an announcement, for the orgId and
 * classifyId passed in through the setters, which must be called before the view is created.
 * onCreateView starts the AnnounceApi request and then binds the list. The reply is parsed on a
 * WorkManager worker thread into the types field and handed to the adapter on the UI thread. Row
 * taps are not handled here but forwarded to the host activity when it implements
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.announce.adapter.AnnounceTypeAdapter;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.AnnounceMyType;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkAlreadyExistException;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkIsEmptyExistException;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.TooMuchWorkHeadException;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择公告类型Fragment(新建公告时)
 */

public class ChooseTypeFragment extends BaseStatFragment implements AdapterView.OnItemClickListener {

    /**
     * The inflated view is kept for the life of the fragment instance.
     */
    private View rootView;
    private String orgId;
    private String classifyId;
    private AnnounceTypeAdapter adapter;
    private ListView listView;
    /**
     * Starts as the empty list given to the adapter, and is replaced by the parsed list when a
     * reply has error_code "0" and data.
     */
    private List<AnnounceMyType> types;
    /**
     * Host activity listener; it stays null, and taps are dropped, when the host does not
     * implement the interface.
     */
    private OnItemClickListener onItemClickListener;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AdapterView.OnItemClickListener) {
            onItemClickListener = (OnItemClickListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view is returned as is, so the types are fetched once per fragment instance.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.app_announce_create_choose_type_fragment, container, false);
        // loadTypes must run first because it creates the adapter that initListView attaches.
        loadTypes();
        initListView();
        return rootView;
    }

    private void loadTypes() {
        // Without orgId no request is made and the host activity is closed; adapter then stays
        // null, so the list gets no adapter.
        if (TextUtils.isEmpty(orgId)) {
            getActivity().finish();
            return;
        }
        types = new ArrayList<>();
        adapter = new AnnounceTypeAdapter(getActivity(), types);
        AnnounceApi.getInstance().getMyAfficheTypeList(orgId, classifyId, new ExecCallback() {
            @Override
            public void onResult(int code, Object value) {
                handleResult(code, (String) value);
            }

            public void handleResult(final int code, final String value) {
                try {
                    WorkManager.getInstance()
                            .beginWith(WorkType.WORK_THREAD, new ITask() {
                                @Override
                                public WorkData run(final WorkData data) {
                                    // A code other than 1, a nonzero error_code or null data
                                    // leaves types as the empty list.
                                    if (code == 1) {
                                        Type type = new TypeToken<List<AnnounceMyType>>() {
                                        }.getType();
                                        Jmodel jModel = GsonUtils.getJmodel(value, type);
                                        if (jModel != null && jModel.getError_code().equals("0")) {
                                            if (jModel.getData() == null) return null;
                                            types = (List<AnnounceMyType>) jModel.getData();
                                        }
                                    }
                                    return null;
                                }
                            })
                            .then(WorkType.UI_THREAD, new ITask() {
                                @Override
                                public WorkData run(final WorkData data) {
                                    // Only a non-empty result reaches the adapter, so an empty or
                                    // failed reply leaves the list blank.
                                    if (types != null && types.size() > 0) {
                                        adapter.setTypes(types);
                                        adapter.notifyDataSetChanged();
                                    }
                                    return null;
                                }
                            }).enqueue();
                } catch (FirstWorkIsEmptyExistException e) {
                    e.printStackTrace();
                } catch (TooMuchWorkHeadException e) {
                    e.printStackTrace();
                } catch (FirstWorkAlreadyExistException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.lv_announce_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The null check covers the case where orgId was empty and no adapter was built.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            // parent, position and id are passed on unchanged, so the receiver can look up the
            // chosen type through parent's adapter.
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
