/*
 * Entry point for loading user, group, team and public-account avatars and plain images into
 * ImageViews. loadAvatarOnRoute picks a loader by AvatarType. Each loader cancels the task stored
 * under its own view tag, stores a new task under that tag and starts it, so repeated calls on a
 * recycled view cancel the previous task of the same kind. Settings held here (radius, placeholder
 * resource, color config, rectangle flag, center resource, URL intercept) are read when a load
 * starts, so they must be set before the call they are meant to affect.
 */
package com.galnovex.chaoke.base.esn.task.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.YangjiaoluoDrawable;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroupMemberList;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class AvatarManager {

    private Context context;
    /**
     * Passed only to team and public-account tasks, together with centerInBitmapResId.
     */
    private boolean isShowRectangle = false;
    private int centerInBitmapResId;
    /**
     * Used only by loadImage; RGB_565 drops alpha and takes half the memory of ARGB_8888.
     */
    private Bitmap.Config RgbMode = Bitmap.Config.RGB_565;

    /**
     * The default intercept maps null or empty URLs to "" and leaves other URLs unchanged.
     * setAvatarUrlIntercept replaces it; loadImage applies it directly, and the muc loader
     * receives it as an argument.
     */
    private AvatarUrlIntercept avatarUrlIntercept = new AvatarUrlIntercept() {
        @Override
        public String process(String originUrl) {
            if (TextUtils.isEmpty(originUrl)) {
                return "";
            }
            return originUrl;
        }
    };

    /**
     * Placeholder drawable id; 0 means unset, in which case loadImage falls back to
     * icon_default_image.
     */
    private int preShowBitmap;
    private int avatarRadius;

    public static final String URL_EXT_THUMB = ".thumb.jpg";
    public static final String URL_EXT_MIDDLE = ".middle.jpg";
    public static final String URL_EXT_BIG = ".big.jpg";

    AvatarManager(Context context) {
        this.context = context;
    }

    public void release() {
    }

    public void loadAvatarOnRoute(@Nullable IUser entity, @NonNull AvatarType type, @NonNull ImageView imageView) {
        loadAvatarOnRoute(entity, type, imageView, true);
    }

    public void loadAvatarOnRoute(@Nullable IUser entity, @NonNull AvatarType type, @NonNull ImageView imageView, boolean imgViewClickable) {
        // A null entity is ignored. For muc, and for team with a default group icon, entity must
        // implement IGroupUser or the cast throws ClassCastException.
        if (entity == null) {
            return;
        }
        // imgViewClickable reaches only the user loader; the muc branch always passes true,
        // whatever the argument.
        if (type.equals(AvatarType.user)) {
            String url = entity.getIcon();
            this.loadAvatar(entity.getName(), url, imageView, imgViewClickable);
        } else if (type.equals(AvatarType.muc)) {
            this.loadMucAvatar((IGroupUser) entity, imageView, true);
        } else if (type.equals(AvatarType.pubaccount)) {
            this.loadPubaccountAvatar(entity.getId(), entity.getName(), entity.getIcon(), imageView);
        } else if (type.equals(AvatarType.image)) {
            this.loadImage(entity.getIcon(), imageView);
        } else if (type.equals(AvatarType.team)) {
            // A team with its own icon goes to the team loader; a team still on the default group
            // icon takes the muc path, the same one a chat group uses.
            if (!Util.isDefaultGroupAvatar(entity.getIcon())) {
                this.loadTeamAvatar(entity.getId(), entity.getName(), entity.getIcon(), imageView);
            } else {
                this.loadMucAvatar((IGroupUser) entity, imageView, true);
            }
        }
    }

    public boolean isShowRectangle() {
        return isShowRectangle;
    }

    public void setShowRectangle(boolean isShowRectangle) {
        this.isShowRectangle = isShowRectangle;
    }

    public void setCenterInBitmapResId(int resId) {
        this.centerInBitmapResId = resId;
    }

    public void setAvatarUrlIntercept(AvatarUrlIntercept avatarUrlIntercept) {
        this.avatarUrlIntercept = avatarUrlIntercept;
    }

    public int getAvatarRadius() {
        return avatarRadius;
    }

    public void setAvatarRadius(int avatarRadius) {
        this.avatarRadius = avatarRadius;
    }

    public int getPreShowBitmap() {
        return preShowBitmap;
    }

    public void setPreShowBitmap(int preShowBitmap) {
        this.preShowBitmap = preShowBitmap;
    }

    public Bitmap.Config getRgbMode() {
        return RgbMode;
    }

    public void setRgbMode(Bitmap.Config rgbMode) {
        this.RgbMode = rgbMode;
    }

    private void loadImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "file://" + url;
        }
        int preBitmapResId = getPreShowBitmap() == 0 ? R.drawable.icon_default_image : getPreShowBitmap();
        DisplayImageOptions options = ImageLoaderUtil.getStretchedDisplayImageOptions(preBitmapResId, getRgbMode());
        ImageLoader.getInstance().displayImage(avatarUrlIntercept.process(url), imageView, options);
    }

    public void loadMucAvatar(IGroupUser entity, ImageView imageView, boolean imgViewClickable) {
        // Each loader keeps its task under its own tag id, so a muc load cancels only an earlier
        // muc task on this view, not a user or team task.
        Object tag = imageView.getTag(R.id.base_avatar_muc);
        if (tag != null && tag instanceof MultiAvatarNewTask) {
            MultiAvatarNewTask avatarTask = (MultiAvatarNewTask) tag;
            avatarTask.cancel();
        }
        MultiAvatarNewTask avatarTask = new MultiAvatarNewTask(context, entity, avatarRadius, preShowBitmap, avatarUrlIntercept, imgViewClickable);
        imageView.setTag(R.id.base_avatar_muc, avatarTask);
        avatarTask.executeTask(imageView);
    }

    public void loadAvatar(String userName, String avatarUrl, ImageView imageView) {
        loadAvatar(userName, avatarUrl, imageView, true);
    }

    public void loadAvatar(String userName, int resId, final ImageView imageView) {
        if (resId > 0) {
            // The resource is decoded on the calling thread, while the view is only touched inside
            // runnables posted to the main handler.
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // When decoding fails, both this runnable and the next one set the default avatar,
            // with the same result.
            if (bitmap == null) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageResource(R.drawable.avatar_default);
                    }
                });
            }

            final YangjiaoluoDrawable yangjiaoluoDrawable = new YangjiaoluoDrawable(bitmap, 0, 0);
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null && yangjiaoluoDrawable != null) {
                        imageView.setImageDrawable(yangjiaoluoDrawable);
                    } else {
                        imageView.setImageResource(R.drawable.avatar_default);
                    }

                }
            });
        } else {
            String avatarUrl = "drawable://" + String.valueOf(resId);
            loadAvatar(userName, avatarUrl, imageView, false);
        }
    }

    public void loadAvatar(String userName, String avatarUrl, ImageView imageView, boolean add) {
        loadAvatar(userName, avatarUrl, imageView, add, true);
    }

    /**
     * 加载用户头像，add 为 true 时把缩略图地址换成中图地址
     *
     * @param userName
     * @param avatarUrl
     * @param imageView
     * @param add
     * @param toCircle
     */
    public void loadAvatar(String userName, String avatarUrl, ImageView imageView, boolean add, boolean toCircle) {
        if (add) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                // && binds tighter than ||, so the test is (name is 空间助手) or (URL ends with
                // icon_space_assistant.png).
                if (!TextUtils.isEmpty(userName) && userName.equals("空间助手") || avatarUrl.endsWith("icon_space_assistant.png")) {
                    //空间助手不做处理
                } else {
                    if (avatarUrl.endsWith("thumb.jpg")) {
                        // String.replace changes every occurrence of thumb.jpg in the URL, not
                        // only the ending.
                        avatarUrl = avatarUrl.replace("thumb.jpg", "middle.jpg");
                    } else if (avatarUrl.endsWith(URL_EXT_MIDDLE) || avatarUrl.endsWith(URL_EXT_BIG)) {
                        // do nothing
                    } else {
                        avatarUrl = avatarUrl + URL_EXT_MIDDLE;
                    }
                }
            }
        }
        Object tag = imageView.getTag(R.id.base_avatar_user);
        if (tag != null && tag instanceof AvatarTask) {
            AvatarTask avatarTask = (AvatarTask) tag;
            avatarTask.cancel();
        }
        AvatarTask task = new AvatarTask(avatarUrl, userName, avatarRadius);
        imageView.setTag(R.id.base_avatar_user, task);
        // toCircle is handed to setUseCache; the shorter loadAvatar overloads pass true.
        task.setUseCache(toCircle);
        task.setPreBitmap(preShowBitmap);
        task.executeTask(imageView);
    }

    public void loadTeamAvatar(String groupId, String groupName, String icon, ImageView imageView) {
        Object tag = imageView.getTag(R.id.base_avatar_team);
        if (tag != null && tag instanceof TeamAvatarTask) {
            TeamAvatarTask avatarTask = (TeamAvatarTask) tag;
            avatarTask.cancel();
        }
        TeamAvatarTask task = new TeamAvatarTask(context, groupId, icon, groupName, avatarRadius, centerInBitmapResId, isShowRectangle);
        imageView.setTag(R.id.base_avatar_team, task);
        task.executeTask(imageView);
    }

    /**
     * 以群成员构造的群用户加载团队头像
     */
    public void combineTeamAvatar(final String groupId, final int qzid, final String groupName, final String groupAvatar, ImageView imageView) {
        // Builds a group user on the fly; its getters compute their values on each call instead of
        // caching them.
        this.loadAvatarOnRoute(new IGroupUser() {

            @Override
            public List<IUser> getUsers() {
                // Asks the IM chat manager for members every time getUsers runs; a missing group
                // gives an empty list instead of null.
                YYChatGroupMemberList chatGroup = YYIMChatManager.getInstance().getChatGroupMemberByid(JUMPHelper.buildImGroupIdWithQz(JUMPHelper.safeParseInt(groupId), qzid), 5);
                List<IUser> users;
                if (chatGroup == null) {
                    users = new ArrayList<>();
                } else {
                    users = chatGroup.getUsers();
                }
                return users;
            }

            @Override
            public String getName() {
                return groupName;
            }

            @Override
            public String getId() {
                // Same id as the one queried in getUsers: groupId is parsed with safeParseInt and
                // combined with qzid.
                return JUMPHelper.buildImGroupIdWithQz(JUMPHelper.safeParseInt(groupId), qzid);
            }

            @Override
            public String getIcon() {
                return groupAvatar;
            }

            @Override
            public int getSize() {
                // Always reports size 0, whatever getUsers returns.
                return 0;
            }

        }, AvatarType.team, imageView);
    }

    private void loadPubaccountAvatar(String groupId, String groupName, String icon, ImageView imageView) {
        Object tag = imageView.getTag(R.id.base_avatar_pubaccount);
        if (tag != null && tag instanceof PubAccountAvatarTask) {
            PubAccountAvatarTask avatarTask = (PubAccountAvatarTask) tag;
            avatarTask.cancel();
        }
        PubAccountAvatarTask task = new PubAccountAvatarTask(context, groupId, icon, groupName, avatarRadius, centerInBitmapResId, isShowRectangle);
        imageView.setTag(R.id.base_avatar_pubaccount, task);
        task.executeTask(imageView);
    }

    /**
     * Appends .thumb.jpg unconditionally, and null or empty input comes back unchanged;
     * getAvatarUrl avoids adding the suffix twice.
     */
    public static String getAvatarThumbUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + URL_EXT_THUMB;
    }

    public static String getAvatarUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith("thumb.jpg")) {
                return url;
            }
            return url + URL_EXT_THUMB;
        }
        return url;
    }
}
