/*
 * Pairs the vote scope presenter with its view: the presenter removes selected users by id, and
 * the view redraws the selected users and reacts when the group or department lists change.
 */
package com.selrivo.youpu.app.vote;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;
import com.galnovex.chaoke.base.esn.data.ISelectUser;

import java.util.List;

public interface VoteScopeContract {
    interface Presenter extends BaseIPresenter {
        void removeUser(String id);
    }

    interface View2 extends BaseIView<VoteScopeContract.Presenter> {
        void refreshSelectedUsers(List<ISelectUser> users);
        void showSelectedUsers(List<ISelectUser> users);
        void onGroupsChanged();
        void onDeptsChanged();
    }
}
