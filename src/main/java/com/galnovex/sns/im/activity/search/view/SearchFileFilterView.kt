/*
 * Shows a filter bar for searching chat files by type, date range and online-document flag, and
 * turns taps on it into calls on an activity-scoped SearchFileFilterViewModel. Filter choices are
 * not applied in the view itself. Clicks call the view model, and observers of timeShown,
 * typeShown and fileFilter open or close the popups, repaint the bar and forward each filter to
 * onFileFilter. Each popup is built fresh when it opens, from getFileTypeView or getDateView, and
 * reads the current filter to pre-select its values. FileFilter holds the chosen values and
 * derives the labels and colours the bar shows, with typeMap listing the selectable types.
 */
package com.galnovex.sns.im.activity.search.view

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldetro.DatePickerDialog2
import com.google.gson.annotations.Expose
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.util.InputMethodUtil
import com.galnovex.chaoke.base.esn.util.SystemUtil
import com.galnovex.chaoke.base.esn.util.ToastUtil
import com.galnovex.sns.im.R
import com.galnovex.sns.im.databinding.LayoutFileSearchFilterBinding
import com.galnovex.sns.im.databinding.LayoutSearchFileDateBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SearchFileFilterView : FrameLayout {
    /**
     * The layout is inflated with no parent and is only added as a child in onAttachedToWindow, so
     * binding can be used from init before the view is attached.
     */
    private val llCollaborationLayout by lazy { inflate(context, R.layout.layout_file_search_filter, null) }
    internal val binding by lazy { LayoutFileSearchFilterBinding.bind(llCollaborationLayout) }
    /**
     * The context is cast to FragmentActivity, so the view must be created in one; the model is
     * therefore shared with anything else in that activity that asks for the same class.
     */
    internal val viewModel by lazy { ViewModelProviders.of(context as FragmentActivity).get(SearchFileFilterViewModel::class.java) }
    /**
     * Used both to load the cached filter on attach and to save filters, so setChatGroupID has to
     * run before the view is attached.
     */
    private var chatGroupId = "";

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Observers are registered during construction, with the context cast to LifecycleOwner, so
     * they follow the activity's lifecycle rather than this view's attachment.
     */
    init {
        initLiveData()
        binding.tvFileSearchDate.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                viewModel.showSelectTimeView()
            }
        })
        binding.tvFileSearchType.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                viewModel.showSelectTypeView()
            }
        })
        binding.tvFileSearchIsOnlineDoc.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                // Toggles between the two online-doc values; when no filter has been emitted yet
                // the tap does nothing.
                viewModel.fileFilter.value?.let {
                    if (it.isOnlineDoc == IS_ONLINE_DOC_YES) {
                        viewModel.isOnlineDocIgnore()
                    } else {
                        viewModel.isOnlineDoc()
                    }
                }
            }
        })
    }

    fun setChatGroupID(chatGroupId: String) {
        this.chatGroupId = chatGroupId;
    }

    private fun initLiveData() {
        (context as LifecycleOwner).run {
            viewModel.timeShown.observe(this, Observer {
                if (it) {
                    showDatePopupWindow()
                } else {
                    dismissDatePopupWindow()
                }
            })
            viewModel.typeShown.observe(this, Observer {
                if (it) {
                    showTypePopupWindow()
                } else {
                    dismissTypePopupWindow()
                }
            })
            // Every emitted filter repaints the bar, then reaches the onFileFilter listener, and
            // may be persisted for the current chatGroupId.
            viewModel.fileFilter.observe(this, Observer {
                handleViews(it)
                onFileFilter?.filter(it)
                // A filter that arrives with fromCache false is not saved but is flagged, so a
                // later emission of the same object is saved; one already flagged is saved at
                // once.
                if(it.fromCache){
                    viewModel.saveFilter(chatGroupId,it)
                }else{
                    it.fromCache = true;
                }

            })
        }
    }

    /**
     * Type and date labels use the filter's typeColor and dateColor for both text and arrow tint;
     * the online-doc label only changes colour.
     */
    private fun handleViews(filter: FileFilter) {
        binding.tvFileSearchType.apply {
            text = filter.typeStr
            setTextColor(filter.typeColor)
            setArrow(this, R.drawable.im_icon_arrow_down, filter.typeColor)
        }
        binding.tvFileSearchDate.apply {
            text = filter.timeStr
            setTextColor(filter.dateColor)
            setArrow(this, R.drawable.im_icon_arrow_down, filter.dateColor)
        }
        binding.tvFileSearchIsOnlineDoc.setTextColor(filter.onlineDocColor())
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Loading the cached filter triggers the fileFilter observer, which fills in the labels.
        addView(llCollaborationLayout)
        //加载缓存的搜索条件
        viewModel.getFileFilter(chatGroupId);
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This closes the type and date popups so they do not stay open after the view is detached.
        dismissTypePopupWindow()
        dismissDatePopupWindow()
    }

    /**
     * Holds the open type popup so it can be dismissed; it is set only after the delayed show has
     * run.
     */
    internal var typePopupWindow: PopupWindow? = null
    internal fun dismissTypePopupWindow() {
        // Only dismisses a window that still reports showing. This method is also the popup's
        // dismiss listener, so outside taps clear the reference and reset the arrow the same way.
        if (typePopupWindow != null && typePopupWindow!!.isShowing) {
            typePopupWindow!!.dismiss()
        }

        typePopupWindow = null
        // The arrow is tinted with the label's current default text colour, so it matches whatever
        // handleViews last applied.
        binding.tvFileSearchType.apply { setArrow(this, R.drawable.im_icon_arrow_down, textColors.defaultColor) }
    }

    internal var datePopupWindow: PopupWindow? = null
    internal fun dismissDatePopupWindow() {
        if (datePopupWindow != null && datePopupWindow!!.isShowing) {
            datePopupWindow!!.dismiss()
        }

        datePopupWindow = null
        binding.tvFileSearchDate.apply { setArrow(this, R.drawable.im_icon_arrow_down, textColors.defaultColor) }
    }

    private fun showDatePopupWindow() {
        // Any previous date popup is closed first, so at most one is referenced at a time.
        dismissDatePopupWindow()
        InputMethodUtil.hideInputMethod(context as Activity)
        // The popup is built 150 ms after the keyboard hide request rather than at once.
        postDelayed({
            // If the view was detached during the delay, no popup is created or anchored to it.
            if (!isAttachedToWindow) return@postDelayed
            val popupWindow = PopupWindow(getDateView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            // Routes every dismissal, including outside taps, through dismissDatePopupWindow so
            // the field and arrow are reset.
            popupWindow.setOnDismissListener { dismissDatePopupWindow() }
            showPopupWindow(popupWindow)
            binding.tvFileSearchDate.apply { setArrow(this, R.drawable.im_icon_arrow_up, textColors.defaultColor) }
            datePopupWindow = popupWindow
        }, 150)
    }

    private fun showTypePopupWindow() {
        dismissTypePopupWindow()
        InputMethodUtil.hideInputMethod(context as Activity)
        postDelayed({
            if (!isAttachedToWindow) return@postDelayed
            val popupWindow = PopupWindow(getFileTypeView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.setOnDismissListener { dismissTypePopupWindow() }
            showPopupWindow(popupWindow)
            binding.tvFileSearchType.apply { setArrow(this, R.drawable.im_icon_arrow_up, textColors.defaultColor) }
            typePopupWindow = popupWindow
        }, 150)
    }

    internal fun showPopupWindow(popupWindow: PopupWindow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val visibleRect = Rect()
            getGlobalVisibleRect(visibleRect)
            // Makes the popup fill the space below the bar: for example a 2000 px screen with the
            // bar's visible bottom at 400 gives a 1600 px height. Below API 24 the MATCH_PARENT
            // height set at construction stays.
            popupWindow.height = SystemUtil.getScreenHeight(context) - visibleRect.bottom
        }
        popupWindow.showAsDropDown(this, 0, 0)
    }

    internal fun setArrow(view: TextView, iconRes: Int, color: Int) {
        val drawable = ContextCompat.getDrawable(context, iconRes)
        // SRC_ATOP recolours the icon's opaque pixels with the given colour while keeping its
        // shape; a missing drawable leaves the end slot empty.
        drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }

    internal fun getFileTypeView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_search_file_type, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_file_type)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, TYPE_SPAN_COUNT)
        // typeMap is a LinkedHashMap, so the grid follows insertion order: All, Word, Excel, PPT,
        // Video, Image, which at three columns gives two rows.
        val adapter = SearchFileTypeAdapter(ArrayList(FileFilter.typeMap.values))
        viewModel.fileFilter.value?.apply {
            adapter.currentType = type
        }
        adapter.bindToRecyclerView(recyclerView)
        // Selecting an item updates the view model and then requests dismissal; the typeShown
        // observer closes the popup.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.apply {
                viewModel.selectFileType(id)
            }
            viewModel.dismissSelectTypeView()
        }
        // Taps on the popup's root, outside the grid, close it without changing the type.
        view.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                viewModel.dismissSelectTypeView()
            }
        })
        return view
    }

    internal fun getDateView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_search_file_date, null)
        val dateBinding = LayoutSearchFileDateBinding.bind(view)
        // Parses a yyyy-MM-dd label into epoch millis at local midnight; empty or unparseable text
        // yields 0, which the callers treat as no date.
        val getTime = { date: String ->
            var time = 0L;
            try {
                time = SimpleDateFormat("yyyy-MM-dd").parse(date).time
            } catch (e: Exception) {
            }
            time
        }
        // Opens the date picker at the calendar's date, passing Calendar.MONTH plus one, so a
        // zero-based month of 2 is sent as 3; the chosen string goes to the listener.
        val selectData = { calendar: Calendar, listener: (date: String) -> Unit ->
            DatePickerDialog2(
                view.context,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                true,
                object : DatePickerDialog2.DateTimeCallback {
                    override fun getDateTime(time: String, flag: Boolean) {
                        listener(time)
                    }
                },
            ).showDialog();
        }
        viewModel.fileFilter.value?.run {
            dateBinding.tvSearchFileDateStart.text = startStr
            dateBinding.tvSearchFileDateEnd.text = endStr
        }
        dateBinding.llSearchFileDateStart.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                val startTime = getTime(dateBinding.tvSearchFileDateStart.text.toString());
                val calendar = Calendar.getInstance();
                calendar.timeInMillis = if (startTime == 0L) {
                    Date().time
                } else {
                    startTime
                }
                selectData(calendar) {
                    // Keeps only the text before the first space of the picker's result, so the
                    // label holds a date that getTime can parse back.
                    dateBinding.tvSearchFileDateStart.text = it.split(" ")[0]
                }
            }
        })
        dateBinding.llSearchFileDateEnd.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                val startTime = getTime(dateBinding.tvSearchFileDateStart.text.toString());
                val endTime = getTime(dateBinding.tvSearchFileDateEnd.text.toString());
                val calendar = Calendar.getInstance();
                // The end picker opens at the chosen end date, else at the start date, else at the
                // current time.
                calendar.timeInMillis = if (endTime != 0L) {
                    endTime
                } else if (startTime == 0L) {
                    Date().time
                } else {
                    startTime
                }
                selectData(calendar) {
                    dateBinding.tvSearchFileDateEnd.text = it.split(" ")[0]
                }
            }
        })
        dateBinding.tvFileSearchDateReset.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                // Resetting sends 0 for both bounds, which FileFilter shows as the plain time
                // label.
                viewModel.selectDate(0, 0)
                viewModel.dismissSelectTimeView()
            }
        })
        dateBinding.tvFileSearchDateConfirm.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                val startTime = getTime(dateBinding.tvSearchFileDateStart.text.toString());
                val endTime = getTime(dateBinding.tvSearchFileDateEnd.text.toString());
                // Checks run in order and only the first failure is shown: missing start, start
                // after today, then end before start. An end of 0 is allowed and is displayed as
                // running to today.
                when {
                    startTime == 0L -> {
                        ToastUtil.showToast(view.context, view.context.getString(R.string.hint_start_time_is_empty))
                    }
                    // Compared with today's local midnight using a strict greater-than, so a start
                    // of today passes.
                    startTime > getTodayTime() -> {
                        ToastUtil.showToast(view.context, view.context.getString(R.string.hint_start_time_gt_current_time))
                    }
                    startTime > endTime && endTime != 0L -> {
                        ToastUtil.showToast(view.context, view.context.getString(R.string.hint_end_time_not_gt_start_time))
                    }
                    else -> {
                        viewModel.selectDate(startTime, endTime)
                        viewModel.dismissSelectTimeView()
                    }
                }
            }
        })
        view.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                viewModel.dismissSelectTimeView()
            }
        })
        return view
    }

    /**
     * Returns the millis of today's local midnight, the same form getTime produces for today's
     * date label.
     */
    internal fun getTodayTime(): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Receives every filter emitted by the view model, including the one loaded on attach.
     */
    var onFileFilter: OnFileFilter? = null

    interface OnFileFilter {
        fun filter(fileFilter: FileFilter)
    }

    data class FileFilter(@Expose
                          var type: Int = TYPE_NONE,
                          @Expose
                          var start: Long = 0,
                          @Expose
                          var end: Long = 0,
                          @Expose
                          var isOnlineDoc: Int = IS_ONLINE_DOC_IGNORE,
                          @Expose
                          var fromCache: Boolean = false) {
        /**
         * Colours are resolved through the application context when each filter is constructed.
         */
        val colorSelected = ContextCompat.getColor(ESNBaseApplication.getContext(), R.color.color_FF5368)
        val colorUnselected = ContextCompat.getColor(ESNBaseApplication.getContext(), R.color.color_505766)
        var typeColor = colorUnselected

        var dateColor = colorUnselected

        /**
         * Any value other than IS_ONLINE_DOC_IGNORE counts as selected.
         */
        fun onlineDocColor(): Int {
            return if (isOnlineDoc== IS_ONLINE_DOC_IGNORE) {
                colorUnselected
            } else {
                colorSelected
            }
        }

        /**
         * TYPE_NONE shows the generic type hint; an id with no typeMap entry gives an empty label.
         */
        val typeStr
            get() = if (type == TYPE_NONE) {
                ESNBaseApplication.getContext().getString(R.string.hint_type)
            } else {
                typeMap[type]?.name ?: ""
            }

        /**
         * A value of 0 means unset and gives an empty string, so the date popup shows blank
         * fields.
         */
        val startStr
            get() = when (start) {
                0L -> ""
                else -> SimpleDateFormat("yyyy-MM-dd").format(Date(start))
            }
        val endStr
            get() = when (end) {
                0L -> ""
                else -> SimpleDateFormat("yyyy-MM-dd").format(Date(end))
            }
        /**
         * The bar label: no dates gives the plain time label, a start alone gives start to today,
         * and a range uses the short pattern when both bounds fall in the same year, else the
         * pattern with a year.
         */
        val timeStr
            get() = when {
                start == 0L && end == 0L -> {
                    ESNBaseApplication.getContext().getString(R.string.time)
                }
                end == 0L -> {
                    SimpleDateFormat(ESNBaseApplication.getContext().getString(R.string.MMdd)).run {
                        format(Date(start)) + " - ${ESNBaseApplication.getContext().getString(R.string.today)}"
                    }
                }
                else -> {
                    val startCalendar = Calendar.getInstance()
                    startCalendar.timeInMillis = start
                    val endCalendar = Calendar.getInstance()
                    endCalendar.timeInMillis = end
                    val sdf = if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                        ESNBaseApplication.getContext().getString(R.string.MMdd)
                    } else {
                        ESNBaseApplication.getContext().getString(R.string.yyyyMMdd)
                    }
                    SimpleDateFormat(sdf).run {
                        format(Date(start)) + " - " + format(Date(end))
                    }
                }
            }

        companion object {
            /**
             * Built once from application-context strings, so the names follow the locale active
             * when the companion is first used.
             */
            val typeMap: LinkedHashMap<Int, FileType> = LinkedHashMap<Int, FileType>().apply {
                val context = ESNBaseApplication.getContext()
                put(
                    TYPE_ALL, FileType(
                        TYPE_ALL,
                        context.getString(R.string.all),
                        R.drawable.im_icon_file_search_all
                    )
                )
                put(
                    TYPE_WORD, FileType(
                        TYPE_WORD,
                        context.getString(R.string.hint_doc),
                        R.drawable.icon_ext_word
                    )
                )
                put(
                    TYPE_EXCEL, FileType(
                        TYPE_EXCEL,
                        context.getString(R.string.hint_excel),
                        R.drawable.icon_ext_excel
                    )
                )
                put(
                    TYPE_PPT, FileType(
                        TYPE_PPT,
                        context.getString(R.string.hint_ppt),
                        R.drawable.icon_ext_ppt
                    )
                )
                put(
                    TYPE_VIDEO, FileType(
                        TYPE_VIDEO,
                        context.getString(R.string.hint_video),
                        R.drawable.icon_ext_video
                    )
                )
                put(
                    TYPE_IMAGE, FileType(
                        TYPE_IMAGE,
                        context.getString(R.string.hint_image),
                        R.drawable.icon_ext_pic
                    )
                )
            }
        }
    }

    /**
     * id matches a TYPE_ constant, name is the grid label and logo is a drawable resource id.
     */
    data class FileType(val id: Int, val name: String, val logo: Int)

    companion object {
        /**
         * TYPE_NONE means no type chosen; the other ids are the keys of typeMap.
         */
        const val TYPE_NONE = -1
        const val TYPE_ALL = 0
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 3
        const val TYPE_WORD = 4
        const val TYPE_PPT = 5
        const val TYPE_EXCEL = 6

        /**
         * Column count of the type grid.
         */
        const val TYPE_SPAN_COUNT = 3;

        /**
         * The online-doc flag's two states, switched by the online-doc label.
         */
        const val IS_ONLINE_DOC_IGNORE = 0
        const val IS_ONLINE_DOC_YES = 1
    }
}
