/*
 * Drives the group-creation screen by turning the member selection that GroupCreateSelectPresenter
 * keeps in a static list into a group. It creates either an ordinary chat group through
 * YYIMChatManager or an organisation group through GroupHandler, then opens ChatActivity on the
 * new group and finishes the current activity. Results come back through IView callbacks, and the
 * create success paths post their UI work to the main thread. loadAvatar, getDefaultName and
 * startSelectUser all read that same static list, so each reflects whatever the select step and
 * later merges left there. clear releases only the contacts selector, not the shared list.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.InnerGroupList;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * (群（讨论组）创建)
 */
public class GroupCreatePresenter {

  /**
   * Contract the hosting screen implements: the presenter reads the activity and avatar settings
   * from it and pushes progress, selection and group-type results back to it.
   */
  public interface IView {

    Activity getActivity();

    int getAvatarSize();

    ImageView getAvatarImageView();

    void showProgressDialog(String msg);

    void dismissProgressDialog();

    void onNoMember();

    void setData(List<ISelectUser> selectUserList);

    void onGetGroupType(InnerGroupList.QzListBean qzItem);

    void onGetInternalGroupList(List<InnerGroupList.QzListBean> qzList);
  }

  private IView mView;
  /**
   * Created lazily by startSelectUser and released by clear.
   */
  private ContactsSelectHelper mContactsSelectHelper;

  public GroupCreatePresenter(IView mView) {
    this.mView = mView;
  }

  /**
   * 创建聊天群组(普通群组)
   */
  public void createNormalGroup(String groupSubject, final List<ISelectUser> selectUserList) {
    final Activity activity = mView.getActivity();
    if (activity == null) {
      return;
    }
    // 默认选人选了两个人, 第一个人为空位自己
    if (selectUserList == null || selectUserList.size() <= 1) {
      mView.onNoMember();
      return;
    }
    // Ordinary spaces pass an empty id; in a dealer space the id is built here, e.g. circle id 12
    // gives "jgroup_12_" followed by a random UUID.
    String groupId = "";
    if (UserInfoManager.getInstance().isDealerSpace()) {
      groupId = "jgroup_" + UserInfoManager.getInstance().getQzId() + "_" + UUID.randomUUID();
    }
    // Every selected id is sent as an invitee, including the self placeholder that the select step
    // puts first.
    List<String> userIdList = new ArrayList<>();
    for (ISelectUser user : selectUserList) {
      userIdList.add(user.getId());
    }
    mView.showProgressDialog(ESNBaseApplication.getContext().getString(R.string.im_creating_team));
    // Both callbacks switch to the UI thread with runOnUiThread before touching the toast, the
    // dialog or the activity.
    YYIMChatManager.getInstance()
        .createChatGroupAndInvite(groupId, groupSubject, userIdList, new YYIMCallBack() {
          @Override
          public void onError(int code, final String errmsg) {

            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ToastUtil.showShort(activity, errmsg);

                mView.dismissProgressDialog();
              }
            });
          }

          @Override
          public void onProgress(int progress, String status) {

          }

          @Override
          public void onSuccess(final Object object) {
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // The success object is cast to String and used as the group chat target;
                // finishing closes this create screen once the chat is open.
                ChatActivity.start(activity, (String) object, "groupchat");
                mView.dismissProgressDialog();
                activity.finish();
              }
            });
          }
        });
  }

  /**
   * 创建聊天群组(内部群组)
   */
  public void createInternalGroup(final int qzId, String gName, int gType, String deptId,
      String gDesc, int authority) {
    final Activity activity = mView.getActivity();
    if (activity == null) {
      return;
    }
    // GroupHandler reports through three hooks: onPreExecute shows the dialog, onCallback handles
    // a failed response, and onSuccess opens the chat.
    GroupHandler.getInstance()
        .createGroup(qzId, gName, gType, deptId, gDesc, authority, new YYResultCallBack<Group>() {
          @Override
          public void onPreExecute() {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
              @Override
              public void run() {
                mView.showProgressDialog(
                    ESNBaseApplication.getContext().getString(R.string.im_creating_team));
              }
            });
          }

          @Override
          public void onCallback(Jmodel jmodel) {

            // 若有错误先关闭dialog再进行友好提醒
            mView.dismissProgressDialog();
            // The dialog is closed before the error is shown, and the message is chosen by the tip
            // level carried in jmodel.
            HttpResultUtil.showErrorByTipLevel(activity, jmodel);
          }

          @Override
          public void onSuccess(final Group group) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
              @Override
              public void run() {
                mView.dismissProgressDialog();
                // The server group id is parsed to int and combined with qzId into the IM group id
                // that ChatActivity opens.
                ChatActivity.start(activity,
                    JUMPHelper.buildImGroupIdWithQz(JUMPHelper.safeParseInt(group.getGid()), qzId),
                    "groupchat");
                activity.finish();
              }
            });
          }
        });
  }

  /**
   * 判断组织内外
   */
  public void getInOrOrdinary(String gid) {
    // Reports the first non-null circle when the server says the group is inside an organisation.
    // It reports null on a failed status, missing data, an out-of-organisation group or an empty
    // list. If every entry is null, the loop ends without calling the view at all.
    GroupHandler.getInstance()
        .getInOrOrdinary(gid, new ExecCallback<BaseObjResBean<InnerGroupList>>() {
          @Override
          public void onPreExecute() {

          }

          @Override
          public void onResult(int code, BaseObjResBean<InnerGroupList> reponse) {
            if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), code, reponse, true)) {
              mView.onGetGroupType(null);
              return;
            }
            if (reponse.getData() == null) {
              mView.onGetGroupType(null);
              return;
            }
            if (reponse.getData().isIsInGroup()) {
              List<InnerGroupList.QzListBean> qzList = reponse.getData().getQzList();
              if (qzList != null && qzList.size() > 0) {
                for (InnerGroupList.QzListBean qzItem : qzList) {
                  if (qzItem == null) {
                    continue;
                  }
                  // 只取第一个非空的圈子
                  mView.onGetGroupType(qzItem);
                  return;
                }
              } else {
                mView.onGetGroupType(null);
              }

            } else {
              mView.onGetGroupType(null);
            }

          }
        });
  }

  /**
   * Builds the AvatarManager on first use with the view's avatar size as radius, then draws a
   * composite group avatar from the current selection. When showImage is false, the image goes
   * into a new ImageView that is not attached to any layout.
   */
  public void loadAvatar(boolean showImage) {
    if (mAvatarManager == null) {
      mAvatarManager =
          new AvatarBuild(ESNBaseApplication.getContext()).setAvatarRadius(mView.getAvatarSize())
              .build();
    }
    mAvatarManager.loadMucAvatar(new IGroupUser() {
      @Override
      public int getSize() {
        // Counts null entries too, while getUsers skips them, so the two can differ.
        List<ISelectUser> users = GroupCreateSelectPresenter.getSelectUserList();
        if (users == null) {
          return 0;
        }
        return users.size();
      }

      @Override
      public List<IUser> getUsers() {
        final List<ISelectUser> users = GroupCreateSelectPresenter.getSelectUserList();
        // Returns null rather than an empty list when the selection is missing or empty.
        if (users != null && users.size() > 0) {
          List<IUser> groupUsers = new ArrayList<>();
          for (final ISelectUser user : users) {
            if (user == null) {
              continue;
            }
            groupUsers.add(new IUser() {
              @Override
              public String getName() {
                return user.getName();
              }

              @Override
              public String getId() {
                return user.getId();
              }

              @Override
              public String getIcon() {
                return user.getAvatar();
              }
            });
          }
          return groupUsers;
        }
        return null;
      }

      @Override
      public String getId() {
        // The group does not exist yet, so it is given the fixed id "0" and an empty name and
        // icon.
        return "0";
      }

      @Override
      public String getName() {
        return "";
      }

      @Override
      public String getIcon() {
        return "";
      }
    }, showImage ? mView.getAvatarImageView()
        : new ImageView(mView.getActivity().getApplicationContext()), false);
  }

  /**
   * Built once and reused, so later calls keep the radius from the first loadAvatar.
   */
  private AvatarManager mAvatarManager;

  /**
   * Joins at most four names, skipping null members and any member whose name equals the current
   * user's. For example, a selection of self, A and B builds "A、B、" before StringUtil.trim is
   * applied with the same separator. Returns null when no list exists.
   */
  public String getDefaultName() {
    List<ISelectUser> selectUserList = GroupCreateSelectPresenter.getSelectUserList();
    if (selectUserList == null) {
      return null;
    }
    StringBuilder mucName = new StringBuilder();
    int i = 0;
    for (int j = 0; j < selectUserList.size(); j++) {
      ISelectUser member = selectUserList.get(j);
      if (member == null) {
        continue;
      }
      if (TextUtils.equals(UserInfoManager.getInstance().getUserName(), member.getName())) {
        continue;
      }
      mucName.append(member.getName()).append("、");
      i++;
      if (i >= 4) {
        break;
      }
    }
    return StringUtil.trim(mucName.toString(), "、");
  }

  public void startSelectUser() {
    if (mContactsSelectHelper == null) {
      mContactsSelectHelper = new ContactsSelectHelper();
    }
    // The contact selector is seeded with the shared list; its result is merged into that list and
    // the merged list is handed to the view.
    mContactsSelectHelper.startSelectUser(4,
        GroupCreateSelectPresenter.getSelectUserList(),
        ESNBaseApplication.getContext().getString(R.string.select_contact),
        null, mView.getActivity(), false, true, 0, new ICallback<List<ISelectUser>>() {
          @Override
          public void onResult(List<ISelectUser> selectUserList) {
            GroupCreateSelectPresenter.mergeSelectUser(selectUserList);
            mView.setData(GroupCreateSelectPresenter.getSelectUserList());
          }
        });
  }

  /**
   * Leaves the static selection in GroupCreateSelectPresenter untouched.
   */
  public void clear() {
    if (mContactsSelectHelper != null) {
      mContactsSelectHelper.clear();
    }
  }

  /**
   * Same request as getInOrOrdinary, but when the group is inside an organisation it passes the
   * whole circle list unfiltered, which may be null, empty or contain null entries.
   */
  public void getInternalGroupList(String gid) {
    GroupHandler.getInstance()
        .getInOrOrdinary(gid, new ExecCallback<BaseObjResBean<InnerGroupList>>() {
          @Override
          public void onPreExecute() {

          }

          @Override
          public void onResult(int code, BaseObjResBean<InnerGroupList> reponse) {
            if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), code, reponse, true)) {
              mView.onGetInternalGroupList(null);
              return;
            }
            if (reponse.getData() == null) {
              mView.onGetInternalGroupList(null);
              return;
            }
            if (reponse.getData().isIsInGroup()) {
              mView.onGetInternalGroupList(reponse.getData().getQzList());
            } else {
              mView.onGetInternalGroupList(null);
            }
          }
        });
  }
}
