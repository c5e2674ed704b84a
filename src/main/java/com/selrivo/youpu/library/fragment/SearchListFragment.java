/*
 * Shows paged document search results in a pull-to-refresh list inside LibrarySearchActivity, and
 * lets the user open a file, enter a folder, or tick files to select them. startTask sends the
 * query by one of two request paths, chosen by a user setting: LibraryRequestTool with a typed
 * callback, or MAsyncTask with a raw JSON reply handled in onPostExecute. Both paths fill the same
 * mFileModels list that the adapter shows. page and isFirstBoolean are shared between them.
 * Pull-down and delete events reset both so the next reply replaces the list, while pull-up raises
 * page so the reply is appended.
 */
package com.selrivo.youpu.library.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.library.LibraryListActivity;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.activity.LibrarySearchActivity;
import com.selrivo.youpu.library.adapter.LibraryListAdapter;
import com.selrivo.youpu.library.listener.FileListListener;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileDocListRespBean;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryEvent;
import com.galnovex.chaoke.base.esn.inject.DocInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.serialize.DateDeserializer;
import com.galnovex.chaoke.base.esn.vo.serialize.DateSerializer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the FileListListener methods, only getCurrentType and getShowType return values that are not
 * null or 0; the others have empty bodies.
 */
@SuppressLint("ValidFragment")
public class SearchListFragment extends LibraryBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, FileListListener, MAsyncTask.OnTaskListener {
	public static final String STACK = "SearchListFragment";
	private View view;
	/**
	 * One-based page number sent with each request.
	 */
	public int page = 1;// 网络需求页数
	private List<FileModel> mFileModels = new ArrayList<FileModel>();
	private PullToRefreshListView listView;
	public TextView emptyView;
	/**
	 * When true, the next reply clears mFileModels before adding, so it replaces the list instead
	 * of appending to it; that reply sets the flag back to false.
	 */
	public boolean isFirstBoolean = true;

	private LibrarySearchActivity mActivity;
	private LibraryListAdapter mAdapter;
	private Context mContext;
	public int mFirstType;
	public int mSecondType;
	public int mThirdType;
	private String keyword;
	public int sort;
	public int searchMode;
	/**
	 * Index into mFileModels of the last tapped row.
	 */
	private int curpos;
	/**
	 * The argument stored under this key is read into sort, not into a type field.
	 */
	public static final String KEY_FILE_TYPE = "search_type";
	public static final String KEY_SEARCH_MODE = "search_mode";
	public static final String KEYWORD = "keyword";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Unregistered in onDetach, so onEventMainThread gets UpdateLibraryEvent only while the
		// fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_library_search, null);
		// The host must be a LibrarySearchActivity, or this cast throws ClassCastException.
		mActivity = (LibrarySearchActivity) getActivity();
		mContext = getActivity();
		keyword = mActivity.getKeyWord();
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		emptyView = (TextView) view.findViewById(R.id.empty);
		listView.getRefreshableView().setFastScrollEnabled(true);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Click positions are offset by one because the pull-to-refresh list adds a header
				// row, so tapping the first result gives position 1 and curpos 0.
				curpos = position - 1;
				// In selection mode, folder taps are ignored. A checked file is unchecked and
				// removed from the activity's selection. An unchecked file is added only while
				// fewer than five are selected, so a sixth tap changes nothing.
				if (mActivity.showChecked) {// 现在处于选择状态
					if (!mFileModels.get(curpos).isDir()) {
						if (mFileModels.get(curpos).isChecked()) {// 已选的，去掉
							mFileModels.get(curpos).setIsChecked(!mFileModels.get(curpos).isChecked());
							for (int i = 0; i < mActivity.mSelectModels.size(); i++) {
								// Matches by fid and removes only the first match, then shows the
								// new selection count.
								if (mFileModels.get(curpos).getFid().equals(mActivity.mSelectModels.get(i).getFid())) {
									mActivity.mSelectModels.remove(i);
									mActivity.setAttchmentCount(mActivity.mSelectModels.size());
									break;
								}
							}
							mAdapter.notifyDataSetChanged();
						} else {// 没选开，加上
							if (mActivity.mSelectModels.size() < 5) {
								mFileModels.get(curpos).setIsChecked(!mFileModels.get(curpos).isChecked());
								mActivity.mSelectModels.add(mFileModels.get(curpos));
								mActivity.setAttchmentCount(mActivity.mSelectModels.size());
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					FileModel curModel = mFileModels.get(curpos);
					if (!mFileModels.get(curpos).isDir()) {//如果是文件的话，直接打开
						// Files open in the document viewer using their fid, path, extension, name
						// and secret key, together with the current qz id.
						DocInjectManager.getInstance().openWpsViewDoc(
								getActivity(),
								StringUtil.parseInt(curModel.getFid(), 0),
								0, "", 1,
								curModel.getFilepath(), false, curModel.getExt(), curModel.getFilename(), 
								UserInfoManager.getInstance().getQzId(), curModel.getSecretKey(), "1");
					}else {//如果是文件夹，就进入文件夹
						// Folders open a new library list at that folder; Integer.parseInt throws
						// NumberFormatException if the fid is not numeric.
						LibraryListActivity.showLibraryInstance(getActivity(), 1, mFirstType,
								mSecondType, Integer.parseInt(curModel.getFid()), curModel.getFilename());
					}
				}
			}
		});
		

		// Each reply path changes mFileModels and then calls notifyDataSetChanged on this adapter.
		mAdapter = new LibraryListAdapter(mContext, mFileModels, this, keyword);
		listView.setAdapter(mAdapter);
		return view;
	}

	/**
	 * A null or empty keyword sends no request. It clears the adapter data, hides the empty view,
	 * and ends any refresh animation.
	 */
	public void startTask(String keyword) {
		this.keyword = keyword;
		if (!TextUtils.isEmpty(keyword)) {
			// The setting picks the typed request here, or the map request below whose reply
			// arrives in onPostExecute.
			if (UserInfoManager.getInstance().isLibraryUseJava()) {
				LibraryRequestTool.searchDoc(String.valueOf(page), String.valueOf(mFirstType),
						String.valueOf(mSecondType), String.valueOf(mThirdType), String.valueOf(keyword), 
						String.valueOf(sort), String.valueOf(searchMode), 
						new RequestCallback<FileDocListRespBean>() {

							@Override
							public void onStart() {
								showProgressDialog(getActivity(),
										getString(R.string.doc_loading));
							}

							@Override
							public void onResult(int code,
									FileDocListRespBean bean) {
								dismissProgressDialog();
								listView.onRefreshComplete();
								// Clearing happens before the success check, so a replacing
								// request empties mFileModels even when the reply fails.
								if (isFirstBoolean) {
									mFileModels.clear();
									isFirstBoolean = false;
								}
								// Success needs a non-null bean and data plus code 200. On
								// failure, only a toast is shown, and only when the message is
								// non-empty.
								if (bean != null && bean.getData() != null && bean.getCode() == 200L) {
									List<FileModel> models = null;
									FileDocListRespBean.Result result = bean.getData();
									if (result != null
											&& result.getList() != null
											&& result.getList().size() > 0) {
										models = result.getList();
										mFileModels.addAll(models);
									}
									// With no results at all, the list is hidden and the empty
									// view shows the keyword in an HTML-formatted message.
									if (mFileModels.size() <= 0) {
										listView.setVisibility(View.GONE);
										emptyView.setVisibility(View.VISIBLE);
										emptyView.setText(Html.fromHtml(getResources().getString(R.string.no_search_content, keyword)));
									} else {
										listView.setVisibility(View.VISIBLE);
										emptyView.setVisibility(View.GONE);
									}
									mAdapter.setKeyWord(keyword);
									mAdapter.notifyDataSetChanged();
								} else if (bean != null && !TextUtils.isEmpty(bean.getMessage())){
									ToastUtil.showShortToast(mContext, bean.getMessage());
								}
							}
						});
			} else {
				// The old interface uses different key names: keywords carries keyword,
				// search_type carries searchMode, and org_id comes from UserInfoManager.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("first_type", String.valueOf(mFirstType));
				map.put("second_type", String.valueOf(mSecondType));
				map.put("third_type", String.valueOf(mThirdType));
				map.put("page", String.valueOf(page));
				map.put("keywords", String.valueOf(keyword));
				map.put("sort", String.valueOf(sort));
				map.put("search_type", String.valueOf(searchMode));
				map.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
				// This fragment is the task listener, so the reply is handled by onPreExecute and
				// onPostExecute.
				MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_SEARCH_DOC, map, this);
			}
			
		} else {
			mAdapter.setData(null);
			emptyView.setVisibility(View.GONE);
			// The refresh animation ends after 500 ms through a Handler bound to the calling
			// thread's looper.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 500);
		}
	}
	
	public void onEventMainThread(UpdateLibraryEvent event) {
		// Only deletion events whose getI() is -1 cause a full reload from page 1; other events
		// are ignored.
		if(event.isDelete() && event.getI() == -1) {
			page = 1;
			isFirstBoolean = true;
			startTask(keyword);
		} 
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Arguments override the keyword taken in onCreateView, and a missing int key reads as
			// 0.
			keyword =bundle.getString(KEYWORD);
			mFirstType = bundle.getInt("first_type");
			mSecondType = bundle.getInt("second_type");
			mThirdType = bundle.getInt("third_type");
			sort = bundle.getInt(KEY_FILE_TYPE);
			searchMode = bundle.getInt(KEY_SEARCH_MODE);
		}
		// The first search runs here, after onCreateView has created the list, empty view and
		// adapter that startTask uses.
		startTask(keyword);
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface action) {
		switch (action) {
		case INVOKE_DOC_SEARCH_DOC:
			showProgressDialog(getActivity(), getString(R.string.doc_loading));
			break;
		}
	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface action, String response) {
		switch (action) {
		case INVOKE_DOC_SEARCH_DOC:
			dismissProgressDialog();
			listView.onRefreshComplete();
			JSONObject obj = null;
			try {
				// If parsing fails, obj stays null: the list is still cleared when isFirstBoolean
				// is set, but no toast is shown and the adapter is not notified.
				obj = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (isFirstBoolean) {
				mFileModels.clear();
				isFirstBoolean = false;
			}
			// A missing error_code reads as -1 and is treated as failure.
			if (obj != null && obj.optInt("error_code", -1) == 0) {
				JSONArray arr = obj.optJSONObject("data").optJSONArray("list");
				if (arr != null && arr.length() > 0) {
					Gson gson = new GsonBuilder()
							.registerTypeAdapter(Date.class,
									new DateSerializer())
							.registerTypeAdapter(Date.class,
									new DateDeserializer()).setDateFormat(1)
							.create();
					// The JSON array is parsed into a List<FileModel> through the TypeToken,
					// wrapped in a Jmodel, and read back with a cast.
					Jmodel jmodel = new Jmodel();
					jmodel.setData(gson.fromJson(arr.toString(),
							new TypeToken<List<FileModel>>() {
							}.getType()));
					List<FileModel> models = (List<FileModel>) jmodel.getData();
					if (models != null) {
						mFileModels.addAll(models);
					}
				}
				if (mFileModels.size() <= 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(Html.fromHtml(getResources().getString(R.string.no_search_content, keyword)));
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				mAdapter.setKeyWord(keyword);
				mAdapter.notifyDataSetChanged();
			} else {
				if (obj != null) {
					ToastUtil.showShortToast(mContext, obj.optString("error_description"));
				}
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging and reads the keyword again from the activity, so the search text now
		// shown in the activity is used.
		page = 1;
		isFirstBoolean = true;
		keyword = mActivity.getKeyWord();
		startTask(keyword);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isFirstBoolean is left false, so the next page is appended; for example, pulling up
		// twice after the first load requests page 3.
		page++;
		keyword = mActivity.getKeyWord();
		startTask(keyword);
	}

	@Override
	public void deleteOrRename(FileModel model, int type) {

	}

	@Override
	public List<FileModel> getSelectedModels() {
		return null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void startSearch() {

	}

	@Override
	public int getFromType() {
		return 0;
	}

	@Override
	public String getCurrentType() {
		// Joins the three type ids with commas; for example, 3, 0 and 7 give "3,0,7".
		return mFirstType+","+mSecondType+","+mThirdType;
	}

	@Override
	public void getCurrentFragment(LibraryListFragment fragment) {
		
	}

	@Override
	public void showLibraryListFragment(int showType, int mFirstType, int mSecondType, String keyword, boolean isFolder) {
		
	}

	@Override
	public int getShowType() {
		return Consts.Library.TYPE_SHOW_LIST;
	}

	@Override
	public void stopMultiChoose() {
		
	}
	
	@Override
	public void allChooseUpdate() {
		
	}

	@Override
	public void selectChange(FileModel model, int type) {
		
	}

	@Override
	public void getPowers(String powers) {
		
	}
}
