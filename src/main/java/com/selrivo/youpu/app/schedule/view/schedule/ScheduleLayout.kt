/*
 * Lays out one day as a fixed-height column of 24 hour slots. It draws the hour grid, the time
 * labels on the left and a current-time line, and holds one ScheduleView child per event.
 * setScheduleEvents sorts the events, groups the ones that overlap, and splits each group into
 * side-by-side columns; a posted pass then computes the pixel bounds that onLayout applies. Taps
 * create a one-hour editable event or end the edit in progress. Drags reported by a child update
 * the highlighted start and end labels and scroll the parent, which must be a NestedScrollView.
 */
package com.selrivo.youpu.app.schedule.view.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.RenderNode
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.selrivo.youpu.R
import com.galnovex.chaoke.base.esn.util.DensityUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.math.max
import kotlin.math.min

/**
 * desc : 画布管理类
 */
class ScheduleLayout constructor(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /* 事件管理 */
    private val events = ArrayList<ScheduleEvent>()

    /*时间占位高度*/
    private var hourHeight = DensityUtils.dipTopx(context, 44f)

    /* -----------------------------时间绘制 */
    private var timeTextSize = DensityUtils.sp2px(context, 11f).toFloat()
    /**
     * Width of the left label column. Grid lines, event views and the now dot all start at this x,
     * and every label is centred at half of it.
     */
    private var timeColumnWidth: Float = DensityUtils.dipTopx(context, 47.5f).toFloat()
    private var timeTextColor = ActivityCompat.getColor(context, R.color.color_111111)

    /**
     * Shared by the hour labels and the selection labels. Its color is switched between those
     * uses, so each drawText sets the color first.
     */
    private val timePaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = timeTextColor
            textSize = timeTextSize
            textAlign = Paint.Align.CENTER
        }
    }

    private var nowTimeTextSize = DensityUtils.sp2px(context, 10f).toFloat()
    /**
     * Reads nowColor lazily, so nowColor is already set by the time this paint is first built
     * during drawing.
     */
    private val nowTimePaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = nowColor
            textSize = nowTimeTextSize
            textAlign = Paint.Align.CENTER
        }
    }
    /* -----------------------------时间绘制 */

    /*-----------------------------线绘制*/
    private var lineColor = ContextCompat.getColor(context, R.color.color_EEE)

    /**
     * Converted to whole pixels before being used as the stroke width of the grid lines.
     */
    private val lineWidth: Int = DensityUtils.dipTopx(context, 0.5f)

    private val linePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = lineColor
            style = Paint.Style.STROKE
            strokeWidth = lineWidth.toFloat()
        }
    }
    /*-----------------------------线绘制*/

    /*-----------------------------now时间绘制*/
    private val nowColor = ActivityCompat.getColor(context, R.color.color_E14C46)

    /**
     * Radius of the dot at the start of the now line. The line itself starts 2 px to the right of
     * the dot's edge.
     */
    private val nowDotRadius = DensityUtils.dipTopx(context, 3f)

    private val nowLinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = nowColor
            // Raw pixels, not converted from dp, so the line looks thinner on denser screens.
            strokeWidth = 3f
        }
    }
    /*-----------------------------now*/

    /*-----------------------------选择时间绘制*/
    private var selectionStart: Calendar? = null
    /**
     * Start and end times of the event being dragged, set only in onEventChanged. While they are
     * non-null they are drawn as red labels and hide the hour or now labels they clash with.
     * rebuildViews, refreshLayout, finishEditing and cancelEditing clear them.
     */
    private var selectionEnd: Calendar? = null
    private val selectedTimeColor = ActivityCompat.getColor(context, R.color.color_E14C46)
    /*-----------------------------选择时间绘制*/

    /*---------监听*/
    var onEventEditListener: OnEventEditListener? = null

    /**
     * Handed to each child when addEventViews builds it, so changing it later only reaches views
     * built afterwards.
     */
    var onEventClickListener: ScheduleView.OnEventClickListener? = null

    /*---------监听*/

    private val gestureDetector = GestureDetectorCompat(context, ScheduleGestureListener())

    /**
     * Makes the scroll to the current hour in drawNowLine happen once; it is set inside the posted
     * block, not when the post is queued.
     */
    private var initialScrollDone = false

    /**
     * The day this layout shows. It is compared with the clock to decide whether to draw the now
     * line and label, and new events are created on this date. Assigning it does not redraw or
     * rebuild anything by itself.
     */
    var currentDate = Calendar.getInstance().clone() as Calendar

    /*图形位置改变监听*/
    private val eventTimeChangedListener: ScheduleView.OnEventTimeChangedListener by lazy {
        // One shared instance is given to every child, both new and existing.
        object : ScheduleView.OnEventTimeChangedListener {
            override fun onEventChanged(event: ScheduleEvent) {

                selectionStart = event.start
                selectionEnd = event.end
                invalidate()
                val nestedScrollView = parent as NestedScrollView

                // Auto-scrolls by 120 px when the dragged event's bottom comes within one hour of
                // the visible bottom. With hourHeight at 132 px, one hour is 2.2 px/min * 60 = 132
                // px of margin.
                if (event.bottom > (nestedScrollView.height + nestedScrollView.scrollY).toFloat() - pixelsPerMinute * 60) {
                    nestedScrollView.smoothScrollBy(0, 120)
                }
                // The field named right holds the event's start y (see computeEventBounds), so
                // this scrolls up when the start nears the visible top.
                if (event.right < nestedScrollView.scrollY + pixelsPerMinute * 60) {
                    nestedScrollView.smoothScrollBy(0, -120)
                }
            }

            override fun onEventAdd(mScheduleEvent: ScheduleEvent) {
                // Leaves the edit state first, then passes the new event on to the host.
                cancelEditing()
                onEventEditListener?.onEventAdd(mScheduleEvent)

            }

            /**
             * minDuration, pixelsPerMinute and stepMinutes are exposed to the children through
             * this listener.
             */
            override val minDuration: Int get() = 60

            /**
             * Because onMeasure sets height to 24 * hourHeight, this equals hourHeight / 60; it is
             * 0 before the first measure.
             */
            override val pixelsPerMinute: Float get() = height.toFloat() / (24f * 60f)

            override val stepMinutes: Int get() = 15
        }
    }

    /*是否可添加日程 默认可添加*/
    var canAddSchedule = true

    init {
        // A ViewGroup with a background also runs onDraw, which the grid and labels depend on.
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Host callbacks. onEventEdit gets a callback where true commits the edit and false cancels
     * it. onEventLongPress decides whether a long press starts editing.
     */
    interface OnEventEditListener {

        /*编辑状态下， 是否编辑*/
        fun onEventEdit(event: ScheduleEvent, callback: (Boolean) -> Unit)

        /*长按选中是否可编辑*/
        fun onEventLongPress(event: ScheduleEvent): Boolean

        /*新增后添加schedule*/
        fun onEventAdd(event: ScheduleEvent)

        /*取消编辑状态*/
        fun onEventCancel(event: ScheduleEvent)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // On API 29+ with a hardware canvas, the hour lines are recorded into a new RenderNode
        // every frame; otherwise they are drawn directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && canvas.isHardwareAccelerated) {
            val line = RenderNode("line")
            val drawLineCanvas = line.beginRecording()
            drawHourLines(drawLineCanvas)
            line.endRecording()

            // The node is placed at this view's bounds within its parent.
            line.setPosition(left, top, right, bottom)
            if (canvas.isHardwareAccelerated && line.hasDisplayList()) {
                canvas.drawRenderNode(line)
            }
        } else {
            drawHourLines(canvas)
        }

        // Labels are drawn after the grid so they sit above the lines but below the child event
        // views.
        drawTimeLabels(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children so the now line stays on top of the event views.
        drawNowLine(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is always 24 hour slots, whatever the parent offers. UNSPECIFIED has zero
        // mode bits, so the value stored is height itself.
        val height = hourHeight * 24
        setMeasuredDimension(measuredWidth, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch on the layout itself goes to the gesture detector.
        return gestureDetector.onTouchEvent(event)
    }

    @SuppressLint("SimpleDateFormat")
    private fun drawTimeLabels(canvas: Canvas) {
        // The now label's box is measured once; each hour then decides whether its own label, the
        // now label and the selection labels are shown.
        val nowCalendar = getNow()
        val nowTextBounds = measureTimeBounds(
            nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE), nowTimePaint
        )

        // Only hours 1 to 23 get labels, so 00:00 at the top edge and 24:00 are never printed.
        for (hour in 1..23) {
            val lastTextBounds = measureTimeBounds(hour, 0)
            val hourString = formatTime(hour)

            var shouldDrawNowText = true
            var shouldDrawHourText = true
            if (ScheduleDateUtil.isSameDay(currentDate, nowCalendar)) {
                val nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY)
                // Only hour labels within one hour of now are tested against the now label. For
                // example, at 10:05 the 10:00 label overlaps the now label and is hidden.
                if (hour - 1 <= nowHour && hour + 1 >= nowHour) {
                    if (isOverlapping(nowTextBounds, lastTextBounds)) {
                        shouldDrawHourText = false
                    }
                }
            } else {
                shouldDrawNowText = false
            }

            // A selection exactly on the hour replaces that hour's label, and a selection label
            // overlapping the now label hides the now label.
            selectionStart?.let {
                if (it.get(Calendar.HOUR_OF_DAY) == hour && it.get(Calendar.MINUTE) == 0) {
                    shouldDrawHourText = false
                }
                val startTimeTextBounds = measureCalendarBounds(it)
                if (isOverlapping(nowTextBounds, startTimeTextBounds)) {
                    shouldDrawNowText = false
                }

                timePaint.color = selectedTimeColor
                canvas.drawText(
                    formatCalendar(it), timeColumnWidth / 2, getTextBaseline(startTimeTextBounds), timePaint
                )
            }

            selectionEnd?.let {
                if (it.get(Calendar.HOUR_OF_DAY) == hour && it.get(Calendar.MINUTE) == 0) {
                    shouldDrawHourText = false
                }
                val endTimeTextBounds = measureCalendarBounds(it)
                if (isOverlapping(nowTextBounds, endTimeTextBounds)) {
                    shouldDrawNowText = false
                }

                timePaint.color = selectedTimeColor
                canvas.drawText(
                    formatCalendar(it), timeColumnWidth / 2, getTextBaseline(endTimeTextBounds), timePaint
                )
            }

            // The now label is drawn only when currentDate is today and it clears both selection
            // labels.
            if (shouldDrawNowText) {
                canvas.drawText(
                    formatCalendar(nowCalendar), timeColumnWidth / 2, getTextBaseline(nowTextBounds, nowTimePaint), nowTimePaint
                )
            }

            if (shouldDrawHourText) {
                timePaint.color = timeTextColor
                canvas.drawText(
                    hourString, timeColumnWidth / 2, getTextBaseline(lastTextBounds), timePaint
                )
            }
        }
    }

    private fun isOverlapping(t1: RectF, t2: RectF): Boolean {
        // Compares only the vertical ranges; boxes that just touch do not count as overlapping.
        return t1.top < t2.bottom && t2.top < t1.bottom
    }

    /**
     * Builds a box as wide as the "HH:00" text, centred in the label column and centred vertically
     * on the y of hour:minute. For example, with height 3168 and 9:30 the centre is 9 * 132 + 2.2
     * * 30 = 1254.
     */
    private fun measureTimeBounds(hour: Int, minute: Int = 0, paint: TextPaint = timePaint): RectF {
        val timeTextWidth = paint.measureText(formatTime(hour))
        val left = (timeColumnWidth - timeTextWidth) / 2
        val right = left + timeTextWidth
        // Here height is still the view's height; the local height is declared on the next line.
        val minFloat = height / 1440f * minute
        // The box height always comes from timePaint, even when another paint is passed in, so
        // every label box is the same height.
        val height = -timePaint.fontMetrics.ascent
        val top = hour * hourHeight + minFloat - height / 2
        val bottom = top + height

        return RectF(left, top, right, bottom)
    }


    private fun measureCalendarBounds(calendar: Calendar): RectF {
        return measureTimeBounds(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
    }

    /**
     * Moves the baseline so the text's top-to-bottom metrics centre on the box. With top -30 and
     * bottom 8, the baseline is centreY + 11 and the text spans centreY - 19 to centreY + 19.
     */
    private fun getTextBaseline(rect: RectF, paint: TextPaint = timePaint): Float {
        val fm = paint.fontMetrics
        val fontHeight = fm.bottom - fm.top
        val textBaseY = fontHeight / 2 - fm.bottom
        return rect.centerY() + textBaseY
    }

    private fun formatTime(hour: Int, minute: Int = 0): String {
        // Only the hour and minute fields matter; the date parts come from today and are dropped
        // by the HH:mm format.
        val instance = Calendar.getInstance()
        instance.set(Calendar.HOUR_OF_DAY, hour)
        instance.set(Calendar.MINUTE, minute)

        return formatCalendar(instance)
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatCalendar(calendar: Calendar): String {
        // Built on every call and uses the default locale and time zone.
        val format = SimpleDateFormat("HH:mm")
        return format.format(calendar.time)
    }

    private fun drawHourLines(canvas: Canvas) {
        // Draws one line at the top of each slot, y = 0 up to 23 * hourHeight, from the label
        // column to the right edge.
        for (i in 0..23) {
            val y = getHourY(i)
            canvas.drawLine(
                timeColumnWidth, y, width.toFloat(), y, linePaint
            )
        }
    }

    private fun drawNowLine(canvas: Canvas) {
        val now = getNow()

        if (ScheduleDateUtil.isSameDay(now, currentDate)) {
            // Minutes since midnight times pixels per minute. For example, 14:30 is 870 min * 2.2
            // = 1914 px.
            val y = height / (24f * 60f) * (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))
            canvas.drawCircle(timeColumnWidth, y, nowDotRadius.toFloat(), nowLinePaint)
            canvas.drawLine(
                timeColumnWidth + nowDotRadius + 2, y, width.toFloat(), y, nowLinePaint
            )

            if (!initialScrollDone) {
                // Posted so the scroll runs after this draw. parent must be a NestedScrollView or
                // the cast throws.
                post {
                    val nestedScrollView = parent as NestedScrollView
                    val hour = now.get(Calendar.HOUR_OF_DAY)
                    val h = measureTimeBounds(hour, 0).height()
                    // Scrolls so that the current hour's line sits one label height below the
                    // visible top.
                    nestedScrollView.smoothScrollTo(0, (hour * hourHeight - h).toInt())
                    initialScrollDone = true
                }
            }
        }
    }

    private fun getHourY(hour: Int): Float {
        return (hour * hourHeight).toFloat()
    }

    /**
     * Discards all child views and rebuilds them. refreshLayout instead keeps the children and
     * only recomputes bounds.
     */
    private fun rebuildViews() {
        removeAllViews()
        selectionStart = null
        selectionEnd = null
        sortEvents()
        groupOverlappingEvents()
        addEventViews()
    }

    /* 刷新视图 */
    private fun refreshLayout() {
        // onLayout reads the bounds from each child's event, so computeAllBounds must run before
        // requestLayout.
        selectionStart = null
        selectionEnd = null
        sortEvents()
        groupOverlappingEvents()
        computeAllBounds()
        requestLayout()
    }

    /*按开始时间排序 早->晚，由小到大*/
    private fun sortEvents() {
        events.sortWith(EventTimeComparator)
    }

    /**
     * Sorts by start time, and by end time when starts are equal. The grouping and column passes
     * rely on this order.
     */
    private object EventTimeComparator : Comparator<ScheduleEvent> {

        override fun compare(lhs: ScheduleEvent, rhs: ScheduleEvent): Int {
            return compareByTime(lhs, rhs)
        }

        private fun compareByTime(lhs: ScheduleEvent, rhs: ScheduleEvent): Int {
            val lhsStartMillis = lhs.start.timeInMillis
            val rhsStartMillis = rhs.start.timeInMillis
            var comparator = lhsStartMillis.compareTo(rhsStartMillis)
            if (comparator == 0) {
                val lhsEndMillis = lhs.end.timeInMillis
                val rhsEndMillis = rhs.end.timeInMillis
                comparator = lhsEndMillis.compareTo(rhsEndMillis)
            }
            return comparator
        }
    }

    private fun getNow() =
        Calendar.getInstance().apply {
            time = Date()
        }


    inner class ScheduleGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true from onDown keeps the detector receiving the rest of the gesture, so taps
         * reach onSingleTapUp.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            var isRequestEditing = false

            // Every child is cast to ScheduleView, so adding any other view type throws. Only the
            // first child in edit state is handled.
            for (i in 0 until childCount) {
                val child = getChildAt(i) as ScheduleView
                if (child.editing) {
                    isRequestEditing = true
                    // A newly added event that is still unsaved is simply dropped on tap, without
                    // calling onEventCancel.
                    if (child.addable) {
                        removeViewAt(i)
                        refreshLayout()

                    } else {
                        onEventEditListener?.onEventEdit(child.editableEvent) {
                            // 处理回调结果
                            if (it) {
                                // 提交修改
                                finishEditing()
                            } else {
                                // 取消编辑
                                cancelEditing()
                            }
                        }
                    }
                    break
                }
            }

            if (!isRequestEditing && canAddSchedule) {
                // height / 24 is integer division, equal to hourHeight. With 132 px, a tap at y =
                // 700 gives 700 / 132 = 5, creating 05:00 to 06:00.
                val startHour = (e.y / (height / 24)).toInt()
                createEventAt(startHour, startHour + 1)
            }
            return true
        }
    }

    /*新增子组件 进入编辑状态*/
    private fun createEventAt(hourStart: Int, hourEnd: Int) {
        // Clones so currentDate is left unchanged; seconds and milliseconds are carried over from
        // currentDate. For hour 23 the end hour 24 rolls over to 00:00 the next day, as Calendar
        // is lenient.
        val start = (currentDate.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hourStart)
            set(Calendar.MINUTE, 0)
        }
        val end = (currentDate.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hourEnd)
            set(Calendar.MINUTE, 0)
        }
        val event = ScheduleEvent(start, end)
        // The new event is not put into events; it lives only as a child until the host receives
        // it through onEventAdd.
        computeEventBounds(event)
        val view = ScheduleView(context).apply {

            bindEvent(event, true)
            // Enters editing with the x where events start and the width available to them.
            setEditing(true, timeColumnWidth, this@ScheduleLayout.width - timeColumnWidth)
            setOnEventTimeChangedListener(eventTimeChangedListener)
        }
        addView(view)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /* 绑定子组件对应的日程数据 */
    private fun addEventViews() {
        // Posted, so computeEventBounds uses the width and height as they are when the block runs.
        // Before the first layout both are 0 and every bound is degenerate.
        post {
            removeAllViews()
            /* 离顶部最近距离 */
            var minTop = if (events.isEmpty()) 0 else height

            events.forEach {
                computeEventBounds(it)
                val v = ScheduleView(context).apply {
                    bindEvent(it)
                    setOnEventLongClickListener(object : ScheduleView.OnEventLongClickListener {
                        override fun onEventLongClick(view: ScheduleView, event: ScheduleEvent): Boolean {
                            if (this@ScheduleLayout.onEventEditListener?.onEventLongPress(event) == true) {
                                // Edit mode starts only if the host returns true from
                                // onEventLongPress.
                                view.setEditing(true, timeColumnWidth, this@ScheduleLayout.width - timeColumnWidth)
                                return true
                            }
                            return false
                        }

                    })
                    setOnEventClickListener(this@ScheduleLayout.onEventClickListener)
                    setOnEventTimeChangedListener(eventTimeChangedListener)
                }
                addView(v)
                ViewCompat.postInvalidateOnAnimation(this)

                // right holds the start y, so minTop ends at the earliest event's top.
                minTop = min(it.right.toInt(), minTop)
            }

            val now = getNow()
            // On days other than today, the view scrolls to the earliest event; on today,
            // drawNowLine scrolls to the current hour instead.
            if (!ScheduleDateUtil.isSameDay(now, currentDate)) {
                val nestedScrollView = parent as NestedScrollView
                nestedScrollView.smoothScrollTo(
                    0, minTop - measureTimeBounds(now.get(Calendar.HOUR_OF_DAY), 0).height().toInt()
                )
            }
        }
    }

    /**
     * Places each child from its bounds without calling FrameLayout's own layout. The event fields
     * are passed in the order layout(l, t, r, b) expects: left is the x start, right the y start,
     * top the x end and bottom the y end. An editing child follows editableEvent, so a drag
     * preview moves with it.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i) as ScheduleView

            if (child.editing) {
                child.layout(
                    child.editableEvent.left.toInt(),
                    child.editableEvent.right.toInt(),
                    child.editableEvent.top.toInt(),
                    child.editableEvent.bottom.toInt()
                )


            } else {
                child.layout(
                    child.event.left.toInt(),
                    child.event.right.toInt(),
                    child.event.top.toInt(),
                    child.event.bottom.toInt()
                )
            }
        }

    }

    /*事件重叠布局-先分组，然后开始布局*/
    private fun groupOverlappingEvents() {
        // Each event, in sorted order, joins the first group holding a member it overlaps with the
        // same allDay value; otherwise it starts a new group. Groups are never merged afterwards.
        val groups = ArrayList<ArrayList<ScheduleEvent>>()

        events.forEach { event ->
            var addEventToGroup = false

            groups.forEach { groupEvents ->
                if (!addEventToGroup) {
                    for (e in groupEvents) {
                        if (isTimeOverlapping(e, event) && e.allDay == event.allDay) {
                            groupEvents.add(event)
                            addEventToGroup = true
                            break
                        }
                    }
                }
            }

            if (!addEventToGroup) {
                val eventsInNewGroup = ArrayList<ScheduleEvent>()
                eventsInNewGroup.add(event)
                groups.add(eventsInNewGroup)
            }
        }

        groups.forEach {
            layoutColumns(it)
        }
    }

    /**
     * Turns the column fractions into x positions and the start and end minutes into y positions.
     * For example, with a 937.5 px total width, minWidth 0.5 and minHeight 0.5: left = 611.25, top
     * = 1080, and right and bottom are 2.2 px per minute times startMinute and endMinute.
     */
    private fun computeEventBounds(event: ScheduleEvent) {
        val totalWidth = width - timeColumnWidth
        event.left = totalWidth * event.minWidth + timeColumnWidth
        event.top = event.left + totalWidth * event.minHeight
        event.right = height / (24f * 60f) * event.startMinute
        event.bottom = height / (24f * 60f) * event.endMinute

    }

    private fun computeAllBounds() {
        events.forEach {
            computeEventBounds(it)
        }
    }

    /**
     * 布局事件--并且计算其在View中的上下左右坐标
     * 保证分组中的每个时间都有所有的独占空间，即一行一个事件
     *  13 ～ 15
     *  13 ～ 17
     *  13.25 ～ 13.75
     *  计算结果：
     *
     *
     *            ---------
     *           |13    15|
     *           |      --|----
     *           |--------   |d
     *           |13.25 13.75|f
     *           |           |e
     *           |     13    |
     *           |    ~17    |
     *           ------------
     *
     * @param events 分组
     */
    private fun layoutColumns(events: List<ScheduleEvent>) {
        // Each event goes to the first column whose last event it does not overlap, or else to a
        // new column. For example, 9–10, 9:30–11 and 10–12 make two columns: {9–10, 10–12} and
        // {9:30–11}.
        val columns = ArrayList<ArrayList<ScheduleEvent>>()
        val eventIterator = events.iterator()

        /*已经排序好，第一行从头到尾*/
        while (eventIterator.hasNext()) {
            /*事件a*/
            val mEvent = eventIterator.next()
            var isInserted = false

            /*事件a的所在的第几行事件b*/
            for (column in columns) {
                if (column.size == 0) {
                    column.add(mEvent)
                    isInserted = true

                } else {
                    /*事件b是否和事件a重叠，如果不重叠*/
                    val previousEventInGroup = column[column.size - 1]
                    // Only the column's last event is checked, which is enough because events
                    // arrive sorted by start time.
                    if (!isTimeOverlapping(mEvent, previousEventInGroup)) {
                        column.add(mEvent)
                        isInserted = true
                        break
                    }
                }
            }
            if (!isInserted) {
                val eventsInNewGroup = ArrayList<ScheduleEvent>()
                eventsInNewGroup.add(mEvent)
                columns.add(eventsInNewGroup)
            }
        }

        /*开始计算*/
        var maxRowCount = 0
        /*计算事件的最大占位行数*/
        for (i in columns.indices) {
            // The longest column sets how many row passes the loop below makes.
            maxRowCount = max(maxRowCount, columns[i].size)
        }

        /* 这里布局总体思路是：根据占位行数上，以及根据分组左右平均切分空间*/

        for (i in 0 until maxRowCount) {
            /*当前列的序号*/
            var minIntervals = 0f

            // minIntervals counts the column index. Each event gets minHeight = 1 / columns (its
            // width share) and minWidth = index / columns (its left offset). With 3 columns, the
            // offsets are 0, 1/3 and 2/3, each 1/3 wide.
            for (column in columns) {
                if (column.size >= i + 1) {
                    val event = column[i]
                    event.minHeight = 1f / columns.size
                    event.minWidth = minIntervals / columns.size
                }

                minIntervals++
            }
        }
    }

    /*判断两个事件是否重叠。*/
    private fun isTimeOverlapping(lhs: ScheduleEvent, rhs: ScheduleEvent): Boolean {
        val lhsStartMillis = lhs.start.timeInMillis
        val lhsEndMillis = lhs.end.timeInMillis
        val rhsStartMillis = rhs.start.timeInMillis
        val rhsEndMillis = rhs.end.timeInMillis
        // Strict comparisons, so one event ending at 10:00 and another starting at 10:00 do not
        // overlap.
        return lhsStartMillis < rhsEndMillis && lhsEndMillis > rhsStartMillis
    }


    /**
     * True if any child is in edit state.
     */
    fun hasEditingEvent(): Boolean {
        for (i in 0 until childCount) {
            val child = getChildAt(i) as ScheduleView
            if (child.editing) {
                return true
            }
        }
        return false
    }


    /*提交编辑*/
    fun finishEditing() {
        // Commits only the first child found in edit state.
        for (i in 0 until childCount) {
            val child = getChildAt(i) as ScheduleView
            if (child.editing) {
                child.commitEdit()
                child.setEditing(false, 0f, 0f)
                selectionStart = null
                selectionEnd = null
                ViewCompat.postInvalidateOnAnimation(this)

                break
            }
        }
        // Runs even when nothing was being edited, re-sorting the events and recomputing all
        // bounds.
        refreshLayout()
    }

    /*取消编辑状态*/
    fun cancelEditing() {
        // Leaves edit state without committing and reports the child's event to onEventCancel.
        for (i in 0 until childCount) {
            val child = getChildAt(i) as ScheduleView
            if (child.editing) {

                child.setEditing(false, 0f, 0f)
                selectionStart = null
                selectionEnd = null
                ViewCompat.postInvalidateOnAnimation(this)
                onEventEditListener?.onEventCancel(child.event)
                break
            }
        }
        // onLayout then places the child from event instead of editableEvent, which snaps it back.
        requestLayout()
    }


    /*更新数据*/
    fun setScheduleEvents(scheduleEvents: ArrayList<ScheduleEvent>) {
        // The events are copied into this layout's own list, so later changes to the caller's list
        // are not seen until this is called again.
        this.events.clear()
        this.events.addAll(scheduleEvents)

        rebuildViews()
    }
}
