package com.galnovex.sns.im.activity.fragment;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.BeaconEvent;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.manager.BeaconManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.emoji.presenter.EmoticonPromptPopupPresenter;
import com.galnovex.sns.im.ui.emoji.view.EmoticonKeyboard;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import com.galnovex.sns.im.ui.widget.menu.ActionMenu;
import com.galnovex.sns.im.ui.widget.menu.ActionMenuItem;
import com.galnovex.sns.im.util.DraftRepository;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.YMStringUtils;
import com.galnovex.sns.im.util.message.UrlUtils;
import java.util.HashMap;
import java.util.Map;

public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
    PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener, ChatAdapterOpertionListener {
  private RotateTextView watermark;

  private ActionMenu actionMenu;

  private View chatView;

  private View inputSwitchBtn;
  private View inputSwitchBtn2;
  private View ivArrowUp;
  private View ivArrowDown;
  private View rlKeyboard;
  private View rlMenu;

  private View menuConatiner;
  private YYPubAccountMenu pubAccountMenu;
  private ActionMenuItem mActionMenuItem;

  private WindowManager.LayoutParams windowParams;

  private View mBottomContainer;

  private TopAutoRefreshListView messageListView;

  private View messageInputView;

  private EditText mChatEditText;

  private ImageButton mEmojiBtn;

  private EmoticonKeyboard mEmojiView;

  private ImageButton mSendBtn;

  private ImageButton mExtendBtn;

  private boolean mIsFaceShow = false;

  private ChatContract.IPresenter mChatPresenter;

  EmoticonPromptPopupPresenter emoticonPromptPresenter;

  private Map<String, String> atUser = new HashMap<>();

  private Map<String, YYMessage> map = new HashMap<>();

  private boolean mDraftHasUrl = false;

  /**
   * Group chats only. With cacheFirst the full read state is loaded cache-first; otherwise a full
   * load is done once, and after that only the latest 75 session versions are refreshed.
   */
  private void tryRefreshMucReadState(boolean cacheFirst) {
    if (!getChatType().equals("groupchat")) {
      return;
    }
    if (cacheFirst) {
      MessageHandler.getInstance().loadMucMsgReadStateAll(getChatGroupId(), cacheFirst);
      return;
    }
    if (!MessageHandler.getInstance().hasLoadAllReadState(getChatGroupId())) {
      MessageHandler.getInstance().loadMucMsgReadStateAll(getChatGroupId(), false);
    } else {
      YYRecentChat chatGroupMessage =
          YYIMChatManager.getInstance().getRecentChatById(getChatGroupId());
      if (chatGroupMessage == null) {
        return;
      }
      long msgVersion = chatGroupMessage.getSessionVersion();
      // Window size for the refresh: a session version of 1000 refreshes read state for versions
      // 925 to 1000.
      long offset = 75;
      long fromVersion = msgVersion - offset;
      MessageHandler.getInstance().loadMucMsgReadStateByVersionRange(getChatGroupId(), fromVersion,
          chatGroupMessage.getSessionVersion());
    }
  }


  /**
   * Shows the watermark only for group chats in safe mode, and hides it in every other case. Group
   * and user lookups run off the UI thread.
   */
  private void initWaterMark() {

    if (getChatType().equals("groupchat")) {


      IMThreadPoolExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          final YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
          final UserData user = UserInfoManager.getInstance().getUserInfo();
          // The fragment may have been detached while the lookup ran, so there is no activity to
          // post the UI update to.
          if (getActivity() == null) {
            return;
          }
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (user == null || chatGroup == null || !chatGroup.isSafeMode() || watermark == null) {
                if (watermark != null) {
                  watermark.setVisibility(View.GONE);
                }
                return;
              }
              watermark.setText(user.getName() + IMHelper.getPreText(user.getMobile(), user.getEmail()));
              watermark.setVisibility(View.VISIBLE);
            }
          });
        }
      });
    } else {
      if (watermark != null) {
        watermark.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Only for public-account chats. The menu is queried on a worker thread and the input area is
   * laid out on the UI thread. A server fetch also runs, and its callback can delete the draft.
   */
  private void initPubaccountMenu() {
    if (getChatType().equals("pubaccountchat")) {

      IMThreadPoolExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          try {
            pubAccountMenu = YYIMChatManager.getInstance().queryPubAccountMenu(getChatGroupId());
            if (getActivity() == null) {
              return;
            }
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (pubAccountMenu != null && pubAccountMenu.getMenu() != null
                    && pubAccountMenu.getMenu().size() > 0) {
                  actionMenu = (ActionMenu) chatView.findViewById(R.id.pubaccount_menu);


                  // An empty draft opens the menu first. A saved draft keeps the text input
                  // visible so the draft is shown.
                  if (TextUtils.isEmpty(DraftRepository.getInstance().getDraft(getChatGroupId()))) {

                    messageInputView.setVisibility(View.GONE);
                    menuConatiner.setVisibility(View.VISIBLE);
                  } else {

                    messageInputView.setVisibility(View.VISIBLE);
                    menuConatiner.setVisibility(View.GONE);
                  }
                  // A message model other than 0 lets the user switch between menu and keyboard,
                  // so both switch controls are shown.
                  if (pubAccountMenu.getMessageModel() != 0) {
                    inputSwitchBtn2.setVisibility(View.VISIBLE);
                    ivArrowUp.setVisibility(View.VISIBLE);
                    rlKeyboard.setVisibility(View.VISIBLE);
                    inputSwitchBtn.setVisibility(View.VISIBLE);
                    ivArrowDown.setVisibility(View.VISIBLE);
                    rlMenu.setVisibility(View.VISIBLE);
                  } else {
                    inputSwitchBtn.setVisibility(View.GONE);
                    ivArrowDown.setVisibility(View.GONE);
                    rlMenu.setVisibility(View.GONE);
                    inputSwitchBtn2.setVisibility(View.GONE);
                    ivArrowUp.setVisibility(View.GONE);
                    rlKeyboard.setVisibility(View.GONE);
                  }
                  actionMenu.addMenuEventListener(new ActionMenu.MenuEvent() {
                    @Override public void onSecondLevelItemClick(int firstMenuIndex, int secondMenuIndex, ActionMenuItem actionMenuItem) {
                      // The indexes are resolved against the current pubAccountMenu field when the
                      // click happens, so they must match the menu passed to setYyPubAccountMenu.
                      YYPubAccountMenu.MenuBean menuBean = pubAccountMenu.getMenu().get(firstMenuIndex).getMenuItem().get(secondMenuIndex);
                      processMenuClick(menuBean, actionMenuItem);
                    }

                    @Override public void onFirstLevelItemClick(int firstMenuIndex, ActionMenuItem actionMenuItem) {
                      YYPubAccountMenu.MenuBean menuBean = pubAccountMenu.getMenu().get(firstMenuIndex);
                      processMenuClick(menuBean, actionMenuItem);
                    }

                    // The visit-guide switch item is remembered when it is built, so beacon events
                    // can retitle it later.
                    @Override public void onAddView(int firstMenuIndex, YYPubAccountMenu.MenuBean menuBean, ActionMenuItem actionMenuItem) {
                      if (menuBean != null && TextUtils.equals("_switch_", menuBean.getKey())) {
                        mActionMenuItem = actionMenuItem;
                        showVisitGuideStatus(mActionMenuItem);
                      }
                    }
                  });
                  actionMenu.setYyPubAccountMenu(pubAccountMenu);

                  ((ListView)messageListView.getRefreshableView()).setOnTouchListener(ChatFragment.this);
                  return;
                }

                // No usable menu items: fall back to plain text input when messaging is allowed.
                // If the menu query returned null, the layout is left unchanged.
                if (pubAccountMenu != null && pubAccountMenu.getMessageModel() != 0) {
                  messageInputView.setVisibility(View.VISIBLE);
                  menuConatiner.setVisibility(View.GONE);
                  inputSwitchBtn.setVisibility(View.GONE);
                  ivArrowDown.setVisibility(View.GONE);
                  rlMenu.setVisibility(View.GONE);
                  ((ListView)messageListView.getRefreshableView()).setOnTouchListener(ChatFragment.this);
                }
              }
            });

          } catch (Exception e) {
            // Any failure while querying or laying out the menu is dropped, and the default layout
            // stays.
            return;
          }
        }
      });

      // Drop the draft when the account switches to a menu-only mode
      YYIMCallBack<YYPubAccountMenu> callback = new YYIMCallBack<YYPubAccountMenu>() {
        @Override public void onSuccess(YYPubAccountMenu obj) {
          // Proceeds only when nothing is cached yet, or the cached model is 1. The draft is then
          // deleted only if the fetched menu has model 0.
          if (pubAccountMenu != null && pubAccountMenu.getMessageModel() != 1) {
            return;
          }

          if (obj == null || obj.getMessageModel() != 0) {
            return;
          }
          DraftRepository.getInstance().delDraft(getChatGroupId());
        }

        @Override public void onError(int code, String desc) {
        }

        @Override public void onProgress(int progress, String status) {
        }
      };
      // A timestamp of -1 is sent when no menu is cached. The worker query above may not have set
      // pubAccountMenu by this point.
      long ts = -1;
      if (pubAccountMenu != null) {
        ts = pubAccountMenu.getTs();
      }
      YYIMChatManager.getInstance().getPubAccountMenu(getChatGroupId(), ts, callback);
    }
  }

  /**
   * Dispatch by menu type: an empty or unknown type opens the item's URL, "app" opens an app page,
   * and "click" either toggles the visit guide or sends the event to the server.
   */
  private void processMenuClick(final YYPubAccountMenu.MenuBean menuBean, ActionMenuItem actionMenuItem) {
    String type = menuBean.getType();

    if (TextUtils.isEmpty(type)) {
      openWebPage(menuBean);
    } else {
      switch (type) {
        case "app":
          YYIMUIProviderHandler.getInstance().getEsnPageProvider()
              .viewAppPage(getFragmentActivity(), menuBean.getKey(), getChatGroupQzid(), "im");
          // An app open is recorded as both a click and a view.
          DataCollectionManager.getInstance().collectionData(menuBean.getKey(), "click", "0");
          DataCollectionManager.getInstance().collectionData(menuBean.getKey(), "view", "0");
          break;
        case "click":
          if (TextUtils.equals("_switch_", menuBean.getKey())) {
            // The item is kept so onEventMainThread can update its title once the beacon reports
            // back.
            mActionMenuItem = actionMenuItem;
            mChatPresenter.switchVisitGuide();
          } else {
            YYIMChatManager.getInstance().triggerPubAccountMenuEvent(getChatGroupId(), menuBean.getType(), menuBean.getKey(), menuBean.getName(), null);
          }
          break;
        default:
          openWebPage(menuBean);
          break;
      }
    }
  }

  /**
   * Items without a URL do nothing. The resolved URL gets isesnprivate=1 added before it is
   * opened, and errors from resolving it are ignored.
   */
  private void openWebPage(YYPubAccountMenu.MenuBean menuBean) {
    if (TextUtils.isEmpty(menuBean.getUrl())) {
      return;
    }
    ESNUIRouter.getInstance().getThridAppUrl(getChatGroupQzid(), menuBean.getUrl(), getChatGroupId(), getChatType(), new YYIMCallBack<String>() {
      @Override public void onSuccess(String obj) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("isesnprivate", "1");
        YYMessagePubContent yyMessagePubContent = new YYMessagePubContent();
        String contentSourceUrl = UrlUtils.plusExtendUrlParam(obj, urlParams);
        yyMessagePubContent.setContentSourceUrl(contentSourceUrl);
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(getFragmentActivity(),
            yyMessagePubContent.getTitle(), yyMessagePubContent.getContentSourceUrl(), getChatGroupId(), getChatGroupId(), getChatType(), "",
            yyMessagePubContent);
      }

      @Override public void onError(int code, String desc) {

      }

      @Override public void onProgress(int progress, String status) {

      }
    });
  }

  /**
   * Handles beacon state changes. OPEN_SUCCEED and COLSE both mark the visit guide as already
   * opened once for this chat. The switch label then shows the opposite action to the new state.
   */
  public void onEventMainThread(BeaconEvent event) {
    if (event == null) {
      return;
    }
    BeaconEvent.BeaconState state = event.getBeaconState();
    if (state == null) {
      return;
    }

    if (state == BeaconEvent.BeaconState.OPEN_SUCCEED || state == BeaconEvent.BeaconState.COLSE) {
      YYIMSettings.getInstance().setIsFirstOpenVisitGuide(getChatGroupId(), false);
    }
    if (getActivity() == null) {
      return;
    }
    ((MFragmentActivity) getActivity()).dismissProgressDialog();
    if (mActionMenuItem != null) {
      if (state == BeaconEvent.BeaconState.OPEN_SUCCEED) {
        mActionMenuItem.setTitleText(ESNBaseApplication.getContext().getString(R.string.close_visit_guide));
      } else if (state == BeaconEvent.BeaconState.COLSE) {
        mActionMenuItem.setTitleText(ESNBaseApplication.getContext().getString(R.string.open_visit_guide));
      }
    }
  }

  private void showVisitGuideStatus(ActionMenuItem actionMenuItem) {
    if (actionMenuItem == null) {
      return;
    }
    // The label names the action available next: "close" while the beacon is open, "open"
    // otherwise.
    if (BeaconManager.getInstance().beaconIsOpen(ESNBaseApplication.getContext())) {
      actionMenuItem.setTitleText(ESNBaseApplication.getContext().getString(R.string.close_visit_guide));
    } else {
      actionMenuItem.setTitleText(ESNBaseApplication.getContext().getString(R.string.open_visit_guide));
    }
  }

  private void permissionNotify() {
    if (getActivity() == null) {
      return;
    }
    CustomDialog.Builder dialog = new CustomDialog.Builder(getActivity());
    dialog.setTitle(getString(R.string.permission_title))
        .setMessage(getString(R.string.visit_guide_permission_message))
        .setGrivty(Gravity.LEFT)
        .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {

          @Override
          public void onValidClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).create().show();
  }

  /**
   * Request code 1 uses the visit-guide explanation for Bluetooth and location permissions. Every
   * other request gets the generic message.
   */
  public String getPermissionMessage(int requestCode, String permission) {
    if (requestCode == 1) {

      if (TextUtils.equals("android.permission.BLUETOOTH", permission) || TextUtils.equals("android.permission.BLUETOOTH_ADMIN", permission)) {
        return getResources().getString(R.string.visit_guide_permission_message);
      } else if (TextUtils.equals("android.permission.ACCESS_FINE_LOCATION", permission) || TextUtils.equals("android.permission.ACCESS_COARSE_LOCATION", permission)) {
        return getResources().getString(R.string.visit_guide_permission_message);
      }
    }
    return getResources().getString(R.string.permission_message);
  }

  private void initInputView() {
    mChatEditText = (EditText) chatView.findViewById(R.id.chat_edit_text);
    mChatEditText.setOnTouchListener(this);

    // Restores the saved draft text, shows the send button, and puts the cursor at the end.
    String draftContent = DraftRepository.getInstance().safeGetDraftContent(DraftRepository.getInstance().getDraft(getChatGroupId()));
    if (!TextUtils.isEmpty(draftContent)) {
      mChatEditText.setText(draftContent);
      checkRelay(draftContent);
      mSendBtn.setVisibility(View.VISIBLE);
      mExtendBtn.setVisibility(View.GONE);
      mChatEditText.requestFocus();
      Selection.setSelection(mChatEditText.getText(), draftContent.length());

      String draftUrl = IMMessageUtil.stringToUrl(draftContent);
      if (!TextUtils.isEmpty(draftUrl)) {
        mDraftHasUrl = true;
      }
    }
    // The mention map is restored from the same draft, so deleting a mention after a restart still
    // works.
    atUser = DraftRepository.getInstance().getDraftAtUser(DraftRepository.getInstance().getDraft(getChatGroupId()));
    mChatEditText.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back closes the emoji panel and consumes the key while the soft keyboard or the emoji
        // panel is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && (windowParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || mIsFaceShow)) {
          mEmojiView.setVisibility(View.GONE);
          mIsFaceShow = false;
          mEmojiBtn.setImageResource(R.drawable.selector_icon_emoji);
          return true;
        }
        return false;
      }
    });
    mChatEditText.addTextChangedListener(new TextWatcher() {

      private int lineCount = 0;
      private int wordsCount = 0;

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        toggleWebPagePreviewPopWindow(s);
        // Fires only for a single typed character. An "@" opens the member picker in group chats
        // when it is at the start or follows something other than a letter or digit. For example,
        // "hi @" opens it and "a@" does not.
        if (before <= 0 && s != null && (start < s.length()) && count == 1) {
          String mAtAddChar = String.valueOf(s.charAt(start));
          if (mAtAddChar.equals("@") && getChatType().equals("groupchat")) {
            if (start > 0) {
              String preText = String.valueOf(s.charAt(start - 1));
              if (YMStringUtils.notNumberOrLetter(preText)) {
                openAtChatGroupMemberPage();
              }
            } else {
              openAtChatGroupMemberPage();
            }
          }
        }
      }

      // Deleting the space after an @mention removes the whole mention
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Worked example: in "hi @Tom " (length 8), deleting the space at index 7 finds the "@" at
        // index 3, so the mention is "@Tom". If "@Tom" is a known mention, the text becomes "hi "
        // with the cursor at 3.
        if (after <= 0 && (start < s.length())) {
          String mAtDeleteChar = String.valueOf(s.charAt(start));


          if (mAtDeleteChar.equals(" ")) {
            if (getChatType().equals("groupchat")) {
              String mEditText = String.valueOf(s);
              String mAtEditText = String.valueOf(s).substring(0, start);
              String patten = "@";
              String mAtAddChar = "";

              int mIndex = mAtEditText.lastIndexOf(patten);
              if (mIndex >= 0) {
                mAtAddChar = mEditText.substring(mIndex, start);

                // Only mentions picked from the member list are removed as a whole. A typed
                // "@word" is left alone.
                if (!atUser.containsKey(mAtAddChar)) {
                  return;
                }
                String mReString = null;
                int mSelectionIndex = 0;

                // True only when text follows the deleted space. That text is kept after the
                // prefix, starting from the space.
                if (mIndex + mAtAddChar.length() < mEditText.length() - 1) {
                  mReString = mEditText.substring(0, mIndex);
                  mSelectionIndex = mReString.length();
                  mReString += mEditText.substring(mIndex + mAtAddChar.length());
                } else {
                  mReString = mEditText.substring(0, mIndex);
                  mSelectionIndex = mReString.length();
                }

                // The mapping is kept while the same mention still appears elsewhere in the text.
                if (!mReString.contains(mAtAddChar)) {
                  atUser.remove(mAtAddChar);
                }
                mChatEditText.setText(mReString);
                mChatEditText.setSelection(mSelectionIndex);

                // The draft is saved with the updated mention map at once, because the text was
                // replaced directly.
                DraftRepository.getInstance().saveToDraft(getChatGroupId(), mReString, System.currentTimeMillis(), atUser);

              }
            }
          }

        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The draft is saved on every change, including when the text becomes empty.
        DraftRepository.getInstance().saveToDraft(getChatGroupId(), String.valueOf(mChatEditText.getText()), System.currentTimeMillis(), atUser);

        // Send is shown only for text that is not blank after trimming. Otherwise the extend
        // button takes its place.
        if (s != null && !TextUtils.isEmpty(s.toString()) && s.toString().trim().length() > 0
            && (!TextUtils.isEmpty(StringUtil.trim(String.valueOf(mChatEditText.getText()))))) {
          mSendBtn.setVisibility(View.VISIBLE);
          mExtendBtn.setVisibility(View.GONE);
        } else {
          mSendBtn.setVisibility(View.GONE);
          mExtendBtn.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(s)) {

          if (emoticonPromptPresenter != null) {

            emoticonPromptPresenter.popupWindowDismiss();
          }
        } else {

          emoticonPromptPresenter.showEmoticonPopup(getActivity(), s.toString(), mBottomContainer);
        }

        // These locals shadow the watcher fields of the same name. The this.-prefixed fields hold
        // the values from the previous change.
        int wordsCount = 0;
        if (mChatEditText.getText() != null) {
          wordsCount = mChatEditText.getText().length();
        }


        int lineCount = mChatEditText.getLineCount();
        // A full relayout is forced when the line count changes, or when the text becomes empty or
        // was empty before, so the input area resizes.
        if (this.lineCount != lineCount || 0 == wordsCount || 0 == this.wordsCount) {
          if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            YYIMLogger.e("ChatFragment", "force request all layout");
            getActivity().getWindow().getDecorView().requestLayout();
          }
        }
        this.wordsCount = wordsCount;
        this.lineCount = lineCount;
        checkRelay(s.toString());
      }
    });
  }

}
