/*
 * Shows the settings page for a one-to-one conversation, or for a public-account or system
 * conversation: a member grid of the other party plus a trailing add tile, pin-to-top and
 * do-not-disturb switches, and rows for message search, chat background and complaint.
 * init(Bundle) builds the avatar loader, then init() wires the views; initMemberGridView fills
 * mUserGridViewList before attaching the adapter and sizing the grid. Switch states are read on a
 * pool thread and applied on the UI thread before any listener is attached. The add tile opens a
 * contact picker, and processUserSelect then either reopens the one-to-one chat or creates a group
 * containing the other party and the chosen users.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.presenter.ImSetBackGroundPresenter;
import com.galnovex.sns.im.provider.IContactsProvider;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 聊天信息页面
 *
 */
public class ChatInfoActivity  extends SimpleTopbarActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Created lazily by openInviteUser, only for the "chat" type, and reused on later taps;
     * onDestroy clears it only if it was ever created.
     */
    private GroupCreateSelectPresenter mGroupCreateSelectPresenter;

    private GridView mMemberGridView;
    private Switch mPushMessageSwitch;

    private Switch mNoMessageSwitch;
    private View mSearchButton;
    private View mSetChatBg;

    /**
     * 成员grid信息集合
     */
    private List<IUser> mUserGridViewList = new ArrayList<IUser>();

    private LinearLayout  mLlComplaintLayout;

    /**
     * 群组ID
     */
    private String chatgroupId;

    /**
     * Intent extra key for the conversation id. getChatGroupId re-reads it on every call; only
     * initMemberGridView copies it into chatgroupId.
     */
    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";

    /**
     * Intent extra key for the conversation type string. Only "chat", "pubaccountchat" and
     * "systemchat" are recognised; any other value leaves the grid visible and sends the add tile
     * to the generic contact picker.
     */
    public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";

    /**
     * Assigned in init(Bundle) before the grid adapter exists, because the adapter's getView loads
     * every member avatar through it.
     */
    private AvatarManager avatarManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chatinfo);
        // Avatars use the default user icon and a corner radius equal to the grid image size, so
        // the rounding matches the grid cell.
        AvatarBuild avatarBuild = new AvatarBuild(this);
        avatarBuild
                .setDefaultUserIcon()
                .setAvatarRadius((int) getResources().getDimension(R.dimen.chatgroup_info_grid_image_size));
        avatarManager = avatarBuild.build();

        // Runs after avatarManager is set, since this call creates the adapter that draws avatars.
        init();
    }

    /**
     * A missing type extra yields null, which equals none of the literals, so all three type
     * checks return false.
     */
    public boolean isPubAccountChat() {//判断是否是公众号对话
        return "pubaccountchat".equals(getIntent().getStringExtra(EXTRA_CHAT_GROUP_TYPE));
    }

    private boolean isChat() {//判断是否是单聊对话
        return "chat".equals(getIntent().getStringExtra(EXTRA_CHAT_GROUP_TYPE));
    }

    public boolean isSystemChat() {//判断是否是系统消息对话
        return "systemchat".equals(getIntent().getStringExtra(EXTRA_CHAT_GROUP_TYPE));
    }

    private void init() {
        // The search row is forced visible for every conversation type.
        mSearchButton = findViewById(R.id.search_message_in_group);
        mSearchButton.setOnClickListener(this);
        mSearchButton.setVisibility(View.VISIBLE);

        // Must run before any click on the background row or search, because it sets chatgroupId,
        // which both of those read.
        initMemberGridView();

        initChatInfoList();
        mLlComplaintLayout = (LinearLayout) findViewById(R.id.ll_chat_complaint);
        mLlComplaintLayout.setOnClickListener(this);
    }

    private void initChatInfoList() {
        mPushMessageSwitch = (Switch) findViewById(R.id.chat_info_list_item_push_chat_switch);
        mNoMessageSwitch = (Switch) findViewById(R.id.chat_info_list_no_message_switch);
        // The pin and do-not-disturb flags are queried off the UI thread, and the results are
        // posted back with runOnUiThread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isTop = YYIMChatManager.getInstance().IsChatMsgTop(getChatGroupId());
                final boolean isNoDistub = YYIMChatManager.getInstance().IsChatMsgNoDistub(getChatGroupId());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners are attached only after setChecked, so restoring the stored
                        // state does not reach onCheckedChanged and is not written back. Toggles
                        // made before this runs send nothing.
                        if (mPushMessageSwitch != null) {
                            mPushMessageSwitch.setChecked(isTop);
                            mPushMessageSwitch.setOnCheckedChangeListener(ChatInfoActivity.this);
                        }
                        if (mNoMessageSwitch != null) {
                            mNoMessageSwitch.setChecked(isNoDistub);
                            mNoMessageSwitch.setOnCheckedChangeListener(ChatInfoActivity.this);
                        }
                    }
                });

            }
        });

    }

    private void initMemberGridView() {
        // Copies the conversation id into the field used by searchMessageInGroup and by the chat
        // background click.
        chatgroupId = getChatGroupId();
        mMemberGridView = (GridView) findViewById(R.id.chat_info_gridview);
        mSetChatBg = findViewById(R.id.set_chat_bg);
        mSetChatBg.setOnClickListener(this);

        // Public-account and system conversations hide the grid, but the member list below is
        // still loaded and the grid is still sized.
        if (isPubAccountChat()) {
            mMemberGridView.setVisibility(View.GONE);
        } else if (isSystemChat()) {
            mMemberGridView.setVisibility(View.GONE);
        } else {
            mMemberGridView.setVisibility(View.VISIBLE);
        }

        // getMembersInfo always returns two entries, the other party and an empty YYUser used as
        // the add tile, so getCount is 2.
        mUserGridViewList = getMembersInfo();
        //设置适配器
        MemberGridViewAdapter adapter = new MemberGridViewAdapter();
        mMemberGridView.setAdapter(adapter);
        // setGridViewHeight reads the count from the grid's adapter, so it must follow setAdapter.
        setGridViewHeight(mMemberGridView);

        adapter.notifyDataSetChanged();
    }

    /**
     * 设置GridView的高度
     * @param mMemberGridView
     */
    private void setGridViewHeight (GridView mMemberGridView) {

        // The grid gets a fixed pixel height from resource dimensions instead of wrapping its
        // content.
        int mHorizontalSpacingDimension = getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_horizatal_spacing);
        float childItemHeight = getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_item_height);
        float numberFloat = getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_vertical_spacing);

        int gridViewWidth = getResources().getDisplayMetrics().widthPixels;

        int imageViewWidth = getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_image_size);
        // Columns come from the full screen width, not the grid's measured width. Example: with a
        // width of 1080, a spacing of 20 and an image size of 180, (1080 - 20) / (180 + 20) = 5
        // columns.
        int numColumns = (gridViewWidth - mHorizontalSpacingDimension) / (imageViewWidth + mHorizontalSpacingDimension);

        mMemberGridView.setNumColumns(numColumns);

        int totalCount = mMemberGridView.getAdapter().getCount();
        int mod = totalCount % numColumns;
        // This is ceiling division: 2 items in 5 columns gives a remainder of 2, so 0 + 1 = 1 row,
        // while 10 items give exactly 2 rows.
        int total = mod == 0 ? (totalCount / numColumns) : totalCount / numColumns +1 ;//行数

        // Vertical spacing is counted rows + 1 times: above the first row, between rows and below
        // the last. One row therefore gives itemHeight + 2 * spacing.
        float gridViewHeight = childItemHeight * (total) + numberFloat*(total+1);

        ViewGroup.LayoutParams params = mMemberGridView.getLayoutParams();
        params.height = (int) gridViewHeight;
        mMemberGridView.setLayoutParams(params);
    }

    @Override
    protected void processUserSelect(List<ISelectUser> users) {
        // The superclass handling runs first. A null list does nothing here.
        super.processUserSelect(users);

        if (users != null) {
            /**点1对1聊天*/
            if (users.size() == 0) {

                // Index 0 is always the other party, because getMembersInfo adds it before the add
                // tile.
                IUser sender = mUserGridViewList.get(0);
                ChatActivity.start(this, sender.getId(), "chat");

            } else {/**多点聊天*/
                // Member order is the other party, then the selected users, then the id this page
                // was opened with, each id listed once. The group is created with an empty name.
                List<String> otherUsers = new ArrayList<String>();
                IUser sender = mUserGridViewList.get(0);
                //对方也要加入到聊天中
                otherUsers.add(sender.getId());

                for (ISelectUser selectUser : users) {
                    // The contains checks drop duplicates. Example: other party "a" and selection
                    // [b, a] give [a, b], and the conversation id is appended only if it differs
                    // from both.
                    if (!otherUsers.contains(selectUser.getId())) {
                        otherUsers.add(selectUser.getId());
                    }
                }
                if (!otherUsers.contains(getChatGroupId())) {
                    otherUsers.add(getChatGroupId());
                }

                //邀请成员加入群聊中
                YYIMChatManager.getInstance().createChatGroupAndInvite("", otherUsers, new YYIMCallBack(){

                    @Override
                    public void onSuccess(final Object results) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the result is cast to String and used as the new
                                // group's id to open a "groupchat" conversation.
                                ChatActivity.start(ChatInfoActivity.this, (String) results, "groupchat");
                                dismissProgressDialog();
                                isShowDialog = false;
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(ChatInfoActivity.this, errMsg);
                                dismissProgressDialog();
                                isShowDialog = false;
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        }
    }

    /**
     * member gridview adapter
     *
     */
    private class MemberGridViewAdapter extends BaseAdapter {

        /**
         * Every position except the last draws a member. The last position is always the empty
         * YYUser drawn as the '+' button.
         */
        @Override
        public int getCount() {
            // 最后一项为'+'按钮。
            return mUserGridViewList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserGridViewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled, so the icon, the name and the click listener are rebound on
            // every call rather than only when the view is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatInfoActivity.this).inflate(R.layout.chat_group_info_grid_item, null);
            }
            ImageView memberIcon = (ImageView) convertView.findViewById(R.id.chatgroup_info_grid_item_icon);
            TextView memberName = (TextView) convertView.findViewById(R.id.chatgroup_info_grid_item_text);
            View packageMark = convertView.findViewById(R.id.click_member_mark);
            // The add tile shows the add-member selector and an empty name, and tapping it opens
            // openInviteUser.
            if (position == (getCount() - 1)) {
                packageMark.setVisibility(View.GONE);
                memberIcon.setImageResource(R.drawable.selector_chatgroup_info_add_member);
                memberIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开选人页面
                        openInviteUser();
                    }
                });

                memberName.setText("");
            } else {

                // Member cells load the avatar through avatarManager. A tap opens the profile with
                // the id parsed by JUMPHelper.safeParseInt.
                avatarManager.loadAvatarOnRoute(mUserGridViewList.get(position), AvatarType.user, memberIcon);

                memberName.setText(mUserGridViewList.get(position).getName());

                memberIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RedirectHelper.startUserInfo(ChatInfoActivity.this, JUMPHelper.safeParseInt(mUserGridViewList.get(position).getId()));
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * 打开选人页面邀请用户成员加入群组
     */
    private void openInviteUser() {
        // A one-to-one chat uses GroupCreateSelectPresenter, preloaded with the current user and
        // the other party. Every other type dispatches SELECT_CONTACTS and handles the result
        // through the activity result.
        if(isChat())  {
            if (mGroupCreateSelectPresenter == null) {
                mGroupCreateSelectPresenter = new GroupCreateSelectPresenter(new GroupCreateSelectPresenter.IView() {
                    @Override
                    public Activity getActivity() {
                        return ChatInfoActivity.this;
                    }

                    @Override
                    public void onNoMember() {
                        ToastUtil.showShort(ESNBaseApplication.getContext(), R.string.im_select_member);
                    }
                });
            }

            List<ISelectUser>list=new ArrayList<>();
            // The current user is wrapped as a USER-type ISelectUser; its numeric id from
            // UserInfoManager is turned into a string by concatenation.
            list.add(new ISelectUser() {
                @Override
                public String getId() {
                    return ""+UserInfoManager.getInstance().getMuserId();
                }

                @Override
                public String getName() {
                    return UserInfoManager.getInstance().getUserName();
                }

                @Override
                public String getAvatar() {
                    return UserInfoManager.getInstance().getAvatar();
                }

                @Override
                public ISelectUser.MType getType() {
                    return ISelectUser.MType.USER;
                }
            });

            // The other party, at index 0 of the grid list, is wrapped the same way so it shows as
            // already selected.
            final IUser theOther=mUserGridViewList.get(0);
            list.add(new ISelectUser() {
                @Override
                public String getId() {
                    return theOther.getId();
                }

                @Override
                public String getName() {
                    return theOther.getName();
                }

                @Override
                public String getAvatar() {
                    return theOther.getIcon();
                }

                @Override
                public ISelectUser.MType getType() {
                    return ISelectUser.MType.USER;
                }
            });
            // The preselected list must be set before startSelectUser.
            mGroupCreateSelectPresenter.setSelectUserList(list);

            mGroupCreateSelectPresenter.startSelectUser();
        }else{
            Bundle data = new Bundle();
            // One selector id, taken from the current time in milliseconds, is passed to
            // startSelectUser and also put into the bundle as extra_selector_id.
            String selectorId = String.valueOf(System.currentTimeMillis());
            startSelectUser(selectorId);
            // When ISYINGXIAO is set, the picker receives integer ids: type 1003, ids as the
            // return form, the current user as owner and the other party preselected. Here the
            // other party's id must parse as an integer.
            if (ESNUrlConstants.ISYINGXIAO) {
                ArrayList<Integer> selectIds = new ArrayList<>();
                IUser theOther = mUserGridViewList.get(0);
                selectIds.add(Integer.valueOf(theOther.getId()));
                data.putString("title", getString(R.string.im_select_workmate));
                data.putInt("type", 1003);
                data.putString("return_way", "ids");
                data.putInt("owner", UserInfoManager.getInstance().getMuserId());
                data.putIntegerArrayList("selectIds", selectIds);
            } else {
                // Otherwise the picker gets serialized UserData strings for the other party and
                // the current user, and extra_selected_del is false.
                data.putInt("model", 1);
                ArrayList<String> userList = new ArrayList<>();
                IUser theOther = mUserGridViewList.get(0);
                UserData data2 = null;
                try {
                    // If UserData.newInstance throws JSONException, data2 stays null and only the
                    // current user is preselected.
                    data2 = UserData.newInstance(Integer.valueOf(theOther.getId()).intValue(), "", theOther.getName(), theOther.getIcon());
                } catch (JSONException e) {
                }
                if (data2 != null) {
                    userList.add(data2.toString());
                }
                userList.add(UserInfoManager.getInstance().getUserInfo().toString());
                data.putBoolean("extra_selected_del", false);
                data.putStringArrayList("extra_selected_list", userList);
            }
            data.putString("extra_selector_id", selectorId);
            // The dispatcher supplies the intent through onJump, and it is started with
            // REQUEST_SELECT_USER so the selection comes back as an activity result.
            DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, this, data, new IJumpCallBack() {
                @Override
                public void onJump(Intent intent) {
                    startActivityForResult(intent, REQUEST_SELECT_USER);
                }
            });
        }
    }

    /**
     * 获取成员信息
     * @return
     */
    private List<IUser> getMembersInfo() {
        List<IUser> users = new ArrayList<IUser>();

        //向群组添加那个member
        YYRoster yyRoster = YYIMRosterManager.getInstance().getRosterById(getChatGroupId());
        // A roster entry is used only when it exists and has a non-empty id. Otherwise the result
        // of queryUser is added as returned.
        if(yyRoster!=null&&!TextUtils.isEmpty(yyRoster.getId()))
            users.add(yyRoster);
        else//联系人中没有
        {
            YYUser yyUser = YYIMChatManager.getInstance().queryUser(getChatGroupId());
            users.add(yyUser);
        }
        //添加空成员，显示+号
        YYUser other = new YYUser();
        users.add(other);

        return users;
    }

    private String getChatGroupId() {
        // Returns null when the extra is absent.
        return getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
    }

    /**
     * 清空当前聊天
     *
     * @param chatId
     * @param name
     */
    private void removeChatHistoryDialog(final String chatId, String name) {
        // The name is formatted into the confirmation text. Only the positive button deletes the
        // conversation by chatId; the negative button just closes the dialog.
        new CustomDialog.Builder(this).setTitle(R.string.delete).setMessage(getResources().getString(R.string.deleteChatHistory_text, name)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YYIMChatManager.getInstance().deleteChatById(chatId);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The changed switch's view id picks which setting is sent, and the switch's current
        // checked state is the new value.
        if(buttonView.getId() == R.id.chat_info_list_item_push_chat_switch) {
            // Success needs no action because the switch already shows the new value; only a
            // failure reverts it.
            YYIMChatManager.getInstance().setChatMsgTop(getChatGroupId(), mPushMessageSwitch.isChecked(), new YYIMCallBack() {
                @Override
                public void onSuccess(Object obj) {

                }

                @Override
                public void onError(int code, final String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ChatInfoActivity.this, errMsg);
                            // This flips the switch back after a failure. The listener is detached
                            // during the flip, so the restored value is not sent again.
                            mPushMessageSwitch.setOnCheckedChangeListener(null);
                            mPushMessageSwitch.setChecked(!mPushMessageSwitch.isChecked());
                            mPushMessageSwitch.setOnCheckedChangeListener(ChatInfoActivity.this);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });

        } else if(buttonView.getId() == R.id.chat_info_list_no_message_switch) {
            // The do-not-disturb flag is sent the same way, keyed by the conversation id from the
            // intent.
            YYIMChatManager.getInstance().setChatMsgDistub(getChatGroupId(), mNoMessageSwitch.isChecked(), new YYIMCallBack() {
                @Override
                public void onSuccess(Object obj) {

                }

                @Override
                public void onError(int code, final String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ChatInfoActivity.this, errMsg);
                            // This flips the switch back after a failure. Because the listener is
                            // detached during the flip, the restored value is not sent through
                            // setChatMsgDistub.
                            mNoMessageSwitch.setOnCheckedChangeListener(null);
                            mNoMessageSwitch.setChecked(!mNoMessageSwitch.isChecked());
                            mNoMessageSwitch.setOnCheckedChangeListener(ChatInfoActivity.this);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Click handling covers three view ids: search, chat background and complaint.
        if (v.getId() == R.id.search_message_in_group) {
            searchMessageInGroup();
        } else if (v.getId() == R.id.set_chat_bg) {
            // The background page receives the cached chatgroupId, the base class's getExtraQzId
            // as a string, the raw type extra and true.
            ImSetBackGroundPresenter.openSetBackGroundActivity(context, chatgroupId, String.valueOf(getExtraQzId()), getIntent().getStringExtra(EXTRA_CHAT_GROUP_TYPE), true);
        } else if (v.getId() == R.id.ll_chat_complaint) {
            IEsnPageProvider pageProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
            // Without a page provider the complaint tap does nothing.
            if (pageProvider == null) {
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            // The complaint parameters describe the other party, looked up by the conversation id.
            YYUser theUser = YYIMChatManager.getInstance().queryUser(getChatGroupId());
            //用户名
            params.put("userName", theUser.getName());
            //用户ID
            params.put("userId", theUser.getUserId());
            //用户移动电话
            IContactsProvider contactsProvider = YYIMProviderHandler.getInstance().getContactsProvider();
            // A mobile number is added only when a contacts provider exists and returns a
            // non-empty number; userName, userId and source are always sent.
            if (contactsProvider != null) {
                String mobile = contactsProvider.getPhoneNumByMemberId(theUser.getUserId());
                if (StringUtil.isNotEmptyOrNull(mobile)) {
                    params.put("mobile", mobile);
                }
            }
            params.put("source","chat");
            // getReportUrl builds the report address from these parameters, and the page opens
            // with the complaint title.
            pageProvider.viewEsnWebPage(this, UrlConsts.getReportUrl(params), getString(R.string.chat_complaint));
        }
    }

    /**
     * 打开搜索群里消息的界面
     */
    private void searchMessageInGroup() {
        Intent intent = new Intent(this, SearchMessageInGroupActivity.class);
        intent.putExtra("SEARCH_TYPE", SearchResultTypeEnum.MESSAGE.ordinal());
        // Uses the cached chatgroupId, and CHAT_TYPE is always "chat" whatever the type extra
        // says.
        intent.putExtra("CHATGROUP_ID", chatgroupId);
        intent.putExtra("CHAT_TYPE","chat");
        startActivity(intent);

    }

    @Override
    protected Object getTopbarTitle() {
        // The top bar always shows the chat-info title, whatever the conversation type.
        return getResources().getString(R.string.chat_info_title);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a presenter created by openInviteUser needs releasing.
        if (mGroupCreateSelectPresenter != null) {
            mGroupCreateSelectPresenter.clear();
        }
    }
}
