/*
 * Shows a pull-to-refresh list of topics for one topic type, filled first from database rows and
 * an in-memory cache, then from server pages of 20. initData reads the type from the arguments,
 * picks the row layout and calls loadLocalTopics, which shows stored rows and then calls
 * loadTopics. loadTopics builds the request parameters and sends them through MAsyncTask with this
 * fragment as the listener. onPostExecute stamps the type on each returned topic, stores the first
 * page in the database and the cache, and passes the list to showTopics. Scrolling toggles the
 * head bar of the host activity, which must be a TopicListActivity, and a swipe-revealed delete
 * button confirms, calls the delete API and reloads from offset 0.
 */
package com.selrivo.youpu.app.topic;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.BaseFragment2;
import com.selrivo.youpu.feed.type.data.TypeModel;
import com.selrivo.youpu.manager.DataCacheManager;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.SwipeListView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListFragment extends BaseFragment2 implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2, MAsyncTask.OnTaskListener {

    /**
     * The arguments may carry an int under "topic_type", which initData reads; without arguments
     * topicType keeps its default of 2.
     */
    public static TopicListFragment newInstance(Bundle args) {

        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PullToRefreshListView listView;
    private View emptyView;
    /**
     * Selects both the request in loadTopics (1 hot, 2 new, 3 to 5 my topics) and the row layout;
     * 2 is used when no arguments are given.
     */
    private int topicType = 2;
    private TopicAdapter topicAdapter;
    private int loadOffset = 0;
    private boolean isLoading = false;

    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_topic, null, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.empty);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Hides the head bar while the user scrolls down and shows it again only after the list
        // returns to its first row following a downward scroll.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last visible position is captured only when a touch scroll begins, so
                // onScroll compares against where that gesture started.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    lastVisiblePosition = view.getLastVisiblePosition();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                currentLastVisible = view.getLastVisiblePosition();
                // Example: a touch scroll starting with last visible position 7 that reaches 9
                // while the first visible item is above 0 hides the bar.
                if (currentLastVisible > lastVisiblePosition && firstVisibleItem > 0) {
                    hasScrolledDown = true;
                    ((TopicListActivity) getActivity()).setHeadBarShown(false);
                } else if (firstVisibleItem == 0 && hasScrolledDown) {
                    ((TopicListActivity) getActivity()).setHeadBarShown(true);
                }
            }
        });
        return view;
    }

    /**
     * Written by the scroll listener above and read only there.
     */
    private int lastVisiblePosition;
    private int currentLastVisible;
    private boolean hasScrolledDown;

    @Override
    public void initData() {

        if (getArguments() != null) {
            topicType = getArguments().getInt("topic_type");
        }

        // The steps below call getActivity and getContext, which need the fragment to be attached.
        if (isAdded()) {
            int topicLayoutId = R.layout.item_topic;
            // Only type 3 keeps the right swipe panel that holds the delete button.
            if (topicType != 3) {
                ((SwipeListView) listView.getRefreshableView()).setHiddenRight(true);
            }

            // Recommended topics use their own row layout with a 5 dp gap between rows.
            if (topicType == 2) {
                topicLayoutId = R.layout.item_topic_recommend;
                ((SwipeListView) listView.getRefreshableView()).setDividerHeight(DensityUtils.dipTopx(getContext(), 5));
            }
            topicAdapter = new TopicAdapter(getActivity(), topicLayoutId);
            listView.setAdapter(topicAdapter);
            loadLocalTopics();
        }
    }

    /**
     * Takes the cache path: any cached list is shown first, then page 1 is fetched.
     */
    public void reload() {
        loadTopics(0, false);
    }

    private void loadLocalTopics() {

        // The int type is concatenated into the query; rows carry this type because onPostExecute
        // stamps it before storing them.
        String sql = "select * from topicinfo where type = " + topicType + " order by key";
        List<TopicInfo> topicInfos = MailDb.getInstance().queryObjcet(TopicInfo.class, sql);
        topicAdapter.setData(topicInfos);
        // Database rows are shown before the cached or server data replaces them.
        loadTopics(0, false);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position is relative to the list view's own adapter, so the item is looked up there;
        // the null check skips rows that hold no topic.
        TopicInfo topicInfo = (TopicInfo) listView.getRefreshableView().getAdapter().getItem(position);
        if (topicInfo != null) {
            // is_subject is passed as a flag (any value above 0), with request code 3.
            TopicDetailActivity.startTopicDetailForResult(getActivity(), topicInfo.getId(), topicInfo.getName(), topicInfo.getIs_subject() > 0, 3);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // A refresh with offset 0 skips the cache and replaces the list with page 1.
        loadTopics(0, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // Hot topics send no page or key, so pulling up reloads them; other types append. For
        // example, 40 rows give offset 40 and page ceil(40/20)+1 = 3.
        if (topicType == 1) {
            loadTopics(0, true);
        } else {
            loadTopics(topicAdapter.getCount(), true);
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage,
                             ESNConstants.RequestInterface pi) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage,
                              ESNConstants.RequestInterface pi, String response) {
        // Only the three topic-list requests are handled here.
        switch (pi) {
            case INVOKE_TOPIC_GET_NEW_TOPIC:
            case INVOKE_TOPIC_GET_HOT_TOPIC:
            case INVOKE_TOPIC_GET_MY_TOPIC:
                // taskMessage.obj is the Bundle built in loadTopics, so the offset, page and type
                // of the request are echoed back.
                Bundle args = (Bundle) taskMessage.obj;
                int offset = args.getInt("count");
                int page = args.getInt("page");
                int type = args.getInt("type");
                Jmodel jmodel = GsonUtils.getJmodel(response, new TypeToken<List<TopicInfo>>() {
                }.getType());
                // Error code "0" marks success; otherwise only the refresh spinner is stopped. The
                // error tip below runs in both cases.
                if ("0".equals(jmodel.getError_code())) {
                    List<TopicInfo> topics = (List<TopicInfo>) jmodel.getData();
                    if (topics != null && topics.size() > 0) {
                        for (TopicInfo topicInfo : topics) {
                            // The fragment's type is stamped so loadLocalTopics's where clause
                            // finds these rows later.
                            topicInfo.setType(type);
                        }
                        // only the first page is persisted locally
                        if (page == 1) {
                            MailDb.getInstance().create(topics, new TopicInfo());
                        }
                    }
                    // An empty or null result at offset 0 shows the empty view and replaces the
                    // list.
                    showTopics(topics, offset);
                    // The cache is keyed by space id and topicType and is read by loadTopics on
                    // the offset 0, non-refresh path. It receives only the first page's topics.
                    if (offset == 0) {
                        DataCacheManager.getInstance().putTopicInfos(UserInfoManager.getInstance().getQzId(), topicType, topics);
                    }
                } else {
                    listView.onRefreshComplete();
                }
                HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
                break;
            default:
                break;
        }
    }

    /**
     * offset is the number of rows already shown; offset 0 without needRefreshNext may be answered
     * from the cache first.
     */
    public void loadTopics(int offset, boolean needRefreshNext) {
        // show cached topics first, then refresh from the server
        if (offset == 0 && !needRefreshNext) {
            List<TopicInfo> localTopics = DataCacheManager.getInstance().getTopicInfos(UserInfoManager.getInstance().getQzId(), topicType);
            if (localTopics != null) {
                showTopics(localTopics, offset);
                // The nested call passes true, so it skips this branch and goes to the server.
                loadTopics(0, true);
                return;
            }
        }
        Map<String, String> params = new HashMap<>();
        ESNConstants.RequestInterface requestInterface = null;
        // Pages hold 20 rows: offset 0 gives page 1, 20 gives page 2, and 25 gives ceil(1.25)+1 =
        // 3.
        int page = (int) Math.ceil(offset / 20.0f) + 1;
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(20));
        params.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        params.put("crossSpaceId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        String key = "";
        // After the first page, the key of the last shown row is sent as a cursor; otherwise the
        // current time in milliseconds is sent.
        if (topicAdapter.getData() != null && topicAdapter.getData().size() > 0 && page > 1) {
            // Assumes the adapter count equals the size of its data list.
            key = ((TopicInfo) topicAdapter.getData().get(topicAdapter.getCount() - 1)).getKey();
        }else{
            key = String.valueOf(System.currentTimeMillis());
        }

        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }

        switch (topicType) {
            case 2:
                requestInterface = ESNConstants.RequestInterface.INVOKE_TOPIC_GET_NEW_TOPIC;
                break;
            case 1:
                // Hot topics send only crossSpaceId, with no paging or key.
                params.clear();
                params.put("crossSpaceId", "" + String.valueOf(UserInfoManager.getInstance().getQzId()));
                requestInterface = ESNConstants.RequestInterface.INVOKE_TOPIC_GET_HOT_TOPIC;
                break;
            case 3:
            case 4:
            case 5:
                // server-side type: 3 -> 0, 4 -> 1, 5 -> 2
                int type = 1;
                if (topicType == 3) {
                    type = 0;
                } else if (topicType != 4) {
                    type = 2;
                }
                params.put("type", String.valueOf(type));
                requestInterface = ESNConstants.RequestInterface.INVOKE_TOPIC_GET_MY_TOPIC;
                break;
        }

        // This bundle comes back as taskMessage.obj in onPostExecute.
        Bundle bundle = new Bundle();
        bundle.putInt("type", topicType);
        bundle.putBoolean("isRefresh", needRefreshNext);
        bundle.putInt("count", offset);
        bundle.putInt("page", page);
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, bundle), ESNConstants.InvokeRequestCategory.TOPIC, requestInterface, params, this);
    }

    private void showTopics(final List<TopicInfo> topics, final int offset) {

        // The empty view appears only for an empty first page; an empty later page keeps the
        // existing rows visible.
        if (offset == 0 && (topics == null || topics.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // new Handler() binds to the looper of the calling thread, and the posted runnable stops
        // the refresh spinner and updates the adapter on a later pass of that looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                listView.onRefreshComplete();
                // Offset 0 replaces the adapter's data; any other offset appends to it.
                if (offset == 0) {
                    topicAdapter.setData(topics);
                } else {
                    topicAdapter.addData(topics);
                }
            }
        });
    }

    /**
     * Binds each row through bindTopic; every item it holds is cast to TopicInfo.
     */
    private class TopicAdapter extends CommonAdapter {

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindTopic(holder, (TopicInfo) item, position);
        }

        public TopicAdapter(Context context, int layoutid) {
            super(context, layoutid);
        }

        public void bindTopic(ViewHolder holder, TopicInfo item, int position) {

            holder.setImageByUrl(R.id.item_topic_search_icon, item.getLogo(), ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
            // The topic name is shown wrapped in '#' signs.
            holder.setText(R.id.item_topic_search_title, "#" + item.getName() + "#");

            if (!TextUtils.isEmpty(item.getDesc())) {
                holder.getView(R.id.item_topic_search_content).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_topic_search_content, item.getDesc());
            } else {
                holder.getView(R.id.item_topic_search_content).setVisibility(View.GONE);
            }

            // Recommended rows always hide the description, overriding the branch above, and show
            // v_topic_traslate only when is_recommend is not 1.
            if (topicType == 2) {
                holder.getView(R.id.item_topic_search_content).setVisibility(View.GONE);
                if (item.getIs_recommend() == 1) {
                    holder.getView(R.id.v_topic_traslate).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.v_topic_traslate).setVisibility(View.VISIBLE);
                }
            }
            holder.setText(R.id.item_topic_search_speech, Util.formatCount(item.getFeed_count()));
            holder.setText(R.id.item_topic_search_read, Util.formatCount(item.getRead_count()));

            holder.getView(R.id.wipe_ope_2_tv).setOnClickListener(deleteClickListener);
            // The row position is stored as the tag on each bind, so a recycled view points at its
            // current row for the shared delete listener.
            holder.getView(R.id.wipe_ope_2_tv).setTag(position);
        }

    }

    /**
     * One listener serves every row's delete button and finds the row through the view's tag.
     */
    AntiFastClickListener deleteClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(final View view) {

            switch (view.getId()) {
                case R.id.wipe_ope_2_tv:
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setMessage(getString(R.string.feed_topic_confirm_delete)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position is read when OK is pressed, from the tag set at the
                            // last bind.
                            final int position = (int) view.getTag();
                            TopicInfo topicInfo = (TopicInfo) topicAdapter.getItem(position);
                            Map<String, String> params = new HashMap<>(3);
                            params.put("topicId", "" + topicInfo.getId());
                            params.put("member_id", "" + UserInfoManager.getInstance().getMuserId());
                            // Sends a GET to the delete endpoint with the topic id and member id;
                            // the reply is parsed as a list of TypeModel.
                            MAsyncTask.doGet(new NewRequestModel(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_TOPIC_DELTOPIC.getValue(), params), new CommonDataParser(new TypeToken<List<TypeModel>>() {
                            }.getType()), new MAsyncTask.NewOnTaskListener() {
                                @Override
                                public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface pi) {

                                }

                                @Override
                                public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface pi, Object result) {

                                    Jmodel response = (Jmodel) result;
                                    // The error tip runs whether or not the delete succeeded.
                                    HttpResultUtil.showErrorByTipLevel(getContext(), response);

                                    // On success the swipe panel of that row is closed and page 1
                                    // is refetched, skipping the cache.
                                    if ("0".equals(response.getError_code())) {
                                        ((SwipeListView) listView.getRefreshableView()).hiddenRight(position);
                                        loadTopics(0, true);
                                    }
                                }
                            });
                        }
                    }).setNegativeButton(android.R.string.cancel, null).create().show();
                    break;
            }

        }
    };
}
