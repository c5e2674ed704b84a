/*
 * Backs the favorites list. Each row's view type comes from FavoriteRowEnum, and getView builds a
 * FavoriteRowRenderer for that favorite. The renderer inflates or reuses the row and binds its
 * content, then the adapter fills the shared header (time, avatar, name, source) through the
 * FavoriteViewHolder the renderer left as the view's tag. The row's more button opens a
 * FavoriteOperationDialog that leads to deleting, copying or sharing. Feeds share straight to
 * ShareActivity; other kinds first pass a file forward permission check whose LiveData results
 * decide whether the message is forwarded. The loading dialog shown during that check is kept in a
 * field so the host can close it through dismissLoading.
 */
package com.selrivo.youpu.fav.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.FavoriteManager;
import com.selrivo.youpu.fav.adapter.audio.AudioRowRenderer;
import com.selrivo.youpu.fav.adapter.card.CardRowRenderer;
import com.selrivo.youpu.fav.adapter.combine.CombineRowRenderer;
import com.selrivo.youpu.fav.adapter.feed.FeedRowRenderer;
import com.selrivo.youpu.fav.adapter.file.FileFavoriteAdapter;
import com.selrivo.youpu.fav.adapter.image.BigHeightImageAdapter;
import com.selrivo.youpu.fav.adapter.image.BigWidthImageAdapter;
import com.selrivo.youpu.fav.adapter.image.GifImageAdapter;
import com.selrivo.youpu.fav.adapter.image.ImageAdapter;
import com.selrivo.youpu.fav.adapter.link.ShareLinkAdapter;
import com.selrivo.youpu.fav.adapter.location.LocationAdapter;
import com.selrivo.youpu.fav.adapter.text.TextAdapter;
import com.selrivo.youpu.fav.adapter.undefine.UndefineFavoriteAdapter;
import com.selrivo.youpu.fav.adapter.video.VideoFavoriteAdapter;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.events.FavoriteUpdateEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.viewmodel.CheckFileForwardPowerViewModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter{
    /**
     * The delete path casts this to Activity and the forward check casts it to FragmentActivity,
     * so those actions need an activity of that kind.
     */
    private final Context context;
    /**
     * Held by reference, not copied. A null argument to the constructor, setFavorites or
     * updateData keeps the current list, so this field is never null.
     */
    private List<YYFavoriteList.Favorite> favorites = new ArrayList<>();
    /**
     * Built once in the constructor and shared by every row, so all avatars use the same default
     * icon and radius.
     */
    private final AvatarManager avatarManager;
    /**
     * Set when the forward check reports state 1, and cleared when it reports 100 or when
     * dismissLoading is called.
     */
    private ProgressDialogUtil loadingDialog;
    /**
     * Only the most recently shown dialog is kept; its click handler dismisses through this field.
     */
    private FavoriteOperationDialog moreDialog;
    private String keyword = "";//搜索关键字

    public FavoriteAdapter(Context context, List<YYFavoriteList.Favorite>fav){
        if(fav != null){
            favorites = fav;
        }
        this.context = context;

        // The radius is the feed_avatar_width dimension, truncated to whole pixels by the int
        // cast.
        AvatarBuild builder = new AvatarBuild(context);
        builder.setDefaultUserIcon().setAvatarRadius((int) context.getResources()
                .getDimension(R.dimen.feed_avatar_width));
        avatarManager = builder.build();
    }

    /**
     * Does not notify the list view, so the caller must call notifyDataSetChanged for rows to
     * change.
     */
    public void setFavorites(List<YYFavoriteList.Favorite> fav){
        if(fav != null){
            favorites = fav;
        }
    }

    /**
     * Replaces the list and the search keyword independently; a null for either leaves that value
     * unchanged. Like setFavorites, it does not notify the list view.
     */
    public void updateData(List<YYFavoriteList.Favorite> fav, String k) {
        if(fav != null){
            favorites = fav;
        }
        if(k != null){
            keyword = k;
        }
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same classification as createRowRenderer, so a recycled convertView of this
        // type was built by the same renderer kind. For image favorites this reads the local image
        // size on every call.
        return FavoriteRowEnum.getBaseFavoriteType(favorites.get(position));
    }

    @Override
    public int getViewTypeCount() {
        // Equals the number of enum constants (14), so each ordinal from getItemViewType stays
        // within 0 to count minus one, as BaseAdapter requires.
        return FavoriteRowEnum.values().length;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final YYFavoriteList.Favorite fav = favorites.get(position);
        // A new renderer is made on each call; only the row view is reused, not the renderer.
        FavoriteRowRenderer renderer = createRowRenderer(fav);
        renderer.setKeyword(keyword);
        if (renderer != null) {
            convertView = renderer.createView(convertView, parent);
            renderer.bindView(convertView, fav);
            // The renderer's createView is expected to store a FavoriteViewHolder as the row's
            // tag; bindItemInfo reads every shared header view from it.
            final FavoriteViewHolder holder = (FavoriteViewHolder) convertView.getTag();
            // Renderers that return false from shouldBindCommonInfo keep their own header, and
            // bindItemInfo is skipped for them.
            if (renderer.shouldBindCommonInfo()){
                bindItemInfo(fav, holder, position);
            }
        }

        return convertView;
    }

    private void bindItemInfo(final YYFavoriteList.Favorite fav, final FavoriteViewHolder holder, final int position) {
        // A created value of 0 shows an empty time. Otherwise it is multiplied by 1000 before
        // formatting, so 1,600,000 becomes 1,600,000,000.
        holder.time.setText(fav.getCreated() == 0 ? "" : TimeUtil.parseTimeDetail(fav.getCreated() * 1000));
        holder.more.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View view) {
                showMoreDialog(fav, position);
            }
        });
        // Some layouts have no source line. Where it exists it is hidden first, because only the
        // group and public account branches show it and a reused row may still display it.
        if(holder.from != null){
            holder.from.setVisibility(View.GONE);
        }
        //清除掉上一次的点击事件，避免老的holder会绑定事件
        holder.avatar.setOnClickListener(null);
        // Marks which favorite this row shows, so a late group-name load can tell if the row was reused.
        holder.name.setTag(fav);
        // Only objType 170 is handled as a chat favorite; every other value takes the plain user
        // branch below.
        int objType = JUMPHelper.safeParseInt(fav.getObjType());
        // favorite taken from a chat
        if (objType == 170){
            YYFavoriteExtra extra = fav.getFavoriteExtra();
            if (extra != null) {
                // Group chats show the group's avatar. The name is resolved asynchronously from
                // the stored group name and chat id, so it can arrive after the row was bound.
                if("groupchat".equals(extra.getChatType())){
                    if (extra.getChatGroup() != null) {
                        avatarManager.loadAvatarOnRoute(extra.getChatGroup(), AvatarType.team, holder.avatar);
                        YYChatGroup.dynamicLoadName(extra.getChatGroup().getName(), extra.getChatId(), new YYIMSimpleCallBack<String>(){
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                // Compared by identity, not equals: if the row now shows another
                                // favorite, or the list was replaced with new objects, the late
                                // name is dropped.
                                if (holder.name.getTag() == fav) {
                                    holder.name.setText(s);
                                }
                            }
                        });
                    }
                    if(holder.from != null){
                        holder.from.setVisibility(View.VISIBLE);
                        // The source line is filled from the favorite_from string, formatted with
                        // the favorite's name.
                        holder.from.setText(context.getString(R.string.favorite_from, fav.getFavName()));
                    }
                } else if("pubaccountchat".equals(extra.getChatType())) {
                    if (extra.getPubAccount() != null) {
                        avatarManager.loadAvatarOnRoute(extra.getPubAccount(), AvatarType.pubaccount, holder.avatar);
                        holder.name.setText(extra.getPubAccount().getName());
                    }
                    // For public accounts, the source line is shown only when the favorite's id is
                    // not "0".
                    if(holder.from != null && !fav.getId().equals("0")){
                        holder.from.setVisibility(View.VISIBLE);
                        holder.from.setText(context.getString(R.string.favorite_from, fav.getFavName()));
                    }
                } else {
                    // Any other chat type is shown like a single user's favorite. The avatar opens
                    // that user's profile, using the id parsed to an int.
                    avatarManager.loadAvatarOnRoute(fav, AvatarType.user, holder.avatar);
                    holder.name.setText(fav.getName());
                    holder.avatar.setOnClickListener(new AntiFastClickListener() {
                        @Override
                        protected void onValidClick(View view) {
                            RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(fav.getId()));
                        }
                    });
                }
            }
        }else{
            // Non-chat favorites always show the saving user's avatar and name, and the avatar is
            // clickable.
            avatarManager.loadAvatarOnRoute(fav, AvatarType.user, holder.avatar);
            holder.name.setText(fav.getName());
            holder.avatar.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View view) {
                    RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(fav.getId()));
                }
            });
        }
    }

    /**
     * The single listener tells the four buttons apart by view id. A new dialog replaces the field
     * on every call.
     */
    private void showMoreDialog(final YYFavoriteList.Favorite favorite, final int position) {
        moreDialog = new FavoriteOperationDialog(context, favorite, new AntiFastClickListener() {
            @Override
            protected void onValidClick(View view) {
                int i = view.getId();
                if (i == R.id.dialog_fav) {
                    // Both ids are parsed from strings. Only a successful delete produces an event
                    // and toast; nothing here handles a failure.
                    FavoriteManager.getInstance().deleteFavorite(JUMPHelper.safeParseInt(favorite.getFavoriteId()), JUMPHelper.safeParseInt(favorite.getObjId()), new YYIMSimpleCallBack<BaseRespBean>() {
                        @Override
                        public void onSuccess(BaseRespBean baseRespBean) {
                            super.onSuccess(baseRespBean);
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FavoriteUpdateEvent event = new FavoriteUpdateEvent();
                                    // favorite cancelled
                                    event.setType(1);
                                    event.setFavId(favorite.getFavoriteId());
                                    EventBus.getDefault().post(event);

                                    ToastUtil.showShort(context, context.getString(R.string.favorite_cancel_success));
                                }
                            });
                        }
                    });
                    // Dismisses as soon as the request is sent, without waiting for its result.
                    moreDialog.dismissDialog();
                } else if (i == R.id.dialog_share) {
                    shareFavorite(favorite);
                    moreDialog.dismissDialog();
                } else if (i == R.id.dialog_copy) {
                    // Reads the text from the favorite's message content. The dialog shows this
                    // button only for text favorites.
                    IMHelper.copy(favorite.getFavoriteExtra().getMessageContent().getMessage(), context);
                    ToastUtil.showShort(context, context.getString(com.galnovex.sns.im.R.string.im_copy_clip_sucess));
                } else if (i == R.id.dialog_cancel) {
                    moreDialog.dismissDialog();
                }
            }
        });
        moreDialog.showDialog();
    }

    /**
     * Only feed favorites build a share intent here; every other kind goes through the permission
     * check before forwarding.
     */
    private void shareFavorite(YYFavoriteList.Favorite favorite) {
        if (JUMPHelper.safeParseInt(favorite.getFavType()) == FavoriteManager.FavType.feed.ordinal()) {
            Intent intent = new Intent();
            intent.setClass(context, ShareActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("share");
            intent.putExtra(Intent.EXTRA_TEXT, favorite.getContent());
            BaseJob pubInfo = favorite.getFavoriteExtra().getBaseJob();
            // The source label is the publisher's short name with a "from" prefix.
            intent.putExtra("extra_from_name", "来自" + pubInfo.getQzShortName());
            intent.putExtra(Intent.EXTRA_TITLE,
                    String.format(context.getString(R.string.feed_content_view_share), favorite.getFavName()));
            // An image path is added only when the publisher has at least one image, and only the
            // first one is used.
            if (pubInfo.getFiles() != null && pubInfo.getFiles().getImage() != null
                    && pubInfo.getFiles().getImage().size() > 0) {
                intent.putExtra("EXTRA_IMG", ((MemailFile) pubInfo.getFiles().getImage().get(0)).getFilepath());
            }
            // The detail link and the source id both carry the favorite's objId.
            intent.putExtra("EXTRA_URL", "esn://app.example/feedDetail?id=" + favorite.getObjId());
            intent.putExtra("extra_from_id", favorite.getObjId());
            context.startActivity(intent);
        } else {
            checkForwardPower(favorite.getFavoriteExtra().getMessageContent());
        }
    }

    /**
     * A fresh view model per call. Its two observers are tied to the activity's lifecycle and are
     * attached before the check starts at the end, so loading and result updates have a receiver.
     */
    private void checkForwardPower(final YYMessageContent messageContent){
        CheckFileForwardPowerViewModel forwardPowerViewModel = new CheckFileForwardPowerViewModel();
        forwardPowerViewModel.getStatus().observe((FragmentActivity)context, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // Any state other than 1 or 100 is ignored.
                switch (state){
                    // loading started
                    case 1:
                        loadingDialog = ProgressDialogUtil.showDialog((Activity) context,context.getString(R.string.txt_loading),true);
                        break;
                    // loading finished
                    case 100:
                        if(loadingDialog != null){
                            loadingDialog.stopLoading();
                            loadingDialog = null;
                        }
                        break;
                }
            }
        });

        forwardPowerViewModel.getFilePowerResult().observe((FragmentActivity)context, new Observer<CheckFileForwardPowerViewModel.FileNum>() {
            @Override
            public void onChanged(CheckFileForwardPowerViewModel.FileNum fileNum) {

                // With no original file or no files, nothing is checked and the message is
                // forwarded. Example: msgType 15 with file=5 and canForward=3 shows the
                // partial-permission dialog, and canForward=5 forwards. With origin=1,
                // canForward=0 blocks everything. With origin=2, file=4 and canForward=0 gives the
                // no-permission-for-all dialog, while canForward=2 gives the partial one.
                if(fileNum.getOrigin() > 0 && fileNum.getFile() > 0){
                    //是文件夹转发，判断是否可以转发所有
                    if(fileNum.getMsgType() == 15){
                        if(fileNum.getCanForward() < fileNum.getFile()){
                            DialogUtil.showDialog(context,
                                    context.getString(R.string.forward_failed), context.getString(R.string.no_part_file_forward_permission),
                                    null, true);
                            return;
                        }
                        forwardMessage(messageContent);
                    }else{
                        //是文件转发
                        //判断转发文件中是否左原文件
                        if(fileNum.getOrigin() == 1){//有原文件并且原文件不能转发，则所有文件都不能转发
                            if(fileNum.getCanForward() <= 0){
                                DialogUtil.showDialog(context,
                                        context.getString(R.string.forward_failed), context.getString(R.string.no_forward_permission_for_this_file),
                                        null, true);
                            }else{
                                forwardMessage(messageContent);
                            }
                        }else{//没有原文件
                            //可转发文件是否可以转发所有，不能就是部分权限
                            if (fileNum.getCanForward() <= 0) {
                                DialogUtil.showDialog(context,
                                        context.getString(R.string.forward_failed), context.getString(R.string.no_all_file_forward_permission),
                                        null, true);
                            }else if(fileNum.getCanForward() < fileNum.getFile()) {
                                DialogUtil.showDialog(context,
                                        context.getString(R.string.forward_failed), context.getString(R.string.no_part_file_forward_permission),
                                        null, true);
                            }else{
                                forwardMessage(messageContent);
                            }
                        }
                    }
                }else{
                    // Either count being zero means there is no file permission to check.
                    forwardMessage(messageContent);
                }
            }
        });

        forwardPowerViewModel.checkFileForwardPower(messageContent);
    }

    private void forwardMessage(final YYMessageContent messageContent) {
        // The whole message content goes in as an extra, so YYMessageContent must be Parcelable or
        // Serializable for this putExtra overload to compile.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("SHARE_MARK", 9);
        intent.putExtra("MESSAGE_CONTENT_MARK", messageContent);
        context.startActivity(intent);
    }

    private FavoriteRowRenderer createRowRenderer(YYFavoriteList.Favorite fav) {
        // Any ordinal that matches no branch, including undefind, falls through to
        // UndefineFavoriteAdapter, so this never returns null.
        int favoriteTypeEnum = FavoriteRowEnum.getBaseFavoriteType(fav);
        FavoriteRowRenderer renderer = null;
        if (favoriteTypeEnum == FavoriteRowEnum.feed.ordinal()) {
            renderer = new FeedRowRenderer(context);
        } else if (favoriteTypeEnum == FavoriteRowEnum.image.ordinal()) {
            renderer = new ImageAdapter(context);
        }else if (favoriteTypeEnum == FavoriteRowEnum.gifImage.ordinal()) {
            renderer = new GifImageAdapter(context);
        }else if (favoriteTypeEnum == FavoriteRowEnum.bigWidthImage.ordinal()) {
            renderer = new BigWidthImageAdapter(context);
        }else if (favoriteTypeEnum == FavoriteRowEnum.bigHeightImage.ordinal()) {
            renderer = new BigHeightImageAdapter(context);
        } else if (favoriteTypeEnum == FavoriteRowEnum.audio.ordinal()) {
            renderer = new AudioRowRenderer(context);
        } else if (favoriteTypeEnum == FavoriteRowEnum.video.ordinal()){
            renderer = new VideoFavoriteAdapter(context);
        } else if (favoriteTypeEnum == FavoriteRowEnum.link.ordinal()){
            renderer = new ShareLinkAdapter(context);
        } else if (favoriteTypeEnum == FavoriteRowEnum.txt.ordinal()){
            renderer = new TextAdapter(context);
        } else if (favoriteTypeEnum == FavoriteRowEnum.file.ordinal()){
            renderer = new FileFavoriteAdapter(context);
        } else if (favoriteTypeEnum == FavoriteRowEnum.combine.ordinal()){
            renderer = new CombineRowRenderer(context);
        }else if (favoriteTypeEnum == FavoriteRowEnum.card.ordinal()){
            renderer = new CardRowRenderer(context);
        } else if (favoriteTypeEnum == FavoriteRowEnum.location.ordinal()){
            renderer = new LocationAdapter(context);
        } else {
            //暂时没有做处理的消息类型
            renderer = new UndefineFavoriteAdapter(context);
        }

        return renderer;
    }

    /**
     * 关闭转发转菊花
     */
    public void dismissLoading() {
        // Does nothing when no loading dialog is showing; otherwise it stops it and clears the
        // field, the same as state 100.
        if(loadingDialog != null){
            loadingDialog.stopLoading();
            loadingDialog = null;
        }
    }
}
