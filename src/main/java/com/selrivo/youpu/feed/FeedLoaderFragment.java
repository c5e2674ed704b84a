/*
 * Base for feed list screens that turns list gestures, app events and activity results into page
 * requests, then merges the answers into the shared feedAdapter. Every request passes through
 * loadPage, which packs id bounds and a start time into a Bundle and hands it to the subclass's
 * doLoad. A load started through the LoaderManager is built by onCreateLoader and createLoader,
 * and its result arrives in onLoadFinished. That method places the jobs in the adapter and then
 * sends two API calls, for feed counters and for user profiles, whose answers onPostExecute
 * applies to the jobs already on screen. handleLoadedFeeds is a second path for subclasses: it
 * caches new jobs in FeedInfo and posts the list to the adapter on the main thread through
 * dispatchFeeds.
 */
package com.selrivo.youpu.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.events.PostedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.PostingFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.JobQueueAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseFeed;
import com.galnovex.chaoke.base.esn.vo.BaseFeedStatus;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.vo.FeedSrl;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.chaoke.base.esn.vo.VoteStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type parameter L is the concrete loader that createLoader must return. Callbacks from
 * LoaderManager and from MAsyncTask both come back to this one instance, so every handler edits
 * the same feedAdapter and listView that the base class provides.
 */
public abstract class FeedLoaderFragment<L extends FeedLoaderFragment.FeedQueryLoader> extends BaseFeedFragment implements
        LoaderManager.LoaderCallbacks<Object>, MAsyncTask.OnTaskListener {
    private static final String TAG = "FeedLoaderFragment";
    /**
     * Set once during construction by calling the subclass hook getFeedType().
     */
    private int feedType = getFeedType();

    /**
     * 加载首页数据
     */
    protected void loadFirstPageAsync() {
        // Runs on a pool thread because FeedInfo.queryMaxId reads the local store.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                int[] feedTypes = getFeedViewTypes();
                // The highest cached id for this feed becomes the minId bound. With
                // Integer.MAX_VALUE as maxId and Long.MAX_VALUE as the start time, the result
                // replaces the list rather than being appended, and handleLoadedFeeds caches only
                // jobs newer than that id.
                int maxMid = FeedInfo.queryMaxId(feedTypes[0], feedTypes[1], Integer.MAX_VALUE);
                loadPage(maxMid, Integer.MAX_VALUE, Long.MAX_VALUE, false, LoadType.FIRST);
            }
        });
    }

    /**
     * Passing null makes startLoad fall back to all its defaults, which means a REFRESH load from
     * the top of the feed.
     */
    protected void reloadFeeds() {
        loadRefresh(null);
    }

    /**
     * @param lastId 最后加载Id
     */
    protected void loadWithRefresh(int lastId, long startTime, boolean isNeedRefresh) {
        Bundle arg = new Bundle();
        arg.putInt("max_id", lastId);
        arg.putLong("start_time", startTime);
        arg.putBoolean("need_refresh", isNeedRefresh);
        loadRefresh(arg);
    }

    /**
     * @param lastId 最后加载Id
     */
    protected void loadByType(int lastId, long startTime, LoadType type) {
        Bundle arg = new Bundle();
        arg.putInt("max_id", lastId);
        arg.putLong("start_time", startTime);
        startLoad(arg, type);
    }

    /**
     * 刷新或者加载更多时
     */
    protected void loadRefresh(Bundle arg) {
        startLoad(arg, LoadType.REFRESH);
    }

    /**
     * Reads the optional Bundle with the same defaults loadPage uses for "top of feed".
     * Integer.MAX_VALUE and Long.MAX_VALUE mean no upper id and no time limit, so a null arg or a
     * missing key gives a full reload.
     */
    private void startLoad(Bundle arg, LoadType type) {
        int lastId = Integer.MAX_VALUE;
        long startTime = Long.MAX_VALUE;
        boolean needRefresh = false;
        if (arg != null) {
            lastId = arg.getInt("max_id", Integer.MAX_VALUE);
            startTime = arg.getLong("start_time", Long.MAX_VALUE);
            needRefresh = arg.getBoolean("need_refresh");
        }
        int[] feedTypes = getFeedViewTypes();
        // The lower bound is always the highest cached id, whatever lastId the caller passed.
        int maxId = FeedInfo.queryMaxId(feedTypes[0], feedTypes[1], Integer.MAX_VALUE);
        loadPage(maxId, lastId, startTime, false, needRefresh, type);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Any failure while querying the cache or starting the load is logged, so the gesture
        // cannot crash the fragment.
        try {
            int feedId = FeedInfo.queryMaxId(getFeedViewTypes()[0], getFeedViewTypes()[1], Integer.MAX_VALUE);
            // isRefresh true is stored as "isPullDown" in the Bundle. This is the only caller in
            // this class that sets it.
            loadPage(feedId, Integer.MAX_VALUE, Long.MAX_VALUE, true, LoadType.FIRST);
        } catch (Exception e) {
            EsnLogger.e(TAG, e);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);

        // 获取原数据
        if (feedAdapter.getJobs() != null && feedAdapter.getJobs().size() != 0) {
            BaseJob oldJob = feedAdapter.getJobs().get(feedAdapter.getJobs().size() - 1);
            // 获取最小id
            int lastId = 0;
            // 获取订阅最近id
            if (oldJob instanceof FeedData || oldJob instanceof FeedLog) {
                lastId = oldJob.getId();
            } else if (oldJob instanceof Vote) {
                lastId = ((Vote) oldJob).getFid();
            }

            int[] feedTypes = getFeedViewTypes();
            // The cache lookup is bounded by the oldest visible id. For example, with the last job
            // id 500 created at time T, the loader gets max_id 500 and start_time T.
            int maxId = FeedInfo.queryMaxId(feedTypes[0], feedTypes[1], lastId);
            // With a start time that is not Long.MAX_VALUE, onLoadFinished first drops visible
            // jobs older than T and then appends instead of replacing.
            loadPage(maxId, lastId, oldJob.getCreated(), false, LoadType.MORE);
        } else {
            loadPage(FeedInfo.queryMaxId(getFeedViewTypes()[0], getFeedViewTypes()[1], Integer.MAX_VALUE),
                    Integer.MAX_VALUE, Long.MAX_VALUE, false, LoadType.REFRESH);
        }
    }

    /**
     * Public form of loadPage that never asks for a follow-up refresh.
     */
    protected void loadPage(int minId, int maxId, long startTime, boolean isRefresh, LoadType type) {
        loadPage(minId, maxId, startTime, isRefresh, false, type);
    }

    private void loadPage(int minId, int maxId, long startTime, boolean isRefresh, boolean needRefresh,
            LoadType type) {
        Bundle arg = new Bundle();
        arg.putInt("min_id", minId);
        arg.putInt("max_id", maxId);
        arg.putLong("start_time", startTime);
        // "moreid" duplicates min_id under a second key for whatever doLoad and the loader read.
        arg.putInt("moreid", minId);
        arg.putBoolean("isPullDown", isRefresh);
        arg.putBoolean("need_refresh", needRefresh);

        // Subclasses decide how to run the load. Both the Bundle and the raw bounds are passed
        // along, together with the LoadType that says which gesture or event caused it.
        doLoad(minId, maxId, arg, type);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface,
            String responseEntity) {

        try {
            switch (requestInterface) {
            // Answer to fetchSrlForFeeds: fresh counters and deletion flags for the ids that were
            // sent.
            case INVOKE_FEED_GETSRL_24:

                JSONObject jsonObject = new JSONObject(responseEntity);
                // A missing error_code reads as -1, so only an explicit 0 is treated as success.
                // Anything else leaves the list untouched.
                if (jsonObject.optInt("error_code", -1) != 0) {
                    return;
                }

                List<BaseFeedStatus> statuses = new ArrayList<BaseFeedStatus>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int index = 0, max = jsonArray.length(); index < max; index++) {
                    JSONObject obj = jsonArray.getJSONObject(index);

                    // 65: 投票
                    if (obj.optInt("type") == 65) {
                        statuses.add(GsonUtils.toObject(obj.toString(), VoteStatus.class));
                    } else {
                        statuses.add(GsonUtils.toObject(obj.toString(), FeedSrl.class));
                    }
                }

                if (statuses.size() == 0) {
                    return;
                }
                // 更新数据库
                FeedInfo.updateSrl(statuses);

                // 获取原数据
                List<BaseJob> oldJobs = feedAdapter.getJobs();
                if (oldJobs == null) {
                    return;
                }
                // Holds the last job that stayed in the list, so that a deleted job's moreId can
                // be moved onto it.
                BaseJob justJob = null;

                for (Iterator<BaseJob> iterator = oldJobs.iterator(); iterator.hasNext();) {
                    // 原数据
                    BaseJob oldJob = iterator.next();

                    // 获取最小id
                    int minId = 0;
                    // 获取订阅最近id
                    if (oldJob instanceof FeedData || oldJob instanceof FeedLog) {
                        minId = oldJob.getId();
                    } else if (oldJob instanceof Vote) {
                        minId = ((Vote) oldJob).getFid();
                    }

                    // 开始更新
                    outer: for (Iterator<BaseFeedStatus> statusIterator = statuses.iterator(); statusIterator.hasNext();) {
                        BaseFeedStatus feedSrl = statusIterator.next();
                        // On a not-deleted match, the continue still runs the finally removal but
                        // keeps scanning the remaining statuses for this same job. On a deleted
                        // match, break outer stops the scan.
                        if (minId == feedSrl.getId()) {
                            try {
                                // 没有被删除
                                if (feedSrl.getDelete() == 0) {
                                    if (oldJob instanceof FeedData) {
                                        FeedData md = (FeedData) oldJob;
                                        FeedSrl srl = (FeedSrl) feedSrl;
                                        md.setLikeNum(srl.getLike());
                                        md.setLike(srl.getHasLiked());
                                        md.setRNum(srl.getReply());
                                        md.setSNum(srl.getShare());
                                    } else if (oldJob instanceof FeedLog) {
                                        FeedLog md = (FeedLog) oldJob;
                                        FeedSrl srl = (FeedSrl) feedSrl;
                                        md.setLikeNum(srl.getLike());
                                        md.setLike(srl.getHasLiked());
                                        md.setUnlikeNum(srl.getHasUnLike());
                                        md.setHasUnLike(srl.getHasUnLike());
                                        md.setRNum(srl.getReply());
                                    } else if (oldJob instanceof Vote) {
                                        Vote md = (Vote) oldJob;
                                        VoteStatus srl = (VoteStatus) feedSrl;
                                        md.setVote_total(String.valueOf(srl.getVoteTotal()));
                                        md.setIsjoined(String.valueOf(srl.getIsJoined()));
                                        md.setJoinNum(String.valueOf(srl.getJoinNum()));
                                        md.setOptionlist(srl.getOptionList());

                                    }
                                    continue;
                                } else {
                                    // The kept neighbour inherits the deleted job's moreId. For
                                    // example, with jobs 10, 9 and 8 where 9 is flagged deleted,
                                    // job 10 takes 9's moreId, 9 is removed, and 8 is then
                                    // processed with 10 still as its predecessor.
                                    if (justJob != null) {
                                        justJob.setMoreId(oldJob.getMoreId());
                                    }

                                    // Removing through the iterator keeps the outer loop valid
                                    // while it walks the adapter's own list.
                                    iterator.remove();
                                    // The removed job never becomes the previous kept job.
                                    oldJob = justJob;
                                }

                            } finally {
                                statusIterator.remove();
                            }
                            break outer;
                        }
                    }

                    justJob = oldJob;
                }

                // Redraws once after all patches and deletions, then refreshes the empty view in
                // case the deletions emptied the list.
                feedAdapter.notifyDataSetChanged();
                updateEmptyState();
                break;
            // Answer to fetchUserInfos: profiles of authors whose data changed on the server.
            case INVOKE_USER_GET_USER_INFOS_IN_QZ:
                // 更新用户信息
                JSONObject json = new JSONObject(responseEntity);
                if (json.optInt("error_code", -1) != 0) {
                    return;
                }
                JSONArray jarr = json.getJSONArray("data");
                List<UserData> mFeedUserDatas = new ArrayList<UserData>();

                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jobj = jarr.getJSONObject(i);
                    UserData mUserData = UserData.newInstance(jobj);
                    mFeedUserDatas.add(mUserData);
                }
                // 更新数据库
                if (mFeedUserDatas.size() == 0) {
                    return;
                }

                // Profiles are stored in the contacts cache before the visible jobs are patched.
                ESNContactsInfo.addOrUpdateUsers(mFeedUserDatas);

                // 获取原数据
                List<BaseJob> oldList = feedAdapter.getJobs();
                if (oldList == null) {
                    return;
                }
                for (BaseJob job : oldList) {
                    for (UserData userData : mFeedUserDatas) {
                        if (job.getMuid() == userData.getMuid()) {
                            // Name, avatar and department are overwritten only when the server's
                            // update time is newer than the one recorded on the job.
                            if (job.getUserUpdateTime() < userData.getUpdateTime()) {
                                job.setUname(userData.getName());
                                job.setAvatar(userData.getAvatar());
                                job.setDeptname(userData.getDeptName());
                            }
                        }
                        // 更新部门
                        if (job.getGid() <= 0) {
                            if (TextUtils.isEmpty(job.getDeptname()) || "null".equals(job.getDeptname())) {
                                job.setGname(job.getQzShortName());
                            } else {
                                job.setGname(job.getDeptname());
                            }
                        }
                    }
                }
                feedAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }

        } catch (JSONException e) {
            // Only JSON parse errors are caught here. Any other exception from the handlers goes
            // back to the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        FeedQueryLoader fLoader = (FeedQueryLoader) loader;

        // getMaxId and getStartTime come from the loader base class and are used as the paging
        // anchor for this result.
        int lastId = fLoader.getMaxId();

        long startTime = fLoader.getStartTime();

        List<BaseJob> jobs = (List<BaseJob>) data;

        // For a paged load with a real id bound, visible jobs created before the anchor time are
        // dropped first. This removes jobs that the appended page would otherwise duplicate.
        if (lastId != Integer.MAX_VALUE && lastId > 0) {
            List<BaseJob> oldJobs = feedAdapter.getJobs();
            if (oldJobs != null) {
                Iterator<BaseJob> iterator = oldJobs.iterator();
                while (iterator.hasNext()) {
                    BaseJob job = iterator.next();
                    if (job.getCreated() < startTime) {
                        iterator.remove();
                    }
                }
            }
        }

        // A start time of Long.MAX_VALUE means a top-of-feed load and replaces the list. Any other
        // value appends the loaded page.
        if (startTime == Long.MAX_VALUE) {
            feedAdapter.setJobs(jobs);
        } else {
            feedAdapter.addJobs(jobs);
        }

        // 需要刷新
        if (fLoader.needRefresh()) {
            loadPage(FeedInfo.queryMaxId(getFeedViewTypes()[0], getFeedViewTypes()[1], Integer.MAX_VALUE),
                    Integer.MAX_VALUE, Long.MAX_VALUE, false, LoadType.REFRESH);
        } else {
            if (jobs != null && jobs.size() > 0) {
                // 获取srl
                fetchSrlForFeeds(jobs);
                // 用户头像
                fetchUserInfos(jobs);
            } else {
                // An empty result skips both network calls and only refreshes the empty-state
                // view.
                updateEmptyState();
            }
        }

        if (listView != null) {
            // Stops the pull-to-refresh spinner on every path, including empty results.
            listView.onRefreshComplete();
        }
    }

    /**
     * Entry point for subclasses to hand over a fetched page. It may run off the UI thread,
     * because everything that touches the views is posted to the main handler.
     */
    protected void handleLoadedFeeds(final Bundle param, List<BaseJob> jobs, final boolean refresh) {
        int spaceId = param.getInt("qz_id", -1);

        // A result tagged with a different space id than the current one is dropped. Only the
        // spinner is stopped, so the user is not left waiting.
        if (spaceId != -1 && spaceId != UserInfoManager.getInstance().getQzId()) {
            YouPuApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                }
            });
            return;
        }

        // 插入数据库
        final int[] feedTypes = getFeedViewTypes();
        // min_id is the highest id already cached, and max_id is the paging bound that was
        // requested.
        final int dataLastId = param.getInt("min_id");
        final int lastId = param.getInt("max_id");

        if (lastId != Integer.MAX_VALUE) {
            // For a paged load the cache records the bound through updateMorid. A top-of-feed load
            // with Integer.MAX_VALUE skips this step.
            FeedInfo.updateMorid(feedTypes[0], feedTypes[1], lastId);
        }

        if (jobs != null && jobs.size() > 0) {
            final List<BaseJob> matched = new ArrayList<BaseJob>();

            for (BaseJob job : jobs) {
                int lastFeedId = 0;
                // 获取订阅最近id
                if (job instanceof FeedData || job instanceof FeedLog) {
                    lastFeedId = job.getId();
                } else if (job instanceof Vote) {
                    lastFeedId = ((Vote) job).getFid();
                }
                // Only jobs newer than the cached maximum are stored. For example, with min_id
                // 100, jobs 105, 103 and 101 all match, while for jobs 105 and 99 only 105 does.
                if (lastFeedId > dataLastId) {
                    matched.add(job);
                    int muserId = job.getMuid();
                    int currUserId = UserInfoManager.getInstance().getMuserId();
                }
            }

            if (matched.size() > 0) {
                // When every loaded job was new, there may be a gap before the cache, so the last
                // new job's moreId is reset to 0. In the 105, 103, 101 example, 101 gets moreId 0.
                if (matched.size() == jobs.size()) {
                    matched.get(matched.size() - 1).setMoreId(0);
                }

                // The batch insert runs on the pool so that the results reach the screen without
                // waiting for the local store.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FeedInfo.batchInsert(matched, feedTypes[0], dataLastId, feedTypes[1]);
                    }
                });
            }
        }
        // On a refresh, locally stored feeds are placed in front of the fetched list. This changes
        // the caller's list in place, and the local feeds alone are shown when nothing was
        // fetched.
        if (refresh) {
            final List<BaseJob> localFeeds = getLocalFeeds();
            if (jobs != null) {
                if (localFeeds != null && localFeeds.size() > 0) {
                    jobs.addAll(0, localFeeds);
                }
                dispatchFeeds(param, jobs);
            } else {
                dispatchFeeds(param, localFeeds);
            }
        } else {
            dispatchFeeds(param, jobs);
        }
    }

    /**
     * Applies a page to the adapter on the main thread. The start time in the Bundle decides
     * whether it replaces or appends, using the same Long.MAX_VALUE rule as onLoadFinished.
     */
    private void dispatchFeeds(final Bundle param, final List<BaseJob> jobs) {
        YouPuApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                long startTime = param.getLong("start_time", Long.MAX_VALUE);
                // 下拉刷新
                boolean isPullDown = startTime == Long.MAX_VALUE ? true : false;

                if (isPullDown) {
                    feedAdapter.replaceJobs(jobs, false);
                } else {
                    feedAdapter.appendJobs(jobs, false);
                }
                // 待发送的feed
                List<BaseJob> pendingJobs = getPendingJobs();
                // Pending jobs are applied after the main list and before the single notify call,
                // so the view redraws once.
                feedAdapter.setPendingJobs(pendingJobs, false);
                feedAdapter.notifyDataSetChanged();

                if (jobs == null || jobs.size() <= 0) {
                    updateEmptyState();
                }
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Subclass hook for jobs that are still being sent. This default adds none.
     */
    protected List<BaseJob> getPendingJobs() {
        return null;
    }

    /**
     * Builds a comma-separated id list using the per-type key rule, and skips jobs whose key is 0.
     * For example, a FeedData with id 12, a Vote with fid 30 and an unknown type give "12,30".
     */
    private void fetchSrlForFeeds(List<BaseJob> jobs) {
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder ids = new StringBuilder();

        BaseJob tmpJob;
        for (Iterator<BaseJob> iterator = jobs.iterator(); iterator.hasNext();) {
            tmpJob = iterator.next();

            int lastId = 0;
            // 获取订阅最近id
            if (tmpJob instanceof FeedData || tmpJob instanceof FeedLog) {
                lastId = tmpJob.getId();
            } else if (tmpJob instanceof Vote) {
                lastId = ((Vote) tmpJob).getFid();
            }

            if (lastId == 0) {
                continue;
            }
            if (ids.length() > 0)
                ids.append(",");
            ids.append(lastId);
        }

        // When no job has a usable id, no request is sent and onPostExecute never sees a counter
        // answer.
        if (ids.toString().length() == 0) {
            return;
        }
        params.put("ids", ids.toString());
        // The current space id is sent with the ids.
        params.put("crossSpaceId", UserInfoManager.getInstance().getQzId() + "");
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.AGGREGATION,
                ESNConstants.RequestInterface.INVOKE_FEED_GETSRL_24, params, this);
    }

    private void fetchUserInfos(List<BaseJob> jobs) {
        // Keyed by author id, so each author is listed once. When several jobs share an author,
        // the update time of the last one in the list wins.
        SparseArray<Object> sparseArray = new SparseArray<Object>();
        for (BaseJob baseData : jobs) {
            sparseArray.put(baseData.getMuid(), baseData.getUserUpdateTime());
        }

        StringBuilder builder = new StringBuilder();

        if (sparseArray.size() > 0) {
            for (int x = 0; x < sparseArray.size(); x++) {
                // Each entry is written as "muid|updateTime," with a trailing comma. SparseArray
                // keeps its keys sorted, so authors 9 and 7 give "7|t7,9|t9,".
                builder.append(sparseArray.keyAt(x)).append("|").append(sparseArray.valueAt(x)).append(",");
            }

        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("update_ids", builder.toString());
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_USER_INFOS_IN_QZ, params, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Reads the same keys that loadPage and loadWithRefresh write. "no_read_num" is not set by
        // this class, so it reads as 0 unless a caller adds it.
        int lastId;
        long startTime;
        boolean isNeedRefresh;
        int unReadNum;
        if (args != null) {
            lastId = args.getInt("max_id", Integer.MAX_VALUE);
            startTime = args.getLong("start_time", Long.MAX_VALUE);
            isNeedRefresh = args.getBoolean("need_refresh");
            unReadNum = args.getInt("no_read_num");
        } else {
            startTime = Long.MAX_VALUE;
            lastId = Integer.MAX_VALUE;
            isNeedRefresh = false;
            unReadNum = 0;
        }
        // The Bundle's max_id is passed as the loader's id bound, along with the two feed view
        // types this fragment shows.
        return createLoader(getActivity(), lastId, startTime, isNeedRefresh, unReadNum, getFeedViewTypes()[0],
                getFeedViewTypes()[1]);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * The base class handles the event first. Only modes 1, 20, 21 and 22 do anything here, and
     * every other mode is ignored.
     */
    @Override
    public void onEventMainThread(EventFactory.Event event) {
        super.onEventMainThread(event);
        switch (event.getMode()) {
        case 1:
        case 21:
        case 20:
        case 22:
            // 处理删除,赞
            if (event instanceof PostedFeedOrMemailEvent) {
                // Mode 1 on a posted event reloads from the top. The other modes patch or remove
                // one visible job in place.
                if (event.getMode() == 1) {
                    loadPage(
                    // 获取订阅最近id
                            FeedInfo.queryMaxId(getFeedViewTypes()[0], getFeedViewTypes()[1], Integer.MAX_VALUE),
                            Integer.MAX_VALUE, Long.MAX_VALUE, false, LoadType.REFRESH);
                    return;
                }
                List<BaseJob> jobs = feedAdapter.getJobs();
                if (jobs == null || jobs.size() <= 0)
                    return;

                for (int i = 0; i < jobs.size(); i++) {
                    BaseJob baseJob = jobs.get(i);
                    // Jobs are matched by getId() against the event id. Only the first match is
                    // handled, because of the break after the inner switch.
                    if (baseJob == null || baseJob.getId() != event.getId()) {
                        continue;
                    }
                    switch (event.getMode()) {
                    case 21: {

                        try {
                            // The job is removed from the adapter's list, which is then set back
                            // on the adapter.
                            jobs.remove(i);
                            feedAdapter.setJobs(jobs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 20: {

                        if (baseJob instanceof BaseFeed) {
                            BaseFeed baseFeed = (BaseFeed) baseJob;
                            String result = event.getResult();
                            if (TextUtils.isEmpty(result))
                                break;
                            // The result has the form "liked,likeCount". For example, "1,15" sets
                            // like to 1 and likeNum to 15, and a part that cannot be parsed
                            // becomes 0.
                            String[] infos = result.split(",");
                            if (infos != null && infos.length >= 2) {
                                baseFeed.setLike(StringUtil.parseInt(infos[0], 0));
                                baseFeed.setLikeNum(StringUtil.parseInt(infos[1], 0));
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                    case 22: {
                        if (baseJob instanceof BaseFeed) {
                            BaseFeed baseFeed = (BaseFeed) baseJob;
                            // The result is the new reply count, with 0 if it cannot be parsed.
                            baseFeed.setRNum(StringUtil.parseInt(event.getResult(), 0));
                            feedAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    }
                    break;
                }
            } else if (event instanceof PostingFeedOrMemailEvent) {
                // While a post is still being sent, a LOCAL load with default bounds shows the
                // cached list.
                startLoad(null, LoadType.LOCAL);
            } else {
                reloadFeeds();
            }

            break;
        default:
            break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing, whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
        case 8192:
            switch (resultCode) {
            case 258: {
                // The job is removed by the returned "id" extra, which is -1 when it is missing.
                final int successSubFeedId = data.getIntExtra("id", -1);
                feedAdapter.removeJob(successSubFeedId);
                break;
            }
            default: {
                if (data != null) {
                    // For other result codes, the returned "mfeed" extra is added to the adapter
                    // when present.
                    FeedData mfeed = (FeedData) data.getSerializableExtra("mfeed");
                    if (mfeed != null)
                        feedAdapter.addFeed(mfeed);
                }
            }
            }
            break;
        case 8196:
            switch (resultCode) {
            case 2: {
                // 删除feed
                final int deleteFeedId = data.getIntExtra("id", -1);
                // A returned id is deleted from both the cache and the adapter, so a later cache
                // load does not bring it back.
                if (deleteFeedId != -1) {
                    FeedInfo.deleteFeed(deleteFeedId);
                    feedAdapter.removeJob(deleteFeedId);
                }
                break;
            }
            case 3: {
                reloadFeeds();
                break;
            }
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void refreshFeeds() {

    }

    protected List<BaseJob> getLocalFeeds() {
        List<BaseJob> localFeeds = null;

        int[] feedTypes = getFeedViewTypes();
        // A second feed type of 3 gets no local feeds, and null is returned. Otherwise locally
        // stored feeds for the first type are read.
        if (feedTypes[1] != 3) {
            localFeeds = FeedInfo.queryLocalFeedList(feedTypes[0]);
        }
        return localFeeds;

    }

    /**
     * Runs the load described by the Bundle. The LoadType tells the subclass which gesture or
     * event caused it.
     */
    protected abstract void doLoad(int minId, int maxId, Bundle arg, LoadType type);

    /**
     * Builds the concrete loader for onCreateLoader from the values it reads out of the Bundle.
     */
    public abstract L createLoader(Context context, int minId, long startTime, boolean isPullDown, int unReadNum,
            int spaceId, int spaceType);

    protected abstract int getFeedType();

    /**
     * Loader whose background work is the subclass's getJobs(). It stores the space id and type
     * for subclasses and passes the paging values to the base loader.
     */
    protected static abstract class FeedQueryLoader extends JobQueueAsyncTaskLoader {
        protected int spaceId;
        protected int spaceType;

        public abstract List<BaseJob> getJobs();

        @Override
        public Object loadInBackground() {
            // The returned list reaches onLoadFinished as the Object data, where it is cast back
            // to a list of jobs.
            return getJobs();
        }

        public FeedQueryLoader(Context context, int minId, long startTime, boolean isPullDown, int unReadNum,
                int spaceId, int spaceType) {
            super(context, minId, startTime, isPullDown, unReadNum);
            this.spaceId = spaceId;
            this.spaceType = spaceType;
        }

    }

    /**
     * Set by the entry points: FIRST from the first-page load and pull-down, MORE from pull-up,
     * LOCAL from a post in progress, and REFRESH from the others.
     */
    public enum LoadType {
        FIRST, REFRESH, MORE, LOCAL
    }
}
