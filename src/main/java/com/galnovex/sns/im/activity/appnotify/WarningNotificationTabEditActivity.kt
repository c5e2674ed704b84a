/*
 * Tab-editing screen for the alert notifications of one chat group. The group id arrives as an
 * intent extra, and AlertNotifyHomePresenter builds the tab list for that group. The remaining
 * overrides give BaseTabEditActivity a fixed tab-type key and title strings.
 */
package com.galnovex.sns.im.activity.appnotify

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galnovex.sns.im.R
import com.galnovex.sns.im.entity.TabData
import com.galnovex.sns.im.presenter.appnotify.AlertNotifyHomePresenter
import io.reactivex.Observable
import kotlin.jvm.JvmStatic

class WarningNotificationTabEditActivity : BaseTabEditActivity() {
    companion object {
        const val EXTRA_CHATGROUP_ID = "extra_chatgroup_id"

        /**
         * Launched for a result, so the calling fragment gets requestCode back in its
         * onActivityResult.
         */
        @JvmStatic
        fun start(fragment: Fragment, chatgroupId: String, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.activity, WarningNotificationTabEditActivity::class.java)
                    .putExtra(EXTRA_CHATGROUP_ID, chatgroupId), requestCode
            )
        }
    }
    private lateinit var chatGroupId: String
    private lateinit var presenter: AlertNotifyHomePresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both lateinit fields are set before super.onCreate, so any use of them from the base
        // class's onCreate finds them ready. A missing extra becomes an empty id.
        chatGroupId = intent.getStringExtra(EXTRA_CHATGROUP_ID) ?: ""
        presenter = AlertNotifyHomePresenter()
        super.onCreate(savedInstanceState)
    }
    /**
     * Built anew on each read. The presenter is called only at subscription, and the cast requires
     * getTabs to return an ArrayList.
     */
    override val allTypeData: Observable<ArrayList<TabData>>
        get() = Observable.create { emitter ->
            emitter.onNext(presenter.getTabs(this, chatGroupId) as ArrayList<TabData>)
        }

    override fun getTabType(): String {
        return "ALERTS_CENTER_TAB"
    }

    override fun getNavTitle(): String {
        return getString(R.string.title_alarm_notice)
    }

    override fun getSelectedTitle(): String {
        return getString(R.string.im_alarms_drag_tip)
    }

    override fun getHiddenTitle(): String {
        return getString(R.string.im_alarms_drag_hide_tip)
    }
}
