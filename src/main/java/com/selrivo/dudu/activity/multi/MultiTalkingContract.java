/*
 * Defines the MVP contract for the talking screen. The presenter takes a session id plus members
 * or positions and starts, quits or edits the call. The view applies the results to its
 * position-indexed member list and receives the session id. The presenter also closes the screen
 * through close().
 */
package com.selrivo.dudu.activity.multi;

import android.app.Activity;

import com.selrivo.dudu.bean.CallUser;
import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

import java.util.List;

public interface MultiTalkingContract {
    interface View2 extends BaseIView<Presenter> {

        void addMembers(List<CallUser> callUsers);

        void removeMember(int remove);

        void toggleMemberBan(int toggle);

        void setAllBanned(boolean allBanned);

        void close();

        void setSessionId(String id);
    }

    interface Presenter extends BaseIPresenter {
        void startMultiCall(List<CallUser> list);

        void quitCall(String sessionId);

        void removeMember(String sessionId, CallUser member, int position);

        void toggleMemberBan(String sessionId, CallUser member, int position);

        void setMembersBanned(String sessionId, boolean banned, List<CallUser> list);

        void removeMembers(String sessionId, List<CallUser> list);

        void selectContacts(String sessionId, List<CallUser> seletedList, Activity activity);
    }

}
