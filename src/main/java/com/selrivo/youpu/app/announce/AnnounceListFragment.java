/*
 * Shows the organization's draft announcements in a pull-to-refresh list, fetched 50 at a time
 * from AnnounceApi for the orgId and classifyId given in the fragment arguments. Each response is
 * parsed on a WorkManager worker thread into the shared affiches field. A following UI-thread step
 * then replaces the adapter list for page 1 or appends to it for later pages. Pull-down reloads
 * page 1 and pull-up asks for the page after pageIndex. Tapping a row opens AnnounceCreateActivity
 * for that announcement, and a long press opens a dialog whose delete action removes the row once
 * the server confirms.
 */
package com.selrivo.youpu.app.announce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.galnovex.sns.im.util.common.DensityUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 公告列表
 */
public class AnnounceListFragment extends BaseStatFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Host activity callbacks, set in onAttach only when the activity implements each interface;
     * otherwise they stay null.
     */
    protected IProgressDialog progressDialog;
    protected OnItemClickListener itemClickListener;
    private INavBar navBar;
    private View rootView;
    private PullToRefreshListView listView;
    private AnnounceAdapter adapter;
    private EmptyView emptyView;

    /**
     * Filters for the draft list request, read from the arguments in onCreateView and defaulting
     * to an empty string when absent.
     */
    private String classifyId;
    private String orgId;
    /**
     * Result of the latest parse, written by the worker step and read by the UI step that follows
     * it in the same load; null means the response could not be used.
     */
    private List<Affiche> affiches;
    /**
     * Last page whose items are on screen; reset to 1 on pull-down and advanced only after a later
     * page has been appended.
     */
    private int pageIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IProgressDialog) {
            progressDialog = (IProgressDialog) activity;
        }
        if (activity instanceof OnItemClickListener) {
            itemClickListener = (OnItemClickListener) activity;
        }
        if (activity instanceof INavBar) {
            navBar = (INavBar) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view recreation, so coming back to the fragment reuses the
        // existing list and does not load page 1 again.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.app_announce_draft_fragment, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.app_announcement_lv);
        // The inner ListView gets this id because onItemClick and onItemLongClick switch on
        // parent.getId(); without it every tap and long press would match no case and do nothing.
        listView.getRefreshableView().setId(R.id.app_announce_list);
        adapter = new AnnounceAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1, which replaces the whole list.
                pageIndex = 1;
                loadPage(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The following page is requested, and the counter advances only once it loads,
                // so a failed page is asked for again on the next pull-up.
                loadPage(pageIndex + 1);
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);


        // The arguments bundle must be set before the view is created; a missing key becomes an
        // empty string and is still sent in the request.
        Bundle bundle = getArguments();
        orgId = bundle.getString("orgId", "");
        classifyId = bundle.getString("classifyId", "");
        loadFirstPage();

        return rootView;
    }

    private void loadFirstPage() {
        pageIndex = 1;
        loadPage(pageIndex);
    }

    /**
     * Requests one page of 50 drafts; pages start at 1, and page 1 replaces the adapter list while
     * any other page appends to it.
     */
    private void loadPage(final int page) {
        AnnounceApi.getInstance().getDraftAnnounceList(orgId, classifyId, String.valueOf(50), String.valueOf(page), new ExecCallback() {
            @Override
            public void onResult(int code, Object value) {
                handleResult(code, (String) value);
            }

            public void handleResult(final int code, final String value) {
                // A code other than 1 only completes the refresh indicator.
                if (code == 1) {
                    try {
                        WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                            @Override
                            public WorkData run(final WorkData data) {
                                final Type type = new TypeToken<AfficheList>() {
                                }.getType();
                                final Jmodel jModel = GsonUtils.getJmodel(value, type);
                                // Cleared before parsing so that a response with a nonzero
                                // error_code, no data or no list leaves null behind, which the UI
                                // step treats as nothing to show.
                                affiches = null;
                                if (jModel == null || !jModel.getError_code().equals("0") || jModel.getData() == null)
                                    return null;
                                final AfficheList afficheList = (AfficheList) jModel.getData();
                                if (afficheList == null)
                                    return null;
                                affiches = afficheList.getList();
                                return data;
                            }
                        }).then(WorkType.UI_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData data) {
                                if (affiches != null) {
                                    // For page 1 an empty result shows the no-announcements tip
                                    // and a non-empty one hides it; either way the adapter takes
                                    // this list as its own.
                                    if (page == 1) {
                                        if (affiches.size() == 0) {
                                            emptyView.setTipText(YouPuApplication.getContext().getResources().getText(R.string.has_no_announces));
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                        }
                                        adapter.setItems(affiches);
                                    } else {
                                        // Later pages never show the empty tip, and pageIndex
                                        // moves only here: after pages 1 and 2 load, pageIndex is
                                        // 2 and the next pull-up asks for page 3.
                                        if (affiches.size() > 0) {
                                            emptyView.setVisibility(View.GONE);
                                        }
                                        adapter.appendItems(affiches);
                                        pageIndex = page;
                                    }
                                }
                                // Ends the pull indicator whether or not any items arrived.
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
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.app_announce_list:
                // The item is looked up through parent's adapter, which maps the ListView row
                // position, so that position can differ from an index into adapter.items.
                Affiche affiche = (Affiche) parent.getAdapter().getItem(position);

                // A null item ends the click without collecting data or navigating.
                if (affiche == null) return;

                // 采集点击数据
                DataCollectionManager.getInstance().batchCollectionData("-1", "view", String.valueOf(affiche.getId()));

                // The announcement id goes to the editor as an int parsed by safeParseInt, under
                // the extra key announceId.
                Intent intent = new Intent(getContext(), AnnounceCreateActivity.class);
                intent.putExtra("announceId", JUMPHelper.safeParseInt(affiche.getId()));
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        switch (parent.getId()) {
            case R.id.app_announce_list:
                final Affiche affiche = (Affiche) parent.getAdapter().getItem(position);
                // Returning true consumes the long press so no click follows it, even when the
                // item is null.
                if (affiche == null) return true;

                final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.announce_draft_more, null);
                dialog.setContentView(contentView);
                contentView.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request is sent and the dialog is dismissed straight away,
                        // without waiting for the server's reply.
                        AnnounceApi.getInstance().deleteAnnounce(affiche.getId(), new ExecCallback() {
                            @Override
                            public void onResult(int code, Object value) {
                                handleResult(code, (String) value);
                            }

                            public void handleResult(int code, String value) {
                                // Only an error_code of "0" removes the row; any other reply
                                // leaves the list unchanged.
                                Jmodel jModel = GsonUtils.getJmodel(value, null);
                                if(jModel == null || !jModel.getError_code().equals("0"))
                                    return;
                                try {
                                    // position comes from the ListView, which counts one row ahead
                                    // of the adapter's own list, so position - 1 is the item's
                                    // index in items; an index outside the list throws, and the
                                    // exception is caught, leaving the list as it was.
                                    adapter.items.remove(position - 1);
                                    adapter.notifyDataSetChanged();
                                } catch(Exception e) {}
                            }

                            @Override
                            public void onPreExecute() {

                            }
                        });
                        if(dialog != null)
                            dialog.dismiss();
                    }
                });
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // The dialog is sized to 70% of the screen width, so a screen 1080 pixels wide
                // gives a dialog 756 pixels wide.
                lp.width = (int) (DensityUtils.getScreenWidth(getActivity()) * 0.7);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current list when the fragment comes back to the
        // foreground; the adapter exists once onCreateView has run.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Keeps the list it is given by reference, so later pages grow the same list the first page
     * supplied, and the long-press delete edits that list directly through items.
     */
    class AnnounceAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<Affiche> items;

        public AnnounceAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setItems(List<Affiche> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void appendItems(List<Affiche> items) {
            // If setItems has not run yet, the appended list becomes the adapter's list.
            if (this.items == null) {
                this.items = items;
            } else {
                // Appending calls addAll on the list passed to setItems, so that list must accept
                // additions.
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // items is null until the first page arrives, and the list then shows no rows.
            return items == null ? 0 : items.size();
        }

        public Affiche getAffiche(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getAffiche(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift when rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Affiche affiche = getAffiche(position);
            ViewHolder2 vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_announce_list_item2, parent, false);
                vh = new ViewHolder2();
                vh.titleView = (TextView) convertView.findViewById(R.id.app_announce_title);
                vh.timeView = (TextView) convertView.findViewById(R.id.app_announce_time);
                vh.topView = (TextView) convertView.findViewById(R.id.tv_top);
                vh.unreadView = (ImageView) convertView.findViewById(R.id.iv_unread);
                vh.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                vh.recallView = (TextView) convertView.findViewById(R.id.tv_recall);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder2) convertView.getTag();
            }
            // Rows are recycled, so these markers are reset on every bind; drafts never show the
            // top, recall or unread markers.
            vh.topView.setVisibility(View.INVISIBLE);
            vh.recallView.setVisibility(View.GONE);
            vh.titleView.setText(affiche.getTitle());
            vh.unreadView.setVisibility(View.INVISIBLE);
            // pubdate must be a numeric string, because Long.valueOf throws NumberFormatException
            // on anything else; the number is passed to RelativeDateFormat for display.
            vh.timeView.setText(RelativeDateFormat.format(Long.valueOf(affiche.getPubdate())));
            vh.typeView.setText(affiche.getClassifyName());
            return convertView;
        }

        /**
         * Caches a row's child views in the row's tag so a recycled row skips findViewById.
         */
        class ViewHolder2 {
            TextView recallView;
            TextView titleView;
            TextView timeView;
            TextView topView;
            ImageView unreadView;
            TextView typeView;
        }
    }
}
