/*
 * Presents the share-target picker: the recent-chat list inherited from RecentRosterFragment, plus
 * header entries that open the contact selector for discussion groups, internal groups or all
 * groups. Each selector launch registers a fresh proc id with the shared ContactSelectManager
 * under this fragment's watch id. It then starts the selector activity through DispatchManager,
 * passing that proc id. A chosen target comes back either through the SelectWatcher processor
 * while selecting or through onActivityResult, which reads the ContactSelectOutput stored for the
 * same proc id. Both paths wrap the choice in a YYChatGroup and hand it to the user-select
 * listener. onCreate must run before any click, because it creates the watch id and selectManager
 * that onClick uses.
 */
package com.galnovex.sns.im.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.MGroupType;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ContactSelectOutput;
import com.galnovex.chaoke.base.esn.manager.ISelectFilter;
import com.galnovex.chaoke.base.esn.manager.ISelectProcesser;
import com.galnovex.chaoke.base.esn.manager.SelectWatcher;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.ui.widget.SearchBar;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * Description: 云盘分享专用的
 */
public class ShareFragment extends RecentRosterFragment implements View.OnClickListener {

    /**
     * Each selector launch in onClick uses its own request code, so onActivityResult can match a
     * result to the proc id that was started with it.
     */
    private static final int REQUEST_CODE_NEW_CHAT = 1;
    private static final int REQUEST_CODE_SELECT_CHATGROUP = 2;
    private static final int REQUEST_CODE_SELECT_GROUP = 3;
    private static final int REQUEST_CODE_SELECT_ALL_GROUP = 4;//所有群

    /**
     * Header entries; the search bar hides both while a keyword is active and shows them again
     * when the search is cleared.
     */
    private View createNewChat, selectAllGroup;
    private ContactSelectManager selectManager;
    private SelectWatcher watcher;
    /**
     * watchId is fixed once per fragment in onCreate, while each of the three proc ids below is
     * replaced on every launch of its selector and later used to fetch that selection's output.
     */
    private String watchId;
    private String chatProcId;
    private String groupProcId;
    private String allGroupProcId;

    private View container;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_disk_share;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        createNewChat = view.findViewById(R.id.create_new_chat);
        createNewChat.setOnClickListener(this);

        selectAllGroup = view.findViewById(R.id.select_all_group);
        selectAllGroup.setOnClickListener(this);

        container = view.findViewById(R.id.scroll_containr);

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideInputMethod(getActivity(), v);
                // Returning false leaves the touch unconsumed, so scrolling and child clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        // Any scroll state change, including the start of a drag, hides the keyboard; onScroll
        // does nothing.
        mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Util.hideInputMethod(getActivity(), view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        ImageView selectAllGroupImg = (ImageView) view.findViewById(R.id.select_all_group_img);
        ImageView createNewChatImg = (ImageView) view.findViewById(R.id.create_new_chat_img);

        // A new AvatarManager loads the bundled create-chat and my-group drawables into the two
        // header icons.
        AvatarManager avatarManager = new AvatarBuild(ESNBaseApplication.getContext()).build();
        avatarManager.loadAvatar("", R.drawable.im_create_new_chat, createNewChatImg);
        avatarManager.loadAvatar("", R.drawable.im_my_group, selectAllGroupImg);
    }

    /**
     * Builds the search bar that the hosting activity shows; its callbacks drive this fragment's
     * search. Typing and clearing both call search with true, while Enter calls it with false.
     */
    public SearchBar getSearchBar(Activity activity) {

        SearchBar bar = new SearchBar(activity) {
            @Override
            public void clearClick() {
                showHead(View.VISIBLE);
                ShareFragment.this.search("", true);
            }

            @Override
            public void searchContent(String keyword) {
                showHead(View.GONE);
                ShareFragment.this.search(keyword, true);
            }

            @Override
            protected void onEnterDown(String text) {
                ShareFragment.this.search(text, false);
            }

            // Applies the same visibility to both header entries.
            private void showHead(int isVisibale) {
                createNewChat.setVisibility(isVisibale);
                selectAllGroup.setVisibility(isVisibale);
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

            @Override
            public boolean isVoiceInput() {
                return true;
            }
        };

        return bar;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // New chat is handled by the host activity, so this fragment must be attached to a
        // ShareActivity or the cast throws ClassCastException.
        if (id == R.id.create_new_chat) {
            ((ShareActivity) getFragmentActivity()).openSelectUserPage();
        } else if (id == R.id.select_chatgroup) {
            //选择讨论组

            ContactSelectInput input = ContactSelectInput.newInput();
            // The three selector branches differ only in category, title, proc id field and
            // request code; keep them aligned when changing one.
            input.model = 65536;
            input.action = "intent.action.share";
            input.navTitle = getString(R.string.im_my_normal_group);
            input.selectGroup = SelectGroupData.SelectCategory.SELECT_DISCUSSION;
            // The timestamp becomes the proc id. startSelect ties it to this fragment's watch id,
            // and the same id travels in the bundle as extra_selector_id, so the selector, the
            // processor and onActivityResult all refer to one selection.
            chatProcId = String.valueOf(System.currentTimeMillis());
            selectManager.startSelect(watchId, chatProcId, input);

            Bundle args = new Bundle();
            args.putString("extra_selector_id", chatProcId);
            args.putString("nav_title", getString(R.string
                    .im_my_normal_group));
            // The dispatcher hands back the intent through IJumpCallBack; starting it from the
            // fragment routes the result to this fragment's onActivityResult with the matching
            // request code.
            DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS,getActivity(), args, new IJumpCallBack() {
                @Override
                public void onJump(Intent jumpIntent) {
                    startActivityForResult(jumpIntent, REQUEST_CODE_SELECT_CHATGROUP);
                }
            });

        } else if (id == R.id.select_group) {
            //选择群组
            ContactSelectInput input = ContactSelectInput.newInput();
            input.model = 65536;
            input.action = "intent.action.share";
            input.selectGroup = SelectGroupData.SelectCategory.SELECT_QUNZU;

            input.navTitle = getString(R.string.im_my_internal_group);
            groupProcId = String.valueOf(System.currentTimeMillis());

            selectManager.startSelect(watchId, groupProcId, input);

            Bundle args = new Bundle();
            args.putString("extra_selector_id", groupProcId);
            args.putString("nav_title", getString(R.string
                    .im_my_internal_group));
            DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS,getActivity(), args, new IJumpCallBack() {
                @Override
                public void onJump(Intent jumpIntent) {
                    startActivityForResult(jumpIntent, REQUEST_CODE_SELECT_GROUP);
                }
            });

        } else if (id == R.id.select_all_group) {
            //所有群
            ContactSelectInput input = ContactSelectInput.newInput();
            input.model = 65536;
            input.action = "intent.action.share";
            // SELECT_GROUP returns both enterprise groups and discussion groups, and
            // onActivityResult tells them apart by group type.
            input.selectGroup = SelectGroupData.SelectCategory.SELECT_GROUP;
            input.navTitle = getString(R.string.im_my_group);
            allGroupProcId = String.valueOf(System.currentTimeMillis());

            selectManager.startSelect(watchId, allGroupProcId, input);

            Bundle args = new Bundle();
            args.putString("extra_selector_id", allGroupProcId);
            args.putString("nav_title", getString(R.string
                    .im_my_group));
            DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS,getActivity(), args, new IJumpCallBack() {
                @Override
                public void onJump(Intent jumpIntent) {
                    startActivityForResult(jumpIntent, REQUEST_CODE_SELECT_ALL_GROUP);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance; the filter below accepts only events carrying this
        // id.
        watchId = String.valueOf(System.currentTimeMillis());
        watcher = SelectWatcher.newInstance(watchId);
        watcher.setProcesser(new ISelectProcesser() {
            @Override
            public void process(ISelectUser user, boolean isSearchModel, String watchId) {
                if (!TextUtils.isEmpty(chatProcId) && chatProcId.equals(watchId)) {
                    if (user.getType()==ISelectUser.MType.GROUP) {
                        return;
                    }
                    // Discussion picks use the selected id unchanged as the chat-group id.
                    YYChatGroup tmp = new YYChatGroup();
                    tmp.setChatGroupId(user.getId());
                    getUserSelectListener().onUserclick(tmp);
                } else if (!TextUtils.isEmpty(groupProcId) && groupProcId.equals(watchId)) {


                    if(user.getType()==ISelectUser.MType.GROUP) {
                        return;
                    }

                    YYChatGroup tmp = new YYChatGroup();
                    // Internal-group picks parse the id to an int with safeParseInt and combine it
                    // with the signed-in user's QzId. For example, an id of "42" yields
                    // buildImGroupIdWithQz(42, current QzId).
                    tmp.setChatGroupId(JUMPHelper.buildImGroupIdWithQz(JUMPHelper
                            .safeParseInt(user.getId()), UserInfoManager.getInstance().getQzId()));
                    getUserSelectListener().onUserclick(tmp);
                }
            }
        });
        watcher.setFilter(new ISelectFilter() {
            @Override
            public boolean filt(String proc, String id) {
                // Here watchId is the field, so only events whose id equals this fragment's watch
                // id pass; proc is not checked.
                return id.equals(watchId);
            }
        });
        selectManager = ContactSelectManager.getInstance();
        // The watcher stays registered with the shared manager until onDestroy removes it.
        selectManager.regist(watcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectManager.unregist(watcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are read, so a cancelled selector changes nothing. Each branch
        // fetches the output with the proc id saved when that selector was launched, and ignores a
        // null output or user.
        if (requestCode == REQUEST_CODE_SELECT_CHATGROUP && resultCode == Activity.RESULT_OK) {

            ContactSelectOutput output = ContactSelectManager.getContactSelectOutput(chatProcId);
            if (output != null && output.user != null) {
                YYChatGroup tmp = new YYChatGroup();
                tmp.setAvatar(output.user.getAvatar());
                tmp.setChatGroupName(output.user.getName());
                // Discussion ids are used as-is, as in the processor path.
                tmp.setChatGroupId(output.user.getId());
                tmp.setMemberCount(output.user.getTotal());
                getUserSelectListener().onUserclick(tmp);
            }

        } else if (requestCode == REQUEST_CODE_SELECT_GROUP && resultCode == Activity.RESULT_OK) {

            ContactSelectOutput output = ContactSelectManager.getContactSelectOutput(groupProcId);
            if (output != null && output.user != null) {
                YYChatGroup tmp = new YYChatGroup();
                // Unlike the processor path, the space id here comes from the selected user, not
                // from UserInfoManager's QzId.
                tmp.setChatGroupId(JUMPHelper.buildImGroupIdWithQz(JUMPHelper.safeParseInt
                        (output.user.getId()), output.user
                        .getSpaceId()));
                tmp.setAvatar(output.user.getAvatar());
                tmp.setChatGroupName(output.user.getName());
                tmp.setMemberCount(output.user.getTotal());
                getUserSelectListener().onUserclick(tmp);
            }

        } else if (requestCode == REQUEST_CODE_SELECT_ALL_GROUP && resultCode == Activity.RESULT_OK) {

            ContactSelectOutput output = ContactSelectManager.getContactSelectOutput
                    (allGroupProcId);
            if (output != null && output.user != null) {
                YYChatGroup tmp = new YYChatGroup();
                //同时与企业群和讨论组的时候
                if (output.user.getGroupType() == MGroupType.TYPE_GROUP) {
                    tmp.setChatGroupId(JUMPHelper.buildImGroupIdWithQz(JUMPHelper.safeParseInt
                            (output.user.getId()), output.user
                            .getSpaceId()));
                } else if (output.user.getGroupType() == MGroupType.TYPE_DISS) {
                    tmp.setChatGroupId(output.user.getId());
                }

                tmp.setAvatar(output.user.getAvatar());
                tmp.setChatGroupName(output.user.getName());
                tmp.setMemberCount(output.user.getTotal());
                getUserSelectListener().onUserclick(tmp);
            }

        }
    }
}
