/*
 * Works out how many files in a message about to be forwarded may actually be forwarded, and posts
 * the counts as FileNum. A single message without a fid counts as one forwardable item. A single
 * message with a fid, or a merged message whose inner messages carry fids, goes to
 * dealWithWmxOnly, which asks WpsManager for the powers of those fids in one batch request. status
 * marks the start and end of that request so the page can show and hide progress. A merged message
 * with no fids needs no request.
 */
package com.galnovex.sns.im.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.selrivo.youpu.util.ResponseHelper
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback
import com.galnovex.chaoke.base.esn.manager.WpsManager
import com.galnovex.chaoke.base.esn.util.ListUtils
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean
import com.galnovex.chaoke.base.esn.vo.FilePowerRespBean
import com.galnovex.sns.im.entity.YYMessageContent

class CheckFileForwardPowerViewModel: BaseViewModel() {
    /**
     * Holds Status.START_REQUEST_POWER or Status.END_REQUEST and is set only around the power
     * request.
     */
    val status = MutableLiveData<Int>()
    val filePowerResult = MutableLiveData<FileNum>()

    object Status{

        // 开始请求文档权限接口
        const val START_REQUEST_POWER = 1

        // 接口请求结束
        const val END_REQUEST = 100

    }
    data class FileNum(
        // 转发消息的类型
        var msgType : Int = 0,

        // 选择文件数量（含文档、图片、语音、文本）
        var origin : Int = 0,

        // 选择文件数量（仅含文档）
        var file : Int = 0,

        // 能转发的文档数量
        var canForward : Int = 0,
    )
    fun checkFileForwardPower(chatContent: YYMessageContent?) {

        if(chatContent == null){
            // A null message posts FileNum with every count at its default of 0.
            filePowerResult.postValue(FileNum())
        }else if(chatContent.type == 15){
            // 合并消息
            val fidList = ArrayList<String>()
            // 查询原始数据内的所有fid
            chatContent.messages?.let {
                // Blank fids are skipped, so fidList can be shorter than the message count. Three
                // inner messages with fids a, blank and b give fidList [a, b] and origin 3.
                for(item in chatContent.messages){
                    item?.messageContent?.fid?.let {
                        if(!TextUtils.isEmpty(it)){
                            fidList.add(it)
                        }
                    }
                }
            }?: let {
                // A merged message with a null messages list reports origin 0 and file 0 without
                // any request.
                filePowerResult.postValue(FileNum(chatContent.type,0,0,0))
                return
            }
            // 校验文档转发权限
            if(fidList.size > 0) dealWithWmxOnly(fidList,chatContent.messages.size,chatContent)
            else {
                // With no fids, every inner message counts as forwardable: 4 messages give origin
                // 4, file 0 and canForward 4.
                filePowerResult.postValue(FileNum(chatContent.type, chatContent.messages.size, 0, chatContent.messages.size))
            }
        }else{
            // 如果fid为空，不需要请求文档权限
            if(TextUtils.isEmpty(chatContent.fid)){
                filePowerResult.postValue(FileNum(chatContent.type,1,0,1))
            }else{
                // 校验文档转发权限
                dealWithWmxOnly(arrayListOf(chatContent.fid),1,chatContent)
            }
        }

    }

    // 批量查询文档权限，统计可转发的文档数量
    private fun dealWithWmxOnly(fidList: ArrayList<String>, origin: Int, chatContent: YYMessageContent){
        // The fids are joined with commas, so [a, b] is sent as a,b.
        WpsManager.getInstance().batchGetPowersByFids(
            ListUtils.joint(fidList,","),"2",object :
                ExecCallback<BaseObjResBean<Map<String, FilePowerRespBean>>> {
                override fun onPreExecute() {
                    status.postValue(Status.START_REQUEST_POWER)
                }
                override fun onResult(
                    code: Int,
                    bean: BaseObjResBean<Map<String, FilePowerRespBean>>?
                ) {

                    // 每次请求权限结束都发 END_REQUEST
                    status.postValue(Status.END_REQUEST)

                    // A failed check posts canForward 0, with file set to the number of fids that
                    // were asked about.
                    if(!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), code, bean, true)){
                        // 如果请求权限不成功，认为都没有转发权限
                        filePowerResult.postValue(FileNum(chatContent.type,origin,fidList.size,0))
                        return
                    }
                    bean?.data?.let {
                        var canForward = 0
                        // A fid counts only when its entry contains 2 and it is one of the
                        // requested fids, so extra keys in the reply are ignored.
                        for (item in it.keys){
                            val value = it.get(item)?.component1()
                            if(value!=null){
                                if(value.contains(2) && fidList.contains(item)){
                                    canForward++
                                }
                            }
                        }
                        filePowerResult.postValue(FileNum(chatContent.type,origin,fidList.size,canForward))
                        return
                    }
                    // A successful reply with null data also reports no forwardable files.
                    filePowerResult.postValue(FileNum(chatContent.type,origin,fidList.size,0))
                }
            }
        )
    }
}
