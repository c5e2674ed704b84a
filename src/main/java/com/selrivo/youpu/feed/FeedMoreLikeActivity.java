/*
 * Shows a pull-to-refresh grid of the users who liked one feed item, whose id comes from the
 * "feed_id" intent extra. init reads the id, builds the views and the avatar loader, then asks for
 * the first 80 likes. Pulling down asks again from zero, and pulling up asks for 40 more after the
 * last shown like. Each request carries its starting likeId as the task message's what, so
 * onPostExecute replaces the grid's data when what is 0 and appends it otherwise. The refresh
 * indicator is completed after every reply.
 */
package com.selrivo.youpu.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.LikeUser;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedMoreLikeActivity extends MFragmentActivity2 implements PullToRefreshBase.OnRefreshListener2, MAsyncTask.OnTaskListener {
    private PullToRefreshGridView likeGrid;
    private LikeUserAdapter adapter;
    private View emptyView;
    /**
     * Holds -1 when the starting intent carried no "feed_id" extra, and that value is still sent
     * as "fid".
     */
    private int feedId;
    private AvatarManager avatarManager;

    @Override protected void init(Bundle savedInstanceState) {
        feedId = getIntent().getIntExtra("feed_id", -1);
        // The views must be built first, so that the adapter, empty view and grid exist before any
        // reply reaches onPostExecute.
        initViews();
        loadFirstPage();
    }

    public void initViews() {
        setContentView(R.layout.activity_feed_more_like);
        likeGrid = (PullToRefreshGridView) findViewById(R.id.gv_feed_like);
        likeGrid.setOnRefreshListener(this);
        adapter = new LikeUserAdapter(this, R.layout.feed_more_like_grid_item);
        likeGrid.setAdapter(adapter);
        emptyView = findViewById(R.id.empty);

        AvatarBuild avatarBuild = new AvatarBuild(this);
        // Icons use the default user image and a corner radius taken from the margin_40 dimension,
        // truncated to whole pixels.
        avatarBuild.setDefaultUserIcon().setAvatarRadius((int) getResources().getDimension(R.dimen.margin_40));
        avatarManager = avatarBuild.build();
    }

    private void loadFirstPage() {
        loadLikes(0, 80);
    }

    private void loadLikes(int likeId, int count) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(feedId));
        params.put("likeId", String.valueOf(likeId));
        params.put("count", String.valueOf(count));
        // The starting likeId doubles as the message's what, and the reply handler uses it to
        // choose between replacing and appending.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(likeId, null), ESNConstants.InvokeRequestCategory.AGGREGATION,
            ESNConstants.RequestInterface.INVOKE_FEED_GET_LIKE_LIST, params, this);
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) { loadLikes(0, 80); }

    /**
     * Continues after the last item shown; for example, if that item's likeId is 512, this
     * requests likeId=512 with count=40.
     */
    @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        int likeId = 0;
        // With an empty grid the id stays 0, so the reply is handled like a fresh first page.
        if (adapter.getCount() > 0) {
            likeId = adapter.getItem(adapter.getCount() - 1).getLikeId();
        }
        loadLikes(likeId, 40);
    }

    @Override public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface command) { }

    @Override public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface command, String response) {
        try {
            switch (command) {
                case INVOKE_FEED_GET_LIKE_LIST:
                    Jmodel jmodel = GsonUtils.getJmodel(response, new TypeToken<List<LikeUser>>() { }.getType());
                    // The error code is compared as the string "0"; any other code leaves the grid
                    // as it was.
                    if (jmodel.getError_code().equals("0")) {
                        List<LikeUser> result = (List<LikeUser>) jmodel.getData();
                        if (msg.what == 0) {
                            adapter.setData(result);
                            // A null or empty first page shows the empty view, and any results
                            // hide it.
                            if (result != null && result.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Later pages never touch the empty view.
                            adapter.addData(result);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("FeedMoreLikeActivity", "Failed to handle like list reply", e);
        }
        // This runs even after a caught exception, so the pull indicator always stops.
        if (likeGrid != null) {
            likeGrid.onRefreshComplete();
        }
    }

    /**
     * Binds one LikeUser per grid cell through the shared ViewHolder pattern, with convert
     * delegating to bindItem.
     */
    private class LikeUserAdapter extends CommonAdapter<LikeUser> {
        public LikeUserAdapter(Context context, int layoutId) { super(context, layoutId); }

        @Override public void convert(ViewHolder holder, LikeUser item, int pos) { bindItem(holder, item, pos); }

        public void bindItem(ViewHolder holder, final LikeUser user, int pos) {
            holder.setText(R.id.feed_like_user_info_text, user.getUserName());
            ImageView imgView = (ImageView) holder.getView(R.id.feed_like_user_info_icon);
            // Uses the activity's avatarManager, which must already be built by initViews.
            avatarManager.loadAvatar(user.getUserName(), user.getAvatar(), imgView);
            // Each bind sets a fresh listener, so a recycled cell opens the user now shown in it
            // rather than an earlier one.
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    RedirectHelper.startUserInfo(FeedMoreLikeActivity.this, user.getMemberId(), false, 0, "", false);
                }
            });
        }
    }

    /**
     * 打开赞过的人列表页面
     * @param activity Activity
     * @param feedId int
     */
    public static void start(Activity activity, int feedId) {
        // The id is passed as the "feed_id" extra that init reads back.
        Intent intent = new Intent(activity, FeedMoreLikeActivity.class);
        intent.putExtra("feed_id", feedId);
        activity.startActivity(intent);
    }
}
