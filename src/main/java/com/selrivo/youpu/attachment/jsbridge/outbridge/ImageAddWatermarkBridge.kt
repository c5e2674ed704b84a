/*
 * Draws a text watermark onto a local image named by a web page and replies with the new file's
 * path. handle chains validation and drawing into one RxJava stream that runs on the io scheduler.
 * The result or error message is delivered on the main thread through the callback. The drawing
 * step decodes the image, rotates it by its EXIF orientation and stores its size in imageWidth and
 * imageHeight, which buildParam reads to wrap the text. It then writes the result to a new file in
 * the watermark directory.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import com.selrivo.youpu.attachment.jsbridge.model.MarkModel
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.chaoke.base.esn.util.BitmapUtils
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.StorageUtil
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.base.esn.util.photomask.WaterMask
import com.galnovex.chaoke.base.esn.vo.Jmodel
import com.galnovex.sns.im.util.common.DensityUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File

/**
 * 页面图片添加水印
 */
class ImageAddWatermarkBridge(cb: WVJBWebViewClient.WVJBResponseCallback) : BaseJsHandler(cb) {
    /**
     * Width of the rotated image, in pixels. createWatermarkObservable sets it before it calls
     * buildParam, which uses it to size the text lines.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    @SuppressLint("CheckResult")
    override fun handle(context: WebBrowserView?, data: JSONObject?) {
        // Validation runs first, and flatMap starts drawing only on the JSON it emits. Exceptions
        // thrown inside either Observable.create block arrive at onError as an error reply.
        validateParams(data)
                .flatMap { createWatermarkObservable(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(path: String) {
                        sendResult(path)
                    }

                    override fun onError(e: Throwable) {
                        // A null exception message falls back to the exception's toString.
                        sendError(e.message ?: e.toString())
                    }

                    override fun onComplete() {}
                })

    }

    /**
     * Inserts a timestamp before the last dot, so "photo.jpg" becomes
     * "photo_galnovex_watermark_<millis>.jpg". A name with no dot, or whose only dot is first
     * (".png"), is replaced by "galnovex_watermark_<millis>" with no extension.
     */
    private fun generateOutputPath(sourcePath: String): String {
        val fileName = File(sourcePath).name
        val outName = if (fileName.contains(".")) {
            val index = fileName.lastIndexOf(".")
            if (index > 0) {
                val temp = StringBuilder(fileName)
                temp.insert(index, "_galnovex_watermark_${System.currentTimeMillis()}").toString()
            } else {
                "galnovex_watermark_${System.currentTimeMillis()}"

            }
        } else {
            "galnovex_watermark_${System.currentTimeMillis()}"
        }
        // 创建水印目录
        val dir = File(StorageUtil.WATER_MARK_PATH)
        if (!dir.exists()) {
            // mkdir creates only the last directory level, and its result is not checked.
            dir.mkdir()
        }
        val outPath = File(dir.absoluteFile, outName)
        return outPath.absolutePath
    }

    /**
     *  根据条件生成水印图片
     */
    private fun createWatermarkObservable(data: JSONObject): Observable<String> {
        return Observable.create {
            val path = data.getString("image")
            // A missing source file fails the stream with DataErrorException.
            if (!File(path).exists()) {
                throw DataErrorException("file $path is not exists")
            }
            val bitmap = BitmapFactory.decodeFile(path)
            val rotateBitmap = BitmapUtils.rotate(bitmap, BitmapUtils.getExifOrientation(path))
            // Must be assigned before buildParam below, because the line wrapping there reads
            // imageWidth.
            imageWidth = rotateBitmap.width
            imageHeight = rotateBitmap.height
            val markModel = GsonUtils.toObject<MarkModel>(data.getJSONObject("watermark"), MarkModel::class.java)
            val watermarkParam = buildParam(markModel)
            val outPath = generateOutputPath(path)
            WaterMask.draw(ESNBaseApplication.getContext(), rotateBitmap, outPath, watermarkParam)
            // The rotated bitmap is freed right after drawing, so WaterMask.draw has to be done
            // with it by then.
            rotateBitmap.recycle()
            it.onNext(outPath)
            it.onComplete()
        }
    }

    class DataErrorException(message: String) : Exception(message)

    // 校验参数
    private fun validateParams(data: JSONObject?): Observable<JSONObject> {
        /**
         * Null input fails at once with an error Observable, with nothing created.
         */
        data ?: return Observable.error(DataErrorException("data must be required"))
        return Observable.create(ParamValidator(data))
    }

    private class ParamValidator(private val data: JSONObject) : ObservableOnSubscribe<JSONObject> {
        override fun subscribe(emitter: ObservableEmitter<JSONObject>) {
            // Requires a non-empty "image" string and a "watermark" object with non-empty "text".
            // It emits the data once and never calls onComplete.
            if (!data.has("image")) throw DataErrorException("field image must be required")
            val image = data.getString("image")
            if (image.isEmpty()) throw DataErrorException("field image must be required")
            if (!data.has("watermark")) throw DataErrorException("field watermark must be required")
            val watermark = data.getJSONObject("watermark")
            if (!watermark.has("text")) throw DataErrorException("field text in watermark must be required")
            val text = watermark.getString("text")
            if (text.isEmpty()) throw DataErrorException("field text in watermark must be required")
            emitter.onNext(data)
        }

    }

    /**
     * 发送成功回调数据
     */
    private fun sendResult(path: String) {
        val jmodel = Jmodel<Any?>()
        // Success reply data is {"image": outputPath}.
        jmodel.data = mapOf(Pair("image", path))
        callback.callback(GsonUtils.toJson(jmodel))
    }

    /**
     * 发送错误回调信息
     */
    private fun sendError(errorInfo: String) {
        val error = Jmodel<Any?>()
        error.error_code = 400.toString()
        error.error_description = errorInfo
        callback.callback(GsonUtils.toJson(error))
    }

    private fun buildParam(markModel: MarkModel): WaterMask.WaterMaskParam {
        // A position outside the range center_bottom..center becomes center, and an empty color
        // becomes white. An unparsable color string makes Color.parseColor throw, which ends in an
        // error reply.
        val param = WaterMask.WaterMaskParam()
        // 位置
        param.location = if (markModel.position < WaterMask.DefWaterMaskParam.Location.center_bottom
                || markModel.position > WaterMask.DefWaterMaskParam.Location.center) WaterMask.DefWaterMaskParam.Location.center else markModel.position
        // 文字颜色
        param.txtColor = if (StringUtil.isEmptyOrNull(markModel.color)) Color.WHITE else Color.parseColor(markModel.color)
        // 字体大小
        var textSize = 0
        // Font 0 gives 20, 1 gives 24, 2 gives 16, and any other value gives 20 (sp units).
        when (markModel.font) {
            0 -> textSize = 20
            1 -> textSize = 24
            2 -> textSize = 16
            else -> textSize = 20
        }
        // An alpha outside 0..1 is replaced by 0.5.
        param.txtSize = textSize
        // 半透明度
        param.textAlpha = if (markModel.alpha >= 0 && markModel.alpha <= 1) markModel.alpha.toFloat() else 0.5f
        // 页边距
        val margin: Int = 20
        // Usable width is the image width minus a 20dp margin on each side: 1080px at density 3
        // gives 1080 - 120 = 960.
        val realWidth = imageWidth - DensityUtils.dipTopx(ESNBaseApplication.getContext(), margin.toFloat()) * 2
        // Characters per line are usable width divided by text size in px. With 20sp at scale 3
        // (60px) that is 960/60 = 16 for center_top or center_bottom, and 960*0.8/60 = 12
        // otherwise. It never goes below 1.
        val maxTxtLength = (if (param.location == WaterMask.DefWaterMaskParam.Location.center_bottom || param.location == WaterMask.DefWaterMaskParam.Location.center_top) {
            realWidth / DensityUtils.sp2px(ESNBaseApplication.getContext(), param.txtSize.toFloat())
        } else {
            (realWidth * 0.8 / DensityUtils.sp2px(ESNBaseApplication.getContext(), param.txtSize.toFloat())).toInt()
        }).coerceAtLeast(1)
        param.txt = ArrayList()
        val temp = markModel.text
        // Each newline-separated line is wrapped on its own; an empty line gives count 0 and is
        // kept as is.
        val array = temp.split("\n")
        for (arr in array) {
            // A 35-character line with a limit of 16 gives ceil(2.19) = 3 pieces: 0–16, 16–32 and
            // 32–35, the last one taking the remainder.
            val count = Math.ceil(arr.length / maxTxtLength.toDouble()).toInt()
            if (count == 0 || count == 1) {
                param.txt.add(arr)
            } else {
                for (i in 0..(count - 1)) {
                    val subText: String
                    subText = if (i == count - 1) {
                        arr.substring(i * maxTxtLength, arr.length)
                    } else {
                        arr.substring(i * maxTxtLength, (i + 1) * maxTxtLength)
                    }
                    param.txt.add(subText)
                }
            }
        }
        return param
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun release() {}
}
