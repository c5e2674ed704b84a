/*
 * Searches feed items by keyword and lists them with FeedListAdapter. Each edit of the search box
 * clears the old results, shows or hides a hint row and the clear button, and disables pull
 * refresh. Pressing search or enter on the keyboard, or tapping the hint row, calls searchFeeds,
 * which asks for a page of 10 matches. onPostExecute keeps only entries of type 15, 190 and 65, as
 * FeedData, FeedLog and Vote, replaces the list for offset 0 or appends otherwise, and turns on
 * pulling both ways once results exist. Taps and adapter callbacks open diaries in a web page and
 * feeds or votes in their detail screens, or handle delete, favorite and share actions.
 */
package com.selrivo.youpu.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.vote.VoteDetailActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomToast;
import com.galnovex.chaoke.base.esn.view.LoadingView;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedSearchActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener,
    LoaderManager.LoaderCallbacks<BaseJob>, PullToRefreshBase.OnRefreshListener2, FeedListAdapter.FeedActionListener {

    private EditText searchEdit;
    private LinearLayout searchFeedLayout;
    private TextView searchFeedText;
    private View clearView;
    private PullToRefreshListView refreshList;
    private FeedListAdapter feedAdapter;
    protected RotateTextView rotateTextView;
    private View emptyView;
    private TextView emptyResultText;
    private TextView cancelView;
    private LoadingView loadingView;

    /**
     * One listener serves the back controls, clear, cancel and the hint row, telling them apart by
     * view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.clear) {
                // An empty box makes clear a no-op, so the empty view is not toggled for nothing.
                if (TextUtils.isEmpty(searchEdit.getText().toString()))
                    return;
                // Clearing the text also fires the text watcher, which hides the clear button and
                // hint row and empties the list.
                searchEdit.getText().clear();
                emptyView.setVisibility(View.VISIBLE);
                emptyResultText.setVisibility(View.GONE);
            } else if (id == R.id.cancle) {
                onBackPressed();
            } else if (id == R.id.search_feed_ll) {
                // A tap on the hint row always starts a new search at offset 0.
                searchFeeds(0);
                searchFeedLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed_search);
        searchEdit = (EditText) findViewById(R.id.app_list_search);
        searchFeedText = (TextView) findViewById(R.id.search_feed_txt);
        searchFeedLayout = (LinearLayout) findViewById(R.id.search_feed_ll);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOrientation(LoadingView.Orientation.HORIZONTAL);
        loadingView.setMsg(R.string.loading);
        searchFeedLayout.setOnClickListener(clickListener);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, hence the null check before reading the key
                // code; returning true consumes the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchFeedLayout.setVisibility(View.GONE);
                    searchFeeds(0);
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Any change, even one character, drops the shown results, and pull refresh stays off
            // until a reply with results turns it back on.
            @Override public void afterTextChanged(Editable s) {
                String text = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // clearView is assigned further down in init; the watcher only reads it when
                    // the text changes.
                    clearView.setVisibility(View.VISIBLE);
                    searchFeedLayout.setVisibility(View.VISIBLE);
                    // The hint shows the fixed prompt in grey followed by the typed keyword in
                    // blue, both passed through Html.fromHtml.
                    searchFeedText.setText(Html.fromHtml("<font color=\"#8899a6\">" + FeedSearchActivity.this
                        .getString(R.string.feed_search_feed) + "</><font color=\"#0398bd\">" + text + "</>"));
                    emptyView.setVisibility(View.GONE);
                    emptyResultText.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.GONE);
                    searchFeedLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyResultText.setVisibility(View.GONE);
                }
                refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                feedAdapter.setJobs(null);
            }
        });
        clearView = findViewById(R.id.clear);
        clearView.setOnClickListener(clickListener);
        cancelView = (TextView) findViewById(R.id.cancle);
        cancelView.setOnClickListener(clickListener);
        refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
        feedAdapter = new FeedListAdapter(this, this);
        refreshList.setAdapter(feedAdapter);
        refreshList.setOnRefreshListener(this);
        refreshList.setOnItemClickListener(this);
        emptyView = findViewById(R.id.empty);
        emptyResultText = (TextView) findViewById(R.id.tv_empty_result);
        rotateTextView = (RotateTextView) findViewById(R.id.rotatetv_feed_search);
        MiscUtil.setupWatermark(rotateTextView);
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        searchFeeds(0);
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset is the number of items already shown, so with 20 loaded the next page starts
        // at 20.
        searchFeeds(feedAdapter.getCount());
    }

    private void searchFeeds(int offset) {
        searchFeedLayout.setVisibility(View.GONE);
        // Loading is shown before the text check, so an empty box shows it only briefly and
        // returns without sending a request.
        loadingView.show(true);
        emptyView.setVisibility(View.GONE);
        Util.hideInputMethod(this);
        String text = searchEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            loadingView.show(false);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("count", String.valueOf(10));
        // Math.ceil returns a double, so the page goes out as a string like "1.0". Offset 0 gives
        // ceil(0)+1 = 1.0, offset 10 gives 2.0, and offset 15 gives ceil(1.5)+1 = 3.0.
        params.put("page", String.valueOf(Math.ceil(offset / 10f) + 1));
        params.put("keyword", text);
        // The offset travels as the message's what and the keyword as its payload; onPostExecute
        // reads what to decide between replacing and appending.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(offset, text), ESNConstants.InvokeRequestCategory.AGGREGATION,
            ESNConstants.RequestInterface.INVOKE_AGGREGATION_SEARCH24, params, this);
    }

    @Override public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface command, String response) {
        super.onPostExecute(msg, command, response);
        // The spinners stop before parsing, so they stop even when the reply cannot be parsed.
        refreshList.onRefreshComplete();
        loadingView.show(false);
        try {
            JSONObject jmodel = new JSONObject(response);
            // A missing error_code counts as -1, so the list is kept, but updateResultText still
            // runs.
            if (jmodel.optInt("error_code", -1) == 0) {
                List<BaseJob> results = new ArrayList<BaseJob>();
                // A reply without data.lists throws JSONException, which skips updateResultText as
                // well.
                JSONArray jArray = jmodel.getJSONObject("data").getJSONArray("lists");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject job_json = jArray.getJSONObject(i);
                    int type = job_json.getInt("type");
                    // 15: 普通动态, 190: 日志, 65: 投票
                    switch (type) {
                        case 15:
                            results.add((FeedData) GsonUtils.toObject(job_json.toString(), FeedData.class));
                            break;
                        case 190:
                            results.add((FeedLog) GsonUtils.toObject(job_json.toString(), FeedLog.class));
                            break;
                        case 65:
                            results.add((Vote) GsonUtils.toObject(job_json.toString(), Vote.class));
                            break;
                    }
                }
                if (msg.what == 0) {
                    // Offset 0 replaces the list; any later page is appended to it.
                    feedAdapter.setJobs(results);
                } else {
                    feedAdapter.appendJobs(results);
                }
                // Pulling is only turned on here, never off; with no results the mode stays as the
                // text watcher left it.
                if (feedAdapter.getCount() > 0) {
                    refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            updateResultText();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after a deletion; unlike updateResultText, it never shows the no-result message.
     */
    protected void updateEmptyState() {
        if (feedAdapter.getJobs() != null && feedAdapter.getJobs().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no items, the empty view is hidden and the no-result message is shown, with the current
     * box text put into its format string.
     */
    protected void updateResultText() {
        if (feedAdapter.getJobs() != null && feedAdapter.getJobs().size() > 0) {
            emptyView.setVisibility(View.GONE);
            emptyResultText.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyResultText.setVisibility(View.VISIBLE);
            emptyResultText.setText(Html.fromHtml(String.format(getString(R.string.feed_no_search_result),
                searchEdit.getText().toString())));
        }
    }

    @Override public Loader<BaseJob> onCreateLoader(int id, Bundle args) {
        return new SearchLoader(this);
    }

    static class SearchLoader extends MAsyncTaskLoader {
        public SearchLoader(Context context) {
            super(context);
        }

        public List<BaseJob> loadResults() {
            return null;
        }

        @Override public List<BaseJob> loadInBackground() {
            return loadResults();
        }
    }

    @Override public void onLoaderReset(Loader<BaseJob> loader) { }

    @Override public void onLoadFinished(Loader<BaseJob> loader, BaseJob jobs) {
        handleLoadResult(loader, jobs);
    }

    public void handleLoadResult(Loader<BaseJob> loader, BaseJob jobs) {
        // The loaded result replaces the list, as a fresh search's reply does in onPostExecute.
        List<BaseJob> results = new ArrayList<BaseJob>();
        // A null load result still replaces the list, leaving it empty, and shows the no-result
        // message.
        if (jobs != null) {
            results.add(jobs);
        }
        feedAdapter.setJobs(results);
        if (feedAdapter.getCount() > 0) {
            refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        }
        updateResultText();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose adapter id is negative are ignored, before any cast to BaseJob.
        if ((int)parent.getAdapter().getItemId(position) < 0)
            return;
        BaseJob job = (BaseJob) parent.getAdapter().getItem(position);
        // Only items with status 0 open; any other status only shows a toast.
        if (job.getStatus() != 0) {
            ToastUtil.showToast(this, getString(R.string.feed_not_publish_success));
            return;
        }
        if (job.getType() == 190) {
            // A type-190 item that is not a FeedLog does nothing.
            if (job instanceof FeedLog) {
                FeedLog feedLog = (FeedLog) job;
                Intent intent = new Intent(this, WebBrowserActivity.class);
                // The diary page URL carries the user's access token and the diary's resource id,
                // and is passed through EncryptUtil.sortUrlWithKT before loading.
                intent.putExtra("url", EncryptUtil.sortUrlWithKT(
                    ESNConstants.DIARY_DETAIL_URL + "?token=" + UserInfoManager.getInstance().getAccessToken()
                        + "&id=" + feedLog.getResourceId(), true));
                startActivity(intent);
            }
        } else if (job.getType() == 15) {
            Intent intent = new Intent(this, FeedDetailActivity.class);
            // The detail screen receives the job's string form, not the object itself.
            intent.putExtra("KEY_FEED_DETAIL", job.toString());
            startActivity(intent);
        } else if (job.getType() == 65) {
            Intent intent = new Intent(this, VoteDetailActivity.class);
            // The cast relies on type-65 search results having been parsed as Vote in
            // onPostExecute.
            intent.putExtra("vote_id", ((Vote) job).getFid());
            startActivity(intent);
        }

    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling has run.
        Util.hideInputMethod(this);
    }

    /**
     * These answers tell FeedListAdapter that this list has no load-more, selection mode, header
     * rows or filter.
     */
    @Override public boolean canLoadMore() {
        return false;
    }

    @Override public boolean isSelectionMode() {
        return false;
    }

    @Override public void onFeedDeleted(BaseJob job) {
        // After removal, only the empty view is updated, and the no-result message is left as it
        // was.
        feedAdapter.removeJob(job);
        new CustomToast(this).show(getString(R.string.feed_del_success), 0);
        updateEmptyState();
    }

    @Override public void onFeedFavChanged(BaseJob job) {
        if (job instanceof FeedData) {
            FeedData feed = (FeedData) job;
            // The toast reflects the favorite state the item now has, so it shows after the change
            // has been made.
            if (feed.isFav()) {
                new CustomToast(this).show(getString(R.string.feed_fav_success), 0);
            } else {
                new CustomToast(this).show(getString(R.string.feed_cancel_fav_success), 0);
            }
        }
    }

    @Override public void onFeedClicked(BaseJob job, ReplyData replyData) {
        if(job instanceof FeedLog) {
            FeedLog feedLog = (FeedLog)job;
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("url", EncryptUtil.sortUrlWithKT(
                ESNConstants.DIARY_DETAIL_URL + "?token=" + UserInfoManager.getInstance().getAccessToken()
                    + "&id=" + feedLog.getResourceId(), true));
            startActivity(intent);
        }else if (job instanceof FeedData) {
            FeedData feed = (FeedData) job;
            Intent intent = new Intent(this, FeedDetailActivity.class);
            intent.putExtra("KEY_FEED_DETAIL", feed.toString());
            // Opens the detail screen in mode 3 when the feed has no replies and in mode 2
            // otherwise, with request code 8192.
            intent.putExtra("model", feed.getReplyNum() == 0 ? 3 : 2);
            startActivityForResult(intent, 8192);
        }
    }

    @Override public void onFeedDetail(BaseJob job) {
        Intent intent = new Intent(this, FeedDetailActivity.class);
        intent.putExtra("KEY_FEED_DETAIL", job.toString());
        startActivity(intent);
    }

    @Override public void onDiaryClicked(FeedLog diary) { }

    @Override public void onFeedEvent(BaseJob job) { }

    @Override public void onFeedShare(BaseJob source) {
        Intent intent = new Intent(this, FeedOperateActivity.class);
        intent.putExtra("KEY_SHARE_INFO", source.toString());
        // The share screen gets the item's qz_id, parsed to an int through
        // JUMPHelper.safeParseInt, as crossSpaceId; it is started with request code 8194.
        intent.putExtra("crossSpaceId", JUMPHelper.safeParseInt(source.getQz_id()));
        startActivityForResult(intent, 8194);
    }

    @Override public void onFeedTopChanged(BaseJob job) { }

    @Override public int getHeaderCount() {return 0;}

    @Override public boolean isFilterEnabled() {
        return false;
    }
}
