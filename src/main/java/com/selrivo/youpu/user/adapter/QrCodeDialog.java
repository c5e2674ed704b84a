/*
 * Bottom-sheet dialog that shows a user's avatar, name, company line and a server-generated QR
 * code image, and lets the user save the code or share a snapshot of the card. The constructor
 * inflates and sizes the sheet; setMyInfo must then be called to fill the views and start the QR
 * download. Saving asks for write-storage permission, draws the QR view into a bitmap and writes
 * it under the public pictures folder. Sharing asks the same permission, then opens a share sheet
 * whose choices capture the content area as a bitmap and pass it to a share target or to
 * ShareActivity. The path and bitmap fields are shared between the prepare methods and the save or
 * share calls that read them.
 */
package com.selrivo.youpu.user.adapter;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.library.utilties.DensityUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.util.WindowScreenUtils;
import com.galnovex.chaoke.base.esn.view.SquareImageView;
import com.galnovex.chaoke.base.esn.vo.serialize.MyInfo;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.ui.widget.SocialShareDialog;
import com.galnovex.sns.im.util.IMHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrCodeDialog extends BottomSheetDialog {

    /**
     * Behavior of the sheet's container; kept so the hide callback can reset its state.
     */
    private BottomSheetBehavior sheetBehavior;

    private ImageView avatarView;
    private TextView nameView;
    private TextView companyView;
    private Button shareButton;

    private ImageView qrAvatarView;
    private SquareImageView qrCodeView;

    /**
     * Save target fields, all filled together by prepareSaveBitmap and then read by saveImage.
     */
    private String saveDir;
    private String saveFileName;
    private Bitmap saveBitmap;
    private String savePath;

    /**
     * Filled by prepareShareBitmap, which also rewrites saveDir with the same directory.
     */
    private String shareFileName;
    private Bitmap shareBitmap;
    private String sharePath;

    /**
     * Minimum sheet height in dp; initView uses whichever is larger, this or 70% of the screen
     * height.
     */
    private int qrHeightDp = 425;

    private Activity activity;
    private MyInfo userInfo;

    private int qrType;
    private LinearLayout bottomLayout;
    private LinearLayout contentLayout;
    /**
     * Created on the first showShareDialog call and reused after that.
     */
    protected SocialShareDialog shareDialog;

    /**
     * The sheet is built here, but no user data appears until setMyInfo is called.
     */
    public QrCodeDialog(Activity activity, int qrType) {
        super(activity);
        this.activity = activity;
        this.qrType = qrType;
        initView();
    }

    /**
     * Builds the view tree, sets light or dark text colors, and fixes the sheet's peek height.
     */
    private void initView() {
        View rootView = View.inflate(activity, R.layout.dialog_qrcode1, null);
        this.shareButton = (Button) rootView.findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);
        DarkModeUtil.setBackgroundDrawableColor(rootView, R.color.color_EEE, R.color.color_111111);
        nameView = (TextView) rootView.findViewById(R.id.name);
        if (DarkModeUtil.isDark()) {
            shareButton.setTextColor(ESNBaseApplication.getContext().getResources().getColor(R.color.color_EEE));
            nameView.setTextColor(ESNBaseApplication.getContext().getResources().getColor(R.color.color_EEE));
        } else {
            shareButton.setTextColor(ESNBaseApplication.getContext().getResources().getColor(R.color.color_11));
            nameView.setTextColor(ESNBaseApplication.getContext().getResources().getColor(R.color.color_11));
        }
        rootView.findViewById(R.id.save).setOnClickListener(clickListener);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        qrCodeView = (SquareImageView) rootView.findViewById(R.id.qr_code);
        companyView = (TextView) rootView.findViewById(R.id.company);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar_iv);
        qrAvatarView = (ImageView) rootView.findViewById(R.id.qr_code_avatar);
        // The avatar manager must exist before setMyInfo, which loads avatars through it.
        initAvatarManager();
        setContentView(rootView);

        // Must follow setContentView, because only then does the root have FrameLayout params to
        // cast and set. If 425 dp converts to 1275 px on a 2000 px tall screen, 0.7 × 2000 = 1400
        // wins. The result becomes both the root height and the peek height.
        int height = ((FrameLayout.LayoutParams) rootView.getLayoutParams()).height = (int) Math.max(DensityUtil.dipTopx(activity, qrHeightDp), DensityUtil.getScreenHeight(activity) * 0.7);
        Window window = getWindow();
        // design_bottom_sheet is the Material container around the content; making it transparent
        // lets the layout's own background show.
        View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);

        // The behavior is attached to the root's parent, not to the root.
        sheetBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        sheetBehavior.setPeekHeight(height);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Swiping the sheet fully away dismisses the dialog. The state is then reset to
                // collapsed, so a later show opens at peek height instead of staying hidden.
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
    }

    private void loadUserInfo() {
        // The IUser wrapper reads userInfo each time the avatar manager asks for a field.
        avatarManager.loadAvatarOnRoute(new IUser() {
            @Override
            public String getName() {
                return userInfo.getName();
            }

            @Override
            public String getId() {
                return String.valueOf(userInfo.getMemberId());
            }

            @Override
            public String getIcon() {
                return userInfo.getAvatar();
            }
        }, AvatarType.user, avatarView);

        // The QR image is fetched from the server with the session token, version code, app type
        // and UI language as query parameters.
        String qrCodeURL = ESNUrlConstants.URL_INVOKE_PREFIX + "/rest/QRCode/MyQRCode?access_token=" + UserInfoManager.getInstance().getAccessToken() + "&vercode=" + ESNConstants.VERCODE + "&appType=" + ESNUrlConstants.APP_TYPE + "&language=" + LanguageUtil.getLanguageString();

        // The rewritten URL is used both for the cache evictions and for the load, so the evicted
        // keys match the request.
        qrCodeURL = EncryptUtil.sortUrlWithKT(qrCodeURL, true);
        // Evicting the disk and memory entries forces a fresh download every time the dialog is
        // filled.
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(qrCodeURL, ImageLoader.getInstance().getDiskCache());
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(qrCodeURL, ImageLoader.getInstance().getMemoryCache());
        // The listener is null when the user has no avatar, so no overlay avatar is added then.
        ImageLoaderUtil.displaySimpleImage(activity, qrCodeURL, qrCodeView, createAvatarLoadListener());

        if (null == userInfo) {
            return;
        }
        nameView.setText(userInfo.getName());
        String userCompany_name = userInfo.getCompanyInfo();
        String userPosition = userInfo.getDuty();
        // Company and duty are joined only when both are present: company "A" and duty "B" give "A
        // | B". Otherwise the non-empty one is shown, and if both are empty the duty value is set
        // as is.
        if (!TextUtils.isEmpty(userCompany_name) && !TextUtils.isEmpty(userPosition)) {
            companyView.setText(userCompany_name + " | " + userPosition);
        } else {
            companyView.setText(TextUtils.isEmpty(userCompany_name) ? userPosition : userCompany_name);
        }
    }

    /**
     * Once the QR image finishes loading, the user's avatar is shown in the overlay view on top of
     * it. This sets the dimen_52 radius on the shared avatarManager, so any later load through it
     * uses that radius instead of dimen_56.
     */
    private ImageLoadingListener createAvatarLoadListener() {
        if (null == userInfo || TextUtils.isEmpty(userInfo.getAvatar())) {
            return null;
        }

        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                qrAvatarView.setVisibility(View.VISIBLE);
                avatarManager.setAvatarRadius((int) activity.getResources().getDimension(R.dimen.dimen_52));
                avatarManager.loadAvatarOnRoute(new IUser() {
                    @Override
                    public String getName() {
                        return userInfo.getName();
                    }

                    @Override
                    public String getId() {
                        return String.valueOf(userInfo.getMemberId());
                    }

                    @Override
                    public String getIcon() {
                        return userInfo.getAvatar();
                    }
                }, AvatarType.user, qrAvatarView);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
            }
        };
    }

    /**
     * A null argument is replaced with an empty MyInfo, so the getters used by loadUserInfo have
     * an object to read. Every call reloads the avatar and the QR image.
     */
    public void setMyInfo(MyInfo info) {
        if (null == info) {
            this.userInfo = new MyInfo();
        } else {
            this.userInfo = info;
        }
        loadUserInfo();
    }

    /**
     * Built in initView with the default user icon and a dimen_56 radius.
     */
    private AvatarManager avatarManager;

    private void initAvatarManager() {
        AvatarBuild build = new AvatarBuild(activity);
        build.setDefaultUserIcon().setAvatarRadius((int) activity.getResources().getDimension(R.dimen.dimen_56));
        avatarManager = build.build();
    }

    /**
     * Uses the public pictures folder, falls back to the external storage root, and uses an empty
     * string if both are null. With id 42 and avatar ".../a/b.jpg", the file name is
     * "42b.jpg_save.png"; with no "/" past index 0 it is "42_save.png". The QR view must already
     * be laid out, since createBitmap throws on a zero width or height.
     */
    private void prepareSaveBitmap() {
        File directory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = Environment.getExternalStorageDirectory();
        }

        saveDir = (directory == null ? "" : directory.toString());

        String avatar = UserInfoManager.getInstance().getAvatar();
        if (TextUtils.isEmpty(avatar) || avatar.lastIndexOf("/") <= 0) {
            saveFileName = UserInfoManager.getInstance().getMuserId() + "_save.png";
        } else {
            String avatarName = avatar.substring(avatar.lastIndexOf("/") + 1);
            saveFileName = UserInfoManager.getInstance().getMuserId() + avatarName + "_save.png";
        }

        savePath = saveDir + "/" + saveFileName;

        File file = new File(saveDir);
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }

        saveBitmap = Bitmap.createBitmap(qrCodeView.getWidth(),
                qrCodeView.getHeight(), Bitmap.Config.ARGB_8888);
        qrCodeView.draw(new Canvas(saveBitmap));
    }

    /**
     * Uses the same directory and naming scheme as prepareSaveBitmap with a "_share1.png" suffix,
     * but captures the whole content layout, not only the QR view.
     */
    private void prepareShareBitmap() {
        File directory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = Environment.getExternalStorageDirectory();
        }

        saveDir = (directory == null ? "" : directory.toString());

        String avatar = UserInfoManager.getInstance().getAvatar();
        if (TextUtils.isEmpty(avatar) || avatar.lastIndexOf("/") <= 0) {
            shareFileName = UserInfoManager.getInstance().getMuserId() + "_share1.png";
        } else {
            String avatarName = avatar.substring(avatar.lastIndexOf("/") + 1);
            shareFileName = UserInfoManager.getInstance().getMuserId() + avatarName + "_share1.png";
        }

        sharePath = saveDir + "/" + shareFileName;

        File file = new File(saveDir);
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }
        // Hides the button row before capture so it is left out of the shared image; the dialog is
        // dismissed after every share choice.
        bottomLayout.setVisibility(View.GONE);
        contentLayout.invalidate();
        shareBitmap = WindowScreenUtils.getViewBitmap(contentLayout);
    }


    /**
     * AntiFastClickListener filters rapid repeat taps before onValidClick runs; both buttons first
     * request storage permission.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.save) {
                requestSavePermission();
            } else if (id == R.id.share) {
                requestSharePermission();
            }
        }
    };


    private void requestSavePermission() {
        ((MFragmentActivity) activity).requestPermission(10001, new String[]{permission.WRITE_EXTERNAL_STORAGE}, true, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                // Saves only when at least one permission is granted; a denial ends the flow
                // silently.
                if (grantedPermissions != null && grantedPermissions.length > 0) {
                    saveImage();
                }
            }
        });
    }


    private void saveImage() {
        // Prepares only when no path exists yet, so later saves write the first prepared bitmap to
        // the same path again.
        if (TextUtils.isEmpty(savePath)) {
            prepareSaveBitmap();
        }

        IMHelper.saveToSdcard(activity, saveBitmap, savePath, new Runnable() {
            @Override
            public void run() {
                UtlsTools.showShortToast(activity, activity.getResources().getString(R.string.save_success));
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
            }
        });
    }


    /**
     * ShareActivity receives only the file path, so the bitmap is written to disk before it
     * starts.
     */
    private void saveAndShareToWorkmate() {
        if (TextUtils.isEmpty(sharePath)) {
            prepareShareBitmap();
        }
        IMHelper.saveToSdcard(activity, shareBitmap, sharePath, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("SHARE_MARK", 3);
                intent.putExtra("QRCODE_MARK", sharePath);
                activity.startActivity(intent);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sharePath)));
            }
        });
    }

    /**
     * The three social shares pass the path and bitmap from the last prepareShareBitmap and differ
     * only in the integer given to openShareWithBitmap.
     */
    private void shareToWeixin() {
        SocialShareUtil.openShareWithBitmap(activity, 2, "", "", sharePath, shareBitmap);
    }

    private void shareToWeixinCircle() {
        SocialShareUtil.openShareWithBitmap(activity, 3, "", "", sharePath, shareBitmap);
    }

    private void shareToQq() {
        SocialShareUtil.openShareWithBitmap(activity, 4, "", "", sharePath, shareBitmap);
    }


    /**
     * Same permission request as saving; the share sheet opens only when a permission is granted.
     */
    private void requestSharePermission() {
        ((MFragmentActivity) activity).requestPermission(10001, new String[]{permission.WRITE_EXTERNAL_STORAGE}, true, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                if (grantedPermissions != null && grantedPermissions.length > 0) {
                    showShareDialog();
                }
            }
        });
    }

    /**
     * Builds the sheet once with four entries. Each entry is a map holding the type enum, icon
     * resource and label under chat_extend_* keys.
     */
    private void showShareDialog() {
        if (null == shareDialog) {
            shareDialog = new SocialShareDialog(activity, R.style.action_sheet);
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("chat_extend_type", SocialShareDialog.ShareEnum.weixin);
            map1.put("chat_extend_icon", R.drawable.social_share_weixin);
            map1.put("chat_extend_name", activity.getResources().getString(R.string.weixin));
            list.add(map1);
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put("chat_extend_type", SocialShareDialog.ShareEnum.weixinCircle);
            map2.put("chat_extend_icon", R.drawable.social_share_weixin_circle);
            map2.put("chat_extend_name", activity.getResources().getString(R.string.weixin_circle));
            list.add(map2);
            HashMap<String, Object> map3 = new HashMap<>();
            map3.put("chat_extend_type", SocialShareDialog.ShareEnum.qq);
            map3.put("chat_extend_icon", R.drawable.social_share_qq);
            map3.put("chat_extend_name", activity.getResources().getString(R.string.qq));
            list.add(map3);
            HashMap<String, Object> map4 = new HashMap<>();
            map4.put("chat_extend_type", SocialShareDialog.ShareEnum.workmate);
            map4.put("chat_extend_icon", R.drawable.social_share_workmate);
            map4.put("chat_extend_name", activity.getResources().getString(R.string.im_share_workmate));
            list.add(map4);

            shareDialog.setLstImageItem(list);
            shareDialog.setOnItemClickedListener(new SocialShareDialog.OnSocialClickedListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the entry back through the dialog's adapter and switches on its stored
                    // type enum.
                    Map<String, Object> map = (Map<String, Object>) adapterView.getAdapter().getItem(i);
                    switch ((SocialShareDialog.ShareEnum) map.get("chat_extend_type")) {
                        // The three social targets capture the content again on every tap, while
                        // workmate reuses the existing bitmap and path once sharePath is set.
                        case weixin:
                            prepareShareBitmap();
                            shareToWeixin();
                            break;
                        case weixinCircle:
                            prepareShareBitmap();
                            shareToWeixinCircle();
                            break;
                        case qq:
                            prepareShareBitmap();
                            shareToQq();
                            break;
                        case workmate:
                            saveAndShareToWorkmate();
                            break;
                        default:
                            break;
                    }
                    // After any choice, including the default case, both the share sheet and this
                    // dialog close.
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                    dismiss();
                }
            });
            shareDialog.init();
        }
        // Keeps the reused sheet from being shown twice.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }
}
