/*
 * Declares the hooks a host app supplies to the IM layer: file upload, credentials and build
 * facts, post-login work, batch event relay, and assorted device or page actions. Subclasses must
 * implement the abstract members. The concrete ones are no-op or fixed-value defaults (empty
 * string, false, true, null) that a host overrides only when it supports the feature. None of the
 * shown members calls another, so no call order is imposed here.
 */
package com.galnovex.sns.im.provider;

import android.app.Activity;
import android.content.Context;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.BootRequestBean;
import com.galnovex.sns.im.entity.file.UploadFileParams;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class IESNApiProvider {

    /**
     *  Implement you own file upload function here
     *  你的实现
     * @param file
     * @param param
     * @param mediaType
     * @param callBack
     */
    public abstract boolean uploadFileToLibrary(File file, UploadFileParams param, MessageResUploadTask.MediaType mediaType, final ResHttpCallBack.ResUploadCallBack callBack);

    /**
     *  Implement you own image store path
     *  综合APP重写此方法来返回消息图片所在的path
     * @param message 接收到的消息
     */
    public  String getImageStoragePath(String message){
        // Returns an empty path by default, so a host that does not override this gives callers no
        // storage location for message images.
        return "";
    }


    /**
     * 设置IM背景和标题栏语言 */
    public abstract void setIMOffLineLanguage();


    /**
     * IM登录成功之后,需要做的事情
     */
    public abstract void doAfterIMLogin();


    /**
     * im状态栏提前加载web应用(根据appId)
     */
    public abstract void loadApp(String appId);

    public abstract String getAccessToken();

    public abstract String getQzid();

    public abstract int getAppType();

    public abstract String getVersion();

    public abstract boolean isDebug();


    /**
     * promise前端处理消息逻辑
     * @param eventName
     * @param message
     */
    public abstract void fireBatchEvent(String eventName, Map<String, Object> message);

    /**
     * promise主动打开底部tab
     */
    public abstract void batchUpdate(boolean isBatchEvent, YYIMCallBack<BootRequestBean> callBack);

    public abstract boolean batchUpdateContains(String name);

    public void addCheatMemberId(String memberId) {}


  /**
   * Implementations receive the caller's parameter map and return the map to use; whether that is
   * the same instance is left to them.
   */
  public abstract Map<String, String> autoAppendEsnParams(Map<String, String> params);

  public void getLocation(String callbackId) {}

  public void getOncetLocation() {}

  public void startZHUMUVideoChat(String roomId, String password, String nickName){}

  public void onVPARobotNotice(Object params){}

  public void enclosureStartWpsActivity(Context context,
    int version,
    String fileId,
    String title,
    String filePath,
    int type){}

  public void startVideoChat(String roomId, String password, String width, String height, String useLouDs){};

  /**
   * Defaults to false, so editing is reported as unsupported for every media type and file name
   * unless a host overrides it.
   */
  public boolean isSupportWpsEdit(String mediaType, String fileName){return false;}

  public boolean sendFileWithCopyOperation(){return  true;}

  /**
   * Returns null by default rather than an empty map, so a caller reading the result must handle
   * null when the host does not override this.
   */
  public Map<String, String> getWorkStatus(List<String> userIds){return null;}

  /**
   * Returns an empty string when not overridden.
   */
  public String startToSingleAlbumPhotoActivity(Activity mActivity, int maxPic){return "";};

  public void processYouZoneNotice(Map<String, Object> map){};

  public void sendVideoChatShareMessage(String senderCode, String title, String des, String toCode){}

  public void videoChatSendBusy(String roomId, String password, String nickName){}

}
