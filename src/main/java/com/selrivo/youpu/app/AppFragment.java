/*
 * Shows the current Qz's app grid with unread badges and a banner carousel, and opens an app when
 * it is tapped. Cached apps from DataCacheManager appear first, and MAsyncTask requests with this
 * fragment as listener then replace them. onPostExecute switches on RequestInterface, caches each
 * parsed result under UserInfoManager's current Qz id, and updates the adapter or the banner view.
 * Badge counts come from a JSON map in shared preferences and are merged into the AppData items
 * after each list load. Some app types need an auth request first, whose response then launches a
 * browser page or an external intent.
 */
package com.selrivo.youpu.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.bind.BindPhoneActivity;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.manager.DataCacheManager;
import com.selrivo.youpu.view.BannerLayout;
import com.selrivo.youpu.vo.AppBanner;
import com.selrivo.youpu.vo.AppData;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.QzModule.AppNuberChange;
import com.galnovex.chaoke.base.esn.QzModule.QzChange;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.AppPushData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.MGridView;
import com.galnovex.chaoke.base.esn.view.NavBar.RightMode;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.serialize.AppUrlData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity is optionally an IProgressDialog, an INavBar or a MainActivity, captured in
 * onAttach; a field stays null when the host does not implement that type.
 */
public class AppFragment extends BaseStatFragment implements OnItemClickListener, QzChange, OnTaskListener, AppNuberChange {

	private PullToRefreshScrollView scrollView;
	private MGridView gridView;
	private BannerLayout bannerLayout ;
	/**
	 * Read from the cache for the current Qz and replaced when a new-nums response arrives.
	 */
	AppPushData pushData;
	private AppAdapter adapter;
	/**
	 * Both option fields are rebuilt in every getView call, so they reflect the item rendered
	 * last.
	 */
	private DisplayImageOptions announceOptions;
	private DisplayImageOptions iconOptions;
	private IProgressDialog dialog;
	/**
	 * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
	 */
	private View mainView;
	private INavBar navBar;
	private MainActivity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof IProgressDialog) {
			dialog = ((IProgressDialog) activity);
		}
		if (activity instanceof INavBar) {
			navBar = ((INavBar) activity);
		}
		if (activity instanceof MainActivity) {
			this.activity = (MainActivity) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter must exist before loadCachedApps, which writes adapter.items; cached apps
		// show at once and the list request then replaces them.
		adapter = new AppAdapter(getActivity());
		loadCachedApps();
		requestAppList();
	}

	private void loadCachedApps() {
		pushData = DataCacheManager.getInstance().getAppPushData(UserInfoManager.getInstance().getQzId());
		if (pushData == null) {
			resetAppState();
		}
		List<AppData> apps = DataCacheManager.getInstance().getApps(UserInfoManager.getInstance().getQzId());
		// A missing cache entry becomes an empty list so getCount never sees null.
		adapter.items = apps != null ? apps : new ArrayList<AppData>();
		adapter.notifyDataSetChanged();
    }

	@Override
	public void updateQz() {
		// Order matters on a Qz change: load that Qz's cached apps, recompute their badges, then
		// fetch fresh apps and banners.
		loadCachedApps();
		refreshAnnounceNums();
		requestAppList();
		requestBanners();
	}

	private void requestAppList() {
		MAsyncTask.invokeApi(InvokeRequestCategory.APP, RequestInterface.INVOKE_APP_GET_APP_GETLIST, null, this, 4);
	}

	private void requestBanners() {
		MAsyncTask.invokeApi(InvokeRequestCategory.APP, RequestInterface.INVOKE_APP_GET_APP_BANNER, null, this);

	}
	private void requestYyFax(String title) {
		// The title travels in TaskMessage.obj so the response handler can use it as the page
		// title.
		MAsyncTask.invokeApi(new TaskMessage(1,title),InvokeRequestCategory.YYFAX, RequestInterface.YYFAX_GETYYFAX, null, this);
	}
	private void requestAppAuth(@NonNull AppData appData) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id",appData.getApp_id());
		// The AppData travels in TaskMessage.obj so the response handler knows the app's type and
		// styling.
		MAsyncTask.invokeApi(new TaskMessage(1, appData), InvokeRequestCategory.APP, RequestInterface.INVOKE_APP_GET_APP_APPOAUTH, params, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_app, container, false);
		}
		// A View can have only one parent, so the reused view is detached from its old container
		// before being returned again.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}
		bindViews(mainView);
		// Badges are recomputed whenever the view is created, picking up preference values written
		// since the last time.
		refreshAnnounceNums();
		return mainView;
	}

	private void bindViews(View view) {
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.app_scrollview);
		gridView = (MGridView) view.findViewById(R.id.app_gridview);
		bannerLayout = (BannerLayout)view.findViewById(R.id.banner);
		// Pull-down refetches list and banners; the spinner stops in onPostExecute via
		// onRefreshComplete. Pull-up does nothing.
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				resetAppState();
				requestAppList();
				requestBanners();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * Each item's app_id is looked up in the saved map: a non-empty value is parsed as its badge
	 * count, and a missing or empty one resets it to 0. Example: map {"12":"5"} gives app 12 a
	 * count of 5 and every other app 0. A non-numeric value throws NumberFormatException here,
	 * which is not caught.
	 */
	public void refreshAnnounceNums() {
		Map<String, String> newNumMap = loadAnnounceNums();
		for (int i = 0; i < adapter.getCount(); i++) {
			AppData application = adapter.getAppData(i);
			if(application != null){
				String newNum = newNumMap.get(application.getApp_id());
				if (!TextUtils.isEmpty(newNum)) {
					application.setNewAnnounceNum(Integer.parseInt(newNum));
				} else {
					application.setNewAnnounceNum(0);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the JSON string stored under "nowQz" in the "getMsgStat" preferences; without that key
	 * an empty map is returned.
	 */
	public Map<String, String> loadAnnounceNums() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences qzNewNum = YouPuApplication.getContext().getSharedPreferences("getMsgStat",
				Context.MODE_PRIVATE);
		String mapStr = qzNewNum.getString("nowQz", null);
		if (mapStr != null) {
			map = (Map<String, String>) GsonUtils.toObject(mapStr, new TypeToken<Map<String,String>>(){}.getType());
		}
		return map;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both the nav bar provider and its bar may be absent, so both are checked before the
		// title is set to the Qz name and the right button is disabled.
		if (null != navBar && null != navBar.getNavBar()) {
			navBar.getNavBar().setVisibility(View.VISIBLE);
			navBar.getNavBar().hideTitleIndicator();
			navBar.getNavBar().setTitle(UserInfoManager.getInstance().getQzName());
			navBar.getNavBar().setRightMode(RightMode.DISABLED);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openApp((AppData) parent.getAdapter().getItem(position));
	}

	/**
	 * Types "3" and "4" need an auth request first. Type "1" opens through AppData.openApp unless
	 * its id is "900". Every other case is chosen by app id. Example: type "1" with id "900" skips
	 * the second branch and reaches the "900" case.
	 */
	public void openApp(AppData appData) {
		if (appData == null) return ;
		if ("3".equals(appData.getApp_type()) || "4".equals(appData.getApp_type())) {
			requestAppAuth(appData);
		} else if("1".equals(appData.getApp_type())&& !"900".equals(appData.getApp_id())){
            appData.openApp(getActivity(), activity);
        } else {
			switch (appData.getApp_id()){
				case "900":
					requestYyFax(appData.getTitle());
					break;
				case "haopengtest":
					Uri uri = Uri.parse("hipalsports://p?appName=号朋运动&url=http://m.hipalsports.com&email=user@mail.example&cloudType=GalnoVex");
					// Without a handler for the URI, the url query parameter is only printed and
					// nothing is opened.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,uri));
					}catch (ActivityNotFoundException e) {
						String  url = uri.getQueryParameter("url");
						System.out.print(url);
						e.printStackTrace();
					}

					break;

				default:
					Intent loadAnnounceDetail = new Intent(getActivity(), WebBrowserActivity.class);
					loadAnnounceDetail.putExtra("url", appData.getUrl());
					loadAnnounceDetail.putExtra("nav_title", appData.getTitle());
					startActivity(loadAnnounceDetail);
					break;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result returns at once. RESULT_OK resets state first, and any other result
		// code skips the reset but still reaches the requestCode switch.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		} else if (resultCode == Activity.RESULT_OK) {
			resetAppState();
		}
		switch (requestCode) {
			case 4:
				UserData userData = UserInfoManager.getInstance().getUserInfo();
				// Request code 4 continues into the bind-phone screen with the current user's
				// mobile number.
				BindPhoneActivity.startBindPhone(getActivity(), false,userData.getMobilePhone(),"dudu",false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		// Banners are refetched on every resume, so the carousel follows server changes after the
		// user returns.
		requestBanners();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPreExecute(TaskMessage msg, RequestInterface requestInterface) {
		// Only the user-triggered auth and YYFAX requests show the progress dialog; list, banner
		// and new-nums requests load without it.
		switch (requestInterface) {
			case YYFAX_GETYYFAX:
			case INVOKE_APP_GET_APP_APPOAUTH:
				if (dialog != null) {
					dialog.showProgressDialog(R.string.load_data);
				}
				break;
		}
	}

	@Override
	public void onPostExecute(TaskMessage msg, RequestInterface requestInterface, String json) {
		// Dismissal runs for every response, including those that never showed the dialog.
		if (dialog != null) {
			dialog.dismissProgressDialog();
		}
		// A response can arrive before onCreateView has bound the scroll view, hence the null
		// check; any response ends the pull-to-refresh spinner.
		if (scrollView != null) {
			scrollView.onRefreshComplete();
		}
		switch (requestInterface) {
			case INVOKE_APP_GET_APP_APPOAUTH:
				Jmodel<AppUrlData> jmodel = GsonUtils.getJmodel(json, AppUrlData.class);
				// Error code "0" means success. showErrorByTipLevel runs afterwards in all cases
				// unless the fragment is detached, where the early return skips it too.
				if ("0".equals(jmodel.getError_code())) {
					AppUrlData mAppUrlData = jmodel.getData();
					AppData appData = (AppData) msg.obj;
					if (getActivity() == null) return ;
					if ("4".equals(appData.getApp_type())){
						// Type "4" launches the returned URL in a new task. If that throws, for
						// example when no app handles it, the Android download URL is opened
						// instead when present.
						try {
							Uri itemView = Uri.parse(mAppUrlData.getUrl());
							Intent intentw = new Intent(Intent.ACTION_VIEW, itemView);
							intentw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intentw);
						}catch (Exception e){
							if (!TextUtils.isEmpty(mAppUrlData.getAndroidDownloadUrl())){
								startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(mAppUrlData.getAndroidDownloadUrl())));
							}

						}

					}else if (appData.getApp_type().equals("3")) {
						Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
						intent.putExtra("url", mAppUrlData.getUrl());
						intent.putExtra("nav_title", appData.getTitle());
						intent.putExtra("statusBarStyle",appData.getStatusBarStyle());
						intent.putExtra("tintColor",appData.getTintColor());
						intent.putExtra("titleColor",appData.getTitleColor());
						if (!TextUtils.isEmpty(appData.getNavColor())){
							// Color.parseColor throws IllegalArgumentException on an unparsable
							// nav color, and that is not caught here.
							intent.putExtra("nav_bg", Color.parseColor(appData.getNavColor()));
						}

						if ("2".equals(appData.getNavShow())){
							intent.putExtra("extra_nav_hidden_menu", true);
						}

						intent.putExtra("supportHorizontal",appData.getSupportHorizontal());
						// App "190" hides the right nav button instead of switching the left
						// button to close mode.
						if (!appData.getApp_id().equals("190")){
							intent.putExtra("nav_left_mode", "close");
						}else {
							intent.putExtra("extra_nav_hidden_right", true);
						}
						startActivity(intent);
					}
				}
				HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
				break;

			case YYFAX_GETYYFAX:
				try {
					// Builds "&jsondata=<value>&jsonsessiontoken=<value>" from the data object,
					// each name and value URL-encoded as UTF-8, and passes it as postData.
					StringBuilder sb = new StringBuilder();
					sb.append("&");
					sb.append(URLEncoder.encode("jsondata", "utf-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(new JSONObject(json).optJSONObject("data")
							.optString("jsondata"), "utf-8"));
					sb.append("&");
					sb.append(URLEncoder.encode("jsonsessiontoken", "utf-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(new JSONObject(json).optJSONObject("data")
							.optString("jsonsessiontoken"), "utf-8"));

					Intent getYYFax = new Intent(getActivity(), WebBrowserActivity.class);
					// The jsondata value is itself parsed as JSON to get the target url. Example:
					// jsondata {"url":"U"} opens "U". Any parse or encode failure is caught and
					// logged, and nothing opens.
					getYYFax.putExtra("url", new JSONObject(new JSONObject(json).optJSONObject("data")
							.optString("jsondata")).optString("url"));
					getYYFax.putExtra("requestStyle", WebBrowserActivity.REQUEST_STYLE_GET);
					getYYFax.putExtra("nav_title", (String) msg.obj);
					getYYFax.putExtra("postData", sb.toString());
					startActivity(getYYFax);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case INVOKE_APP_GET_APP_NEW_NUMS:
				try {
					// AppPushData parses the raw JSON and can throw JSONException; on success it
					// is cached for the Qz and the badges are refreshed.
					pushData = new AppPushData(json);
					DataCacheManager.getInstance().putAppPushData(UserInfoManager.getInstance().getQzId(), pushData);
					refreshAnnounceNums();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case INVOKE_APP_GET_APP_GETLIST:
				try {
					// The parsed list is cached even when null or empty, but setItems ignores such
					// a list, so the grid keeps its previous apps.
					List<AppData> apps = (List<AppData>) GsonUtils.getJmodel(json,
							new TypeToken<List<AppData>>() {
							}.getType()).getData();
					DataCacheManager.getInstance().putApps(UserInfoManager.getInstance().getQzId(), apps);
					adapter.setItems(apps);
					refreshAnnounceNums();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case INVOKE_APP_GET_APP_BANNER:
				try {
					List<AppBanner> banners = (List<AppBanner>) GsonUtils.getJmodel(json,
							new TypeToken<List<AppBanner>>() {
							}.getType()).getData();
					// Banners are cached first because showBanners reads them back from the cache,
					// not from this local list.
					DataCacheManager.getInstance().putAppBanners(UserInfoManager.getInstance().getQzId(), banners);
					if (banners!=null&&banners.size()>0){
						bannerLayout.setVisibility(View.VISIBLE);
						showBanners();
					}else{
						bannerLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
	/**
	 * The click listener captures the same list the pic URLs came from, so a banner position maps
	 * to its own AppBanner. A click on a banner with an empty url is ignored.
	 */
	private void showBanners() {
		final List<AppBanner> banners =DataCacheManager.getInstance().getAppBanners(UserInfoManager.getInstance().getQzId());
		ArrayList<String> urls = new ArrayList<>();
		for (AppBanner appBanner:banners){
			urls.add(appBanner.getPic());
		}
		if (urls.size()>0){
			bannerLayout.setViewUrls(urls);
			bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
				@Override
				public void onItemClick(int position) {
					if (StringUtil.isEmptyOrNull(banners.get(position).getUrl())){
						return;
					}

					Intent intent = new Intent(getActivity(),WebBrowserActivity.class);
					intent.putExtra("url", banners.get(position).getUrl());
					intent.putExtra("extra_nav_hidden_right", true);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void updateAppNum() {
		refreshAnnounceNums();
	}

	public class AppAdapter extends BaseAdapter {

		private List<AppData> items;
		Context context;

		public AppAdapter(Context context) {
			this.context = context;
			items = new ArrayList<AppData>();
		}

		/**
		 * A null or empty list leaves the current items in place, yet observers are still
		 * notified.
		 */
		public void setItems(List<AppData> values) {
			if (values != null && values.size() > 0) {
				items = values;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getAppData(position);
		}

		public AppData getAppData(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the values getItemViewType returns, 0 and 1, so the list recycles each
			// row only into a row of the same layout.
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			// App id "25" uses the calendar layout; every other app uses the plain icon layout.
			if ("25".equals(getAppData(position).getApp_id())){
				return 1;
			}
			return 0;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final AppData application = getAppData(position);
			// The item's corner value is halved and converted from dp to px for the rounded
			// picture displayer.
			int corner = Util.dip2px(AppFragment.this.getContext(), application.getCorner()/2.0f);
			announceOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.app_announce, new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(corner));
			iconOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.app_announce, new CircleBitmapDisplayer());
			ViewHolder holder;
			// A holder is made only when inflating, and only the fields of the chosen layout are
			// set; per-type recycling means it is reused only for that same layout.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (getItemViewType(position)){
					case 0:
						convertView = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
						holder.icon = (ImageView) convertView.findViewById(R.id.app_avatar_iv);
						break;
					case 1:
						convertView = LayoutInflater.from(context).inflate(R.layout.app_item_calendar, parent, false);
						holder.avatarLayout = (LinearLayout) convertView.findViewById(R.id.avatar_lt);
						holder.weekTv = (TextView) convertView.findViewById(R.id.week_tv);
						holder.weekNumTv = (TextView) convertView.findViewById(R.id.week_num_tv);
						break;
				}
				if (convertView!=null){
					holder.nameTv = (TextView) convertView.findViewById(R.id.app_name_tv);
					holder.badge = (TextView) convertView.findViewById(R.id.icon_app_check);
					convertView.setTag(holder);
				}

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(application.getCorner());
			// Default fill color, replaced by the item's own color when one is set.
			gradientDrawable.setColor(Color.parseColor("#50c8be"));
			if (!TextUtils.isEmpty(application.getColor()))
				gradientDrawable.setColor(Color.parseColor(application.getColor()));
			switch (getItemViewType(position)){
				case 0:

					// Without a picture, the icon is drawn circular on the colored rounded
					// background with 15dp padding. With one, background and padding are cleared,
					// because the recycled view may still carry them from another item.
					if (TextUtils.isEmpty(application.getPic())) {
						int padding = Util.dip2px(getActivity(),15);
						Util.setMBackground(holder.icon,gradientDrawable);
						ImageLoader.getInstance().displayImage(application.getIcon(), holder.icon, iconOptions);
						holder.icon.setPadding(padding, padding, padding, padding);
					} else {
						holder.icon.setBackgroundResource(0);
						holder.icon.setPadding(0, 0, 0, 0);
						ImageLoader.getInstance().displayImage(application.getPic(), holder.icon,announceOptions);
					}
					break;
				case 1:
					Util.setMBackground(holder.avatarLayout,gradientDrawable);
					// The calendar tile shows today's weekday name and a two-digit day of month,
					// for example day 7 shows "07".
					holder.weekTv.setText(getWeekdayName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
					int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					String weekStr = dayOfMonth+"";
					if (dayOfMonth<10){
						weekStr = "0"+weekStr;
					}
					holder.weekNumTv.setText(weekStr);
					break;
			}

			// Counts above 99 show the announce_num_max string, 1 to 99 show the number, and 0 or
			// less hides the badge.
			if (application.getNewAnnounceNum() > 0) {
				if (application.getNewAnnounceNum() > 99) {
					holder.badge.setText(R.string.announce_num_max);
				} else {
					holder.badge.setText(String.valueOf(application.getNewAnnounceNum()));
				}
				holder.badge.setVisibility(View.VISIBLE);
			} else {
				holder.badge.setVisibility(View.GONE);
			}
			holder.nameTv.setText(application.getTitle());
			return convertView;
		}
		/**
		 * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) through 7 (Saturday) to the weekday name;
		 * any other value returns null.
		 */
		private String getWeekdayName(int day) {
			String weekday = null;
			switch (day) {
				case 1:
					weekday = "星期日";
					break;
				case 2:
					weekday = "星期一";
					break;
				case 3:
					weekday = "星期二";
					break;
				case 4:
					weekday = "星期三";
					break;
				case 5:
					weekday = "星期四";
					break;
				case 6:
					weekday = "星期五";
					break;
				case 7:
					weekday = "星期六";
					break;
			}
			return weekday;
		}

		/**
		 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView icon;
			TextView badge;
			TextView nameTv;
			LinearLayout avatarLayout ;
			TextView weekTv;
			TextView weekNumTv;

		}
	}

	private void resetAppState() {
	}
}
