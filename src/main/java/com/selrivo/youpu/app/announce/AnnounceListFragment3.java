/*
 * Lists the announcements the current user has published, in pages of 50, and lets the user open,
 * stick, recall, republish or delete them. onCreateView reads orgId and classifyId from the
 * arguments, sets up the pull-to-refresh list and loads page 1. loadAffiches parses each response
 * on a worker thread into the shared affiches field and then, on the UI thread, replaces or
 * extends the adapter's rows. A tap opens the announcement in AnnounceCreateActivity, and a long
 * press opens a dialog whose two actions depend on whether the status is "1". Every action changes
 * the row locally only after the server answers with error_code "0".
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
import com.galnovex.chaoke.base.esn.util.ToastUtil;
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

import java.util.List;

public class AnnounceListFragment3 extends BaseStatFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * This field and the next two are taken from the host in onAttach only when it implements the
     * matching interface, and stay null otherwise.
     */
    protected IProgressDialog progressDialog;
    protected AdapterView.OnItemClickListener itemClickListener;
    private INavBar navBar;

    private View rootView;

    private PullToRefreshListView listView;
    private AnnounceAdapter adapter;
    private EmptyView emptyView;

    private String classifyId;
    private String orgId;

    /**
     * Page asked for by the latest load; reload and pull-down set it to 1, and pull-up increments
     * it.
     */
    private int page;

    /**
     * Hand-off between the two WorkManager tasks: the worker task sets it from the parsed response
     * and the UI task reads it to update the adapter.
     */
    private List<Affiche> affiches;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view is returned as is, so the arguments are read and the first load is started
        // only once per fragment instance.
        if (null != rootView) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.app_announce_draft_fragment, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        emptyView = (EmptyView) rootView.findViewById(R.id.empty);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.app_announcement_lv);

        // Both item handlers switch on parent.getId(), and the parent they receive is this inner
        // ListView, so without this id every tap and long press would fall through to the default
        // case.
        listView.getRefreshableView().setId(R.id.app_announce_list);
        // Set on the list before any data arrives; getCount reports 0 until the first page is
        // stored.
        adapter = new AnnounceAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadAffiches(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number moves forward before the request is sent, and because it is then
                // above 1 the response is appended through addItems.
                page++;
                loadAffiches(page);
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        Bundle arguments = getArguments();
        // getArguments must not be null here; missing keys become empty strings, which are passed
        // to the request unchanged.
        orgId = arguments.getString("orgId", "");
        classifyId = arguments.getString("classifyId", "");

        reload();

        return rootView;
    }

    private void reload() {
        page = 1;
        loadAffiches(page);
    }

    private void loadAffiches(int page) {
        // Requests page page with 50 entries; the callback captures the page argument, not the
        // field, so each response is handled against the page it asked for even if a later pull
        // has moved the field.
        AnnounceApi.getInstance().getMyPublishAnnounceList(orgId, classifyId, String.valueOf(50), "0", String.valueOf(page), new ExecCallback() {
            @Override
            public void onResult(int code, Object o) {
                handleResult(code, (String) o);
            }

            @Override
            public void onPreExecute() {

            }

            public void handleResult(int i, String callResult) {

                // Only code 1 counts as a received response; any other code just ends the refresh
                // and leaves the rows as they were.
                if (i == 1) {

                    try {

                        // Parsing runs as a WORK_THREAD task and the view updates run in the
                        // UI_THREAD task chained after it, so the JSON work stays off the UI
                        // thread while views are only touched from it.
                        WorkManager.getInstance()
                                .beginWith(WorkType.WORK_THREAD,
                                        new ITask() {

                                            @Override
                                            public WorkData run(
                                                    WorkData workData) {
                                                Jmodel tempJmodel;

                                                tempJmodel = GsonUtils
                                                        .getJmodel(
                                                                callResult,
                                                                new TypeToken<AfficheList>() {
                                                                }.getType());
                                                // A page is taken only when error_code is "0" and
                                                // data is present. Otherwise affiches is null and
                                                // the list stays as it was.
                                                affiches = null;
                                                if (tempJmodel != null
                                                        && tempJmodel
                                                        .getError_code()
                                                        .equals("0")
                                                        && tempJmodel
                                                        .getData() != null) {
                                                    AfficheList jobjsResult = (AfficheList)
                                                            tempJmodel
                                                                    .getData();
                                                    if (jobjsResult == null) {
                                                        return null;
                                                    }
                                                    affiches = jobjsResult
                                                            .getList();

                                                    return workData;
                                                }
                                                return null;
                                            }

                                        })
                                .then(WorkType.UI_THREAD, new ITask() {

                                    @Override
                                    public WorkData run(
                                            WorkData workData) {

                                        if (null != affiches) {
                                            // Page 1 replaces the rows even with an empty list,
                                            // and shows the "no announces" tip when that list is
                                            // empty.
                                            if (page == 1) {
                                                if (affiches.size() == 0) {
                                                    emptyView.setTipText(YouPuApplication.getContext().getResources().
                                                            getText(R.string.has_no_announces));
                                                    emptyView.setVisibility(View.VISIBLE);
                                                } else {
                                                    emptyView.setVisibility(View.GONE);
                                                }
                                                adapter.setItems(affiches);
                                            } else {
                                                // A later page hides the empty view only when it
                                                // brings rows; an empty later page leaves it as it
                                                // was.
                                                if (affiches.size() > 0) {
                                                    emptyView.setVisibility(View.GONE);
                                                }
                                                // This appends into the list object handed over by
                                                // setItems on page 1, or starts the list if none
                                                // was set yet.
                                                adapter.addItems(affiches);
                                            }
                                        }

                                        // Runs whether or not a page was taken, so the spinner
                                        // stops once the UI task runs.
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
        });
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {

        // Only the inner ListView, whose id was set in onCreateView, is handled.
        switch (parent.getId()) {
            case R.id.app_announce_list:
                Affiche affiche = (Affiche) parent.getAdapter().getItem(position);
                if (affiche == null)
                    return;
                // Records a view event for the announcement before it is opened.
                DataCollectionManager.getInstance().batchCollectionData("-1", "view", String.valueOf(affiche.getId()));

                // The read flag is changed only on the local object, and getView always hides the
                // unread icon, so the redraw shows no difference for it.
                if (affiche.getHasRead() == 0) {
                    affiche.setHasRead(1);
                }
                adapter.notifyDataSetChanged();

                Intent intent = new Intent(getContext(), AnnounceCreateActivity.class);
                // The detail screen receives the id converted to an int, together with isEditAble
                // set to false.
                intent.putExtra("announceId", JUMPHelper.safeParseInt(affiche.getId()));
                intent.putExtra("isEditAble", false);

                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        switch (parent.getId()) {
            case R.id.app_announce_list: {

                final Affiche affiche = (Affiche) parent.getAdapter().getItem(position);
                if (affiche == null)
                    return true;
                final Dialog moreDialog = new Dialog(getActivity(),
                        R.style.DialogStyle);
                View vv = LayoutInflater.from(getActivity()).inflate(
                        R.layout.announce_mycreated_more, null);
                moreDialog.setContentView(vv);// 设置对话框中的视图内容

                // hasSticky and isPublished are read once when the dialog opens, and the click
                // handlers below use these captured values rather than the row's later state.
                final boolean hasSticky = affiche.getHasSticky().equals("1");
                TextView tvSticky = (TextView) vv.findViewById(R.id.tv_stiky);
                final boolean isPublished = affiche.getStatus().equals("1");
                TextView tvRecall = (TextView) vv.findViewById(R.id.tv_recall);

                // Status "1" offers stick/unstick and revoke; any other status offers republish
                // and delete, both on the same two rows of the dialog.
                if (isPublished) {
                    if (hasSticky) {
                        tvSticky.setText(getContext().getResources().getText(R.string.feed_cancel_top));
                    } else {
                        tvSticky.setText(getContext().getResources().getText(R.string.announce_top_text));
                    }
                    vv.findViewById(R.id.ll_sticky).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the opposite of the current sticky flag, "0" to unstick a
                            // sticky row and "1" otherwise, and on success makes the same flip on
                            // the row.
                            AnnounceApi.getInstance().stickAnnounce(affiche.getId(), affiche.getClaasifyId(), hasSticky ? "0" : "1", new ExecCallback() {
                                @Override
                                public void onResult(int code, Object o) {
                                    handleResult(code, (String) o);
                                }

                                @Override
                                public void onPreExecute() {

                                }

                                public void handleResult(int i, String callResult) {
                                    Jmodel jmodel = GsonUtils.getJmodel(callResult, null);
                                    if (jmodel != null && jmodel.getError_code().equals("0")) {
                                        affiche.setHasSticky(hasSticky ? "0" : "1");

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (jmodel != null)
                                            ToastUtil.showToast(getContext(), jmodel.getError_description());
                                    }

                                }
                            });
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the result; a failure shows up later as a toast with the server
                            // description.
                            if (moreDialog != null) {
                                moreDialog.dismiss();
                            }
                        }
                    });

                    tvRecall.setText(getContext().getResources().getText(R.string.revoke));
                    vv.findViewById(R.id.ll_recall).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Revoking sends "2"; this branch only runs when isPublished is true,
                            // so the success path always sets status "2", which getView shows as
                            // the recall label.
                            AnnounceApi.getInstance().recallAnnounce(affiche.getId(), "2", "0", new ExecCallback() {
                                @Override
                                public void onResult(int code, Object o) {
                                    handleResult(code, (String) o);
                                }

                                @Override
                                public void onPreExecute() {

                                }

                                public void handleResult(int i, String callResult) {
                                    Jmodel jmodel = GsonUtils.getJmodel(callResult, null);
                                    if (jmodel != null && jmodel.getError_code().equals("0")) {
                                        affiche.setStatus(isPublished ? "2" : "1");

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (jmodel != null)
                                            ToastUtil.showToast(getContext(), jmodel.getError_description());
                                    }

                                }
                            });
                            if (moreDialog != null) {
                                moreDialog.dismiss();
                            }
                        }
                    });
                } else {
                    tvSticky.setText(getContext().getResources().getString(R.string.re_publish));
                    vv.findViewById(R.id.ll_sticky).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Republishing uses the same recallAnnounce call with "1", and success
                            // sets status "1", so the next long press offers the published
                            // actions.
                            AnnounceApi.getInstance().recallAnnounce(affiche.getId(), "1", "0", new ExecCallback() {
                                @Override
                                public void onResult(int code, Object o) {
                                    handleResult(code, (String) o);
                                }

                                @Override
                                public void onPreExecute() {

                                }

                                public void handleResult(int i, String callResult) {
                                    Jmodel jmodel = GsonUtils.getJmodel(callResult, null);
                                    if (jmodel != null && jmodel.getError_code().equals("0")) {
                                        affiche.setStatus("1");

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (jmodel != null)
                                            ToastUtil.showToast(getContext(), jmodel.getError_description());
                                    }

                                }
                            });
                            if (moreDialog != null) {
                                moreDialog.dismiss();
                            }
                        }
                    });
                    tvRecall.setText(getContext().getResources().getText(R.string.delete));
                    vv.findViewById(R.id.ll_recall).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On success the exact Affiche object is removed from the adapter's
                            // items; unlike the other actions, a failed delete shows no message.
                            AnnounceApi.getInstance().deleteAnnounce(affiche.getId(), new ExecCallback() {
                                @Override
                                public void onResult(int code, Object o) {
                                    handleResult(code, (String) o);
                                }

                                @Override
                                public void onPreExecute() {

                                }

                                public void handleResult(int i, String callResult) {
                                    Jmodel jmodel = GsonUtils.getJmodel(callResult, null);
                                    if (jmodel != null && jmodel.getError_code().equals("0")) {
                                        adapter.items.remove(affiche);

                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            if (moreDialog != null) {
                                moreDialog.dismiss();
                            }
                        }
                    });
                }
                Window window = moreDialog.getWindow();
                // 设置显示位置
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams wl = window.getAttributes();
                // The dialog is centered at 70% of the screen width; for a reported width of 1080
                // this gives (int) 756.0, that is 756.
                wl.width = (int) (DensityUtils.getScreenWidth(getActivity()) * 0.7);

                // Tapping outside the dialog closes it without sending any request.
                moreDialog.setCanceledOnTouchOutside(true);
                moreDialog.show();

            }
            break;

            default:
                break;

        }
        // Every long press is reported as consumed, so the list does not also deliver a click for
        // it.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return so changes made to the row objects while the screen was
        // hidden appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    /**
     * items stays null until setItems or addItems is called, and getCount reports 0 until then.
     */
    class AnnounceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holds the very list object that setItems or addItems received, so the delete action and
         * later pages act on it directly.
         */
        private List<Affiche> items;

        public AnnounceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the row list with the given object and redraws; the page-1 path passes the
         * parsed response list here.
         */
        public void setItems(List<Affiche> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * If items is not set yet, the new page becomes the list; otherwise it is appended to that
         * same list.
         */
        public void addItems(List<Affiche> items) {
            if (this.items == null) {
                this.items = items;
            } else {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getAffiche(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when an earlier row is deleted.
            return position;
        }

        /**
         * Needs items to be set and position to be in range; getCount returning 0 while items is
         * null keeps the list from calling this before then.
         */
        public Affiche getAffiche(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            Affiche item = this.getAffiche(position);

            // New rows inflate the layout and keep their views in a ViewHolder2 stored as the tag;
            // recycled rows reuse that tag instead of looking the views up again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_announce_list_item2, parent, false);
                holder = new ViewHolder2();
                holder.titleView = (TextView) convertView.findViewById(R.id.app_announce_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.app_announce_time);
                holder.stickyView = (TextView) convertView.findViewById(R.id.tv_top);
                holder.unreadView = (ImageView) convertView.findViewById(R.id.iv_unread);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                holder.recallView = (TextView) convertView.findViewById(R.id.tv_recall);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            if ("1".equals(item.getHasSticky())) {
                holder.stickyView.setVisibility(View.VISIBLE);
            } else {
                holder.stickyView.setVisibility(View.GONE);
            }

            // The recall label is shown for status "2" and otherwise hidden while still taking
            // space; the next check removes it fully for sticky rows that are not recalled.
            if (item.getStatus().equals("2")) {
                holder.recallView.setVisibility(View.VISIBLE);
            } else {
                holder.recallView.setVisibility(View.INVISIBLE);
            }

            // Example: sticky with status "1" shows the sticky tag and leaves no recall space; not
            // sticky with status "1" keeps an invisible gap; status "2" shows the recall label
            // whether sticky or not.
            if ("1".equals(item.getHasSticky()) && !item.getStatus().equals("2")) {
                holder.recallView.setVisibility(View.GONE);
            }

            holder.titleView.setText(item.getTitle());
            // The unread icon is always hidden, whatever hasRead holds.
            holder.unreadView.setVisibility(View.INVISIBLE);
            // pubdate must hold a decimal number; Long.valueOf throws NumberFormatException for
            // anything else, including null.
            holder.timeView.setText(RelativeDateFormat.format(Long.valueOf(item.getPubdate())));
            holder.typeView.setText(item.getClassifyName());
            return convertView;
        }

        class ViewHolder2 {
            TextView titleView;
            TextView typeView;
            TextView timeView;
            TextView stickyView;
            TextView recallView;
            ImageView unreadView;
        }

    }

}
