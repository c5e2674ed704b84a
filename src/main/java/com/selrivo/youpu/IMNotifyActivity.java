package com.selrivo.youpu;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.BaseActivity;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AppNotifyActivity;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.TodoCenterActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;

public class IMNotifyActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(getExtraTodo() != null){
      openTodoCenter();
    }else{
      routeMessage();
    }
  }

  private void openTodoCenter() {
    if(getExtraTodo() == null){
      finish();
      return;
    }
    TodoCenterActivity.start(this, 0);
    finish();
  }

  private void routeMessage() {
    YYMessage yyMessage = getExtraMessage();
    if(yyMessage == null){
      finish();
      return;
    }
    final String chatGroupId = yyMessage.getChatGroupId();

    Intent intent = null;
    YYPubAccount pubAccount = null;
    // Only public-account chats look up a pub account. The chat type is compared with equals, so
    // it must be non-null.
    if(yyMessage.getChat_type().equals("pubaccountchat")){
      pubAccount = YYIMChatManager.getInstance().queryPubAccount(chatGroupId);
    }

    if(pubAccount != null && !TextUtils.isEmpty(pubAccount.getBusinessId())){
      // Message state for the conversation is updated with 2, and getMessage is called with 0 and
      // 15, on a pool thread so the UI thread is not blocked.
      CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
        @Override public void run() {
          YYIMChatManager.getInstance().batchUpdateMessageState(chatGroupId, 2);
          YYIMChatManager.getInstance().getMessage(chatGroupId, "pubaccountchat",
              0, 15);
        }
      });
      YYIMUIProviderHandler.getInstance().getEsnPageProvider()
          .viewAppPage(this, pubAccount.getBusinessId(), String.valueOf(JUMPHelper.getQzid(pubAccount.getId())), "notices");
      DataCollectionManager.getInstance().collectionData(pubAccount.getBusinessId(), "click", "0");
      DataCollectionManager.getInstance().collectionData(pubAccount.getBusinessId(), "view", "0");
    }else {
      // The fixed conversation ids "notify_vmail", "notify_app" and "notify_alarm" are matched
      // before any chat fallback.
      if (chatGroupId.equals("notify_vmail")) {
        if(yyMessage.getChatContent() == null){
          finish();
          return;
        }
        ESNSrcData esnSrcData = yyMessage.getChatContent().getEsnSrcData();
        if(esnSrcData == null){
          finish();
          return;
        }
        String sql = "SELECT * FROM Memail"
            + " WHERE id="+DatabaseUtils.sqlEscapeString(String.valueOf(esnSrcData.getFrom_id()));
        Memail item = (Memail) MailDb.getInstance().getObjcet(Memail.class, sql);
        // A stored mail flagged is_delete "1" only shows a toast; any other result, including no
        // row, routes to the page.
        if(item != null && "1".equals(item.getIs_delete())){
          ToastUtil.showToast(this, R.string.notice_memail_deleted_tip);
        } else {
          ESNUIRouter.getInstance().viewPageOnRoute(this, yyMessage);
        }
        finish();
        return;
      } else if (chatGroupId.equals("notify_app")) {
        // App and alarm notices share AppNotifyActivity and differ only by the CHAT_GROUP extra.
        intent = new Intent(this, AppNotifyActivity.class);
        intent.putExtra("CHAT_GROUP", chatGroupId);
      } else if (chatGroupId.equals("notify_alarm")) {
        intent = new Intent(this, AppNotifyActivity.class);
        intent.putExtra("CHAT_GROUP", chatGroupId);
      } else if(tryOpenSmartGuide(yyMessage)){
        return;
      }else {
        intent = new Intent(this, ChatActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", chatGroupId);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", yyMessage.getChat_type());
      }
    }

    if(intent != null){
      // CLEAR_TOP removes any activities above an existing instance of the target, so reopening a
      // chat reuses that position in the stack.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
    // Reached by the pub-account path with a null intent as well, so that path also finishes here.
    finish();
  }

  /**
   * 尝试推送消息实例页面，如果不能推送返回false
   */
  private boolean tryOpenSmartGuide(final YYMessage message) {
    // A smart guide needs all of: a public-account chat whose id JUMPHelper accepts, a pub content
    // with a source URL, and an extend JSON flagged as smart guide.
    if(!message.getChat_type().equals("pubaccountchat")
        || !JUMPHelper.isSmartGuidePubAccount(message.getChatGroupId())){
      return false;
    }
    if(message.getChatContent() == null){
      return false;
    }
    YYMessagePubContent pubContent = message.getChatContent().getMessagePubContent();
    if(pubContent == null || TextUtils.isEmpty(pubContent.getContentSourceUrl())){
      return false;
    }
    // The extend field is JSON turned into ExtendBean by GsonUtils; a null bean counts as not a
    // smart guide.
    YYMessagePubContent.ExtendBean extendBean = (YYMessagePubContent.ExtendBean) GsonUtils.toObject(pubContent.getExtend(), YYMessagePubContent.ExtendBean.class);
    if(extendBean == null || !extendBean.isSmartGuide()){
      return false;
    }
    YYIMUIProviderHandler.getInstance().getEsnPageProvider()
        .openPubAccountWebView(this, pubContent.getTitle(), pubContent.getContentSourceUrl(), pubContent);

    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
      @Override public void run() {
        YYIMChatManager.getInstance()
            .batchUpdateMessageState(message.getChatGroupId(), 2);
        YYIMChatManager.getInstance()
            .getMessage(message.getChatGroupId(), "pubaccountchat",
                0, 15);
      }
    });
    // Finishing here and returning true tells routeMessage to stop.
    finish();
    return true;
  }

  private YYMessage getExtraMessage(){
    // Any exception while reading or casting the extra, such as a wrong type, yields null, and
    // callers then finish instead of crashing.
    try{
      return (YYMessage) getIntent().getSerializableExtra("EXTRA_DATA_MESSAGE");
    }catch (Exception e){
      return null;
    }
  }

  private YYTodoItem getExtraTodo(){
    try{
      return (YYTodoItem) getIntent().getSerializableExtra("EXTRA_DATA_TODO");
    }catch (Exception e){
      return null;
    }
  }
}
