/*
 * Keeps the member selection for group creation in a static list, so every presenter and screen in
 * the flow reads the same members. startSelectUser adds a placeholder for the current user, opens
 * the contact selector, merges the result and then branches. One other person opens a one-to-one
 * chat, more than one opens CreateGroupActivity, and none calls onNoMember. clear drops the list,
 * so the next start begins again from only the placeholder.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.IGroupCreateSelect;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateSelectPresenter implements IGroupCreateSelect {

  public interface IView {

    Activity getActivity();

    void onNoMember();
  }

  private IView mView;

  public GroupCreateSelectPresenter(IView mView) {
    this.mView = mView;
  }


  @Override
  public void startSelectUser() {
    final Activity activity = mView.getActivity();
    if (activity == null) {
      return;
    }
    // Must run before the selector opens so the preselection already holds the self placeholder.
    initSelectList();
    if (mContactsSelectHelper == null) {
      mContactsSelectHelper = new ContactsSelectHelper();
    }
    mContactsSelectHelper.startSelectUser(4, selectUserList,
        activity.getString(R.string.select_contact), null,
        activity, true, true, 0, new ICallback<List<ISelectUser>>() {
          @Override
          public void onResult(List<ISelectUser> selectUserList) {
            mergeSelectUser(selectUserList);
            createChatGroup();
          }
        });
  }

  private ContactsSelectHelper mContactsSelectHelper;

  /**
   * Static so it outlives presenter instances and activities; null until initSelectList or
   * setSelectUserList runs, and null again after clear.
   */
  private static List<ISelectUser> selectUserList;

  private static void initSelectList() {
    if (selectUserList == null) {
      selectUserList = new ArrayList<>();
    }
    // The placeholder is added only to an empty list, so index 0 is the current user only when the
    // list was started from empty here.
    if (selectUserList.size() == 0) {
      // 将自己加上占位
      selectUserList.add(new ISelectUser() {
        @Override
        public String getId() {
          // Read from UserInfoManager on every call rather than captured once.
          return "" + UserInfoManager.getInstance().getMuserId();
        }

        @Override
        public String getName() {
          return UserInfoManager.getInstance().getUserName();
        }

        @Override
        public String getAvatar() {
          return UserInfoManager.getInstance().getAvatar();
        }

        @Override
        public MType getType() {
          return MType.USER;
        }
      });
    }
  }


  /**
   * Replaces the shared reference as given, with no placeholder added.
   */
  public static void setSelectUserList(List<ISelectUser> selectUserList) {
    GroupCreateSelectPresenter.selectUserList = selectUserList;
  }

  public static List<ISelectUser> getSelectUserList() {
    return selectUserList;
  }

  /**
   * 合并现选择器中的数据
   */
  public static void mergeSelectUser(List<ISelectUser> selectUserList) {
    initSelectList();
    if (selectUserList != null) {
      for (ISelectUser member : GroupCreateSelectPresenter.selectUserList) {
        if (member == null) {
          continue;
        }
        for (ISelectUser selectMember : selectUserList) {
          if (selectMember == null) {
            continue;
          }
          if (TextUtils.equals(member.getId(), selectMember.getId()) && member.getType() == selectMember.getType()) {
            selectUserList.remove(selectMember);
            break;
          }
        }
      }
      GroupCreateSelectPresenter.selectUserList.addAll(selectUserList);
    }
  }

  /**
   * Matches by id only, ignoring type, and removes every shared entry whose id appears, including
   * the self placeholder if its id is passed.
   */
  public static void removeSelectUser(List<ISelectUser> selectUserList) {
    if (selectUserList == null || selectUserList.size() <= 0) {
      return;
    }
    initSelectList();
    List<ISelectUser> removeList = new ArrayList<>();
    if (GroupCreateSelectPresenter.selectUserList != null && GroupCreateSelectPresenter.selectUserList.size() > 0) {
      for (ISelectUser user : GroupCreateSelectPresenter.selectUserList) {
        for (ISelectUser removeUser : selectUserList) {
          if (user.getId().equals(removeUser.getId())) {
            removeList.add(user);
          }
        }
      }
      if (removeList.size() > 0) {
        GroupCreateSelectPresenter.selectUserList.removeAll(removeList);
      }
    }
  }

  private void createChatGroup() {
    final Activity activity = mView.getActivity();
    if (activity == null) {
      return;
    }
    // 默认选人选了两个人, 第一个人为空位自己
    if (selectUserList == null || selectUserList.size() <= 1) {
      mView.onNoMember();
      return;
    }
    // Two entries means the placeholder plus one person, so index 1 is the chat partner.
    if (selectUserList.size() == 2) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ChatActivity.start(activity, selectUserList.get(1).getId(), "chat");
        }
      });
    } else {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Intent i = new Intent(activity, CreateGroupActivity.class);
          activity.startActivity(i);
        }
      });
    }
  }

  @Override
  public void clear() {
    if (mContactsSelectHelper != null) {
      mContactsSelectHelper.clear();
    }
    // Nulling the static list makes the next initSelectList start over with only the placeholder.
    selectUserList = null;
  }
}
