package com.selrivo.youpu.app.schedule.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selrivo.youpu.R
import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity
import com.selrivo.youpu.app.schedule.calendar.ScheduleConverter
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleActionViewModel
import com.selrivo.youpu.app.schedule.vo.ScheduleAcceptNoticeBean
import com.selrivo.youpu.util.ResponseHelper
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.MFragmentActivity
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.manager.AnalysysManager
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils
import com.galnovex.chaoke.base.esn.util.DateUtil
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.base.esn.util.SystemUtil
import com.galnovex.chaoke.base.esn.util.ToastUtil

/**
 * Lets ActivityLifecycleUtils show the accept banner on whichever activity it passes to show().
 */
class ScheduleAcceptDialog(data: ScheduleAcceptNoticeBean) : ActivityLifecycleUtils.IDialog {

    private val acceptData: ScheduleAcceptNoticeBean = data
    private var dialog: AcceptDialogFragment? = null

    fun showAcceptDialog() {
        ActivityLifecycleUtils.showDialog(this)
    }

    override fun dismiss() {
        dialog?.apply {
            // Tolerates being called after the host has saved its state.
            dismissAllowingStateLoss()
        }
    }

    override fun show(activity: Activity?) {
        activity?.apply {
            // Other hosts are ignored, and the dialog field keeps its previous value.
            if (this is FragmentActivity) {

                dialog = AcceptDialogFragment().apply {
                    // data must be set before the view is created, because onViewCreated reads
                    // this lateinit field.
                    data = acceptData
                }

                val fragmentManager = supportFragmentManager
                dialog?.display(fragmentManager)
            }
        }
    }

    override fun isShowing(): Boolean {

        // Counts as showing once the fragment has been added. Before show() it is false.
        return dialog?.run {
            isAdded
        } ?: false
    }

    class AcceptDialogFragment : DialogFragment() {
        private lateinit var viewModel: ScheduleActionViewModel
        lateinit var data: ScheduleAcceptNoticeBean

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setStyle(
                STYLE_NORMAL,
                R.style.ScheduleDialogStyle
            )
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // The view model is scoped to this fragment. Its observers are registered before any
            // view exists, with the fragment as lifecycle owner.
            viewModel = ViewModelProviders.of(this).get(ScheduleActionViewModel::class.java)

            observeViewModel()
        }

        fun display(fragmentManager: FragmentManager) {
            // Added under the tag "schedule_accept". Calling this on a fragment that is already
            // added does nothing.
            if (!this.isAdded) {
                fragmentManager.beginTransaction().add(this, "schedule_accept").commit()
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.dialog_schedule_accept_notice, container, false)
        }

        @SuppressLint("StringFormatInvalid")
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val tvTitle = view.findViewById<TextView>(R.id.tv_schedule_title)
            val tvFrom = view.findViewById<TextView>(R.id.tv_schedule_from)
            val tvTime = view.findViewById<TextView>(R.id.tv_schedule_time)
            val tvAccept = view.findViewById<TextView>(R.id.tv_schedule_accept)
            val tvRefuse = view.findViewById<TextView>(R.id.tv_schedule_refuse)
            val tvDetail = view.findViewById<TextView>(R.id.tv_schedule_detail)
            val ivDismiss = view.findViewById<ImageView>(R.id.iv_schedule_dismiss)

            val tvAddress = view.findViewById<TextView>(R.id.tv_schedule_address)

            tvTitle.text = data.title
            tvTime.text =
                DateUtil.getTimeFormat(data.startTime * 1000L, "yyyy-MM-dd HH:mm")
            tvFrom.text = getString(R.string.hint_from_xx, data.inviteName)

            // The address row is hidden when the address is null or empty.
            if (StringUtil.isNotEmptyOrNull(data.address)) {
                tvAddress.visibility = View.VISIBLE
                tvAddress.text = data.address
            } else {
                tvAddress.visibility = View.GONE
            }

            tvAccept.setOnClickListener(object : AntiFastClickListener() {
                override fun onValidClick(v: View?) {
                    AnalysysManager.getInstance().trackScheduleClick(ESNBaseApplication.getContext(),"alert","deal")
                    // Accept converts the notice into a Schedule, while refuse only passes the
                    // sid.
                    viewModel.deleteSchedule(ScheduleConverter.fromAcceptNotice(data))
                }
            })

            tvRefuse.setOnClickListener(object : AntiFastClickListener() {
                override fun onValidClick(v: View?) {
                    AnalysysManager.getInstance().trackScheduleClick(ESNBaseApplication.getContext(),"alert","deal")
                    viewModel.deleteScheduleById(data.sid)
                }
            })
            ivDismiss.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismissAllowingStateLoss()
                }
            })
            tvDetail.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Nothing happens if the fragment is no longer attached to an activity.
                    val activity: Activity = this@AcceptDialogFragment.activity ?: return

                    Intent(
                        activity,
                        NewScheduleDetailActivity::class.java
                    ).apply {
                        // The detail screen receives the id as an Int.
                        putExtra("schedule_id", this@AcceptDialogFragment.data.sid.toInt())
                        putExtra("type_from", 1)
                        activity.startActivity(this)
                    }
                }
            })
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return super.onCreateDialog(savedInstanceState).apply {
                // Neither outside taps nor back close it. Only the dismiss icon or the view
                // model's dismiss state does.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
        }

        override fun onStart() {
            super.onStart()
            dialog?.apply {
                window?.apply {
                    // A non-focusable window also lets touches outside reach the activity behind,
                    // so the banner does not block it.
                    setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    )
                    // Full screen width, content height and anchored to the top, so it shows as a
                    // banner.
                    setLayout(SystemUtil.getScreenWidth(activity), WindowManager.LayoutParams.WRAP_CONTENT)
                    setGravity(Gravity.TOP)
                }
            }
        }

        private fun observeViewModel() {


            // Closing after accept or refuse is driven by this state, not by the click handlers.
            viewModel.state.dismiss.observe(this, Observer {
                if (it) {
                    dismiss()
                }
            })
            viewModel.state.progress.observe(this, Observer {
                activity?.apply {
                    // The progress dialog is shown only on MFragmentActivity hosts.
                    if (this is MFragmentActivity) {
                        if (it) {
                            showProgressDialog("")
                        } else {
                            dismissProgressDialog()
                        }
                    }
                }
            })
            viewModel.state.toast.observe(this, Observer {
                activity?.apply {
                    ToastUtil.showToast(this, it)

                }
            })
            viewModel.state.status.observe(this, Observer {
                activity?.apply {

                    // The host activity handles status codes through ResponseHelper.
                    ResponseHelper.checkStatusCode(this, it)
                }
            })

        }
    }
}
