/*
 * Hosts the chat-creation menu, which has three entries. The group entry goes to
 * GroupCreateSelectPresenter, and the face-to-face entry goes to the ESN page provider. For the
 * discussion entry, startSelectUser registers the shared SelectWatcher with ContactSelectManager,
 * and the click dispatches SELECT_CONTACTS with a new procId. Picked users come back to the
 * watcher's processer, which flattens groups on a pool thread and calls createChatGroup once the
 * last user arrives. Both completion and failure post a DialogEvent on EventBus, and
 * onEventMainThread turns it into hiding the progress dialog and clearing isShowDialog.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ISelectGroup;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.events.DialogEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ISelectFilter;
import com.galnovex.chaoke.base.esn.manager.ISelectProcesser;
import com.galnovex.chaoke.base.esn.manager.SelectWatcher;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatCreateActivity extends MFragmentActivity2 {
    /**
     * Request code for the contact picker; a non-OK result for this code is the only one that
     * reaches the cleanup in onActivityResult.
     */
    private static int REQUEST_SELECT_USER = 1;
    private View createDiscussion;
    private View createGroup;
    private TextView createDiscussionText;
    private TextView createDiscussionInfo;
    private View groupDivide;
    private View discussionDivide;
    private View createFace2Face;
    /**
     * Created on the first group click and reused after that; cleared in onDestroy.
     */
    private GroupCreateSelectPresenter mGroupCreateSelectPresenter;
    /**
     * Users picked for a discussion, with any groups flattened into their members; emptied when
     * each selection starts and read by createChatGroup.
     */
    private List<ISelectUser> selectUserList = new ArrayList<>();
    /**
     * Set by DialogEvent handling and by createChatGroup; while it is true, onResume leaves the
     * progress dialog showing.
     */
    private boolean isShowDialog = false;

    /**
     * One watcher is reused for every selection; startSelectUser replaces its id, filter and
     * processer each time.
     */
    private SelectWatcher watcher = SelectWatcher.newInstance();
    /**
     * Millisecond timestamp that names the current selection; the filter compares incoming ids
     * with it.
     */
    private String wId = "";
    private String processId = "";// 操作ID

    /**
     * Comma-prefixed id list built by processUserUserids: ids 11 and 12 give ",11,12", and
     * substring(1) drops the leading comma when the list is used.
     */
    private String memberIds = "";
    /**
     * Last non-zero spaceId seen on a picked SelectBean; passed to CreateGroupActivity as qz_id
     * when it is non-zero.
     */
    private int crossSpaceId;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_chat);
        createDiscussion = findViewById(R.id.rl_create_discussion);
        createGroup = findViewById(R.id.rl_create_group);
        createFace2Face = findViewById(R.id.rl_create_face2face);
        createDiscussionText = ((TextView) findViewById(R.id.tv_create_discussion));
        createDiscussionInfo = ((TextView) findViewById(R.id.tv_create_discussion_info));
        discussionDivide = findViewById(R.id.discussion_divide);
        groupDivide = findViewById(R.id.group_divide);

        ImageView iv_group= (ImageView) findViewById(R.id.iv_group);
        ImageView iv_face2face= (ImageView) findViewById(R.id.iv_face2face);
        AvatarManager mAvatarManager = new AvatarBuild(ESNBaseApplication.getContext()).build();
        mAvatarManager.loadAvatar("", R.drawable.im_icon_group, iv_group);
        mAvatarManager.loadAvatar("", R.drawable.icon_face2face, iv_face2face);


        createDiscussion.setOnClickListener(mAntiFastClickListener);
        createGroup.setOnClickListener(mAntiFastClickListener);
        createFace2Face.setVisibility(View.VISIBLE);
        createFace2Face.setOnClickListener(mAntiFastClickListener);
        createDiscussionText.setText(R.string.create_chatgroup_title);
        createDiscussionInfo.setText(R.string.create_chatgroup_tip);
        // Until a selection starts, this filter answers false for every call.
        watcher.setFilter(new ISelectFilter() {
            @Override
            public boolean filt(String s, String s1) {
                return false;
            }
        });
        setProgressCancelable(true);
        EventBus.getDefault().register(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any progress dialog is hidden when the screen comes back, such as on return from the
        // picker, unless a DialogEvent asked for it to stay.
        if (!isShowDialog) {
            dismissProgressDialog();
        }
    }

    /**
     * Runs on the main thread for each posted DialogEvent, so code on a pool thread can hide the
     * dialog by posting one.
     */
    public void onEventMainThread(DialogEvent event) {
        if (!event.getProDialogShow()) {
            dismissProgressDialog();
            isShowDialog = false;
        } else {
            showProgressDialog(R.string.im_create_chatgroup_text);
            isShowDialog = true;
        }
    }


    @Override
    protected void onDestroy() {
        if (mGroupCreateSelectPresenter != null) {
            mGroupCreateSelectPresenter.clear();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The watcher is unregistered as well, so ContactSelectManager keeps no watcher from this
        // closed screen.
        ContactSelectManager.getInstance().unregist(watcher);
    }

    private void startSelectUser(final String procId, final int type) {

        // The list is cleared, so results from an earlier selection can't reach createChatGroup.
        if (selectUserList != null) {
            selectUserList.clear();
        } else {
            selectUserList = new ArrayList<>();
        }

        // The watcher is detached while it is set up again and registered once more below, whether
        // or not an earlier selection left it registered.
        ContactSelectManager.getInstance().unregist(watcher);
        this.processId = procId;
        // A new timestamp id lets the filter tell this selection apart from earlier ones.
        this.wId = String.valueOf(System.currentTimeMillis());
        watcher.setId(wId);
        watcher.setFilter(new ISelectFilter() {
            @Override
            public boolean filt(String type, String id) {
                // Answers true only for the id of the selection just started; ids from older
                // selections get false.
                if (!wId.equals(id)) {
                    return false;
                }
                return true;
            }
        });
        watcher.setProcesser(new ISelectProcesser() {
            @Override
            public void process(ISelectUser user, boolean hasMore, final String processerId) {
                // Each picked user is handled on IMThreadPoolExecutor; UI steps are posted back
                // with runOnUiThread.
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only callbacks whose processerId equals the procId this selection
                        // started with are handled; all others are ignored.
                        if (procId.equals(processerId)) {
                            // A discussion selection collects user objects, and any other type
                            // collects ids into memberIds.
                            if (type == R.id.rl_create_discussion) {
                                processUserData(user);
                            } else {
                                processUserUserids(user);
                            }
                            // Each callback carries one user. hasMore true means more users
                            // follow, so the finishing steps wait for the callback with hasMore
                            // false.
                            if (hasMore) {
                                return;
                            } else {
                                // The dialog is hidden before the group is created, whatever the
                                // outcome.
                                DialogEvent dialogEvent = new DialogEvent();
                                dialogEvent.setProDialogShow(false);
                                EventBus.getDefault().post(dialogEvent);
                                if (type == R.id.rl_create_discussion) {
                                    // createChatGroup runs on this pool thread and posts its UI
                                    // steps itself.
                                    createChatGroup();
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both an empty list and a list holding only the
                                            // current user show the toast. Example: with user id
                                            // 42, ",42" becomes "42", which matches, so the toast
                                            // shows; ",42,57" instead starts CreateGroupActivity
                                            // with userIds "42,57".
                                            if (StringUtil.isEmptyOrNull(memberIds) ||
                                                    memberIds.substring(1).equals(UserInfoManager.getInstance().getMuserId() + "")) {
                                                ToastUtil.showLong(context, getString(R.string.im_select_member));
                                            } else {
                                                Intent intent = new Intent(ChatCreateActivity.this, CreateGroupActivity.class);
                                                if (crossSpaceId != 0) {
                                                    intent.putExtra("qz_id", crossSpaceId);
                                                }
                                                if (StringUtil.isNotEmptyOrNull(memberIds)) {
                                                    intent.putExtra("userIds", memberIds.substring(1));
                                                    memberIds = "";
                                                }
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                }
                            }
                        }

                    }
                });

            }
        });
        // The watcher is registered before the selection is started with the same wId and procId
        // it was just set up with.
        ContactSelectManager.getInstance().regist(watcher);
        ContactSelectInput input = ContactSelectInput.newInput();
        input.model = 1;
        // the picker hands its choice back through the manager only for a newSelect input
        input.newSelect = true;
        ContactSelectManager.getInstance().startSelect(wId, procId, input);
    }

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(final View v) {

            // The group entry hands selection entirely to the presenter, which reports an empty
            // pick through onNoMember.
            if (v.getId() == R.id.rl_create_group) {
                if (mGroupCreateSelectPresenter == null) {
                    mGroupCreateSelectPresenter = new GroupCreateSelectPresenter(new GroupCreateSelectPresenter.IView() {
                        @Override
                        public Activity getActivity() {
                            return ChatCreateActivity.this;
                        }

                        @Override
                        public void onNoMember() {
                            ToastUtil.showShort(ESNBaseApplication.getContext(), R.string.im_select_member);
                        }
                    });
                }
                mGroupCreateSelectPresenter.startSelectUser();

            } else if (v.getId() == R.id.rl_create_discussion) {
                // Each discussion click gets a random procId. It is used both to match the
                // watcher's callbacks and as extra_selector_id in the SELECT_CONTACTS bundle.
                String procId = UUID.randomUUID().toString();
                startSelectUser(procId, R.id.rl_create_discussion);
                Bundle bundle = new Bundle();
                bundle.putInt("model", 1);
                bundle.putString("extra_selector_id", procId);
                DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS,
                        ChatCreateActivity.this, bundle, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                // The picker is started for a result, so closing it without a pick
                                // reaches onActivityResult with REQUEST_SELECT_USER.
                                startActivityForResult(intent, REQUEST_SELECT_USER);
                            }
                        });

            } else if (v.getId() == R.id.rl_create_face2face) {
                // With no ESN page provider, the face-to-face click does nothing.
                if (YYIMUIProviderHandler.getInstance().getEsnPageProvider() != null) {
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().startFaceToFace(ChatCreateActivity.this);
                }
            }

        }
    };

    /**
     * Walks groups recursively: a group holding A, B and a subgroup with C adds A, B and C in that
     * order. No de-duplication is done. Any SelectBean with a non-zero spaceId, a group included,
     * overwrites crossSpaceId.
     */
    private void processUserData(ISelectUser _user) {
        if (_user instanceof SelectBean) {
            SelectBean selectUser = (SelectBean) _user;
            if (selectUser.getSpaceId() != 0) {
                crossSpaceId = selectUser.getSpaceId();
            }
        }
        if (ISelectUser.MType.GROUP.equals(_user.getType())) {
            ISelectGroup group = (ISelectGroup) _user;
            if (group.getUsers() != null) {
                for (ISelectUser user : group.getUsers()) {
                    processUserData(user);
                }
            }
        } else {
            selectUserList.add(_user);
        }


    }

    /**
     * Same walk as processUserData, except that each non-group user's id is appended to memberIds.
     */
    private void processUserUserids(ISelectUser _user) {

        // 获取空间id
        if (_user instanceof SelectBean) {
            SelectBean selectUser = (SelectBean) _user;
            if (selectUser.getSpaceId() != 0) {
                crossSpaceId = selectUser.getSpaceId();
            }
        }

        if (ISelectUser.MType.GROUP.equals(_user.getType())) {
            ISelectGroup group = (ISelectGroup) _user;
            if (group.getUsers() != null) {
                for (ISelectUser user : group.getUsers()) {
                    processUserUserids(user);
                }
            }
        } else {
            memberIds = memberIds + "," + _user.getId();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK is left alone, because the watcher's processer hides the dialog once the
        // last user arrives.
        if (resultCode != Activity.RESULT_OK && REQUEST_SELECT_USER == requestCode) {
            dismissProgressDialog();
            isShowDialog = false;
        }


    }

    private void createChatGroup() {
        // An empty list returns with no DialogEvent; the processer already hid the dialog before
        // calling this method.
        if (selectUserList != null && selectUserList.size() > 0) {

            // A single user opens a one-to-one chat with that user's id instead of creating a
            // group.
            if (selectUserList.size() == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.start(ChatCreateActivity.this, selectUserList.get(0).getId(), "chat");
                        DialogEvent dialogEvent = new DialogEvent();
                        dialogEvent.setProDialogShow(false);
                        EventBus.getDefault().post(dialogEvent);
                        isShowDialog = false;
                    }
                });
                return;
            }

            // In a dealer space the name is "jgroup_<qzId>_<random UUID>"; otherwise the group
            // name stays the empty string.
            String groupName = "";
            if (UserInfoManager.getInstance().isDealerSpace()) {
                groupName = "jgroup" + "_" + UserInfoManager.getInstance().getQzId() + "_" + UUID.randomUUID();
            }

            List<String> members = new ArrayList<>();
            for (ISelectUser user : selectUserList) {
                members.add(user.getId());
            }
            // The result of onSuccess is cast to String and opened as a group chat; onError shows
            // the returned message. Both paths post DialogEvent(false) and clear isShowDialog.
            YYIMChatManager.getInstance().createChatGroupAndInvite(groupName, "", members, new YYIMCallBack() {

                @Override
                public void onSuccess(final Object o) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChatActivity.start(ChatCreateActivity.this, (String) o, "groupchat");
                            DialogEvent dialogEvent = new DialogEvent();
                            dialogEvent.setProDialogShow(false);
                            EventBus.getDefault().post(dialogEvent);
                            isShowDialog = false;
                        }
                    });

                }

                @Override
                public void onError(int i, final String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ChatCreateActivity.this, s);
                            DialogEvent dialogEvent = new DialogEvent();
                            dialogEvent.setProDialogShow(false);
                            EventBus.getDefault().post(dialogEvent);
                            isShowDialog = false;
                        }
                    });

                }

                @Override
                public void onProgress(int i, String s) {
                }

            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause hides the progress dialog, while onResume decides whether it stays hidden.
        dismissProgressDialog();
    }
}
