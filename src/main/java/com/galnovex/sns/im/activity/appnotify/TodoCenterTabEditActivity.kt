/*
 * Tab-editing screen for the to-do center. It fills in BaseTabEditActivity's hooks with a tab
 * source from TabDataRepository, a fixed tab-type key and three title strings, and needs no chat
 * group.
 */
package com.galnovex.sns.im.activity.appnotify

import android.content.Context
import android.content.Intent
import com.galnovex.sns.im.R
import com.galnovex.sns.im.entity.TabData
import com.galnovex.sns.im.manager.TabDataRepository
import io.reactivex.Observable
import kotlin.jvm.JvmStatic

class TodoCenterTabEditActivity : BaseTabEditActivity() {

    companion object {
        /**
         * Starts the screen with no extras and without asking for a result.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TodoCenterTabEditActivity::class.java))
        }
    }

    /**
     * Each read builds a new Observable. getTodoTabData runs only when something subscribes, and
     * the source emits once without completing.
     */
    override val allTypeData: Observable<ArrayList<TabData>>
        get() = Observable.create { emitter ->
            emitter.onNext(TabDataRepository.getTodoTabData())
        }

    override fun getTabType(): String {
        return "TODO_CENTER_TAB"
    }

    override fun getNavTitle(): String {
        return getString(R.string.im_todo_center_title)
    }

    override fun getSelectedTitle(): String {
        return getString(R.string.im_todo_drag_tip)
    }

    override fun getHiddenTitle(): String {
        return getString(R.string.im_todo_drag_hide_tip)
    }
}
