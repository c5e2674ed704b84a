/*
 * Shows the user's apps grouped by category in a list that ends with a footer leading to the app
 * market, plus a search box that swaps that list for a four-column grid of matching apps or for an
 * empty-result message. When the activity is created the views are bound first. Then loadApps
 * reads apps and categories from the local database on a pool thread, builds one AppInfo per
 * category and hands the result to the main thread through AppListHandler, which refreshes the
 * adapter and reruns the current search. The shared state is appInfoList: the handler holds the
 * same list object, and filterApps reads it for every search. While the fragment is resumed, an
 * install listener is registered with SummerAppManager so that progress and error callbacks
 * refresh both lists or show toasts.
 */
package com.selrivo.youpu.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.adapter.AppSortAdapter;
import com.selrivo.youpu.app.adapter.CommonAppAdapter;
import com.selrivo.youpu.app.helper.AppItemDecoration;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.view.SearchView;
import com.selrivo.youpu.view.SupportRecyclerView;
import com.selrivo.youpu.view.WrapContentGridLayoutManager;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.AppInfo;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppClassify;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class AppCommonUseFragment extends BaseStatFragment implements View.OnClickListener {
    /**
     * Never assigned, so it stays 0. loadApps sends this value as the message what, and
     * AppListHandler reruns the search only when the what matches it.
     */
    private static int REFRESH_WHAT;
    /**
     * Created in initHandler on the thread running onActivityCreated, so its messages and posted
     * runnables run there. loadApps uses it to get results back from the pool thread.
     */
    private Handler refreshHandler;
    private CommonAppAdapter commonAppAdapter;
    private RecyclerView searchResultList;
    private AppSortAdapter searchAdapter;
    private SearchView searchView;
    private SupportRecyclerView commonAppList;
    /**
     * Category list shared with AppListHandler by reference. It is cleared and refilled in place
     * rather than replaced, so the handler and filterApps keep seeing the current contents.
     */
    private ArrayList<AppInfo> appInfoList;
    /**
     * Hits of the last non-empty search. The grid's click listener indexes into it by position, so
     * it must stay the same list that was last given to searchAdapter.
     */
    List<AppDate> searchResults;
    private TextView emptyTextView;
    private RelativeLayout emptyView;
    private LinearLayout bottomLayout;
    /**
     * Set once the search box has been focused, so that onResume requests focus only the first
     * time.
     */
    private boolean hasRequestedFocus;
    private boolean isFormApplet = false;
    /**
     * Kept across view re-creation so onCreateView inflates the layout once per fragment instance.
     */
    private View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view means initViews may run again on views that already carry
        // decorations, which is why the item-decoration count is checked there.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_app_common_use, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must exist before initHandler, because the handler captures commonAppAdapter, and
        // before bindSearchListener, which needs searchView.
        initViews();
        initHandler();
        bindSearchListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerInstallListener in onResume, so install callbacks reach the lists
        // only while the fragment is resumed.
        unregisterInstallListener();
    }

    /**
     * 绑定搜索监听
     */
    private void bindSearchListener() {
        searchView.setSearchListener(new SearchView.EmptySearchListener() {
            @Override
            public void onEditSearched(String editValue) {
                // Submitted text is trimmed, so "  mail " searches for "mail". Live typing in
                // afterTextChanged passes the text untrimmed.
                if (editValue != null) editValue = editValue.trim();
                performSearch(editValue);
                Util.hideInputMethod(getActivity());
            }

            @Override
            public void afterTextChanged(String editValue) {
                // Whitespace-only text such as "   " drops the old hits from the search adapter
                // and restores the category list instead of searching.
                if (editValue != null && "".equals(editValue.trim())) {
                    AppCommonUseFragment.this.searchAdapter.clear();
                    setViewVisible(emptyView, false);
                    setViewVisible(searchResultList, false);
                    setViewVisible(commonAppList, true);
                    Util.hideInputMethod(getActivity());
                } else {
                    performSearch(editValue);
                }
            }

            @Override
            public void btnCancelSearchClicked() {
                // Cancel leaves the screen through the activity's back handling rather than only
                // clearing the box.
                getActivity().onBackPressed();
            }

        });
    }

    /**
     * Chooses one of three states: an empty keyword shows the category list, any hits show the
     * grid, and no hits shows the empty view with the keyword in its message.
     */
    public void performSearch(String keyword) {
        if (StringUtil.isEmptyOrNull(keyword)) {
            setViewVisible(emptyView, false);
            setViewVisible(commonAppList, true);
            setViewVisible(searchResultList, false);
            return;
        }
        // Stored in the field before setData, so the grid's click listener resolves positions
        // against these same hits.
        searchResults = filterApps(keyword);
        if (searchResults.size() > 0) {
            setViewVisible(emptyView, false);
            setViewVisible(commonAppList, false);
            setViewVisible(searchResultList, true);
            searchAdapter.setData(searchResults, keyword);
        } else {
            setViewVisible(emptyView, true);
            setViewVisible(searchResultList, false);
            setViewVisible(commonAppList, false);
            // getString needs the fragment attached. A search arriving after detach still switches
            // the views but leaves the message text unchanged.
            if(isAdded()) {
                // The keyword is formatted into the string resource and the result is parsed as
                // HTML, so markup in the resource is rendered.
                emptyTextView.setText(Html.fromHtml(String.format(getString(R.string.announce_no_search_result), keyword)));
            }
        }
    }

    private void initHandler() {
        appInfoList = new ArrayList<>();
        // appInfoList must be created before the handler so both share one list object. loadApps
        // runs last because its results are delivered through this handler.
        refreshHandler = new AppListHandler(this, commonAppAdapter, appInfoList);
        loadApps();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasRequestedFocus) {
            // Runs the focus request later on the UI thread, after the current lifecycle call has
            // returned.
            searchView.getEditText().post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                    hasRequestedFocus = !hasRequestedFocus;
                }
            });
        }
        registerInstallListener();
        // Redraws the category rows each time the fragment comes back to the front.
        if (commonAppAdapter != null) {
            commonAppAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pushes the loaded app list into the adapter and re-runs the current search.
     */
    private static class AppListHandler extends Handler {
        private CommonAppAdapter adapter;
        private List appInfos;
        WeakReference<AppCommonUseFragment> fragmentRef;

        public AppListHandler(AppCommonUseFragment fragment, CommonAppAdapter adapter, List list) {
            fragmentRef = new WeakReference<>(fragment);
            this.adapter = adapter;
            this.appInfos = list;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, before the what check. The list is the fragment's
            // appInfoList, which the runnable posted just before this message has already
            // refilled.
            this.adapter.setData(this.appInfos);
            // Each link of the chain to the search text is checked, because the fragment may have
            // been collected or its views may never have been bound.
            if(fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().searchView != null && fragmentRef.get().searchView.getEditText() != null && fragmentRef.get().searchView.getEditText().getText() != null) {
                if (msg.what == REFRESH_WHAT) {
                    // Reruns the search with the box's current text so the visible hits reflect
                    // the reloaded apps. Empty text falls back to the category list.
                    fragmentRef.get().performSearch(fragmentRef.get().searchView.getEditText().getText().toString());
                }
            }
        }
    }

    @TargetApi(17)
    private void initViews() {
        // Without an activity no view is bound, and every view field stays null.
        if (getActivity() != null) {
            emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_empty_view);
            emptyTextView = (TextView) rootView.findViewById(R.id.tv_empty_view);

            searchResultList = (RecyclerView) rootView.findViewById(R.id.rv_serch_result);
            searchAdapter = new AppSortAdapter(getActivity());
            searchResultList.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
            searchResultList.setAdapter(searchAdapter);
            // A cached root view keeps the decoration from an earlier pass, so one is added only
            // when none exists.
            if (searchResultList.getItemDecorationCount() == 0) {
                searchResultList.addItemDecoration(new AppItemDecoration(getContext()));
            }
            searchResultList.setHasFixedSize(true);
            searchAdapter.setOnItemClickListener(new AppSortAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v, AppDate appDate) {
                    // position indexes searchResults, which performSearch sets together with the
                    // adapter data.
                    AppOpener.getInstance().openWebApp(AppCommonUseFragment.this.getActivity(), searchResults.get(position).getId(), "workbench", null);
                }
            });

            commonAppList = (SupportRecyclerView) rootView.findViewById(R.id.recycler_view);
            commonAppList.setLayoutManager(new LinearLayoutManager(getContext()));
            // The fragment must have an arguments bundle. A missing key counts as false.
            isFormApplet = getArguments().getBoolean("extra_is_form_applet", false);
            commonAppAdapter = new CommonAppAdapter(getActivity(), 0, isFormApplet);
            commonAppList.setAdapter(commonAppAdapter);
            // The footer is added after setAdapter. Clicks on its bottom button go to this
            // fragment's onClick.
            addFooter(commonAppList);
            commonAppAdapter.setOnAppItemClickListener(new CommonAppAdapter.OnAppItemClickListener() {
                @Override
                public void onAppItemClick(AdapterView<?> adapterView, View view, int position, long id, AppDate appDate) {
                    // Unlike the search grid, this listener uses the clicked item directly instead
                    // of looking it up by position.
                    AppOpener.getInstance().openWebApp(AppCommonUseFragment.this.getActivity(), appDate.getId(), "workbench", null);

                }
            });

            searchView = (SearchView) rootView.findViewById(R.id.search_view);
            ((TextView) rootView.findViewById(R.id.btn_cancel_search)).setTextColor(getActivity().getResources().getColor(R.color.black_text_color));

        }
    }

    private void addFooter(RecyclerView appList) {
        // Inflated against the list to get layout params but not attached; the adapter places it
        // as a footer.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.more_app_market, appList, false);
        commonAppAdapter.addFooterView(footer);
        bottomLayout = (LinearLayout) footer.findViewById(R.id.btn_bottom);
        bottomLayout.setOnClickListener(this);
    }

    private void setViewVisible(View view, boolean visible) {
        // Uses GONE rather than INVISIBLE, so hidden lists take no space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Case-insensitive substring match on app names across all categories. For example, filter
     * "Cal" matches both "Calendar" and "calculator". An app that sits in two categories appears
     * twice, because loadApps copies it into each one. Null entries and empty names are skipped.
     */
    private List<AppDate> filterApps(String filter) {
        List<AppDate> searchResults = new ArrayList<>();
        if (appInfoList == null) {
            return searchResults;
        }
        for (int i = 0; i < appInfoList.size(); i++) {
            AppInfo appItem = appInfoList.get(i);
            if (appItem == null || appItem.getApp_datas() == null || appItem.getApp_datas().size() <= 0) {
                continue;
            }
            List<AppDate> appDates = appItem.getApp_datas();
            for (AppDate appDate : appDates) {
                if (appDate == null) {
                    continue;
                }
                String appName = appDate.getName();
                if (StringUtil.isEmptyOrNull(appName)) {
                    continue;
                }
                if (appName.toLowerCase().contains(filter.toLowerCase())) {
                    searchResults.add(appDate);
                }
            }

        }
        return searchResults;
    }


    /**
     * Database reads and grouping run on a pool thread. Only the list swap and the adapter refresh
     * happen on the handler's thread.
     */
    public void loadApps() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<App> apps = AppDb.getInstance().queryForAll(App.class);
                List<AppClassify> classifys = AppDb.getInstance().queryForAllOrderby(AppClassify.class,
                        "display_order", true);
                // Built in a separate list and swapped in on the main thread, so a reload replaces
                // the categories rather than appending a second copy.
                final ArrayList<AppInfo> loadedList = new ArrayList<>();
                for (AppClassify appClass : classifys) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setId(appClass.getId());
                    appInfo.setName(appClass.getName());
                    appInfo.setDisplay_order("" + appClass.getDisplay_order());
                    List<AppDate> datas = new ArrayList<AppDate>();
                    appInfo.setApp_datas(datas);
                    for (App app : apps) {
                        // Only apps whose hide type is 0 are listed.
                        if (app.getAppHideType() != 0) {
                            continue;
                        }
                        String classIds = String.valueOf(app.getClassify_id());
                        if (StringUtils.isNullOrEmpty(classIds)) {
                            continue;
                        }
                        // classify_id may name several categories separated by commas. For
                        // example, "3,7" puts the app under the categories with ids 3 and 7, as
                        // separate AppDate copies.
                        for (String classId : classIds.split(",")) {
                            // Ids are compared as exact strings, and split does not trim, so each
                            // part must match the category id character for character.
                            if (appClass.getId().equals(classId)) {
                                AppDate date = new AppDate();
                                date.setId(app.getId());
                                date.setNewAnnounceNum(app.getNewAnnounceNum());
                                date.setQz_id(app.getQz_id());
                                date.setName(app.getName());
                                date.setUrl(app.getUrl());
                                date.setApp_company(app.getApp_company());
                                date.setApp_type(String.valueOf(app.getApp_type()));
                                date.setClassify_id(String.valueOf(app.getClassify_id()));
                                date.setDisplay(app.getDisplay());
                                date.setDisplay_order(app.getDisplay_order());
                                date.setIcon(app.getIcon());
                                date.setHighest_ver(app.getHighest_ver());
                                date.setLowest_ver(app.getLowest_ver());
                                date.setIs_home(String.valueOf(app.getIs_store()));
                                date.setPower(app.getPower());
                                date.setNavColor(app.getNavColor());
                                date.setMtime(app.getMtime());
                                date.setDes(app.getDes());
                                date.setDisplay_classify_order(app.getDisplay_classify_order());
                                date.setIs_new_first(app.getIs_new_first());
                                date.setOpen_appid(app.getOpen_appid());
                                date.setPackagetype(app.getPackagetype());
                                date.setIsbrowser(app.getIsbrowser());
                                date.setIsvAppid(app.getIsv_appid());
                                date.setDiworkILicenseValidate(app.getDiworkLicenseValidate());
                                date.setSupportHorizontal(app.getSupportHorizontal());
                                date.setLastClickTime(app.getLastClickTimestamp());
                                date.setNavShow(app.getNavShow());
                                date.setAppletPackageType(app.getAppletPackageType());
                                date.setAppletUrl(app.getAppletUrl());
                                date.setAppHideType(app.getAppHideType());
                                date.setExtId(app.getExtId());
                                datas.add(date);
                            }
                        }
                    }
                    // Sorts each category's apps in ascending display_classify_order, so orders 5,
                    // 2, 9 become 2, 5, 9. Equal orders keep their relative position because
                    // Collections.sort is stable.
                    Collections.sort(datas, new Comparator() {

                        @Override
                        public int compare(Object x, Object y) {
                            return compareByClassifyOrder((AppDate) x, (AppDate) y);
                        }

                        public int compareByClassifyOrder(AppDate d1, AppDate d2) {
                            return d1.getDisplay_classify_order() < d2.getDisplay_classify_order() ? -1
                                    : (d1.getDisplay_classify_order() > d2.getDisplay_classify_order() ? 1 : 0);
                        }
                    });
                    // Categories keep the order the query returned, sorted on display_order. A
                    // category with no visible apps is still added, with an empty list.
                    loadedList.add(appInfo);
                }
                try {
                    // Posted before the message below. The handler's queue runs them in that
                    // order, so handleMessage already sees the new list.
                    refreshHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            appInfoList.clear();
                            appInfoList.addAll(loadedList);
                        }
                    });
                    refreshHandler.sendEmptyMessage(REFRESH_WHAT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_bottom:
                // The footer button opens the app market. Other ids fall through the switch and do
                // nothing.
                startActivity(new Intent(getActivity(), AppMarketActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private SummerAppManager.SummerAppListener appInstallListener;

    private void registerInstallListener() {
        // One listener per fragment instance, created on the first resume and reused after that.
        if (appInstallListener == null) {
            appInstallListener = new SummerAppManager.SummerAppListener() {

                @Override
                public void onPermissionDenied() {
                    final Activity activity = getActivity();
                    // Returns early when the fragment is detached, because both the permission
                    // request and the dialog need an activity.
                    if (activity == null) {
                        return;
                    }
                    PermissionManager.getInstance().requestPhoneStatePerm(activity, 4, new PermissionManager.PermissionCallback() {
                        @Override
                        public void permissionResult(int requestCode, @NonNull List<String> permissions, @NonNull List<String> denyPermissions, List<String> flagNoAsks) {
                            // The settings dialog appears only when the result lists no denied
                            // permissions. Any denial ends the callback here.
                            if (denyPermissions.size() >= 1) {
                                return;
                            }
                            DialogUtil.showDialog(activity, getString(R.string.permission_access),
                                    getString(R.string.read_phone_state_alert),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the system settings through RedirectHelper,
                                            // then closes the dialog.
                                            RedirectHelper.startSetting(activity);
                                            dialog.dismiss();
                                        }
                                    }, false);
                        }
                    });

                }

                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadFinish() {
                    // Both adapters redraw, whichever of the two lists is currently visible.
                    commonAppAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPrepare() {
                    commonAppAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNoNetwork() {
                    // The toast uses the application context, so it does not depend on the
                    // fragment being attached.
                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.net_disconnect);
                }

                @Override
                public void onProgress(String appId, String extId, int progress, int type, boolean isFinish, @Nullable JSONObject params) {
                    MLog.i("AppCommomUseFragment", "showApps extId=" + extId + ", progress=" + progress);
                    // Only type 1 refreshes the lists; all other progress updates are logged and
                    // ignored.
                    if (type != 1)
                        return;

                    // The install-complete toast appears only once the install has finished; the lists
                    // are refreshed either way.
                    if (isFinish) {
                        ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.install_complete);
                    }

                    commonAppAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError2(int error) {
                    // Each known error code posts its toast to the application's main handler, so
                    // this callback may arrive on any thread. Codes 14 and 15 show nothing, and
                    // any code outside 1 to 19 shows the unknown-error text.
                    switch (error) {
                        case 1:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_list_is_empty);
                                }
                            });
                            break;
                        case 2:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_list_format_invalid);
                                }
                            });
                            break;
                        case 3:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_list_fail);
                                }
                            });
                            break;
                        case 4:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.ys_app_info_is_empty);
                                }
                            });
                            break;
                        case 5:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.initializing);
                                }
                            });
                            break;
                        case 6:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_login_fail);
                                }
                            });
                            break;
                        case 7:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_info_is_empty);
                                }
                            });
                            break;
                        case 8:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.push_data_is_empty);
                                }
                            });
                            break;
                        case 9:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.push_data_format_invalid);
                                }
                            });
                            break;
                        case 10:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_is_empty);
                                }
                            });
                            break;
                        case 11:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_format_invalid);
                                }
                            });
                            break;
                        case 12:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_status_not_ok);
                                }
                            });
                            break;
                        case 13:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.install_fail);
                                }
                            });
                            break;
                        case 14:
                        // These two codes are ignored without a toast.
                        case 15:
                            break;
                        case 16:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_is_empty);
                                }
                            });
                            break;
                        case 17:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_format_invalid);
                                }
                            });
                            break;
                        case 18:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_fail);
                                }
                            });
                            break;
                        case 19:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.installing);
                                }
                            });
                            break;
                        default:
                            // Reached only by codes outside 1 to 19, since every code in that
                            // range has its own case.
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.unknown_error);
                                }
                            });
                            break;
                    }
                }
            };
        } else {
            // Remove first so the listener is never registered twice
            SummerAppManager.getInstance().removeListener(appInstallListener);
        }
        // Reached on both branches: a new listener is added for the first time, and a reused one
        // is re-added after its removal.
        SummerAppManager.getInstance().addListener(appInstallListener);
    }

    private void unregisterInstallListener() {
        // Nothing to remove until the first onResume has created the listener.
        if (appInstallListener == null) {
            return;
        }
        SummerAppManager.getInstance().removeListener(appInstallListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener again when the fragment is destroyed, after the removal in onPause.
        unregisterInstallListener();
    }
}
