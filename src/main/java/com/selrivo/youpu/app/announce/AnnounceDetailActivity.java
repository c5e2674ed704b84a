/*
 * Shows one announcement. init reads announce_id from the intent and requests the announcement
 * record. When it arrives, the code fills the header, loads the body into a WebView from a URL
 * built in code, lists the attachments and asks for the reply count. Two tabs built by
 * createTabContent hold the body with its attachments and a pull-to-refresh reply list, and the
 * radio group switches between them. Every API call reports to the shared taskListener, which
 * branches on the RequestInterface value; the announce field it sets is what later reply requests
 * depend on.
 */
package com.selrivo.youpu.app.announce;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.ReplyListAdapter;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.library.LibraryContentActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.attachment.adapter.FileAdapter;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.events.PostedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.WebViewUtil;
import com.galnovex.chaoke.base.esn.view.ActionSheet;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Announce;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceDetailActivity extends MFragmentActivity2 implements
        OnItemClickListener, OnCheckedChangeListener, TabContentFactory,ActionSheet.ActionSheetListener {
    private final String logTag = AnnounceDetailActivity.class
            .getSimpleName();

    private Announce announce;
    private WebView webView;
    // 附件
    private ListView attachmentList;
    private FileAdapter fileAdapter;
    // 回复
    private PullToRefreshListView replyListView;
    private ReplyListAdapter replyAdapter;
    private RadioButton likeButton, shareButton;
    private TabHost tabHost;
    /**
     * Id of the reply picked in showReplyOptions, kept for onOtherButtonClick, whose callback
     * receives only the button index.
     */
    private int selectedReplyId;

    // 公告名称、部门、发布时间
    private TextView announceNameView, announceDeptView, releaseTimeView;

    //权限相关的控件
    private LinearLayout menuLayout;
    private View menuLine;

    /**
     * Request code used for every FeedOperateActivity launch from this screen.
     */
    private final int requestCode = 0x411;

    /**
     * These tags serve as both tab ids and indicator labels, and createTabContent decides what to
     * build by comparing against them.
     */
    private final String detailTabTag = "announce_detail";
    private final String replyTabTag = "announce_reply_list";

    /**
     * Set by onEventMainThread when a reply event arrives while the screen is not visible;
     * onResume performs the deferred refresh and clears it.
     */
    private boolean pendingRefresh;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_announce_detail);

        // -1 is the default returned when the intent carries no announce_id.
        int announceId = getIntent().getIntExtra("announce_id", -1);
        if (-1 == announceId)
            finish();

        // initViews runs before loadAnnounce, so the detail tab's webView and fileAdapter already
        // exist when the announcement response is handled.
        initViews();
        loadAnnounce(announceId);
        // Registration lets onEventMainThread receive PostedFeedOrMemailEvent; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        menuLine = findViewById(R.id.tv_menu_line);
        announceNameView = (TextView) findViewById(R.id.announce_name);
        announceDeptView = (TextView) findViewById(R.id.announce_dept);
        releaseTimeView = (TextView) findViewById(R.id.announce_release_time);

        ((RadioGroup) findViewById(R.id.announce_radio_group))
                .setOnCheckedChangeListener(this);
        shareButton = ((RadioButton) findViewById(R.id.share_button));
        likeButton = (RadioButton) findViewById(R.id.like_button);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        tabHost.setup();
        // Adding the first tab makes it current, so TabHost builds the detail content immediately.
        // The reply tab's content is built only when it is first shown, which is why replyListView
        // can still be null elsewhere.
        tabHost.addTab(tabHost.newTabSpec(detailTabTag)
                .setIndicator(detailTabTag).setContent(this));
        tabHost.addTab(tabHost.newTabSpec(replyTabTag)
                .setIndicator(replyTabTag).setContent(this));
        findViewById(R.id.reply_button).setOnClickListener(clickListener);
    }

    /**
     * 绑定公告数据
     */
    private void bindAnnounceData() {
        if (null != announce) {
            announceNameView.setText(announce.getTitle());
            String deptSuffix = "发布部门: ";
            // A null department name leaves the label with nothing after it.
            String deptPrefix = announce.getDept_name() == null ? "" : announce
                    .getDept_name();
            announceDeptView.setText(deptSuffix + deptPrefix);
            String timeSuffix = "发布时间: ";
            String timePrefix = RelativeDateFormat.format(announce.getCreated());
            releaseTimeView.setText(timeSuffix + timePrefix);
            // Only the string "1" turns on comments: it shows the menu row and its divider and
            // restyles likeButton. Any other value leaves their layout visibility unchanged.
            if ("1".equals(announce.getAllowcomment())) {
                menuLine.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                Util.setMBackground(likeButton, getResources(),
                        R.drawable.app_announce_detail_gr_left_bg);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedId) {
        // like_button shows the detail tab and share_button shows the reply tab; share_button also
        // displays the reply count.
        if (checkedId == R.id.like_button) {
            tabHost.setCurrentTabByTag(detailTabTag);
        } else if (checkedId == R.id.share_button) {
            tabHost.setCurrentTabByTag(replyTabTag);
        }
    }

    /**
     * TabHost calls this once per tab, when the tab first becomes current. It inflates the
     * body-and-attachments layout or the reply list depending on the tag, and returns null for an
     * unknown tag.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View createTabContent(String tag) {
        View layout = null;
        if (tag.equals(detailTabTag)) {
            layout = LayoutInflater.from(this).inflate(
                    R.layout.app_announce_info, null);
            webView = (WebView) layout.findViewById(R.id.web_view);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setUserAgentString(WebViewUtil.getCommonUserAgent(webView.getSettings().getUserAgentString()));
            // setMixedContentMode exists only from API 21, hence the version check. Compatibility
            // mode lets a secure page load some insecure content.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view,
                        SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });

            // Any link tapped in the body opens WebBrowserActivity with that URL. Returning true
            // stops the WebView from navigating away from the announcement.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent it = new Intent(AnnounceDetailActivity.this, WebBrowserActivity.class);
                    it.putExtra("extra_nav_hidden_right", false);
                    it.putExtra("url", url);
                    startActivity(it);
                    return true;
                }
            });

            // 添加附件列表
            attachmentList = (ListView) layout.findViewById(R.id.attachment_lv);
            // The adapter starts empty and is filled from announce.getFiles() when the
            // announcement response arrives.
            fileAdapter = new FileAdapter(this);
            attachmentList.setAdapter(fileAdapter);
            attachmentList.setOnItemClickListener(this);
        } else if(tag.equals(replyTabTag)) {
            layout = LayoutInflater.from(this).inflate(R.layout.refresh_listview,
                    null);
            replyListView = (PullToRefreshListView) layout.findViewById(R.id.list);
            replyListView
                    .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            String label = DateUtils
                                    .formatDateTime(AnnounceDetailActivity.this,
                                            System.currentTimeMillis(),
                                            DateUtils.FORMAT_SHOW_TIME
                                                    | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            // Pull-down reloads from offset 0 without a dialog, which replaces the
                            // list, and refreshes the count.
                            loadReplies(0, true);
                            loadReplyCount(announce.getFeed_id());
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            String label = DateUtils
                                    .formatDateTime(AnnounceDetailActivity.this,
                                            System.currentTimeMillis(),
                                            DateUtils.FORMAT_SHOW_TIME
                                                    | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            // Pull-up passes the number of rows already loaded as the offset, so
                            // the response is appended to the list.
                            loadReplies(replyAdapter.getCount(), true);
                            loadReplyCount(announce.getFeed_id());
                        }
                    });

            replyAdapter = new ReplyListAdapter(this, new ReplyListAdapter.ReplyClickListener() {
                @Override
                public void onReplyClick(ReplyData data) {
                    showReplyOptions(data);
                }
            });
            replyListView.setAdapter(replyAdapter);

            // If the tab is opened before the announcement has loaded, loadReplies returns at once
            // and the list stays empty until a pull or an event refresh.
            loadReplies(0, false);// 初始化时传0，上拉加载时传已加载的条数

        }
        return layout;
    }

    /**
     * 根据公告id获取基本信息
     *
     * @param ID
     */
    private void loadAnnounce(int ID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(ID));
        // The request is scoped to the current user's qzid.
        params.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
        MAsyncTask.invokeApi(InvokeRequestCategory.ANNOUNCE,
                RequestInterface.INVOKE_ANNOUNCE_GET_ANNOUNCE_INFO_BY_ID,
                params, taskListener);
    }

    /**
     * 拉取评论列表
     *
     * @param pageno 已加载的条数
     * @param needLoadReative 为true时不显示加载框
     */
    private void loadReplies(int pageno, boolean needLoadReative) {
        // The feed id comes from announce, so nothing can be requested before the announcement has
        // loaded.
        if(announce == null) {
            return;
        }
        int count = 50;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(announce.getFeed_id()));
        params.put("count", String.valueOf(count));
        // Converts the loaded-row offset into a 1-based page number. Math.ceil returns a double,
        // so 0 is sent as "1.0" and 50 as ceil(1.0)+1 = "2.0".
        params.put("page", String.valueOf(Math.ceil(pageno / (float) count) + 1));

        // The TaskMessage carries the offset (what) and the no-dialog flag (obj); taskListener
        // reads both back.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(pageno, needLoadReative),
                InvokeRequestCategory.FEED,
                RequestInterface.INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ,
                params,
                taskListener);
    }

    /**
     * 获取当前feed回复数
     *
     * @param feedId
     */
    private void loadReplyCount(int feedId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(feedId));
        // The result is read as a JSON object whose "count" field becomes the text of the reply
        // tab button.
        MAsyncTask.invokeApi(InvokeRequestCategory.FEED,
                RequestInterface.INVOKE_FEED_GET_REPLY_COUNT, params, taskListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only attachment rows react. The tapped MemailFile's id is passed as a string to
        // LibraryContentActivity.
        if (parent.getId() == R.id.attachment_lv) {
            LibraryContentActivity.startLibraryContentActivity(this,
                    String.valueOf((((MemailFile)parent.getAdapter().getItem(position)).getId())));
        }
    }

    private OnTaskListener taskListener = new OnTaskListener() {
        @Override
        public void onPreExecute(TaskMessage tag, RequestInterface ri) {
            switch (ri) {
                case INVOKE_ANNOUNCE_GET_ANNOUNCE_INFO_BY_ID:
                case INVOKE_ANNOUNCE_GET_ANNOUNCE_CONTENT_BY_ID:
                    showProgressDialog(R.string.load_data);
                    break;
                case INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ:
                    // Only reply-list requests carry a TaskMessage, so tag.obj is read only in
                    // this branch.
                    Boolean needLoadReactive = (Boolean) tag.obj;
                    if(!needLoadReactive) {
                        showProgressDialog(R.string.load_data);// 刚进详情时，则显示dialog
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(TaskMessage tag, RequestInterface ri,
                String result) {
            // Every completed request dismisses the dialog and stops any pull-to-refresh
            // animation, whichever request it was.
            dismissProgressDialog();
            if (null != replyListView) {
                replyListView.onRefreshComplete();
            }
            try {
                switch (ri) {
                    case INVOKE_ANNOUNCE_GET_ANNOUNCE_INFO_BY_ID:
                        announce = (Announce) GsonUtils.toObject(result,
                                Announce.class);
                        // A response that parses to null is treated as a deleted announcement: a
                        // toast is shown and the screen closes.
                        if(announce == null) {
                            ToastUtil.showToast(getApplicationContext(), "公告已被删除");
                            finish();
                            break;
                        }
                        bindAnnounceData();

                        // 拉取公告内容
                        String accessToken = UserInfoManager
                                .getInstance()
                                .getAccessToken();
                        StringBuilder detailUrl = new StringBuilder();
                        // The URL is URL_INVOKE, then the category, "/", the interface name and
                        // ".json?", followed by access_token and id parameters.
                        // EncryptUtil.sortUrlWithKT rewrites it before the WebView loads it.
                        detailUrl
                                .append(ESNConstants.URL_INVOKE)
                                .append(ESNConstants.InvokeRequestCategory.ANNOUNCE.getValue())
                                .append("/")
                                .append(ESNConstants.RequestInterface.INVOKE_ANNOUNCE_GET_ANNOUNCE_CONTENT_BY_ID.getValue())
                                .append(".json?")
                                .append("&access_token=")
                                .append(accessToken)
                                .append("&id=")
                                .append(announce.getAnnounce_id());
                        // 日志中不输出access_token
                        MLog.e(logTag, detailUrl.toString().replace("&access_token=" + accessToken, "&access_token=***"));
                        String realUrl = EncryptUtil.sortUrlWithKT(detailUrl.toString(), true);
                        webView.loadUrl(realUrl);

                        // 获取公告的附件信息
                        List<MemailFile> itemList = announce.getFiles();
                        if (null != itemList && itemList.size() > 0) {
                            // Each file is copied into a new MemailFile carrying only id, name,
                            // path, size and extension.
                            for (MemailFile file : itemList) {
                                MemailFile data = new MemailFile(file.getId(),
                                        file.getName(), file.getFilepath(),
                                        file.getFilesize(), file.getFileext());
                                fileAdapter.addItem(data);
                            }
                        }
                        if (fileAdapter.getCount() > 0) {
                            // Sets the attachment list's height to cover all of its rows.
                            Util.setListViewHeightBasedOnChildren(attachmentList);
                        }

                        // The count is requested only here, after announce is set, because it
                        // needs the feed id.
                        loadReplyCount(announce.getFeed_id());// 加载回复数
                        break;
                    case INVOKE_ANNOUNCE_GET_ANNOUNCE_CONTENT_BY_ID:
                        // Content fetched through this interface is rendered as UTF-8 HTML with no
                        // base URL.
                        webView.loadDataWithBaseURL(null, result,
                                "text/html", "utf-8", null);
                        break;
                    case INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ:
                        // Only responses with error_code "0" change the list; anything else is
                        // ignored silently.
                        if ("0".equals(GsonUtils.getJmodel(result, null).getError_code())) {
                            int pagedno = tag.what;
                            List<ReplyData> mResultList = new ArrayList<ReplyData>();
                            JSONArray array = new JSONObject(result)
                                    .optJSONArray("data");
                            // Each element of "data" is turned into a ReplyData by Gson.
                            for (int i = 0; i < array.length(); i++) {
                                ReplyData reply = (ReplyData) GsonUtils.toObject(array.optJSONObject(i).toString(),
                                        ReplyData.class);
                                mResultList.add(reply);
                            }
                            // Offset 0 replaces the adapter's data; any other offset appends,
                            // which is how pull-up paging builds the list.
                            if (pagedno == 0) {
                                replyAdapter.setData(mResultList);
                            } else {
                                replyAdapter.addData(mResultList);
                            }
                        }
                        break;
                    case INVOKE_FEED_GET_REPLY_COUNT:// 获取当前fid的回复数目
                        JSONObject replyCount = new JSONObject(result);
                        // optInt yields 0 when "count" is missing, so the button then reads 评论(0).
                        int count = replyCount.optInt("count");
                        String content = "评论(" + count + ")";
                        shareButton.setText(content);
                        break;
                    case INVOKE_FEED_DELETE_REPLY://删除评论
                        // After a successful delete, the list reloads from offset 0 and the count
                        // is refreshed, both without a dialog.
                        if ("0".equals(GsonUtils.getJmodel(result, null).getError_code())) {
                            ToastUtil.showToast(context, "删除成功");
                            loadReplies(0,true);
                            loadReplyCount(announce.getFeed_id());
                        } else {
                            ToastUtil.showToast(context, "删除失败");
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
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {


        @Override
        public void onValidClick(View v) {
            Intent it;
            int viewId = v.getId();
            // The nav bar's left button goes back. The reply button opens FeedOperateActivity in
            // mode 4 with the announcement as JSON and no rid.
            if (viewId == R.id.nav_left_bt) {
                onBackPressed();
            } else if (viewId == R.id.reply_button) {
                it = new Intent(AnnounceDetailActivity.this, FeedOperateActivity.class);
                it.putExtra("KEY_VIEW_MODE", 4);
                it.putExtra("KEY_SHARE_INFO", GsonUtils.toJson(announce));
                startActivityForResult(it, requestCode);
            }
        }
    };

    /**
     * 展示需要操作列表
     *
     * @param data
     */
    private void showReplyOptions(ReplyData data) {
        // A null reply is ignored.
        if(data == null) {
            return;
        }

        // Admins choose from an action sheet. The order of names sets the indices that
        // onOtherButtonClick handles: 0 is comment, 1 is delete.
        if (UserInfoManager.getInstance().isAdmin()) {
            selectedReplyId= data.getId();
            List<String> names = new ArrayList<String>();
            names.add("评论");
            names.add("删除");

            ActionSheet
                    .createBuilder(context,
                            getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(
                            names.toArray(new String[]{}))
                    .setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        } else {//非管理员走一般逻辑
            // Non-admins go straight to the reply screen with the tapped reply's id as rid.
            Intent intent=new Intent(AnnounceDetailActivity.this, FeedOperateActivity.class);
            intent.putExtra("KEY_SHARE_INFO", GsonUtils.toJson(announce));
            intent.putExtra("rid", data.getId());
            intent.putExtra("KEY_VIEW_MODE" , 4);//4评论
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * The index follows the names list built in showReplyOptions. Both branches act on the
     * selectedReplyId saved there.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        Intent intent;
        switch(index) {
            case 0://评论
                intent=new Intent(AnnounceDetailActivity.this, FeedOperateActivity.class);
                intent.putExtra("KEY_SHARE_INFO", GsonUtils.toJson(announce));
                intent.putExtra("rid", selectedReplyId);
                intent.putExtra("KEY_VIEW_MODE" , 4);//4评论
                startActivityForResult(intent, requestCode);
                break;
            case 1://删除
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("rid", String.valueOf(selectedReplyId));
                // The result comes back in taskListener's INVOKE_FEED_DELETE_REPLY branch, which
                // shows a toast and refreshes.
                MAsyncTask.invokeApi(InvokeRequestCategory.FEED,
                        RequestInterface.INVOKE_FEED_DELETE_REPLY, params, taskListener);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a refresh deferred by onEventMainThread. The list reloads only if the reply tab
        // has been built, but the count always refreshes.
        if(pendingRefresh) {
            if(replyListView != null) {
                loadReplies(0,false);
            }
            loadReplyCount(announce.getFeed_id());
            pendingRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure to unregister is printed instead of being thrown during teardown.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread method name. Only
     * mode 4, the value this screen passes to FeedOperateActivity, triggers a refresh.
     */
    public void onEventMainThread(PostedFeedOrMemailEvent event) {
        int mode = event.getMode();
        if(mode != 4) {
            return;
        }
        // While the screen is not visible, the refresh is postponed through pendingRefresh until
        // onResume.
        if(isVisible()) {
            if(replyListView != null) {
                loadReplies(0,false);
            }
            loadReplyCount(announce.getFeed_id());
        }else {
            pendingRefresh = true;
        }
    }
}
