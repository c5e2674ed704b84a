/*
 * Shows one group's name, description, creation time and avatar, all read from the Group held in
 * oldGroup. When the group's level is not 1, it lets the user edit these fields. Name and
 * description edits go to GroupInfoModifyActivity, and its returned group JSON replaces oldGroup.
 * Avatar edits run through PickAvatarDialog, then a camera (1001) or gallery (1002) result, then
 * the clip page, and finally saveGroupInfo, whose success replaces oldGroup and redraws. Pressing
 * back hands the current oldGroup to the caller as JSON under "data".
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.dialog.PickAvatarDialog;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.util.JUMPHelper;

public class GroupInfoActivity extends MFragmentActivity2 {

    /**
     * 截图请求码
     */
    private static final int REQUEST_CODE_CLIP_IMAGE = 4;
    /**
     * 截图保存的文件路径
     */
    private static final String SAVE_IMAGE_PATH = "save_image_path";
    /**
     * Request codes for GroupInfoModifyActivity, one per editable field; onActivityResult
     * dispatches on them.
     */
    public static final int REQUEST_MODIFY_GROUP_NAME = 0;
    public static final int REQUEST_MODIFY_GROUP_DESC = 2;
    private ImageView groupAvatarIV, mAvatarEditIv, mNameIndicator, mDescIndicator;
    private TextView groupNameTv, groupCreateTimeTv, groupDescTv;
    /**
     * Intent extra holding the group as JSON, parsed in init; a missing or unparsable value leaves
     * nothing for the reads that follow.
     */
    public final static String EXTRA_GROUP_INFO = "extra_group_info";
    /**
     * Current group state: set from the intent, replaced by each successful edit result or save,
     * and returned on back press.
     */
    private Group oldGroup;
    private AvatarManager mAvatarManager;
    /**
     * Group id parsed once in init and used when saving a new avatar.
     */
    private int mGid;
    private PickAvatarDialog pickPhotoDialog;
    /**
     * Last known camera photo path, used when pickPhotoDialog is null because the activity was
     * recreated while the camera was open.
     */
    private String mCurrentPhotoPath;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_info);

        // 初始化控件
        groupNameTv = findViewById(R.id.tv_group_name);
        groupDescTv = findViewById(R.id.tv_group_desc);
        groupCreateTimeTv = findViewById(R.id.tv_group_create_time);
        groupAvatarIV = findViewById(R.id.iv_group_avatar);
        mAvatarEditIv = findViewById(R.id.iv_edit);
        mNameIndicator = findViewById(R.id.iv_name_indicator);
        mDescIndicator = findViewById(R.id.iv_desc_indicator);

        findViewById(R.id.ll_group_name).setOnClickListener(mAntiFastClickListener);
        findViewById(R.id.ll_group_desc).setOnClickListener(mAntiFastClickListener);
        groupAvatarIV.setOnClickListener(mAntiFastClickListener);

        // Restored before any result arrives so that case 1001 still finds the photo path after
        // recreation.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(SAVE_IMAGE_PATH))) {
            mCurrentPhotoPath = savedInstanceState.getString(SAVE_IMAGE_PATH);
        }

        String extra = getIntent().getStringExtra(EXTRA_GROUP_INFO);
        // Every later step in init, and updateViews, reads from this parsed group.
        oldGroup = GsonUtils.toObject(extra, Group.class);
        mGid = JUMPHelper.safeParseInt(oldGroup.getGid());
        groupCreateTimeTv.setText(Util.formatTime3(JUMPHelper.safeParseLong(oldGroup.getCreate_time())));
        // Built once and reused by every updateViews call to draw the team avatar, centred on the
        // default team icon.
        mAvatarManager = new AvatarBuild(context).setCenterInBitmap(R.drawable.contacts_ic_my_team)
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.group_logo_width)).build();

        updateViews();
    }

    /**
     * Renders all group-dependent views from oldGroup; runs at the end of init and again after a
     * successful avatar save.
     */
    private void updateViews() {
        int level = oldGroup.getLevel();
        // Level 1 hides the edit icon and both indicators; the click handler applies the same
        // level != 1 test, so the visuals and the behaviour stay in step.
        mAvatarEditIv.setVisibility(level == 1 ? View.GONE : View.VISIBLE);
        mNameIndicator.setVisibility(level == 1 ? View.GONE : View.VISIBLE);
        mDescIndicator.setVisibility(level == 1 ? View.GONE : View.VISIBLE);

        groupNameTv.setText(oldGroup.getGroup_name());
        groupDescTv.setText(oldGroup.getDescription());
        mAvatarManager.combineTeamAvatar(oldGroup.getGid(), getExtraQzId(), oldGroup.getGroup_name(),
                oldGroup.getGroup_logo(), groupAvatarIV);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller receives the latest oldGroup, including edits made here, under the key
        // "data".
        intent.putExtra("data", GsonUtils.toJson(oldGroup));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.iv_group_avatar) {
                int level = oldGroup.getLevel();
                // Same level test as updateViews: taps are ignored when the group's level is 1.
                if (oldGroup != null && level != 1) {
                    pickPhotoDialog = new PickAvatarDialog(GroupInfoActivity.this);
                    pickPhotoDialog.show();
                }
            } else if (id == R.id.ll_group_name) {
                int level = oldGroup.getLevel();
                if (oldGroup != null && level != 1) {
                    Intent intent = new Intent(GroupInfoActivity.this, GroupInfoModifyActivity.class);
                    // Sent as an int because GroupInfoModifyActivity reads EXTRA_ID with
                    // getIntExtra and a -1 default.
                    intent.putExtra(GroupInfoModifyActivity.EXTRA_ID, JUMPHelper.safeParseInt(oldGroup.getGid()));
                    // Only the name extra is sent; GroupInfoModifyActivity picks name mode because
                    // this value is non-empty.
                    intent.putExtra(GroupInfoModifyActivity.EXTRA_GROUP_NAME, oldGroup.getGroup_name());
                    intent.putExtra("qz_id", getExtraQzId());
                    startActivityForResult(intent, REQUEST_MODIFY_GROUP_NAME);
                }
            } else if (id == R.id.ll_group_desc) {
                int level = oldGroup.getLevel();
                if (oldGroup != null && level != 1) {
                    Intent intent = new Intent(GroupInfoActivity.this, GroupInfoModifyActivity.class);
                    intent.putExtra(GroupInfoModifyActivity.EXTRA_ID, JUMPHelper.safeParseInt(oldGroup.getGid()));
                    // No name extra is sent here, so GroupInfoModifyActivity sees an empty name
                    // and opens in description mode.
                    intent.putExtra(GroupInfoModifyActivity.EXTRA_GROUP_DESC, oldGroup.getDescription());
                    intent.putExtra("qz_id", getExtraQzId());
                    startActivityForResult(intent, REQUEST_MODIFY_GROUP_DESC);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the state untouched. This includes the
        // RESULT_CANCELED that GroupInfoModifyActivity returns for an unchanged value.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MODIFY_GROUP_NAME:
                if (data == null) {
                    return;
                }
                // On this path only name changes broadcast; the description branch below does not.
                sendGroupChangeBroadcast();
                // The returned group replaces oldGroup as a whole rather than just its name.
                oldGroup = GsonUtils.toObject(data.getStringExtra("data"), Group.class);
                groupNameTv.setText(oldGroup.getGroup_name());
                IEsnPageProvider esnPageProvider = YYIMUIProviderHandler
                        .getInstance().getEsnPageProvider();
                if (esnPageProvider != null) {
                    // The group id is parsed again from its string form, and pub equal to 1 is
                    // passed as true.
                    esnPageProvider.updateFeedInfo(Integer.valueOf(oldGroup.getGid()), oldGroup.getGroup_name(), oldGroup.getPub() == 1 ? true : false);
                }
                break;
            case REQUEST_MODIFY_GROUP_DESC:
                if (data == null) {
                    return;
                }
                oldGroup = GsonUtils.toObject(data.getStringExtra("data"), Group.class);
                groupDescTv.setText(oldGroup.getDescription());
                break;
            // The photo path comes from the dialog, or from the saved state after recreation, not
            // from data. Scanning makes the file visible
            // to the media store before it goes to the clip page, whose result returns as
            // REQUEST_CODE_CLIP_IMAGE.
            case 1001:// 用快捷相机拍取照片
                String takePhotoPath = pickPhotoDialog != null ? pickPhotoDialog.getTakePhotoPath() : mCurrentPhotoPath;
                MediaScannerConnection.scanFile(this, new String[]{takePhotoPath}, null, null);
                IEsnPageProvider esnPageProvider1 = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
                esnPageProvider1.openUserLogoSlidePage(this, takePhotoPath, REQUEST_CODE_CLIP_IMAGE);
                break;
            case 1002: // 相册选择 先检查权限
                if (data == null) {
                    return;
                }
                // Uses permission request code 3. The callback keeps data from the enclosing call,
                // and it opens the clip page only when the first entry of permissions is
                // READ_EXTERNAL_STORAGE.
                requestPermission(3, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] permissions, String[] deniedPermissions) {

                        if (permissions != null && permissions.length > 0 && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                            Uri uri = data.getData();
                            String path = BitmapUtils.getRealPathFromURI(GroupInfoActivity.this, uri);
                            // A path that fails the picture format check stops here with a toast,
                            // before the clip page opens.
                            if (!BitmapUtils.validatePictureFormat(path)) {
                                ToastUtil.showShortToast(context, getString(R.string.im_choose_photo_format_fail));
                                return;
                            }
                            IEsnPageProvider esnPageProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
                            esnPageProvider.openUserLogoSlidePage(GroupInfoActivity.this, path, REQUEST_CODE_CLIP_IMAGE);
                        }
                    }
                });
                break;

            case REQUEST_CODE_CLIP_IMAGE: // 截图之后回传过来的数据
                // The clip page must return a non-empty "clippath"; a missing intent or empty path
                // shows an error toast and saves nothing.
                if (data == null || StringUtils.isNullOrEmpty(data.getStringExtra("clippath"))) {
                    ToastUtil.showShortToast(context, getString(R.string.im_clap_error));
                    return;
                }
                String path = data.getStringExtra("clippath");
                //设置群信息
                saveGroupInfo(mGid, "", path, "", -1, -1);
                break;
        }
    }

    /**
     * Sends a broadcast with the fixed action "intent.action.group.modified" and no extras.
     */
    private void sendGroupChangeBroadcast() {
        Intent intent = new Intent("intent.action.group.modified");
        sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The live dialog's path is preferred over the stored one, so the latest photo path is
        // what gets saved.
        if (pickPhotoDialog != null) {
            mCurrentPhotoPath = pickPhotoDialog.getTakePhotoPath();
        }
        outState.putString(SAVE_IMAGE_PATH, mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void saveGroupInfo(int gid, String group_name, String logo, String description,
                               int joinmode, int p) {
        // modify_gname becomes true only when a non-empty name is passed; the avatar path passes
        // "", so it is false there.
        boolean modify_gname = false;
        if (!TextUtils.isEmpty(group_name)) {
            modify_gname = true;
        }
        GroupHandler.getInstance().setGroupInfo(gid, getExtraQzId(), modify_gname, group_name, joinmode, logo, description, p, new YYResultCallBack<Group>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallback(final Jmodel jModel) {
                // Errors are shown on the UI thread and skipped once the activity is finishing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (!isFinishing()) {
                            HttpResultUtil.showErrorByTipLevel(GroupInfoActivity.this, jModel);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final Group group) {
                // On success the server's group replaces oldGroup, and updateViews then redraws
                // the name, description and avatar from it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendGroupChangeBroadcast();
                        oldGroup = group;
                        updateViews();
                    }
                });
            }
        });
    }
}
