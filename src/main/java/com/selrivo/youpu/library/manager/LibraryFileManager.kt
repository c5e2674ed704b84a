/*
 * Uploads a file to the library in three steps: fetch the size limit for the qzId, reject files
 * above that limit, then post the file with signed parameters. getFileSizeLimit reports a status
 * code and a model, and these decide between the configured limit and DEFAULT_MAX_FILE_SIZE.
 * fileUpload runs inside that callback and waits for uploadForBody's response body. The response's
 * error_code selects onSuccess or onFailure, and every path ends at the optional
 * ResUploadCallBack.
 */
package com.selrivo.youpu.library.manager

import com.galderel.http.upload.Uploader
import com.selrivo.youpu.library.model.FileSizeLimitModel
import com.selrivo.youpu.util.ResponseHelper
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.contants.ESNConstants
import com.galnovex.chaoke.base.esn.contants.UrlConsts
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult
import com.galnovex.chaoke.base.esn.http.HttpManager
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback
import com.galnovex.chaoke.base.esn.http.HttpResult
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback
import com.galnovex.chaoke.base.esn.log.EsnLogger
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.task.MAsyncTask
import com.galnovex.chaoke.base.esn.util.EncryptUtil
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.base.esn.vo.FileInfo
import com.galnovex.netlibrary.HttpParam
import com.galnovex.sns.im.entity.file.UploadFileParams
import com.galnovex.sns.im.exception.YYIMException
import com.galnovex.sns.im.util.common.FileUtils
import com.galnovex.sns.im.util.message.ResHttpCallBack.ResUploadCallBack
import java.io.File
import java.util.UUID

class LibraryFileManager {
    companion object {
        private const val TAG: String = "LibraryFileManager"
        /**
         * In bytes, compared with File.length(): 314572800 = 300 × 1024 × 1024. Used when the
         * limit request fails or yields no positive value.
         */
        const val DEFAULT_MAX_FILE_SIZE: Int = 314572800
        
        /**
         * 上传文件到文件库
         */
        fun uploadFileToLibrary(
            file: File,
            params: UploadFileParams?,
            back: ResUploadCallBack?
        ) {
            // With null params, this becomes the text "null", because toString on a null receiver
            // prints null.
            val qzId = params?.qzId.toString()
            
            // 先获取文件大小控制配置
            getFileSizeLimit(qzId, object : ResultCallback<FileSizeLimitModel> {
                override fun onResult(statusCode: Int, model: FileSizeLimitModel?) {
                    val isSuccess = ResponseHelper.checkStatusCode(
                        ESNBaseApplication.getContext(), 
                        statusCode, 
                        true
                    )
                    
                    // A rejected status falls back to the default limit rather than aborting, so
                    // the upload still proceeds.
                    if (!isSuccess) {
                        // 请求失败,使用默认值
                        checkSizeAndUpload(file, params, DEFAULT_MAX_FILE_SIZE, back)
                        return
                    }
                    
                    // 请求成功,使用配置值
                    val maxSizeStr = try { model?.data?.maxSize } catch (e: UninitializedPropertyAccessException) { null }
                    val maxSize = StringUtil.parseInt(maxSizeStr, 0)
                    // Missing, unparseable, zero or negative values all select the default. For
                    // example, "0" gives 0, which gives 314572800.
                    if (maxSize <= 0) {
                        checkSizeAndUpload(file, params, DEFAULT_MAX_FILE_SIZE, back)
                    } else {
                        checkSizeAndUpload(file, params, maxSize, back)
                    }
                }
            })
        }
        
        /**
         * 检查文件大小并上传
         */
        private fun checkSizeAndUpload(
            file: File,
            params: UploadFileParams?,
            maxSize: Int,
            back: ResUploadCallBack?
        ) {
            // Only a strictly larger file fails, so a file exactly maxSize bytes long is uploaded.
            if (file.length() > maxSize) {
                val errorMsg = "file size exceed limit, file=" + file.getName() + ", " +
                        "size=" + file.length() + ", maxSize=" + maxSize
                // Fails with code 1100 and a message giving the name, size and limit; no request
                // is sent.
                back?.onFailure(null, YYIMException(1100, errorMsg))
                return
            }
            fileUpload(file, params, back)
        }
        
        /**
         * 实际执行文件上传
         */
        private fun fileUpload(
            file: File,
            params: UploadFileParams?,
            back: ResUploadCallBack?
        ) {
            // 生成唯一的文件标识
            val id = UUID.randomUUID().toString()
            // Dropping the dashes leaves a 32-character hex id, which the uploader receives
            // alongside the file.
            val fileId = id.replace("-".toRegex(), "")
            
            // 构建上传URL
            val pUrl = MAsyncTask.createInvokeUrlWithQzId(
                ESNConstants.InvokeRequestCategory.FILESYS,
                ESNConstants.RequestInterface.ACTION_UPLOAD_FILE,
                UserInfoManager.getInstance().qzId,
                null
            )
            
            // 构建请求参数
            val tmpParams = EncryptUtil.getParams(pUrl)
            // Without params, no binding fields and no qz_id are sent. Only access_token and
            // listType are added to what getParams returned.
            if (params != null) {
                tmpParams.put("is_bind", params.isBind.toString())
                tmpParams.put("download_type", params.downloadType.toString())
                tmpParams.put("bind_type", params.bindType.toString())
                tmpParams.put("gid", params.gid.toString())
                tmpParams.put("from_id", params.fromId.toString())
                // A qzId of 0 or below falls back to the signed-in user's qzId.
                tmpParams.put("qz_id", if (params.qzId > 0) params.qzId.toString() else UserInfoManager.getInstance().qzId.toString())
            }
            tmpParams.put("access_token", UserInfoManager.getInstance().accessToken)
            tmpParams.put("listType", "2")
            
            // Sorting happens after every field is added, and the uploader receives the sorted
            // result, not tmpParams.
            val postParams = EncryptUtil.sortTreeMapWithKT(tmpParams)
            
            try {
                val uploader = Uploader.getInstance(ESNBaseApplication.getContext())
                // A null or non-String result makes the cast throw, which the outer catch reports
                // as a failure.
                val responseString = uploader.uploadForBody(
                    null,
                    postParams,
                    fileId,
                    file.getAbsolutePath(),
                    FileUtils.getMIMEType(file.getAbsolutePath()),
                    pUrl,
                    null,
                    null,
                    null
                ) as String
                
                EsnLogger.d(TAG, "fileUpload success, responseString=" + responseString)
                
                try {
                    val responseModel = GsonUtils.getJmodel(responseString, FileInfo::class.java)
                    // Success requires a parsed model whose error_code is exactly "0". Any other
                    // code, or a null model, calls onFailure with no exception, so the caller
                    // cannot tell these cases apart.
                    if (responseModel != null && "0" == responseModel.getError_code()) {
                        back?.onSuccess(responseString)
                    } else {
                        back?.onFailure(null, null)
                    }
                } catch (e: Exception) {
                    EsnLogger.e(TAG, "fileUpload parse error", e)
                    back?.onFailure(null, e)
                }
            } catch (e: Exception) {
                EsnLogger.e(TAG, "fileUpload error", e)
                back?.onFailure(null, e)
            }
        }
        
        /**
         * 获取上传文件大小控制配置
         */
        fun getFileSizeLimit(qzId: String, callback: ResultCallback<FileSizeLimitModel>) {
            val requestParams: MutableMap<String?, String?> = HashMap<String?, String?>()
            // qz_id is sent exactly as given, including the text "null" when the upload had no
            // params.
            requestParams.put("qz_id", qzId)
            
            val httpParam = HttpParam(UrlConsts.fileSizeLimitUrl(), requestParams, null)
            httpParam.setShowLoading(false)
            
            HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_OR_NET, object : HttpRequestCallback {
                override fun onStartRequest() {
                }
                
                override fun onSuccess(result: HttpResult?) {
                    if (result == null) {
                        // Codes 4 here and 5 below are set locally. Both come with a null model,
                        // so uploadFileToLibrary ends at the default limit whichever way
                        // ResponseHelper judges them.
                        callback.onResult(4, null)
                        return
                    }
                    
                    // A parse failure still reports 1 with a null model, which also leads to the
                    // default limit.
                    val model = try { GsonUtils.toObject(result.getResult(), FileSizeLimitModel::class.java) as? FileSizeLimitModel } catch (e: Exception) { null }
                    callback.onResult(1, model)
                }
                
                override fun onError(result: HttpExceptionResult?) {
                    if (result != null && result.getException() != null) {
                        val e = result.getException()
                        // The exception's own error code is passed through as the status.
                        callback.onResult(e.getErrorCode(), null)
                        return
                    }
                    callback.onResult(5, null)
                }
            })
        }
    }
}
