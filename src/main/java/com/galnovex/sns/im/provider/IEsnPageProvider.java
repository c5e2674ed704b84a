/*
 * Declares the navigation entry points the host app supplies so IM screens can open host pages.
 * These cover web views, mail, schedules and meetings, documents, feeds, votes, announcements,
 * public-account and business views, and department or enterprise pages. Most methods take a
 * Context or Activity from which the target screen is started. One member hands back a fragment
 * Class and another points an existing Fragment at a new URL, so the IM side can host that web
 * page itself.
 */
package com.galnovex.sns.im.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.esn.ImAppRespBean;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.xy.im.bean.CalendarAttributes;

import java.util.ArrayList;

/**
 * ESN APP 提供模块方法<br>
 * 合并后注意要统一
 *
 */
public interface IEsnPageProvider {

    // 启动WebBrowserFragment页面,并且加载URL
    void viewEsnWebPage(Context context, String id, String jsonExtra);

    void showScheduleGuide(Context context, View anchor);

    /**
     * Takes the same parameters as the int-based viewEsnWebPage overload below, so callers pick
     * the target behaviour by method name alone.
     */
    void viewEsnWebPageWithRomDefaultBrowser(Context context, String id, int y, int x);

  // 启动一起吧 URL
  void viewEsnWebPage(Context context, String id, int y, int x);

    // 启动转增预览界面
    void viewTalkCoupon(Context context);

    void viewVoteDetailPage(Context context, int id);

    void viewMemailPage(Context context);

  void viewUserFollowList(Context context);

  void viewGroupList(Context context);

    void viewMemailDetailPage(Context context, int id, int boxType);

    // 某圈子申请
    void viewQzApplyDetailPage(Context context, int qzId, int flowId) ;

    void viewLibraryFileUpload(Activity activity, int y, int x, String i);

    void viewLibraryListPage(Activity activity,  int groupId,  int fileId,  int layerKey,  int fileType,  int dropDownBar, String name);

    void viewScheduleDetailPage(Context context, int id, int y, String x, String i, String s1);

    void viewScheduleMainPage(Context context, int i, int s);

    void viewTaskCommentPage(Context context, int taskId);

    void viewDuduInfoPage(Context context, int userId);

    // 跳转扫码当面
    void startFaceToFace(Context context);

    // 跳转文档详情
    void openWpsViewDoc(Context context, int fileId, int designerId, String name,
                        int fileType, String preview, boolean isHistory, String filePath, String downUrl, int zid, String designerName, String ownerAccountId, boolean needKey);

    /**
     * 打开WEB应用
     */
    void openAppPage(Activity context,String accountId,String type,String accountName);

    /**
     * Pairs with viewWebBrowserFragment below: that method supplies the fragment class, and this
     * one loads a new URL into an existing Fragment instead of opening a new page.
     */
    void reloadUrlToWebBrowserFragment(Fragment fragment, String url);

    /**
     * Returns a raw Class, so callers that build the fragment from it must cast the instance they
     * create.
     */
    Class viewWebBrowserFragment();

    /**
     * 启动创建会议界面
     * @param context
     * @param launch
     */
    void openCreateMeetingPage(Activity context, CalendarAttributes launch, String pageCode,String userId);

    /**
     * 启动查看会议详情界面
     * @param activity
     * @param scheduleId
     */
    void openMeetingDetail(Activity activity, String scheduleId);

    void openSubscribePage(Context context);

    void viewAnnounceDetailPage(Context context, int announceId,int announceType);

    /**
     * The short overload takes only the account and seed ids with the message. The long overload
     * also passes the title, url, appId and pageId explicitly.
     */
    void openPubAccountWebView(Context context, String accountId,String seedId, YYMessagePubContent message);

    void openPubAccountWebView(Context context, String title, String accountId,String url, String seedId, String appId,String pageId,YYMessagePubContent message);

    /**
     * Follows the same short and long overload pattern as openPubAccountWebView but carries a
     * YYAppBusinessEntity. openBusinessWebViewAndNoShareMenu below takes the same arguments as the
     * short form.
     */
    void openBusinessWebView(Context context, String accountId,String seedId, YYAppBusinessEntity entity);

    void openBusinessWebView(Context context, String title, String accountId,String url, String seedId, String appId,String pageId,YYAppBusinessEntity entity);

    void openBusinessWebViewAndNoShareMenu(Context context, String accountId,String seedId, YYAppBusinessEntity entity);

    void openDepartmentPage(Context context,boolean isShowInputParentDepartment,String parentId,String accountId,String orgName);

    void shareToFeed(Context context, String jsonRoot,String clipboard, String text, String imgUrl);

    void updateFeedInfo(int messageId,String shareFlag,boolean isForword);

    void viewAppPage(Activity mActivity,String accountId,String url,String accountName);

    /**
     * 同步更新企业抬头
     */
    void openEnterpriseUpdatePage(Context context, String enterpriseName,String groupId,String groupName);


    void viewAnnounceReplyPage(Context context,int announceId,int annouceType);

    void openUserLogoSlidePage(Activity activity, String accountId, int layoutId);

    //投票相关添加跳转统一处理
    void openVotePage(Context context,ImAppRespBean appInfo,String url);

    void viewFeedDetailPage(Context context, FeedData feed);

    void viewMemailBoxPage(Context context);

  /**
   * The member list parameter is declared as an ArrayList of ScheduleUser, so a caller holding a
   * plain List must copy it into one before calling.
   */
  void openCreateSchedulePage(Activity activity, String pageCode, long initTime,
      ArrayList<ScheduleUser>allGroupMemberList, String title, int selectOnlyOne, int y);

  void viewMemailUnreadListPage(Context context);
}
