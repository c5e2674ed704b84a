/*
 * Turns a list of Tag entries into rows showing the tag name, approver avatars, an approve count,
 * and either an approve button or a praise icon. The constructor's currentUserId is compared with
 * the logged-in id to decide which of the two is shown. Taps on approve or praise are passed by
 * position to listeners set with setOnApproveClickListener and setOnPraiseClickListener, so those
 * must be set before rows can be tapped. Row 0 also shows a header line, and the last row's
 * divider is laid out differently.
 */
package com.selrivo.youpu.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.view.TagAvatarLayout;
import com.galnovex.chaoke.base.esn.vo.Tag;

import java.util.List;

public class TagListAdapter extends BaseAdapter {
    private Context context;
    private List<Tag> tags;
    private LayoutInflater inflater;
    /**
     * Pixel value of public_middle_padding, used for the divider margins.
     */
    private int itemPadding;
    /**
     * Id of the profile whose tags are listed.
     */
    private int currentUserId;

    public TagListAdapter(Context context, List<Tag> tags, int currentUserId) {
        this.context = context;
        this.tags = tags;
        inflater = LayoutInflater.from(context);
        itemPadding = (int) context.getResources().getDimension(R.dimen.public_middle_padding);
        this.currentUserId = currentUserId;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holds the holder of the most recently bound row; reassigned on every getView call.
     */
    TagViewHolder holder;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_tag_list, null);
            holder = new TagViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tag_name);
            holder.approveDescView = (TextView) view.findViewById(R.id.approve_desc);
            holder.praiseView = (ImageView) view.findViewById(R.id.praise);
            holder.approveView = (TextView) view.findViewById(R.id.approve);
            holder.avatarLayout = (TagAvatarLayout) view.findViewById(R.id.tag_avatar);
            holder.lineView = (TextView) view.findViewById(R.id.line);
            holder.headerLine = view.findViewById(R.id.header_line);
            view.setTag(holder);
        } else {
            holder = (TagViewHolder) view.getTag();
        }
        Tag tag = tags.get(i);

        holder.avatarLayout.setData(tag.getMemeberList());
        holder.avatarLayout.setOnImgListener(new TagAvatarLayout.OnImgClickListener() {
            @Override
            public void onClick(int position) {
                RedirectHelper.startUserInfo(context, position, false, 0, "", false);
            }
        });
        // When the listed profile belongs to the logged-in user, approve is shown and praise is
        // hidden; otherwise it is the reverse.
        if (currentUserId == UserInfoManager.getInstance().getMuserId()) {
            holder.approveView.setVisibility(View.VISIBLE);
            holder.praiseView.setVisibility(View.GONE);
        } else {
            holder.approveView.setVisibility(View.GONE);
            holder.praiseView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(tag.getTagName());
        // The listeners capture the final position i, so a recycled row reports its current index,
        // not the one it was first bound to.
        holder.praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                praiseListener.onPraiseClick(i);
            }
        });
        // An isMeApprove value of 1 selects the highlighted like icon; any other value shows the
        // plain one.
        if (tag.getIsMeApprove() == 1) {
            holder.praiseView.setImageResource(R.drawable.feed_like_highlight);
        } else {
            holder.praiseView.setImageResource(R.drawable.feed_like);
        }

        holder.approveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                approveListener.onApproveClick(i);
            }
        });

        // The divider is full width and 1 px tall. With a padding of 16 px and 5 tags, row 4 gets
        // margins (0,16,0,0), spanning edge to edge, while rows 0–3 get (16,16,16,0).
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (i == 0) {
            holder.headerLine.setVisibility(View.VISIBLE);
        } else {
            holder.headerLine.setVisibility(View.GONE);
        }
        if (i == tags.size() - 1) {
            params.setMargins(0, itemPadding, 0, 0);
        } else {
            params.setMargins(itemPadding, itemPadding, itemPadding, 0);
        }
        holder.lineView.setLayoutParams(params);

        // The approve count followed by a fixed text label.
        holder.approveDescView.setText(tag.getApproveNum() + "人认可");
        return view;
    }

    class TagViewHolder {
        TextView nameView;
        TextView approveDescView;
        ImageView praiseView;
        TagAvatarLayout avatarLayout;
        TextView approveView;
        TextView lineView;
        View headerLine;
    }

    private OnApproveClickListener approveListener;

    public void setOnApproveClickListener(OnApproveClickListener approveListener) {
        this.approveListener = approveListener;
    }

    private OnPraiseClickListener praiseListener;

    public void setOnPraiseClickListener(OnPraiseClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    /**
     * Receives the row position when the approve view is tapped.
     */
    public interface OnApproveClickListener {
        void onApproveClick(int position);
    }

    /**
     * Receives the row position when the praise icon is tapped.
     */
    public interface OnPraiseClickListener {
        void onPraiseClick(int position);
    }
}
