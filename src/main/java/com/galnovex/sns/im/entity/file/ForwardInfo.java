package com.galnovex.sns.im.entity.file;

import com.galnovex.sns.im.entity.YYMessageContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发文件消息时要为接收方更新的文件：已有文件 id（fid）的文件，以及尚无 fid、需先上传的消息内容.
 * fidData 记录每个 fid 所在的合并消息与原消息.
 */
public class ForwardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> fids = new ArrayList<>();
    private List<FidData> fidData = new ArrayList<>();
    private Map<String, YYMessageContent> noFidMsgs = new LinkedHashMap<>();

    public void addFid(String fid) {
        fids.add(fid);
    }

    /**
     * @param fid          文件 id（无 fid 的消息为其临时 id）
     * @param combineMsgId 所在的合并消息 id
     * @param pid          原消息的 packet id
     */
    public void addFidData(String fid, String combineMsgId, String pid) {
        fidData.add(new FidData(fid, combineMsgId, pid));
    }

    /**
     * @param id      临时 id
     * @param content 尚无 fid 的文件消息内容
     */
    public void addNoFidMsg(String id, YYMessageContent content) {
        noFidMsgs.put(id, content);
    }

    public List<String> getFids() {
        return fids;
    }

    public void setFids(List<String> fids) {
        this.fids = fids;
    }

    public List<FidData> getFidData() {
        return fidData;
    }

    public void setFidData(List<FidData> fidData) {
        this.fidData = fidData;
    }

    public Map<String, YYMessageContent> getNoFidMsgs() {
        return noFidMsgs;
    }

    public void setNoFidMsgs(Map<String, YYMessageContent> noFidMsgs) {
        this.noFidMsgs = noFidMsgs;
    }

    public static class FidData implements Serializable {

        private String fid;
        private String combineMsgId;
        private String pid;

        public FidData() {
        }

        public FidData(String fid, String combineMsgId, String pid) {
            this.fid = fid;
            this.combineMsgId = combineMsgId;
            this.pid = pid;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getCombineMsgId() {
            return combineMsgId;
        }

        public void setCombineMsgId(String combineMsgId) {
            this.combineMsgId = combineMsgId;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
