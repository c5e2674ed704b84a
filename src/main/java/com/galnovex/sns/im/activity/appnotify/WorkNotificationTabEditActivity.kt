/*
 * Tab-editing screen for the app notifications of one chat group. The group id is passed in as an
 * intent extra, and AppNotifyHomePresenter supplies that group's tabs. The other overrides give
 * BaseTabEditActivity its key and titles.
 */
package com.galnovex.sns.im.activity.appnotify

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galnovex.sns.im.R
import com.galnovex.sns.im.entity.TabData
import com.galnovex.sns.im.presenter.appnotify.AppNotifyHomePresenter
import io.reactivex.Observable
import kotlin.jvm.JvmStatic

class WorkNotificationTabEditActivity : BaseTabEditActivity() {

    companion object {
        const val EXTRA_CHATGROUP_ID = "extra_chatgroup_id"

        /**
         * Uses startActivityForResult, so the result comes back to this fragment's
         * onActivityResult under requestCode.
         */
        @JvmStatic
        fun start(fragment: Fragment, chatgroupId: String, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.activity, WorkNotificationTabEditActivity::class.java)
                    .putExtra(EXTRA_CHATGROUP_ID, chatgroupId), requestCode
            )
        }
    }

    private lateinit var chatGroupId: String
    private lateinit var presenter: AppNotifyHomePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, because reading a lateinit field before assignment
        // throws. If the extra is absent, the presenter is queried with an empty group id.
        chatGroupId = intent.getStringExtra(EXTRA_CHATGROUP_ID) ?: ""
        presenter = AppNotifyHomePresenter()
        super.onCreate(savedInstanceState)
    }

    /**
     * A new Observable is built on each read. getTabs runs when it is subscribed, and its list
     * must be an ArrayList for the cast to hold.
     */
    override val allTypeData: Observable<ArrayList<TabData>>
        get() = Observable.create { emitter ->
            emitter.onNext(presenter.getTabs(this, chatGroupId) as ArrayList<TabData>)
        }

    override fun getTabType(): String {
        // The fixed key for this screen's tab set; the to-do and alert screens each return a
        // different key.
        return "APP_NOTIFY_TAB"
    }

    override fun getNavTitle(): String {
        return getString(R.string.im_app_notify)
    }

    override fun getSelectedTitle(): String {
        return getString(R.string.im_app_drag_tip)
    }

    override fun getHiddenTitle(): String {
        return getString(R.string.im_app_drag_hide_tip)
    }
}
