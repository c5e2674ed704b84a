package com.selrivo.youpu.app.announce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.vo.Affiche;
import com.galnovex.chaoke.base.esn.vo.AfficheList;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkAlreadyExistException;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkIsEmptyExistException;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.TooMuchWorkHeadException;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class AnnounceListFragment2 extends BaseStatFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
	protected IProgressDialog progressDialog;
	protected AdapterView.OnItemClickListener itemClickListener;
	
	private INavBar navBar;
	private View rootView;
	
	private PullToRefreshListView listView;
 	private AnnounceAdapter adapter;
    private EmptyView emptyView;
	private String classifyId;
	private String orgId;
	private List<Affiche> affiches;
	private int pageNo;
	
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Each host interface is optional; a field stays null when the activity does not implement
		// it.
		if (activity instanceof IProgressDialog) {
			progressDialog = (IProgressDialog) activity;
		}
		
		if (activity instanceof AdapterView.OnItemClickListener) {
			itemClickListener = (AdapterView.OnItemClickListener) activity;
		}
	
		if (activity instanceof INavBar) {
			navBar = (INavBar) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 	// The inflated view is kept and returned again, so loaded pages and scroll position
	 	// survive view recreation without a new request.
	 	if(null != rootView) 
    		return rootView;
    	
		rootView = inflater.inflate(R.layout.app_announcement_list_fragment, container, false);
		ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        emptyView = (EmptyView)rootView.findViewById(R.id.empty);
 		
		listView = (PullToRefreshListView)rootView.findViewById(R.id.app_announcement_lv);
		// Item clicks are filtered on this id in onItemClick, so without it every tap on the list
		// is ignored.
		listView.getRefreshableView().setId(R.id.app_announce_list);
 
		adapter = new AnnounceAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets to the first page so the reply replaces the list instead of
				// appending to it.
				pageNo = 1;
				loadPage(pageNo);
			}

			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
				// The page number advances before the request, whether or not the request
				// succeeds.
				pageNo++;
				loadPage(pageNo);
			}
		});
		
		listView.setOnItemClickListener(this);
		
		Bundle data = getArguments();
		// getArguments() must be non-null here; the orgId from the arguments overrides any value
		// given through setOrgId.
		orgId = data.getString("orgId", "");
		classifyId = data.getString("classifyId", "");
   		refresh();

		return rootView;
	}
	
	public void refresh(){
		pageNo = 1;
		loadPage(pageNo);
	}
	
	private void loadPage(final int pageNo) {
		AnnounceApi.getInstance().getAnnounceList(orgId, classifyId,String.valueOf(50),"0", String.valueOf(pageNo), new ExecCallback() {
			@Override
			public void onResult(int errorNo, Object returnObj) {
				handleResult(errorNo, (String)returnObj);
			}

			@Override
			public void onPreExecute(){
			}
			
			private void handleResult(int errorNo, final String resultObj) {
				 try  {
		            	WorkManager.getInstance()
		        		.beginWith(WorkType.WORK_THREAD, new ITask() {
		        			@Override
		        			public WorkData run(WorkData data) {
		        				Jmodel jModel = null;
		        				AfficheList affiche = null;
		        				jModel = GsonUtils.getJmodel(resultObj, new TypeToken<AfficheList>() {}.getType());
		                      	if(jModel == null )
									return null;
		                      	
		                      	if(jModel.getError_code().equals("0")) {
		                      		if(jModel.getData() == null) {
		                      			return null;
		                      		}
		                      		affiche = (AfficheList)jModel.getData();
		                      		if(null==affiche) return null;
		                      		// Parsing runs on a worker thread and hands its result to the
		                      		// UI step through this field, which is also why the UI step
		                      		// checks it for null.
		                      		affiches = affiche.getList();
		                      		return data;
		                      	}
		        				return null; 
		        			}

		        		}).then(WorkType.UI_THREAD, new ITask() {
		        			@Override
		        			public WorkData run(WorkData data) {
		        				if(affiches != null) {
			        				// This pageNo is the loadPage parameter captured for this
			        				// request, not the field, so a late page-1 reply still
			        				// replaces the list even after the user has pulled up for
			        				// more.
			        				if(pageNo == 1) {
			        					if(affiches.size() == 0){
											emptyView.setTipText(YouPuApplication.getContext().getResources().getText(R.string.has_no_announces));
											emptyView.setVisibility(View.VISIBLE);
		        						} else {
		        							emptyView.setVisibility(View.GONE);
		        						}
		        						adapter.setData(affiches);
			        				} else {
			        					// On later pages the empty view is only ever hidden, never
			        					// shown, so an empty extra page leaves the current rows in
			        					// place.
			        					if(affiches.size() > 0){
											emptyView.setVisibility(View.GONE);
		        						}
			        					adapter.appendData(affiches);
			        				}
		        				}
		        				// Runs whether or not data arrived, so the pull indicator is
		        				// always dismissed once this step runs.
		        				listView.onRefreshComplete();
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
			
		});
	}
	 
	class AnnounceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Affiche> affiches;
		@Override
		public Object getItem(int arg0) {
			return getAffiche(arg0);
		}

		public AnnounceAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setData(List<Affiche> affiches) {
			// Keeps the caller's list itself; appendData later adds into that same list rather
			// than a copy.
			this.affiches = affiches;
			notifyDataSetChanged();
		}

		public void appendData(List<Affiche> affiches) {
			if(this.affiches == null)
				this.affiches = new ArrayList<Affiche>();
			this.affiches.addAll(affiches);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports zero rows until the first reply arrives, so the list can be shown before any
			// data exists.
			return this.affiches == null ? 0 : affiches.size();
		}

		public Affiche getAffiche(int index) {
			return affiches.get(index);
		}

		@Override
		public View getView(int index, View itemView, ViewGroup parent) {
			Affiche affiche = getAffiche(index);
			ViewHolder2 holder = null;
			// get cached views
			if(itemView == null) {
				itemView = this.inflater.inflate(R.layout.app_announce_list_item2, parent, false);
		 
				holder = new ViewHolder2();
				holder.titleView = (TextView)itemView.findViewById(R.id.app_announce_title);
				holder.timeView = (TextView)itemView.findViewById(R.id.app_announce_time);
				holder.topView = (TextView)itemView.findViewById(R.id.tv_top);
				holder.unreadView = (ImageView)itemView.findViewById(R.id.iv_unread);
				holder.typeView = (TextView)itemView.findViewById(R.id.tv_type);
				holder.recallView = (TextView)itemView.findViewById(R.id.tv_recall);
				itemView.setTag(holder);
		 	}else{
				holder = (ViewHolder2)itemView.getTag();
			}
			
			// Views are recycled, so every visibility is set in both branches to clear state left
			// over from a previous row.
			if( "1".equals(affiche.getHasSticky())) {
				holder.topView.setVisibility(View.VISIBLE);
				holder.recallView.setVisibility(View.GONE);
			} else {
				// INVISIBLE rather than GONE keeps the title aligned whether or not a row is
				// pinned.
				holder.topView.setVisibility(View.INVISIBLE);
				holder.recallView.setVisibility(View.GONE);
			}
			 
			holder.titleView.setText(affiche.getTitle());
            
            //已读状态
			if(affiche.getHasRead() == 1) {
				holder.unreadView.setVisibility(View.INVISIBLE);
			} else {
				holder.unreadView.setVisibility(View.VISIBLE);
			}
            
			holder.timeView.setText(RelativeDateFormat.format(Long.valueOf(affiche.getPubdate())));
			holder.typeView.setText(affiche.getClassifyName());
			
			return itemView;
		}

		@Override
		public long getItemId(int index) {
			// The id is simply the row position.
			return index;
		}

		 class ViewHolder2 {
            TextView titleView;  
            TextView timeView;
            TextView topView;
            ImageView unreadView;
            TextView typeView;
            TextView recallView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
		if(parent.getId() == R.id.app_announce_list) {
			Affiche affiche = (Affiche)parent.getAdapter().getItem(index);
			if(affiche == null) return;
			DataCollectionManager.getInstance().batchCollectionData("-1", "view", String.valueOf(affiche.getId()));
			// Marking the item read on the shared object lets onResume's notifyDataSetChanged hide
			// the unread dot when returning from the detail screen.
			if(affiche.getHasRead() == 0) {
				affiche.setHasRead(1);
			} 
			Intent intent = new Intent(getContext(), AnnounceDetail2Activity.class);
			intent.putExtra("announce_id", JUMPHelper.safeParseInt(affiche.getId()));
			startActivity(intent);
		}
	}
 
	@Override
	public void onResume() {
		super.onResume(); 
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
 
	}

}
