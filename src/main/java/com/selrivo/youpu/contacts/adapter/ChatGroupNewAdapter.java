/*
 * Splits a flat list of chat groups into numbered sections for a pinned-header list, then draws
 * each row and each section header from that map. setData starts a new section at each point where
 * a group with a positive activeTs is followed by one without. It keys the sections 0, 1, 2 and so
 * on in mDatas. The count, item and view methods all read mDatas by those keys, so the keys must
 * stay contiguous from 0. Rows load the group name asynchronously with mSearchStr highlighted, tag
 * project and training groups by id prefix, and load avatars through one AvatarManager built in
 * the constructor.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDarkModeTextView;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.ui.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGroupNewAdapter extends SectionedBaseAdapter {

    /**
     * Section index mapped to that section's groups in list order; keys run 0..size()-1 as built
     * by setData.
     */
    protected Map<Integer, List<YYChatGroup>> mDatas = new HashMap<>();
    private Context mContext;
    private boolean mShowIndicator;
    private String mSearchStr;
    private AvatarManager mAvatarManager;

    public ChatGroupNewAdapter(Context context) {
        this(context, null, true);
    }

    public ChatGroupNewAdapter(Context context, String keyStr, boolean showIndicator) {
        this.mContext = context;
        this.mSearchStr = keyStr;
        this.mShowIndicator = showIndicator;

        AvatarBuild builder = new AvatarBuild(mContext);
        // Built once so every row shares the same default group icon and the corner radius taken
        // from the avatar_width dimension.
        builder.setDefaultMucIcon().setAvatarRadius((int) mContext.getResources().getDimension(R.dimen.avatar_width));
        mAvatarManager = builder.build();
    }

    @Override
    public boolean isEmpty() {
        // Counts sections, not rows, so a map holding one empty section would still report
        // non-empty.
        return mDatas == null || mDatas.size() == 0;
    }

    public void setData(List<YYChatGroup> datas) {
        if (datas == null) {
            // A null list empties the current map instead of replacing it, so the adapter ends
            // with zero sections.
            if (mDatas == null) {
                mDatas = new HashMap<>();
            }
            mDatas.clear();
        } else {
            Map<Integer, List<YYChatGroup>> map = new HashMap<>();
            int key = 0;
            for (int i = 0; i < datas.size(); i++) {
                // Ensures a list exists for the current key before testing the split, so the first
                // item always lands in section 0.
                List<YYChatGroup> keyArr = map.get(key);
                if (keyArr == null) {
                    keyArr = new ArrayList<>();
                    map.put(key, keyArr);
                }

                // True only when the previous item has activeTs > 0 and this one has activeTs <=
                // 0. Example with activeTs [5, 3, 0, 0]: item 2 opens section 1, giving {0:[5,3],
                // 1:[0,0]}. [5, 0, 4, 0] gives three sections: {0:[5], 1:[0,4], 2:[0]}.
                if (isShowInSameGroup(datas, i)) {
                    key++;
                    List<YYChatGroup> keyArr2 = new ArrayList<>();
                    keyArr2.add(datas.get(i));
                    map.put(key, keyArr2);
                } else {
                    keyArr.add(datas.get(i));
                }
            }

            this.mDatas = map;
        }

        notifyDataSetChanged();
    }

    /**
     * 将此数据追加到已有的数据上
     */
    public void addData(List<YYChatGroup> datas) {
        if (mDatas == null) {
            return;
        }

        if (datas != null && datas.size() > 0) {
            // Appends to the highest-keyed section. When the map is empty, get(-1) finds nothing
            // and the passed list object itself is stored under key 0.
            List<YYChatGroup> keyArr = mDatas.get(mDatas.size() - 1);
            if (keyArr != null) {
                keyArr.addAll(datas);
            } else {
                mDatas.put(Math.max(mDatas.size() - 1, 0), datas);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int section, int position) {
        try {
            // A missing section or an out-of-range position yields null; the exception from get is
            // swallowed.
            if (mDatas.get(section) != null) {
                return mDatas.get(section).get(position);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        // Joins section, "000" and position as text before parsing. For example, section 2,
        // position 15 gives "2000015", which becomes 2000015.
        return JUMPHelper.safeParseLong(String.valueOf(section) + "000" + String.valueOf(position));
    }

    @Override
    public int getSectionCount() {
        return mDatas.size();
    }

    @Override
    public int getCountForSection(int section) {
        List<YYChatGroup> list = mDatas.get(section);
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        return bindView(section, position, convertView, parent);
    }

    private View bindView(final int section, final int position, View view, ViewGroup parent) {
        final GroupHolder holder;
        // Out-of-range requests return the given view unchanged, which may be null.
        if (mDatas == null || mDatas.size() <= section || mDatas.get(section) == null ||
                mDatas.get(section).size() <= position) {
            return view;
        }


        final YYChatGroup item = mDatas.get(section).get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.contacts_group_list_item_1, parent, false);
            holder = new GroupHolder(view);
            holder.avatarView.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }


        // The name arrives through the callback, possibly after this method returns. onSuccess
        // casts the result to String; onError shows an empty name, still passed through the search
        // highlighter.
        YYChatGroup.dynamicLoadName(item.getName(), item.getChatGroupId(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {
                onNameLoaded((String) o);
            }

            public void onNameLoaded(String nickName) {
                Util.setSearchStr(mContext, holder.nameView, nickName, mSearchStr);
            }

            @Override
            public void onError(int i, String s) {
                Util.setSearchStr(mContext, holder.nameView, "", mSearchStr);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        // Hidden first so a recycled row never keeps the tag from its previous group.
        holder.typeView.setVisibility(View.GONE);
        String id = item.getId();
        if (!TextUtils.isEmpty(item.getId())) {
            // The tag uses getId(), while the name lookup above uses getChatGroupId().
            if (id.startsWith("sgroup")) {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(mContext.getText(R.string.project));
                holder.typeView.setTextColor(mContext.getResources().getColor(R.color.color_5BCCFF));
            } else if (id.startsWith("traingroup")) {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(mContext.getText(R.string.train_group));
                holder.typeView.setTextColor(mContext.getResources().getColor(R.color.color_1FBFA7));
            }
        }



        if (mShowIndicator) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.GONE);
        }
        holder.countView.setVisibility(View.VISIBLE);
        holder.countView.setText(String.valueOf(item.getMemberCount()));
        mAvatarManager.loadAvatarOnRoute(item, AvatarType.muc, holder.avatarView);
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Header views carry a GroupHolder too; only tipView is read here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.member_item_head,
                    parent, false);
            convertView.setTag(new GroupHolder(convertView));
        }
        try {
            if (mDatas.size() > 0) {
                GroupHolder holder = (GroupHolder) convertView.getTag();
                if (section < mDatas.size() && mDatas.get(section) != null && mDatas.get(section).size() > 0) {
                    // The label comes from the section's first group only: a positive activeTs
                    // gives the common-groups text, otherwise the inactive-groups text.
                    if (mDatas.get(section).get(0).getActiveTs() > 0) {
                        holder.tipView.setText(mContext.getString( R.string.common_groups));
                    } else {
                        holder.tipView.setText(mContext.getString(R.string.inactive_groups));
                    }
                }
            }
        } catch (Exception e) {
            return convertView;
        }

        return convertView;
    }


    private boolean isShowInSameGroup(List<YYChatGroup> datas, int position) {
        // Position 0 never starts a new section.
        if (position <= 0) {
            return false;
        }

        long preActiveTs = datas.get(position - 1).getActiveTs();
        long activeTs = datas.get(position).getActiveTs();

        if (preActiveTs <= 0 || activeTs > 0) {
            return false;
        }
        return true;
    }

    public void setSearchStr(String str) {
        // Does not refresh the list, so only rows bound afterwards use the new highlight.
        this.mSearchStr = str;
    }

    /**
     * Shared by the row layout and the header layout; views missing from a layout are left null by
     * findViewById.
     */
    class GroupHolder {
        public TextView nameView;
        public ImageView avatarView;
        public TextView countView;
        public TextView typeView;
        public ImageView indicatorView;
        public CustomDarkModeTextView tipView;

        public GroupHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.contacts_list_item_name);
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            countView = (TextView) view.findViewById(R.id.contacts_list_item_count);
            typeView = (TextView) view.findViewById(R.id.text2);
            indicatorView = (ImageView) view.findViewById(R.id.indicator);
            tipView = (CustomDarkModeTextView) view.findViewById(R.id.item_tip);
        }
    }
}
