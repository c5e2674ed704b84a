/*
 * Builds confirmation dialogs for sharing text, a video or an image with a chat target. Callers
 * fill a ShareDialogBuild through chained setters, then call one of its three create methods. Each
 * one inflates the same layout, sets the avatar and name from the user, adds a content view for
 * its kind, wires confirm and cancel to the listeners, and asks for a window 80% of screen width.
 * User, content, imageUrl and showTip are read while building, so they must be set before the
 * create call. The listeners and videoUrl are read only at click time, so later changes still take
 * effect.
 */
package com.galnovex.sns.im.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.io.File;

/**
 * Thin Dialog subclass; all views and behaviour are set up by ShareDialogBuild.
 */
public class ShareDialog extends Dialog {

    /**
     * Used by every builder method, which passes its own theme style.
     */
    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * Collects share parameters and produces a fresh dialog and layout on each create call, while
     * reusing one avatarManager.
     */
    public static class ShareDialogBuild {

        /**
         * Log tag, used only when the video thumbnail fails to load.
         */
        private final String TAG = ShareDialogBuild.class.getSimpleName();
        private OnCustomDialogClickListener positiveButtonClickListener;
        private OnCustomDialogClickListener negativeButtonClickListener;
        /**
         * Not read while building; the video preview's click handler reads it each time the
         * preview is tapped.
         */
        private String videoUrl;
        /**
         * Defaults to true, so the tip input shows unless a caller turns it off.
         */
        private boolean showTip = true;
        /**
         * Chooses the avatar and the name; when null, both keep whatever the layout defines.
         */
        private IUser user;
        private CharSequence content;
        /**
         * In createVideoShare this is the thumbnail, and in createImageShare it is the image to
         * download; when empty, neither adds a content view.
         */
        private String imageUrl;
        private final Context context;
        /**
         * Built once per builder and shared by all create calls; setCenterInBitmapResId is called
         * on it for team groups and is never reset here.
         */
        private final AvatarManager avatarManager;

        public ShareDialogBuild(Context context) {
            this.context = context;
            final AvatarBuild avatarBuild = new AvatarBuild(context);
            // getDimension returns pixels as a float, which is truncated to an int for the radius.
            avatarBuild.setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width));
            avatarManager = avatarBuild.build();
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public ShareDialogBuild setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public IUser getUser() {
            return user;
        }

        public ShareDialogBuild setUser(IUser user) {
            this.user = user;
            return this;
        }

        public CharSequence getContent() {
            return content;
        }

        public ShareDialogBuild setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public ShareDialogBuild setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public boolean isShowTip() {
            return showTip;
        }

        public ShareDialogBuild setShowTip(boolean showTip) {
            this.showTip = showTip;
            return this;
        }

        public OnCustomDialogClickListener getPositiveButtonClickListener() {
            return positiveButtonClickListener;
        }

        public ShareDialogBuild setPositiveButtonClickListener(OnCustomDialogClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public OnCustomDialogClickListener getNegativeButtonClickListener() {
            return negativeButtonClickListener;
        }

        public ShareDialogBuild setNegativeButtonClickListener(OnCustomDialogClickListener negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * Text variant: shows getContent() in a text view and uses the alert_dialog style, unlike
         * the other two, which use DialogStyle.
         */
        public ShareDialog createTextShare() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ShareDialog dialog = new ShareDialog(context, R.style.alert_dialog);

            // Inflated with no parent, so the layout params come from addContentView (full width,
            // content height) instead of the XML root.
            final View layout = inflater.inflate(R.layout.custom_dialog_share_view, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //head
            if (getUser() != null) {
                // Avatar choice: a group user gets the team or muc avatar, the current session
                // user gets the file-transfer drawable, and anyone else gets a user avatar;
                // user.getId() must be non-null for the equals check.
                if(user instanceof IGroupUser){
                    //判断是否为内部群
                    if(JUMPHelper.isTeamChatGroup(user.getId())){
                        // Set before loading so that the team icon is in place when the team
                        // avatar is drawn.
                        avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
                        avatarManager.loadAvatarOnRoute(this.user, AvatarType.team, ((ImageView) layout.findViewById(R.id.avatar)));
                    }
                    else{
                        avatarManager.loadAvatarOnRoute(this.user, AvatarType.muc, ((ImageView) layout.findViewById(R.id.avatar)));
                    }
                }
                else if(user.getId().equals(YYIMSessionManager.getInstance().getUserId())){
                    ((ImageView) layout.findViewById(R.id.avatar)).setImageResource(R.drawable.file_transfer_assistant);
                } else  {
                    // Plain contact avatar, loaded through the shared avatarManager.
                    avatarManager.loadAvatarOnRoute(this.user, AvatarType.user, ((ImageView) layout.findViewById(R.id.avatar)));
                }
            }
            //name
            if (getUser() != null) {
                // Group names are resolved asynchronously: onSuccess writes into the name view
                // whenever the callback arrives.
                if(user instanceof IGroupUser){
                    // onError and onProgress do nothing, so on failure the name view keeps its
                    // layout text.
                    YYChatGroup.dynamicLoadName(getUser().getName(), getUser().getId(), new YYIMCallBack<String>() {
                        @Override
                        public void onSuccess(String chatGroupName) {
                            ((TextView) layout.findViewById(R.id.name)).setText(chatGroupName);
                        }

                        @Override
                        public void onError(int code, String message) {

                        }

                        @Override
                        public void onProgress(int code, String message) {

                        }
                    });
                } else {
                    // For contacts the name is set directly, and only when non-empty, so an empty
                    // name leaves the layout text in place.
                    if (!TextUtils.isEmpty(getUser().getName())) {
                        ((TextView) layout.findViewById(R.id.name)).setText(getUser().getName());
                    }
                }
            }

            //content
            if (!TextUtils.isEmpty(getContent())) {
                // Only added when content is non-empty; otherwise the content container stays
                // empty.
                View contentView = inflater.inflate(R.layout.share_text_view, null);
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView);
                ((TextView) contentView.findViewById(R.id.content_text)).setText(getContent());
            }
            //tip
            final EditText tipEditView = ((EditText) layout.findViewById(R.id.tip));
            // GONE rather than INVISIBLE, so a hidden tip takes up no space in the dialog.
            tipEditView.setVisibility(showTip ? View.VISIBLE : View.GONE);
            //confirm
            layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts as "", so the positive listener never receives null even if the field
                    // has no text.
                    String text = "";
                    if (tipEditView.getText() != null) {
                        text = tipEditView.getText().toString();
                    }
                    // The listener runs before the keyboard is hidden and before dismiss, so the
                    // dialog is still showing while it runs.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE, text);
                    }
                    // The tip field may hold focus and keep the keyboard up, so it is hidden
                    // before the dialog goes away.
                    Util.hideInputMethod(context, tipEditView);
                    dialog.dismiss();
                }
            });
            //cancel
            layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (negativeButtonClickListener != null) {
                        // The negative button always passes "", whatever the tip field holds.
                        negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE, "");
                    }
                    Util.hideInputMethod(context, tipEditView);
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            // Outside taps do nothing, but cancelable is left unchanged, so back can still close
            // the dialog without calling either listener.
            dialog.setCanceledOnTouchOutside(false);

            int screenWidth = DensityUtils.getScreenWidth(context);
            // Truncated 80% of screen width; for example, a 1080 px screen gives 864 px.
            int specWidth = (int) (screenWidth * 0.8);
            dialog.getWindow().getAttributes().width = specWidth;
            return dialog;
        }

        /**
         * Video variant: imageUrl supplies the preview thumbnail, and tapping the preview opens
         * videoUrl in another app.
         */
        public ShareDialog createVideoShare() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ShareDialog dialog = new ShareDialog(context, R.style.DialogStyle);

            final View layout = inflater.inflate(R.layout.custom_dialog_share_view, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //head
            if (getUser() != null) {
                // Same avatar choice as createTextShare: team or muc for groups, the file-transfer
                // drawable for the current user, otherwise a user avatar.
                if(user instanceof IGroupUser){
                    //判断是否为内部群
                    if(JUMPHelper.isTeamChatGroup(user.getId())){
                        avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
                        avatarManager.loadAvatarOnRoute(this.user, AvatarType.team, ((ImageView) layout.findViewById(R.id.avatar)));
                    }
                    else{
                        avatarManager.loadAvatarOnRoute(this.user, AvatarType.muc, ((ImageView) layout.findViewById(R.id.avatar)));
                    }
                }
                else if(user.getId().equals(YYIMSessionManager.getInstance().getUserId())){
                    ((ImageView) layout.findViewById(R.id.avatar)).setImageResource(R.drawable.file_transfer_assistant);
                } else  {
                    avatarManager.loadAvatarOnRoute(this.user, AvatarType.user, ((ImageView) layout.findViewById(R.id.avatar)));
                }
            }
            //name
            if (getUser() != null) {
                if(user instanceof IGroupUser){
                    // Group names arrive asynchronously as in createTextShare; failures leave the
                    // layout text unchanged.
                    YYChatGroup.dynamicLoadName(getUser().getName(), getUser().getId(), new YYIMCallBack<String>() {
                        @Override
                        public void onSuccess(String chatGroupName) {
                            ((TextView) layout.findViewById(R.id.name)).setText(chatGroupName);
                        }

                        @Override
                        public void onError(int code, String message) {

                        }

                        @Override
                        public void onProgress(int code, String message) {

                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(getUser().getName())) {
                        ((TextView) layout.findViewById(R.id.name)).setText(getUser().getName());
                    }
                }
            }

            //content
            if (!TextUtils.isEmpty(getImageUrl())) {
                // The whole preview view is the tap target for playback.
                View contentView = inflater.inflate(R.layout.share_video_view, null);
                contentView.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        // The intent is built from the current videoUrl on each tap; a null intent
                        // means the tap does nothing.
                        Intent intent = IMHelper.getVideoFileIntent(getVideoUrl());
                        if (intent != null) {
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                // startActivity can throw when no installed app handles the
                                // intent; the user gets a toast instead of a crash.
                                ToastUtil.showShort(context, context.getString(R.string.im_no_third_app_to_beopen));
                            }
                        }
                    }
                });
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView);
                String realUri = getImageUrl();
                if (TextUtils.isEmpty(realUri)) {
                    realUri = "";
                }
                if (!(realUri.startsWith("http") || realUri.startsWith("https"))) {
                    realUri = "file://" + realUri;
                }
                // A load failure is only logged; the dialog is still returned, with an empty
                // preview.
                try {
                    DisplayImageOptions imageLoaderOptions = ImageLoaderUtil.getStretchedDisplayImageOptions2();
                    ImageLoader.getInstance().displayImage(realUri, ((ImageView) contentView.findViewById(R.id.content_image)), imageLoaderOptions);
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e);
                }
            }
            //tip
            final EditText tipEditView = ((EditText) layout.findViewById(R.id.tip));
            // Same tip visibility rule as createTextShare.
            tipEditView.setVisibility(showTip ? View.VISIBLE : View.GONE);
            //confirm
            layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = "";
                    if (tipEditView.getText() != null) {
                        text = tipEditView.getText().toString();
                    }
                    if (positiveButtonClickListener != null) {
                        // Positive listener receives the tip text, as in createTextShare.
                        positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE, text);
                    }
                    Util.hideInputMethod(context, tipEditView);
                    dialog.dismiss();
                }
            });
            //cancel
            layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (negativeButtonClickListener != null) {
                        // Negative listener receives "", as in createTextShare.
                        negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE, "");
                    }
                    Util.hideInputMethod(context, tipEditView);
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);

            int screenWidth = DensityUtils.getScreenWidth(context);
            int specWidth = (int) (screenWidth * 0.8);
            // Same 80% width calculation as createTextShare.
            dialog.getWindow().getAttributes().width = specWidth;
            return dialog;
        }

        /**
         * Image variant: the image is downloaded first, and its content view is added only once
         * the file is ready, which can be after the dialog is already showing.
         */
        public ShareDialog createImageShare() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ShareDialog dialog = new ShareDialog(context, R.style.DialogStyle);

            final View layout = inflater.inflate(R.layout.custom_dialog_share_view, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //head
            if (getUser() != null) {
                if(user instanceof IGroupUser){
                    //判断是否为内部群
                    if(JUMPHelper.isTeamChatGroup(user.getId())){
                        avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
                        // Team groups get the team centre icon, the same as in the other create
                        // methods.
                        avatarManager.loadAvatarOnRoute(this.user, AvatarType.team, ((ImageView) layout.findViewById(R.id.avatar)));
                    }
                    else{
                        avatarManager.loadAvatarOnRoute(this.user, AvatarType.muc, ((ImageView) layout.findViewById(R.id.avatar)));
                    }
                }
                else if(user.getId().equals(YYIMSessionManager.getInstance().getUserId())){
                    ((ImageView) layout.findViewById(R.id.avatar)).setImageResource(R.drawable.file_transfer_assistant);
                } else  {
                    avatarManager.loadAvatarOnRoute(this.user, AvatarType.user, ((ImageView) layout.findViewById(R.id.avatar)));
                }
            }
            //name
            if (getUser() != null) {
                if(user instanceof IGroupUser){
                    // Asynchronous group name lookup, the same as in the other create methods.
                    YYChatGroup.dynamicLoadName(getUser().getName(), getUser().getId(), new YYIMCallBack<String>() {
                        @Override
                        public void onSuccess(String chatGroupName) {
                            ((TextView) layout.findViewById(R.id.name)).setText(chatGroupName);
                        }

                        @Override
                        public void onError(int code, String message) {

                        }

                        @Override
                        public void onProgress(int code, String message) {

                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(getUser().getName())) {
                        ((TextView) layout.findViewById(R.id.name)).setText(getUser().getName());
                    }
                }
            }

            //content
            if (!TextUtils.isEmpty(getImageUrl())) {
                // downloadOnly fetches the image as a File rather than decoding it, so its real
                // size can be measured before a layout is picked.
                Glide.with(context)
                        .load(getImageUrl())
                        .downloadOnly(new SimpleTarget<File>() {
                            @SuppressLint("InflateParams")
                            @Override
                            public void onResourceReady(File image, GlideAnimation<? super File>
                                    glideAnimation) {

                                // Size comes from the downloaded file on disk, not from the view.
                                Size imageSize = LocalBigImageUtil.getImageSize(image.getAbsolutePath());
                                View contentView;
                                // Tall images use the big layout when height/width > 3. For
                                // example, 300x1200 gives 4, so big; 400x800 gives 2, so normal.
                                // Height 0 always picks normal, while width 0 with a nonzero
                                // height gives Infinity, so big.
                                if (imageSize.getHeight() != 0 && ((float) imageSize.getHeight() / (float)imageSize.getWidth()) > 3) {
                                    contentView = inflater.inflate(R.layout.share_big_img_view, null);
                                } else {
                                    contentView = inflater.inflate(R.layout.share_img_view, null);
                                }

                                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView);
                                // Same stretched display options as the video thumbnail.
                                DisplayImageOptions imageLoaderOptions = ImageLoaderUtil.getStretchedDisplayImageOptions2();

                                ImageLoader.getInstance().displayImage("file://" + image.getAbsolutePath(),
                                        ((ImageView) contentView.findViewById(R.id.content_image)),
                                        imageLoaderOptions);
                            }
                        });
            }
            //tip
            final EditText tipEditView = ((EditText) layout.findViewById(R.id.tip));
            // Same tip visibility rule as the other variants.
            tipEditView.setVisibility(showTip ? View.VISIBLE : View.GONE);
            //confirm
            layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = "";
                    if (tipEditView.getText() != null) {
                        text = tipEditView.getText().toString();
                    }
                    if (positiveButtonClickListener != null) {
                        // Positive listener gets the tip text before the keyboard is hidden and
                        // the dialog dismissed.
                        positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE, text);
                    }
                    Util.hideInputMethod(context, tipEditView);
                    dialog.dismiss();
                }
            });
            //cancel
            layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (negativeButtonClickListener != null) {
                        // Negative listener always gets "" here too.
                        negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE, "");
                    }
                    Util.hideInputMethod(context, tipEditView);
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            // Outside taps are ignored, matching the other variants.
            dialog.setCanceledOnTouchOutside(false);

            int screenWidth = DensityUtils.getScreenWidth(context);
            int specWidth = (int) (screenWidth * 0.8);
            // 80% of screen width, as in the other create methods.
            dialog.getWindow().getAttributes().width = specWidth;
            return dialog;
        }
    }

    /**
     * Callback shared by both buttons; the button is told apart by the which argument.
     */
    public static abstract class OnCustomDialogClickListener {

        private String tip = "";

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        /**
         * which is Dialog.BUTTON_POSITIVE or Dialog.BUTTON_NEGATIVE; text is the tip field's
         * content for positive and always "" for negative.
         */
        public abstract void onClick(DialogInterface dialog, int which, String text);
    }
}
