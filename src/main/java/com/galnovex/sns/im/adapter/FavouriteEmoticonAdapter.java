/*
 * Shows favourite emoticons as square cells four across, with an edit mode in which tapping a cell
 * toggles its id in checkedIds and reports the change to an IItemChangeListener. The entry whose
 * id is "emoticon_favourite_add_id" acts as an add button: outside edit mode a tap opens
 * AlbumPhotoActivity for a single photo, with the result going to the host Activity under
 * FavouriteEmoticonActivity.REQUEST_CODE_SELECT_PHOTO, so the Context has to be an Activity. Cell
 * 0 is drawn with extra padding and never shows a checkbox. seteditMode resets the selection, and
 * getCheckedIds hands the host the live set.
 */
package com.galnovex.sns.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.FavouriteEmoticonActivity;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.util.EmoticonImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteEmoticonAdapter extends BaseAdapter {

    private List<EmoticonEntity> data = new ArrayList<>();
    private Context context;
    /**
     * Selection is kept by emoticon id rather than position.
     */
    private Set<String> checkedIds = new HashSet<>();
    /**
     * Number of columns the screen width is split into.
     */
    private final int ROW_COUNT = 4;
    /**
     * Side length in pixels of each square cell; a value of zero or less skips the size override
     * in getView.
     */
    private int itemSize = 0;
    private boolean isEdit = false;

    private IItemChangeListener mItemChangeListener;

    public void setItemChangeListener(IItemChangeListener listener) {
        mItemChangeListener = listener;
    }

    public FavouriteEmoticonAdapter(Context context) {
        this.context = context;
        // Screen width minus six times the density rounded up, split four ways: for 1080 px at
        // density 2.75, ceil gives 3, so (1080 - 18) / 4 = 265 px, with integer division dropping
        // any remainder.
        itemSize = (context.getResources().getDisplayMetrics().widthPixels - (int) Math.ceil(context.getResources().getDisplayMetrics().density) * 6) / ROW_COUNT;
    }

    /**
     * Replaces the current list with the given one rather than appending, and keeps the caller's
     * list by reference.
     */
    public void addData(List<EmoticonEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Every mode switch clears the selection, so entering or leaving edit mode starts with nothing
     * checked.
     */
    public void seteditMode(boolean isEdit) {
        this.isEdit = isEdit;
        checkedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own set, so the host sees later toggles and any change it makes
     * affects the adapter.
     */
    public Set<String> getCheckedIds() {
        return checkedIds;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflating without a parent leaves the view with no LayoutParams, which is why the
            // sizing step below may have to create them.
            view = LayoutInflater.from(context).inflate(R.layout.favourite_emoticon_item, null);
            view.setTag(new ViewHolder(view));
        }

        if (itemSize > 0) {
            ViewGroup.LayoutParams localLayoutParams = view.getLayoutParams();
            if (localLayoutParams == null) {
                localLayoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
            } else {
                // Forces a square cell of itemSize on both axes.
                localLayoutParams.width = (localLayoutParams.height = itemSize);
            }
            view.setLayoutParams(localLayoutParams);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        if (position == 0 && holder.image != null) {
            // Padding is fifteen times the density rounded up, e.g. 45 px at density 2.75,
            // shrinking the first cell's image; every other position resets it to zero because
            // views are recycled.
            int pad = (int) Math.ceil(context.getResources().getDisplayMetrics().density) * 15;
            holder.image.setPadding(pad, pad, pad, pad);
        } else if (holder.image != null) {
            holder.image.setPadding(0, 0, 0, 0);
        }

        try {
            final EmoticonEntity entity = data.get(position);
            if(entity != null) {
                String imgUrl = EmoticonManager.getInstance().getFavouriteEmoticonThumbUrl(entity);
                EmoticonImageLoader.getInstance(context).displayImage(imgUrl, holder.image);

                // Three states: checked in edit mode shows a ticked box and the mask, unchecked in
                // edit mode shows an empty box without the mask, and outside edit mode both are
                // hidden.
                if (checkedIds.contains(entity.getId()) && isEdit) {
                    holder.checked.setVisibility(View.VISIBLE);
                    holder.checked.setChecked(true);
                    holder.mask.setVisibility(View.VISIBLE);
                } else if (isEdit) {
                    holder.checked.setVisibility(View.VISIBLE);
                    holder.checked.setChecked(false);
                    holder.mask.setVisibility(View.GONE);
                } else {
                    holder.mask.setVisibility(View.GONE);
                    holder.checked.setVisibility(View.GONE);
                }

                // The first cell never shows a checkbox at bind time, even in edit mode.
                if (position == 0) {
                    holder.checked.setVisibility(View.GONE);
                }

                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add entry is recognised by its id, not its position; in edit mode a
                        // tap on it does nothing.
                        if (TextUtils.equals(entity.getId(), "emoticon_favourite_add_id")) {
                            if (!isEdit) {
                                Intent intent = new Intent(context, AlbumPhotoActivity.class);
                                intent.putExtra("IS_SHOWVIDEO", false);
                                intent.putExtra("EXTRA_TYPE", "TYPE_SINGLE");
                                intent.putExtra("EXTRA_MAX_IMAGE_SELECT_NUM", 1);
                                intent.putExtra("EXTRA_SHOW_FOLDER", true);
                                intent.putExtra("EXTRA_RIGHT_BTN_TEXT", context.getString(R.string.ok));
                                intent.putExtra("EXTRA_COULD_CHOOSE_ORIGINAL_IMAGE", false);
                                intent.putExtra("EXTRA_SHOW_PREVIEW_BTN", false);
                                ((Activity) context).startActivityForResult(intent, FavouriteEmoticonActivity.REQUEST_CODE_SELECT_PHOTO);
                            }
                        } else {
                            // Toggling updates this holder's views directly instead of calling
                            // notifyDataSetChanged, then tells the listener, when one is set,
                            // which id was added or removed.
                            if (isEdit) {
                                if (!checkedIds.contains(entity.getId())) {
                                    holder.checked.setVisibility(View.VISIBLE);
                                    holder.checked.setChecked(true);
                                    holder.mask.setVisibility(View.VISIBLE);
                                    checkedIds.add(entity.getId());
                                    if (mItemChangeListener != null) {
                                        mItemChangeListener.onItemAdd(entity.getId());
                                    }
                                } else {
                                    holder.checked.setVisibility(View.VISIBLE);
                                    holder.checked.setChecked(false);
                                    holder.mask.setVisibility(View.GONE);
                                    checkedIds.remove(entity.getId());
                                    if (mItemChangeListener != null) {
                                        mItemChangeListener.onItemRemove(entity.getId());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding is only logged, and the cell is still returned with
            // whatever it showed before.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    @Nullable
    public CharSequence[] getAutofillOptions() {
        // Reports no autofill choices for this adapter.
        return new CharSequence[0];
    }

    private class ViewHolder {
        public ImageView image;
        public CheckBox checked;
        public View root, mask;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.emoticon_image);
            checked = (CheckBox) view.findViewById(R.id.check_icon);
            mask = view.findViewById(R.id.mask);
            root = view;
        }
    }

    /**
     * Callback fired once per edit-mode tap on a non-add cell, with the id that was just checked
     * or unchecked.
     */
    public interface IItemChangeListener {
        void onItemAdd(String id);

        void onItemRemove(String id);
    }
}
