/*
 * Shows the replies to one feed item in a pull-to-refresh list, fetched 50 per page, and lets the
 * user post a reply, reply to a reply or delete one. loadReplies sends the request, and
 * taskListener handles both the list and delete responses, replacing the list on page 1 and
 * appending on later pages. Pulling down reloads page 1, pulling up asks for the next page, and a
 * delete reloads page 1. Posting happens in FeedOperateActivity; when a PostedFeedOrMemailEvent of
 * mode 4 arrives, the list reloads at once if the screen is visible, or on the next onResume
 * otherwise.
 */
package com.selrivo.youpu.app.announce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.ReplyListAdapter;
import com.selrivo.youpu.library.LibraryContentActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.events.PostedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceReplyActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {

    private final String TAG = AnnounceReplyActivity.class.getSimpleName();

    /**
     * Read from the "feed_id" extra; -1 means the extra was missing.
     */
    private int feedId;

    private PullToRefreshListView listView;
    private ReplyListAdapter adapter;
    private DialogAdapter actionDialog;

    private EmptyView emptyView;

    /**
     * 1-based number of the page last requested; pull-up increments it, and a failed later page
     * rolls it back.
     */
    private int pageIndex;

    private final int REQUEST_CODE = 1041;

    /**
     * Set when a posting event arrives while the screen is not visible, and consumed by onResume.
     */
    private boolean needRefresh;

    /**
     * Opens the screen for the given feed; feed_id is the extra that init reads.
     */
    public static void start(Context context, String qzId, int feedId) {
        Intent intent = new Intent(context, AnnounceReplyActivity.class);
        intent.putExtra("qz_id", qzId);
        intent.putExtra("feed_id", feedId);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_announce_reply);

        feedId = getIntent().getIntExtra("feed_id", -1);
        if (feedId == -1) finish();

        initViews();

        // The first load is not silent, so a progress dialog covers it.
        pageIndex = 1;
        loadReplies(pageIndex, false);

        // Pairs with the unregister in onDestroy; without this registration onEventMainThread
        // never fires.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        navBar.setBackgroundColor(Util.getMColor(getResources(), R.color.announce_red));
        navBar.setAllTextColor(getResources().getColor(R.color.color_white));
        findViewById(R.id.reply_button).setOnClickListener(clickListener);

        listView = (PullToRefreshListView) findViewById(R.id.list);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AnnounceReplyActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down restarts from page 1, and the page 1 response replaces the adapter
                // data instead of appending to it.
                pageIndex = 1;
                loadReplies(pageIndex, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AnnounceReplyActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-up asks for the page after the last one; if that request fails,
                // onPostExecute steps pageIndex back.
                pageIndex++;
                loadReplies(pageIndex, true);
            }
        });

        adapter = new ReplyListAdapter(this, new ReplyListAdapter.ReplyClickListener() {
            @Override
            public void onReplyClick(ReplyData data) {
                showReplyDialog(data);
            }
        });
        listView.setAdapter(adapter);

        emptyView = (EmptyView) findViewById(R.id.empty);
    }

    private void loadReplies(int pageIndex, boolean silent) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(feedId));
        // Page size is fixed at 50.
        params.put("count", String.valueOf(50));
        params.put("page", String.valueOf(pageIndex));
        // The task message carries the page number as what and the silent flag as obj, and
        // onPreExecute and onPostExecute read them back from there.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(pageIndex, silent), ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ, params, taskListener);
    }

    private MAsyncTask.OnTaskListener taskListener = new MAsyncTask.OnTaskListener() {
        @Override
        public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestType) {
            switch(requestType) {
            case INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ:
                // Only a non-silent load shows the progress dialog; pulls already show the list's
                // own indicator.
                if (!(Boolean) message.obj)
                    showProgressDialog(R.string.load_data);
                break;
            default:
                break;
            }
        }

        @Override
        public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestType, String requestResult) {
            // Runs for every response, success or failure, so neither the dialog nor the pull
            // indicator is left running.
            dismissProgressDialog();
            if (listView != null) listView.onRefreshComplete();
            try {
                switch(requestType) {
                case INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ:
                    // An error_code of "0" marks success.
                    if ("0".equals(GsonUtils.getJmodel(requestResult, null).getError_code())) {
                        int requestPage = message.what;
                        List<ReplyData> replies = new ArrayList<ReplyData>();

                        JSONArray array = new JSONObject(requestResult).optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            replies.add(GsonUtils.toObject(array.optJSONObject(i).toString(), ReplyData.class));
                        }
                        // Page 1 replaces the list; later pages append to it.
                        if (requestPage == 1) {
                            adapter.setData(replies);
                        } else {
                            adapter.addData(replies);
                        }
                        // The empty view follows the adapter count after the change, so an empty
                        // later page keeps the existing rows visible.
                        if (adapter.getCount() > 0)
                            emptyView.setVisibility(View.GONE);
                        else
                            emptyView.setVisibility(View.VISIBLE);
                    } else if (message.what > 1 && pageIndex == message.what) {
                        // A failed later page is rolled back so that the next pull-up asks for it
                        // again: pageIndex 3 fails and becomes 2, and the next pull-up requests 3.
                        // The check against pageIndex ignores a response that is no longer the
                        // latest request, such as one arriving after a pull-down has reset the
                        // page to 1.
                        pageIndex = message.what - 1;
                    }
                    break;
                case INVOKE_FEED_DELETE_REPLY:
                    if ("0".equals(GsonUtils.getJmodel(requestResult, null).getError_code())) {
                        ToastUtil.showToast(context, getString(R.string.delete_success));
                        // After a delete, page 1 reloads silently so that the removed reply
                        // disappears from the list.
                        pageIndex = 1;
                        loadReplies(pageIndex, true);
                    }
                    break;
                default:
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()) {
        // Only taps from the attachment list are handled; the item is a MemailFile, and its id
        // opens the matching library content.
        case R.id.attachment_lv:
            Object object = parent.getAdapter().getItem(position);
            LibraryContentActivity.startLibraryContentActivity(AnnounceReplyActivity.this, String.valueOf(((MemailFile) object).getId()));
            break;
        default:
            break;
        }
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch(v.getId()) {
            case R.id.nav_left_bt:
                onBackPressed();
                break;
            case R.id.reply_button:
                // Mode 4 with only the feed id posts a reply to the feed itself; the reply dialog
                // adds "rid" to reply to a specific reply.
                Intent intent = new Intent(AnnounceReplyActivity.this, FeedOperateActivity.class);
                intent.putExtra("KEY_VIEW_MODE", 4);
                intent.putExtra("feed_id", feedId);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            }
        }
    };

    private void showReplyDialog(final ReplyData reply) {
        if (reply == null) return;
        // The dialog is bound to the tapped reply, so it is built anew each time
        actionDialog = new ReplyDialog(context, reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                case R.id.tv_reply:
                    Intent intent = new Intent(AnnounceReplyActivity.this, FeedOperateActivity.class);
                    intent.putExtra("feed_id", feedId);
                    intent.putExtra("rid", reply.getId());
                    intent.putExtra("KEY_VIEW_MODE", 4);
                    startActivityForResult(intent, REQUEST_CODE);
                    actionDialog.dismissDialog();
                    break;
                case R.id.tv_delete:
                    actionDialog.dismissDialog();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("rid", String.valueOf(reply.getId()));
                    // The dialog is dismissed first; the response lands in the
                    // INVOKE_FEED_DELETE_REPLY branch of taskListener, which reloads page 1 on
                    // success.
                    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_DELETE_REPLY, params, taskListener);
                    break;
                case R.id.tv_cancel:
                    actionDialog.dismissDialog();
                    break;
                }
            }
        });
        actionDialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is reloaded here; a posted reply reaches the list through onEventMainThread.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Catches up on a posting event that arrived while the screen was hidden; the flag is
        // cleared so the reload happens only once.
        if (needRefresh) {
            if (listView != null) {
                pageIndex = 1;
                loadReplies(pageIndex, false);
            }
            needRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that a failing unregister does not interrupt teardown.
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        setResult(REQUEST_CODE);
    }

    /**
     * EventBus calls this on the main thread. Only mode 4 events, the mode that
     * FeedOperateActivity is started with here, trigger a reload.
     */
    public void onEventMainThread(PostedFeedOrMemailEvent event) {
        if (event.getMode() != 4) return;

        // Reloads immediately only when the screen is visible; otherwise the flag defers the
        // reload to onResume.
        if (isVisible()) {
            if (listView != null) {
                pageIndex = 1;
                loadReplies(pageIndex, false);
            }
        } else {
            needRefresh = true;
        }
    }

    /**
     * Bottom action sheet for one reply, full width and as tall as its content; all three actions
     * go to the listener supplied by showReplyDialog.
     */
    class ReplyDialog extends DialogAdapter {
        private View.OnClickListener clickListener;
        private ReplyData reply;

        public ReplyDialog(Context context, ReplyData reply, View.OnClickListener listener) {
            super(context);
            this.clickListener = listener;
            this.reply = reply;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_announce_reply, null);
            v.findViewById(R.id.tv_reply).setOnClickListener(clickListener);
            v.findViewById(R.id.tv_delete).setOnClickListener(clickListener);
            v.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
            // The delete action is shown only to admins and to the author of the reply; everyone
            // else sees only reply and cancel.
            if (UserInfoManager.getInstance().isAdmin() || UserInfoManager.getInstance().getUserId() == reply.getUid())
                v.findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
            else
                v.findViewById(R.id.tv_delete).setVisibility(View.GONE);
            return v;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return LayoutParams.MATCH_PARENT;
        }
    }
}
