/*
 * Shows a chat group's avatar, name and member count next to a QR code made for the group id of
 * the hosting ChatGroupQRcodeActivity, and lets the user save or share a snapshot of that card.
 * initView binds the views, routes both buttons through one click listener, fills in the group
 * info and starts QR generation. The generated YYQrcode is kept in qrcodeResult, which saveToPhone
 * requires and release recycles. Saving and sharing both render the container into a bitmap with
 * myShot and write it as the group id plus ".jpg" under the external image path. setChatGroup must
 * be called before the view is built for the group avatar and name to appear, and the host
 * activity must be a ChatGroupQRcodeActivity, since several methods cast to it.
 */
package com.galnovex.sns.im.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatGroupQRcodeActivity;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.IQRCodeListener;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.ui.widget.SocialShareDialog;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.zxing.QRCoderManager;
import com.galnovex.sns.im.zxing.entity.YYQrcode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fulfils IQRCodeListener by exposing the generated QR result through getYyQrcode.
 */
public class ChatGroupQRCodeInfoFragment extends BaseFragment implements IQRCodeListener {

    protected ImageView icon;

    protected TextView name;

    protected TextView numView;

    protected ImageView qrcodeIcon;

    protected TextView qrcodeTime;

    protected View container;

    /**
     * Built lazily on the first initInfo call and reused after that.
     */
    protected AvatarManager avatarManager = null;

    /**
     * Set on the UI thread only when generation succeeds while the views are still bound; null
     * before that and after release, which also recycles its bitmap.
     */
    protected YYQrcode qrcodeResult = null;

    protected View saveToPhoneView;

    protected View shareView;

    //专门生成分享用的dialog
    protected SocialShareDialog shareDialog;

    /**
     * Group shown in the header; when null, the avatar and name are not loaded and the member
     * count shows only the people suffix.
     */
    protected YYChatGroup yyChatGroup;

    public YYChatGroup getChatGroup() {
        return yyChatGroup;
    }

    public void setChatGroup(YYChatGroup yyChatGroup) {
        this.yyChatGroup = yyChatGroup;
    }

    /**
     * One listener serves both buttons and dispatches by view id: the save button goes to
     * saveToPhone, the share button to showShareDialog.
     */
    private View.OnClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if (v.getId() == R.id.save_to_phone) {
                saveToPhone();
            } else if (v.getId() == R.id.qrcode_share) {
                showShareDialog();
            }
        }
    };

    /**
     * Reads the QR code from the parent activity rather than from qrcodeResult and does nothing
     * while it is null; otherwise passes its uri together with a fresh snapshot from myShot.
     */
    private void shareToWx() {
        YYQrcode qrcode = ((ChatGroupQRcodeActivity) getActivity()).getQrcode();
        if (qrcode != null) {
            SocialShareUtil.openShareWithBitmap(getActivity(), 2, "", "", qrcode.getUri(), myShot());
        }
    }

    /**
     * Writes the snapshot to the same path that saveToPhone uses, so both write the same file for
     * a given group, and then hands that path to ShareActivity.
     */
    private void shareToWorkMate() {
        ChatGroupQRcodeActivity parent = ((ChatGroupQRcodeActivity) getActivity());
        final String path = YMStorageUtil.getExternalImagePath() + File.separator + parent.getChatgroupId() + ".jpg";
        if (((ChatGroupQRcodeActivity) getActivity()).getQrcode() != null) {
            IMHelper.saveToSdcard(getActivity(), myShot(), path, new Runnable() {

                @Override
                public void run() {
                    // The save finishes through a callback, and by then the fragment may be
                    // detached or the activity closing, so the step returns without using the
                    // activity.
                    if (getActivity() == null || getActivity().isFinishing()
                            || getActivity().isDestroyed() || !isAdded()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    intent.putExtra("SHARE_MARK", 3);
                    intent.putExtra("QRCODE_MARK", path);
                    getActivity().startActivity(intent);
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qrcode_info;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        this.icon = ((ImageView) view.findViewById(R.id.chatgroup_icon));
        this.name = ((TextView) view.findViewById(R.id.chatgroup_name));
        this.qrcodeIcon = ((ImageView) view.findViewById(R.id.chatgroup_qrcode_icon));
        this.qrcodeTime = ((TextView) view.findViewById(R.id.chatgroup_qrcode_text));
        this.saveToPhoneView = view.findViewById(R.id.save_to_phone);
        this.shareView = view.findViewById(R.id.qrcode_share);
        this.container = view.findViewById(R.id.container);
        this.numView = ((TextView) view.findViewById(R.id.chatgroup_size));
        // All views are looked up before initInfo runs, because it writes into numView and
        // qrcodeTime.
        this.shareView.setOnClickListener(this.mAntiFastClickListener);

        this.saveToPhoneView.setOnClickListener(this.mAntiFastClickListener);
        initInfo();
        // Generation is asynchronous, so the QR image appears later, when the callback delivers
        // it.
        createQrcode();
    }

    protected void initInfo() {
        if (avatarManager == null) {
            AvatarBuild builder = new AvatarBuild(getFragmentActivity());
            // The radius comes from the icon-size dimension, and its pixel value is truncated to
            // an int.
            builder.setDefaultMucIcon().setAvatarRadius((int) getResources().getDimension(R.dimen.qrcode_chatgroup_icon_size));
            this.avatarManager = builder.build();
        }
        if (yyChatGroup != null) {
            this.avatarManager.loadAvatarOnRoute(yyChatGroup, AvatarType.muc, this.icon);
            // The display name is resolved asynchronously. onSuccess writes it only while name is
            // still bound, because release nulls it. On error, the name view is left as it was.
            YYChatGroup.dynamicLoadName(yyChatGroup.getName(), yyChatGroup.getId(), new YYIMCallBack<String>() {

                @Override
                public void onSuccess(String newchatGroupName) {
                    if (name != null) {
                        name.setText(newchatGroupName);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int errcode, String msg) {

                }

            });
        }
        // For example, a member count of 12 gives "12" followed by the im_people text; with no
        // group, only the suffix is shown.
        numView.setText(new StringBuilder().append(yyChatGroup != null ? yyChatGroup.getMemberCount() : "")
                .append(getString(R.string.im_people)).toString());
        this.qrcodeTime.setText(getString(R.string.im_chatgroup_qrcode));
    }

    @Override
    public void onDestroy() {
        // Views and the QR bitmap are dropped before the base class finishes its destroy work.
        release();
        super.onDestroy();
    }

    private void release() {
        // The QR bitmap is recycled only when it exists and is not already recycled, since
        // recycling a recycled bitmap again serves no purpose.
        if (this.qrcodeResult != null && this.qrcodeResult.getQrcode() != null && !qrcodeResult.getQrcode().isRecycled()) {
            qrcodeResult.getQrcode().recycle();
        }
        this.qrcodeResult = null;
        this.icon = null;
        this.name = null;
        this.qrcodeIcon = null;
        this.container = null;
    }

    /**
     * Does nothing until QR generation has succeeded. Otherwise it saves the snapshot and then, if
     * the activity is still alive, shows the saved path and asks the media scanner to index the
     * file.
     */
    private void saveToPhone() {
        if (qrcodeResult != null) {
            ChatGroupQRcodeActivity parent = ((ChatGroupQRcodeActivity) getActivity());
            final String path = YMStorageUtil.getExternalImagePath() + File.separator + parent.getChatgroupId() + ".jpg";
            IMHelper.saveToSdcard(getActivity(), myShot(), path, new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()
                            || getActivity().isDestroyed() || !isAdded()) {
                        return;
                    }
                    // Posting to the main handler runs the toast and the broadcast on the UI
                    // thread, whichever thread runs the save callback.
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(getActivity(), getString(R.string.im_image_save_path) + path);
                            getActivity().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                        }
                    });
                }
            });
        }
    }

    /**
     * Draws the container at the origin onto a bitmap as wide as the container and shorter by
     * im_qrcode_foot, so the bottom footer strip is cut off. For example, a 1080×1600 container
     * with a 200px footer gives a 1080×1400 bitmap. The container must already be laid out and
     * taller than the footer, because createBitmap rejects non-positive sizes.
     */
    private Bitmap myShot() {
        // 获取控件当前的宽高
        int totalHeight = (int) (container.getHeight() -
                getResources().getDimension(R.dimen.im_qrcode_foot));
        int width = container.getWidth();

        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent, so it is filled white first to keep any areas
        // the layout leaves transparent white in the image.
        canvas.drawColor(getResources().getColor(R.color.white));
        container.draw(canvas);
        return bitmap;
    }

    /**
     * Requests a QR code for the parent's group id, using the im_qrcode_size dimension run through
     * DensityUtils.dipTopx as the size. Both outcomes are handed to the UI thread.
     */
    protected void createQrcode() {
        QRCoderManager.getInstance().createChatGroupQRCode(((ChatGroupQRcodeActivity) getFragmentActivity()).getChatgroupId(),
                DensityUtils.dipTopx(getActivity(), getResources().getDimension(R.dimen.im_qrcode_size)), null, new YYIMCallBack<YYQrcode>() {

                    @Override
                    public void onSuccess(final YYQrcode result) {
                        getFragmentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If release has already run, no view will show or later free the
                                // new bitmap, so it is recycled at once and not stored.
                                if (qrcodeIcon == null) {
                                    if (result != null && result.getQrcode() != null && !result.getQrcode().isRecycled()) {
                                        result.getQrcode().recycle();
                                    }
                                    return;
                                }
                                qrcodeResult = result;
                                if (qrcodeIcon != null) {
                                    qrcodeIcon.setImageBitmap(qrcodeResult.getQrcode());
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, final String info) {
                        // On failure, the message from the callback is shown as a toast on the UI
                        // thread.
                        getFragmentActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showShort(getFragmentActivity(), info);
                            }
                        });
                    }
                });
    }

    /**
     * Formats a millisecond timestamp as a date using a Chinese year-month-day pattern in the
     * default time zone.
     */
    private String getExpire(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return format.format(calendar.getTime());
    }

    @Override
    public YYQrcode getYyQrcode() {
        return qrcodeResult;
    }

    /**
     * Builds the share dialog once, with a workmate item followed by a weixin item. Each item is a
     * map holding a type, an icon and a name, and the dialog is reused later. It is shown only if
     * it is not already showing.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SocialShareDialog(getActivity(), R.style.action_sheet);
            List<Map<String, Object>> lstImageItem = new ArrayList<>();
            Map<String, Object> map3 = new HashMap<>();
            map3.put("chat_extend_type", SocialShareDialog.ShareEnum.workmate);
            map3.put("chat_extend_icon", R.drawable.social_share_workmate);
            map3.put("chat_extend_name", getResources().getString(R.string.im_share_workmate));
            lstImageItem.add(map3);

            Map<String, Object> map2 = new HashMap<>();
            map2.put("chat_extend_type", SocialShareDialog.ShareEnum.weixin);
            map2.put("chat_extend_icon", R.drawable.social_share_weixin);
            map2.put("chat_extend_name", getResources().getString(R.string.im_share_weixin));
            lstImageItem.add(map2);

            shareDialog.setLstImageItem(lstImageItem);
            shareDialog.setOnItemClickedListener(new SocialShareDialog.OnSocialClickedListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The share type is read back from the clicked item's map under
                    // "chat_extend_type", so that key must match the one used when the items were
                    // built. The dialog is dismissed after either action.
                    Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
                    switch ((SocialShareDialog.ShareEnum) map.get("chat_extend_type")) {
                        case weixin:
                            shareToWx();
                            break;
                        case workmate:
                            shareToWorkMate();
                            break;
                        default:
                            break;
                    }
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }

            });
            shareDialog.init();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }
}
