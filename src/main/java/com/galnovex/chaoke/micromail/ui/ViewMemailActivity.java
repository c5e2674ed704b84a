/*
 * Shows one mail item with its replies and lets the user act on it. Data comes either from a JSON
 * copy kept in MemberCache or from MessageApi.getMessageInfo, whose response returns through
 * handleResult. bindMemail then fills the header views, loadContent renders the body in a WebView,
 * and loadReplies fills the reply list. The fields memail, memailId and memailIndex are shared
 * state: previous/next navigation changes memailId and memailIndex, and a late response for
 * another id is cached but not shown. Button tags carry ReplyTag actions that handleOperation
 * dispatches, and outcomes reach the calling screen through setResult intents.
 */
package com.galnovex.chaoke.micromail.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selrivo.youpu.micromail.biz.groupmember.GroupBindApi;
import com.selrivo.youpu.micromail.biz.groupmember.MemberCache;
import com.selrivo.youpu.micromail.biz.groupmember.MessageApi;
import com.selrivo.youpu.micromail.biz.groupmember.ResultCallback2;
import com.selrivo.youpu.micromail.biz.mailstatus.MailStatusUpdater;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.attachment.WVJBObject;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.attachment.GalnoVexJSBridge;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.BaseProviderHandler;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IBaseProvider;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.events.PostedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.NewOnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.ImageViewWithTextBottom;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.PopupWindowBar.PopupWindowBarListener;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.ErrorModel;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.base.esn.vo.MemailAddedUser;
import com.galnovex.chaoke.base.esn.vo.MemailAddition;
import com.galnovex.chaoke.base.esn.vo.MemailReply;
import com.galnovex.chaoke.base.esn.vo.MemailReplyInfo;
import com.galnovex.chaoke.base.esn.vo.Member;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.micromail.R;
import com.galnovex.chaoke.micromail.adapter.MemailReplyAdapter;
import com.galnovex.chaoke.micromail.launcher.MemberDetailLauncher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both task listener interfaces so that MessageApi calls that take `this` report back
 * here. The Jmodel variant of onPostExecute goes to handleResult, and the String variant goes to
 * handleOperateResult. PopupWindowBarListener is implemented with an empty onPopupItem.
 */
public class ViewMemailActivity extends MFragmentActivity2 implements NewOnTaskListener, OnTaskListener, PopupWindowBarListener {
    /**
     * Log tag used by showReplyList when it writes the adapter count to MLog.
     */
    public static final String TAG = "ViewMemailActivity";
    // / 邮件ID
    private String memailId;
    // / 邮件
    private Memail memail;
    // 这里缓存的作用是让上一个邮件、下一个邮件的时候，能够快速切换
    private Map<String, Memail> memailCache = new HashMap<>();

    /**
     * Read from the "mtype" extra, with -1 when it is absent. It selects the id list in
     * MemberCache and the navigation title in init, feeds getBoxType, and decides between recover
     * and delete in showDeleteConfirm.
     */
    private int mtype;
    /**
     * Ids of the list the user came from, taken from MemberCache for mtype. memailIndex points
     * into this list, and the previous/next buttons step through it. It can be null, which
     * updateNavButtons checks before reading its size.
     */
    private List<String> memailIds;
    /**
     * Sentinel index meaning the mail was opened without a list position. updateNavButtons
     * compares memailIndex against it and disables both navigation buttons when they are equal.
     */
    private final int defaultIndex = -1;
    /**
     * 文件夹ID
     */
    private int folderId;
    // / 回复列表项
    private MemailReplyAdapter replyAdapter;
    // / 回复对话框
    private ReplyDialog replyDialog;
    // / 回复ID
    private String replyId;
    // / 回复发表人ID
    private int replyMemberId;
    // / 下拉刷新
    private PullToRefreshScrollView refreshScrollView;

    /**
     * Recreated on each tap of the "more" button. handleOperation dismisses it before acting when
     * the tapped view's ReplyTag has isOperation set, and the dialog's cancel button dismisses it
     * through clickListener.
     */
    private OperationDialog operationDialog;

    /**
     * 当前邮件在列表中的位置
     */
    private int memailIndex;

    /**
     * Set by onEventMainThread when a refresh event arrives while isVisible() is false. onResume
     * then reloads the mail once and clears the flag, so the reload waits until the screen is
     * shown again.
     */
    private boolean resumeRefresh;

    private NavBar navBar;
    private TextView titleTv;
    private ImageView noDisturbIv;
    private TextView receiverTv;
    private LinearLayout memailContent;
    private TextView copyerTv;
    private TextView timeTv;
    private LinearLayout contentLt;
    private ContentWithMutliAttachmentView attachmentView;
    private LinearLayout replyLayout;

    /**
     * Guards the reply reset in bindMemail, so the reply list is cleared and its first page
     * fetched only once per displayed mail. Previous/next navigation sets it back to false, so the
     * newly shown mail gets its own replies.
     */
    private boolean dataLoaded;
    /**
     * The three bottom action labels. updateBottomButtons sets their text and stores a ReplyTag in
     * each, and clickListener passes that tag to handleOperation.
     */
    private TextView op1Tv;
    private TextView op2Tv;
    private TextView op3Tv;
    private View topMessageView;
    private TextView topContentTv;

    /**
     * Created lazily on the first loadContent call and reused for every later mail. Each body
     * replaces the previous page through loadDataWithBaseURL.
     */
    private WebView contentWebView;
    /**
     * Created on first use in startChatWithUsers and cleared in onDestroy.
     */
    private ContactsSelectHelper contactsSelectHelper;

    private ViewMemailWebViewClient webViewClient;

    private SharedPreferences downloadPrefs;
    private ArrayList<String> userDataList; // 邮件的收件人、抄送人、发件人，首次使用时生成集合并缓存在内存中

    /**
     * Receives messages that ViewMemailWebViewClient posts for page-to-native bridge calls. The
     * no-argument Handler constructor binds to the looper of the thread that builds the activity,
     * so handleMessage runs on the main thread and can start activities.
     */
    private Handler jsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                // Code 200 carries a WVJBObject whose payload is a JSONObject with "function" and
                // "parameters". Only "viewUser" is acted on: it opens the member detail for
                // parameters.member_id, and optInt yields 0 when that key is missing. Any other
                // function name falls through with no effect.
                case 200:
                    WVJBObject wvjbObject = (WVJBObject) msg.obj;
                    JSONObject jsonObject = (JSONObject) wvjbObject.getObject();
                    String functionName = jsonObject.optString("function");
                    if ("viewUser".equals(functionName)) {// 查看人员信息
                        JSONObject parameters = jsonObject.optJSONObject("parameters");
                        int memberid = parameters.optInt("member_id");
                        MemberDetailLauncher.showMemberDetail(ViewMemailActivity.this, qz_id, memberid);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 自定义的WebChromeClient
     */
    WebChromeClient chromeClient = new WebChromeClient() {

        // invoke(origin, true, false) grants location access to the page for this one request and
        // asks WebView not to remember the decision.
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
            view.requestFocus();
        }

        // Replaces the WebView's own alert with a CustomDialog that cannot be cancelled. The page
        // stays blocked until OK calls result.confirm(). Returning true tells WebView the alert
        // has been handled, so it shows no dialog of its own.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            CustomDialog.Builder builder = new CustomDialog.Builder(view.getContext());
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }

    };

    /**
     * Builds the intent whose extras init reads: "mid", "mtype", "FOLDER_ID",
     * "extra_message_index" and "FOLDER_NAME". A requestCode of -1 means a plain startActivity.
     * Any other code needs an Activity context for startActivityForResult, and otherwise the
     * method throws.
     */
    public static void launch(Context launchedActivity, String memailId, int mtype, int folderId, String folderName, int index, int requestCode, Object... vargs) throws Exception {
        Intent intent = new Intent(launchedActivity, ViewMemailActivity.class);
        intent.putExtra("mid", memailId);
        intent.putExtra("mtype", mtype);
        intent.putExtra("FOLDER_ID", folderId);
        intent.putExtra("extra_message_index", index);
        intent.putExtra("FOLDER_NAME", folderName);
        // With CLEAR_TOP, an instance already in the task has the activities above it removed
        // instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (requestCode != -1) {
            if (launchedActivity instanceof Activity) {
                ((Activity) launchedActivity).startActivityForResult(intent, requestCode);
            } else {
                throw new Exception("the context is not Activity");
            }
        } else {
            launchedActivity.startActivity(intent);
        }
    }

    /**
     * Maps the values 0 to 4 to fixed string resources. Value 5 uses the "FOLDER_NAME" extra, and
     * any other value, including -1, gives an empty title. init passes mtype, not folderId, so the
     * title follows the list type.
     */
    private String getFolderTitle(int folderId) {
        switch (folderId) {
            case 0:
                return getString(R.string.app_memail_inbox);
            case 1:
                return getString(R.string.app_memail_inbox_noread);
            case 2:
                return getString(R.string.app_memail_outbox);
            case 3:
                return getString(R.string.app_memail_draftbox);
            case 4:
                return getString(R.string.app_memail_deletedbox);
            case 5:
                return getIntent().getStringExtra("FOLDER_NAME");
            default:
                return "";
        }
    }

    /**
     * Returns the current list position under "memail_index", so the calling list can follow the
     * user's previous/next navigation. handleResult sets it after each successful load.
     */
    private Intent buildResultIntent() {
        Intent result = new Intent();
        result.putExtra("memail_index", memailIndex);
        return result;
    }

    /**
     * Order matters here: memailIds and memailIndex must be set before updateNavButtons reads
     * them. replyAdapter must exist before any load path reaches bindMemail. The mail itself is
     * loaded last, from cache when possible, and the EventBus registration is undone in onDestroy.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_memail_view);
        getWindow().setBackgroundDrawable(null);
        Intent intent = getIntent();
        memailId = intent.getStringExtra("mid");
        mtype = intent.getIntExtra("mtype", -1);
        // 得到列表中的ID集合，用于上一封、下一封翻页
        memailIds = MemberCache.getInstance().getIdList(mtype);
        folderId = intent.getIntExtra("FOLDER_ID", 0);
        // The title is looked up by mtype. For example, mtype 2 gives the outbox string and mtype
        // 5 gives the passed-in folder name.
        String title = getFolderTitle(mtype);
        memailIndex = intent.getIntExtra("extra_message_index", -1);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        // Without a list type, the right-hand navigation area is disabled. Otherwise it shows
        // buttons, and updateNavButtons then greys out whichever direction has no neighbour.
        if (mtype == -1) {
            navBar.setRightMode(NavBar.RightMode.DISABLED);
        } else {
            navBar.setRightMode(NavBar.RightMode.BUTTON);
        }
        navBar.setOnClickListener(clickListener);
        navBar.setLeftText(title);
        navBar.setLeftTvColor(ContextCompat.getColor(this, R.color.app_memail_bg));
        updateNavButtons(); // 更新上一封下一封按钮的显示状态
        titleTv = (TextView) findViewById(R.id.title_tv);
        noDisturbIv = (ImageView) findViewById(R.id.memail_no_disturb_iv);
        noDisturbIv.setColorFilter(ContextCompat.getColor(this, R.color.gray_dark));
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Pull-down records a view event and reloads the mail with TaskMessage code 2.
        // handleResult then also refetches the first reply page. Pull-up pages further replies.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                DataCollectionManager.getInstance().batchCollectionData("-2", "view", memailId);
                loadMemail(new TaskMessage(2, memailId));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With no replies shown, pull-up fetches a first page starting at the current
                // time. Otherwise the created value of the last shown reply becomes the start time
                // and isRefresh is false, so the page is appended rather than replacing the list.
                if (replyAdapter.getCount() == 0) {
                    loadReplies(true, System.currentTimeMillis(), 0);
                } else {
                    MemailReply lastReply = replyAdapter.getItem(replyAdapter.getCount() - 1);
                    loadReplies(false, Long.valueOf(lastReply.getCreated()), 0);
                }
            }

        });

        receiverTv = (TextView) findViewById(R.id.ll_add_contact);
        memailContent = (LinearLayout) findViewById(R.id.memail_content);
        copyerTv = (TextView) findViewById(R.id.ll_memail_cc);
        ((ImageView) findViewById(R.id.receiver_indicator)).setColorFilter(ContextCompat.getColor(this, R.color.app_memail_indicator));
        ((ImageView) findViewById(R.id.cc_indicator)).setColorFilter(ContextCompat.getColor(this, R.color.app_memail_indicator));
        timeTv = (TextView) findViewById(R.id.time_tv);
        contentLt = (LinearLayout) findViewById(R.id.content_lt);
        attachmentView = (ContentWithMutliAttachmentView) findViewById(R.id.content_with_attachment);
        replyLayout = (LinearLayout) findViewById(R.id.ll_replay);

        // Created before any load starts, because bindMemail, showReplyList and the pull-up
        // handler all read replyAdapter.
        replyAdapter = new MemailReplyAdapter(this, true, qz_id);

        findViewById(R.id.rl_memail_sender).setOnClickListener(clickListener);
        findViewById(R.id.rl_memail_receiver).setOnClickListener(clickListener);
        findViewById(R.id.rl_memail_copyer).setOnClickListener(clickListener);
        op1Tv = (TextView) findViewById(R.id.memail_op1);
        findViewById(R.id.memail_op1).setOnClickListener(clickListener);
        op2Tv = (TextView) findViewById(R.id.memail_op2);
        findViewById(R.id.memail_op2).setOnClickListener(clickListener);
        op3Tv = (TextView) findViewById(R.id.memail_op3);
        op3Tv.setOnClickListener(clickListener);
        findViewById(R.id.memail_op_more).setOnClickListener(clickListener);
        topMessageView = findViewById(R.id.ll_top_message);
        topContentTv = (TextView) findViewById(R.id.tv_content);

        // Alpha 127 out of 255 gives the close icon a roughly half-transparent white tint.
        ImageView closeImg = ((ImageView) findViewById(R.id.iv_close));
        closeImg.setColorFilter(Color.argb(127, 255, 255, 255));
        findViewById(R.id.iv_close).setOnClickListener(clickListener);

        // A cached copy is shown at once, and loadMemailFromCache then requests fresh data itself.
        // Without a cache entry, a view event is recorded and the network load starts directly.
        if (isCached(memailId)) {
            loadMemailFromCache(memailId);
        } else {
            DataCollectionManager.getInstance().batchCollectionData("-2", "view", memailId);
            loadMemail(null);
        }
        downloadPrefs = getSharedPreferences("download", Context.MODE_PRIVATE);

        // Registration makes onEventMainThread receive PostedFeedOrMemailEvent. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Fills every header view from memail. reloadContent is passed to loadContent, which can then
     * skip rebuilding the page when the body is unchanged. The dataLoaded check makes the reply
     * list reset and first fetch happen only once per mail, even though bindMemail also runs after
     * refreshes and after recipient edits.
     */
    private void bindMemail(boolean reloadContent) {
        if (memail == null) {
            return;
        }
        titleTv.setText(TextUtils.isEmpty(memail.getTitle()) ? getString(R.string.app_memail_no_title) : memail.getTitle());
        if (!memail.canDisturb()) {
            noDisturbIv.setVisibility(View.VISIBLE);
        } else {
            noDisturbIv.setVisibility(View.GONE);
        }
        MemailAddedUser user = memail.getAdded_user_info();
        if (user != null && !TextUtils.isEmpty(user.getContent())) {
            topMessageView.setVisibility(View.VISIBLE);
            // The green span covers only the name part. For example, a name "abc" with content
            // "xyz" gives "abc xyz", coloured from index 0 to 3.
            SpannableString spannableString = new SpannableString(user.getName() + " " + user.getContent());
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.memail_green)), 0, user.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            topContentTv.setText(spannableString);
        }
        // Each name is added as " name,", and only the outer whitespace is trimmed. So members
        // named "a" and "b" give "a, b," with the trailing comma kept, and an empty list gives "".
        Iterator<Member> receivers = memail.getMemberArr().iterator();
        StringBuffer sb = new StringBuffer();
        while (receivers.hasNext()) {
            sb.append(" ").append(receivers.next().getName()).append(",");
        }
        receiverTv.setText(sb.toString().trim());
        sb = new StringBuffer();
        Iterator<Member> copyers = memail.getCopyMemberArr().iterator();
        while (copyers.hasNext()) {
            sb.append(" ").append(copyers.next().getName()).append(",");
        }
        // The copy rows are made visible even when the copy list is empty, in which case copyerTv
        // shows an empty string.
        findViewById(R.id.rl_memail_copyer_top).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_memail_copyer).setVisibility(View.VISIBLE);
        copyerTv.setText(sb.toString().trim());

        // Resets the content block to full width and wrapped height. setReplyCount applies the
        // same reset when there are no replies.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLt.setLayoutParams(lp);

        // The body area is hidden only when the content is empty and there are no additions.
        // Otherwise loadContent builds the page.
        if (TextUtils.isEmpty(memail.getContent()) && (memail.getAddition() == null || memail.getAddition().size() <= 0)) {
            memailContent.setVisibility(View.GONE);
        } else {
            loadContent(reloadContent);
        }

        // 消息附件
        attachmentView.setQz_id(qz_id);
        attachmentView.setOpenUseWps(true);
        attachmentView.setAllFile(memail.getFiles());
        // dataLoaded is false only after init or after previous/next navigation. Clearing the
        // adapter and redrawing first stops the old mail's replies from showing while the new page
        // loads.
        if (!dataLoaded) {
            replyAdapter.setData(null);
            showReplyList();
            loadReplies(true, System.currentTimeMillis(), 0);

            dataLoaded = true;
        }

        if (!TextUtils.isEmpty(memail.getCreated())) {
            // created is a count of seconds, so it is multiplied by 1000 into the milliseconds
            // RelativeDateFormat receives. An empty value leaves the previous time text in place.
            long time = Long.parseLong(memail.getCreated()) * 1000;
            timeTv.setText(RelativeDateFormat.format(time));
        }

        setText(R.id.sender_name, "" + memail.getName());
    }

    /**
     * Renders the body and any additions as HTML in the shared WebView. It returns early when
     * memail belongs to another id, so a late response cannot overwrite the current page. When
     * reloadCache is true and the copy in memailCache has the same content, the page already shown
     * is kept. Note that memailCache is filled only by loadMemailFromCache.
     */
    private void loadContent(boolean reloadCache) {
        if (memail == null) {
            memailContent.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.equals(memailId, memail.getId())) {
            return;
        }

        if (reloadCache && getCachedMemail() != null) {
            if (isSameContent(getCachedMemail(), memail)) {
                return;
            }
        }

        // The WebView is set up once. JavaScript is enabled so pages can use the GalnoVexJSBridge
        // object, and the bridge and ViewMemailWebViewClient share the same WVJB client, so page
        // calls reach jsHandler.
        if (contentWebView == null) {
            contentWebView = new WebView(this);
            webViewClient = new ViewMemailWebViewClient(contentWebView);
            webViewClient.enableLogging();
            WebSettings settings = contentWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSavePassword(false);
            contentWebView.addJavascriptInterface(new GalnoVexJSBridge(contentWebView, webViewClient, new GalnoVexJSBridge.Injection() {

                @Override
                public Context getContext() {
                    return context;
                }

            }), "GalnoVexJSBridge");
            contentWebView.setWebViewClient(webViewClient);
            contentWebView.setWebChromeClient(chromeClient);
            contentWebView.setBackgroundColor(Color.parseColor(""));
            contentWebView.setId(1);
            contentWebView.setBackgroundColor(0); // 关键代码 设置webView背景颜色透明
            contentWebView.setVerticalScrollBarEnabled(false); // 去掉右侧滚动条
        }

        // Each addition is appended after the main content with the addition label and its time.
        // Its seconds are multiplied by 1000 in the same way as the mail's created time.
        String html = memail.getContent();
        if (memail.getAddition() != null) {
            for (MemailAddition addition : memail.getAddition()) {
                html += "" + getResources().getString(R.string.addition) + "" + "  " + RelativeDateFormat.format(addition.getTime() * 1000) + "" + addition.getContent();
            }
        }

        // Turns plain URLs into anchors, leaving image URLs alone. appendReplacement copies the
        // text before each match and then the replacement. On the first URL ending in .jpg, .png,
        // .jpeg or .gif the loop stops, and appendTail copies everything after the last replaced
        // match unchanged. So in text with a page URL followed by an image URL, only the page URL
        // becomes a link.
        Matcher m = Util.isContaintUrl(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String link = html.substring(m.start(), m.end());
            // 不把图片URL转为链接
            if (!(link.endsWith(".jpg") || link.endsWith(".png") || link.endsWith(".jpeg") || link.endsWith(".gif")))
                m.appendReplacement(sb, "<p><a href=" + link + ">" + link + "");
            else
                break;
        }
        m.appendTail(sb);

        html = sb.toString();
        // 设定内容网页的边距、行高和文字颜色
        if (DarkModeUtil.isDark()) {
            html = "<body style='margin:0;padding:0;line-height:140%;color:white'>" + html + "</body>";
        } else {
            html = "<body style='margin:0;padding:0;line-height:140%;color:#333333'>" + html + "</body>";
        }
        // A null base URL loads the string as an inline document, and link taps then go to
        // ViewMemailWebViewClient.shouldOverrideUrlLoading.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        // The WebView is detached from the container and added again each time, so the container
        // holds only this one child.
        memailContent.removeAllViews();
        memailContent.addView(contentWebView);
        memailContent.setVisibility(View.VISIBLE);
    }

    /**
     * Two mails count as having the same content when their bodies are equal and their addition
     * lists hold the same items in any order; containsAll is checked both ways, using
     * MemailAddition equality. Two null lists count as equal, while one null list and one non-null
     * list do not.
     */
    private boolean isSameContent(Memail src, Memail dest) {
        String srcContent = src.getContent();
        String destContent = dest.getContent();
        List<MemailAddition> srcAdditionList = src.getAddition();
        List<MemailAddition> destAdditionList = dest.getAddition();

        boolean isSameContent = TextUtils.equals(srcContent, destContent);
        boolean isSameAddition = ((srcAdditionList == null && destAdditionList == null)
                || (null != srcAdditionList && null != destAdditionList && srcAdditionList.containsAll(destAdditionList) && destAdditionList
                .containsAll(srcAdditionList)));
        return isSameContent && isSameAddition;
    }

    /**
     * Returns the box type that picks the buttons. For mtype -1 or 5, it is worked out from the
     * sender: for example, a send_member of "42" when the current user id is 42 gives 2, and any
     * other sender gives 0. When memail or its sender is unknown, mtype itself is returned. All
     * other mtype values are returned unchanged.
     */
    private int getBoxType() {
        if (mtype == -1 || mtype == 5) {
            if (memail != null && memail.getSend_member() != null) {
                int sendMemberId = Integer.valueOf(memail.getSend_member());
                if (sendMemberId == UserInfoManager.getInstance().getMuserId()) {
                    return 2;
                }
                return 0;
            } else {
                return mtype;
            }
        } else {
            return mtype;
        }
    }

    /**
     * RightBt2 is "previous" and RightBt is "next". For example, with three ids, index 0 greys out
     * previous, index 2 greys out next, and index 1 enables both. Index -1 disables the whole
     * right-hand area, and a null id list leaves the next button as it was.
     */
    private void updateNavButtons() {
        if (memailIndex == defaultIndex) {
            navBar.setRightMode(NavBar.RightMode.DISABLED);
        } else {
            if (memailIndex == 0) {
                navBar.getRightBt2().setColorFilter(ContextCompat.getColor(ViewMemailActivity.this, R.color.gray_light_2));
                navBar.setRightBt2Clickable(false);
            } else {
                navBar.getRightBt2().setColorFilter(ContextCompat.getColor(ViewMemailActivity.this, R.color.app_memail_bg));
                navBar.setRightBt2Clickable(true);
            }
            if (memailIds != null) {
                if (memailIndex == memailIds.size() - 1) {
                    navBar.getRightBt().setColorFilter(ContextCompat.getColor(ViewMemailActivity.this, R.color.gray_light_2));
                    navBar.setRightBtClickable(false);
                } else {
                    navBar.getRightBt().setColorFilter(ContextCompat.getColor(ViewMemailActivity.this, R.color.app_memail_bg));
                    navBar.setRightBtClickable(true);
                }
            }
        }
    }

    /**
     * Sets the three bottom actions for the box type. Types 0 and 1 get reply, mute toggle and
     * move. Type 2 gets reply, add recipients and cancel. Type 4 gets recover, then either cancel
     * and forward when the user is the sender, or leave-as-receiver plus forward or message
     * depending on secret. Any other type keeps the previous labels and tags.
     */
    private void updateBottomButtons(Memail memail) {
        if (memail == null) {
            return;
        }
        int boxType = getBoxType();
        switch (boxType) {
            case 0:
            case 1:
                op1Tv.setText(R.string.app_memail_replay);
                op1Tv.setTag(new ReplyTag(false, "reply"));
                if (memail.canDisturb()) {
                    op2Tv.setText(R.string.app_memail_no_disturb);
                } else {
                    op2Tv.setText(R.string.app_memail_cancel_no_disturb);
                }
                op2Tv.setTag(new ReplyTag(false, "no_disturb"));
                op3Tv.setText(R.string.app_memail_move);
                op3Tv.setTag(new ReplyTag(false, "move"));
                break;
            case 2:
                op1Tv.setText(R.string.app_memail_replay);
                op1Tv.setTag(new ReplyTag(false, "reply"));
                op2Tv.setText(R.string.app_memail_addto);
                op2Tv.setTag(new ReplyTag(false, "addto"));
                op3Tv.setText(R.string.app_memail_cancle);
                op3Tv.setTag(new ReplyTag(false, "cancle"));
                break;
            case 4:
                op1Tv.setText(R.string.app_memail_recover);
                op1Tv.setTag(new ReplyTag(false, "recover"));
                int sendId = Integer.valueOf(memail.getSend_member());
                if (sendId == UserInfoManager.getInstance().getMuserId()) {
                    op2Tv.setText(R.string.app_memail_cancle);
                    op2Tv.setTag(new ReplyTag(false, "cancle"));
                    op3Tv.setText(R.string.app_memail_relay);
                    op3Tv.setTag(new ReplyTag(false, "transmit"));
                } else {
                    op2Tv.setText(R.string.app_memail_logout_receiver);
                    op2Tv.setTag(new ReplyTag(false, "logout_receiver"));
                    // A secret value of "0" allows forwarding. Any other value, including null,
                    // offers the group message action instead.
                    String secret = memail.getSecret();
                    if ("0".equals(secret)) {
                        op3Tv.setText(R.string.app_memail_relay);
                        op3Tv.setTag(new ReplyTag(false, "transmit"));
                    } else {
                        op3Tv.setText(R.string.app_memail_message);
                        op3Tv.setTag(new ReplyTag(false, "message"));
                    }
                }

                break;
        }
    }

    // 操作按钮tag里的状态
    private class ReplyTag {
        /**
         * True for tags created by OperationDialog, so handleOperation closes that sheet before
         * acting. It is false for the bottom-bar buttons, which have no dialog to close.
         */
        private boolean isOperation;
        /**
         * Action key that handleOperation switches on, for example "reply" or "move".
         */
        private String action;

        public ReplyTag(boolean isOperation, String action) {
            super();
            this.isOperation = isOperation;
            this.action = action;
        }
    }

    /**
     * Completes a refresh deferred by onEventMainThread. The flag is cleared after the load is
     * started, so a second resume does not reload again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeRefresh) {
            loadMemail(null);
            resumeRefresh = false;
        }

    }

    /**
     * Dispatches a ReplyTag action for the current mail. It returns at once when memail is null or
     * when the view's tag is not a ReplyTag, which is the case for the navigation and header views
     * that share clickListener. An action string without a case does nothing.
     */
    private void handleOperation(Object tagObj) {
        if (memail == null) {
            return;
        }
        if (!(tagObj instanceof ReplyTag)) {
            return;
        }

        ReplyTag tag = (ReplyTag) tagObj;
        boolean isOperation = tag.isOperation;
        String action = tag.action;
        if (isOperation) {
            operationDialog.dismissDialog();
        }
        switch (action) {
            case "move":
                moveToFolder();
                break;
            // 回复
            case "reply":
                MemberDetailLauncher.startEditMemail(this, qz_id, 5, memail.getId(), getRecipientUsers(), -1, 0);
                break;
            case "addto":
                addRecipients();
                break;
            case "cancle":
                showDeleteConfirm(0);
                break;
            case "recover":
                recoverMemail();
                break;
            case "transmit":
                forwardMemail();
                break;
            case "logout_receiver":
                showDeleteConfirm(1);
                break;
            case "log":
                showLog();
                break;
            case "message":
                // The choice depends on how many users getRecipientUsers returns. For example, 12
                // users give a plain confirmation. With 40 users, the sender gets a "more than 30"
                // confirmation, while anyone else gets a notice with only an acknowledge button,
                // because truefalse is set to false.
                String msg = "";
                int disableCount = 30;
                boolean trueFalse = true;
                if (getRecipientUsers().size() <= disableCount) {
                    msg = getString(R.string.app_memail_confirm_to_chat);
                } else {
                    int sendId = Integer.valueOf(memail.getSend_member());
                    if (sendId == UserInfoManager.getInstance().getMuserId()) {
                        msg = getString(R.string.app_memail_confirm_to_chat_exceed_30);
                    } else {
                        msg = getString(R.string.app_memail_disable_chat_exceed_30);
                        trueFalse = false;
                    }
                }
                showMessageConfirm(msg, trueFalse);
                break;
            // A user whose phone is not bound is sent to the binding screen with request code 2.
            // onActivityResult then starts the chat on RESULT_OK. When userData is null the chat
            // picker opens directly.
            case "call":
                // 未绑定手机号时先去绑定
                UserData userData = UserInfoManager.getInstance().getUserInfo();
                if (userData != null && !userData.isPhoneBind()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_phone_bind", userData.isPhoneBind());
                    bundle.putString("phone_number", userData.getMobilePhone());
                    bundle.putString("action", "dudu");
                    bundle.putBoolean("isForResult", true);
                    DispatchManager.getInstance().dispatchEvent(DispatchAction.BIND_PHONE, this, bundle, new IJumpCallBack() {

                        @Override
                        public void onJump(Intent intent) {
                            startActivityForResult(intent, 2);

                        }
                    });
                } else {
                    startChatWithUsers();
                }

                break;
            case "task":
                MemberDetailLauncher.createTask(this, qz_id, memail);
                break;
            case "no_disturb":
                toggleDisturb();
                break;
            case "delete":
                showDeleteConfirm(2);
                break;
        }
    }

    /**
     * Opens AddMemailActivity for this mail with model 23. The mail id is passed under "mid".
     */
    private void forwardMemail() {
        Intent intent = new Intent(context, AddMemailActivity.class);
        intent.putExtra("mid", memail.getId());
        intent.putExtra("model", 23);
        intent.putExtra("", qz_id);
        startActivity(intent);
    }

    /**
     * Opens the folder list in select mode with the current folder marked. The chosen folder
     * returns under request code 19714 and is applied by moveMemailToDir.
     */
    private void moveToFolder() {
        Intent intent = new Intent(this, MemailDirListActivity.class);
        intent.putExtra("select_mode", true);
        intent.putExtra("current_dir_id", folderId);
        intent.putExtra("", qz_id);
        startActivityForResult(intent, 19714);
    }

    /**
     * 跳转到聊天联系人页面
     */
    private void startChatWithUsers() {
        // Opens the contact picker for starting a chat. The mail's other participants are
        // selectable, the current user is preselected, and at most 9 can be chosen. Each recipient
        // string from getRecipientUsers is parsed back into UserData before it is converted.
        List<ISelectUser> unSelectObjects = new ArrayList<>();
        try {
            for (String userData : getRecipientUsers()) {
                UserData data = UserData.newInstance(userData);
                unSelectObjects.add(data.toISelectUser());
            }

            ArrayList<ISelectUser> selfList = new ArrayList<>();
            UserData mData = UserInfoManager.getInstance().getUserInfo();
            selfList.add(mData.toISelectUser());
            if (contactsSelectHelper == null) {
                contactsSelectHelper = new ContactsSelectHelper();
            }
            ContactSelectInput input = ContactSelectInput.newInput();
            input.action = "intent.action.talk";
            input.navColor = getResources().getColor(R.color.nav_bg_memail);
            input.model = 1;
            input.maxNum = 9;
            input.selectableDatas = unSelectObjects;
            input.initSelectDatas = selfList;
            input.fromType = 0;
            input.selectedDel = false;
            input.selectSourceType = 5;
            contactsSelectHelper.startSelectUser(this, 5, qz_id, String.valueOf(System.currentTimeMillis()), 3, input, new ICallback() {

                @Override
                public void onResult(Object obj) {
                    handleSelectedUsers((List<ISelectUser>) obj);
                }

                // Keeps only picked users whose mobile value passes the mobile-number or
                // phone-number check, and copies id, name, first avatar and phone into a
                // TalkMember. When none pass, no chat starts.
                private void handleSelectedUsers(List<ISelectUser> selectedObjects) {
                    if (selectedObjects == null || selectedObjects.size() == 0) {
                        return;
                    }
                    // 进入聊天
                    try {
                        String avatarUrl;
                        String phoneNum;
                        ArrayList<TalkMember> talkUsers = new ArrayList<>();
                        for (ISelectUser obj : selectedObjects) {
                            TalkMember user = new TalkMember();
                            UserData userData = UserData.newInstance(obj);
                            if (Util.isMobileNum(userData.getMobilePhone()) || Util.isTelNum(userData.getMobilePhone())) {
                                user.setId(userData.getId());
                                user.setName(userData.getName());
                                avatarUrl = userData.getAvatars()[0];
                                user.setAvatar(avatarUrl);
                                phoneNum = userData.getMobilePhone();
                                user.setPhone(phoneNum);
                                user.setMemberType(0);
                                talkUsers.add(user);
                            }

                        }
                        if (talkUsers.size() == 0) {
                            return;
                        }
                        MemberDetailLauncher.startChat(ViewMemailActivity.this, qz_id, 1, talkUsers);
                    } catch (JSONException e) {
                    }
                }
            });
        } catch (JSONException e1) {
        }
    }

    /**
     * First asks GroupBindApi for the group bound to this mail. The discussion chat opens only on
     * success and when a base provider is registered. A failure shows the server error.
     */
    private void startDiscussionChat() {
        GroupBindApi.getBindDgroup(qz_id, "", memail.getId(), new ResultCallback2() {

            @Override
            public void onSuccess(Object data) {
                IBaseProvider baseProvider = BaseProviderHandler.getInstance().getBaseProvider();
                if (baseProvider != null) {
                    baseProvider.startDiscussionChat(ViewMemailActivity.this, "55", memail.getId());
                }
            }

            @Override
            public void onFailure(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(ViewMemailActivity.this, jmodel);
            }
        });
    }

    /**
     * With truefalse false, the dialog shows only a neutral acknowledge button. Otherwise, confirm
     * starts the discussion chat and cancel just closes the dialog.
     */
    private void showMessageConfirm(String msg, final boolean truefalse) {
        CustomDialog.Builder cdb = new CustomDialog.Builder(this);
        cdb.setMessage(msg);
        if (!truefalse) {
            cdb.setNeutralButton(R.string.i_know, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            cdb.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startDiscussionChat();
                }
            });

            cdb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        cdb.create().show();
    }

    /**
     * Shared listener for the bottom bar, navigation bar, header rows and both dialogs.
     * onValidClick receives the clicks that AntiFastClickListener passes on.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View v) {

            // Every click is first offered to handleOperation, which only acts on views that carry
            // a ReplyTag. The id chain below then handles navigation, header and dialog buttons.
            Object tagObj = v.getTag();
            handleOperation(tagObj);
            HashMap<String, Object> stat = new HashMap<String, Object>();
            if (v.getId() == R.id.nav_left_bt) {
                onBackPressed();
            } else if (v.getId() == R.id.nav_left_tv) {
                onBackPressed();
            }
            // 下一封
            else if (v.getId() == R.id.nav_right_bt) {
                ((ScrollView) refreshScrollView.getRefreshableView()).scrollTo(0, 0);
                // Next: at the last index nothing changes. Otherwise the index moves forward, the
                // buttons update, and the new mail is shown from cache or loaded.
                if (memailIndex == memailIds.size() - 1) {
                    return;
                }

                if (memailIndex != memailIds.size() - 1) {
                    memailIndex++;
                    memailId = memailIds.get(memailIndex);
                    updateNavButtons();
                }

                // dataLoaded is reset so bindMemail fetches the replies of the newly selected
                // mail. A null or empty id at that position only shows the "last page" toast.
                if (!TextUtils.isEmpty(memailId)) {
                    dataLoaded = false;
                    if (isCached(memailId)) {
                        loadMemailFromCache(memailId);
                    } else {
                        DataCollectionManager.getInstance().batchCollectionData("-2", "view", memailId);
                        loadMemail(null);
                    }
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.already_last_page));
                }
            }
            // 上一封
            else if (v.getId() == R.id.nav_right_bt2) {
                ((ScrollView) refreshScrollView.getRefreshableView()).scrollTo(0, 0);
                // Previous mirrors next: at index 0 the index stays put, and the current id is
                // then reloaded. A null or empty id shows the "first page" toast.
                if (memailIndex != 0) {
                    memailIndex--;
                    memailId = memailIds.get(memailIndex);
                    updateNavButtons();
                }

                if (!TextUtils.isEmpty(memailId)) {
                    dataLoaded = false;
                    if (isCached(memailId)) {
                        loadMemailFromCache(memailId);
                    } else {
                        DataCollectionManager.getInstance().batchCollectionData("-2", "view", memailId);
                        loadMemail(null);
                    }
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.already_first_page));
                }
            }
            // 底部操作
            else if (v.getId() == R.id.memail_op_more) {
                if (memail == null) {
                    return;
                }
                // A new sheet is built on each tap, so its content follows the current box type
                // and mute state.
                operationDialog = new OperationDialog(ViewMemailActivity.this, this);
                operationDialog.showDialog();
                // 发件人详情
            } else if (v.getId() == R.id.sender_name) {
                if (memail == null) {
                    return;
                }
                MemberDetailLauncher.showMemberDetail(ViewMemailActivity.this, qz_id, Integer.valueOf(memail.getSend_member()));
                // 查看发件人详情
            } else if (v.getId() == R.id.rl_memail_sender) {
                if (memail == null) {
                    return;
                }
                // The sender row reuses the member list screen. A single Member is built from the
                // mail's own fields and stored in MemberCache under type 0, and msg_secret is
                // fixed at 1.
                Intent intent = new Intent(ViewMemailActivity.this.context, MemailUsersActivity.class);
                List<Member> list = new ArrayList<>();
                Member member = new Member();
                member.setName(memail.getName());
                member.setAvatar(memail.getAvatar());
                member.setMember_id(memail.getSend_member());
                member.setHas_read(memail.senderHasRead() ? "1" : "0");
                list.add(member);
                MemberCache.getInstance().putMembers(0, memail.getId(), list);
                intent.putExtra("mid", memail.getId());
                intent.putExtra("msg_secret", 1);
                intent.putExtra("type", 0);
                intent.putExtra("sender_id", Integer.valueOf(memail.getSend_member()));
                intent.putExtra("", qz_id);
                startActivityForResult(intent, 19712);
                // 查看收件人详情
            } else if (v.getId() == R.id.rl_memail_receiver) {
                if (memail == null) {
                    return;
                }
                Intent intent = new Intent(ViewMemailActivity.this.context, MemailUsersActivity.class);
                // Receiver list under type 1. msg_secret is the mail's secret value only when the
                // viewer is not the sender; the sender always gets 0.
                MemberCache.getInstance().putMembers(1, memail.getId(), memail.getMemberArr());
                intent.putExtra("mid", memail.getId());
                intent.putExtra("msg_secret", UserInfoManager.getInstance().getMuserId() != Integer.valueOf(memail.getSend_member()) ? Integer.valueOf(memail.getSecret())
                        : 0);
                intent.putExtra("type", 1);
                intent.putExtra("sender_id", Integer.valueOf(memail.getSend_member()));
                intent.putExtra("", qz_id);
                startActivityForResult(intent, 19712);
                // 查看抄送人详情
            } else if (v.getId() == R.id.rl_memail_copyer) {
                if (memail == null) {
                    return;
                }
                Intent intent = new Intent(ViewMemailActivity.this.context, MemailUsersActivity.class);
                // Copy list under type 2. Its result returns with request code 19713 and replaces
                // the copy members in onActivityResult.
                MemberCache.getInstance().putMembers(2, memail.getId(), memail.getCopyMemberArr());
                intent.putExtra("mid", memail.getId());
                intent.putExtra("msg_secret", UserInfoManager.getInstance().getMuserId() != Integer.valueOf(memail.getSend_member()) ? Integer.valueOf(memail.getSecret())
                        : 0);
                intent.putExtra("type", 2);
                intent.putExtra("sender_id", Integer.valueOf(memail.getSend_member()));
                intent.putExtra("", qz_id);
                startActivityForResult(intent, 19713);
            } else if (v.getId() == R.id.dialog_cancel) {// 取消
                operationDialog.dismissDialog();
            } else if (v.getId() == R.id.iv_close) {
                topMessageView.setVisibility(View.GONE);
            }

            // 回复
            else if (v.getId() == R.id.reply) {
                // Reply to a reply. replyId was set by onReplyItemClick when the reply dialog
                // opened, and it is parsed as an integer here.
                MemberDetailLauncher.startEditMemail(ViewMemailActivity.this, qz_id, 6, memail.getId(),
                        getRecipientUsers(), Integer.valueOf(replyId), 0);
                dismissReplyDialog();
                // 删除回复
            } else if (v.getId() == R.id.delete) {
                // Deletes the reply chosen in onReplyItemClick and closes the dialog without
                // waiting for the server.
                deleteReply(replyId);
                dismissReplyDialog();
            } else if (v.getId() == R.id.cancel) {
                dismissReplyDialog();
            }
        }
    };

    /**
     * isDelete captures the mute state before the request. On success it is used both for the
     * toast and to flip the state with setDisturbState(!isDelete). The icon and, for box types 0
     * and 1, the op2 label are then refreshed, and the new state is reported to the caller.
     */
    private void setDisturb(String memailId, boolean newState) {
        final boolean isDelete = memail.canDisturb();
        MessageApi.setDisturbState(qz_id, memailId, newState, memail.canDisturb(), new ResultCallback2() {

            @Override
            public void onSuccess(Object data) {
                if (isDelete) {
                    ToastUtil.showToast(context, getResources().getString(R.string.set_mute_success));
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.cancle_mute_success));
                }
                memail.setDisturbState(!isDelete);
                if (!memail.canDisturb()) {
                    noDisturbIv.setVisibility(View.VISIBLE);
                } else {
                    noDisturbIv.setVisibility(View.GONE);
                }
                if (getBoxType() == 0 || getBoxType() == 1) {
                    if (memail.canDisturb()) {
                        op2Tv.setText(R.string.app_memail_no_disturb);
                    } else {
                        op2Tv.setText(R.string.app_memail_cancel_no_disturb);
                    }
                }
                Intent i = new Intent();
                i.putExtra("had_change_disturb", true);
                i.putExtra("memail_id", Integer.valueOf(memail.getId()));
                i.putExtra("memail_disturb", memail.canDisturb());
                setResult(RESULT_OK, i);
            }

            @Override
            public void onFailure(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(ViewMemailActivity.this, jmodel);
            }
        });
    }

    /**
     * Turning mute on needs confirmation in a dialog. Turning it off sends the request straight
     * away.
     */
    private void toggleDisturb() {
        if (memail.canDisturb()) {
            CustomDialog.Builder cdb = new CustomDialog.Builder(this);
            cdb.setTitle(getString(R.string.app_memail_disturb_title));
            cdb.setMessage(R.string.app_memail_disturb_tip);
            cdb.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            cdb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setDisturb(memail.getId(), true);
                }
            });
            cdb.create().show();
        } else {
            setDisturb(memail.getId(), false);
        }
    }

    /**
     * Builds the chat and reply recipient list once and reuses it on later calls. It holds the
     * receivers and copy members, then the sender, each converted to UserData and stored as a
     * string. The current user is left out. For example, receivers {7, 9}, copy {5}, sender 3 and
     * current user 9 give entries for 7, 5 and 3.
     */
    private ArrayList<String> getRecipientUsers() {

        if (userDataList != null) {
            return userDataList;
        }

        List<Member> tempList = new ArrayList<>();
        tempList.addAll(memail.getMemberArr());
        tempList.addAll(memail.getCopyMemberArr());

        userDataList = new ArrayList<>();
        try {
            for (Member member : tempList) {
                if (Integer.valueOf(member.getMember_id()) != UserInfoManager.getInstance().getMuserId()) {
                    UserData data = UserData.newInstance(Integer.valueOf(member.getMember_id()), member.getMobile(), member.getName(), member.getAvatar());
                    userDataList.add(data.toString());
                }
            }
            if (Integer.valueOf(memail.getSend_member()) != UserInfoManager.getInstance().getMuserId()) {
                UserData data = UserData.newInstance(Integer.valueOf(memail.getSend_member()), memail.getMobile(), memail.getName(), memail.getAvatar());
                userDataList.add(data.toString());
            }
        } catch (JSONException e) {
        }
        return userDataList;
    }

    @Override
    public void onPostExecute(TaskMessage msgObj, RequestInterface invokeId, Object jmodel) {
        // Casts the generic result to Jmodel and passes it to handleResult.
        handleResult(msgObj, invokeId, (Jmodel) jmodel);
    }

    /**
     * Replies in box type 4 do not react to taps. Otherwise the tapped reply's id and author are
     * stored for ReplyDialog and clickListener.
     */
    private void onReplyItemClick(MemailReplyAdapter adapter, int position) {
        if (getBoxType() == 4) {
            return;
        }
        MemailReply reply = adapter.getItem(position);
        replyId = reply.getId();
        replyMemberId = Integer.valueOf(reply.getMember_id());
        showReplyDialog();
    }

    /**
     * A new dialog is built for each tap, so the visible buttons follow the replyMemberId just
     * set.
     */
    private void showReplyDialog() {
        replyDialog = new ReplyDialog(ViewMemailActivity.this, clickListener);
        replyDialog.showDialog();
    }

    private void dismissReplyDialog() {
        if (replyDialog != null && replyDialog.isShow()) {
            replyDialog.dismissDialog();
        }
    }

    /**
     * On success the reply is removed from the adapter, the list is redrawn, and the count is
     * lowered by one without a new fetch.
     */
    private void deleteReply(final String replyId) {
        MessageApi.deleteMessageReply(qz_id, replyId, new ResultCallback2() {

            @Override
            public void onSuccess(Object data) {
                ToastUtil.showToast(context, getResources().getString(R.string.delete_reply_success));
                replyAdapter.removeReplyById(Integer.valueOf(replyId));
                showReplyList();
                // reply_num is parsed and decremented, and never goes below zero. For example, "3"
                // becomes 2 and "0" stays 0.
                int replyCount = Integer.valueOf(memail.getReply_num());
                if (replyCount > 0) {
                    replyCount -= 1;
                } else {
                    replyCount = 0;
                }
                setReplyCount(replyCount);
            }

            @Override
            public void onFailure(Jmodel jmodel) {
                dismissProgressDialog();
                if (null != refreshScrollView) {
                    refreshScrollView.onRefreshComplete();
                }
                HttpResultUtil.showErrorByTipLevel(context, jmodel);
            }

        });
    }

    /**
     * Parses the raw response as ErrorModel. Code "0" shows the tip, returns had_delete and the
     * mail id with RESULT_OK, and closes the screen. Any other code only shows the server's
     * description.
     */
    private void handleOperateResult(String result, String tip, boolean hadDelete) {
        ErrorModel error = GsonUtils.toObject(result, ErrorModel.class);
        if (error.getError_code().equals("0")) {
            ToastUtil.showToast(context, tip);
            Intent intent = new Intent();
            intent.putExtra("had_delete", hadDelete);
            intent.putExtra("memail_id", Integer.valueOf(memail.getId()));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showToast(context, error.getError_description());
        }
    }

    @Override
    public void onPreExecute(TaskMessage msgObj, RequestInterface invokeId) {

    }

    /**
     * Handles the String-result tasks started by cutDelete and cancelMemail, which go through
     * MessageApi with this activity as listener. Each known invoke id maps to its own success tip;
     * only the read-message result reports had_delete as false.
     */
    @Override
    public void onPostExecute(TaskMessage msgObj, RequestInterface invoke, String result) {
        dismissProgressDialog();
        switch (invoke) {
            case INVOKE_MESSAGE_DELETEMESSAGE:// 从邮箱中移除
                handleOperateResult(result, getResources().getString(R.string.exit_receiver_success), true);
                break;
            case INVOKE_MESSAGE_CANCLE:
                handleOperateResult(result, getResources().getString(R.string.cancle_success), true);
                break;
            case INVOKE_MESSAGE_READMESSAGE:
                handleOperateResult(result, getResources().getString(R.string.tag_success), false);
                break;
            default:
                break;
        }
    }

    /**
     * Handles mail detail responses. Every successful response is cached, but it becomes the shown
     * mail only when its id still equals memailId. Code 1 reloads only the body. Code 2 also
     * refetches the first reply page. Any other code, and code 2 as well, rebinds the header and
     * buttons.
     */
    public void handleResult(TaskMessage msgObj, RequestInterface invoke, Jmodel jmodel) {
        if (jmodel == null) {
            return;
        }
        dismissProgressDialog();
        switch (invoke) {
            case INVOKE_MESSAGE_MESSAGEINFO:// 邮件详情
                if ("0".equals(jmodel.getError_code())) {
                    // The request id travels in msgObj.obj. Without a TaskMessage the response
                    // cannot be matched to a mail, so it is dropped.
                    if (msgObj == null) {
                        return;
                    }
                    String messageId = (String) msgObj.obj;
                    final Memail memail = (Memail) jmodel.getData();
                    saveMemailCache(messageId, memail);
                    if (TextUtils.equals(messageId, memailId)) {
                        this.memail = memail;
                    }
                    if (msgObj.what == 1) {
                        loadContent(false);
                    } else {
                        if (msgObj.what == 2) {
                            loadReplies(true, System.currentTimeMillis(), 0);
                        }
                        if (TextUtils.equals(messageId, memailId)) {
                            bindMemail(true);
                            updateBottomButtons(ViewMemailActivity.this.memail);
                        }
                    }
                    setResult(RESULT_OK, buildResultIntent());
                } else {
                    ToastUtil.showToast(context, jmodel.getError_description());
                    // Besides the toast, error code 24408 closes the screen with result code 4.
                    if ("24408".equals(jmodel.getError_code())) {
                        setResult(4);
                        finish();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Stores the mail as JSON in MemberCache and calls MailStatusUpdater.markAsRead on a pool
     * thread. This filled cache entry is what isCached and loadMemailFromCache check later.
     */
    private void saveMemailCache(final String id, final Memail memail) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MemberCache.getInstance().putAlias(id, GsonUtils.toJson(memail));
                MailStatusUpdater.markAsRead(memail.getId());
            }
        });
    }

    /**
     * Updates the stored reply_num and the counter text. The reply block is shown only for a
     * positive count; at zero the content layout is also reset to full width and wrapped height.
     */
    private void setReplyCount(int count) {
        if (memail != null) {
            memail.setReply_num(String.valueOf(count));
        }
        setText(R.id.memail_rplay_num, String.format(getString(R.string.app_memail_replay_num), String.valueOf(count)));
        if (count > 0) {
            findViewById(R.id.reply_lt).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.reply_lt).setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLt.setLayoutParams(lp);
        }
    }

    /**
     * Rebuilds the reply views by hand rather than through a list widget: every adapter row is
     * inflated and added to replyLayout. Each row's click listener captures its own position for
     * onReplyItemClick.
     */
    private void showReplyList() {
        MLog.w(TAG, String.format("showReplyList enter, count=%s", replyAdapter.getCount()));
        replyLayout.removeAllViews();
        for (int i = 0; i < replyAdapter.getCount(); i++) {
            View view = replyAdapter.getView(i, null, null);
            if (view != null) {
                final int position = i;
                view.setOnClickListener(new AntiFastClickListener() {

                    @Override
                    protected void onValidClick(View v) {
                        onReplyItemClick(replyAdapter, position);
                    }
                });
                replyLayout.addView(view);
            }
        }
    }

    /**
     * Fetches one reply page for the current memailId. isRefresh replaces the adapter data, while
     * false appends it for pull-up paging.
     */
    private void loadReplies(final boolean isRefresh, long startTime, long endTime) {
        MessageApi.getReplyList(qz_id, memailId, isRefresh, startTime, endTime, new ResultCallback2<MemailReplyInfo>() {

            @Override
            public void onSuccess(MemailReplyInfo replyInfo) {
                // && binds tighter than ||, so the early return happens when memail is null,
                // replyInfo is null, or the replies list exists and is empty. A null replies list
                // continues past this check. On a refresh with an empty page, the total count is
                // still applied.
                if (memail == null || replyInfo == null || replyInfo.getReplies() != null && replyInfo.getReplies().size() == 0) {
                    if (isRefresh && replyInfo != null) {
                        setReplyCount(replyInfo.getTotalCount());
                    }
                    return;
                }
                if (isRefresh) {
                    replyAdapter.setData(replyInfo.getReplies());
                } else {
                    replyAdapter.addData(replyInfo.getReplies());
                }
                showReplyList();
                setReplyCount(replyInfo.getTotalCount());
            }

            @Override
            public void onFailure(Jmodel jmodel) {
                dismissProgressDialog();
                if (null != refreshScrollView) {
                    refreshScrollView.onRefreshComplete();
                }
                HttpResultUtil.showErrorByTipLevel(context, jmodel);
            }

        });
    }

    /**
     * Only RESULT_OK outcomes are handled. Code 2 follows phone binding, 19712 and 19713 replace
     * the receiver or copy list and rebind without reloading the body, and 19714 moves the mail
     * when a folder id other than 0 comes back. setResult(3) tells the caller that recipients
     * changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                startChatWithUsers();// 绑定手机号后启动聊天联系人选择
                break;
            case 19712:// 修改收件人
                List<Member> receivers = (List<Member>) data.getSerializableExtra("users");
                memail.setMemberArr(receivers);
                bindMemail(false);
                setResult(3);
                break;
            case 19713:// 修改抄送人
                List<Member> copyers = (List<Member>) data.getSerializableExtra("users");
                memail.setCopyMemberArr(copyers);
                bindMemail(false);
                setResult(3);
                break;
            case 19714:
                int result_dir_id = data.getIntExtra("result_dir_id", 0);
                String result_dir_name = data.getStringExtra("result_dir_name");
                if (result_dir_id != 0) {
                    moveMemailToDir(result_dir_id, result_dir_name);
                }
                break;
            default:
                break;
        }

    }

    /**
     * A mail counts as cached when MemberCache holds a non-empty alias string for its id, as
     * written by saveMemailCache.
     */
    private boolean isCached(String memailId) {
        return !TextUtils.isEmpty(MemberCache.getInstance().getAlias(memailId));
    }

    /**
     * Parses the cached JSON on a pool thread and keeps the object in memailCache. Binding then
     * happens on the UI thread. That copy is later compared by loadContent to decide whether the
     * page needs rebuilding.
     */
    private void loadMemailFromCache(final String memailId) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                final Memail memail = GsonUtils.toObject(MemberCache.getInstance().getAlias(memailId), Memail.class);
                memailCache.put(memailId, memail);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The user may have moved to another mail while parsing ran, so a stale
                        // result is dropped.
                        if (!TextUtils.equals(memailId, ViewMemailActivity.this.memailId)) {
                            return;
                        }
                        ViewMemailActivity.this.memail = memail;
                        bindMemail(false);
                        updateBottomButtons(ViewMemailActivity.this.memail);
                        // After showing the cached copy, a server load still follows. Since the id
                        // is cached, loadMemail uses secret type 2, and the response may rebind
                        // only when the content differs.
                        loadMemail(null);
                        DataCollectionManager.getInstance().batchCollectionData("-2", "view", ViewMemailActivity.this.memailId);
                    }
                });
            }
        });
    }

    /**
     * Returns the parsed cached copy for the current id, or null when loadMemailFromCache has not
     * run for it.
     */
    private Memail getCachedMemail() {
        return memailCache.get(memailId);
    }

    /**
     * Without a TaskMessage, a new one with code 0 carries memailId, so handleResult can match the
     * response. Secret type 4 is sent only for a first load of an uncached mail; cached mails and
     * refreshes that pass a message send 2.
     */
    private void loadMemail(TaskMessage msgObj) {
        int secretType = 2;
        if (!isCached(memailId) && msgObj == null) {
            secretType = 4;
        }
        MessageApi.getMessageInfo((msgObj == null ? new TaskMessage(0, memailId) : msgObj), qz_id, memailId, "0", secretType, this);
    }

    /**
     * The response comes back through this activity's String onPostExecute.
     */
    private void cutDelete() {
        MessageApi.deleteMessages(qz_id, memail.getId(), this);
    }

    /**
     * The request is sent only when reply_num parses to 0. With replies present, or an empty
     * value, nothing happens after the confirm dialog.
     */
    private void cancelMemail() {
        if (!TextUtils.isEmpty(memail.getReply_num()) && Integer.parseInt(memail.getReply_num()) == 0) {
            MessageApi.cancelMessages(qz_id, memail.getId(), this);
        }
    }

    /**
     * Opens the log screen with the mail id under "email_id".
     */
    private void showLog() {
        Intent intent = new Intent(context, MemailLogActivity.class);
        intent.putExtra("email_id", memail.getId());
        intent.putExtra("", qz_id);
        startActivity(intent);
    }

    // 增加收件人
    private void addRecipients() {
        // Opens the editor with mode 7, passing the participant list from getRecipientUsers.
        MemberDetailLauncher.startEditMemail(this, qz_id, 7, memail.getId(), getRecipientUsers(),
                -1, 0);
    }

    // 从已删除中恢复
    private void recoverMemail() {
        // On success the caller gets had_delete with the mail id, so it can drop the item from its
        // list, and the screen closes through onBackPressed. Any exception from that call is
        // caught.
        MessageApi.recoverMessages(qz_id, memail.getId(), new ResultCallback2() {

            @Override
            public void onSuccess(Object data) {
                ToastUtil.showToast(context, getResources().getString(R.string.recover_success));
                Intent i = new Intent();
                i.putExtra("had_delete", true);
                i.putExtra("memail_id", Integer.valueOf(memail.getId()));
                setResult(RESULT_OK, i);
                try {
                    ViewMemailActivity.this.onBackPressed();
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(context, jmodel);
            }
        });
    }

    /**
     * 把邮件移动到指定文件夹
     */
    private void moveMemailToDir(final int dirId, final String dirName) {
        // On success a custom centred toast names the target folder, or uses the move-back text
        // when dirName is empty. The caller then gets has_remove_to_dir and the mail id, and the
        // screen finishes.
        MessageApi.moveToDir(qz_id, memail.getId(), dirId, dirName, new ResultCallback2<Memail>() {

            @Override
            public void onSuccess(Memail memail) {
                View layout = getLayoutInflater().inflate(R.layout.toast_move_dir, null);
                TextView text = (TextView) layout.findViewById(R.id.tv_toast_text);
                View rootView = layout.findViewById(R.id.ll_toast_layout_root);
                // Alpha 230 out of 255 leaves the toast background slightly translucent.
                rootView.getBackground().setAlpha(230);
                String toastText = TextUtils.isEmpty(dirName) ? getString(R.string.app_memail_move_back_success) : String.format(getString(R.string.app_memail_moveto_dir), dirName);
                text.setText(toastText);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
                Intent i = new Intent();
                i.putExtra("has_remove_to_dir", true);
                // The callback's own memail parameter hides the field, so the outer instance is
                // named explicitly to report the id that was moved.
                i.putExtra("memail_id", Integer.valueOf(ViewMemailActivity.this.memail.getId()));
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onFailure(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(ViewMemailActivity.this, jmodel);
            }
        });
    }

    /**
     * Bottom action sheet for secondary actions. Every item carries a ReplyTag with isOperation
     * set and shares the activity's clickListener, so handleOperation closes the sheet before
     * running the action.
     */
    class OperationDialog extends DialogAdapter {
        private View.OnClickListener clickListener;

        public OperationDialog(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_email_operation_new, null);
            View container = view.findViewById(R.id.container);
            // Alpha 239 makes the sheet and its cancel button nearly opaque.
            container.getBackground().setAlpha(239);
            View hsBottom = view.findViewById(R.id.hs_bottom);
            View divider = view.findViewById(R.id.divider);
            Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
            cancelBtn.getBackground().setAlpha(239);
            ImageViewWithTextBottom transmit = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_transmit);
            ImageViewWithTextBottom message = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_message);
            ImageViewWithTextBottom call = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_call);
            ImageViewWithTextBottom task = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_task);
            ImageViewWithTextBottom taskTop = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_log_top);
            ImageViewWithTextBottom delete = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_delete);
            ImageViewWithTextBottom disturb = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_disturb);
            ImageViewWithTextBottom movefolder = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_movefolder);
            ImageViewWithTextBottom outReceiver = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_thorough_delete);
            ImageViewWithTextBottom logBottom = (ImageViewWithTextBottom) view.findViewById(R.id.dialog_log_bottom);
            transmit.setTag(new ReplyTag(true, "transmit"));
            message.setTag(new ReplyTag(true, "message"));
            call.setTag(new ReplyTag(true, "call"));
            task.setTag(new ReplyTag(true, "task"));
            taskTop.setTag(new ReplyTag(true, "log"));
            delete.setTag(new ReplyTag(true, "delete"));
            disturb.setTag(new ReplyTag(true, "no_disturb"));
            movefolder.setTag(new ReplyTag(true, "move"));
            outReceiver.setTag(new ReplyTag(true, "logout_receiver"));
            logBottom.setTag(new ReplyTag(true, "log"));
            transmit.setOnClickListener(clickListener);
            delete.setOnClickListener(clickListener);
            disturb.setOnClickListener(clickListener);
            outReceiver.setOnClickListener(clickListener);
            taskTop.setOnClickListener(clickListener);
            movefolder.setOnClickListener(clickListener);
            task.setOnClickListener(clickListener);
            call.setOnClickListener(clickListener);
            message.setOnClickListener(clickListener);
            logBottom.setOnClickListener(clickListener);
            cancelBtn.setOnClickListener(clickListener);

            // Adjusts item visibility per box type. Items not touched here keep the visibility set
            // in the layout, and any box type without a case leaves the layout as inflated.
            int type = getBoxType();
            switch (type) {
                case 0:
                case 1:
                    String secret = memail.getSecret();
                    // Only a secret value of "0" shows forwarding for received mail. equals is
                    // called on the value itself, so it must not be null here.
                    if (secret.equals("0")) {// 非密件可转发
                        transmit.setVisibility(View.VISIBLE);
                    } else {
                        transmit.setVisibility(View.GONE);
                    }
                    outReceiver.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    transmit.setVisibility(View.VISIBLE);
                    disturb.setVisibility(View.VISIBLE);
                    if (memail.canDisturb()) {
                        disturb.setText(R.string.app_memail_no_disturb);
                    } else {
                        disturb.setText(R.string.app_memail_cancel_no_disturb);
                    }
                    movefolder.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    int sendId = Integer.valueOf(memail.getSend_member());
                    // In box type 4, the message item stays visible only for the sender or for a
                    // non-secret mail. The top log item is shown and the bottom row with its
                    // divider is hidden.
                    if (sendId == UserInfoManager.getInstance().getMuserId() || memail.getSecret().equals("0")) {
                    } else {
                        message.setVisibility(View.GONE);
                    }
                    taskTop.setVisibility(View.VISIBLE);
                    hsBottom.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    break;
            }
            return view;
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
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    // 回复对话框
    class ReplyDialog extends DialogAdapter {
        private View.OnClickListener clickListener;

        public ReplyDialog(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            // Bottom sheet of reply actions. Its buttons share clickListener, which acts on
            // replyId and replyMemberId.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.app_memail_dialog_reply, null);
            Button replyBtn = (Button) view.findViewById(R.id.reply);
            Button deleteBtn = (Button) view.findViewById(R.id.delete);
            Button cancelBtn = (Button) view.findViewById(R.id.cancel);
            replyBtn.setOnClickListener(clickListener);
            deleteBtn.setOnClickListener(clickListener);
            cancelBtn.setOnClickListener(clickListener);
            // The author of the reply may only delete it. An admin of the current group may reply
            // or delete. Everyone else may only reply.
            if (UserInfoManager.getInstance().getMuserId() == replyMemberId) {
                replyBtn.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.VISIBLE);
            } else if (QzCacheManager.getInstance().isQzAdmin(UserInfoManager.getInstance().getQzId())) {
                replyBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                replyBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.GONE);
            }
            return view;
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
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * The unregister call is wrapped in try/catch so any Throwable it raises cannot disturb
     * teardown. The contact helper is released only if startChatWithUsers created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
        if (contactsSelectHelper != null) {
            contactsSelectHelper.clear();
        }

    }

    /**
     * Modes 5 and 6 reload the mail and its first reply page, right away when isVisible() is true,
     * or later in onResume. Mode 7 reloads only the body through code 1.
     */
    public void onEventMainThread(PostedFeedOrMemailEvent event) {

        if (event.getMode() == 5 || event.getMode() == 6) {
            if (isVisible()) {
                loadMemail(new TaskMessage(2, memailId));
            } else {
                // 页面当前不可见时，在onResume中刷新该邮件
                resumeRefresh = true;
            }
        } else if (event.getMode() == 7) {
            loadMemail(new TaskMessage(1, memailId));
        }
    }

    /**
     * Connects the body page to native code. Bridge requests are forwarded to jsHandler, SSL
     * errors cancel the load, and link navigation is intercepted.
     */
    public class ViewMemailWebViewClient extends WVJBWebViewClient {

        public ViewMemailWebViewClient(WebView webView) {
            super(webView, new WVJBWebViewClient.WVJBHandler() {

                @Override
                public void request(WVJBObject data) {
                    // Posts the bridge payload as code 200, so handleMessage reads it on the
                    // handler's thread rather than in the bridge callback.
                    Message msg = jsHandler.obtainMessage();
                    msg.obj = data;
                    msg.what = 200;
                    jsHandler.sendMessage(msg);
                }
            });
            this.enableLogging();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * 网络请求拦截
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge URLs are consumed, and flushMessageQueue runs only when the queue marker
            // appears after the first character. http and https links open in the external
            // browser. Every other scheme is also consumed, so the WebView itself never navigates
            // away from the mail body.
            if (url.startsWith("wvjbscheme")) {
                if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                    this.flushMessageQueue();
                }
                return true;
            } else if (url.startsWith("http")) {
                RedirectHelper.startWebBrowser(view.getContext(), url, false);
                return true;
            } else {
                return true;
            }
        }

    }

    /**
     * Mode 0 confirms cancelling the mail with left-aligned text, mode 1 confirms leaving as a
     * receiver, and any other mode shows the delete texts. The OK button maps modes 0, 1 and 2 to
     * their actions; other modes only close the dialog.
     */
    public void showDeleteConfirm(final int mode) {
        int messageId;
        int titleId;
        int gravity;
        switch (mode) {
            case 0:
                messageId = R.string.app_memail_cancle_tip;
                titleId = R.string.app_memail_cancle_title;
                gravity = Gravity.LEFT;
                break;
            case 1:
                messageId = R.string.app_memail_cut_delete_tip;
                titleId = R.string.app_memail_cut_delete_title;
                gravity = Gravity.CENTER;
                break;
            default:
                messageId = R.string.app_memail_delete_tip;
                titleId = R.string.app_memail_delete_title;
                gravity = Gravity.CENTER;
                break;
        }
        new CustomDialog.Builder(this).setGrivty(gravity).setTitle(titleId).setMessage(messageId).setButtonColor(R.color.app_memail_bg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (mode) {
                    case 0:
                        cancelMemail();
                        break;
                    case 1:
                        cutDelete();
                        break;
                    case 2:
                        // For mtype 4, the delete action restores the mail instead. The view state
                        // passed to MailStatusUpdater is false for a restore and true for a
                        // delete.
                        if (mtype == 4) {
                            recoverMemail();
                            MailStatusUpdater.updateViewState(Integer.parseInt(memail.getId()), false);
                        } else {
                            deleteMemail();
                            MailStatusUpdater.updateViewState(Integer.parseInt(memail.getId()), true);
                        }
                        break;
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * On success the caller receives had_delete with the mail id and the screen closes through
     * onBackPressed. A failure shows the server error and keeps the screen open.
     */
    private void deleteMemail() {
        MessageApi.removeMessages(qz_id, memail.getId(), new ResultCallback2() {

            @Override
            public void onSuccess(Object data) {
                ToastUtil.showToast(context, getResources().getString(R.string.delete_success));
                Intent i = new Intent();
                i.putExtra("had_delete", true);
                i.putExtra("memail_id", Integer.valueOf(memail.getId()));
                setResult(RESULT_OK, i);
                ViewMemailActivity.this.onBackPressed();
            }

            @Override
            public void onFailure(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(context, jmodel);
            }
        });
    }

    /**
     * Required by PopupWindowBarListener; taps on popup items have no effect here.
     */
    @Override
    public void onPopupItem(int position) {

    }

}
