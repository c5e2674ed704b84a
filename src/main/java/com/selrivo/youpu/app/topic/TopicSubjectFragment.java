/*
 * Fragment that shows topic subjects in a list whose order can be changed by dragging. initData
 * builds the adapter and loads: a cached list is shown first and a forced server load follows.
 * onPostExecute handles two replies: the subject list, which updates the host's nav bar, fills the
 * list and refreshes the cache, and the sort save, which reloads and turns drag handles off.
 * setSortMode switches handles and dragging together, drops reorder the adapter's data in place,
 * and saveSortOrder sends the current order as comma-separated ids. The host activity is cast to
 * TopicListActivity, so the fragment must be placed in one.
 */
package com.selrivo.youpu.app.topic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.BaseFragment2;
import com.selrivo.youpu.manager.DataCacheManager;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicSubjectFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, MAsyncTask.OnTaskListener {

    private DragSortListView listView;

    private View emptyView;

    private SubjectAdapter adapter;

    /**
     * The last list from the server; the sort reply also passes it to the nav bar.
     */
    private List<TopicInfo> topicList;    //最近获取的话题列表

    /**
     * A drop moves one item: for [A,B,C], drop(0,2) removes A giving [B,C], then inserts it at 2
     * giving [B,C,A].
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            TopicInfo item = (TopicInfo) adapter.getItem(from);
            adapter.removeItem(item);
            adapter.insertItem(item, to);
        }
    };

    public static TopicSubjectFragment newInstance(Bundle bundle) {
        TopicSubjectFragment topicCategoryFragment = new TopicSubjectFragment();
        topicCategoryFragment.setArguments(bundle);
        return topicCategoryFragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_subject, null, false);
        listView = (DragSortListView) contentView.findViewById(R.id.lv_subject);
        emptyView = contentView.findViewById(R.id.empty);
        listView.setOnItemClickListener(this);
        listView.setDropListener(dropListener);
        // Dragging starts off and is switched on only through setSortMode.
        listView.setDragEnabled(false);
        return contentView;
    }

    @Override
    public void initData() {
        // Stops here when the fragment is not attached, so no adapter is built.
        if (!isAdded()) {
            return;
        }
        adapter = new SubjectAdapter(getActivity(), R.layout.item_topic);
        listView.setAdapter(adapter);
        adapter.setDragMode(false);
        loadSubjects(0, false);
    }

    /**
     * Goes through the cache first, like the initial load.
     */
    public void reload() {
        loadSubjects(0, false);
    }

    /**
     * 更新已浏览的上一级页面的话题
     */
    public void updateSubject(TopicInfo info) {
        // A null topic forces a full reload; otherwise only the row with the same id changes.
        if (info == null) {
            reload();
        } else {
            if (adapter == null || adapter.getData() == null) {
                return;
            }
            // Linear search by id; only the first match is updated.
            for (int i = 0; i < adapter.getData().size(); i++) {
                TopicInfo item = (TopicInfo) adapter.getData().get(i);
                if (item.getId() == info.getId()) {
                    adapter.updateItem(info, i);
                    break;
                }
            }
        }
    }

    private void loadSubjects(int offset, boolean forceRefresh) {
        if (offset == 0 && !forceRefresh) {
            // The cache key is the current qz id with 6. Any non-null list, even an empty one,
            // counts as cached and is shown.
            List<TopicInfo> savedList = DataCacheManager.getInstance().getTopicInfos(UserInfoManager.getInstance().getQzId(), 6);
            if (savedList != null) {
                showSubjects(savedList, offset);
                // The forced call skips this branch, so the recursion ends after one server
                // request.
                loadSubjects(0, true);
                return;
            }
        }
        Map<String, String> paramsData = new HashMap<String, String>();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRefresh", forceRefresh);
        // The request sends no paging parameters; the offset stored as "count" only decides in
        // showSubjects whether to replace or append.
        bundle.putInt("count", offset);
        MAsyncTask.TaskMessage taskMessage = new MAsyncTask.TaskMessage(0, bundle);
        MAsyncTask.invokeApi(taskMessage, ESNConstants.InvokeRequestCategory.TOPIC, ESNConstants.RequestInterface.INVOKE_TOPIC_GET_SUBJECT_LIST, paramsData, this);
    }

    private void showSubjects(final List list, final int offset) {
        // The empty view shows only for an empty first load.
        if (offset == 0 && (list == null || list.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The post runs the adapter change on a later pass of the current thread's message loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (offset == 0) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicInfo topicInfo = (TopicInfo) adapter.getItem(position);
        // The clicked topic's id and name are passed on with fixed arguments true, 2 and 2.
        TopicDetailActivity.startTopicDetailForResultFrom(getActivity(), topicInfo.getId(), topicInfo.getName(), true, 2, 2);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        // Stays null for other interfaces, which also skips the error tip at the end.
        Jmodel jmodel = null;
        switch (requestInterface) {
            case INVOKE_TOPIC_SORT_SUBJECT:
                // No data type is given, because only the error code of the sort reply is used.
                jmodel = GsonUtils.getJmodel(result, null);
                if ("0".equals(jmodel.getError_code())) {
                    // Passes the last fetched list; the reload that follows updates the nav bar
                    // again with the server's order.
                    if (isAdded()) {
                        ((TopicListActivity) getActivity()).updateNavBar(topicList);   //更新navbar
                    }
                    loadSubjects(0, true);
                    // Turns off the adapter's drag handles; list dragging itself is set only by
                    // setSortMode.
                    adapter.setDragMode(false);
                }
                break;
            case INVOKE_TOPIC_GET_SUBJECT_LIST:
                Type type = new TypeToken<List<TopicInfo>>() {
                }.getType();
                jmodel = GsonUtils.getJmodel(result, type);
                if ("0".equals(jmodel.getError_code())) {
                    // Reads back the offset that loadSubjects stored as "count".
                    int count = ((Bundle) taskMessage.obj).getInt("count");
                    topicList = (List<TopicInfo>) jmodel.getData();    //获得话题列表
                    if (isAdded()){
                        ((TopicListActivity)getActivity()).updateNavBar(topicList);  //更新navbar
                    }
                    showSubjects(topicList, count);
                    // Written under the same key that loadSubjects reads, so the next load shows
                    // this list first.
                    DataCacheManager.getInstance().putTopicInfos(UserInfoManager.getInstance().getQzId(), 6, topicList);
                }
                break;
            default:
                break;
        }
        if (jmodel != null) {
            HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
        }
    }

    /**
     * The handle icons and list dragging are switched together, so they stay in step.
     */
    public void setSortMode(boolean isSortMode) {
        adapter.setDragMode(isSortMode);
        listView.setDragEnabled(isSortMode);
    }

    public void saveSortOrder() {
        adapter.setDragMode(true);
        if (adapter == null) {
            return;
        }
        // The adapter's data already reflects every drop, so its order is the order sent.
        List<TopicInfo> topicInfos = adapter.getData();

        // An empty or missing list sends no request.
        if (topicInfos != null && topicInfos.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Ids 5, 9, 2 build "5,9,2,"; deleting the last character gives "5,9,2".
            for (int i = 0; i < topicInfos.size(); i++) {
                TopicInfo topicInfo = topicInfos.get(i);
                stringBuilder.append(topicInfo.getId() + ",");
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("ids", stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());
            // No TaskMessage is passed, and onPostExecute tells the reply apart by its interface.
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOPIC, ESNConstants.RequestInterface.INVOKE_TOPIC_SORT_SUBJECT, map, this);
        }
    }

    private class SubjectAdapter extends CommonAdapter {

        /**
         * Controls whether each row shows the drag handle icon.
         */
        private boolean dragMode;

        public SubjectAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindItem(helper, (TopicInfo) item, position);
        }

        public void bindItem(ViewHolder helper, TopicInfo topicInfo, int position) {
            helper.setImageByUrl(R.id.item_topic_search_icon, topicInfo.getLogo(),
                    ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
            // The topic name is shown between '#' characters.
            helper.setText(R.id.item_topic_search_title, "#" + topicInfo.getName() + "#");
            // An empty description hides its view instead of leaving a blank line.
            if (!TextUtils.isEmpty(topicInfo.getDesc())) {
                helper.getView(R.id.item_topic_search_content).setVisibility(View.VISIBLE);
                helper.setText(R.id.item_topic_search_content, topicInfo.getDesc());
            } else {
                helper.getView(R.id.item_topic_search_content).setVisibility(View.GONE);
            }
            helper.setText(R.id.item_topic_search_speech, Util.formatCount(topicInfo.getFeed_count()));
            helper.setText(R.id.item_topic_search_read, Util.formatCount(topicInfo.getRead_count()));
            ImageView image = (ImageView) helper.getView(R.id.item_topic_search_right);
            if (dragMode) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.user_myqz_drag);
            } else {
                image.setVisibility(View.GONE);
            }
        }

        public void setDragMode(boolean dragMode) {
            this.dragMode = dragMode;
            // Rebinds the visible rows so the handle icons appear or disappear at once.
            notifyDataSetChanged();
        }

        public void removeItem(TopicInfo item) {
            // Removes by equality, dropping the first element equal to the item.
            getData().remove(item);
            notifyDataSetChanged();
        }

        public void insertItem(TopicInfo info, int to) {
            getData().add(to, info);
            notifyDataSetChanged();
        }

        /**
         * Copies the description and logo, takes the feed count from info's speech count, and adds
         * one to the local read count instead of copying it: a read count of 10 becomes 11.
         */
        public void updateItem(TopicInfo info, int i) {
            TopicInfo target = (TopicInfo) getData().get(i);
            target.setDesc(info.getDesc());
            target.setFeed_count(info.getSpeech_count());
            target.setRead_count(target.getRead_count() + 1);
            target.setLogo(info.getLogo());
            notifyDataSetChanged();
        }
    }
}
