/*
 * Shows a bottom action sheet for an applet with home page, share, forward, about, shortcut and
 * cancel entries. The caller sets the hide flags, listener and appletName. getContentView reads
 * them when it inflates the layout, so changes made after that do not reach the shown view. Every
 * entry shares one click listener that picks a callback by view id and then dismisses the dialog.
 * The window overrides place the sheet at the bottom, full width and wrapped to its content, with
 * the action_sheet theme and animation.
 */
package com.selrivo.youpu.applet.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.selrivo.youpu.R
import com.selrivo.youpu.applet.ui.listener.AppletMenuActions
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter

class AppletOperationDialog(context: Context?) : DialogAdapter(context) {
    /**
     * When true, getContentView sets the home page entry to GONE. The share, forward and shortcut
     * flags work the same way. About and cancel have no flag and are always visible.
     */
    var hideHomePage = false
    var hideShare = false
    var hideForward = false
    var hideShortcut = false
    /**
     * Optional. When it is null, a click still dismisses the dialog but reports nothing.
     */
    var listener: AppletMenuActions? = null
    /**
     * Passed as the format argument to the about_applet string when the about entry's text is
     * built.
     */
    var appletName: String? = null
    override fun getDialogTheme(): Int {
        return R.style.action_sheet
    }

    override fun getContentView(): View {
        // One proxy-wrapped listener serves all six entries. It matches the clicked view's id,
        // calls the matching AppletMenuActions method if a listener is set, then calls
        // dismissDialog. An id outside these six does nothing.
        val clickListener: View.OnClickListener = AntiFastClickListenerProxy(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (R.id.tv_home_page == v.id) {
                    if (listener != null) {
                        listener!!.onHomePageClick()
                    }
                    dismissDialog()
                } else if (R.id.tv_share == v.id) {
                    if (listener != null) {
                        listener!!.onShareClick()
                    }
                    dismissDialog()
                } else if (R.id.tv_forward == v.id) {
                    if (listener != null) {
                        listener!!.onForwardClick()
                    }
                    dismissDialog()
                } else if (R.id.tv_about == v.id) {
                    if (listener != null) {
                        listener!!.onAboutClick()
                    }
                    dismissDialog()
                } else if (R.id.tv_cancle == v.id) {
                    if (listener != null) {
                        listener!!.onCancelClick()
                    }
                    dismissDialog()
                } else if (R.id.tv_shortcut == v.id) {
                    if (listener != null) {
                        listener!!.onShortcutClick()
                    }
                    dismissDialog()
                }
            }
        })
        val msgView = LayoutInflater.from(context).inflate(R.layout.dialog_applet_operation, null)
        val tv_home_page = msgView.findViewById<View>(R.id.tv_home_page)
        tv_home_page.visibility = if (hideHomePage) View.GONE else View.VISIBLE
        tv_home_page.setOnClickListener(clickListener)
        val tv_share = msgView.findViewById<TextView>(R.id.tv_share)
        tv_share.visibility = if (hideShare) View.GONE else View.VISIBLE
        tv_share.setOnClickListener(clickListener)
        val tv_forward = msgView.findViewById<TextView>(R.id.tv_forward)
        tv_forward.visibility = if (hideForward) View.GONE else View.VISIBLE
        tv_forward.setOnClickListener(clickListener)
        val tv_about = msgView.findViewById<TextView>(R.id.tv_about)
        // The format string is looked up through the application context, not the dialog's
        // context, and appletName is filled in at build time.
        tv_about.text = java.lang.String.format(ESNBaseApplication.getContext().getString(R.string.about_applet), appletName)
        tv_about.setOnClickListener(clickListener)
        val tv_cancle = msgView.findViewById<View>(R.id.tv_cancle)
        tv_cancle.setOnClickListener(clickListener)
        val tv_shortcut = msgView.findViewById<TextView>(R.id.tv_shortcut)
        tv_shortcut.visibility = if (hideShortcut) View.GONE else View.VISIBLE
        tv_shortcut.setOnClickListener(clickListener)
        return msgView
    }

    override fun getWindowAnimations(): Int {
        return R.style.action_sheet_animation
    }

    /**
     * Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the sheet span the
     * screen width, only as tall as its visible entries.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }
}
