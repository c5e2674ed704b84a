package com.galnovex.sns.im.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.galnovex.sns.im.entity.content.YYVoipNotifyContent;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.entity.content.YYVoipShareContent;
import com.galnovex.sns.im.entity.esnnotify.ESNNotice;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.file.ForwardInfo;
import com.galnovex.sns.im.entity.intelligent.YYIntelligentContent;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.entity.message.YYMessageExtend;
import com.galnovex.sns.im.entity.message.YYRedPacketEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 消息内容，以 json 存于消息的 message 字段（正文的键为 content）.
 * 类型：2 文本，4 文件，8 图片，10 小视频 ...
 */
public class YYMessageContent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 发送给对方的内容不带本地路径
     */
    private static final PropertyFilter NO_LOCAL_FILTER = new PropertyFilter() {
        @Override
        public boolean apply(Object object, String name, Object value) {
            return !"localFilePath".equals(name) && !"localThumbPath".equals(name);
        }
    };

    private int type;
    private String message;
    private String title;
    /** when the content was made, on the server's clock (a new message's date) */
    private long dateline = System.currentTimeMillis() + com.galnovex.sns.im.core.YYIMSettings.getInstance().getServerDiffLoacalTime();
    private int from;
    private String oppId;
    private String oppContent;
    private String operHand;
    private String cipher;
    private String createQrcodeUserId;
    private List<String> atUser;
    private String extend;
    private int customType;
    private Map<?, ?> customMap;
    private int level;
    private int revokeType;
    private int safeMode;
    private String attachId;
    private String fid;
    private String fileName;
    private String fileExtension;
    private long fileSize;
    private int fileSysVersion;
    private String fileShareCode;
    private String fileSecret;
    private boolean fileEdit;
    private ForwardInfo fileForwardInfo;
    private String localFilePath;
    private String localThumbPath;
    private int width;
    private int height;
    private int original;
    private int video;
    private long duration;
    private String address;
    private String subAddress;
    private Double latitude;
    private Double longitude;
    private int zoom;
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String shareImageUrl;
    private boolean sticker;
    private boolean favSticker;
    private String stickerId;
    private String stickerName;
    private String albumId;
    private List<YYCombineMessage> messages;
    private ESNNotice esnNotice;
    private ESNSrcData esnSrcData;
    private YYMessagePubContent messagePubContent;
    private List<YYMessagePubContent> pubContentMap;
    private YYAppBusinessEntity yyAppBusinessEntity;
    private YYIntelligentContent yyIntelligentContent;
    private YYRedPacketEntity yyRedPacketEntity;
    private YYVoipNotifyContent yyVoipNotifyContent;
    private YYVoipPubAccountContent yyVoipPubAccountContent;
    private YYVoipShareContent yyVoipShareContent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @JSONField(name = "content")
    public String getMessage() {
        return message;
    }

    @JSONField(name = "content")
    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getOppId() {
        return oppId;
    }

    public void setOppId(String oppId) {
        this.oppId = oppId;
    }

    public String getOppContent() {
        return oppContent;
    }

    public void setOppContent(String oppContent) {
        this.oppContent = oppContent;
    }

    public String getOperHand() {
        return operHand;
    }

    public void setOperHand(String operHand) {
        this.operHand = operHand;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getCreateQrcodeUserId() {
        return createQrcodeUserId;
    }

    public void setCreateQrcodeUserId(String createQrcodeUserId) {
        this.createQrcodeUserId = createQrcodeUserId;
    }

    public List<String> getAtUser() {
        return atUser;
    }

    public void setAtUser(List<String> atUser) {
        this.atUser = atUser;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public Map<?, ?> getCustomMap() {
        return customMap;
    }

    public void setCustomMap(Map<?, ?> customMap) {
        this.customMap = customMap;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRevokeType() {
        return revokeType;
    }

    public void setRevokeType(int revokeType) {
        this.revokeType = revokeType;
    }

    public int getSafeMode() {
        return safeMode;
    }

    public void setSafeMode(int safeMode) {
        this.safeMode = safeMode;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileSysVersion() {
        return fileSysVersion;
    }

    public void setFileSysVersion(int fileSysVersion) {
        this.fileSysVersion = fileSysVersion;
    }

    public String getFileShareCode() {
        return fileShareCode;
    }

    public void setFileShareCode(String fileShareCode) {
        this.fileShareCode = fileShareCode;
    }

    public String getFileSecret() {
        return fileSecret;
    }

    public void setFileSecret(String fileSecret) {
        this.fileSecret = fileSecret;
    }

    public boolean isFileEdit() {
        return fileEdit;
    }

    public void setFileEdit(boolean fileEdit) {
        this.fileEdit = fileEdit;
    }

    public ForwardInfo getFileForwardInfo() {
        return fileForwardInfo;
    }

    public void setFileForwardInfo(ForwardInfo fileForwardInfo) {
        this.fileForwardInfo = fileForwardInfo;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public int getVideo() {
        return video;
    }

    @JSONField(serialize = false)
    public boolean isVideo() {
        return video == 1;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubAddress() {
        return subAddress;
    }

    public void setSubAddress(String subAddress) {
        this.subAddress = subAddress;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    @JSONField(name = "isSticker")
    public boolean isSticker() {
        return sticker;
    }

    @JSONField(name = "isSticker")
    public void setIsSticker(boolean sticker) {
        this.sticker = sticker;
    }

    public boolean isFavSticker() {
        return favSticker;
    }

    public void setFavSticker(boolean favSticker) {
        this.favSticker = favSticker;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public List<YYCombineMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<YYCombineMessage> messages) {
        this.messages = messages;
    }

    public ESNNotice getEsnNotice() {
        return esnNotice;
    }

    public void setEsnNotice(ESNNotice esnNotice) {
        this.esnNotice = esnNotice;
    }

    public ESNSrcData getEsnSrcData() {
        return esnSrcData;
    }

    public void setEsnSrcData(ESNSrcData esnSrcData) {
        this.esnSrcData = esnSrcData;
    }

    public YYMessagePubContent getMessagePubContent() {
        return messagePubContent;
    }

    public void setMessagePubContent(YYMessagePubContent messagePubContent) {
        this.messagePubContent = messagePubContent;
    }

    public List<YYMessagePubContent> getPubContentMap() {
        return pubContentMap;
    }

    public void setPubContentMap(List<YYMessagePubContent> pubContentMap) {
        this.pubContentMap = pubContentMap;
    }

    public YYAppBusinessEntity getYyAppBusinessEntity() {
        return yyAppBusinessEntity;
    }

    public void setYyAppBusinessEntity(YYAppBusinessEntity yyAppBusinessEntity) {
        this.yyAppBusinessEntity = yyAppBusinessEntity;
    }

    public YYIntelligentContent getYyIntelligentContent() {
        return yyIntelligentContent;
    }

    public void setYyIntelligentContent(YYIntelligentContent yyIntelligentContent) {
        this.yyIntelligentContent = yyIntelligentContent;
    }

    public YYRedPacketEntity getYyRedPacketEntity() {
        return yyRedPacketEntity;
    }

    public void setYyRedPacketEntity(YYRedPacketEntity yyRedPacketEntity) {
        this.yyRedPacketEntity = yyRedPacketEntity;
    }

    public YYVoipNotifyContent getYyVoipNotifyContent() {
        return yyVoipNotifyContent;
    }

    public void setYyVoipNotifyContent(YYVoipNotifyContent yyVoipNotifyContent) {
        this.yyVoipNotifyContent = yyVoipNotifyContent;
    }

    public YYVoipPubAccountContent getYyVoipPubAccountContent() {
        return yyVoipPubAccountContent;
    }

    public void setYyVoipPubAccountContent(YYVoipPubAccountContent yyVoipPubAccountContent) {
        this.yyVoipPubAccountContent = yyVoipPubAccountContent;
    }

    public YYVoipShareContent getYyVoipShareContent() {
        return yyVoipShareContent;
    }

    public void setYyVoipShareContent(YYVoipShareContent yyVoipShareContent) {
        this.yyVoipShareContent = yyVoipShareContent;
    }

    public YYMessageContent() {
    }

    public YYMessageContent(int type) {
        this.type = type;
    }

    public YYMessageContent(String message, int type) {
        this.message = message;
        this.type = type;
    }

    /**
     * extend 为 json 时解析出的扩展信息（如回复的消息），否则 null
     */
    @JSONField(serialize = false)
    public YYMessageExtend getExtendBean() {
        if (TextUtils.isEmpty(extend) || !extend.trim().startsWith("{")) {
            return null;
        }
        try {
            return JSON.parseObject(extend, YYMessageExtend.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 内容转 json（含本地路径，用于本地存储）
     */
    public static String parseContent(YYMessageContent content) {
        return parseContent(content, true);
    }

    /**
     * 内容转 json
     *
     * @param withLocalPath 是否带本地文件路径；发送给对方时为 false
     */
    public static String parseContent(YYMessageContent content, boolean withLocalPath) {
        if (content == null) {
            return "";
        }
        return withLocalPath ? JSON.toJSONString(content) : JSON.toJSONString(content, NO_LOCAL_FILTER);
    }

    /**
     * 由消息的 json 得到内容；不是 json 时整段作为正文
     */
    public static YYMessageContent parseMessage(String message, int type) {
        YYMessageContent content = null;
        if (!TextUtils.isEmpty(message) && message.trim().startsWith("{")) {
            try {
                content = JSON.parseObject(message, YYMessageContent.class);
            } catch (Exception e) {
                content = null;
            }
        }
        if (content == null) {
            content = new YYMessageContent(message, type);
        }
        content.setType(type);
        return content;
    }

    /**
     * 文件消息的文件信息
     */
    public static JSONObject getFileInfo(YYMessageContent content, boolean withLocalPath) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("fileName", content.getFileName());
            jo.put("fileExtension", content.getFileExtension());
            jo.put("fileSize", content.getFileSize());
            jo.put("attachId", content.getAttachId());
            jo.put("fid", content.getFid());
            jo.put("fileSysVersion", content.getFileSysVersion());
            if (withLocalPath) {
                jo.put("localFilePath", content.getLocalFilePath());
            }
        } catch (JSONException e) {
            // 键都非空，不会发生
        }
        return jo;
    }

    /**
     * 把 getFileInfo 格式的文件信息写回 content；fileInfo 为 null 时不改动
     */
    public static void setFileInfo(YYMessageContent content, JSONObject fileInfo) {
        if (fileInfo == null) {
            return;
        }
        content.setFileName(fileInfo.optString("fileName"));
        content.setFileExtension(fileInfo.optString("fileExtension"));
        content.setFileSize(fileInfo.optLong("fileSize"));
        content.setAttachId(fileInfo.optString("attachId"));
        content.setFid(fileInfo.optString("fid"));
    }

    /**
     * 共享文件消息的文件信息：文件信息加上共享码
     */
    public static JSONObject getShareFileInfo(YYMessageContent content, boolean withLocalPath) {
        JSONObject jo = getFileInfo(content, withLocalPath);
        try {
            jo.put("fileShareCode", content.getFileShareCode());
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return jo;
    }
}
