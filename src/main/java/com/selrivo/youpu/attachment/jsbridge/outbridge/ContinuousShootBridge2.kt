/*
 * Lets a web page take several photos in a row. handle stores the host context, the requested
 * count and the quality, then starts ContinuousShootingActivity for a result through the host
 * fragment. The result later reaches onActivityResult, which takes the returned paths, compresses
 * them when quality is below 100, and collects them in pictures. From that list it builds
 * OutLocalFileBean entries with name, path and size, and sends them back as JSON under
 * data.pictures with error code 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.chaoke.base.esn.interfaces.ImgCompressCallback
import com.galnovex.chaoke.base.esn.util.FileUtils
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.PhotoBitmapUtils
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.base.esn.vo.Jmodel
import com.galnovex.chaoke.base.esn.vo.OutLocalFileBean
import com.selrivo.youpu.ContinuousShootingActivity
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import org.json.JSONObject

/**
 * Description 连拍能力（多张）
 */
class ContinuousShootBridge2(callback: WVJBWebViewClient.WVJBResponseCallback?) : BaseJsHandler(callback) {
    /**
     * Compression quality read in onActivityResult; at 100, paths are returned as captured.
     */
    private var quality = 100
    private var count = 0
    /**
     * Kept from handle so the compression callback can save the compressed image after the bridge
     * call has returned.
     */
    private var context: Context? = null
    /**
     * Filled inside the loop in onActivityResult and then read to build the reply.
     */
    private val pictures: MutableList<String> = ArrayList()

    override fun handle(browser: WebBrowserView?, data: JSONObject?) {
        val activity = browser?.hostActivity
        val fragment = browser?.hostFragment

        // Without a host activity and fragment there is nothing to start for a result, so the call
        // returns without any reply.
        if (browser == null || activity == null || fragment == null || data == null) {
            return
        }

        context = browser.context
        count = data.optInt("count")
        quality = data.optInt("quality", 100)
        // Out-of-range values fall back to 100, so a quality of 0 or 150 becomes 100, which skips
        // compression entirely.
        if (quality <= 0 || quality > 100) {
            quality = 100
        }
        val intent = Intent(activity, ContinuousShootingActivity::class.java)
        intent.putExtra("extra_photo_count", count)
        intent.putExtra("op_type", 1)
        // Request code 0 is passed here, and onActivityResult does not check it.
        fragment.startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no result intent, nothing is reported to the page.
        if (data == null) {
            return
        }
        if (Activity.RESULT_OK == resultCode) {
            val pms = data.getStringArrayExtra("all_path")
            // When no paths come back, the reply is a bare "1" rather than a JSON model.
            if (pms == null || pms.isEmpty()) {
                callback.callback("1")
                return
            }
            for(path in pms) {
                // At full quality the original path is kept as is.
                if( quality == 100) {
                    pictures.add(path)
                } else {
                    // Otherwise each path goes through qualityCompressByPath. On success the
                    // output is saved with saveCompressImage and its absolute path is kept,
                    // falling back to the original path if saving yields no file. On error the
                    // original path is kept. An empty output adds nothing.
                    PhotoBitmapUtils.qualityCompressByPath(path, quality, object : ImgCompressCallback {
                        override fun onSuccess(output: String?) {
                            if (StringUtil.isEmptyOrNull(output)) {
                                return
                            }
                            val c = context
                            if (null != c) {
                                val file = PhotoBitmapUtils.saveCompressImage(c, output)
                                pictures.add(file?.absolutePath ?: path)
                            }
                        }

                        override fun onError(msg: String?) {
                            pictures.add(path)
                        }
                    })
                }
            }

            // A reply is sent only when at least one path was collected; an empty list sends
            // nothing back.
            if (pictures.size > 0) {
                val list: MutableList<OutLocalFileBean> = ArrayList()
                for (s in pictures) {
                    val bean = OutLocalFileBean()
                    bean.setFileName(FileUtils.getFileName(s))
                    bean.setFilePath(s)
                    bean.setFileSize(FileUtils.getFileSizeByPath(s))
                    list += bean
                }
                // The reply has the shape error_code "0" and data {pictures: [...]}, where each
                // entry carries a name, path and size, and GsonUtils serializes it.
                val model = Jmodel<Any?>()
                val map: MutableMap<String, Any> = HashMap()
                map["pictures"] = list
                model.setData(map)
                model.setError_code("0")
                callback?.callback(GsonUtils.toJson(model))
            }
        }
    }

    override fun release() {
    }
}
