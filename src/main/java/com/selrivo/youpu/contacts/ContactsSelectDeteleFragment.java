/*
 * Shows contact, department and group entries in a RecyclerView, filters them by name from a
 * search box, and moves each entry whose delete icon is tapped into a pending-deletion list.
 * Callers pass the entries through setContactDeleteBeanList before the view is created, since
 * onCreateView hands that list to the adapter once, and read removed entries back through
 * getToDeleteBeanList. The adapter picks a row layout from each entry's numeric type, adds an 8dp
 * top gap where a run of one row kind starts, and on removal updates both its own list and the
 * fragment's before asking a ContactsDeleteActivity host to refresh its title.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.manager.SelectedContactsHolder;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.data.ContactDeleteBean;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectDeteleFragment extends RootFragment {
    /**
     * Full, unfiltered entry list supplied by the caller. Search always filters from it, and
     * removeItem also drops removed beans from it so later searches no longer show them.
     */
    protected ArrayList<ContactDeleteBean> contactDeleteBeanList;
    private View rootView;
    private RecyclerView mDeleteRV;
    private SearchView searchView;
    private ContactDeleteAdapter adapter;
    /**
     * Entries the user has removed, in tap order; it starts empty and only grows, since nothing in
     * this class clears it.
     */
    private ArrayList<ContactDeleteBean> toDeleteBeanList = new ArrayList<>();

    public ContactsSelectDeteleFragment() {

    }


    public static ContactsSelectDeteleFragment newInstance() {
        return new ContactsSelectDeteleFragment();
    }

    /**
     * Only the reference is stored. A call after onCreateView does not reach the adapter, which
     * received the list once, until the next empty-query search hands it this field again.
     */
    public void setContactDeleteBeanList(ArrayList<ContactDeleteBean> contactDeleteBeanList) {
        this.contactDeleteBeanList = contactDeleteBeanList;
    }

    /**
     * Returns the live list, not a copy, so the caller also sees entries added by later removals.
     */
    public ArrayList<ContactDeleteBean> getToDeleteBeanList() {
        return toDeleteBeanList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so when the fragment's view is requested again
        // the same RecyclerView, adapter and search listener are reused instead of being built a
        // second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.contacts_delete_fragment, container, false);
            mDeleteRV = (RecyclerView) rootView.findViewById(R.id.rv_contact_delete);
            mDeleteRV.setLayoutManager(new LinearLayoutManager(getContext()));
            searchView = (SearchView) rootView.findViewById(R.id.delete_search);
            adapter = new ContactDeleteAdapter(getContext());
            // Before this call the adapter list is null and getItemCount reports 0. Passing the
            // caller's list shares it, so removals made while unfiltered act on that same list
            // object.
            adapter.setContactDeleteBeanList(contactDeleteBeanList);
            mDeleteRV.setAdapter(adapter);
            initSearch();
        }
        return rootView;
    }

    private void initSearch() {
        // Both callbacks trim the text and treat null as empty, so live typing and the explicit
        // search action filter the same way; only the explicit action also hides the soft
        // keyboard.
        searchView.setSearchListener(new SearchView.EmptySearchListener() {
            @Override
            public void onEditSearched(String content) {
                content = (content == null) ? "" : content.trim();
                search(content);
                Util.hideInputMethod(getActivity());
            }

            @Override
            public void afterTextChanged(String newText) {
                newText = (newText == null) ? "" : newText.trim();
                search(newText);
            }
        });
    }

    /**
     * Rebuilds the adapter's list from the full list: an empty query restores the full list
     * itself, and any other query installs a new list of entries whose name contains the query as
     * a case-sensitive substring. For example, names "Li Na" and "Wang" with query "Li" leave only
     * "Li Na", while query "li" leaves none and the list shows empty. Nothing happens if no list
     * was supplied.
     */
    private void search(String query) {
        if (contactDeleteBeanList == null) {
            return;
        }
        ArrayList<ContactDeleteBean> result = new ArrayList<>();
        for (ContactDeleteBean contactDeleteBean : contactDeleteBeanList) {
            if (contactDeleteBean.getName().contains(query)) {
                result.add(contactDeleteBean);
            }
        }
        // The filtered result is built even for an empty query, where every name matches, but here
        // it is discarded in favor of the original list object.
        if (TextUtils.isEmpty(query)) {
            adapter.setContactDeleteBeanList(contactDeleteBeanList);
        } else if (result.size() == 0) {
            adapter.setContactDeleteBeanList(result);
        } else if (result.size() > 0) {
            adapter.setContactDeleteBeanList(result);
        }
        // A full refresh is used because the list object itself may have been swapped.
        adapter.notifyDataSetChanged();

    }

    /**
     * Inner, non-static class, so it can inflate with the fragment's context, read string
     * resources, and write to the fragment's toDeleteBeanList and full list.
     */
    public class ContactDeleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type codes: entry type 0 maps to CONTACT_VIEW, 2 and 3 to INGROUP_VIEW, 4 to
         * EXTLGROUP_VIEW, and any other value, including 1 or negatives, to DEPT_VIEW.
         */
        private static final int CONTACT_VIEW = 1000;
        private static final int DEPT_VIEW = 2000;
        private static final int INGROUP_VIEW = 3000;
        private static final int EXTLGROUP_VIEW = 4000;
        private AvatarManager mAvatarManager;

        List<ContactDeleteBean> contactDeleteBeanList;


        public ContactDeleteAdapter(Context context) {
            initAvatarManager(context);
        }

        /**
         * One avatar manager per adapter, with the corner radius taken from the avatar_width
         * dimension in pixels, truncated to int.
         */
        private void initAvatarManager(Context context) {
            mAvatarManager = new AvatarBuild(context)
                    .setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width))
                    .build();
        }

        public void setContactDeleteBeanList(List<ContactDeleteBean> contactDeleteBeanList) {
            this.contactDeleteBeanList = contactDeleteBeanList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View itemView = null;
            // DEPT_VIEW, INGROUP_VIEW and EXTLGROUP_VIEW share the group row layout and
            // GroupViewHolder; only contacts get the avatar layout. getItemViewType only returns
            // these four codes, so holder is always set.
            switch (viewType) {
                case CONTACT_VIEW:
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.contacts_select_delete_contact_item, parent, false);
                    holder = new ContactViewHolder(itemView);
                    break;
                case INGROUP_VIEW:
                case DEPT_VIEW:
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.contacts_select_delete_dept_item, parent, false);
                    holder = new GroupViewHolder(itemView);
                    break;
                case EXTLGROUP_VIEW:
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.contacts_select_delete_dept_item, parent, false);
                    holder = new GroupViewHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case CONTACT_VIEW:
                    showContact(holder, position);
                    break;
                case DEPT_VIEW:
                    showDept(holder, position);
                    break;
                case INGROUP_VIEW:
                    showInGroup(holder, position);
                    break;
                case EXTLGROUP_VIEW:
                    showExtlGroup(holder, position);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, which also keeps RecyclerView from calling
            // getItemViewType on it.
            return contactDeleteBeanList == null ? 0 : contactDeleteBeanList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the entry's type on every call; the binders also call it for the row above to
            // decide whether a run starts.
            if (contactDeleteBeanList.get(position).getType() == 0) {
                return CONTACT_VIEW;
            } else if (contactDeleteBeanList.get(position).getType() == 2 || contactDeleteBeanList.get(position).getType() == 3) {
                return INGROUP_VIEW;
            } else if (contactDeleteBeanList.get(position).getType() == 4) {
                return EXTLGROUP_VIEW;
            } else {
                return DEPT_VIEW;
            }
        }

        /**
         * Binds avatar and name, hides the delete icon unless SelectedContactsHolder reports the
         * entry's id as switched on, and adds a top gap when the previous row is of another kind.
         */
        private void showContact(RecyclerView.ViewHolder holder, final int position) {
            ContactViewHolder contactHolder = (ContactViewHolder) holder;
            // Holders are recycled, so a margin left by an earlier bind must be cleared first;
            // otherwise a row in the middle of a run could keep a gap.
            resetTopMargin(contactHolder.itemLayout);
            if (position > 0) {
                if (getItemViewType(position - 1) != CONTACT_VIEW && getItemViewType(position) == CONTACT_VIEW) {//说明上个itemview不是contactview
                    // Copies the current size into new LinearLayout.LayoutParams with an 8dp top
                    // margin converted to pixels. Example: row 3 is a contact and row 2 a
                    // department, so row 3 gets the gap; row 4, also a contact, does not.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contactHolder.itemLayout.getLayoutParams());
                    params.setMargins(0, Util.dip2px(getContext(), 8), 0, 0);
                    contactHolder.itemLayout.setLayoutParams(params);
                }
            }
            final ContactDeleteBean bean = contactDeleteBeanList.get(position);
            mAvatarManager.loadAvatar(bean.getName(), bean.getAvatar(), contactHolder.avatarIv);
            contactHolder.nameTv.setText(bean.getName());

            // Contacts whose id is not switched on in the shared holder cannot be removed from
            // this screen, because their delete icon is hidden.
            if (!SelectedContactsHolder.getInstance().isSwitchOn(bean.getId())) {
                contactHolder.deleteIv.setVisibility(View.GONE);
            } else {
                contactHolder.deleteIv.setVisibility(View.VISIBLE);
                // The listener captures the position and bean at bind time; removeItem removes
                // from the adapter's list by that position.
                contactHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(position, bean);
                    }
                });
            }

        }

        /**
         * Department rows skip the top-gap handling and always show the delete icon; the name line
         * is formatted from the delete_dept_num string with the name and the count.
         */
        private void showDept(RecyclerView.ViewHolder holder, final int position) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            final ContactDeleteBean bean = contactDeleteBeanList.get(position);
            groupHolder.nameTv.setText(String.format(getString(R.string.delete_dept_num), bean.getName(), bean.getCount()));
            groupHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position, bean);
                }
            });

        }

        /**
         * Applies the same gap rule as showContact, but for runs of in-group rows (entry types 2
         * and 3); these rows always show the delete icon.
         */
        private void showInGroup(RecyclerView.ViewHolder holder, final int position) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            resetTopMargin(groupHolder.itemLayout);
            if (position > 0) {
                if (getItemViewType(position - 1) != INGROUP_VIEW && getItemViewType(position) == INGROUP_VIEW) {//说明上个itemview不是ingroupview
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(groupHolder.itemLayout.getLayoutParams());
                    params.setMargins(0, Util.dip2px(getContext(), 8), 0, 0);
                    groupHolder.itemLayout.setLayoutParams(params);
                }
            }
            final ContactDeleteBean bean = contactDeleteBeanList.get(position);

            groupHolder.nameTv.setText(String.format(getString(R.string.delete_dept_num), bean.getName(), bean.getCount()));
            groupHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position, bean);
                }
            });
        }

        /**
         * Applies the same gap rule to runs of external group rows (entry type 4).
         */
        private void showExtlGroup(RecyclerView.ViewHolder holder, final int position) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            resetTopMargin(groupHolder.itemLayout);
            if (position > 0) {
                if (getItemViewType(position - 1) != EXTLGROUP_VIEW && getItemViewType(position) == EXTLGROUP_VIEW) {//说明上个itemview不是extlgroupview
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(groupHolder.itemLayout.getLayoutParams());
                    params.setMargins(0, Util.dip2px(getContext(), 8), 0, 0);
                    groupHolder.itemLayout.setLayoutParams(params);
                }
            }
            final ContactDeleteBean bean = contactDeleteBeanList.get(position);
            groupHolder.nameTv.setText(String.format(getString(R.string.delete_dept_num), bean.getName(), bean.getCount()));
            groupHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position, bean);
                }
            });
        }

        /**
         * Writes back only when a non-zero top margin exists, so rows that already have none get
         * no extra layout request.
         */
        private void resetTopMargin(View itemLayout) {
            ViewGroup.LayoutParams lp = itemLayout.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) lp).topMargin != 0) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                itemLayout.setLayoutParams(lp);
            }
        }

        /**
         * Removes by position from the adapter's list, which is either the filtered list or the
         * full list itself, records the bean as pending deletion, and removes the bean from the
         * fragment's full list by equals so a later search does not bring it back. The size check
         * skips a position past the end of the current list, such as one bound before an earlier
         * removal shortened it. Then it redraws all rows and asks a ContactsDeleteActivity host to
         * refresh its title.
         */
        public void removeItem(int position, ContactDeleteBean bean) {
            if (contactDeleteBeanList.size() > position) {//说明没删除
                contactDeleteBeanList.remove(position);
                toDeleteBeanList.add(bean);
                ContactsSelectDeteleFragment.this.contactDeleteBeanList.remove(bean);
                notifyDataSetChanged();
                if (getActivity() instanceof ContactsDeleteActivity) {
                    ((ContactsDeleteActivity) getActivity()).setTitle();
                }
            }
        }

        /**
         * Holder for department, in-group and external group rows: the row container whose margin
         * is adjusted, the name text and the delete icon.
         */
        private class GroupViewHolder extends RecyclerView.ViewHolder {
            View itemLayout;
            TextView nameTv;
            ImageView deleteIv;

            public GroupViewHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.rl_delete_item);
                nameTv = (TextView) view.findViewById(R.id.tv_name);
                deleteIv = (ImageView) view.findViewById(R.id.iv_delete);
            }
        }

        /**
         * Holder for contact rows, which adds the avatar image to the group row fields.
         */
        private class ContactViewHolder extends RecyclerView.ViewHolder {
            View itemLayout;
            ImageView avatarIv;
            TextView nameTv;
            ImageView deleteIv;

            public ContactViewHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.rl_contact_delete_item);
                avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
                nameTv = (TextView) view.findViewById(R.id.tv_name);
                deleteIv = (ImageView) view.findViewById(R.id.iv_delete);
            }
        }
    }

}
