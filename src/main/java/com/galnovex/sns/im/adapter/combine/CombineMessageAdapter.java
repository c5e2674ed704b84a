/*
 * Feeds combined messages to an Android list. Each position's view type comes from
 * CombineMessageEnum. The first time a type is needed, the adapter creates one row object for it
 * and caches it, and that row then supplies and fills the view. After the row binds its own
 * fields, the adapter fills the shared sender name, avatar and time, unless the row opts out. One
 * avatar loader is built in the constructor and used by every row view. The list is stored as
 * passed in, not copied, so changes made through getList appear after notifyDataSetChanged.
 */
package com.galnovex.sns.im.adapter.combine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.business.BusinessCombineRow;
import com.galnovex.sns.im.adapter.combine.business.CardCombineRow;
import com.galnovex.sns.im.adapter.combine.file.FileCombineRow;
import com.galnovex.sns.im.adapter.combine.file.InvalidFileCombineRow;
import com.galnovex.sns.im.adapter.combine.image.BigHeightImageCombineRow;
import com.galnovex.sns.im.adapter.combine.image.BigWidthImageCombineRow;
import com.galnovex.sns.im.adapter.combine.image.GifImageCombineRow;
import com.galnovex.sns.im.adapter.combine.image.ImageCombineRow;
import com.galnovex.sns.im.adapter.combine.location.LocationCombineRow;
import com.galnovex.sns.im.adapter.combine.share.ShareCombineRow;
import com.galnovex.sns.im.adapter.combine.text.TextCombineRow;
import com.galnovex.sns.im.adapter.combine.undefine.UndefineCombieRow;
import com.galnovex.sns.im.adapter.combine.video.VideoCombineRow;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombineMessageAdapter extends BaseAdapter {
    
    private final Context context;
    /**
     * Starts empty so that a null list passed to the constructor still gives a count of zero.
     */
    private List<YYCombineMessage> list = new ArrayList<>();
    /**
     * Row objects keyed by enum ordinal; each type's row is built once and reused for every
     * position of that type.
     */
    private Map<Integer,BaseCombineRow> rows = new HashMap<>();
    private final AvatarManager avatarManager;
    
    public CombineMessageAdapter(Context context, List<YYCombineMessage> list) {
        if(list != null) {
            this.list = list;
        }
        this.context = context;
        AvatarBuild build = new AvatarBuild(context);
        // The avatar radius comes from the chat item icon size dimension, truncated from float to
        // int pixels.
        build.setDefaultUserIcon().setAvatarRadius((int)context.getResources().getDimension(R.dimen.chat_item_photo_icon_size));
        avatarManager = build.build();
    }

    public List<YYCombineMessage> getList() {
        return list;
    }

    /**
     * Replaces the backing list with the given reference and redraws every row.
     */
    public void setList(List<YYCombineMessage> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every enum constant counts as one view type, so the ordinals 0 to 12 that getItemViewType
     * returns stay below this count of 13, as ListView requires.
     */
    @Override
    public int getViewTypeCount() {
        return CombineMessageEnum.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to type 0, the TEXT ordinal.
        if(list.size()>position) {
            return CombineMessageEnum.getBaseType(list.get(position));
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YYCombineMessage message = list.get(position);
        // The row matches this message's type, so the recycled convertView that ListView passes
        // for this type already fits the row's own layout.
        BaseCombineRow baseMessageRow = getBaseMessageRow(message);
        if(baseMessageRow!=null){
            View view = baseMessageRow.getView(convertView,parent);
            baseMessageRow.bindView(view,message);
            if(baseMessageRow.isBindCommonView()){
                // The common binding reads the holder from the view's tag, so every row that keeps
                // isBindCommonView true must tag its views with a BaseCombineRowHolder subtype.
                bindCommonView(message, (BaseCombineRowHolder) view.getTag());
            }
            
            return view;
        }
        return convertView;
    }
    
    /**
     * Fills each shared field only if the holder has it. Name and avatar need a sender, while time
     * is set whether or not there is one. Tapping the avatar opens the sender's profile, with the
     * id parsed to int by JUMPHelper.safeParseInt.
     */
    private void bindCommonView(final YYCombineMessage message, BaseCombineRowHolder holder) {
        final YYUser finalUser = message.getUser();
        if (finalUser != null) {
            if (holder.name != null) {
                holder.name.setText(finalUser.getName());
            }
            if (holder.icon != null) {
                avatarManager.loadAvatarOnRoute(finalUser, AvatarType.user, holder.icon);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(finalUser.getId()));
                    }
                });
            }
        }
        //show time
        if (holder.time != null) {
            holder.time.setText(TimeUtil.parseTimeDetail(message.getDateline()));
        }
    }
    
    /**
     * Returns the cached row for the message's type, creating and storing one the first time that
     * type is needed.
     */
    private BaseCombineRow getBaseMessageRow(YYCombineMessage message) {
        int type = CombineMessageEnum.getBaseType(message);
        BaseCombineRow base = rows.get(type);
        if (base == null) {
            base = newBaseMessageRow(message);
            if (base != null) {
                rows.put(type, base);
            }
        }
        return base;
    }

    /**
     * Maps each ordinal to its row class; undefine and any unlisted value get the generic row. The
     * type is recomputed from the message, so it matches the cache key used in getBaseMessageRow.
     */
    private BaseCombineRow newBaseMessageRow(YYCombineMessage message) {
        int type = CombineMessageEnum.getBaseType(message);
        if (type == CombineMessageEnum.TEXT.ordinal()) {
            return new TextCombineRow(context);
        } else if (type == CombineMessageEnum.IMAGE.ordinal()) {
            return new ImageCombineRow(context);
        } else if (type == CombineMessageEnum.BIG_HEIGHT_IMAGE.ordinal()) {
            return new BigHeightImageCombineRow(context);
        } else if (type == CombineMessageEnum.BIG_WIDTH_IMAGE.ordinal()) {
            return new BigWidthImageCombineRow(context);
        } else if (type == CombineMessageEnum.GIF_IMAGE.ordinal()) {
            return new GifImageCombineRow(context);
        } else if (type == CombineMessageEnum.LOCATION.ordinal()) {
            return new LocationCombineRow(context);
        } else if (type == CombineMessageEnum.FILE.ordinal()) {
            return new FileCombineRow(context);
        } else if (type == CombineMessageEnum.SHARE.ordinal()) {
            return new ShareCombineRow(context);
        } else if (type == CombineMessageEnum.VIDEO.ordinal()) {
            return new VideoCombineRow(context);
        } else if (type == CombineMessageEnum.CARD.ordinal()) {
            return new CardCombineRow(context);
        } else if (type == CombineMessageEnum.BUSINESS.ordinal()) {
            return new BusinessCombineRow(context);
        } else if (type == CombineMessageEnum.INVALID_FILE.ordinal()) {
            return new  InvalidFileCombineRow(context);
        } else {
            return new UndefineCombieRow(context);
        }
    }
    
}
