/*
 * Shows the topic home screen: a header with an auto-scrolling banner of recommended topics, four
 * category shortcuts and, below it, a pull-to-refresh list of topics loaded 30 at a time. init
 * builds the views and starts both loads. loadRecommend fills the shared topics list, which
 * showRecommend filters in place and turns into banner pages and indicator dots. loadTopicPage
 * results come back through onPostExecute, and a first-page result also reloads the banner.
 * Lifecycle callbacks start and stop the banner's auto-scroll, and onDestroy nulls the pager so
 * late banner callbacks do nothing.
 */
package com.selrivo.youpu.app.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.ImagePagerAdapter;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.view.AutoScrollViewPager;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallbackWithIsCache;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends MFragmentActivity2 implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private AutoScrollViewPager recommendPager;
    private RelativeLayout recommendLayout;
    /**
     * One RadioButton per banner page, rebuilt by buildIndicators each time the banner data
     * changes.
     */
    private RadioGroup indicatorGroup;  //指示器
    private ImagePagerAdapter pagerAdapter;

    private PullToRefreshListView listView;
    private TopicAdapter topicAdapter;
    private String requestTag;
    /**
     * Holds the indicator that onPageSelected un-highlights next, kept as a page number taken
     * modulo the topic count.
     */
    private int selectedIndex = 1; //recommend_viewPager默认选中条目为第几个

    private int greyColor;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    /**
     * Replaced by every recommend response and then filtered in place by showRecommend, so its
     * indexes match the banner pages that the topic_logo click resolves against.
     */
    private List<TopicInfo> topics = new ArrayList<>();
    /**
     * True only while the banner has two or more pages, so onResume restarts auto-scroll only when
     * it is needed.
     */
    private boolean autoScrolling;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic);

        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setDividerVisibility(View.GONE);
        navBar.setOnClickListener(clickListener);

        View headView = LayoutInflater.from(this).inflate(R.layout.list_header_topic, null);

        recommendLayout = (RelativeLayout) headView.findViewById(R.id.item_recommend_layout);
        recommendPager = (AutoScrollViewPager) headView.findViewById(R.id.recommend_viewPager);
        recommendPager.setBorderAnimation(false);
        // Auto-scroll advances the banner every 30000 ms, that is every 30 seconds.
        recommendPager.setInterval(30000L);
        indicatorGroup = (RadioGroup) headView.findViewById(R.id.recommend_radioGroup);

        headView.findViewById(R.id.ll_subject).setOnClickListener(clickListener);
        headView.findViewById(R.id.ll_topic_hot).setOnClickListener(clickListener);
        headView.findViewById(R.id.ll_topic_new).setOnClickListener(clickListener);
        headView.findViewById(R.id.ll_topic_mine).setOnClickListener(clickListener);

        listView = (PullToRefreshListView) findViewById(R.id.list_refresh);
        // The header goes onto the inner ListView, so list positions count header rows ahead of
        // the topic rows.
        listView.getRefreshableView().addHeaderView(headView);
        topicAdapter = new TopicAdapter(this);
        listView.setAdapter(topicAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);

        // Tags the recommend request per qz id so that onDestroy can cancel it with
        // HttpManager.cancel.
        requestTag = UserInfoManager.getInstance().getQzId() + "_recommendTopicListNet";

        greyColor = getResources().getColor(R.color.grey_blue);
        normalDrawable = Util.getMDrawable(getResources(), R.drawable.radiobutton_normal);
        selectedDrawable = Util.getMDrawable(getResources(), R.drawable.radiobutton_selected);
        // Only the selected drawable gets the grey-blue tint; onPageSelected swaps these two
        // shared instances onto the indicator buttons.
        selectedDrawable.setColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP);

        loadRecommend();
        // Offset 0 asks for page 1 and marks the result as a fresh load rather than an append.
        loadTopicPage(0);
    }


    //加载推荐数据
    private void loadRecommend() {
        // With CACHE_AND_NET the callback can run twice, once for cached data and once for network
        // data, and both runs redraw the banner.
        TopicRequestManager.getInstance().getRecommendTopics(HttpManager.RequestPolicy.CACHE_AND_NET, new IRequestCallbackWithIsCache() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int resultCode, Object obj, boolean isLocal) {
                // Only the network reply ends the pull-to-refresh spinner; a cached reply may
                // arrive before the network reply.
                if (!isLocal) listView.onRefreshComplete();
                if (!ResponseHelper.checkStatusCode(TopicActivity.this, resultCode)) return;
                try {
                    JSONObject root = new JSONObject((String) obj);
                    // A missing error_code reads as -1, so only an explicit 0 is treated as
                    // success.
                    int errorCode = root.optInt("error_code", -1);
                    if (errorCode == 0) {
                        JSONObject jsonData = root.getJSONObject("data");
                        // This replaces the field rather than editing the old list, and
                        // showRecommend then removes entries from this new list.
                        topics = (List<TopicInfo>) GsonUtils.toObject(jsonData.optString("topicList"), new TypeToken<List<TopicInfo>>() {
                        }.getType());
                        showRecommend(topics);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, requestTag);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item comes from the inner ListView's adapter, so position i includes the header
        // rows; the null check skips rows that hold no topic.
        TopicInfo info = (TopicInfo) listView.getRefreshableView().getAdapter().getItem(i);
        if (info != null) {
            // Request code 1 brings the result back to onActivityResult, which reloads the banner
            // on RESULT_OK.
            TopicDetailActivity.startTopicDetailForResult(this, info.getId(), info.getName(), info.getIs_subject() > 0, 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadTopicPage(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The number of topics already loaded is the offset; 30 loaded items give page 2.
        loadTopicPage(topicAdapter.getCount());
    }

    //加载list列表数据
    private void loadTopicPage(int pos) {
        HashMap<String, String> map = new HashMap<>();
        // Offset 0 gives ceil(0) + 1 = 1, offset 30 gives 1 + 1 = 2, and offset 45 gives ceil(1.5)
        // + 1 = 3, so a partial page counts as a full one.
        int page = (int) Math.ceil(pos / 30.0F) + 1;
        map.put("page", String.valueOf(page));
        map.put("count", String.valueOf(30));
        map.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        // The offset travels in the task message; onPostExecute reads msg.what == 0 as a
        // first-page load.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(pos, null), ESNConstants.InvokeRequestCategory.TOPIC,
                ESNConstants.RequestInterface.INVOKE_TOPIC_GET_MORE_TOPIC, map, this);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface method, String data) {
        super.onPostExecute(msg, method, data);
        // Ends the spinner for both pull directions before the result is checked, so it stops even
        // when the request fails.
        listView.onRefreshComplete();

        switch (method) {
            case INVOKE_TOPIC_GET_MORE_TOPIC:
                Jmodel jmodel = GsonUtils.getJmodel(data, new TypeToken<List<TopicInfo>>() {
                }.getType());
                if ("0".equals(jmodel.getError_code())) {
                    List<TopicInfo> info = (List<TopicInfo>) jmodel.getData();
                    // A first page replaces the list and triggers a banner reload too, so pulling
                    // down refreshes both parts; any later page is appended.
                    if (msg.what == 0) {
                        topicAdapter.setData(info);
                        loadRecommend();
                    } else {
                        topicAdapter.addData(info);
                    }
                }
                break;
        }
    }

    //显示推荐
    private void showRecommend(final List<TopicInfo> topicInfos) {
        if (topicInfos != null) {
            // Removes every topic with recommend_type 40 from the list that was passed in, which
            // is also the topics field, before the page count is worked out.
            for (Iterator<TopicInfo> ii = topicInfos.iterator(); ii.hasNext(); ) {
                TopicInfo i = ii.next();
                if (i.getRecommend_type() == 40) {
                    ii.remove();
                }
            }
        }

        // recommendPager is null after onDestroy, so a late network reply returns here without
        // touching views.
        if (recommendPager == null) return;
        if (topicInfos == null || topicInfos.size() == 0) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
        }


        if (topicInfos != null && topicInfos.size() > 0) {
            // With a single page, auto-scroll stops and swiping is disabled, so the banner stays
            // still.
            if (topicInfos.size() == 1) {
                recommendPager.stopAutoScroll();
                recommendPager.setScrollDisabled(true);
                autoScrolling = false;
            } else {
                recommendPager.startAutoScroll();
                recommendPager.setScrollDisabled(false);
                autoScrolling = true;
            }
            //viewPager
            ArrayList<View> dashboardViewList = new ArrayList<>();
            ImageView recommendImg;
            TopicInfo topicInfo;
            for (int i = 0; i < topicInfos.size(); i++) {
                topicInfo = topicInfos.get(i);
                recommendImg = new ImageView(this);
                recommendImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Every page shares the id topic_logo, so clickListener treats them all alike and
                // picks the topic from the pager's current item.
                recommendImg.setId(R.id.topic_logo);
                recommendImg.setOnClickListener(clickListener);
                ImageLoader.getInstance().displayImage(topicInfo.getLogo(), recommendImg,
                        ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                dashboardViewList.add(recommendImg);
            }

            // Each call builds a new adapter with new page views and does not reuse the previous
            // ones.
            pagerAdapter = new ImagePagerAdapter(dashboardViewList);
            recommendPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            buildIndicators(topicInfos);
            recommendPager
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int arg0) {
                            if (topicInfos.size() != 0) {
                                RadioButton btn = (RadioButton) indicatorGroup.getChildAt(selectedIndex);
                                if (btn != null) {
                                    //设置灰色，取消选中
                                    btn.setButtonDrawable(normalDrawable);
                                }
                                // Positions are reduced modulo the topic count, so with 3 topics
                                // page 4 lights indicator 1.
                                RadioButton newBtn = (RadioButton) indicatorGroup.getChildAt(arg0 % topicInfos.size());
                                if (newBtn != null) {
                                    newBtn.setButtonDrawable(selectedDrawable);
                                }

                                // The indicator just before the new one is also cleared, which
                                // covers swipes forward by one; with 3 topics, page 4 clears
                                // indicator (4 - 1) % 3 = 0.
                                if (arg0 > 0) {
                                    RadioButton preBtn = (RadioButton) indicatorGroup.getChildAt((arg0 - 1) % topicInfos.size());
                                    if (preBtn != null) {
                                        preBtn.setButtonDrawable(normalDrawable);
                                    }
                                }
                                selectedIndex = arg0 % topicInfos.size();
                            }

                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
        }
    }

    //构造引导器
    private void buildIndicators(List<TopicInfo> list) {
        // Old buttons are removed first, so the number of dots always matches the number of pages.
        indicatorGroup.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final RadioButton button = new RadioButton(this);
            // The first dot starts out highlighted with its own tinted drawable, because the
            // banner opens on page 0.
            if (i == 0) {
                Drawable drawable = Util.getMDrawable(getResources(), R.drawable.radiobutton_selected);
                drawable.setColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP);
                button.setButtonDrawable(drawable);
            } else {
                button.setButtonDrawable(Util.getMDrawable(getResources(), R.drawable.radiobutton_normal));
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) getResources().getDimension(R.dimen.margin_8);
            button.setLayoutParams(params);
            indicatorGroup.addView(button);
        }
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            // Stays -1 for the back, search and banner clicks, so only the four category shortcuts
            // open TopicListActivity below.
            int topicType = -1;
            String title = "";

            int checkedId = v.getId();
            if (checkedId == R.id.nav_left_bt || checkedId == R.id.nav_left_tv) {
                onBackPressed();
            } else if (checkedId == R.id.nav_right_bt) {
                //进入搜索
                Intent intent = new Intent(TopicActivity.this,
                        TopicSearchResultActivity.class);
                startActivity(intent);
            } else if (checkedId == R.id.ll_subject) {
                // Topic type codes passed to TopicListActivity: 6 subject, 1 hottest, 2 newest, 7
                // mine.
                topicType = 6;  //专题
                title = getString(R.string.app_topic_subject);
            } else if (checkedId == R.id.ll_topic_hot) {
                topicType = 1; //最热
                title = getString(R.string.app_topic_hotest);
            } else if (checkedId == R.id.ll_topic_new) {
                topicType = 2; //最新
                title = getString(R.string.app_topic_newest);
            } else if (checkedId == R.id.ll_topic_mine) {
                topicType = 7;//我的
                title = getString(R.string.app_topic_mine);
            } else if (checkedId == R.id.topic_logo) {
                if (topics != null && topics.size() > 0) {
                    // Reduced modulo the filtered topic count, in the same way the indicators are,
                    // so a page number beyond the list size still maps to a topic.
                    TopicInfo info = topics.get(recommendPager.getCurrentItem() % topics.size());
                    TopicDetailActivity.startTopicDetailForResult(TopicActivity.this, info.getId(), info.getName(), info.getIs_subject() == 1, 1);
                }
            }

            if(topicType != -1){
                Intent intent = new Intent(TopicActivity.this, TopicListActivity.class);
                intent.putExtra("topic_type", topicType);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored; request code 1 comes from both ways of
        // opening a topic detail.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1:
                loadRecommend();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner only when showRecommend last enabled auto-scroll, that is when it
        // had two or more pages.
        if (autoScrolling && recommendPager != null) {
            recommendPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recommendPager != null)
            recommendPager.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        if (recommendPager != null) {
            recommendPager.stopAutoScroll();
            // Setting the pager to null lets showRecommend see that the activity is gone and skip
            // any later reply.
            recommendPager = null;
        }
        HttpManager.cancel(requestTag);
        super.onDestroy();
    }

    /**
     * Binds one topic per row of item_topic through CommonAdapter; setData and addData are called
     * from onPostExecute.
     */
    private class TopicAdapter extends CommonAdapter<TopicInfo> {
        public TopicAdapter(Context context) {
            super(context, R.layout.item_topic);
        }

        @Override
        public void convert(ViewHolder holder, TopicInfo object, int position) {
            bindItem(holder, object, position);
        }

        public void bindItem(ViewHolder holder, TopicInfo topicInfo, int i) {
            holder.setImageByUrl(R.id.item_topic_search_icon, topicInfo.getLogo(),
                    ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
            // The topic name is shown wrapped in # marks.
            holder.setText(R.id.item_topic_search_title, "#" + topicInfo.getName() + "#");
            // The description row is hidden when the description is empty, so no blank line
            // appears.
            if (!TextUtils.isEmpty(topicInfo.getDesc())) {
                holder.getView(R.id.item_topic_search_content).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_topic_search_content, topicInfo.getDesc());
            } else {
                holder.getView(R.id.item_topic_search_content).setVisibility(View.GONE);
            }
            // Feed and read counts go through Util.formatCount before they are shown.
            holder.setText(R.id.item_topic_search_speech,
                    Util.formatCount(topicInfo.getFeed_count()));
            holder.setText(R.id.item_topic_search_read,
                    Util.formatCount(topicInfo.getRead_count()));
        }
    }
}
