package com.selrivo.youpu.contacts.groupmember;

import android.app.Activity;

/**
 * Contract between the group member page and GroupMemberPresenter: adding special follows.
 */
public class GroupMemberContract {

    public interface View {

        /**
         * 特别关注成员添加成功
         */
        void onAddSpecialFollowMemberEnd();

        Activity getActivity();
    }

    public interface Presenter {

        /**
         * 选人并添加为特别关注
         */
        void addSpecialFollowMember();
    }
}
