/*
 * Fetches an applet's resources and reports a ConfigInfo, or null, through an ICallback. For
 * multi-pack apps, each resource is either reused from a file this app or another app already has,
 * or downloaded through ZipDownloadListener. Every outcome counts a shared CountDownLatch down,
 * and successes are collected as they arrive. The calling thread blocks until all have reported,
 * then saves reused relations, the config file id and the index URL, delivers the result and runs
 * cleanUnusedResources. Single-zip apps go through ConfigDownloadListener, which unzips on a pool
 * thread and posts the result to the main handler.
 */
package com.selrivo.youpu.applet.manager

import android.net.Uri
import android.text.TextUtils
import com.galderel.http.download.FileDownloadTask
import com.galderel.http.download.listener.DownloadCallback
import com.selrivo.youpu.app.convert.GzipAppPatchUtil
import com.selrivo.youpu.applet.data.bean.ConfigInfo
import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import com.selrivo.youpu.applet.data.repository.AppletCacheUtil
import com.selrivo.youpu.applet.data.repository.AppletSpUtil
import com.selrivo.youpu.applet.data.util.AppletStorageUtil
import com.selrivo.youpu.applet.data.util.AppletUtils
import com.selrivo.youpu.applet.data.util.BeanConverter
import com.selrivo.youpu.vo.AppDate
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.interfaces.ICallback
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback
import com.galnovex.chaoke.base.esn.log.EsnLogger
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.chaoke.base.esn.util.FileUtil
import com.galnovex.chaoke.base.esn.vo.app.GzipResource
import com.galnovex.chaoke.base.esn.vo.app.LatestGzipAppRes
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.LazyThreadSafetyMode

/**
 * 小程序资源包下载管理：多资源包的下载（兼容单独的zip资源包），以及不再依赖的资源文件的清理。
 */
class GzipResourceManager {

    companion object {

        /**
         * SYNCHRONIZED mode means concurrent first callers of getInstance all receive the same
         * single manager.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GzipResourceManager() }

        @JvmStatic
        fun getInstance(): GzipResourceManager {
            return lazyInstance.value
        }
    }

    /**
     * Invalid input (null date, null or empty appId, or null res) returns without ever calling the
     * callback, so the caller gets no null result in that case.
     */
    fun downloadApplet(qzId: String, date: AppDate?, appId: String?, res: LatestGzipAppRes?, callback: ICallback<ConfigInfo>?) {
        date ?: return
        if (appId.isNullOrEmpty() || res == null) return
        EsnLogger.i("GzipResourceManager", "${date.name}开始下载资源包", true)
        if (res.isMultiPack) {//多资源包下载
            downloadMultiPacks(date, appId, res, callback)
        } else {//zip包下载
            downloadSingleZip(qzId, date, appId, res, callback)
        }
    }

    /**
     * 下载资源集合中的所有资源文件，全部完成后更新数据库并返回配置信息
     */
    private fun downloadMultiPacks(date: AppDate, appId: String, res: LatestGzipAppRes, callback: ICallback<ConfigInfo>?) {
        val gzipResourceCollection = AppletUtils.getGzipResourceCollection(res)
        val allResources = gzipResourceCollection?.allResources
        EsnLogger.i("GzipResourceManager", "${date.name}需要下载的所有资源包列表:$allResources", true)
        // An absent or empty list ends here with no callback and no latch wait.
        if (allResources.isNullOrEmpty()) return
        // The latch starts at the resource count, and each loop pass must lead to exactly one
        // countDown: either inline for reused files, or later from LatchCallback.
        val countDownLatch = CountDownLatch(allResources.size)
        // This list is shared with LatchCallback instances running on download or pool threads, so
        // every add synchronizes on it.
        val realDownloadSuccessResources = ArrayList<GzipResource>()//真正下载后解压成功的资源
        val needUpdateResourceListToDB = ArrayList<GzipResourceForDB>()//需要与当前小程序建立关系并入库的资源
        for (resource in allResources) {//下载所有的资源文件
            when {
                isResourceFileExist(appId, resource.id) -> {//当前的小程序有下载过这个资源文件，且资源文件还存在，不需要再下载
                    EsnLogger.i("GzipResourceManager", "${date.name}已经下载过这个资源文件，不需要再下载，gzip:$resource", true)
                    synchronized(realDownloadSuccessResources) { realDownloadSuccessResources.add(resource) }//本地存在这个资源文件了，也属于下载成功了的，也属于需要依赖的
                    countDownLatch.countDown()
                }
                else -> {
                    val downloadSuccessResource = findDownloadedResource(resource.id)
                    if (downloadSuccessResource != null) {//其他小程序下载过这个资源文件，不需要再下载，只需要在数据库将这个资源文件与小程序建立关系。
                        EsnLogger.i("GzipResourceManager", "其他小程序下载过这个资源文件，不需要再下载，只需要在数据库将这个资源文件与小程序建立关系。gzip:$resource", true)
                        synchronized(realDownloadSuccessResources) { realDownloadSuccessResources.add(resource) }//建立关系了，也属于下载成功了的，也属于需要依赖的
                        // The record found for another app is reused with its resourceId
                        // overwritten to appId. It is saved only after every resource has
                        // succeeded.
                        downloadSuccessResource.resourceId = appId //修改了小程序ID，并且保存到数据库，就是所谓建立关系了
                        needUpdateResourceListToDB.add(downloadSuccessResource)
                        countDownLatch.countDown()
                    } else {//需要下载
                        val gzipResource = BeanConverter.toGzipResourceForDownload(appId, resource)
                        gzipResource.isConfigFile = gzipResource.zipId == gzipResourceCollection?.configFile?.id//判断是不是资源配置文件
                        // This returns at once. The LatchCallback counts down later from a
                        // download or pool thread, and adds resource to the list only on a true
                        // result.
                        downloadZipResource(date, gzipResource, LatchCallback(countDownLatch, realDownloadSuccessResources, resource))
                    }
                }
            }
        }

        // This is set just before the success callback, so an exception thrown during cleanup
        // cannot produce a second, null result.
        var resultDelivered = false
        try {//全部执行完成以后，要把所有需要更新的数据都存储到数据库中，并且要筛查出来不再被依赖的资源，在数据库中移除，并且要删除本地的资源文件
            // Blocks this thread until every resource has counted down, whether it succeeded or
            // failed.
            countDownLatch.await()
            // Any failure makes the sizes differ. For example, three resources with one failed
            // unzip give 2 against 3, and the call reports null without saving relations or
            // cleaning up.
            if (allResources.size != realDownloadSuccessResources.size) {//如果最终需要的资源文件得到的数量不相等这里就要中断
                callback?.onResult(null)
                return
            }
            EsnLogger.i("GzipResourceManager", "${date.name}所有的资源文件都下载解压完成，数据库更新完成", true)
            if (needUpdateResourceListToDB.size > 0) {//统一入库
                AppletCacheUtil.saveGzipResourceToDb(needUpdateResourceListToDB)
            }
            //要记得存储配置文件ID
            val configFile = gzipResourceCollection?.configFile
            configFile?.let {
                AppletSpUtil.saveConfigFileId(appId, it.id)
            }
            //要记得更新indexUrl
            val configInfo = configFile?.let {
                // If there is no config file or the query returns null, the !! below throws, and
                // the catch reports null because nothing has been delivered yet.
                AppletCacheUtil.queryAndParseConfigFile(appId, it.id)
            }!!.apply {
                this.indexUrl = GzipAppPatchUtil.buildFileUrl(date.id, AppletStorageUtil.getRootDirAbsPath(date.packagetype), this.getRealHomePage(), false)
            }
            resultDelivered = true
            // Cleanup runs after the callback on this same thread, so the caller has its result
            // before any file is deleted.
            callback?.onResult(configInfo)
            //进行安全的清理工作，要把不依赖的资源文件修改数据库并且直接删除
            //例如：ID为7的小程序3.0.0版本下载依赖了[a,b]，升级到3.0.1依赖了[b,c]，此时要找到a移除掉
            cleanUnusedResources(appId, allResources)
        } catch (e: Exception) {
            EsnLogger.i("GzipResourceManager", "下载小程序出现异常，${e.message}", true)
            // Exceptions from await, the database, the config query or cleanup all land here; only
            // those thrown before delivery produce a null result.
            if (!resultDelivered) callback?.onResult(null)
        }
    }

    private fun downloadZipResource(date: AppDate, gzipResource: GzipResourceForDownload, callback: ICallback<Boolean>?) {
        GzipAppPatchUtil.startDownloadForResource(gzipResource, null, ZipDownloadListener(date, callback, gzipResource))
    }

    private fun downloadSingleZip(qzId: String, date: AppDate, appId: String, res: LatestGzipAppRes, callback: ICallback<ConfigInfo>?) {
        EsnLogger.i("GzipResourceManager", "${date.name}开始下载资源zip包", true)
        GzipAppPatchUtil.startPatchDownload(res.zipDetailUrl, appId, qzId, res.id, null, ConfigDownloadListener(callback, res, appId, qzId, date))
    }

    /**
     * 判断资源文件是否已经存在
     */
    private fun isResourceFileExist(appId: String, resourceId: String): Boolean {
        // Only this app's own record counts; a missing record or an empty zipPath gives false.
        val resourceForDB = AppletCacheUtil.getGzipResource(appId, resourceId)
        return when {
            resourceForDB?.zipPath.isNullOrEmpty() -> false
            else -> try {
                // zipPath is stored as a URI string, so only its path part is checked on disk, and
                // any parse or check exception gives false.
                val uri = Uri.parse(resourceForDB!!.zipPath)
                FileUtil.checkFileExist(uri.path)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * 查找已下载过、且本地文件仍然存在的资源文件
     */
    private fun findDownloadedResource(resourceId: String): GzipResourceForDB? {
        //通过resourceId查找到了已下载的文件
        val downloadedResources = AppletCacheUtil.getGzipResourceListById(resourceId)
        //查找到了已下载资源文件，但是zipPath为空/zipPath对应的文件不存在
        when {
            downloadedResources.isNullOrEmpty() -> return null
            else -> {
                val newList = ArrayList<GzipResourceForDB>()
                downloadedResources.forEach {
                    if (!TextUtils.isEmpty(it.zipPath)) newList.add(it)
                }
                when {
                    newList.isEmpty() -> return null
                    else -> newList.forEach {
                        // Returns the first record, in query order, whose file exists. An
                        // exception on any record ends the search with null, without checking
                        // later records.
                        try {
                            val uri = Uri.parse(it.zipPath)
                            if (FileUtil.checkFileExist(uri.path)) return it
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return null
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 清理当前小程序不再依赖的资源文件：解除数据库中的关系，并删除不再被任何小程序依赖的本地文件
     */
    private fun cleanUnusedResources(appId: String, allResources: List<GzipResource>) {
        //取到的是关系列表，不能直接就把他们从列表中删除，如果要删除的资源在其他小程序中也被依赖，那么这个资源文件还不能删除。
        val exitsResources = AppletCacheUtil.getGzipResourceList(appId)
        when {
            exitsResources.isNullOrEmpty() -> return//之前未下载过没有本地资源文件
            allResources.isEmpty() -> return//之前有下载过，但是这次需要依赖的资源文件列表为空 --这种情况其实可能都不一定存在
            else -> {
                // A stored record is unused when its converted GzipResource equals no entry of
                // allResources, so this check depends on how GzipResource defines equality.
                val unUsedResources = exitsResources.filter {
                    !allResources.contains(BeanConverter.toGzipResource(it))
                }
                if (unUsedResources.isEmpty()) return//无不再依赖的资源文件，不需要执行删除
                EsnLogger.i("GzipResourceManager", "操作数据库，解除资源包ID与不被小程序依赖的资源文件ID的关系 : $unUsedResources", true)
                // Relations are removed before the path lookup below, so this app's own records no
                // longer count as users of a file.
                AppletCacheUtil.delGzipResourceListFromDb(unUsedResources)
                val realRemoveResources = ArrayList<GzipResourceForDB>()//确认好已经不再被其他小程序依赖的资源文件列表
                //确认一次：如果被解除关系的其他小程序资源文件，如果已不再被任何小程序依赖，那么就可以作为真正需要删除的资源文件了。
                unUsedResources.forEach {
                    // Records without a path only lose their database relation; there is no file
                    // to delete for them.
                    if (it.zipPath.isNullOrEmpty()) return@forEach
                    // The file is kept if the lookup by the same zipPath still returns any record,
                    // such as another app's relation to it.
                    val list = AppletCacheUtil.getGzipResourceListByPath(it.zipPath)
                    if (list.isNullOrEmpty()) realRemoveResources.add(it)
                }
                when {
                    realRemoveResources.isEmpty() -> return
                    else -> {
                        EsnLogger.i("GzipResourceManager", "也不被其他小程序依赖的资源文件列表，所以可以删除了: $realRemoveResources", true)
                        // Each path comes from parsing zipPath as a URI; a URI with no path part
                        // is skipped rather than deleted.
                        realRemoveResources.forEach { gzipResourceForDB ->
                            val unUsedResourceFile = File(Uri.parse(gzipResourceForDB.zipPath!!).path ?: return@forEach)
                            FileUtil.deleteFile(unUsedResourceFile)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapts a Boolean download result to the latch: true adds the resource to the shared list
     * under its lock, while false or null only counts down.
     */
    class LatchCallback(private val latch: CountDownLatch, private val list: ArrayList<GzipResource>, private val resource: GzipResource) : ICallback<Boolean> {

        override fun onResult(result: Boolean?) {
            countAndCollect(result)
        }

        fun countAndCollect(success: Boolean?) {
            //先收集再计数，等待方被唤醒时才能看到完整的结果
            if (success == true) synchronized(list) { list.add(resource) }
            latch.countDown()
        }
    }

    /**
     * Bridges one resource download to a Boolean callback. On success it unzips on a pool thread
     * and reports the unzip result; on failure it reports false directly on the download
     * callback's thread.
     */
    class ZipDownloadListener(private val date: AppDate, private val callback: ICallback<Boolean>?, private val download: GzipResourceForDownload) : DownloadCallback {

        override fun onDownloadSucc(task: FileDownloadTask?, file: File?) {
            CommonThreadPoolExecutor.getInstance().execute {//解压操作不能阻塞下载回调方法
                EsnLogger.i("GzipResourceManager", "${date.name}资源zip包下载成功，之后去解压zip包，下载的zip文件存储在 : $file", true)
                // The unzip result is passed on unchanged, so a file that downloaded but failed to
                // unzip counts as a failed resource.
                val unzipDownloadResult = GzipAppPatchUtil.unzipDownloadedPatch(date.packagetype, download, file)
                callback?.onResult(unzipDownloadResult)
            }
        }

        override fun onDownloadFailed(task: FileDownloadTask?, code: Int, msg: String?) {
            EsnLogger.i("GzipResourceManager", "${date.name}资源zip包下载失败，信息：$msg,错误类型:$code", true)
            callback?.onResult(false)
        }
    }

    /**
     * Handles the single-zip path. Both unzip outcomes are posted to the main handler, while a
     * download failure reports null on the download callback's thread.
     */
    class ConfigDownloadListener(private val callback: ICallback<ConfigInfo>?, private val res: LatestGzipAppRes, private val appId: String, private val qzId: String, private val date: AppDate) : DownloadCallback {


        override fun onDownloadFailed(task: FileDownloadTask, code: Int, msg: String) =
                callback?.onResult(null) ?: Unit

        override fun onDownloadSucc(task: FileDownloadTask, file: File) {
            CommonThreadPoolExecutor.getInstance().execute {//解压操作不能阻塞下载回调方法
                GzipAppPatchUtil.unzipAndRegisterPatch(
                        res.id, appId, qzId, file, date.appletUrl, "",
                        object : ResultCallback<String> {
                            override fun onResult(resultCode: Int, result: String?) {
                                val resultRootDir = result
                                when {
                                    // Success requires result code 1 and a non-empty root
                                    // directory; anything else reports null.
                                    resultCode == 1 && !resultRootDir.isNullOrEmpty() -> {
                                        // The callback is only posted here, so saveResourceKey
                                        // below runs on this pool thread and may finish before the
                                        // main thread delivers the ConfigInfo.
                                        ESNBaseApplication.getMainHandler().post {
                                            val indexUrl = GzipAppPatchUtil.buildFileUrl(date.id, resultRootDir, date.appletUrl, false)
                                            callback?.onResult(ConfigInfo(indexUrl))
                                        }
                                        //解压包并保存资源成功后才保存资源包的key
                                        GzipAppPatchUtil.saveResourceKey(date.id, appId, qzId)
                                    }
                                    else -> {
                                        ESNBaseApplication.getMainHandler().post { callback?.onResult(null) }
                                    }
                                }
                            }
                        }
                )
            }
        }
    }
}
