/*
 * Lets the view add people to the special-follow list. addSpecialFollowMember opens a contact
 * picker that starts with the users already followed. The users picked there are sent to
 * SpecialFollowManager in one batch request, and the view is told to refresh only when that
 * request succeeds. The picker helper is created on first use and kept, so that clear can release
 * it.
 */
package com.selrivo.youpu.contacts.groupmember;

import android.app.Activity;
import android.text.TextUtils;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.biz.SpecialFollowManager;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.SpecialFollowRespBean;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberPresenter implements GroupMemberContract.Presenter {

    /**
     * Supplies the host Activity for the picker and is notified through
     * onAddSpecialFollowMemberEnd once a batch add succeeds.
     */
    private GroupMemberContract.View mView;

    /**
     * Null until the first pick, then reused by later picks; clear releases it.
     */
    private ContactsSelectHelper mContactsSelectHelper;

    public GroupMemberPresenter(GroupMemberContract.View view) {
        mView = view;
    }

    @Override
    public void addSpecialFollowMember() {
        startSelectUser();
    }

    private void startSelectUser() {
        Activity activity = mView.getActivity();

        // Without an Activity there is nothing to show the picker on, so the request is dropped
        // silently.
        if (activity == null) return;

        List<SpecialFollowRespBean> allSpecialFollow = SpecialFollowManager.getInstance().getAllSpecialFollow();

        List<ISelectUser> originUserList = new ArrayList<>();

        // Builds the picker's initial selection from the cached follow list, skipping null
        // entries; a null or empty cache gives an empty selection.
        if (allSpecialFollow != null && allSpecialFollow.size() > 0) {
            for (SpecialFollowRespBean specialFollow : allSpecialFollow) {
                if (specialFollow == null) continue;
                originUserList.add(specialFollow.toSelectUser());
            }
        }
        if (mContactsSelectHelper == null) {
            mContactsSelectHelper = new ContactsSelectHelper();
        }
        // The current follows go in as the original list, and the callback's untyped result is
        // cast to a list of selected users before the batch add.
        mContactsSelectHelper.startSelectUser(5, originUserList,
                activity.getString(R.string.select_contact), "", activity, false, false, 0, new ICallback() {
                    @Override
                    public void onResult(Object obj) {
                        addSelectedFollows((List<ISelectUser>) obj);
                    }

                    public void addSelectedFollows(List<ISelectUser> selectedMembers) {
                        addFollows(selectedMembers);
                    }
                });
    }

    private void addFollows(List<ISelectUser> selectedMembers) {
        // Joins the selected users' ids into one string for a single batch request; an empty
        // string means nothing usable was picked, so no request is sent.
        String personIdString = ContactsSelectHelper.getMemberIds(selectedMembers);

        if (TextUtils.isEmpty(personIdString)) return;

        SpecialFollowManager.getInstance().batchAddExpecialFollow(personIdString, true, new ExecCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int what, Object resp) {
                handleAddFollowResult(what, (BaseRespBean) resp);
            }

            public void handleAddFollowResult(int what, BaseRespBean resp) {
                BaseRespBean baseRespBean = resp;
                // When the status or response check fails, the method returns before notifying the
                // view, so the list is refreshed only after a successful add.
                if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), what, baseRespBean)) {
                    return;
                }
                mView.onAddSpecialFollowMemberEnd();

            }
        });
    }

    /**
     * Does nothing if the picker was never opened, because the helper is still null then.
     */
    public void clear() {
        if (mContactsSelectHelper != null) {
            mContactsSelectHelper.clear();
        }
    }
}
