/*
 * Backs the feed ListView with one mutable list of BaseJob entries, drawn as content, vote or
 * diary rows. When the FeedActionListener reports canLoadMore and filterTop is on, pinned jobs are
 * left out of getCount and getItem, which then map positions onto the unpinned jobs only; a set
 * FeedTopListener turns that filtering off. setJobs replaces the list; appendJobs, addJob, addFeed
 * and setPendingJobs grow it, and removeJob and removeJobById shrink it, each notifying the list
 * unless told not to. setTopJobs resets and reapplies pinned state for the whole list at once.
 */
package com.selrivo.youpu.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.view.FeedContentView;
import com.selrivo.youpu.view.FeedLogView;
import com.selrivo.youpu.view.FeedVoteView;
import com.selrivo.youpu.view.VoteView;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.vo.BaseFeed;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.vo.Vote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态列表适配器
 */
public class FeedListAdapter extends BaseAdapter {

    private FeedActionListener feedListener;

    private FeedTopListener topListener;

    /**
     * Default true: with paging on, pinned jobs are kept out of the rows unless a top listener is
     * set.
     */
    private boolean filterTop = true;

    public void setShowQzName(boolean showQzName) {
        this.showQzName = showQzName;
    }

    /**
     * Read only when a content row is first built, so changing it does not affect rows already
     * created and recycled.
     */
    public boolean showQzName;

    private VoteView.OnVoteListener voteClickListener;

    private List<BaseJob> jobs;
    /**
     * Remembers the last pending batch so setPendingJobs can take exactly those entries out before
     * adding the next batch.
     */
    private List<BaseJob> pendingJobs;
    private LayoutInflater inflater = null;


    /**
     * These values must stay below getViewTypeCount (3), because ListView keeps its recycled views
     * per type.
     */
    private final int typeContent = 0;
    private final int typeVote = 1;
    private final int typeLog = 2;

    public void setTopListener(FeedTopListener listener) {
        this.topListener = listener;
    }

    public FeedListAdapter(Context context, FeedActionListener listener) {
        super();
        // Only the inflater is kept, and every row view is created with its context.
        inflater = LayoutInflater.from(context);
        feedListener = listener;
    }

    public FeedListAdapter(Fragment fragment, FeedActionListener listener) {
        // The fragment must already be attached, since getActivity() supplies the context.
        this(fragment.getActivity(), listener);
    }

    public void setVoteClickListener(VoteView.OnVoteListener voteClickListener) {
        this.voteClickListener = voteClickListener;
    }

    public void setFilterTop(boolean filterTop) {
        this.filterTop = filterTop;
    }

    @Override
    public int getCount() {
        if (jobs == null) {
            return 0;
        }
        // Example: five jobs, two pinned, canLoadMore true, filterTop true and no top listener
        // gives 3; the same with a top listener set, or with canLoadMore false, gives 5.
        int headerCount = 0;
        if (feedListener == null || !feedListener.canLoadMore()) {
            headerCount = jobs.size();
        } else {
            if (filterTop) {
                int count = 0;
                for (BaseJob job : jobs) {
                    if (!job.isTop()) {
                        count += 1;
                    }
                }
                headerCount += count;
            } else {
                headerCount += jobs.size();
            }
            //如果有置顶，默认获取到的数据即为全部数据
            if (topListener != null) headerCount = jobs.size();
        }
        return headerCount;
    }

    @Override
    public Object getItem(int position) {
        if (topListener != null) {
            return jobs.get(position);
        }

        if (feedListener == null || !feedListener.canLoadMore()) {
            return jobs.get(position);
        } else {
            if (filterTop) {
                // index counts the unpinned jobs seen so far, from -1; with [T, A, T, B] where T
                // is pinned, position 1 walks T to -1, A to 0, T stays 0, B to 1 and returns B. A
                // position past the unpinned jobs returns null.
                int index = -1;
                for (BaseJob job : jobs) {
                    if (!job.isTop()) index += 1;
                    if (index == position) return job;
                }
                return null;
            } else {
                return jobs.get(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the class of the item at this position after any pinned filtering in
        // getItem.
        BaseJob job = (BaseJob) getItem(position);
        if (job instanceof Vote) {
            return typeVote;
        } else if (job instanceof FeedLog) {
            return typeLog;
        }
        return typeContent;
    }


    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        // Content and diary rows store themselves as their tag and are recovered from getTag() on
        // reuse, while vote rows are cast directly; listeners are set only when a row is first
        // created.
        View v = convertView;
        int type = getItemViewType(position);

        switch (type) {
            case typeContent: {
                FeedContentView contentView;
                if (v == null) {
                    contentView = new FeedContentView(inflater.getContext(), 0);
                    contentView.setShowQzName(showQzName);
                    contentView.setOnFeedClickedListener(feedListener);
                    contentView.setOnFeedTopListener(topListener);
                    contentView.setTag(contentView);
                    v = contentView;
                } else {
                    contentView = ((FeedContentView) v.getTag());
                }

                // Cast to BaseFeed, so every item typed as content must be a BaseFeed; only
                // FeedData items are bound below.
                BaseFeed item = (BaseFeed) getItem(position);
                /**
                 * 区分系统任务与普通动态
                 */
                if (item instanceof FeedData) {
                    contentView.setOptionVisible(((FeedData) item).isSystem());
                }

                if (item instanceof FeedData) {
                    contentView.bindFeedWithListener((FeedData) item, position, new ItemSelectListener() {

                        @Override
                        public void selectPosition(int position) {
                            ListView listView = (ListView) parent;
                            // Adapter positions leave out ListView header rows, so the header
                            // count is added back; this relies on parent being the ListView
                            // itself.
                            listView.setSelection(position + listView.getHeaderViewsCount());
                        }
                    });
                }
                break;
            }
            case typeVote: {
                FeedVoteView voteView;
                Vote vote = (Vote) getItem(position);
                if (v == null) {
                    voteView = new FeedVoteView(inflater.getContext());
                    voteView.setOnVoteClickListener(voteClickListener);
                    v = voteView;
                } else {
                    voteView = ((FeedVoteView) v);
                }
                voteView.setVote(vote);
                break;
            }
            case typeLog: {
                FeedLogView viewLog;
                if (v == null) {
                    viewLog = new FeedLogView(inflater.getContext());
                    viewLog.setOnFeedClickedListener(feedListener);
                    viewLog.setTag(viewLog);
                    v = viewLog;
                } else {
                    viewLog = ((FeedLogView) v.getTag());
                }
                viewLog.setFeed((FeedLog) getItem(position));
                break;
            }
            default:
                v = new View(inflater.getContext());
                break;
        }

        return v;
    }

    public void setJobs(List<BaseJob> jobs) {
        setJobs(jobs, true);
    }

    public void appendJobs(List<BaseJob> jobs) {
        appendJobs(jobs, true);
    }

    public void setJobs(List<BaseJob> jobs, boolean notifyListener) {
        // The given list is kept as is, not copied, so later appends and removals also change the
        // caller's list.
        this.jobs = jobs;
        if (notifyListener) {
            notifyDataSetChanged();
        }
    }

    public void appendJobs(List<BaseJob> jobs, boolean notifyListener) {
        // Appending does nothing before a list has been set, and nothing for a null batch.
        if (jobs == null || this.jobs == null) {
            return;
        }

        this.jobs.addAll(jobs);
        if (notifyListener) {
            notifyDataSetChanged();
        }
    }

    public void addJob(BaseJob job) {
        // Inserts at the top; the list must already exist, as created by setJobs, setPendingJobs
        // or addFeed.
        jobs.add(0, job);
        notifyDataSetChanged();
    }

    public void removeJob(BaseJob job) {
        if (job == null || jobs == null) {
            return;
        }

        // The target is found by identity (==), not by id. While scanning, any repost whose source
        // feed has the removed job's id gets that source id set to -1; only entries up to the
        // match are checked, since the loop stops there.
        int index = 0;
        for (; index < jobs.size(); index++) {
            BaseJob baseJob = jobs.get(index);

            // 转发了被删动态的，清掉其源动态id
            FeedData sFeed;
            if ((baseJob instanceof FeedData) && (sFeed = ((FeedData) baseJob).getSFeed()) != null && sFeed.getId() == job.getId()) {
                sFeed.setId(-1);
            }

            if (baseJob == job) {
                break;
            }
        }
        // 未找到时不删除任何项
        if (index >= jobs.size()) {
            notifyDataSetChanged();
            return;
        }

        // The entry above the removed one has its moreId cleared; removing index 3 sets moreId of
        // index 2 to 0, and removing index 0 touches no other entry.
        if (index > 0) {
            BaseJob prev = jobs.get(index - 1);
            prev.setMoreId(0);
        }

        jobs.remove(index);
        notifyDataSetChanged();
    }

    /**
     * 替换指定的feed
     */
    public void updateFeed(FeedData jobData) {
        if (jobs == null) {
            return;
        }
        // Matches on getId whatever the entry type and replaces only the first match; the list is
        // notified even when nothing matched.
        int index = 0;
        for (; index < jobs.size(); index++) {
            BaseJob base = jobs.get(index);
            if (base.getId() == jobData.getId()) {
                jobs.set(index, jobData);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeJobById(int id) {
        // -1 is also the value removeJob writes into the source id of reposts, and it is never
        // matched here.
        if (id == -1) {
            return;
        }

        BaseJob prev = null;
        Iterator<BaseJob> iterator = jobs.iterator();
        while (iterator.hasNext()) {
            BaseJob job = iterator.next();
            // Votes are compared by fid, feeds and diaries by id, and other types count as 0. The
            // list must already be set. Only the first match is removed, and the entry before it
            // has moreId cleared as in removeJob.
            int jobId = 0;
            if (job instanceof FeedData || job instanceof FeedLog) {
                jobId = job.getId();
            } else if (job instanceof Vote) {
                jobId = ((Vote) job).getFid();
            }
            if (jobId == id) {
                if (prev != null) {
                    prev.setMoreId(0);
                }
                iterator.remove();
                break;
            } else {
                prev = job;
            }
        }

        notifyDataSetChanged();
    }

    public List<BaseJob> getJobs() {
        return jobs;
    }

    public void addJobs(List<BaseJob> jobs) {
        appendJobs(jobs, true);
    }

    public void replaceJobs(List<BaseJob> jobs, boolean notifyListener) {
        setJobs(jobs, notifyListener);
    }

    /**
     * Jobs still being posted from this device, shown above the loaded ones; a new call replaces
     * the previous pending jobs.
     */
    public void setPendingJobs(List<BaseJob> pendingJobs, boolean notifyListener) {
        // Example: jobs [A, B] with pending [P] become [P, A, B]; a later call with [Q] takes P
        // out and gives [Q, A, B]; passing null just takes P out.
        if (jobs == null) {
            jobs = new ArrayList<BaseJob>();
        }
        if (this.pendingJobs != null) {
            jobs.removeAll(this.pendingJobs);
        }
        this.pendingJobs = pendingJobs;
        if (pendingJobs != null) {
            jobs.addAll(0, pendingJobs);
        }
        if (notifyListener) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the feed with the same id, or puts it on top when it is not in the list.
     */
    public void addFeed(FeedData feed) {
        if (jobs != null) {
            for (int i = 0; i < jobs.size(); i++) {
                // Only FeedData entries are compared, so a vote or diary with the same id is never
                // replaced by this feed.
                if (jobs.get(i) instanceof FeedData && jobs.get(i).getId() == feed.getId()) {
                    jobs.set(i, feed);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else {
            jobs = new ArrayList<BaseJob>();
        }
        addJob(feed);
    }

    public void removeJob(int id) {
        removeJobById(id);
    }

    /**
     * 初始化TopJob
     */
    public void setTopJobs(List<BaseJob> topJobs) {
        setTopJobs(topJobs, true);
    }

    public void setTopJobs(List<BaseJob> topJobs, boolean updateState) {
        // Every job is unpinned first, so a job missing from topJobs ends up unpinned; each top
        // job then marks the list entries with a matching id or fid.
        if (jobs != null) {
            for (BaseJob job : jobs) {
                job.setTop(0);
            }
        }
        if (topJobs != null) {
            for (BaseJob job : topJobs) {
                updateTopState(job);
            }
        }
        if (updateState) notifyDataSetChanged();
    }

    /**
     * 更新置顶状态
     */
    public boolean updateTopState(BaseJob topJob) {
        int topId = 0;
        if (topJob instanceof FeedData || topJob instanceof FeedLog) {
            topId = topJob.getId();
        } else if (topJob instanceof Vote) {
            topId = ((Vote) topJob).getFid();
        }
        boolean hasTop = false;
        if (jobs != null) {
            for (BaseJob baseJob : jobs) {
                int baseId = 0;
                if (baseJob instanceof FeedData || baseJob instanceof FeedLog) {
                    baseId = baseJob.getId();
                } else if (baseJob instanceof Vote) {
                    baseId = ((Vote) baseJob).getFid();
                }

                // The pinned value is copied from topJob.getIsTop() rather than set to a fixed
                // value. Every matching entry is updated, not only the first, and the return value
                // tells whether any entry matched.
                if (topId == baseId) {
                    hasTop = true;
                    baseJob.setTop(topJob.getIsTop());
                }
            }
        }
        return hasTop;
    }

    /**
     * The list-level callbacks; the item-view callbacks of the top-level FeedActionListener map
     * onto them.
     */
    public interface FeedActionListener extends com.selrivo.youpu.feed.FeedActionListener {
        /**
         * Item views call the inherited callbacks; these defaults send content clicks to
         * onFeedDetail, reply clicks to onFeedClicked and favourite changes to onFeedFavChanged,
         * leave share and like as no-ops, and show the pin control only outside selection mode.
         */
        @Override
        default void onContentClick(BaseFeed feed) {
            onFeedDetail(feed);
        }

        @Override
        default void onShareClick(FeedLog feedLog) {
        }

        @Override
        default void onLikeClick(BaseFeed feed) {
        }

        @Override
        default void onReplyClick(BaseFeed feed, ReplyData replyData) {
            onFeedClicked(feed, replyData);
        }

        @Override
        default void onFavoriteChanged(BaseFeed feed) {
            onFeedFavChanged(feed);
        }

        @Override
        default boolean isTopVisible() {
            return !isSelectionMode();
        }

        /**
         * When true, it enables the pinned-job filtering in getCount and getItem.
         */
        boolean canLoadMore();

        boolean isSelectionMode();

        boolean isFilterEnabled();

        int getHeaderCount();

        void onFeedDeleted(BaseJob job);

        void onFeedClicked(BaseJob job, ReplyData data);

        void onFeedShare(BaseJob job);

        void onFeedFavChanged(BaseJob job);

        void onFeedDetail(BaseJob job);

        void onFeedTopChanged(BaseJob job);

        void onDiaryClicked(FeedLog job);

        void onFeedEvent(BaseJob job);
    }

    public interface FeedTopListener {
        void onFeedTopChanged(BaseJob job);
    }

    public interface ItemSelectListener {
        void selectPosition(int position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three type constants that getItemViewType returns.
        return 3;
    }
}
