/*
 * Shows a list of document entries loaded from the DOC directory-list API, with this fragment
 * acting as the MAsyncTask listener. After the activity is created, the document types are read
 * from the arguments and a request is sent with the page, both types, show_file=0 and the library
 * org id. When the response arrives, a zero error_code leads to parsing data.list with Gson into
 * FileModels. They are added to the same fileModels list the LibraryListAdapter was built on, and
 * the list view is refreshed.
 */
package com.selrivo.youpu.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.adapter.LibraryListAdapter;
import com.selrivo.youpu.library.model.DirModel;
import com.selrivo.youpu.library.model.MediaModel;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.serialize.DateDeserializer;
import com.galnovex.chaoke.base.esn.vo.serialize.DateSerializer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择对应文档，进行最后的操作
 */
public class ChooseFileFragment extends Fragment implements MAsyncTask.OnTaskListener {

    /**
     * Used only through null checks, shown for INVOKE_DOC_INDEX and dismissed after any result;
     * this class never assigns it.
     */
    protected IProgressDialog progressDialog;
    private Context mContext;
    private View view;
    private ListView list;
    private List<MediaModel> models = new ArrayList<>();
    private LibraryListAdapter mAdapter;
    /**
     * Shared with mAdapter, so it is changed only in place (clear, addAll) and followed by
     * notifyDataSetChanged.
     */
    private List<FileModel> fileModels = new ArrayList<>();

    /**
     * Argument keys; the FIRSTTYPE and SECONDTYPE values match the request parameter names sent to
     * the server.
     */
    public static final String FIRSTTYPE = "first_type";//文档一级类别
    public static final String SECONDTYPE = "second_type";//文档二级类别
    public static final String KEYWORD = "keyword";//条件条件
    public static final String TYPE = "type";

    public int firstType = 0;//文档一级类别

    public int secondType = 0;//文档二级类别
    private int type;
    /**
     * 是否是第一次加载数据
     */
    private boolean isFirstBoolean = true;
    /**
     * Sent as the "page" request parameter, starting at 1.
     */
    private int page = 1;

    /**
     * 上级目录dir Id
     */
    private int dirId = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_view_choose_file, null);
        mContext = getActivity();
        list = view.findViewById(R.id.list);
        // The adapter keeps a reference to fileModels, so later changes to that list show up after
        // a notify.
        mAdapter = new LibraryListAdapter(mContext, fileModels);

        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChooseFileFragment fragment = new ChooseFileFragment();
                Bundle bundle = new Bundle();
            }
        });

        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments both types stay 0, so the first request branch runs; a missing TYPE
        // reads as 0.
        Bundle args = this.getArguments();
        if (args != null) {
            firstType = args.getInt(FIRSTTYPE, 0);
            secondType = args.getInt(SECONDTYPE, 0);
            type = args.getInt(TYPE);
        }

        EsnLogger.i("UrlManager", "" + "firstType" + firstType + "secondType" + secondType);

        // First type 0 and any pair other than (3, 0) send the same dir-list request; only first
        // type 3 with second type 0 skips the network call.
        if (firstType == 0) {
            HashMap<String, String> map = new HashMap<>();

            map.put("page", String.valueOf(page));
            map.put("first_type", String.valueOf(firstType));
            map.put("second_type", String.valueOf(secondType));
            map.put("show_file", String.valueOf(0));
            map.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_DIRLIST, map, ChooseFileFragment.this);

        } else if (secondType == 0 && firstType == 3) {
            // For first type 3 with no second type, a directory entry with id -1 and the mine_dir
            // title is built, and the adapter is refreshed on its current fileModels.
            List<DirModel> list = new ArrayList<>();
            DirModel dir = new DirModel();
            dir.setIsDir(true);
            dir.setDirId(-1);
            dir.setDirName(getString(R.string.mine_dir));
            list.add(dir);
            mAdapter.notifyDataSetChanged();
        } else {
            HashMap<String, String> map = new HashMap<>();

            map.put("page", String.valueOf(page));
            map.put("first_type", String.valueOf(firstType));
            map.put("second_type", String.valueOf(secondType));
            map.put("show_file", String.valueOf(0));
            map.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_DIRLIST, map, ChooseFileFragment.this);

        }

    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface funcName) {
        // Only INVOKE_DOC_INDEX shows progress; the dir-list request sent by this fragment shows
        // none.
        switch (funcName) {
            case INVOKE_DOC_INDEX:
                if (progressDialog != null) {
                    progressDialog.showProgressDialog(R.string.load_data);
                }
                break;
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface funcName, String postResult) {
        // The dialog is dismissed for every finished request, whatever its function.
        if (progressDialog != null) {
            progressDialog.dismissProgressDialog();
        }
        switch (funcName) {
            case INVOKE_DOC_DIRLIST:
                JSONObject json = null;
                try {
                    // A body that is not JSON leaves json null and the response is ignored; a
                    // missing error_code reads as -1 and counts as failure.
                    json = new JSONObject(postResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null && json.optInt("error_code", -1) == 0) {
                    // While this flag is true, a successful response replaces the list rather than
                    // appending to it.
                    if (isFirstBoolean) {
                        fileModels.clear();
                    }
                    JSONObject object = json.optJSONObject("data");
                    JSONArray jsonArray = object.optJSONArray("list");
                    // If "list" is missing, the current items stay and the adapter is still
                    // refreshed.
                    if (jsonArray != null) {
                        String json1 = jsonArray.toString();
                        Jmodel jm = new Jmodel();
                        // Gson registers the Date serializer and deserializer and uses the LONG
                        // date format; the TypeToken lets the array string become a
                        // List<FileModel>, which is held in a Jmodel and read back with a cast.
                        jm.setData(new GsonBuilder().registerTypeAdapter(Date.class, new DateSerializer()).registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(DateFormat.LONG).create().fromJson(json1, new TypeToken<List<FileModel>>() {
                        }.getType()));
                        List<FileModel> list = (List<FileModel>) jm.getData();
                        // Parsed entries are appended after whatever the list already holds, in
                        // server order.
                        fileModels.addAll(list);
                    }

                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
