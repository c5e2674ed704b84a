/*
 * Loads applet data through AppletManager and publishes it in appletData, and offers three ways to
 * pass an applet on. These are a feed share with a screenshot and a JSON payload, a launch of
 * ShareActivity with a serializable bean, and a home-screen shortcut built from the applet icon.
 * Both share paths take a fresh screenshot of the page view. Both also make the page URL relative
 * by cutting off as many leading characters as baseDir has. Shortcut creation loads the icon on a
 * pool thread and hands the result back to the main thread.
 */
package com.selrivo.youpu.applet.viewmodel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.nostra13.universalimageloader.core.ImageLoader
import com.selrivo.youpu.R
import com.selrivo.youpu.applet.data.bean.AppletData
import com.selrivo.youpu.applet.data.bean.AppletPageInfo
import com.selrivo.youpu.applet.manager.AppletCallback
import com.selrivo.youpu.applet.manager.AppletManager
import com.selrivo.youpu.util.ShortcutHelper
import com.selrivo.youpu.util.MiscUtil
import com.selrivo.youpu.vo.AppDate
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.log.EsnLogger
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil
import com.galnovex.chaoke.base.esn.util.WindowScreenUtils
import com.galnovex.chaoke.base.esn.view.CustomDialog
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.chaoke.base.esn.vo.AppletBean
import com.galnovex.sns.im.activity.ShareActivity

class AppletShareViewModel : BaseViewModel() {
    /**
     * Receives the loader's result; callbacks post to it, so it may be fed from any thread.
     */
    val appletData = MutableLiveData<AppletData?>()

    fun loadApplet(qzId: String, appData: AppDate) {
        AppletManager.loadApplet(qzId, appData, object : AppletCallback {
            override fun onLoaded(data: AppletData?) {
                EsnLogger.i("applet", "${appData.name}小程序加载成功，相关数据为 : $data", true)
                appletData.postValue(data)
            }

            override fun onComplete() {
                // Posts null when loading completes, so observers receive null in that case as
                // well as when onLoaded gets null data.
                appletData.postValue(null)
            }
        })
    }

    fun shareApplet(activity: Activity, qzId: String, pageInfo: AppletPageInfo) {
        // The qzId differs from the current user's: show a tip instead of sharing
        if (!TextUtils.isEmpty(qzId) && UserInfoManager.getInstance().qzId != qzId.toInt()) {
            // Reached only when qzId is non-empty, parses as an Int and differs from the user's;
            // an empty qzId goes straight to sharing.
            val dialog = CustomDialog.Builder(activity)
                    .setMessage(R.string.applet_share_tip)
                    .setPositiveButton(R.string.ok, DismissClickListener)
                    .create()
            dialog.show()
        } else {
            // The same screenshot path serves as the feed image and as showImg inside the JSON
            // payload.
            val file = WindowScreenUtils.captureScreen(pageInfo.view)
            val bean = buildShareJson(qzId, pageInfo, file.path)
            MiscUtil.shareFeed(activity, pageInfo.curPageTitle, file.path, bean)
        }
    }

    private fun buildShareJson(qzId: String, pageInfo: AppletPageInfo, imgPath: String): String {
        var pureUrl = pageInfo.pageUrl
        if (!TextUtils.isEmpty(pageInfo.baseDir)) {
            // Drops baseDir.length leading characters, so pageUrl is expected to begin with
            // baseDir; for example, "/a/b/pages/x.html" with baseDir "/a/b/" becomes
            // "pages/x.html".
            pureUrl = pureUrl?.substring(pageInfo.baseDir.length)
        }
        val appData = pageInfo.appData
        val bean = AppletBean(appData?.id, qzId, pureUrl)
        bean.apply {
            appName = appData?.name
            subTitle = pageInfo.curPageTitle
            icon = appData?.icon
            showImg = imgPath
            // Only the JSON payload gets this type value; buildShareBean leaves type unset.
            type = "applet"
        }
        return GsonUtils.toJson(bean)
    }

    /**
     * Unlike shareApplet, this path has no qzId check and passes the bean as a serializable extra
     * instead of JSON.
     */
    fun startShareActivity(activity: Activity, qzId: String, pageInfo: AppletPageInfo) {
        val intent = Intent(activity, ShareActivity::class.java)
        val bundle = Bundle()
        val bean = buildShareBean(qzId, pageInfo)
        bundle.putInt("SHARE_MARK", 11)
        bundle.putSerializable("APPLET_CONTENT_MARK", bean)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    private fun buildShareBean(qzId: String, pageInfo: AppletPageInfo): AppletBean {
        val file = WindowScreenUtils.captureScreen(pageInfo.view)
        var pureUrl = pageInfo.pageUrl
        if (!TextUtils.isEmpty(pageInfo.baseDir)) {
            pureUrl = pureUrl?.substring(pageInfo.baseDir.length)
        }
        val appData = pageInfo.appData
        val bean = AppletBean(appData?.id, qzId, pureUrl)
        bean.apply {
            icon = appData?.icon
            appName = appData?.name
            subTitle = pageInfo.curPageTitle
            // showImg stays unset when captureScreen returns null.
            if (file != null) {
                showImg = file.path
            }
        }
        return bean
    }

    fun shareAppCard(activity: Activity, appData: AppDate) {
        // loadImageSync blocks, so the icon is fetched on a pool thread. Any exception is
        // swallowed, in which case no shortcut is created.
        CommonThreadPoolExecutor.getInstance().execute {
            try {
                val bitmap = ImageLoader.getInstance().loadImageSync(appData.icon,
                        ImageLoaderUtil.getCommonDisplayImageOptions())
                // The shortcut is created on the main thread through the application's main
                // handler.
                ESNBaseApplication.getMainHandler().post {
                    ShortcutHelper.createShortcut(activity, appData.id, appData.name,
                            bitmap, buildIntent(activity))
                }
            } catch (ignore: Exception) {
            }
        }
    }

    private fun buildIntent(activity: Activity): Intent {
        // The shortcut reopens the same activity class and is built on the application context.
        val intent = Intent(ESNBaseApplication.getContext(), activity.javaClass)
        intent.action = Intent.ACTION_VIEW
        // Copies the current launch extras so the shortcut restores the same applet.
        activity.intent?.extras?.let {
            intent.putExtras(it)
        }
        // The activity the shortcut opens is not kept in the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        return intent
    }
}
