/*
 * Loads a chat group's mute data from the local member provider and hands it to the view. Each
 * list is trimmed to fit two grid rows and then gets two placeholder entries appended. The full
 * lists stay in fields so the add methods can build id lists from them. Switching mute-all goes
 * through ChatGroupHandler with a callback, and success or failure is routed back to the view.
 * Each view call first checks getView() for null.
 */
package com.galnovex.sns.im.activity.groupbanned;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.base.BasePresenter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupBannedPresenter extends BasePresenter<ChatGroupBannedContract.View> implements ChatGroupBannedContract.Presenter {

    /**
     * Full, untrimmed lists from the latest load. Each is null until its init method runs, which
     * is why the add methods check for null.
     */
    private List<YYChatGroupMember> mYyChatBannedBlackMembers;
    private List<YYChatGroupMember> mYyChatBannedWhiteMembers;

    /**
     * Grid rows given to each list; the two placeholders take up two of those cells.
     */
    private static int MAX_MEMBER_ROWS = 2;
    private static int DEFAULT_MAX_MEMBER_COUNT = 8;
    /**
     * Extend-value key on the placeholder entries: the first appended entry carries INVITE_MARK
     * and the second carries CLICK_MARK.
     */
    public static String MARK = "mark";
    public static int CLICK_MARK = 2;
    public static int INVITE_MARK = 1;

    public ChatGroupBannedPresenter(ChatGroupBannedContract.View screen) {
        super(screen);
    }

    @Override
    public void initBlacklistNumberData(String cid) {
        // The group id is expanded with JUMPHelper.getFullId before the provider is queried.
        mYyChatBannedBlackMembers = YYIMProviderHandler.getInstance().getChatGroupMemberProvider()
                .queryBannedBlackListByGroupId(JUMPHelper.getFullId(cid));

        // Takes at most getMaxMemberCount() members. Example: with 5 columns the cap is 5*2-2 = 8,
        // so 12 stored members show as 8 plus two placeholders, filling both rows of 10 cells.
        int len = mYyChatBannedBlackMembers.size() > getMaxMemberCount() ? getMaxMemberCount() : mYyChatBannedBlackMembers.size();
        // The subList is copied so that appending the placeholders below does not write into the
        // stored full list.
        List<YYChatGroupMember> list = new ArrayList(mYyChatBannedBlackMembers.subList(0, len));

        YYChatGroupMember pbFin = new YYChatGroupMember();
        pbFin.setExtendValue(MARK, INVITE_MARK);
        list.add(pbFin);
        YYChatGroupMember pbLas = new YYChatGroupMember();
        pbLas.setExtendValue(MARK, CLICK_MARK);
        list.add(pbLas);
        if (getView() != null) {
            getView().updateBannedMembersGv(list);
        }
    }

    @Override
    public void initWhitelistNumberData(String cid) {
        mYyChatBannedWhiteMembers = YYIMProviderHandler.getInstance().getChatGroupMemberProvider()
                .queryBannedWhiteListByGroupId(JUMPHelper.getFullId(cid));
        // Same trimming and placeholder steps as the black list, using the white list field.
        int len = mYyChatBannedWhiteMembers.size() > getMaxMemberCount() ? getMaxMemberCount() : mYyChatBannedWhiteMembers.size();
        List<YYChatGroupMember> list = new ArrayList(mYyChatBannedWhiteMembers.subList(0, len));

        YYChatGroupMember pbFin = new YYChatGroupMember();
        pbFin.setExtendValue(MARK, INVITE_MARK);
        list.add(pbFin);
        YYChatGroupMember pbLas = new YYChatGroupMember();
        pbLas.setExtendValue(MARK, CLICK_MARK);
        list.add(pbLas);
        if (getView() != null) {
            getView().updateNotBannedMembersGv(list);
        }
    }

    @Override
    public void commitSwitchBanned(String mCGroupId, boolean isOpenBanned) {
        // The result arrives through the callback. isOpenBanned is captured so the success path
        // reports which state took effect.
        ChatGroupHandler.getInstance().setBanned(mCGroupId, isOpenBanned, new YYIMCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (getView() != null) {
                    getView().updateNotBannedView(isOpenBanned);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                if (getView() != null) {
                    getView().showErrorTips(errMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    public void initSwBanned(String mCGroupId) {
        boolean isBanned = YYIMProviderHandler.getInstance().getChatGroupMemberProvider()
                .querySwBannedByGroupId(JUMPHelper.getFullId(mCGroupId));
        if (getView() != null) {
            getView().updateSwBanned(isBanned);
        }
    }

    @Override
    public List<String> addBlackListMembers() {
        // The list starts with the current user's id and then adds each stored member's non-empty
        // user id; duplicates are not filtered.
        List<String> list = new ArrayList<>();
        list.add(YYIMSessionManager.getInstance().getUserId());
        if (mYyChatBannedBlackMembers != null) {
            for (YYChatGroupMember mIMGroupMember : mYyChatBannedBlackMembers) {
                if (!TextUtils.isEmpty(mIMGroupMember.getUser().getId())) {
                    list.add(mIMGroupMember.getUser().getId());
                }
            }
        }
        return list;
    }

    @Override
    public List<String> addWhiteListMembers() {
        List<String> list = new ArrayList<>();
        list.add(YYIMSessionManager.getInstance().getUserId());
        if (mYyChatBannedWhiteMembers != null) {
            for (YYChatGroupMember mIMGroupMember : mYyChatBannedWhiteMembers) {
                if (!TextUtils.isEmpty(mIMGroupMember.getUser().getId())) {
                    list.add(mIMGroupMember.getUser().getId());
                }
            }
        }
        return list;
    }

    @Override
    public List<String> removeBlackListMembers() {
        // Unlike the add methods, the remove lists hold only the current user's id.
        List<String> list = new ArrayList<>();
        list.add(YYIMSessionManager.getInstance().getUserId());
        return list;
    }

    @Override
    public List<String> removeWhiteListMembers() {
        List<String> list = new ArrayList<>();
        list.add(YYIMSessionManager.getInstance().getUserId());
        return list;
    }

    private int getMaxMemberCount() {
        if (getView() != null) {
            // Two rows' worth of cells minus the two placeholders; 8 is used when no view is
            // attached.
            return getView().getGridViewColumnCount() * MAX_MEMBER_ROWS - 2;
        }
        return DEFAULT_MAX_MEMBER_COUNT;
    }

}
