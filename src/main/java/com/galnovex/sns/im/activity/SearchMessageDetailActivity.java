package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiItemFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ShareSearchManager;
import com.galnovex.sns.im.activity.search.SearchHistoryManager;
import com.galnovex.sns.im.adapter.oldnotify.ESNNotifyEnum;
import com.galnovex.sns.im.adapter.search.SearchResultAdapter;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.listener.ShareCustomClickManager;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.widget.SearchBar;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 搜索消息记录
 */
public class SearchMessageDetailActivity extends BaseActivity {

    /**
     * Intent extra names written by the full start overload and read back by the private getters
     * below. start never writes SEARCH_MEMBER_ID, so a member search needs a caller that adds that
     * extra itself.
     */
    public static final String CHAT_GROUP_ID = "CHAT_GROUP";
    public static final String CHAT_GROUP_NAME = "CHAT_GROUP_NAME";
    public static final String CHAT_GROUP_TYPE = "CHAT_GROUP_TYPE";
    public static final String SEARCH_KEY = "SEARCH_KEY";
    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    public static final String SEARCH_MEMBER_ID = "SEARCH_MEMBER_ID";
    public static final String CUSTOM_USER_CLICK = "CUSTOM_USER_CLICK";
    public static final String SEARCH_BY_TYPE = "SEARCH_BY_TYPE";
    public static final String FROM_SEARCH_ENTER = "FROM_SEARCH_ENTER";

    /**
     * Created in init before the first updateUI, because the posted UI callback calls
     * adapter.updateUI. Its boolean argument is false for a typed search and true when the search
     * type is -1.
     */
    private SearchResultAdapter adapter;
    private ListView searchListView;
    private SearchBar mSearchBarView;
    private View mEmpty;
    private TextView emptyTipTextview;
    private TextView titleTextView;
    /**
     * Written on the UI thread by init and searchByKey, and read on the pool thread through
     * getSearchKey inside preSearchView. volatile makes the newest write visible to that thread.
     */
    private volatile String key;
    private View topDivideLine;
    /**
     * Touched only on the UI thread. updateUI and a cleared search each raise it, and a posted
     * result is applied only if its captured value still matches.
     */
    private int searchSeq;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_message_detail);
        initView();
        this.key = getIntent().getStringExtra(SEARCH_KEY);
        if (getSearchType() != -1) {
            adapter = new SearchResultAdapter(this, false);
            searchListView.setAdapter(adapter);
            updateUI();
        } else {
            adapter = new SearchResultAdapter(this, true);
            searchListView.setAdapter(adapter);
            updateUI();
        }
        // Member-search mode hands the layout's empty view to the ListView, so the list also shows
        // it by itself when the adapter has no rows.
        if (isSearchMessageByMember()) {
            searchListView.setEmptyView(findViewById(R.id.empty));
        }


        searchListView.setOnItemClickListener(new AntiItemFastClickListener() {
            @Override
            protected void onValidItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Records the current search key, not the clicked row. This happens only for
                // screens opened with FROM_SEARCH_ENTER, and before any branch below runs.
                if (fromSearchCenter()) {
                    SearchHistoryManager.addHistory(key);
                }
                SearchValue item = (SearchValue) searchListView.getAdapter().getItem(position);
                // The custom path is taken only when the launch flag is set and a callback is
                // registered. If either is missing, the default navigation below runs. The
                // activity is set on the manager before the callback fires.
                if (isCustomClick() && ShareCustomClickManager.getInstance().getShareCustomClick() != null) {
                    ShareCustomClickManager.getInstance().setActivity(SearchMessageDetailActivity.this);
                    ShareCustomClickManager.getInstance().getShareCustomClick().onUserclick(item);
                } else {
                    // A row whose count exceeds 1 opens a new instance of this screen, scoped by
                    // CHAT_GROUP_ID to that row's conversation, with search type -1. That instance
                    // takes the untyped path, getMessagesByKey(key), which adds no header when a
                    // group id is present. The title is the file-transfer string for a single chat
                    // with the user's own id, the opposite party's name for any other single chat,
                    // and the row name otherwise.
                    if (item.getCount() > 1) {
                        String name = item.getName();
                        if (item.getChatType().equals("chat") && JUMPHelper.isOwn(item.getId())) {
                            name = getString(R.string.file_transfer_assistant);
                        } else if (item.getChatType().equals("chat")) {
                            name = item.getOppName();
                        }
                        SearchMessageDetailActivity.start(SearchMessageDetailActivity.this, item.getId(), name, item.getChatType(), getSearchKey(), -1);

                    } else if (getSearchType() == SearchResultTypeEnum.TODO_ITEMS.ordinal()) {
                        IMHelper.jumpToTodoDetail(SearchMessageDetailActivity.this, item.getItem());
                    } else {
                        openChatPage(item);
                    }
                }
            }
        });
        // mSearchBarView is null for untyped searches, so neither branch runs there. Given a key,
        // the bar is prefilled with it. Without one, the edit field takes focus and the soft
        // keyboard opens.
        if (mSearchBarView != null && !TextUtils.isEmpty(getSearchKey())) {
            mSearchBarView.setDefautText(getSearchKey());
        } else if (mSearchBarView != null) {
            // 请求焦点
            mSearchBarView.getEditText().requestFocus();
            Util.openInputMethod(mSearchBarView.getEditText());
        }
        if (!TextUtils.isEmpty(getChatGroupName()) && titleTextView != null) {
            titleTextView.setText(getChatGroupName());
        }
    }

    @Override
    public void finish() {
        // Only instances launched with the custom-click flag clear the shared singleton. A screen
        // without the flag leaves another screen's registration alone.
        if (isCustomClick()) {
            ShareCustomClickManager.getInstance().clear();
        }
        super.finish();
    }

    /**
     * Refreshes the list for the current key. An empty key from the search centre only shows the
     * divider and leaves the current views as they are. Any other case runs a query, including
     * member search, where the key is empty by definition.
     */
    private void updateUI() {
        if (TextUtils.isEmpty(key) && fromSearchCenter()) {
            topDivideLine.setVisibility(View.VISIBLE);
        } else {
            // The query runs on the pool thread and the views are only changed inside
            // runOnUiThread. Results of a query superseded by a newer query or a clear are dropped.
            final int seq = ++searchSeq;
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread and reads the key when it starts. The seq check
                    // below drops the result if another search or clear happened since.
                    final List<SearchValue> list = preSearchView();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (seq != searchSeq) {
                                return;
                            }
                            // Every typed branch of preSearchView puts a MODULE header row first,
                            // so a list of size 1 there holds only the header and is shown as "no
                            // result". Member and untyped searches may carry no header. A null
                            // list is treated the same way.
                            int headerRows = (isSearchMessageByMember() || getSearchType() == -1) ? 0 : 1;
                            // For example, a TEAM search with no match returns only the header,
                            // size 1 ≤ 1, so the tip shows. An empty member search returns size 0
                            // ≤ 0.
                            if (list == null || list.size() <= headerRows) {
                                mEmpty.setVisibility(View.VISIBLE);
                                String text = null;
                                // With no key, one gray tip string is shown. Otherwise three
                                // segments are shown: gray prefix, key in black, gray suffix. The
                                // colors are the int values from getColor formatted with %s.
                                if (TextUtils.isEmpty(key)) {
                                    text = String.format("<font color=%s>%s</font>",
                                            getResources().getColor(R.color.app_text_gray),
                                            getString(R.string.search_empty_result_tip));
                                } else {
                                    text = String.format("<font color=%s>%s</font><font color=%s>%s</font><font color=%s>%s</font>",
                                            getResources().getColor(R.color.app_text_gray),
                                            getString(R.string.im_search_discover),
                                            getResources().getColor(R.color.app_text_black),
                                            key,
                                            getResources().getColor(R.color.app_text_gray),
                                            getString(R.string.im_search_content));
                                }
                                emptyTipTextview.setText(Html.fromHtml(text));
                                // Hiding the list matters because the previous results would
                                // otherwise stay visible behind the tip.
                                searchListView.setVisibility(View.GONE);
                                topDivideLine.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                                searchListView.setVisibility(View.VISIBLE);
                                // The adapter gets the whole list, header row included, plus the
                                // current key. Selecting 0 shows a new result set from its first
                                // row.
                                adapter.updateUI(list, getSearchKey());
                                searchListView.setSelection(0);
                                topDivideLine.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shortest overload: custom click, search-by-type and from-search-enter all default to false.
     */
    public static void start(Context from, String id, String nameText, String chatType, String searchKey, int searchType) {
        start(from, id, nameText, chatType, searchKey, searchType, false);
    }

    /**
     * Adds the custom-click flag; search-by-type and from-search-enter stay false.
     */
    public static void start(Context from, String id, String nameText, String chatType, String searchKey, int searchType, boolean isCustomClick) {
        start(from, id, nameText, chatType, searchKey, searchType, isCustomClick, false, false);
    }

    /**
     * Every argument becomes an extra read later by this activity's getters. searchType -1 selects
     * the untyped mode with no SearchBar.
     */
    public static void start(Context from, String id, String nameText, String chatType, String searchKey, int searchType, boolean isCustomClick, boolean searchByType, boolean fromSearchEnter) {
        Intent intent = new Intent(from, SearchMessageDetailActivity.class);
        intent.putExtra(CHAT_GROUP_ID, id);
        intent.putExtra(CHAT_GROUP_NAME, nameText);
        intent.putExtra(CHAT_GROUP_TYPE, chatType);
        intent.putExtra(SEARCH_KEY, searchKey);
        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(CUSTOM_USER_CLICK, isCustomClick);
        intent.putExtra(SEARCH_BY_TYPE, searchByType);
        intent.putExtra(FROM_SEARCH_ENTER, fromSearchEnter);
        from.startActivity(intent);
    }

    /**
     * Looks up the layout views and hides the empty tip until a query finishes. The SearchBar is
     * built only for typed searches and inserted as the first child of its container. The list and
     * container listeners close the keyboard.
     */
    private void initView() {
        mEmpty = findViewById(R.id.empty);
        emptyTipTextview = (TextView) findViewById(R.id.no_result_tip);
        titleTextView = (TextView) findViewById(R.id.detail_title);
        topDivideLine = findViewById(R.id.first_item_divide);
        LinearLayout search_bar_container = (LinearLayout) findViewById(R.id.search_bar_container);
        ImageView back_btn_img = (ImageView) findViewById(R.id.back_btn_img);

        mEmpty.setVisibility(View.GONE);
        searchListView = (ListView) findViewById(R.id.search_result);

        LinearLayout ll_search_container = (LinearLayout) findViewById(R.id.ll_search_container);
        if (getSearchType() != -1) {
            mSearchBarView = new SearchBar(this) {
                @Override
                public void clearClick() {
                    // Clearing goes through searchByKey(""), which drops pending results and hides
                    // both list and tip. Focus and keyboard are then restored so the user can type
                    // again.
                    searchByKey("");
                    mSearchBarView.getEditText().requestFocus();
                    Util.openInputMethod(mSearchBarView.getEditText());
                }

                @Override
                public void searchContent(String text) {
                    // Trims before searching. Whitespace-only input such as "  " becomes "", which
                    // searchByKey treats as a clear.
                    if (!TextUtils.isEmpty(text)) {
                        text = text.trim();
                    }
                    searchByKey(text);
                }

                @Override
                protected void onEnterDown(String searchKey) {
                    // Trims, searches, and adds to history only when the trimmed key is non-empty.
                    // An Enter on blank input therefore clears without a history entry.
                    if (!TextUtils.isEmpty(searchKey)) {
                        searchKey = searchKey.trim();
                    }
                    searchContent(searchKey);
                    if (!TextUtils.isEmpty(searchKey)) {
                        SearchHistoryManager.addHistory(searchKey);
                    }
                }

                @Override
                protected String getSearchHint() {
                    return getHintText();
                }

                @Override
                protected void requestPermission(PermissionCallBack permissionCallBack) {
                    // Routes the bar's voice-input permission request through the activity, using
                    // request code 20111 for RECORD_AUDIO.
                    SearchMessageDetailActivity.this.requestPermission(20111, "android.permission.RECORD_AUDIO", permissionCallBack);
                }

                // These overrides return fixed values that configure SearchBar; what each value
                // does is decided inside SearchBar.
                @Override
                public boolean isCancle() {
                    return true;
                }

                @Override
                public boolean isImmediateSearch() {
                    return true;
                }

                @Override
                public boolean isVoiceInput() {
                    return true;
                }

                @Override
                public int setHintContent() {
                    return 0;
                }
            };
            search_bar_container.addView(mSearchBarView, 0);
        }

        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including the start of a drag, closes the keyboard.
                Util.hideInputMethod(SearchMessageDetailActivity.this, view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        ll_search_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideInputMethod(SearchMessageDetailActivity.this, v);
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });

        back_btn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * An empty key raises searchSeq, so a query already running posts nothing, and hides both
     * views. The key field keeps its previous value. A non-empty key before the adapter exists is
     * ignored. Otherwise the key is stored and a new query starts.
     */
    private void searchByKey(String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                searchSeq++;
                mEmpty.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
            } else if (adapter == null) {
                return;
            } else {
                this.key = key;
                updateUI();
            }
        } catch (Exception e) {
        }
    }

    private boolean isSearchMessageByMember() {
        // Reads SEARCH_KEY from the Intent, not the field, so typing in the bar never switches
        // modes. Example: start with searchKey "" and searchByType false is member mode even if a
        // search type is also given.
        return TextUtils.isEmpty(getIntent().getStringExtra(SEARCH_KEY)) && !getBySearchType();
    }

    protected String getHintText() {
        // Member mode shows the message hint; otherwise the hint matches the search type. Type -1
        // or an unmatched type keeps the generic search string.
        String resId = getString(R.string.search);
        if (isSearchMessageByMember()) {
            resId = getString(R.string.message);
        } else {
            if (getSearchType() == SearchResultTypeEnum.CHATGROUP.ordinal()) {
                resId = getString(R.string.im_group);
            } else if (getSearchType() == SearchResultTypeEnum.TEAM.ordinal()) {
                resId = getString(R.string.search_team_text);
            } else if (getSearchType() == SearchResultTypeEnum.MESSAGE.ordinal()) {
                resId = getString(R.string.search_chat_text);
            } else if (getSearchType() == SearchResultTypeEnum.PUBLIC_ACCOUNT.ordinal()) {
                resId = getString(R.string.search_pubaccount_text);
            } else if (getSearchType() == SearchResultTypeEnum.USER.ordinal()) {
                resId = getString(R.string.search_user_text);
            } else if (getSearchType() == SearchResultTypeEnum.TODO_ITEMS.ordinal()) {
                resId = getString(R.string.search_todo_text);
            }
        }
        return resId;
    }

    /**
     * Chooses a destination by chat type and id. A public account with a business id opens its app
     * page. Three fixed notify ids have their own pages, and everything else opens ChatActivity.
     * The keyboard is hidden only when no branch returned early.
     */
    private void openChatPage(SearchValue item) {
        if (item == null) {
            return;
        }
        try {
            final String chatgroupId = item.getId();
            String chatType = item.getChatType();
            long time = item.getDate();
            YYPubAccount pubAccount = null;

            // Only public-account rows are looked up. For other types pubAccount stays null and
            // control goes to the id checks.
            if (item.getChatType().equals("pubaccountchat")) {
                pubAccount = YYIMChatManager.getInstance().queryPubAccount(chatgroupId);
            }

            if (pubAccount != null && !TextUtils.isEmpty(pubAccount.getBusinessId())) {
                // The message-state update and the getMessage call with 0 and 15 run on the pool
                // thread, so the app page opens without waiting for them. Two data-collection
                // events are recorded with the business id.
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        YYIMChatManager.getInstance().batchUpdateMessageState(chatgroupId, 2);
                        YYIMChatManager.getInstance().getMessage(chatgroupId, "pubaccountchat", 0, 15);
                    }
                });
                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewAppPage(SearchMessageDetailActivity.this,
                        pubAccount.getBusinessId(), String.valueOf(JUMPHelper.getQzid(pubAccount.getId())), "messages");
                DataCollectionManager.getInstance().collectionData(pubAccount.getBusinessId(), "click", "0");
                DataCollectionManager.getInstance().collectionData(pubAccount.getBusinessId(), "view", "0");
            } else if (chatgroupId.equals("notify_app")) {
                YYMessage message = item.getMessage();
                if (message == null) {
                    return;
                }
                // Only a message whose status is 0 is passed to setReadStatus with 2, and that
                // happens before routing. The alarm branch below does the same through
                // AlertNotifyManager.
                if (message.getStatus().intValue() == 0) {
                    WorkNotifyManager.getInstance().setReadStatus(message, 2);
                }
                ESNUIRouter.getInstance().viewPageOnRoute(SearchMessageDetailActivity.this, message, ESNUIRouter.From.WorkNotify);
            } else if (chatgroupId.equals("notify_alarm")) {
                YYMessage message = item.getMessage();
                if (message == null) {
                    return;
                }
                if (message.getStatus().intValue() == 0) {
                    AlertNotifyManager.getInstance().setReadStatus(message, 2);
                }
                ESNUIRouter.getInstance().viewPageOnRoute(SearchMessageDetailActivity.this, message);
            } else if (chatgroupId.equals("notify_vmail")) {
                // This id opens OldNotifyActivity with the micropost type and 0, without using the
                // message.
                OldNotifyActivity.start(this, chatgroupId, ESNNotifyEnum.micropost, 0);
            } else {
                // The default branch, which also takes public accounts without a business id. The
                // row's date goes in as EXTRA_INIT_MESSAGE_DATE.
                final Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("EXTRA_CHAT_GROUP_ID", chatgroupId);
                intent.putExtra("EXTRA_CHAT_GROUP_TYPE", chatType);
                intent.putExtra("EXTRA_INIT_MESSAGE_DATE", time);
                startActivity(intent);
            }
            Util.hideInputMethod(this);
        } catch (Exception e) {
        }

    }

    /**
     * Message search for the untyped mode, limited to CHAT_GROUP_ID when one was given. A MODULE
     * header is added only when there is no group id and at least one hit. Example: group "g1"
     * with 3 hits gives 3 rows; no group id with 3 hits gives 4.
     */
    private List<SearchValue> getMessagesByKey(String key) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        List<YYMessage> messages = YYIMChatManager.getInstance().getMessagesByKey(getChatGroupId(), key);
        // Fills nicknames into the fetched messages in place before they are wrapped as rows.
        ChatGroupRepository.getInstance().joinNickNameToDataList((ArrayList) messages);
        if (messages.size() > 0) {
            if (TextUtils.isEmpty(getChatGroupId())) {
                result.add(new SearchValue(getString(R.string.search_chat_text), SearchResultTypeEnum.MODULE));
            }
            for (YYMessage msg : messages) {
                result.add(new SearchValue(this, msg));
            }
        }
        return result;
    }

    private List<SearchValue> getMessagesByMemberId(String key) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        // Returns an empty list unless both the group id and the member id are present, so a
        // missing SEARCH_MEMBER_ID extra shows the empty tip.
        if (getChatGroupId() != null && key != null) {
            List<YYMessage> messages = YYIMChatManager.getInstance().getGroupMessagesByMemberId(getChatGroupId(), key);
            if (messages.size() > 0) {
                ChatGroupRepository.getInstance().joinNickNameToDataList((ArrayList) messages);
                for (YYMessage msg : messages) {
                    result.add(new SearchValue(this, msg));
                }
            }
        }
        return result;
    }

    /**
     * Member mode is checked first, whatever the search type. Each typed branch puts its MODULE
     * header at index 0, which updateUI's header count depends on. Type -1 or an unmatched type
     * falls through to the untyped message search.
     */
    private List<SearchValue> preSearchView() {
        if (isSearchMessageByMember()) {
            return getMessagesByMemberId(getSearchMemberId());
        } else {
            if (getSearchType() == SearchResultTypeEnum.CHATGROUP.ordinal()) {
                return getCombineGroupList();

            } else if (getSearchType() == SearchResultTypeEnum.TEAM.ordinal()) {
                //1.群的合并
                //2.群里的人的合并
                List<SearchValue> values = new ArrayList<SearchValue>();
                values.add(new SearchValue(getResources().getString(R.string.search_team_text), SearchResultTypeEnum.MODULE));
                List<SearchValue> teamGroupsByKey = getTeamGroupsByKey(getSearchKey(), -1);
                List<SearchValue> teamGroupMemberAndGroupInfo = getTeamGroupMemberAndGroupInfo(getSearchKey(), -1);
                // Name-matched groups are replaced by a member-matched entry with the same id, and
                // that entry is removed from its list. j counts down so removal skips nothing.
                // Example: [A,B] and [B',C] become [A,B'] plus the leftover [C]. With duplicate
                // ids, the lowest-index match is the one that stays.
                if (teamGroupsByKey.size() > 0) {
                    for (int i = 0; i < teamGroupsByKey.size(); i++) {
                        for (int j = teamGroupMemberAndGroupInfo.size() - 1; j >= 0; j--) {
                            if (teamGroupsByKey.get(i).getId().equals(teamGroupMemberAndGroupInfo.get(j).getId())) {
                                teamGroupsByKey.set(i, teamGroupMemberAndGroupInfo.get(j));
                                teamGroupMemberAndGroupInfo.remove(j);
                            }
                        }
                    }
                }
                if (teamGroupMemberAndGroupInfo.size() > 0) {
                    teamGroupsByKey.addAll(teamGroupMemberAndGroupInfo);
                }
                // Only group rows are sorted, and the header is added before them, so it stays
                // first.
                chatGroupSort(teamGroupsByKey);
                values.addAll(teamGroupsByKey);
                return values;
            } else if (getSearchType() == SearchResultTypeEnum.MESSAGE.ordinal()) {
                List<SearchValue> values = new ArrayList<SearchValue>();
                values.add(new SearchValue(getResources().getString(R.string.search_chat_text), SearchResultTypeEnum.MODULE));
                values.addAll(getMessagesByKey(getSearchKey(), -1));
                return values;
            } else if (getSearchType() == SearchResultTypeEnum.PUBLIC_ACCOUNT.ordinal()) {
                List<SearchValue> values = new ArrayList<SearchValue>();
                values.add(new SearchValue(getResources().getString(R.string.search_pubaccount_text), SearchResultTypeEnum.MODULE));
                values.addAll(getPubAccountByKey(getSearchKey(), -1));
                return values;
            } else if (getSearchType() == SearchResultTypeEnum.USER.ordinal()) {
                List<SearchValue> values = new ArrayList<SearchValue>();
                values.add(new SearchValue(getResources().getString(R.string.search_user_text), SearchResultTypeEnum.MODULE));
                values.addAll(getUsersByKey(getSearchKey(), -1));
                return values;
            } else if (getSearchType() == SearchResultTypeEnum.TODO_ITEMS.ordinal()) {
                List<SearchValue> values = new ArrayList<SearchValue>();
                values.add(new SearchValue(getResources().getString(R.string.search_todo_text), SearchResultTypeEnum.MODULE));
                values.addAll(getTodoItemsByKey(getSearchKey(), -1));
                return values;
            }

            return getMessagesByKey(getSearchKey());
        }

    }

    /**
     * Does the same merge as the TEAM branch, for chat groups, and entries that are null are
     * skipped when ids are compared. It is public, but it reads the current key, not a parameter.
     */
    public List<SearchValue> getCombineGroupList() {
        List<SearchValue> values = new ArrayList<SearchValue>();
        values.add(new SearchValue(getResources().getString(R.string.im_group), SearchResultTypeEnum.MODULE));
        List<SearchValue> teamGroupsByKey = getChatGroupsByKey(getSearchKey(), -1);
        List<SearchValue> teamGroupMemberAndGroupInfo = getChatGroupMemberAndGroupInfo(getSearchKey(), -1);
        if (teamGroupsByKey.size() > 0) {
            for (int i = 0; i < teamGroupsByKey.size(); i++) {
                for (int j = teamGroupMemberAndGroupInfo.size() - 1; j >= 0; j--) {
                    if (teamGroupsByKey.get(i) != null && teamGroupsByKey.get(i) != null && teamGroupMemberAndGroupInfo.get(j) != null && teamGroupsByKey.get(i).getId().equals(teamGroupMemberAndGroupInfo.get(j).getId())) {
                        teamGroupsByKey.set(i, teamGroupMemberAndGroupInfo.get(j));
                        teamGroupMemberAndGroupInfo.remove(j);
                    }
                }
            }
        }
        if (teamGroupMemberAndGroupInfo.size() > 0) {
            teamGroupsByKey.addAll(teamGroupMemberAndGroupInfo);
        }
        chatGroupSort(teamGroupsByKey);
        values.addAll(teamGroupsByKey);
        return values;
    }

    private void chatGroupSort(List<SearchValue> inputSessionList) {
        Collections.sort(inputSessionList, new Comparator<SearchValue>() {
            // Newest activeTs first. Ties return 0, and Collections.sort is stable, so equal
            // groups keep the order the merge gave them.
            public int compare(SearchValue v1, SearchValue v2) {
                // 按活跃时间倒序排列
                if (v1.getActiveTs() > v2.getActiveTs()) {
                    return -1;
                } else if (v1.getActiveTs() < v2.getActiveTs()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Passes key, 1 and count straight to the registered user lister and wraps each member. This
     * screen always passes -1 as count.
     */
    public List<SearchValue> getUsersByKey(String key, int count) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        List<ContactsMember> memberList = ShareSearchManager.getInstance().getSearchUserLister().searchUser(key, 1, count);
        for (ContactsMember member : memberList) {
            result.add(new SearchValue(member));
        }
        return result;
    }

    public List<SearchValue> getChatGroupsByKey(String key, int count) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        List<YYChatGroup> chatGroups = YYIMChatManager.getInstance().getAllChatGroupsByKey(key, count);
        // Each id, whatever its prefix, gets isTeam false. The prefix checks do not change the
        // result.
        for (YYChatGroup group : chatGroups) {
            boolean isTeam = false;
            if (group.getId().startsWith("group")
                    || group.getId().startsWith("jgroup")
                    || group.getId().startsWith("sgroup")) {
                if (group.getId().startsWith("group")) {
                    isTeam = false;
                    result.add(new SearchValue(group, isTeam));
                } else {
                    isTeam = false;
                    result.add(new SearchValue(group, isTeam));
                }
            } else {
                result.add(new SearchValue(group, false));
            }
        }
        return result;
    }

    public List<SearchValue> getChatGroupMemberAndGroupInfo(String key, int count) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        List<YYChatGroup> chatGroups = YYIMChatManager.getInstance().getAllChatGroupMemberAndGroupInfo(key, count);
        // Same wrapping as getChatGroupsByKey: each group row gets isTeam false.
        for (YYChatGroup group : chatGroups) {
            boolean isTeam = false;
            if (group.getId().startsWith("group")
                    || group.getId().startsWith("jgroup")
                    || group.getId().startsWith("sgroup")) {
                if (group.getId().startsWith("group")) {
                    isTeam = false;
                    result.add(new SearchValue(group, isTeam));
                } else {
                    isTeam = false;
                    result.add(new SearchValue(group, isTeam));
                }
            } else {
                result.add(new SearchValue(group, false));
            }
        }
        return result;
    }

    public List<SearchValue> getTeamGroupsByKey(String key, int count) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        List<YYChatGroup> chatGroups = YYIMChatManager.getInstance().getTeamGroupsByKey(key, count);
        // isTeam is true only for ids starting with "group". "group12" is true, while "jgroup9",
        // "sgroup3" and other ids are false, because startsWith matches from the first character.
        for (YYChatGroup group : chatGroups) {
            boolean isTeam = false;
            if (group.getId().startsWith("group")
                    || group.getId().startsWith("jgroup")
                    || group.getId().startsWith("sgroup")) {
                if (group.getId().startsWith("group")) {
                    isTeam = true;
                    result.add(new SearchValue(group, isTeam));
                } else {
                    isTeam = false;
                    result.add(new SearchValue(group, isTeam));
                }
            } else {
                result.add(new SearchValue(group, false));
            }
        }
        return result;
    }

    public List<SearchValue> getTeamGroupMemberAndGroupInfo(String key, int count) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        List<YYChatGroup> chatGroups = YYIMChatManager.getInstance().getTeamGroupMemberAndGroupInfo(key, count);
        // Same rule as getTeamGroupsByKey: only ids starting with "group" become team rows.
        for (YYChatGroup group : chatGroups) {
            boolean isTeam = false;
            if (group.getId().startsWith("group")
                    || group.getId().startsWith("jgroup")
                    || group.getId().startsWith("sgroup")) {
                if (group.getId().startsWith("group")) {
                    isTeam = true;
                    result.add(new SearchValue(group, isTeam));
                } else {
                    isTeam = false;
                    result.add(new SearchValue(group, isTeam));
                }
            } else {
                result.add(new SearchValue(group, false));
            }
        }
        return result;
    }

    public List<SearchValue> getTodoItemsByKey(String key, int count) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        List<YYTodoItem> items = ToDoCenterHandler.getInstance().getTodoItemsByKey(key, count);
        if (items != null && items.size() > 0) {
            for (YYTodoItem item : items) {
                result.add(new SearchValue(item));
            }
        }
        return result;
    }

    public List<SearchValue> getPubAccountByKey(String key, int count) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        // Passes the key, this activity and false to the helper, and wraps each account. A null
        // result gives an empty list.
        List<YYPubAccount> list = IMHelper.searchPubAccounts(key, this, false);
        if (list != null && list.size() > 0) {
            for (YYPubAccount account : list) {
                result.add(new SearchValue(account));
            }
        }
        return result;
    }

    /**
     * Global message search used by the MESSAGE type. Unlike the one-argument overload it adds no
     * header and ignores CHAT_GROUP_ID.
     */
    public List<SearchValue> getMessagesByKey(String key, int count) {
        List<SearchValue> result = new ArrayList<SearchValue>();
        List<YYMessage> messages = YYIMChatManager.getInstance().getMessageByKey(key, count);
        for (YYMessage msg : messages) {
            result.add(new SearchValue(this, msg));
        }
        return result;
    }

    /**
     * 获取搜索的类型
     */
    private int getSearchType() {
        // -1 when the extra is missing, which selects the untyped mode: no SearchBar, adapter flag
        // true, no header rows expected.
        return getIntent().getIntExtra(SEARCH_TYPE, -1);
    }

    /**
     * 是否有自定义的用户点击事件处理
     */
    private boolean isCustomClick() {
        return getIntent().getBooleanExtra(CUSTOM_USER_CLICK, false);
    }

    private String getSearchMemberId() {
        return getIntent().getStringExtra(SEARCH_MEMBER_ID);
    }

    private String getChatGroupId() {
        return getIntent().getStringExtra(CHAT_GROUP_ID);
    }

    private String getSearchKey() {
        // Returns the live field, not the Intent extra, so it reflects the latest query typed in
        // the bar.
        return key;
    }

    private String getChatGroupName() {
        return getIntent().getStringExtra(CHAT_GROUP_NAME);
    }

    private String getChatGroupType() {
        return getIntent().getStringExtra(CHAT_GROUP_TYPE);
    }

    private boolean getBySearchType() {
        // Set true by callers that want a typed search even with an empty key, which keeps
        // isSearchMessageByMember false.
        return getIntent().getBooleanExtra(SEARCH_BY_TYPE, false);
    }

    @Override
    protected void onDestroy() {
        // Gives the SearchBar its own teardown before the activity is destroyed, when the bar was
        // created.
        if (mSearchBarView != null) {
            mSearchBarView.onDestroy();
        }
        super.onDestroy();
    }

    private boolean fromSearchCenter() {
        // Controls two things: whether row clicks record history, and whether an empty key skips
        // the query in updateUI.
        return getIntent().getBooleanExtra(FROM_SEARCH_ENTER, false);
    }
}
