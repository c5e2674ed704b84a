/*
 * Holds the selection state of a vote's scope screen: a bit set of scope flags, plus lists of
 * groups, departments and selected users, and it calls the View2 back when these change.
 * setScopeMode, clearScope and hasScope read and write the flags. removeItem and removeUser edit
 * the lists and then notify the view. reset drops every list to null and restores the flags to 1.
 */
package com.selrivo.youpu.app.vote;

import android.app.Activity;
import android.text.TextUtils;

import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.QunzuData;

import java.util.ArrayList;
import java.util.List;

public class VotePresenter implements VoteScopeContract.Presenter {

    private List<QunzuData> groups;
    private List<DeptBean> depts = new ArrayList();
    private List<ISelectUser> users = new ArrayList<>();
    /**
     * Bit flags combined with OR; 1 excludes the others, and 0 means no bit is set.
     */
    private int scopeFlags = 1;
    private Activity activity;
    private VoteScopeContract.View2 view;

    public VotePresenter(Activity activity, VoteScopeContract.View2 view) {
        this.activity = activity;
        this.view = view;
    }

    public void setScopeMode(int type) {
        // Choosing 1 replaces all bits, while 2, 4 or 8 clear bit 1 and add their own bit. For
        // example, starting from 1, setScopeMode(2) gives 2, and a following setScopeMode(4) gives
        // 6. Any other value leaves the flags unchanged.
        switch (type) {
            case 1:
                scopeFlags = 1;
                break;
            case 2:
            case 8:
                scopeFlags &= ~1;
                scopeFlags |= type;
                break;
            case 4:
                scopeFlags &= ~1;
                scopeFlags |= 4;
                break;
        }
    }


    public void clearScope(int type) {
        // Clears exactly one bit, and other values do nothing; clearing the last bit leaves 0,
        // which hasScope(0) then reports as true.
        switch (type) {

            case 1:
                scopeFlags &= ~1;
                break;
            case 2:
                scopeFlags &= ~2;
                break;
            case 4:
                scopeFlags &= ~4;
                break;
            case 8:
                scopeFlags &= ~8;
                break;
        }
    }

    public <T> T removeItem(int type, T t) {
        // Type 4 edits the group list and type 2 the department list; the matching view callback
        // fires only for a non-null t, and t is returned in every case.
        switch (type) {
            case 4:
                if(t != null){
                    groups.remove(t);
                    view.onGroupsChanged();
                }
                break;
            case 2:
                if(t != null){
                    depts.remove(t);
                    view.onDeptsChanged();
                }
                break;
        }
        return t;
    }

    @Override
    public void removeUser(String id) {

        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Only the first user whose id matches is removed.
        for (ISelectUser user : users) {
            if (TextUtils.equals(user.getId(), id)) {
                users.remove(user);
                // The refresh is posted to the main handler so the view is updated on the UI
                // thread.
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.refreshSelectedUsers(users);
                    }
                });
                // Leaving the for-each loop right after removal keeps its iterator from advancing
                // over the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
    }


    public List<ISelectUser> getSelectedUsers() {
        return users;
    }


    public void reset() {
        users = null;
        depts = null;
        groups = null;
        scopeFlags = 1;
    }

    public boolean hasScope(int type) {
        boolean value = false;

        switch (type) {
            case 0:
                // True only when no flag bit is set at all.
                value = scopeFlags == 0;
                break;
            case 1:
                value = (scopeFlags & 1) == 1;
                break;
            case 2:
                value = (scopeFlags & 2) == 2;
                break;
            case 4:
                value = (scopeFlags & 4) == 4;
                break;
            case 8:
                value = (scopeFlags & 8) == 8;
                break;
        }

        return value;
    }

    public void setUsers(List<ISelectUser> users) {
        this.users = users;
    }

    public List<QunzuData> getGroups() {
        return groups;
    }

    public void setGroups(List<QunzuData> groups) {
        this.groups = groups;
    }

    public List<DeptBean> getDepts() {
        return depts;
    }

    public void setDepts(List<DeptBean> depts) {
        this.depts = depts;
    }

    public int getScopeFlags() {
        return scopeFlags;
    }

    public void setScopeFlags(int scopeFlags) {
        this.scopeFlags = scopeFlags;
    }
}
