/*
 * Shows one section of search results in a RecyclerView and turns a tap on a row into navigation
 * chosen by the row's SearchResultTypeEnum: chat pages, message detail lists, user profiles, apps,
 * to-do details or business pages. bindData creates the list lazily, installs or updates a
 * SearchAdapter and registers this object as its click listener, while refreshData appends rows. A
 * click reads the SearchValue at the tapped position from the same data list, then saves the
 * search key to history. Several paths cast the Context to Activity, so it must be one.
 */
package com.galnovex.sns.im.activity.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.DocInjectManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.OldNotifyActivity;
import com.galnovex.sns.im.activity.PubAccountInfoActivity;
import com.galnovex.sns.im.activity.SearchMessageDetailActivity;
import com.galnovex.sns.im.activity.fragment.ShareSearchManager;
import com.galnovex.sns.im.activity.search.SearchHistoryManager;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.adapter.SearchAdapter;
import com.galnovex.sns.im.adapter.oldnotify.ESNNotifyEnum;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.XYUtil;

import java.util.HashMap;
import java.util.List;

public class SearchResultView implements SearchAdapter.OnItemClickListener, ISearchResultView {
    private RecyclerView view;
    private SearchAdapter searchAdapter;
    /**
     * Chooses the column count in getView: APP and ONLY_ICON_HORIZONTAL get a four-column grid,
     * and every other template gets a single column.
     */
    private SearchResultTypeEnum template;
    private Context context;
    /**
     * The list last bound or refreshed; onItemClick indexes into it with the adapter position, so
     * it must match what the adapter shows.
     */
    private List data;
    private String searchKey;
    /**
     * Set only by the three-argument constructor; without it, taps on SINGLE_LINE, TWO_LINE and
     * THREE_LINE rows do nothing.
     */
    private SearchType searchType;
    private StaggeredGridLayoutManager layoutManager;

    public SearchResultView(SearchResultTypeEnum template, Context context) {
        this.template = template;
        this.context = context;
    }

    public SearchResultView(SearchResultTypeEnum template, Context context, SearchType type) {
        this.template = template;
        this.context = context;
        this.searchType = type;
    }

    @Override
    public void bindData(Context context, List data, String searchKey) {
        // Builds the RecyclerView on first use so a bind before getView still has a target.
        if (view == null) {
            this.getView();
        }
        this.data = data;
        this.searchKey = searchKey;
        // The adapter is created once with the first context and key; later binds only update its
        // key and data, and the context argument then goes unused.
        if (this.searchAdapter == null) {
            this.searchAdapter = new SearchAdapter(context, data, searchKey,false);
        } else {
            this.searchAdapter.setSearchKey(searchKey);
            this.searchAdapter.setData(data);
        }
        this.searchAdapter.setOnItemClickListener(this);
        this.view.setAdapter(this.searchAdapter);
    }

    @Override
    public void refreshData(List data) {
        try {
            // Assumes the new list is the old one with rows appended: with 10 old rows and 15 new
            // ones, it notifies 5 insertions starting at position 10.
            int oldLength = this.data == null ? 0 : this.data.size();
            searchAdapter.setData(data);
            this.data = data;
            int currentLength = data.size();
            searchAdapter.notifyItemRangeInserted(oldLength, currentLength - oldLength);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed refresh never reaches the
            // caller.
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        if (this.view == null) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            // Nested scrolling is off so the enclosing scroll container, not this list, drives
            // scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            if (template == SearchResultTypeEnum.APP || template == SearchResultTypeEnum.ONLY_ICON_HORIZONTAL) {
                layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            } else {
                layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            }
            recyclerView.setLayoutManager(layoutManager);
            this.view = recyclerView;
        }
        return this.view;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every row in data is expected to be a SearchValue; the cast fails otherwise.
        SearchValue value = (SearchValue) data.get(position);
        switch (value.getSearchResultType()) {
            case TODO_ITEMS:
                IMHelper.jumpToTodoDetail(context, value.getItem());
                break;
            // Conversation-type results open the chat directly, with no message date (-1) and no
            // message to jump to.
            case USER:
            case TEAM:
            case PUBLIC_ACCOUNT:
            case FILE_ASSISTANT_MESSAGE:
            case CHATGROUP:
                openChatPage(value.getId(), value.getChatType(), -1L, null);
                break;
            case TEAM_MESSGAE:
            case GROUP_MESSAGE:
            case SYS_MESSAGE:
            case NOTIFY_MESSAGE:
            case PUB_ACCOUNT_MESSGAE:
            case RECENT_CONTACTS:
            case MESSAGE: {
                // A count above 1 means several messages matched in this conversation, so a list
                // of the matches opens instead of the chat; with one match the chat opens at that
                // message's date.
                if (value.getCount() > 1) {
                    if (value.getChatType().equals("chat")) {
                        String groupId = value.getId();
                        // For a single chat whose id JUMPHelper.isOwn accepts, the file transfer
                        // assistant title replaces the peer name.
                        String name = JUMPHelper.isOwn(groupId) ? ESNBaseApplication.getContext().getString(R.string.file_transfer_assistant) : value.getOppName();
                        SearchMessageDetailActivity.start(context, groupId, name, value.getChatType(), searchKey, -1);
                    } else {
                        String groupId = value.getId();
                        String oppName = value.getName();
                        // The three notify conversations have fixed ids and get localized titles
                        // instead of the stored name; any other id keeps value.getName().
                        if (value.getId().equals("notify_app")) {

                            oppName = context.getResources().getString(R.string.im_app_notify);
                        }
                        if (value.getId().equals("notify_alarm")) {

                            oppName = context.getResources().getString(R.string.title_alarm_notice);
                        }
                        if (value.getId().equals("notify_vmail")) {
                            oppName = context.getResources().getString(R.string.app_memail);
                        }
                        SearchMessageDetailActivity.start(context, groupId, oppName, value.getChatType(), searchKey, -1);
                    }
                } else {
                    openChatPage(value.getId(), value.getChatType(), value.getDate(), value.getMessage());
                }
            }
            break;
            case USER_CHAT:
            case RECENT_CONTACTS_CHAT: {
                // The contact id is parsed to an int before the user profile opens.
                RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(value.getId()));
            }
            break;
            case ADDRESS:
                openAddressPage(value);
                break;
            case XIAO_YOU:
                openAIXiaoYou();
                break;
            case MORE: {
                // getMore holds a result type ordinal as text; if it equals USER's ordinal, the
                // contact search opens with request code 273, otherwise the detail list opens
                // filtered to that type.
                int searchResultType = JUMPHelper.safeParseInt(value.getMore());
                if (searchResultType == SearchResultTypeEnum.USER.ordinal()) {
                    ShareSearchManager.getInstance().getSearchUserLister().openContacts(context, searchKey, 273, true);
                } else {
                    SearchMessageDetailActivity.start(context, value.getId(), value.getName(), value.getChatType(), searchKey, JUMPHelper.safeParseInt(value.getMore()));
                }
                break;
            }
            case APP: {
                YYIMUIProviderHandler.getInstance().getEsnPageProvider().openAppPage((Activity) context, value.getId(), value.getQzId(), "messages");
                break;
            }
            case NET_SEARCH: {
                ShareSearchManager.getInstance().getSearchUserLister().openContacts(context, searchKey, 273, true);
                break;
            }
            case SINGLE_LINE:
            case TWO_LINE:
            case THREE_LINE:
                // Online result rows need a SearchType with a non-empty key, because
                // dealOnlineClick branches on that key.
                if (this.searchType != null && !TextUtils.isEmpty(this.searchType.getKey())) {
                    dealOnlineClick(value);
                }
                break;
            default:
                break;
        }
        // Runs after whichever branch handled the tap, including default, so each click records
        // the key in search history.
        SearchHistoryManager.addHistory(searchKey);
    }

    /**
     * 处理业务页面点击
     *
     * @param value
     */
    private void dealOnlineClick(SearchValue value) {
        // Anything thrown while reading business data or opening a page is printed and swallowed,
        // so a malformed row does not propagate an exception out of the click.
        try {
            // The SearchType key names the business module; unknown keys fall through to opening
            // the row's URL.
            switch (this.searchType.getKey()) {
                case "doc": {
                    if (value.getBusinessData() == null) {
                        return;
                    }
                    HashMap<String, String> data = value.getBusinessData();
                    // fid and qzid are parsed with 0 as the fallback argument; the other fields
                    // are passed as strings from the business data map.
                    DocInjectManager.getInstance().openWpsViewDoc(context, StringUtil.parseInt(data.get("fid"), 0), 0, "", 1, data.get("filepath"), false, data.get("fileext"), data.get("filename"), StringUtil.parseInt(data.get("qzid"), 0), "", "1");
                }
                break;
                case "subscribe": {
                    if (value.getBusinessData() == null) {
                        return;
                    }
                    String pubAccId = value.getBusinessData().get("pubAccId");
                    // The stored pubAccId is reduced to its bare id before the account info page
                    // opens.
                    PubAccountInfoActivity.start(context, JUMPHelper.getBareId(pubAccId));
                    break;
                }
                case "dept": {
                    if (value.getBusinessData() != null) {
                        // qz_id, id and have_sub must all be non-empty or the tap is ignored; a
                        // have_sub of 1 sets hasSub, and any other number clears it.
                        if (TextUtils.isEmpty(value.getBusinessData().get("qz_id"))) {
                            return;
                        }
                        if (TextUtils.isEmpty(value.getBusinessData().get("id"))) {
                            return;
                        }
                        if (TextUtils.isEmpty(value.getBusinessData().get("have_sub"))) {
                            return;
                        }
                        boolean hasSub = JUMPHelper.safeParseInt(value.getBusinessData().get("have_sub")) == 1;
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openDepartmentPage(context, hasSub, value.getBusinessData().get("id"), value.getBusinessData().get("qz_id"), value.getBusinessData().get("name"));
                    }
                }
                break;
                // External personnel and external managers both open the member's profile, and
                // only when member_id is present.
                case "out_personnel": {
                    if (value.getBusinessData() != null) {
                        if (TextUtils.isEmpty(value.getBusinessData().get("member_id"))) {
                            return;
                        }
                        RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(value.getBusinessData().get("member_id")));
                    }
                    break;
                }

                case "out_manage":
                    if (value.getBusinessData() != null) {
                        if (TextUtils.isEmpty(value.getBusinessData().get("member_id"))) {
                            return;
                        }
                        RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(value.getBusinessData().get("member_id")));
                    }
                    break;
                default: {
                    if (!TextUtils.isEmpty(value.getUrl())) {
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, value.getUrl(), -1, -1);
                    }
                    break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openAIXiaoYou() {
        XYUtil.openXiaoyou((Activity) context, false, 0, "");
    }

    /**
     * Routes in a fixed order: a public account with a business id opens its app page, then the
     * three notify ids get their own screens, and everything else opens ChatActivity.
     */
    private void openChatPage(String groupId, String chatGroupType, long date, YYMessage message) {
        YYPubAccount pubAccount = null;
        // Only pubaccountchat conversations are looked up as public accounts; for other types
        // pubAccount stays null and the later branches decide.
        if (chatGroupType.equals("pubaccountchat")) {
            pubAccount = YYIMChatManager.getInstance().queryPubAccount(groupId);
        }
        if (pubAccount != null && !TextUtils.isEmpty(pubAccount.getBusinessId())) {
            final String chatgroupId = groupId;
            // The message state update and the fetch of 15 messages from offset 0 run on the IM
            // thread pool, while the app page below opens without waiting for them.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    YYIMChatManager.getInstance().batchUpdateMessageState(chatgroupId, 2);
                    YYIMChatManager.getInstance().getMessage(chatgroupId, "pubaccountchat", 0, 15);
                }
            });
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewAppPage((Activity) context, pubAccount.getBusinessId(), String.valueOf(JUMPHelper.getQzid(pubAccount.getId())), "messages");
            DataCollectionManager.getInstance().collectionData(pubAccount.getBusinessId(), "click", "0");
        } else if (groupId.equals("notify_app")) {
            // The notify branches need the tapped message; calls that pass null, such as those
            // from conversation rows, return here without hiding the keyboard.
            if (message == null)
                return;
            // A message with status 0 is given read status 2 before its target page opens.
            if (message.getStatus().intValue() == 0) {

                WorkNotifyManager.getInstance().setReadStatus(message, 2);
            }
            ESNUIRouter.getInstance().viewPageOnRoute(context, message, ESNUIRouter.From.WorkNotify);

        } else if (groupId.equals("notify_alarm")) {
            if (message == null)
                return;
            if (message.getStatus().intValue() == 0) {

                AlertNotifyManager.getInstance().setReadStatus(message, 2);
            }
            ESNUIRouter.getInstance().viewPageOnRoute(context, message);
        } else if (groupId.equals("notify_vmail")) {
            // The vmail notify conversation opens the old notification list rather than a chat.
            OldNotifyActivity.start(context, groupId, ESNNotifyEnum.micropost, 0);
        } else {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("EXTRA_CHAT_GROUP_ID", groupId);
            intent.putExtra("EXTRA_CHAT_GROUP_TYPE", chatGroupType);
            // The date tells ChatActivity which message time to open at; conversation rows pass
            // -1.
            intent.putExtra("EXTRA_INIT_MESSAGE_DATE", date);
            context.startActivity(intent);
        }
        // Reached by every branch except the early null-message returns.
        Util.hideInputMethod((Activity) context);
    }

    private void openAddressPage(SearchValue value) {
        // Address-book rows open the profile of the parsed user id, not the row id.
        RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(value.getUserid()));
    }
}
