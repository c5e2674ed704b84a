/*
 * Presenter for the multi-party call screen that forwards each view action to the DuDuCallManager
 * singleton and reports the result back to the view. Every manager call takes a
 * DuDuResultCallback: on success it updates the view only when getView() is non-null. On a
 * FLAG_ERROR it either closes the view or shows the message as a short toast, and other error
 * states are ignored. Adding people runs launchContactPicker, startSelectUsers and
 * convertAndInvite in turn. The picker is opened under a selector id, the ContactsSelectHelper
 * callback delivers the chosen users, and those users are converted to CallUser objects and passed
 * to removeMembers.
 */
package com.selrivo.dudu.activity.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.bean.MultCallData;
import com.selrivo.dudu.bean.SuccessData;
import com.selrivo.dudu.manager.DuDuCallManager;
import com.selrivo.dudu.manager.DuDuResultCallback;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.base.BasePresenter;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiCallPresenter extends BasePresenter<MultiTalkingContract.View2> implements MultiTalkingContract.Presenter {
    /**
     * Created lazily on the first startSelectUsers call and reused for later picks.
     */
    private ContactsSelectHelper contactsSelectHelper;
    /**
     * Id and timestamp of the latest selection request; both start empty and are overwritten on
     * each startSelectUsers call.
     */
    private String selectorId = "";
    private String selectorStamp = "";

    protected MultiCallPresenter(MultiTalkingContract.View2 view) {
        super(view);
    }

    @Override
    public void startMultiCall(List<CallUser> list) {
        // The session id from the reply is pushed to the view; every other session method here
        // takes a session id as its argument.
        DuDuCallManager.getInstance().multCall(list, new DuDuResultCallback<MultCallData>() {
            @Override
            public void onResult(MultCallData data) {
                String sessionId = data.getData().getSessionId();
                if (getView() != null) getView().setSessionId(sessionId);
            }

            @Override
            public void onError(DuDuResultCallback.ErrorState errStat, String msg) {
                // Only FLAG_ERROR closes the view; any other error state leaves the screen open
                // with no feedback.
                if (errStat == DuDuResultCallback.ErrorState.FLAG_ERROR) {
                    if (getView() != null) getView().close();
                }
            }
        });
    }

    @Override
    public void quitCall(String sessionId) {
        // The view closes only after the stop is confirmed; on FLAG_ERROR it stays open and shows
        // the message instead.
        DuDuCallManager.getInstance().stopMultCall(sessionId, new DuDuResultCallback<SuccessData>() {
            @Override
            public void onResult(SuccessData data) {
                if (getView() != null) getView().close();
            }

            @Override
            public void onError(DuDuResultCallback.ErrorState errStat, String msg) {
                if (errStat == DuDuResultCallback.ErrorState.FLAG_ERROR) {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), msg);
                }
            }
        });
    }

    @Override
    public void removeMember(String sessionId, CallUser memberId, int position) {
        // The manager takes a list, so the single member is wrapped in a one-element list.
        final List<CallUser> list = new ArrayList();
        list.add(memberId);
        DuDuCallManager.getInstance().kickMember(list, sessionId, new DuDuResultCallback<SuccessData>() {
            @Override
            public void onResult(SuccessData data) {
                // position is captured by the callback, so the view drops that row only after the
                // kick succeeds.
                if (getView() != null) getView().removeMember(position);
            }

            @Override
            public void onError(DuDuResultCallback.ErrorState errStat, String msg) {
                if (errStat == DuDuResultCallback.ErrorState.FLAG_ERROR) {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), msg);
                }
            }
        });
    }

    @Override
    public void toggleMemberBan(String sessionId, CallUser memberId, int position) {
        /*
        禁言+解除禁言操作
         */
        final List<CallUser> banList = new ArrayList<>();
        banList.add(memberId);
        // The member's current isBanned flag picks the call: a banned member is unbanned and
        // anyone else is banned. In both cases the view flips the row at position only on success.
        if (memberId.isBanned()) {
            DuDuCallManager.getInstance().unbanMember(banList, sessionId, new DuDuResultCallback<SuccessData>() {
                @Override
                public void onResult(SuccessData data) {
                    if (getView() != null) getView().toggleMemberBan(position);
                }

                @Override
                public void onError(DuDuResultCallback.ErrorState errStat, String msg) {
                    if (errStat == DuDuResultCallback.ErrorState.FLAG_ERROR) {
                        ToastUtil.showShortToast(ESNBaseApplication.getContext(), msg);
                    }
                }
            });
        } else {
            DuDuCallManager.getInstance().banMember(banList, sessionId, new DuDuResultCallback<SuccessData>() {
                @Override
                public void onResult(SuccessData data) {
                    if (getView() != null) getView().toggleMemberBan(position);
                }

                @Override
                public void onError(DuDuResultCallback.ErrorState errStat, String msg) {
                    if (errStat == DuDuResultCallback.ErrorState.FLAG_ERROR) {
                        ToastUtil.showShortToast(ESNBaseApplication.getContext(), msg);
                    }
                }
            });
        }
    }

    //banned传入的是被操作前的状态
    @Override
    public void setMembersBanned(String sessionId, final boolean banned, final List<CallUser> list) {
        // When banned is true the list is unbanned, otherwise it is banned. On success
        // setAllBanned receives that same pre-operation value, so after an unban it is passed
        // true.
        if (banned) {
            DuDuCallManager.getInstance().unbanMember(list, sessionId, new DuDuResultCallback<SuccessData>() {
                @Override
                public void onResult(SuccessData data) {
                    if (getView() != null) getView().setAllBanned(banned);
                }

                @Override
                public void onError(DuDuResultCallback.ErrorState errStat, String msg) {
                    if (errStat == DuDuResultCallback.ErrorState.FLAG_ERROR) {
                        ToastUtil.showShortToast(ESNBaseApplication.getContext(), msg);
                    }
                }
            });
        } else {
            DuDuCallManager.getInstance().banMember(list, sessionId, new DuDuResultCallback<SuccessData>() {
                @Override
                public void onResult(SuccessData data) {
                    if (getView() != null) getView().setAllBanned(banned);
                }

                @Override
                public void onError(DuDuResultCallback.ErrorState errStat, String msg) {
                    if (errStat == DuDuResultCallback.ErrorState.FLAG_ERROR) {
                        ToastUtil.showShortToast(ESNBaseApplication.getContext(), msg);
                    }
                }
            });
        }
    }

    @Override
    public void removeMembers(final String sessionId, final List<CallUser> list) {
        // Sends the list through the manager's addMember and, on success, hands the same list to
        // the view's addMembers.
        DuDuCallManager.getInstance().addMember(list, sessionId, new DuDuResultCallback<SuccessData>() {
            @Override
            public void onResult(SuccessData data) {
                if (getView() != null) getView().addMembers(list);
            }

            @Override
            public void onError(DuDuResultCallback.ErrorState errStat, String msg) {
                if (errStat == DuDuResultCallback.ErrorState.FLAG_ERROR) {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), msg);
                }
            }
        });
    }

    @Override
    public void selectContacts(String sessionId, List<CallUser> seletedList, Activity activity) {
        // A null activity or an empty session id returns without opening the picker, since the
        // chosen users are later sent under this session id.
        if (activity == null || TextUtils.isEmpty(sessionId)) return;
        launchContactPicker(sessionId, seletedList, activity);
    }

    private void launchContactPicker(final String sessionId, List<CallUser> seletedList, final Activity activity) {
        Bundle extras = new Bundle();
        // The current time in milliseconds is the selector id. It is both registered with the
        // helper and put in the extras, which ties the picker screen to this request.
        String idFlag = String.valueOf(System.currentTimeMillis());

        final List<ISelectUser> selectUsers = new ArrayList<>();
        //这里要转换一下，并不能直接用查询成员的对象
        if (seletedList != null) {
            // Each CallUser is wrapped in an ISelectUser that reads its fields on demand, reports
            // memberId as the id and always has the USER type.
            for (final CallUser user : seletedList) {
                ISelectUser item = new ISelectUser() {
                    @Override
                    public String getId() {
                        return user.getMemberId();
                    }

                    @Override
                    public String getName() {
                        return user.getName();
                    }

                    @Override
                    public String getAvatar() {
                        return user.getAvatar();
                    }

                    @Override
                    public MType getType() {
                        return MType.USER;
                    }
                };
                selectUsers.add(item);
            }
        }

        // The helper is registered before the picker is dispatched, so its callback is in place
        // before any users come back.
        startSelectUsers(sessionId, idFlag, selectUsers);

        extras.putInt("model", 1);
        // selected_num is set only when a list was passed; max_num is fixed at 9 and
        // extra_selector_id carries the id registered above.
        if (seletedList != null)
            extras.putInt("selected_num", seletedList.size());//已选成员数
        extras.putInt("max_num", 9);
        extras.putInt("extra_scope", 0);
        extras.putString("extra_selector_id", idFlag);

        // The dispatcher builds the target intent and the activity starts it with request code
        // 1000, so the result goes to that activity's onActivityResult.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, activity, extras, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                activity.startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Registers a selection request with the helper under the given id and a fresh timestamp,
     * passing the users already in the call. The result callback forwards the returned list to
     * convertAndInvite with the captured session id.
     */
    protected void startSelectUsers(final String sessionId, String id, final List<ISelectUser> selectUsers) {
        if (contactsSelectHelper == null) {
            contactsSelectHelper = new ContactsSelectHelper();
        }

        selectorId = id;
        selectorStamp = String.valueOf(System.currentTimeMillis());

        contactsSelectHelper.startSelectUser(5, selectorId, selectorStamp, selectUsers, 0, new ICallback() {
            @Override
            public void onResult(Object result) {
                // The raw result is cast unchecked to a list of ISelectUser; any other result type
                // fails here.
                onSelected((List<ISelectUser>) result);
            }

            public void onSelected(List<ISelectUser> selectedUsers) {
                convertAndInvite(sessionId, selectedUsers);
            }
        });
    }

    /**
     * Each selected user must be a SelectBean.UserBean, or the cast throws ClassCastException.
     * Duplicates are dropped through List.contains, which relies on UserBean.equals, so picks [A,
     * B, A] become [A, B] only if equals treats the two A entries as equal.
     */
    protected void convertAndInvite(String sessionId, List<ISelectUser> selectedUsers) {
        List<SelectBean.UserBean> users = new ArrayList<>();
        for (ISelectUser iSelectUser : selectedUsers) {
            SelectBean.UserBean userBean = (SelectBean.UserBean) iSelectUser;
            if (!users.contains(userBean)) {
                users.add(userBean);
            }
        }
        //转换
        ArrayList<CallUser> list = new ArrayList<>();
        for (SelectBean.UserBean user : users) {
            CallUser callUser = new CallUser();
            callUser.setMemberId(user.getId());
            callUser.setName(user.getName());
            callUser.setAvatar(user.getAvatar());
            callUser.setNumber(user.getMobilePhone());
            callUser.setQzId(user.getQzId());
            list.add(callUser);
        }
        // An empty pick sends nothing to the manager.
        if (list.size() > 0) {
            removeMembers(sessionId, list);
        }
    }
}
