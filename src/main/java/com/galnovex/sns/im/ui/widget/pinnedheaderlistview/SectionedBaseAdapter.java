package com.galnovex.sns.im.ui.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.adapter.UserAdapter;

/**
 * Adapter for PinnedHeaderListView. The flat list is, for every section, one header row followed
 * by that section's items; subclasses work in (section, position) and this class maps list
 * positions onto them.
 */
public abstract class SectionedBaseAdapter extends UserAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 0;

    public SectionedBaseAdapter() {
        this(false);
    }

    public SectionedBaseAdapter(boolean delete) {
        super(delete);
    }

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(section, getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return -1;
        }
        return getItemId(section, getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getItemViewTypeCount() + getSectionHeaderViewType(section);
        }
        return getItemViewType(section, getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    /**
     * 列表位置所在的分组
     */
    @Override
    public final int getSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                return i;
            }
            sectionStart = sectionEnd;
        }
        return 0;
    }

    /**
     * 列表位置在所在分组中的下标，分组头返回 -1
     */
    public int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += getCountForSection(i) + 1;
        }
        return false;
    }

    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
