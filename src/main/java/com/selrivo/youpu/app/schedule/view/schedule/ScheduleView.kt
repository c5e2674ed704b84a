/*
 * Draws one schedule entry as a card inside a day grid and lets the user move or resize it by
 * dragging. bindEvent shows the event's title or an add prompt and tints the card, with faded
 * colours once the event's end has passed. setEditing(true, ...) clones the bound event into
 * mEditedScheduleEvent, and drags change only that copy. Touches go through the gesture detector,
 * then onTouchEvent, handleDrag and adjustTime, and commitChange snaps the copy to the listener's
 * step and reports it. commitEdit later copies the edited times back onto the bound event. The
 * view's size comes from the event's pixel bounds, not from the layout.
 */
package com.selrivo.youpu.app.schedule.view.schedule

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.selrivo.youpu.R
import com.galnovex.chaoke.base.esn.util.ColorUtil
import com.galnovex.chaoke.base.esn.util.DensityUtils

import java.util.Calendar

import kotlin.math.abs

class ScheduleView(context: Context) : FrameLayout(context) {
    private val childView = LayoutInflater.from(context)
        .inflate(R.layout.schedule_item_layout, null, false)
    /**
     * Radius of the edit handles in pixels. It is also the padding while editing, so the handles
     * fit inside the view, and it sets the minimum grab band in resolveChangeType.
     */
    private val circleRadius = DensityUtils.dipTopx(context, 3f).toInt()
    private val gestureDetector = androidx.core.view.GestureDetectorCompat(context, ScheduleGestureListener())
    /**
     * Which part of the event a drag moves. It is set on each ACTION_DOWN and reset to NONE on
     * ACTION_UP, and with NONE adjustTime ignores the move.
     */
    private var changeType = EventChangeType.NONE
    private val circlePaint: Paint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint
    }

    private val circleBorderPaint: Paint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.parseColor("#E14C46")
        paint
    }
    /**
     * True while the view shows edit handles. Only setEditing changes it, and it decides whether
     * onMeasure sizes from the bound event or from the edited copy.
     */
    var editing = false
        private set
    /**
     * Set by bindEvent. In this mode a touch-down starts drag mode at once, and a tap while
     * editing adds the event.
     */
    var addable = false
    /**
     * Allows dragging. It is turned on by onDown in add mode or by an accepted long press, and
     * turned off only by setEditing(false).
     */
    private var editMode = false
    private var longClickListener: OnEventLongClickListener? = null
    private var clickListener: OnEventClickListener? = null
    private var timeChangedListener: OnEventTimeChangedListener? = null
    /**
     * Raw screen Y of the last applied drag step, not of the last move event, so small moves add
     * up until they pass the threshold in handleDrag.
     */
    private var lastTouchY = 0f
    /**
     * Last edited copy that passed the range check in commitChange; restoreEvent falls back to it.
     */
    private var snapshotEvent: ScheduleEvent? = null
    /**
     * Must be set by bindEvent before the view is measured or touched, because onMeasure and the
     * gesture callbacks read it.
     */
    lateinit var mScheduleEvent: ScheduleEvent
    /**
     * Working copy that drags change; it exists only after setEditing(true, ...) has run.
     */
    lateinit var mEditedScheduleEvent: ScheduleEvent
    private val sideColorView: View = childView.findViewById(R.id.view_schedule_side_color)
    private val contentLayout: FrameLayout = childView.findViewById(R.id.ll_content)
    private val titleView: TextView = childView.findViewById(R.id.tv_schedule_title)
    private val addButton: TextView = childView.findViewById(R.id.tv_add_schedule)

    init {
        addView(childView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    val event: ScheduleEvent get() = mScheduleEvent

    val editableEvent: ScheduleEvent get() = mEditedScheduleEvent

    /**
     * Binds an event and restyles the card. With addMode the title hides and the add prompt shows.
     * Otherwise an event whose end is before now gets a grey title and a half-transparent side
     * colour.
     */
    fun bindEvent(scheduleEvent: ScheduleEvent, addMode: Boolean = false) {
        addable = addMode
        if (addMode) {
            titleView.visibility = GONE
            addButton.visibility = VISIBLE
        } else {
            titleView.visibility = VISIBLE
            //Q1:过期日程标题颜色灰色，未过期日程标题颜色黑色
            if (scheduleEvent.end.timeInMillis < System.currentTimeMillis()) {
                titleView.setTextColor(resources.getColor(R.color.color_888888))
            } else {
                titleView.setTextColor(resources.getColor(R.color.color_111111))
            }
            titleView.text = scheduleEvent.title
            addButton.visibility = GONE
        }

        this.mScheduleEvent = scheduleEvent
        if (scheduleEvent.end.timeInMillis < System.currentTimeMillis()) {
            // 50%透明度的日程色彩
            sideColorView.setBackgroundColor(ColorUtil.getColorWithAlpha(0.5f, scheduleEvent.color))
        } else {
            // 原始色彩
            sideColorView.setBackgroundColor(scheduleEvent.color)
        }
        contentLayout.background = createBackground(scheduleEvent)
        requestLayout()
        invalidate()
    }

    /**
     * Lays a tint of the event colour over opaque white, so the card stays opaque whatever the
     * alpha. The tint is 7% of the colour for current events and 3.5% once the end time has
     * passed.
     */
    private fun createBackground(event: ScheduleEvent):LayerDrawable {
        // 底层：纯白
        val whiteBg = ColorDrawable(Color.WHITE)

        // 上层：半透明的日程色
        val colorBg = if (event.end.timeInMillis < System.currentTimeMillis()) {
            // 过期日程，透明度减半
            ColorDrawable(ColorUtil.getColorWithAlpha(0.035f, event.color))
        } else {
            // 未过期日程
            ColorDrawable(ColorUtil.getColorWithAlpha(0.07f, event.color))
        }

        // 组合两者
        return LayerDrawable(arrayOf(whiteBg, colorBg))
    }

    /**
     * Copies start, end, right and bottom from the edited copy onto the bound event. Left and top
     * are not copied, and nothing happens unless editing is on.
     */
    fun commitEdit() {
        if (!editing) return
        mScheduleEvent.start = mEditedScheduleEvent.start
        mScheduleEvent.end = mEditedScheduleEvent.end
        mScheduleEvent.right = mEditedScheduleEvent.right
        mScheduleEvent.bottom = mEditedScheduleEvent.bottom
    }

    /**
     * Turning editing on clones the bound event, sets its left to the given value and its top to
     * left plus height, so onMeasure makes the view height pixels wide. The card then becomes the
     * editable frame and is raised above its siblings. Turning editing off ends drag mode, drops
     * the padding, restores the normal colours and lets the parent intercept touches again.
     */
    fun setEditing(editing: Boolean, left: Float, height: Float) {
        this.editing = editing
        if (editing) {
            mEditedScheduleEvent = mScheduleEvent.clone() as ScheduleEvent
            mEditedScheduleEvent.let {
                it.left = left
                it.top = left + height
                // Padding by the handle radius keeps the circles drawn by drawCircles inside the
                // view's bounds.
                setPadding(circleRadius, circleRadius, circleRadius, circleRadius)
                addButton.visibility = if (addable) VISIBLE else GONE
                titleView.visibility = if (addable) GONE else VISIBLE
                childView.setBackgroundResource(R.drawable.schedule_day_editable_bg)
                contentLayout.setBackgroundColor(Color.TRANSPARENT)
                sideColorView.setBackgroundColor(Color.TRANSPARENT)
                bringToFront()
            }
        } else {
            editMode = false
            setPadding(0,0,0,0)
            childView.setBackgroundColor(Color.WHITE)

            if (mScheduleEvent.end.timeInMillis < System.currentTimeMillis()) {
                sideColorView.setBackgroundColor(ColorUtil.getColorWithAlpha(0.5f, mScheduleEvent.color))
            } else {
                sideColorView.setBackgroundColor(mScheduleEvent.color)
            }
            contentLayout.background = createBackground(mScheduleEvent)
            requestDisallowInterceptTouchEvent(false)
        }
        requestLayout()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Draws two ring handles: one on the top edge, 12dp in from the left, and one on the bottom
     * edge, 12dp in from the right. Each ring is a red circle covered by a white one that is 1dp
     * smaller.
     */
    private fun drawCircles(canvas: Canvas) {
        val margin = DensityUtils.dipTopx(context, 12f).toFloat()
        val leftCenterX = circleRadius + margin
        val leftCenterY = circleRadius.toFloat()
        val rightCenterX = width - circleRadius - margin
        val rightCenterY = height - circleRadius.toFloat()
        val strokeWidth = DensityUtils.dipTopx(context, 1f)
        canvas.drawCircle(leftCenterX, leftCenterY, circleRadius.toFloat(), circleBorderPaint)//圆环底框
        canvas.drawCircle(leftCenterX, leftCenterY, (circleRadius - strokeWidth).toFloat(), circlePaint)//白色填充圆环内部
        canvas.drawCircle(rightCenterX, rightCenterY, circleRadius.toFloat(), circleBorderPaint)
        canvas.drawCircle(rightCenterX, rightCenterY, (circleRadius - strokeWidth).toFloat(), circlePaint)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Handles are drawn after the children so they sit on top of the card.
        super.dispatchDraw(canvas)
        if (editing) {
            drawCircles(canvas)
        }
    }

    /**
     * Maps a touch Y inside the view to the part to drag: a band at each edge moves that edge, and
     * the middle moves the whole event. The band is 10% of the height but never less than the
     * handle diameter. For a 300px view with a 9px radius the band is 30px, so y below 30 gives
     * TOP and y above 270 gives BOTTOM.
     */
    private fun resolveChangeType(offset:Float): EventChangeType {
        val border = Math.max(height * 0.1f, circleRadius * 2f)
        return if (offset < border) {
            EventChangeType.TOP
        } else if (offset > height - border) {
            EventChangeType.BOTTOM
        } else {
            EventChangeType.ALL
        }
    }

    /**
     * Shifts the edited copy's pixel bounds by dy and recomputes the start or end hour and minute
     * from them. Example with 2 pixels per minute: right 1230 gives minute 615, which is 10:15.
     * TOP and BOTTOM moves are taken only while the computed duration exceeds minDuration or the
     * edge moves outward; ALL moves both edges. Each applied step is snapped and reported by
     * commitChange and gives a short vibration.
     */
    private fun adjustTime(dy: Float) {
        // Only handleDrag calls this, and handleDrag runs only when a time listener is set.
        val listener = timeChangedListener!!
        var newRight = mEditedScheduleEvent.right + dy
        var newBottom = mEditedScheduleEvent.bottom + dy
        // Duration in minutes of the shifted span; the pixel difference is cut to whole pixels
        // first.
        val duration = (newBottom - newRight).toInt() / listener.pixelsPerMinute
        when (changeType) {
            EventChangeType.TOP -> {
                if ((duration > listener.minDuration || newRight <= mEditedScheduleEvent.right)) {
                    mEditedScheduleEvent.right = newRight
                    mEditedScheduleEvent.start.set(
                        Calendar.HOUR_OF_DAY, (mEditedScheduleEvent.right / listener.pixelsPerMinute / 60).toInt()
                    )
                    mEditedScheduleEvent.start.set(
                        Calendar.MINUTE, (mEditedScheduleEvent.right / listener.pixelsPerMinute % 60).toInt()
                    )
                } else {
                    return
                }
            }

            EventChangeType.BOTTOM -> {
                if ((duration > listener.minDuration || newBottom >= mEditedScheduleEvent.bottom)) {
                    mEditedScheduleEvent.bottom = newBottom
                    mEditedScheduleEvent.end.set(
                        Calendar.HOUR_OF_DAY, (mEditedScheduleEvent.bottom / listener.pixelsPerMinute / 60).toInt()
                    )
                    mEditedScheduleEvent.end.set(
                        Calendar.MINUTE, (mEditedScheduleEvent.bottom / listener.pixelsPerMinute % 60).toInt()
                    )
                } else {
                    return
                }
            }

            EventChangeType.ALL -> {
                mEditedScheduleEvent.right = newRight
                mEditedScheduleEvent.start.set(
                    Calendar.HOUR_OF_DAY, (mEditedScheduleEvent.right / listener.pixelsPerMinute / 60).toInt()
                )
                mEditedScheduleEvent.start.set(
                    Calendar.MINUTE, (mEditedScheduleEvent.right / listener.pixelsPerMinute % 60).toInt()
                )
                mEditedScheduleEvent.bottom = newBottom
                mEditedScheduleEvent.end.set(
                    Calendar.HOUR_OF_DAY, (mEditedScheduleEvent.bottom / listener.pixelsPerMinute / 60).toInt()
                )
                mEditedScheduleEvent.end.set(
                    Calendar.MINUTE, (mEditedScheduleEvent.bottom / listener.pixelsPerMinute % 60).toInt()
                )
            }

            else -> return
        }
        commitChange()
        vibrate()
    }

    /**
     * Applies a drag only after the finger has moved more than 33 raw pixels since the last
     * applied step, so the event moves in coarse jumps, not on every move event.
     */
    private fun handleDrag(event: MotionEvent) {
        val dy = event.rawY - lastTouchY
        if (abs(dy) > 33) {
            lastTouchY = event.rawY
            adjustTime(dy)
        }
    }

    /**
     * The gesture detector sees each event first, so on the same ACTION_DOWN resolveChangeType
     * replaces whatever onDown set in changeType. The detector's result is returned, and since
     * onDown returns true in every case, the view receives the rest of the gesture after a down.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val gestureResult = gestureDetector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = event.rawY
                if(editMode){
                    // Keeps a scrolling parent from taking the gesture while dragging.
                    requestDisallowInterceptTouchEvent(true)
                }
                changeType = resolveChangeType(event.y)
            }

            MotionEvent.ACTION_UP -> {
                changeType = EventChangeType.NONE
                if (editMode) {
                    commitChange()
                }
                // While editing, the parent stays blocked from intercepting, so the next drag
                // reaches this view.
                requestDisallowInterceptTouchEvent(editing)
            }

            MotionEvent.ACTION_MOVE -> {
                if (editMode && editing && timeChangedListener != null) {
                    requestDisallowInterceptTouchEvent(true)
                    handleDrag(event)
                }
            }
        }
        return gestureResult
    }

    /**
     * Ignores the parent's size and measures from the event's pixel bounds: width is top minus
     * left and height is bottom minus right. While editing it uses the edited copy, so drags
     * resize the view on the next layout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val event = if (!editing) mScheduleEvent else mEditedScheduleEvent
        val widthAtMost =
            MeasureSpec.makeMeasureSpec((event.top - event.left).toInt(), MeasureSpec.AT_MOST)
        val heightAtMost =
            MeasureSpec.makeMeasureSpec((event.bottom - event.right).toInt(), MeasureSpec.AT_MOST)
        setMeasuredDimension(widthAtMost, heightAtMost)
        measureChildren(widthAtMost, heightAtMost)
    }

    /**
     * A 10ms pulse, with amplitude 200 on API 26 and later and the older duration-only call below
     * that.
     */
    private fun vibrate() {
        val localVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localVibrator.vibrate(VibrationEffect.createOneShot(10, 200))
        } else {
            localVibrator.vibrate(10)
        }
    }

    /**
     * Puts the last valid snapshot back as the edited copy; with no snapshot yet it does nothing.
     */
    private fun restoreEvent() {
        if(snapshotEvent == null) return
        mEditedScheduleEvent=snapshotEvent!!.clone() as ScheduleEvent
        requestLayout()
    }

    /**
     * Snaps start and end to multiples of stepMinutes and rebuilds right and bottom from the
     * snapped minutes. A remainder below half the step (integer division) rounds down; any other
     * remainder rounds up. Example with a 15 minute step: minute 36 has remainder 6, below 7, so
     * it goes back to 30; minute 37 has remainder 7, so it goes on to 45. The result is
     * snapshotted only if it lies within 24 hours of pixels with start not after end; otherwise
     * the last snapshot is restored. The listener is told in both cases.
     */
    private fun commitChange() {
        val listener = timeChangedListener?: return
        val diff = mEditedScheduleEvent.startMinute % listener.stepMinutes
        mEditedScheduleEvent.start.add(Calendar.MINUTE, if (diff < listener.stepMinutes / 2) -diff else listener.stepMinutes - diff)
        mEditedScheduleEvent.right= mEditedScheduleEvent.startMinute* listener.pixelsPerMinute
        val diffEnd = mEditedScheduleEvent.endMinute % listener.stepMinutes
        mEditedScheduleEvent.end.add(Calendar.MINUTE, if (diffEnd < listener.stepMinutes / 2) -diffEnd else listener.stepMinutes - diffEnd)
        mEditedScheduleEvent.bottom = mEditedScheduleEvent.endMinute * listener.pixelsPerMinute
        if(mEditedScheduleEvent.right >= 0 && mEditedScheduleEvent.bottom <= 60 * 24 * listener.pixelsPerMinute && mEditedScheduleEvent.right <= mEditedScheduleEvent.bottom){
            snapshotEvent = mEditedScheduleEvent.clone() as ScheduleEvent
            requestLayout()
        }else{
            restoreEvent()
        }
        listener.onEventChanged(mEditedScheduleEvent)
    }

    fun setOnEventLongClickListener(l: OnEventLongClickListener) {
        this.longClickListener = l
    }

    fun setOnEventClickListener(n: OnEventClickListener?) {
        this.clickListener = n
    }

    fun setOnEventTimeChangedListener(l: OnEventTimeChangedListener) {
        this.timeChangedListener = l
    }

    /**
     * Turns downs, taps and long presses into drag mode, add and click actions.
     */
    inner class ScheduleGestureListener(): GestureDetector.SimpleOnGestureListener() {
        /**
         * In add mode a touch-down starts drag mode at once, with no long press needed. Returning
         * true in every case lets the detector report the later tap and long press.
         */
        override fun onDown(e: MotionEvent): Boolean {
            if(addable) {
                changeType = EventChangeType.ALL
                requestDisallowInterceptTouchEvent(true)
                editMode = true
            }
            return true
        }

        /**
         * While editing, a tap in add mode writes the edited times back with commitEdit and passes
         * the bound event to onEventAdd. A tap on an edited card that is not in add mode is left
         * unhandled. Outside editing, a tap is a plain click.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if(editing){
                if(addable) {
                    commitEdit()
                    timeChangedListener?.onEventAdd(mScheduleEvent)
                }else{
                    return false
                }
            }else {
                clickListener?.onEventClick(this@ScheduleView, mScheduleEvent)
            }
            return true
        }

        /**
         * Drag mode starts only when the long-click listener returns true. commitChange runs
         * first, so the edited copy is snapped and snapshotted before the drag begins.
         * commitChange reads mEditedScheduleEvent, so with a time listener set, setEditing(true,
         * ...) must already have run.
         */
        override fun onLongPress(e: MotionEvent) {
            if (longClickListener?.onEventLongClick(this@ScheduleView, mScheduleEvent) == true) {
                vibrate()
                commitChange()//commit before edit
                changeType = EventChangeType.ALL
                requestDisallowInterceptTouchEvent(true)
                editMode = true
            }
        }
    }

    /**
     * Supplies the grid scale and the limits for edits. pixelsPerMinute converts between bounds
     * and times, stepMinutes is the snapping step, and minDuration is the duration in minutes at
     * or below which inward TOP and BOTTOM drags are refused.
     */
    interface OnEventTimeChangedListener {
        val pixelsPerMinute: Float
        val stepMinutes: Int
        val minDuration: Int
        fun onEventChanged(event: ScheduleEvent)
        fun onEventAdd(event: ScheduleEvent)//just add a event
    }

    interface OnEventClickListener {
        fun onEventClick(oldView: ScheduleView, oldEvent: ScheduleEvent)
    }

    interface OnEventLongClickListener {
        fun onEventLongClick(oldView: ScheduleView, oldEvent: ScheduleEvent):Boolean
    }

    /**
     * NONE means no drag target, ALL moves the whole event, and TOP and BOTTOM each move one edge.
     */
    enum class EventChangeType {
        NONE,
        ALL,
        TOP,
        BOTTOM,
    }
}
