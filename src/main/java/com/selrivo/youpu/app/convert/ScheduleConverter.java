/*
 * Static mappers that turn the newer schedule response types into the older value objects the rest
 * of the app reads. Each method builds fresh result objects and copies the fields one by one. A
 * null input gives null, and null entries inside lists are dropped rather than converted.
 * convertFiles hands each attachment to convertFile, which also turns the extension class string
 * into a numeric type code.
 */
package com.selrivo.youpu.app.convert;

import com.selrivo.youpu.app.schedule.vo.ScheduleAnalysisData;
import com.selrivo.youpu.app.schedule.vo.newvo.CommonFiles;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleAnalysisDataResult;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleMessage;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleMessageData;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleSharedData;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleSharedDataResult;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.ScheduleMessage;
import com.galnovex.chaoke.base.esn.vo.ScheduleMessageData;
import com.galnovex.chaoke.base.esn.vo.ScheduleSharedData;

import java.util.ArrayList;
import java.util.List;

public class ScheduleConverter {

    /**
     * Rebuilds the four attachment categories: image, video, audio and file. A category whose
     * source list is null or empty never gets a list, so callers see it unset rather than empty.
     * Entries that convert to null are skipped. A null argument returns null, but a non-null one
     * always returns a Files object, even when every category is empty.
     */
    public static Files convertFiles(CommonFiles newFiles) {
        Files result = null;
        if (newFiles != null) {
            result = new Files();
            if (!CollectionsUtil.isListEmpty(newFiles.getImage())) {
                result.setImage(new ArrayList<>());
                for (CommonFiles.CommonFile file : newFiles.getImage()) {
                    MemailFile memailFile = convertFile(file);
                    if (memailFile != null) {
                        result.getImage().add(memailFile);
                    }
                }
            }
            if (!CollectionsUtil.isListEmpty(newFiles.getVideo())) {
                result.setVideos(new ArrayList<>());
                for (CommonFiles.CommonFile file : newFiles.getVideo()) {
                    MemailFile memailFile = convertFile(file);
                    if (memailFile != null) {
                        result.getVideo().add(memailFile);
                    }
                }
            }
            if (!CollectionsUtil.isListEmpty(newFiles.getAudio())) {
                result.setAudios(new ArrayList<>());
                for (CommonFiles.CommonFile file : newFiles.getAudio()) {
                    MemailFile memailFile = convertFile(file);
                    if (memailFile != null) {
                        result.getAudio().add(memailFile);
                    }
                }
            }
            if (!CollectionsUtil.isListEmpty(newFiles.getFile())) {
                result.setFile(new ArrayList<>());
                for (CommonFiles.CommonFile file : newFiles.getFile()) {
                    MemailFile memailFile = convertFile(file);
                    if (memailFile != null) {
                        result.getFile().add(memailFile);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies id, name, path, size, preview and extension fields, and maps the extension class to a
     * numeric code. The nine known classes become 0 through 8 in the order tested, and anything
     * else, including a null class, becomes -1. For example, ico_doc_pdf yields 4.
     */
    public static MemailFile convertFile(CommonFiles.CommonFile newFile) {
        if (newFile == null) {
            return null;
        }
        MemailFile result = new MemailFile();
        result.setId(newFile.getFid());
        result.setName(newFile.getTitle());
        result.setFilepath(newFile.getFilePath());
        if ("ico_doc_doc".equals(newFile.getExtClass())) {//word文档
            result.setExt(0);
        } else if ("ico_doc_ppt".equals(newFile.getExtClass())) {//ppt
            result.setExt(1);
        } else if ("ico_doc_exl".equals(newFile.getExtClass())) {//excel
            result.setExt(2);
        } else if ("ico_doc_txt".equals(newFile.getExtClass())) {//txt文本
            result.setExt(3);
        } else if ("ico_doc_pdf".equals(newFile.getExtClass())) {//pdf
            result.setExt(4);
        } else if ("ico_doc_zip".equals(newFile.getExtClass())) {//压缩
            result.setExt(5);
        } else if ("ico_doc_sp".equals(newFile.getExtClass())) {//视频
            result.setExt(6);
        } else if ("ico_doc_pic".equals(newFile.getExtClass())) {//图片
            result.setExt(7);
        } else if ("ico_doc_yp".equals(newFile.getExtClass())) {//音频
            result.setExt(8);
        } else {
            result.setExt(-1);//其他
        }
        result.setFilesize(newFile.getFileByteSize());
        result.setPreview(newFile.getView());
        result.setFileext(newFile.getFileExt());
        result.setFvExtData(newFile.getFvExtData());
        return result;
    }

    /**
     * Code and message are copied unchanged, and data stays unset when the source has none. Each
     * message keeps only its sid, start time, end time and title. Null messages are skipped, and a
     * null or empty source list leaves the list unset rather than empty.
     */
    public static JavaRespBean<ScheduleMessageData> convertMessageBean(JavaRespBean<NewScheduleMessageData> newMessageBean) {
        if (newMessageBean == null) {
            return null;
        }
        JavaRespBean<ScheduleMessageData> result = new JavaRespBean<>();
        result.setCode(newMessageBean.getCode());
        result.setMessage(newMessageBean.getMessage());
        if (newMessageBean.getData() != null) {
            NewScheduleMessageData newData = newMessageBean.getData();
            ScheduleMessageData data = new ScheduleMessageData();
            data.setTotalCount(newData.getTotalCount());
            // The boolean hasMore becomes the integer is_have: true gives 1 and false gives 0.
            data.setIs_have(newData.getHasMore() ? 1 : 0);
            if (!CollectionsUtil.isListEmpty(newData.getList())) {
                ArrayList<ScheduleMessage> list = new ArrayList<>();
                for (NewScheduleMessage newMessage : newData.getList()) {
                    if (newMessage != null) {
                        ScheduleMessage message = new ScheduleMessage();
                        message.setSid(newMessage.getSid());
                        message.setStarttime(newMessage.getStartTime());
                        message.setEndtime(newMessage.getEndTime());
                        message.setTitle(newMessage.getTitle());
                        list.add(message);
                    }
                }
                data.setList(list);
            }
            result.setData(data);
        }
        return result;
    }

    /**
     * Copies code and message, and fills data only when both the data wrapper and its
     * robotAnalysis object are present; otherwise the returned bean carries no data.
     */
    public static JavaRespBean<ScheduleAnalysisData> convertAnalysisBean(JavaRespBean<NewScheduleAnalysisDataResult> newAnalysisBean) {
        if (newAnalysisBean == null) {
            return null;
        }
        JavaRespBean<ScheduleAnalysisData> result = new JavaRespBean<>();
        result.setCode(newAnalysisBean.getCode());
        result.setMessage(newAnalysisBean.getMessage());
        if (newAnalysisBean.getData() != null && newAnalysisBean.getData().getRobotAnalysis() != null) {
            NewScheduleAnalysisDataResult.NewScheduleAnalysisData newData = newAnalysisBean.getData().getRobotAnalysis();
            ScheduleAnalysisData data = new ScheduleAnalysisData();
            data.setTitle(newData.getTitle());
            data.setAddr(newData.getAddr());
            data.setStartTime(newData.getStartTime());
            data.setEndTime(newData.getEndTime());
            // The flag is inverted: isPublic 0 gives isPrivate 1, and any other value, such as 1,
            // gives isPrivate 0.
            data.setIsPrivate(newData.isPublic() == 0 ? 1 : 0);
            data.setRepeatEndTime(newData.getRepeatEndTime());
            data.setCreateSource(newData.getCreateSource());
            data.setAllDayRemindTime(newData.getAllDayRemindTime());
            data.setRemindTime(newData.getRemindTime());
            data.setIsAllDay(newData.isAllDay());
            data.setCate(newData.getCate());
            result.setData(data);
        }
        return result;
    }

    /**
     * Returns a plain list rather than a bean, so code and message are dropped. The result is null
     * when the bean, its data or the member list is null, and an empty member list gives an empty
     * list. Null members are skipped, and each memberId is stored as other_member_id.
     */
    public static List<ScheduleSharedData> convertSharedMembers(JavaRespBean<NewScheduleSharedDataResult> newSharedBean) {
        if (newSharedBean == null) {
            return null;
        }
        if (newSharedBean.getData() != null && newSharedBean.getData().getMemberList() != null) {
            List<ScheduleSharedData> result = new ArrayList<>();
            for (NewScheduleSharedData newData : newSharedBean.getData().getMemberList()) {
                if (newData != null) {
                    ScheduleSharedData data = new ScheduleSharedData();
                    data.setName(newData.getName());
                    data.setAvatar(newData.getAvatar());
                    data.setOther_member_id(newData.getMemberId());
                    result.add(data);
                }
            }
            return result;
        }
        return null;
    }

}
