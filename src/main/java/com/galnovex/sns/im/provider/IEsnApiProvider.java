/*
 * Lists the utility operations the host app must supply to the IM module: app lookups, web and
 * applet launches, favorites, schedule and meeting actions, space switching and member info
 * fetches. As an interface, it requires every method to be implemented. Results come back as
 * return values, through the supplied callbacks, or as RxJava Observable streams for the schedule
 * invite replies.
 */
package com.galnovex.sns.im.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.BaseJavaRespBean;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.MemberInfoRespBean;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYMessage;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONObject;

/**
 * ESN APP 提供工具方法
 * esn项目 继承本工具类处理
 *
 */
public interface IEsnApiProvider {

    String genMessageExtra(YYMessage message);

    List<String> getAllSpecialFollow();

    Bundle getWebBrowserBundle(String url);

    void openApplet(String groupId, String url, String params, String title);

    List<App> queryApp(String filter);

    App queryAppById(String selectedWorkTable);

    App getApp(String id, String influence);

    //TODO 用户统一切换空间切换空间
    void switchSpace(int spaceType, YYIMCallBack callBack);

    void sendRNData(Context context, String uid, String id, Bundle bundle);

    String getFollowEmptyUrl();

    void openGzip(String type, String url, String gzipName, String gzipType);

  void sendPushData(JSONObject pushJson);

    int getFavoriteType(YYMessage message);

  /**
   * Has two overloads: this one favorites existing IM messages by their ids, and the next builds a
   * favorite from explicit fields. Both report through a callback typed to BaseRespBean.
   */
  void addFavorite(List<String> imIds, final YYIMCallBack<BaseRespBean> callBack);

  void addFavorite(int type, String fromNick, int themeType, String content, int fromUserId, String placeId, final YYIMCallBack<BaseRespBean> callBack);

  /**
   * Unlike most methods here, this one delivers its result through a ResultCallback carrying a
   * JavaRespBean rather than through a YYIMCallBack.
   */
  void acceptOrRefuseScheduleShareInvite(boolean accept,int shareId,ResultCallback<JavaRespBean> callBack);

  String replaceQYJToken(String url);

  void createSchedule(Context context, //页面窗口
      String scheduleTitle,//日程标题
      long beginTime,//开始时间ms
      String[]memberCodes,//选中人员code
      String pageCode,//页面code
      YYIMCallBack callback);//回调函数

  void startMeeting(String subject, String anotherName, String password);

  /**
   * Member details come back asynchronously through an ExecCallback as a list bean of
   * MemberInfoRespBean.
   */
  void batchGetMemberInfos(String index, ExecCallback<BaseListResBean<MemberInfoRespBean>> execCallback);

  void joinMeeting(String roomCode, String password);

  //接受行程邀请
  Observable<BaseJavaRespBean> acceptScheduleInvite(long scheduleCode);
  //拒绝行程邀请
  Observable<BaseJavaRespBean> refuseScheduleInvite(long scheduleCode);

  void openXiaoyou(Activity activity,Bundle bundle,int requests);
}
