/*
 * Adapts the IM SDK's group-member callback to a ResultCallback. A success payload is cast to
 * YYChatGroupMembers, and the user of each non-null member is converted through the adapter's
 * toUserData. A missing payload or list reports code 4 with null, an SDK error reports code 5, and
 * a finished conversion reports code 1 with the list. A null callback means results are dropped
 * silently.
 */
package com.selrivo.youpu.manager;

import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;

import java.util.ArrayList;
import java.util.List;

class ChatGroupMembersCallback implements YYIMCallBack {
    final IMInjectionAdapter adapter;
    final ResultCallback callback;

    ChatGroupMembersCallback(IMInjectionAdapter adapter, ResultCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.onResult(5, null);
        }
    }

    @Override
    public void onSuccess(Object object) {
        convertMembers((YYChatGroupMembers) object);
    }

    @Override
    public void onProgress(int progress, String status) {

    }

    public void convertMembers(YYChatGroupMembers members) {
        if (members == null) {
            if (callback != null) {
                callback.onResult(4, null);
            }
            return;
        }
        List<YYChatGroupMembers.Member> memberList = members.getList();
        if (memberList == null) {
            if (callback != null) {
                callback.onResult(4, null);
            }
            return;
        }
        List<UserData> userDatas = new ArrayList<>();
        for (YYChatGroupMembers.Member member : memberList) {
            if (member == null) {
                continue;
            }
            // toUserData returns null when UserData.newInstance throws JSONException, so the list
            // can contain null entries. Null members are skipped, so the list can be shorter than
            // the SDK's list.
            userDatas.add(adapter.toUserData(member.getUser()));
        }
        if (callback != null) {
            callback.onResult(1, userDatas);
        }
    }

}
