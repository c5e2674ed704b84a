/*
 * Builds a new group from a member selection held in GroupCreateSelectPresenter's shared list:
 * shows the members in a grid, lets the user name the group, then creates either a plain
 * discussion group or an internal group with logo, public and searchable flags. Each change of the
 * selection, at start or through a GroupMemberEvent, runs showData, which resets to the
 * plain-group layout and asks the presenter for a recommended type that arrives later through
 * onGetGroupType. Next runs verifyGroupName; only internal groups have their name checked on the
 * server before createGroup. A picked logo goes through a clipping page, is shown locally and
 * uploaded, and only the uploaded path is sent on create. onDestroy clears the shared selection.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.DialogEvent;
import com.galnovex.chaoke.base.esn.events.GroupMemberEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.ScollViewGridView;
import com.galnovex.chaoke.base.esn.view.dialog.PickAvatarDialog;
import com.galnovex.chaoke.base.esn.view.dialog.SelectDialog;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.GroupMemberGridViewAdapter;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.InnerGroupList.QzListBean;
import com.galnovex.sns.im.entity.YYInnerGroupMember;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.manager.ChooseMemberManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组：选择成员、填写群名称，创建普通讨论组或内部群。
 */
public class CreateGroupActivity extends MFragmentActivity2 {

    /**
     * Index of the step child in stepsVf whose next_step button setCommitEnable enables or
     * disables.
     */
    private static final int VIEW_INPUT_GROUP_NAME = 0;
    /**
     * Used only as the limit in the description counter text, which init formats once with a count
     * of 0.
     */
    private static final int GROUP_DESC_CHAR_MAX_COUNT = 20;
    /**
     * Handed to the member grid adapter's constructor.
     */
    public static final int EXTRA_CHAT_MAX_MEMBER = 8;
    /**
     * Request code for the clipping page, opened after a photo is taken or picked; its result
     * carries the clipped file path under "clippath".
     */
    private static final int REQUEST_CODE_CLIP_IMAGE = 6;
    /**
     * Request code for GroupTypeActivity; its result's "isInGroup" flag picks between re-running
     * the recommendation and switching to a plain group.
     */
    private static final int REQUEST_CODE_GROUP_TYPE = 8;
    /**
     * Bundle key for mCurrentPhotoPath, written in onSaveInstanceState and read back in init only
     * when non-empty.
     */
    private static final String SAVE_IMAGE_PATH = "save_image_path";
    /**
     * Bundle key for the take-photo path, so a camera result arriving after the activity is
     * recreated can still find its file.
     */
    private static final String SAVE_TAKE_PHOTO_PATH = "save_take_photo_path";
    /**
     * Intent extra read in init; the value is forwarded unchanged to GroupTypeActivity.
     */
    public static final String USER_IDS = "userIds";

    private GroupMemberGridViewAdapter adapter;
    private ScollViewGridView mMemberGridView;

    private ViewAnimator stepsVf;
    private EditText groupNameET;
    private Switch groupPubSt;
    private ImageView groupLogoIV;
    private ImageView groupLogoEditIv;
    private TextView groupDescCountTV;
    private View totalMembersLL;
    /**
     * Created in initPresenter during init; the text watcher and the runnable posted by showData
     * both call it, so it must exist before either runs.
     */
    private GroupCreatePresenter mGroupCreatePresenter;

    private TextView mTvType;
    private TextView mTvTypeDesc;
    private TextView mTvMemberCount;
    private View mRlVerify;
    private TextView mTvInnergroupCompanyName;
    private View mLlInnergroupCompany;

    private LinearLayout llRoot;
    /**
     * Holds the inverse of groupPubSt. Init checks the switch before attaching its listener, so
     * this stays false until the user toggles it; then unchecked gives true, and createGroup sends
     * 1 for true and 0 for false.
     */
    private boolean isPublic = false;
    private LinearLayout llGrade;
    private Switch stGrade;

    // 推荐的内部讨论组
    private QzListBean mRecommendInternalGroupBean;

    // 内部讨论组
    private QzListBean mInternalGroupBean;

    /**
     * Sent as the logo argument of createInternalGroup; plain groups never use it.
     */
    private String logoPath;
    private String logoUri;

    /**
     * Kept so an open dialog can be dismissed before a new list is shown, and so the OK handler
     * can read the checked key and value.
     */
    private SelectDialog selectDialog;

    /**
     * Visible only while a recommended internal group exists, whatever type is currently chosen.
     */
    private ImageView mIvIndicator;

    /**
     * Path of the last clipped logo image; it survives recreation through the saved state.
     */
    private String mCurrentPhotoPath = null;
    // 用户是否主动编辑过名字
    private boolean mHadEdit;

    // 选择的用户id
    private String userIds;

    /**
     * Created on each logo tap. While it is set, its take-photo path is used in preference to
     * mTakePhotoPath.
     */
    private PickAvatarDialog pickPhotoDialog;

    // 重建后恢复的拍照路径
    private String mTakePhotoPath;

    /**
     * One click listener shared by every view registered in init, dispatching on the view id.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.next_step) {
                // 跳下一步
                verifyGroupName();
            } else if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.iv_group_upload_logo) {
                // The logo can be picked only for an internal group; the plain-group layout also
                // hides the edit icon.
                if (mInternalGroupBean == null) {
                    return;
                }
                pickPhotoDialog = new PickAvatarDialog(CreateGroupActivity.this);
                pickPhotoDialog.show();
            } else if (id == R.id.ll_innergroup_type) {
                // GroupTypeActivity is reachable only when the presenter has recommended an
                // internal group.
                if (mRecommendInternalGroupBean == null) {
                    return;
                }
                GroupTypeActivity.startGroupTypeActivityForResult(CreateGroupActivity.this, userIds, REQUEST_CODE_GROUP_TYPE);
            } else if (id == R.id.ll_innergroup_member) {

                // The current user's id goes into the hide list, so the chooser will not list
                // them; selected users are converted to YYInnerGroupMember the same way as in
                // openKickMemberPage.
                List<String> selectedIds = new ArrayList<>();
                selectedIds.add(YYIMSessionManager.getInstance().getUserId());
                List<ISelectUser> selectedUsersInner = GroupCreateSelectPresenter.getSelectUserList();
                List<YYInnerGroupMember> selectedUsers = new ArrayList<>();
                if (selectedUsersInner != null) {
                    for (ISelectUser user : selectedUsersInner) {
                        YYUser user1 = new YYUser();
                        user1.setName(user.getName());
                        user1.setUserId(user.getId());
                        user1.setAvatar(user.getAvatar());

                        YYInnerGroupMember member = new YYInnerGroupMember();
                        member.setiUser(user1);

                        selectedUsers.add(member);
                    }
                }
                // Nothing opens when the shared selection is null or empty.
                if (selectedUsers.size() > 0) {
                    ChooseMemberManager.getInstance().setSelectedUsers(selectedUsers);
                    ChooseMemberManager.getInstance().setHideList(selectedIds);
                    ChooseInnerGroupActivity.start(CreateGroupActivity.this, "all_member");
                }
            } else if (id == R.id.ll_innergroup_company) {
                // Asks for the internal groups available to the selected member ids; the answer
                // returns through onGetInternalGroupList and opens the company picker.
                mGroupCreatePresenter.getInternalGroupList(ContactsSelectHelper.getMemberIds(GroupCreateSelectPresenter.getSelectUserList()));
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_group);
        stepsVf = (ViewAnimator) findViewById(R.id.vf_steps);
        int count = stepsVf.getChildCount();
        // Each step child has its own next_step and nav_bar, so both are wired in every child
        // rather than looked up once.
        for (int i = 0; i < count; i++) {
            stepsVf.getChildAt(i).findViewById(R.id.next_step).setOnClickListener(mAntiFastClickListener);
            stepsVf.getChildAt(i).findViewById(R.id.nav_bar).setOnClickListener(mAntiFastClickListener);
        }

        userIds = getIntent().getStringExtra(USER_IDS);

        llRoot = (LinearLayout) findViewById(R.id.layout_group_input_name);
        groupNameET = (EditText) findViewById(R.id.et_group_name);
        groupPubSt = (Switch) findViewById(R.id.st_group_pub);
        groupLogoIV = (ImageView) findViewById(R.id.iv_group_upload_logo);
        groupLogoEditIv = (ImageView) findViewById(R.id.iv_edit);
        groupDescCountTV = (TextView) findViewById(R.id.tv_group_desc_char_count);
        // Checked before the listener below is attached, so this initial state does not change
        // isPublic.
        groupPubSt.setChecked(true);

        groupPubSt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPublic = !isChecked;
            }
        });

        groupLogoIV.setOnClickListener(mAntiFastClickListener);
        groupDescCountTV.setText(String.format(getString(R.string.group_desc_char_count), 0, GROUP_DESC_CHAR_MAX_COUNT));

        groupNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field never marks the name as edited, but setCommitEnable runs
                // after every change, so the next button follows the text.
                if (s.length() > 0) {
                    // 判断  当前名字和默认生成的名字一致时， 不把mHadEdit 置为true
                    String defaultName = StringUtil.getSubString(mGroupCreatePresenter.getDefaultName(), getResources().getInteger(R.integer.group_name_max_len), "");
                    if (!TextUtils.equals(s.toString(), defaultName)) {
                        mHadEdit = true;
                    }
                }
                setCommitEnable();
            }
        });

        // On recreation, both photo paths are restored; the clip path is restored only if it was
        // non-empty.
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString(SAVE_IMAGE_PATH))) {
                mCurrentPhotoPath = savedInstanceState.getString(SAVE_IMAGE_PATH);
            }
            mTakePhotoPath = savedInstanceState.getString(SAVE_TAKE_PHOTO_PATH);
        }

        // for grid view
        mMemberGridView = (ScollViewGridView) findViewById(R.id.innergroup_info_gridview);
        totalMembersLL = findViewById(R.id.ll_innergroup_member);
        totalMembersLL.setOnClickListener(mAntiFastClickListener);
        findViewById(R.id.ll_innergroup_type).setOnClickListener(mAntiFastClickListener);
        mLlInnergroupCompany = findViewById(R.id.ll_innergroup_company);
        mLlInnergroupCompany.setOnClickListener(mAntiFastClickListener);
        findViewById(R.id.ll_innergroup_member).setOnClickListener(mAntiFastClickListener);
        mTvType = (TextView) findViewById(R.id.tv_innergroup_type_name);
        mTvTypeDesc = (TextView) findViewById(R.id.tv_type_desc);
        mIvIndicator = (ImageView) findViewById(R.id.iv_indicator);
        mTvMemberCount = (TextView) findViewById(R.id.tv_member_count);
        mRlVerify = findViewById(R.id.rl_verify);
        mTvInnergroupCompanyName = (TextView) findViewById(R.id.tv_innergroup_company_name);

        llGrade = (LinearLayout) findViewById(R.id.ll_grade);
        stGrade = (Switch) findViewById(R.id.st_grade);
        // Checked by default, so createGroup sends isSearch 1 unless the user turns it off.
        stGrade.setChecked(true);

        // Registered before the first showData so GroupMemberEvent updates are not missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initPresenter();

        initMemberGridView();
        showData(GroupCreateSelectPresenter.getSelectUserList());

        // Posts a DialogEvent with proDialogShow set to false to the EventBus subscribers.
        DialogEvent showProDialog = new DialogEvent();
        showProDialog.setProDialogShow(false);
        EventBus.getDefault().post(showProDialog);
    }

    /**
     * 初始化 Presenter
     */
    private void initPresenter() {
        // Bridges the presenter back to this activity: progress dialogs, avatar target and size,
        // member data, and the two asynchronous results (recommended type and internal group
        // list).
        mGroupCreatePresenter = new GroupCreatePresenter(new GroupCreatePresenter.IView() {
            @Override
            public Activity getActivity() {
                return CreateGroupActivity.this;
            }

            @Override
            public void dismissProgressDialog() {
                CreateGroupActivity.this.dismissProgressDialog();
            }

            @Override
            public void showProgressDialog(String msg) {
                CreateGroupActivity.this.showProgressDialog(msg);
            }

            @Override
            public void onGetGroupType(QzListBean qzListBean) {
                // A recommendation sets both the recommended and the chosen internal group, so the
                // indicator shows and the internal layout appears with a refreshed avatar.
                mRecommendInternalGroupBean = qzListBean;
                mInternalGroupBean = qzListBean;
                showGroupType(qzListBean, true);
            }

            @Override
            public void onGetInternalGroupList(List<QzListBean> list) {
                showInternalGroupList(list);
            }

            @Override
            public void onNoMember() {
                ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.im_select_member);
            }

            @Override
            public ImageView getAvatarImageView() {
                return groupLogoIV;
            }

            @Override
            public int getAvatarSize() {
                // getDimension returns pixels as a float; the cast drops the fraction.
                return (int) ESNBaseApplication.getContext().getResources().getDimension(R.dimen.group_logo_width);
            }

            @Override
            public void setData(List<ISelectUser> selectUserList) {
                showData(selectUserList);
            }
        });
    }

    /**
     * Any change of type also re-evaluates the next button, because the rule for enabling it
     * depends on mInternalGroupBean.
     */
    private void showGroupType(QzListBean innerGroupBean, boolean shouldRefreshAvatar) {
        showTypeInfo(innerGroupBean, shouldRefreshAvatar);
        setCommitEnable();
    }

    /**
     * A null bean means a plain group: it fills in the default name unless the user edited it, and
     * hides the logo edit, verify, grade and company rows. A non-null bean clears an unedited name
     * and shows those rows with the company name. Each setText here runs the text watcher, which
     * leaves mHadEdit false for the empty string and for the default name.
     */
    private void showTypeInfo(QzListBean innerGroupBean, boolean shouldRefreshAvatar) {
        if (innerGroupBean == null) {
            if (!mHadEdit) {
                groupNameET.setText(mGroupCreatePresenter.getDefaultName());
                // Puts the cursor after the generated name.
                groupNameET.setSelection(groupNameET.getText().toString().length());
            }
            groupLogoEditIv.setVisibility(View.GONE);
            mTvType.setText(R.string.search_group_text);
            mTvTypeDesc.setText(R.string.normal_group_type_desc);
            mRlVerify.setVisibility(View.GONE);
            llGrade.setVisibility(View.GONE);
            mLlInnergroupCompany.setVisibility(View.GONE);
        } else {
            if (!mHadEdit) {
                groupNameET.setText("");
            }
            groupLogoEditIv.setVisibility(View.VISIBLE);
            mTvType.setText(R.string.search_team_text);
            mTvTypeDesc.setText(String.format(getString(R.string.internal_group_type_desc), innerGroupBean.getName()));
            mRlVerify.setVisibility(View.VISIBLE);
            llGrade.setVisibility(View.VISIBLE);
            mTvInnergroupCompanyName.setText(innerGroupBean.getName());
            mLlInnergroupCompany.setVisibility(View.VISIBLE);
        }

        mTvTypeDesc.setVisibility(View.VISIBLE);

        if (null == mRecommendInternalGroupBean) {
            mIvIndicator.setVisibility(View.GONE);
        } else {
            mIvIndicator.setVisibility(View.VISIBLE);
        }
        // False only when the type comes from the company picker; the recommendation and showData
        // paths pass true.
        mGroupCreatePresenter.loadAvatar(shouldRefreshAvatar);
    }

    private void setCommitEnable() {
        // Plain groups can always go on, even with an empty name; internal groups need at least
        // one character. For example, an empty name with a company chosen disables the button, and
        // typing "A" enables it.
        stepsVf.getChildAt(VIEW_INPUT_GROUP_NAME).findViewById(R.id.next_step).setEnabled(mInternalGroupBean == null || groupNameET.length() > 0);
    }

    /**
     * 初始化群成员显示控件
     */
    private void initMemberGridView() {
        // The add cell starts the presenter's user selection and the kick cell opens the removal
        // chooser. The selection comes back later through setData or a GroupMemberEvent.
        adapter = new GroupMemberGridViewAdapter(CreateGroupActivity.this, EXTRA_CHAT_MAX_MEMBER);
        adapter.setListener(new GroupMemberGridViewAdapter.MemberOptListener() {

            @Override
            public void onAddClick() {
                mGroupCreatePresenter.startSelectUser();
            }

            @Override
            public void onKickClick() {
                openKickMemberPage();
            }
        });
        mMemberGridView.setAdapter(adapter);
    }

    //创建讨论组的时候，选人或者删人之后，显示总人数
    private void showMemberCount() {
        List<ISelectUser> selectedUsers = GroupCreateSelectPresenter.getSelectUserList();
        // A null shared list counts as 0 members.
        int count = selectedUsers == null ? 0 : selectedUsers.size();
        mTvMemberCount.setText(String.format(getString(R.string.im_chatgroup_member_count), count));
    }

    /**
     * 跳转踢人（删人）页面
     */
    private void openKickMemberPage() {
        // Opens the member chooser in "delete_member" mode with the current user hidden. The
        // shared list is iterated directly, so it must be non-null here.
        List<String> selectedIds = new ArrayList<>();
        selectedIds.add(YYIMSessionManager.getInstance().getUserId());
        List<ISelectUser> selectedUsersInner = GroupCreateSelectPresenter.getSelectUserList();
        List<YYInnerGroupMember> selectedUsers = new ArrayList<>();
        for (ISelectUser user : selectedUsersInner) {
            YYUser user1 = new YYUser();
            user1.setName(user.getName());
            user1.setUserId(user.getId());
            user1.setAvatar(user.getAvatar());

            YYInnerGroupMember member = new YYInnerGroupMember();
            member.setiUser(user1);
            selectedUsers.add(member);
        }
        if (selectedUsers.size() > 0) {
            ChooseMemberManager.getInstance().setSelectedUsers(selectedUsers);
            ChooseMemberManager.getInstance().setHideList(selectedIds);
            ChooseInnerGroupActivity.start(this, "delete_member");
        }
    }

    /**
     * save instance
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putString(SAVE_IMAGE_PATH, mCurrentPhotoPath);
        // Prefers the live dialog's path. After a recreation the dialog is null, so the restored
        // path is saved again, which keeps it across repeated recreations.
        bundle.putString(SAVE_TAKE_PHOTO_PATH, pickPhotoDialog != null ? pickPhotoDialog.getTakePhotoPath() : mTakePhotoPath);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showData(final List<ISelectUser> items) {
        // Posted to the main handler, so it runs on the main thread after the current work. Both
        // internal beans are cleared before showTypeInfo(null), so the plain layout shows first.
        // getInOrOrdinary then asks again for a recommendation, which may switch the type back
        // through onGetGroupType.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(items);
                //重新计算GridView高度
                setGridViewHeight(mMemberGridView);
                mInternalGroupBean = null;
                mRecommendInternalGroupBean = null;

                showMemberCount();
                // 重新加载头像
                mGroupCreatePresenter.loadAvatar(true);
                // 类型, 重新算推荐
                showTypeInfo(null, true);
                mGroupCreatePresenter.getInOrOrdinary(ContactsSelectHelper.getMemberIds(GroupCreateSelectPresenter.getSelectUserList()));
            }
        });
    }

    /**
     * Plain groups skip name checking. For an internal group, an empty name only shows a toast;
     * otherwise the name and getQzId go to the server. Each callback switches to the UI thread:
     * onPreExecute shows progress, onCallback hides it and shows the error, and onSuccess hides it
     * and creates the group.
     */
    private void verifyGroupName() {
        if (mInternalGroupBean == null) {
            createGroup();
            return;
        }
        final String name = groupNameET.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(context, R.string.group_name_null);
        } else {
            GroupHandler.getInstance().verifyGroupName(name, getQzId(), new YYResultCallBack() {
                @Override
                public void onCallback(final Jmodel jmodel) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            HttpResultUtil.showErrorByTipLevel(CreateGroupActivity.this, jmodel);
                        }
                    });
                }

                @Override
                public void onPreExecute() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(getString(R.string.im_verify_team_name));
                        }
                    });
                }

                @Override
                public void onSuccess(Object o) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            createGroup();
                        }
                    });
                }
            });
        }
    }

    /**
     * The group kind follows mInternalGroupBean. Internal groups send isPublic and the grade
     * switch as 1 or 0, the uploaded logoPath, and the member ids.
     */
    private void createGroup() {
        if (mInternalGroupBean == null) {
            mGroupCreatePresenter.createNormalGroup(groupNameET.getText().toString(), GroupCreateSelectPresenter.getSelectUserList());
        } else {
            int isSearch = stGrade.isChecked() ? 1 : 0;
            mGroupCreatePresenter.createInternalGroup(getQzId(), groupNameET.getText().toString(), isPublic ? 1 : 0, logoPath, ContactsSelectHelper.getMemberIds(GroupCreateSelectPresenter.getSelectUserList()), isSearch);
        }
    }

    private int getQzId() {
        // 0 when no internal group is chosen; otherwise the bean's string id parsed with 0 as
        // parseInt's default, for example "125" gives 125.
        return (mInternalGroupBean != null ? StringUtil.parseInt(mInternalGroupBean.getId(), 0) : 0);
    }

    private void uploadFile(final String path) {
        // An empty path skips the upload entirely, leaving logoPath unchanged.
        if (!TextUtils.isEmpty(path)) {
            GroupHandler.getInstance().uploadFile(path, new YYResultCallBack<FileInfo>() {
                @Override
                public void onCallback(final Jmodel jmodel) {
                    // Upload errors are shown through HttpResultUtil, and logoPath is not touched
                    // on this path.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpResultUtil.showErrorByTipLevel(CreateGroupActivity.this, jmodel);
                        }
                    });
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onSuccess(final FileInfo fileInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success, logoPath is replaced by the uploaded path. Until then,
                            // or if the upload fails, it stays null as set in onActivityResult.
                            logoPath = fileInfo.getPath();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every cancelled or failed result is ignored, including a cancelled clip or type choice.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                // After a recreation pickPhotoDialog is null, so the path restored from the saved
                // state is used. The file is scanned into the media store before clipping.
                String takePhotoPath = pickPhotoDialog != null ? pickPhotoDialog.getTakePhotoPath() : mTakePhotoPath;
                MediaScannerConnection.scanFile(this, new String[]{
                        takePhotoPath}, null, null);
                YYIMUIProviderHandler.getInstance().getEsnPageProvider().openUserLogoSlidePage(this, takePhotoPath,
                        REQUEST_CODE_CLIP_IMAGE);
                break;
            case 1002:
                // A missing result intent leaves no URI to read, so nothing happens.
                if (data == null) {
                    return;
                }
                requestPermission(3, android.Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] permissions, String[] deniedPermissions) {
                        // Goes on only when permissions is non-empty and its first entry is
                        // READ_EXTERNAL_STORAGE; deniedPermissions is not consulted.
                        if (permissions != null && permissions.length > 0
                                && android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                            Uri uri = data.getData();
                            String currentPickPhotoPath = BitmapUtils.getRealPathFromURI(CreateGroupActivity.this, uri);
                            // A file with an unsupported picture format shows a toast and is not
                            // sent to clipping.
                            if (!BitmapUtils.validatePictureFormat(currentPickPhotoPath)) {
                                ToastUtil.showShortToast(context, getString(R.string.im_choose_photo_format_fail));
                                return;
                            }
                            YYIMUIProviderHandler.getInstance().getEsnPageProvider().openUserLogoSlidePage(CreateGroupActivity.this,
                                    currentPickPhotoPath, REQUEST_CODE_CLIP_IMAGE);

                        }
                    }
                });
                break;
            case REQUEST_CODE_GROUP_TYPE:  //选择讨论组类型返回
                // A missing extra counts as false, which switches back to a plain group.
                boolean isInGroup = data.getBooleanExtra("isInGroup", false);
                if (isInGroup) {
                    mGroupCreatePresenter.getInOrOrdinary(ContactsSelectHelper.getMemberIds(GroupCreateSelectPresenter.getSelectUserList()));
                } else {
                    mInternalGroupBean = null;
                    showGroupType(mInternalGroupBean, true);
                }
                break;
            case REQUEST_CODE_CLIP_IMAGE:
                // A missing intent or empty clip path shows a clip error and keeps the current
                // logo.
                if (data == null || StringUtils.isNullOrEmpty(data.getStringExtra("clippath"))) {
                    ToastUtil.showShortToast(context, getString(R.string.im_clap_error));
                    return;
                }
                mCurrentPhotoPath = data.getStringExtra("clippath");
                // logoPath stays null until uploadFile sets it to the server path.
                logoPath = null;
                // The image is shown at once from the local file, while the upload below runs
                // separately.
                logoUri = "file://" + mCurrentPhotoPath;
                ImageLoader.getInstance().displayImage(logoUri, groupLogoIV, ImageLoaderUtil.
                        getYangjiaoluoDisplayImageOptions(R.drawable.avatar_default, R.dimen.group_logo_width));
                // Adds the clipped file to the media store as image/jpeg.
                BitmapUtils.insertImageFileToMedia(this, mCurrentPhotoPath,
                        "image/jpeg");
                if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                    uploadFile(mCurrentPhotoPath);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The selection list is shared statically, so clearing it keeps the next screen from
        // starting with these members.
        GroupCreateSelectPresenter.setSelectUserList(null);
        if (mGroupCreatePresenter != null) {
            mGroupCreatePresenter.clear();
        }
        super.onDestroy();
    }

    /**
     * 设置GridView列数和高度
     *
     * @param gridView
     */
    private void setGridViewHeight(GridView gridView) {
        // Fits as many columns as the screen allows and sizes the grid to show every row. Example:
        // screen 1080, spacing 20, image 150 gives 1060 / 170 = 6.2, so 6 columns; 8 items give 8
        // / 6 + 1 = 2 rows by integer division. With item height 200 and padding 10, the height is
        // 2*200 + 3*10 = 430.
        int horizontalSpacing = getResources().getDimensionPixelSize(
                R.dimen.chatgroup_info_grid_horizatal_spacing);
        float height_item = (float) getResources().getDimensionPixelSize(
                R.dimen.chatgroup_info_grid_item_height);
        float height_padding = (float) getResources().getDimensionPixelSize(
                R.dimen.chatgroup_info_grid_vertical_spacing);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels;
        float gridViewWidth = screenWidth - horizontalSpacing;
        float gridViewItemWidth = (float) getResources().getDimensionPixelSize(
                R.dimen.chatgroup_info_grid_image_size)
                + horizontalSpacing;
        int columnNumber = (int) (gridViewWidth / gridViewItemWidth);
        gridView.setNumColumns(columnNumber);
        // Reads the adapter count, so showData calls this only after setData.
        int size = gridView.getAdapter().getCount();
        float column = 0; // 行 数
        if (size % columnNumber == 0) {
            column = size / columnNumber;
        } else {
            column = size / columnNumber + 1;
        }
        // Padding is counted once more than the rows, so it falls above, between and below them;
        // zero items give a height of just one padding.
        float finalHeight = column * height_item + (column + 1) * height_padding;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = (int) finalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * EventBus calls this on the main thread whenever the member selection changes elsewhere; the
     * grid is rebuilt from the shared list.
     */
    public void onEventMainThread(GroupMemberEvent groupMemberEvent) {
        showData(GroupCreateSelectPresenter.getSelectUserList());
    }

    /**
     * Any dialog already showing is closed first, and a null or empty list shows nothing. Entries
     * without an id are skipped. Ids and names are joined with commas and the trailing comma is
     * trimmed, so ids "3","7" and names "A","B" give key "3,7" and value "A,B". The current choice
     * is passed in as preselected.
     */
    public void showInternalGroupList(List<QzListBean> qzListBeans) {
        if (selectDialog != null && selectDialog.isShow()) {
            selectDialog.dismissDialog();
        }
        if (qzListBeans != null && qzListBeans.size() > 0) {
            StringBuilder KeyBuilder = new StringBuilder();
            StringBuilder valueBuilder = new StringBuilder();
            for (QzListBean qzListBean : qzListBeans) {
                if (qzListBean != null && !TextUtils.isEmpty(qzListBean.getId())) {
                    KeyBuilder.append(qzListBean.getId()).append(",");
                    valueBuilder.append(qzListBean.getName()).append(",");
                }
            }

            String key = StringUtil.trim(KeyBuilder.toString(), ",");
            String value = StringUtil.trim(valueBuilder.toString(), ",");
            String checkedKey = mInternalGroupBean != null ? mInternalGroupBean.getId() : "";
            selectDialog = new SelectDialog(this, new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // The dialog closes on any click, before the button is identified.
                    selectDialog.dismissDialog();
                    int id = v.getId();
                    if (id == R.id.tv_select_ok) { //确定
                        String checkey = selectDialog.getmCheckey();
                        String checkvalue = selectDialog.getCheckValues();
                        // With no checked item the current type stays.
                        if (TextUtils.isEmpty(checkey) || TextUtils.isEmpty(checkvalue)) {
                            return;
                        }

                        // The new bean carries only id and name, and mRecommendInternalGroupBean
                        // is left alone, so the indicator keeps its state.
                        mInternalGroupBean = new QzListBean();
                        mInternalGroupBean.setId(checkey);
                        mInternalGroupBean.setName(checkvalue);
                        showGroupType(mInternalGroupBean, false);
                    } else if (id == R.id.tv_select_cancel) { //取消
                    }
                }
            }, value, null, key, checkedKey);
            selectDialog.setTitle(getString(R.string.select_inner_group_companies));
            selectDialog.setOkTextColor(getResources().getColor(R.color.red_text_color));
            selectDialog.showDialog();
        }
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // On a touch down, the keyboard is hidden when a focused EditText is touched outside its
        // bounds; the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // For all other actions this repeats Activity's default dispatch (window first, then
        // onTouchEvent), without the onUserInteraction call it makes only on a touch down.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares touch coordinates with the focused view's position in the window. Edges are
     * exclusive: with left 40 and width 600, x = 40 or x = 640 counts as outside and returns true.
     * Focus outside an EditText, or no focus, returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
