/*
 * Searches inside one chat for matching contacts, groups, messages and files, and lists the hits
 * under section header rows. Intent extras carry the chat id, the chat type, an optional key and
 * an optional category. With a key and a category at launch, preSearchView fills the full list for
 * that one category. Otherwise each search-bar query runs search on a fresh worker thread, which
 * builds the shared result field through searchByKey while holding searchLock. The file lookup in
 * that path is asynchronous: its callback appends rows on the UI thread and releases a
 * CountDownLatch that the worker waits on. Tapping a "more" row reopens this activity for that
 * single category, with the same key and chat.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.search.SearchResultAdapter;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.ui.component.topbar.SearchTopBtnFunc;
import com.galnovex.sns.im.ui.widget.SearchBar;
import com.galnovex.sns.im.ui.widget.TextViewPlus;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.XYUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.jump.util.StringUtils;

/**
 * A category of -1 (no SEARCH_TYPE extra) means the combined view, where each category shows at
 * most three hits plus a more row. A category ordinal shows that category alone, in full.
 */
public class SearchMessageInGroupActivity extends BaseActivity {

    public static final String SEARCH_KEY = "SEARCH_KEY";

    /**
     * Holds a SearchResultTypeEnum ordinal; when absent, getSearchType reads -1, which is the
     * combined search.
     */
    public static final String SEARCH_TYPE = "SEARCH_TYPE";

    public static final String CHATGROUP_ID = "CHATGROUP_ID";

    /**
     * Compared with "groupchat" in initSortBtn, so the extra must be present.
     */
    public static final String CHAT_TYPE = "CHAT_TYPE";

    /**
     * Shared result rows reused by every search; each run clears it and then appends contacts,
     * groups, messages and files, in that order.
     */
    List<SearchValue> mSearchResultList = new ArrayList<>();

    private ListView mSearchListView;

    private SearchBar mSearchBarView;

    /**
     * Root of the inflated layout; initSearchResult casts it to LinearLayout to insert the search
     * bar at child index 1.
     */
    private View view;

    /**
     * Holds the shortcut buttons set up by initSortBtn and also serves as the list's empty view.
     */
    private View emptyView;

    /**
     * Shown instead of emptyView when a non-empty query finds nothing.
     */
    private View noResltView;

    /**
     * Latch for the file lookup now in flight; getFileByKey reads this field when it starts, so it
     * must be assigned before that call.
     */
    private CountDownLatch latch;

    /**
     * Makes search workers run one at a time, since they share mSearchResultList and latch.
     */
    private final Object searchLock = new Object();

    /**
     * Bumped by each search call; a worker whose number is no longer current when it gets the lock
     * drops out. E.g. queries 1, 2 and 3 start quickly: worker 2 takes the lock after worker 1,
     * sees 3 as current, and returns.
     */
    private final AtomicInteger searchGeneration = new AtomicInteger();

    /**
     * Combined view: file rows are appended to mSearchResultList, cut to three plus a more row.
     */
    private static final int TAG_SEARCH_FILE_PART = 0;

    /**
     * Single-category view: the callback builds its own list and sends it straight to the adapter.
     */
    private static final int TAG_SEARCH_FILE_ALL = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Inflated without a parent so it can become the content view; its root must be a
        // LinearLayout.
        view = LayoutInflater.from(this).inflate(R.layout.activity_search_message_in_group, null);
        setContentView(view);

        initSearchResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns -1 when the extra is absent, the combined mode that the getSearchType() < 0 checks
     * test for.
     */
    private int getSearchType() {
        return getIntent().getIntExtra(SEARCH_TYPE, -1);
    }

    private String getChatGroupId() {
        return getIntent().getStringExtra(CHATGROUP_ID);
    }

    private String getChatType() {
        return getIntent().getStringExtra(CHAT_TYPE);
    }

    private String getKey() {
        return getIntent().getStringExtra(SEARCH_KEY);
    }

    /**
     * Builds the search bar, list, listeners and shortcut buttons. preSearchView runs after the
     * adapter is set, because it writes straight into it.
     */
    private void initSearchResult() {
        mSearchBarView = new SearchBar(this) {

            @Override
            public void clearClick() {
                // Clearing runs an empty search, which empties the list and brings back the
                // shortcut buttons.
                search("");
            }

            @Override
            public void searchContent(String content) {
                // Null or empty input is ignored here; only clearClick starts an empty search.
                if (!StringUtils.isNullOrEmpty(content)) {
                    search(content);
                }
            }

            @Override
            public int setHintContent() {
                return R.string.search;
            }

            @Override
            public boolean isCancle() {
                return true;
            }

            @Override
            public boolean isImmediateSearch() {
                return true;
            }
        };
        ((LinearLayout) view).addView(mSearchBarView, 1);

        mSearchListView = ((ListView) view.findViewById(R.id.search_result));
        emptyView = view.findViewById(R.id.empty);
        noResltView = view.findViewById(R.id.no_result_empty_view);

        // The list shows emptyView, with its shortcut buttons, whenever the adapter holds no rows.
        mSearchListView.setEmptyView(emptyView);

        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(this, true);
        mSearchListView.setAdapter(searchResultAdapter);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch of the root; returning false leaves the event to
                // other handlers.
                Util.hideInputMethod(SearchMessageInGroupActivity.this, view);
                return false;
            }
        });

        mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A change of scroll state also hides the keyboard.
                Util.hideInputMethod(SearchMessageInGroupActivity.this, view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        // Fills the list from the launch extras, if any, before the user types.
        preSearchView();

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter, so the position maps into the list it last received.
                SearchValue searchValue = (SearchValue) mSearchListView.getAdapter()
                        .getItem(position);
                switch (searchValue.getSearchResultType()) {
                case USER:
                    // Contacts and groups open the chat at its default position, marked by date
                    // -1.
                    openChatPage(searchValue.getId(), searchValue.getChatType(), -1);
                    break;
                case CHATGROUP:
                    openChatPage(searchValue.getId(), searchValue.getChatType(), -1);
                    break;
                case GROUP_MESSAGE:
                case TEAM_MESSGAE:
                case SYS_MESSAGE:
                case PUB_ACCOUNT_MESSGAE:
                case FILE_ASSISTANT_MESSAGE:
                case MESSAGE:
                    // Message hits pass the message date so the chat opens at that message.
                    openChatPage(searchValue.getId(), searchValue.getChatType(),
                            searchValue.getDate());
                    break;
                case MORE:
                    // The key comes from the adapter, so it is the converted key the last search
                    // passed along, not the raw input.
                    openSearchPage(searchValue.getMore(), ((SearchResultAdapter) mSearchListView
                            .getAdapter()).getKey());
                    break;
                case XIAO_YOU:
                    openAIXiaoYou();
                    break;
                // Section header rows and any other types do nothing on tap.
                default:

                    break;
                }
            }
        });

        initSortBtn();
    }

    /**
     * 打开小友页面
     */
    private void openAIXiaoYou() {
        XYUtil.openXiaoyou(SearchMessageInGroupActivity.this, false, 0
                , "");
    }

    /**
     * Date search is offered for every chat. Group chats add member search, and team groups lose
     * file search. Other chats get image and file search but no member search.
     */
    private void initSortBtn() {
        View search_image = emptyView.findViewById(R.id.search_image);
        View search_file = emptyView.findViewById(R.id.search_file);
        View search_by_date = emptyView.findViewById(R.id.search_by_date);
        View search_group_member = emptyView.findViewById(R.id.search_group_member);

        TextView user_tip_text = (TextView) emptyView.findViewById(R.id.member_text);

        search_image.setOnClickListener(clickListener);
        search_file.setOnClickListener(clickListener);
        search_group_member.setOnClickListener(clickListener);
        search_by_date.setOnClickListener(clickListener);

        search_by_date.setVisibility(View.VISIBLE);
        // CHAT_TYPE must be set, or calling equals on null throws.
        if (getChatType().equals("groupchat")) {
            if (JUMPHelper.isTeamChatGroup(getChatGroupId())) {
                search_image.setVisibility(View.VISIBLE);
                search_file.setVisibility(View.GONE);
                search_group_member.setVisibility(View.VISIBLE);
                user_tip_text.setText(getString(R.string.group_member_new));
            } else {
                search_image.setVisibility(View.VISIBLE);
                search_file.setVisibility(View.VISIBLE);
                search_group_member.setVisibility(View.VISIBLE);
                user_tip_text.setText(getString(R.string.group_member_new));
            }
        } else {
            search_image.setVisibility(View.VISIBLE);
            search_file.setVisibility(View.VISIBLE);
            search_group_member.setVisibility(View.GONE);
        }
    }

    /**
     * AntiFastClickListener filters rapid repeat taps before onValidClick runs; each shortcut
     * opens its own screen for this chat.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if (v.getId() == R.id.search_image) {
                PictureWallActivity.start(SearchMessageInGroupActivity.this, getChatGroupId()
                        , getChatType());
            } else if (v.getId() == R.id.search_file) {
                MessageFileActivity.start(SearchMessageInGroupActivity.this, getChatGroupId()
                        , getChatType());
            } else if (v.getId() == R.id.search_group_member) {
                // Member search passes its mode string as it stands, along with an empty
                // preselection list.
                ChooseMemberActivity.start(SearchMessageInGroupActivity.this, getChatGroupId()
                        , "select_all_memeber_message", new ArrayList<>());
            } else if (v.getId() == R.id.search_by_date) {
                SearchChatByDateActivity.start(SearchMessageInGroupActivity.this, getChatGroupId()
                        , getChatType());
            }
        }
    };


    /**
     * Runs on the UI thread at start-up. With a key and one of four category ordinals, it shows
     * that category in full, always with its header row even when nothing matches. Users, groups
     * and messages are fetched inline, while files go through the callback with
     * TAG_SEARCH_FILE_ALL, which sets the adapter itself.
     */
    private void preSearchView() {
        if (getKey() != null) {
            if (getSearchType() == SearchResultTypeEnum.USER.ordinal()) {
                List<SearchValue> searchValueList = new ArrayList<>();
                SearchValue rosterModel = new SearchValue(getResources().getString
                        (R.string.search_roster_text), SearchResultTypeEnum.MODULE);
                searchValueList.add(rosterModel);
                // -1 asks for every match, with no limit.
                searchValueList.addAll(getUsersByKey(getKey(), -1));

                ((SearchResultAdapter) mSearchListView.getAdapter()).updateUI(searchValueList,
                        getKey());

            } else if (getSearchType() == SearchResultTypeEnum.CHATGROUP.ordinal()) {
                List<SearchValue> searchValueList = new ArrayList<>();
                SearchValue groupModel = new SearchValue(getResources().getString
                        (R.string.search_group_text), SearchResultTypeEnum.MODULE);
                searchValueList.add(groupModel);
                searchValueList.addAll(getChatGroupsByKey(getKey(), -1));

                ((SearchResultAdapter) mSearchListView.getAdapter()).updateUI(searchValueList,
                        getKey());

            } else if (getSearchType() == SearchResultTypeEnum.MESSAGE.ordinal()) {

                List<SearchValue> searchValueList = new ArrayList<>();
                SearchValue chatModel = new SearchValue(getResources().getString
                        (R.string.search_chat_text), SearchResultTypeEnum.MODULE);
                searchValueList.add(chatModel);
                searchValueList.addAll(getMessagesByKeyInGroup(getKey()));

                ((SearchResultAdapter) mSearchListView.getAdapter()).updateUI(searchValueList,
                        getKey());
            } else if (getSearchType() == SearchResultTypeEnum.FILE.ordinal()) {
                // latch is still null at start-up, so the callback counts nothing down and nothing
                // waits here.
                getFileByKey(getKey(), TAG_SEARCH_FILE_ALL);
            }
        }
    }

    /**
     * date is -1 for contacts and groups, or the matched message's date for message hits.
     */
    private void openChatPage(String chatGroupId, String chatType, long date) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", chatGroupId);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", chatType);
        intent.putExtra("EXTRA_INIT_MESSAGE_DATE", date);
        // 打开聊天页面之前，关闭输入法
        Util.hideInputMethod(this);
        startActivity(intent);
    }

    /**
     * Maps the more row's label back to a category by comparing it with the same string resources
     * used to build it; an unmatched label leaves 0. Starts a fresh instance of this activity with
     * the key and the current chat.
     */
    private void openSearchPage(String text, String key) {
        int searchType = 0;
        if (text.equals(getString(R.string.search_more_user))) {
            searchType = SearchResultTypeEnum.USER.ordinal();
        } else if (text.equals(getString(R.string.search_more_chatgroup))) {
            searchType = SearchResultTypeEnum.CHATGROUP.ordinal();
        } else if (text.equals(getString(R.string.search_more_message))) {
            searchType = SearchResultTypeEnum.MESSAGE.ordinal();
        }
        else if (text.equals(getString(R.string.search_more_file))) {
            searchType = SearchResultTypeEnum.FILE.ordinal();
        }

        Intent intent = new Intent(this, SearchMessageInGroupActivity.class);

        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(SEARCH_KEY, key);
        intent.putExtra(CHATGROUP_ID, getChatGroupId());
        intent.putExtra(CHAT_TYPE, getChatType());
        startActivity(intent);
    }

    /**
     * Runs on the search worker under searchLock and appends a header plus the hits for each
     * category that has any. In combined mode (type < 0), each category keeps three hits and turns
     * its fourth entry into a more row. With a category type, only that category runs, in full.
     * The file step blocks on a latch until the callback has run.
     */
    private List<SearchValue> searchByKey(String key) {
        if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.USER.ordinal()) {
            List<SearchValue> userSearchList;
            if (getSearchType() < 0) {
                // Four are asked for so that a fourth hit shows there are more than three.
                userSearchList = getUsersByKey(key, 4);

            } else {
                userSearchList = getUsersByKey(key, -1);
            }
            if (userSearchList.size() > 3 && getSearchType() < 0) {
                // Worked example: 4 hits come back and index 3 becomes the more row, showing 3
                // contacts plus more.
                userSearchList.set(3, new SearchValue(getString(R.string.search_more_user),
                        SearchResultTypeEnum.MORE));
            }

            // Headers are added only for categories with hits.
            if (userSearchList.size() > 0) {
                SearchValue rosterModel = new SearchValue(getString(R.string.search_roster_text),
                        SearchResultTypeEnum.MODULE);
                mSearchResultList.add(rosterModel);
                mSearchResultList.addAll(userSearchList);
            }
        }

        if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.CHATGROUP.ordinal()) {
            List<SearchValue> chatGroupValuesList;
            if (getSearchType() < 0) {
                chatGroupValuesList = getChatGroupsByKey(key, 4);
            } else {
                chatGroupValuesList = getChatGroupsByKey(key, -1);
            }
            if (chatGroupValuesList.size() > 3 && getSearchType() < 0) {
                chatGroupValuesList.set(3, new SearchValue(getString(R.string.search_more_chatgroup),
                        SearchResultTypeEnum.MORE));
            }

            if (chatGroupValuesList.size() > 0) {
                SearchValue groupModel = new SearchValue(getString(R.string.search_group_text),
                        SearchResultTypeEnum.MODULE);
                mSearchResultList.add(groupModel);
                mSearchResultList.addAll(chatGroupValuesList);
            }
        }

        if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.MESSAGE.ordinal()) {
            List<SearchValue> messageValuesList;
            // Messages are fetched without a limit, so the combined view keeps four entries and
            // swaps the fourth for the "more" row.
            messageValuesList = getMessagesByKeyInGroup(key);
            if (messageValuesList.size() > 3 && getSearchType() < 0) {
                // E.g. with 10 hits, indexes 4 to 9 are removed and then index 3 is replaced,
                // leaving 3 messages and a more row. With exactly 4 hits nothing is removed, and
                // the fourth still becomes the more row.
                messageValuesList.subList(4, messageValuesList.size()).clear();
                messageValuesList.set(3, new SearchValue(getString(R.string.search_more_message),
                        SearchResultTypeEnum.MORE));
            }

            if (messageValuesList.size() > 0) {
                SearchValue chatModel = new SearchValue(getString(R.string.search_chat_text),
                        SearchResultTypeEnum.MODULE);
                mSearchResultList.add(chatModel);
                mSearchResultList.addAll(messageValuesList);
            }
        }

        if (getSearchType() < 0 || getSearchType() == SearchResultTypeEnum.FILE.ordinal()) {
            // A new latch for each run; it is stored in the field because getFileByKey reads it
            // from there when it starts.
            final CountDownLatch fileLatch = new CountDownLatch(1);
            latch = fileLatch;
            getFileByKey(key, TAG_SEARCH_FILE_PART);
            try {
                // The callback posts to the UI thread, so this wait relies on the UI thread being
                // free; searchByKey is only called from the worker. Both success and error count
                // down.
                fileLatch.await();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The combined checks above skip this category, since its ordinal is not negative and
        // matches none of theirs. Messages come first, then files.
        if (getSearchType() == SearchResultTypeEnum.FILE_AND_MESSAGE.ordinal()) {
            List<SearchValue> searchValueList;

            searchValueList = getMessagesByKeyInGroup(key);
            // Here index 3 becomes the more row without cutting the list first, so any later
            // messages stay.
            if (searchValueList.size() > 3) {
                searchValueList.set(3, new SearchValue(getString(R.string.search_more_message),
                        SearchResultTypeEnum.MORE));
            }

            if (searchValueList.size() > 0) {
                SearchValue chatModel = new SearchValue(getString(R.string.search_chat_text),
                        SearchResultTypeEnum.MODULE);
                mSearchResultList.add(chatModel);
                mSearchResultList.addAll(searchValueList);
            }

            // Assigned to the field before getFileByKey, so the callback captures this latch.
            latch = new CountDownLatch(1);
            getFileByKey(key, TAG_SEARCH_FILE_PART);
            try {
                latch.await();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Returns the shared field itself; search copies it before handing it to the adapter.
        return mSearchResultList;
    }

    /**
     * lineNumber >= 0 caps the roster query through the limited overload, and a negative value
     * uses the unlimited one. Each roster becomes a SearchValue row.
     */
    public List<SearchValue> getUsersByKey(String key, int lineNumber) {
        List<SearchValue> userSearchList = new ArrayList<>();
        List<YYRoster> yyRostersResultList;
        if (lineNumber >= 0) {
            yyRostersResultList = YYIMRosterManager.getInstance().getRostersByKey(key, lineNumber);
        } else {
            yyRostersResultList = YYIMRosterManager.getInstance().getRostersByKey(key);
        }

        for (YYRoster yyRoster : yyRostersResultList) {
            userSearchList.add(new SearchValue(yyRoster));
        }
        return userSearchList;
    }

    /**
     * lineNumber goes to the chat manager unchanged, -1 included.
     */
    public List<SearchValue> getChatGroupsByKey(String key, int lineNumber) {
        List<SearchValue> groupSearchList = new ArrayList<>();
        List<YYChatGroup> yyChatGroupsResultList = YYIMChatManager.getInstance()
                .getChatGroupsByKey(key, lineNumber);
        for (YYChatGroup yyChatGroup : yyChatGroupsResultList) {
            groupSearchList.add(new SearchValue(yyChatGroup, false));
        }
        return groupSearchList;
    }

    /**
     * Searches messages of the current chat only, with no limit, and wraps each one as a row.
     */
    public List<SearchValue> getMessagesByKeyInGroup(String key) {
        List<SearchValue> messageSearchList = new ArrayList<>();
        List<YYMessage> yyMessageList = YYIMChatManager.getInstance().getMessagesByKey(
                getChatGroupId(),
                key);
        for (YYMessage message : yyMessageList) {
            messageSearchList.add(new SearchValue(this, message));
        }
        return messageSearchList;
    }

    /**
     * Asks the chat manager for file media of this chat matching key, passing 0 and 2000 through,
     * and always uses "groupchat" whatever CHAT_TYPE says. Results come back through the callback
     * and are handled on the UI thread, which releases the latch captured at start on both success
     * and error.
     */
    private void getFileByKey(String key, final int categoryTag) {
        final List mediaList = new ArrayList<>();
        // Captures the latch now, so a later search that replaces the field cannot make this
        // callback release the wrong one.
        final CountDownLatch callbackLatch = latch;
        YYIMChatManager.getInstance().searchChatMedias(getChatGroupId(), "groupchat",
                MediaType.file, key, 0, 2000, new YYIMCallBack<YYChatGroupMedias>() {
                    @Override
                    public void onSuccess(final YYChatGroupMedias yyChatGroupMedias) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<YYChatGroupMedias.Media> mediasList =
                                        yyChatGroupMedias.getList();
                                // A null or empty list adds nothing, yet the latch below is still
                                // released.
                                if (mediasList != null && mediasList.size() > 0) {
                                    for (YYChatGroupMedias.Media media : mediasList) {
                                        mediaList.add(new SearchValue(media));
                                    }

                                    if (categoryTag == TAG_SEARCH_FILE_PART) {
                                        if (mediaList.size() > 3) {
                                            // Same trim as for messages: 6 files become 3 files
                                            // plus a more row.
                                            mediaList.subList(4, mediaList.size()).clear();
                                            mediaList.set(3, new SearchValue(
                                                    getString(R.string.search_more_file)
                                                    , SearchResultTypeEnum.MORE));
                                        }

                                        // Adds the file header and rows to the shared list the
                                        // worker is waiting on.
                                        if (mediaList.size() > 0) {
                                            SearchValue chatModel = new SearchValue(getString(R
                                                    .string.chat_file_title),
                                                    SearchResultTypeEnum.MODULE);
                                            mSearchResultList.add(chatModel);
                                            mSearchResultList.addAll(mediaList);
                                        }
                                    } else if (categoryTag == TAG_SEARCH_FILE_ALL) {
                                        // The full file view builds a new list, so the shared
                                        // field is left untouched.
                                        List<SearchValue> searchResultList = new ArrayList<>();
                                        SearchValue chatModel = new SearchValue(getResources()
                                                .getString
                                                        (R.string
                                                        .chat_file_title),
                                                SearchResultTypeEnum.MODULE);
                                        searchResultList.add(chatModel);
                                        searchResultList.addAll(mediaList);

                                        ((SearchResultAdapter) mSearchListView.getAdapter())
                                                .updateUI
                                                        (searchResultList, getKey());
                                    }
                                }

                                // Null when this lookup was started from preSearchView at
                                // start-up.
                                if (callbackLatch != null) {
                                    callbackLatch.countDown();
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(int statusCode, String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Errors add no rows but still release the worker.
                                if (callbackLatch != null) {
                                    callbackLatch.countDown();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String extMsg) {

                    }
                });
    }

    /**
     * Starts one worker per call. The generation is taken here, before the thread starts, and
     * decides whether the worker still runs once it gets searchLock. A non-empty query is
     * converted by IMHelper and searched; an empty one posts an empty list.
     */
    private void search(final String content) {
        final int generation = searchGeneration.incrementAndGet();
        new Thread() {
            @Override
            public void run() {
                super.run();

                String key = content;

                synchronized (searchLock) {
                    // A newer search has started since this one, so this worker skips the work.
                    if (generation != searchGeneration.get()) {
                        return;
                    }

                    // The same list is filled here, extended by the file callback on the UI
                    // thread and then copied for the adapter. The latch makes the callback's
                    // additions finish before the worker reads the list again.
                    mSearchResultList.clear();

                    if (key.length() > 0) {
                        key = IMHelper.toLowerCaseNotChinese(key);
                        searchByKey(key);
                        // Posted before updateUI; the empty view reads the shared field when it
                        // runs on the UI thread.
                        updateEmptyView(content);
                        updateUI(new ArrayList<>(mSearchResultList), key);
                    } else {
                        // Empty query: clear the adapter and let updateEmptyView show the shortcut
                        // buttons.
                        List<SearchValue> searchValues = new ArrayList<>();
                        updateEmptyView(content);
                        updateUI(searchValues, key);
                    }
                }
            }
        }.start();
    }

    /**
     * Picks which placeholder to show from the shared result count and the raw query: the
     * shortcuts for an empty query, a no-match message for a query with no hits, and neither when
     * there are hits.
     */
    private void updateEmptyView(final String content) {
        /**更新UI*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mSearchResultList != null && mSearchResultList.size() == 0) {
                    if (TextUtils.isEmpty(content)) {
                        emptyView.setVisibility(View.VISIBLE);
                        noResltView.setVisibility(View.GONE);
                    } else {
                        /**
                         * 没有匹配的内容
                         */
                        TextViewPlus showTextView = (TextViewPlus) findViewById(R.id.no_result_tip);
                        // The query is HTML-escaped before going into the markup, so its
                        // characters show as typed between the two gray prompt strings.
                        showTextView.setText(Html.fromHtml("<font color=" + getResources()
                                .getColor(R.color.app_text_gray) + ">" + getString(R.string
                                .im_search_discover) + "</font><font color=" +
                                getResources().getColor(R.color.app_text_black) + ">"
                                + TextUtils.htmlEncode(content) +
                                "</font><font color=" + getResources().getColor(R.color
                                .app_text_gray) + ">" + getString(R.string.im_search_content) +
                                "</font>"));

                        emptyView.setVisibility(View.GONE);
                        noResltView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Hits exist, so both placeholders are hidden and the list shows.
                    emptyView.setVisibility(View.GONE);
                    noResltView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * The list is handed to the adapter on the UI thread. For a normal search it is a copy of the
     * field that search() clears next time.
     */
    private void updateUI(final List<SearchValue> mSearchResultList, final String key) {
        /**更新UI*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((SearchResultAdapter) mSearchListView.getAdapter()).updateUI(mSearchResultList,
                        key);
            }
        });
    }

    /**
     * Puts one button class, SearchTopBtnFunc, on the right side of the top bar.
     */
    protected Class<?>[] getTopbarRightFuncArray() {
        return new Class<?>[]{
                SearchTopBtnFunc.class
        };
    }
}
