/*
 * Drives a pull-down top panel that holds a recent-app grid and a search placeholder. Touches
 * arrive through getTouchListener and are handled only in edit mode. onTouchDown snapshots heights
 * and measures limits once, onTouchMove decides per gesture whether the drag is vertical and
 * resizes the panel or placeholder through layout params, and onTouchUp snaps both open or closed
 * with frames posted to the main handler. Every resize goes through setTopPanelHeight or
 * setAppletHeight, which clamp and refresh the dependent views. animRunning blocks touches during
 * animations, and downEvent lets a resize cancel what the chat container already received.
 */
package com.selrivo.youpu.main;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppAllCenterActivity;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.AppOpener;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.app.convert.ResPatchUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.vo.AppModel;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiItemFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FloatUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.DispatchTouchRelativeLayout;
import com.galnovex.sns.im.activity.search.SearchActivity;
import com.galnovex.sns.im.activity.search.SearchTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements MainContract.Presenter {

    private MainContract.MainView view;
    private Activity activity;

    /**
     * Each view field is bound by the getter assigned to it in the constructor; trace those
     * assignments rather than the getter names when working out which view a field holds.
     */
    private ViewGroup topPanel;
    private ViewGroup chatContainer;
    private View navBar;
    private View navBarContent;
    private View appletHeader;
    private View topPanelMask;
    private View titleBar;
    private View tabBar;
    private View appletSearchBar;
    private ViewGroup contentLayout;
    private View appletPlaceHolder;
    private View appletSearchHolder;
    private AppletAdapter appletAdapter;

    /**
     * Filled by initPanelHeights; scaleContentLayout applies it as contentLayout's bottom margin
     * only when the content is at or near full scale.
     */
    private int appletBottomMargin;
    /**
     * Set on the main thread after an app opened from the grid reports a result; onResume consumes
     * it to close the panel without animation.
     */
    private boolean needCloseTopPanel;

    /**
     * Caches every view the gestures touch and wires the grid's item clicks; nothing re-fetches
     * these views later, so they must already exist when the presenter is built.
     */
    public MainPresenter(MainContract.MainView view) {
        this.view = view;
        this.activity = view.getActivity();

        topPanel = view.getContentContainer();
        chatContainer = view.getHeaderContainer();
        navBar = view.getSearchView();
        navBarContent = view.getTitleBar();
        appletHeader = view.getFooterView();
        topPanelMask = view.getToolbarView();
        titleBar = view.getBottomBar();
        tabBar = view.getLoadingView();
        appletSearchBar = view.getErrorView();
        contentLayout = view.getAppContainer();
        appletPlaceHolder = view.getEmptyView();
        appletSearchHolder = view.getRecyclerView();
        appletAdapter = view.getAppletAdapter();

        appletAdapter.setOnItemClickListener(new AntiItemFastClickListener(2000, false) {
            @Override
            public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click work runs on the shared thread pool, so the adapter read and the open call
                // leave the main thread; only the needCloseTopPanel write is posted back.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppModel appModel = appletAdapter.getItem(position);
                        // The synthetic ALL entry appended by loadAppList opens the full app
                        // center instead of a single app.
                        if (appModel.getExtendType() == AppModel.ExtendType.ALL) {
                            openAppCenter();
                        } else {
                            // Opens the chosen model with the source tag "history"; onStart is
                            // left empty and only onResult3 has an effect.
                            AppOpener.getInstance().openModel(appModel, "history", activity, new StringTaskListener() {
                                @Override
                                public void onStart(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestType) {
                                }

                                @Override
                                public void onResult3(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestType, String str) {
                                    // Posting to the main handler keeps the needCloseTopPanel
                                    // write on the same thread that onResume reads it from.
                                    YouPuApplication.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            needCloseTopPanel = true;
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Reflects the last height written by setTopPanelHeight: true once it reached
     * topPanelMaxHeight, false once it reached 0, unchanged for heights in between.
     */
    public boolean isTopPanelExpand() {
        return isTopPanelExpand;
    }

    public void openAppCenter() {
        // Platform types 0 and 2 start the native all-apps activity flagged as coming from the
        // applet grid, 1 and 3 open a web page in the in-app browser, and any other value does
        // nothing.
        switch (AppManager.getInstance().getAppPlatformType()) {
            case 0:
            case 2:
                // 全部应用
                Intent intent = new Intent(activity, AppAllCenterActivity.class);
                intent.putExtra("extra_is_form_applet", true);
                activity.startActivity(intent);
                break;
            case 1:
            case 3:
                // 全部应用
                Intent intent2 = new Intent(activity, WebBrowserActivity.class);
                // The URL is whatever ResPatchUtil returns for "respatch" with a fixed query and
                // fragment appended.
                intent2.putExtra("url", ResPatchUtil.checkCurrentVersion("respatch")
                        + "?origin=native_pulldown_menu#/appSetting");
                activity.startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private final int minFlingDistance = 200;

    /**
     * 初始状态的顶部面板容器高度（需要初始化）
     */
    private int topPanelMaxHeight;
    /**
     * 初始状态的顶部切换栏高度（需要初始化）
     */
    private int navBarInitHeight;
    /**
     * Measured once together with navBarInitHeight; updateTabBarMargin uses both to slide the tab
     * bar.
     */
    private int tabBarInitHeight;

    /**
     * 初始状态的顶部小程序高度
     */
    private int appletPlaceHolderMaxHeight;

    /**
     * Reference point for the active pointer; offsets are measured from here, and it moves when
     * pointers change or resetTouchStart runs.
     */
    private float startX;
    private float startY;

    /**
     * 当前活跃的手指pointerId
     */
    private int activePointerId;

    /**
     * Copy of the last ACTION_DOWN, or of the synthetic down sent to the chat container; it is
     * recycled before being replaced and consumed by dispatchCancelEvent.
     */
    private MotionEvent downEvent;

    /**
     * Lets the synthetic down reach chatContainer at most once until the next touch down, which
     * sets it back to true.
     */
    private boolean canSendChatDown = true;

    /**
     * Three-state decision so the direction test in onTouchMove runs only until the first decisive
     * movement of each gesture.
     */
    private enum Flag {
        UNKNOWN, NO, YES
    }

    // 是否拦截当前滑动（未判定、不拦截、拦截）
    private Flag interceptFlag = Flag.UNKNOWN;

    /**
     * Travel banked from pointers that are no longer active, so a gesture's total offset stays
     * continuous when fingers are added or lifted.
     */
    private float previousOffsetX;
    private float previousOffsetY;

    /**
     * 是否正在Tween动画
     */
    private boolean animRunning = false;
    /**
     * 顶部面板动画是否正在运行
     */
    private boolean topPanelAnimRunning = false;
    /**
     * 是否正在追踪手指移动
     */
    private boolean touchTracking = false;

    /**
     * Heights captured at touch down; the drag methods add the finger offset to these rather than
     * to the current height, so each move event sets an absolute height.
     */
    private int appletPlaceHolderStartHeight;
    private int topPanelStartHeight;

    /**
     * 是否展开了小程序面板
     */
    private boolean isTopPanelExpand = false;

    /**
     * 每次滑动开始时（TouchDown事件发生时）是否已经展开了小程序（记录）
     */
    private boolean isTopPanelExpandOnStart = false;

    /**
     * 滑动过话聊天列表
     */
    private boolean chatHasScrollOnStart;

    /**
     * 是否已经震动过（顶部面板滑到最大高度时的震动）
     */
    private boolean vibrated = false;
    /**
     * 触发小程序面板弹出序列动画的高度阈值
     */
    private final int limitHeight = (int) (SystemUtil.getScreenHeight(YouPuApplication.getContext()) * 0.25f);
    /**
     * 上滑超过此距离时释放手指会收起顶部面板
     */
    private final int snapThreshold = (int) (limitHeight * 0.7f);
    private final int swipeThreshold = 350;
    /**
     * 动画每一帧的时长(相隔的时间)，单位为 毫秒
     */
    private final int animFrameDelayMs = 15;
    /**
     * 将手指拖动的高度乘以系数，变成整个顶部面板的拖动高度
     */
    private final float topPanelDragRatio = 0.7f;

    /**
     * Follows the placeholder height: true at appletPlaceHolderMaxHeight, false at 0, left as is
     * in between.
     */
    private boolean isAppletPlaceHolderExpanded = false;
    /**
     * Snapshot taken in onTouchDown: true when the placeholder started at or above its max height.
     */
    private boolean isAppletPlaceHolderExpandOnStart = false;

    /**
     * 缓冲区的滑动高度阈值，超过后释放手指则会弹出缓冲面板
     */
    private final int appletPlaceHolderLimitHeight = (int) (YouPuApplication.getContext().getResources()
            .getDimensionPixelSize(R.dimen.main_applet_search_place_holder_height) * 0.5f);
    private final float appletDragRatio = 0.7f;
    private final float appletFadeThreshold = 0.8f;

    private DispatchTouchRelativeLayout.DispatchTouchEventListener touchListener =
            new DispatchTouchRelativeLayout.DispatchTouchEventListener() {

                @Override
                public boolean dispatchTouchEvent(ViewGroup container, MotionEvent ev) {
                    // Outside edit mode no event is handled and no state changes, so a gesture
                    // that starts while edit mode is off is never tracked.
                    if (!view.isEditMode()) {
                        return false;
                    }

                    // 跟随动画状态时，拦截
                    if (animRunning) {
                        return true;
                    }

                    // Pointer down and pointer up only rebase the offsets; the return values that
                    // matter come from move, up and cancel.
                    switch (ev.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            onTouchDown(ev);
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            onPointerDown(ev);
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            onPointerUp(ev);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            return onTouchMove(ev);

                        case MotionEvent.ACTION_UP:
                        // Cancel is handled like an up, so an interrupted drag still snaps the
                        // panels to an end state.
                        case MotionEvent.ACTION_CANCEL:
                            return onTouchUp(ev);
                    }
                    return false;
                }
            };

    /**
     * Starts a gesture: measures limits if needed, snapshots both panel heights and whether each
     * was fully open, keeps a copy of the down event, and clears the intercept decision and the
     * banked offsets.
     */
    private void onTouchDown(MotionEvent event) {
        initPanelHeights();

        touchTracking = true;

        startX = event.getX();
        startY = event.getY();

        topPanelStartHeight = topPanel.getLayoutParams().height;
        appletPlaceHolderStartHeight = appletPlaceHolder.getLayoutParams().height;
        // Example: with a max of 120 px, a start height of 120 counts as expanded and 119 does
        // not.
        isAppletPlaceHolderExpandOnStart = appletPlaceHolderStartHeight >= appletPlaceHolderMaxHeight;

        // 是否已经展开了小程序（记录）
        isTopPanelExpandOnStart = (topPanelStartHeight >= topPanelMaxHeight);

        // The previous copy is recycled before a new one is obtained, so only one pooled
        // MotionEvent is held at a time.
        if (downEvent != null) {
            downEvent.recycle();
        }
        downEvent = MotionEvent.obtain(event);
        // 初始化拦截状态
        interceptFlag = Flag.UNKNOWN;
        chatHasScrollOnStart = view.isAdvertShowing();

        previousOffsetX = 0;
        previousOffsetY = 0;
        // The first finger becomes the active pointer; later moves follow this id.
        activePointerId = event.getPointerId(event.getActionIndex());
        canSendChatDown = true;

        EsnLogger.i("MainPresenter", String.format(
                "dispatchTouchEvent, event.getAction()=%s, event.getY()=%s, mStartY=%s, mIsTopPanelExpandOnStart=%s, mIsAppletPlaceHolderExpandOnStart=%s, mTopPanelStartHeight=%s, mAppletPlaceHolderStartHeight=%s, mInterceptFlag=%s, mChatHasScrollOnStart=%s, mActivePointerId=%s",
                event.getAction(), event.getY(), startY, isTopPanelExpandOnStart, isAppletPlaceHolderExpandOnStart,
                topPanelStartHeight, appletPlaceHolderStartHeight, interceptFlag, chatHasScrollOnStart,
                activePointerId));
    }

    private void initPanelHeights() {
        // The body runs only while topPanelMaxHeight is not positive, so limits are measured on
        // the first touch after layout and kept afterwards; a computed max of 0 or less is
        // measured again on the next down.
        if (topPanelMaxHeight > 0) {
            return;
        }
        navBarInitHeight = navBar.getHeight();
        tabBarInitHeight = tabBar.getHeight();
        // The panel's maximum height is view.getColumnCount() minus the panel's current top, so
        // the panel must already be laid out.
        topPanelMaxHeight = view.getColumnCount() - topPanel.getTop();
        appletPlaceHolderMaxHeight = YouPuApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.main_applet_search_place_holder_height);
        appletBottomMargin = YouPuApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.main_applet_bottom_margin);

        EsnLogger.i("MainPresenter",
                String.format(
                        "init, mTopPanelMaxHeight=%s, mAppletPlaceHolderMaxHeight=%s, mNavBarInitHeight=%s, mTabBarInitHeight=%s, LIMIT_HEIGHT=%s, APPLET_PLACE_HOLDER_LIMIT_HEIGHT=%s",
                        topPanelMaxHeight, appletPlaceHolderMaxHeight, navBarInitHeight, tabBarInitHeight, limitHeight,
                        appletPlaceHolderLimitHeight));
    }

    private float getActivePointerX(MotionEvent event) {
        int index = event.findPointerIndex(activePointerId);
        // Falls back to pointer index 0 when the active id is absent from this event, instead of
        // passing -1 to getX.
        return event.getX(index < 0 ? 0 : index);
    }

    private float getActivePointerY(MotionEvent event) {
        int index = event.findPointerIndex(activePointerId);
        return event.getY(index < 0 ? 0 : index);
    }

    /**
     * Banks the old active pointer's travel since startX/startY, then makes the new finger active
     * with its own position as the start. Example: the old finger moved from y 100 to 160, so
     * previousOffsetY grows by 60; a new finger at y 400 becomes the start, and its later move to
     * 430 gives a total offset of 90.
     */
    private void onPointerDown(MotionEvent event) {
        int previousPointerDownIndex = event.findPointerIndex(activePointerId);
        int index = previousPointerDownIndex < 0 ? 0 : previousPointerDownIndex;
        float x = event.getX(index);
        float y = event.getY(index);

        float dx = x - startX;
        previousOffsetX += dx;

        float dy = y - startY;
        previousOffsetY += dy;

        startX = event.getX(event.getActionIndex());
        startY = event.getY(event.getActionIndex());


        activePointerId = event.getPointerId(event.getActionIndex());

        EsnLogger.i("MainPresenter", String.format(
                "onPointerDown, preIndex=%s, preX=%s, preY=%s, mStartX=%s, mStartY=%s, mPreviousOffsetY=%s, mActivePointerId=%s",
                index, x, y, startX, startY, previousOffsetY, activePointerId));
    }

    /**
     * Only the active pointer's lift matters: its travel is banked and another of the first two
     * pointers becomes active from its current position; lifting any other finger changes nothing.
     */
    private void onPointerUp(MotionEvent event) {
        int pointerId = event.getPointerId(event.getActionIndex());

        if (pointerId == activePointerId) {
            float x = event.getX(event.getActionIndex());
            float y = event.getY(event.getActionIndex());

            float dx = x - startX;
            previousOffsetX += dx;

            float dy = y - startY;
            previousOffsetY += dy;

            // When index 0 lifts, index 1 takes over; otherwise index 0 does, so a third finger is
            // never chosen here.
            int newIndex = event.getActionIndex() == 0 ? 1 : 0;

            // An exception here is printed and swallowed, leaving any of the three assignments
            // that had not yet run unchanged.
            try {
                startX = event.getX(newIndex);
                startY = event.getY(newIndex);
                activePointerId = event.getPointerId(newIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EsnLogger.i("MainPresenter", String.format(
                    "onPointerUp, active pointer, x=%s, y=%s, mStartX=%s, mStartY=%s, mPreviousOffsetY=%s, ActionIndex=%s, index=%s, pointerId=%s, mActivePointerId=%s",
                    x, y, startX, startY, previousOffsetY, event.getActionIndex(), newIndex, pointerId, activePointerId));

        } else {
            EsnLogger.i("MainPresenter", String.format(
                    "onPointerUp, not active pointer, ActionIndex=%s, PointerCount=%s, mStartX=%s, mStartY=%s, mPreviousOffsetY=%s, pointerId=%s, mActivePointerId=%s",
                    event.getActionIndex(), event.getPointerCount(), startX, startY, previousOffsetY, pointerId,
                    activePointerId));
        }

    }

    /**
     * Computes the total offset since the gesture start, decides once whether the gesture is a
     * vertical drag, and then, based on the state captured at touch down, resizes the top panel or
     * the placeholder.
     */
    private boolean onTouchMove(MotionEvent moveEvent) {
        if (!touchTracking) {
            return true;
        }
        float moveEventOffsetX = getActivePointerX(moveEvent) - startX + previousOffsetX;
        float moveEventOffsetY = getActivePointerY(moveEvent) - startY + previousOffsetY;

        // A gesture classed as horizontal passes through for all its remaining moves.
        if (interceptFlag == Flag.NO) {
            return false;
        }

        if (interceptFlag == Flag.UNKNOWN) {
            float _dx = Math.abs(moveEventOffsetX);
            float _dy = Math.abs(moveEventOffsetY);

            // Movement under 2 px on both axes leaves the decision open.
            if (_dx < 2 && _dy < 2) {
                return false;
            }
            if (_dx == 0) {
                interceptFlag = Flag.YES;
                //刚开始滑动，进行拦截
            } else {
                // A vertical share below half of the horizontal counts as horizontal: dx 10, dy 4
                // gives 0.4 and the gesture is released, while dx 10, dy 6 gives 0.6 and it is
                // intercepted.
                if (_dy / _dx < 0.5f) {
                    interceptFlag = Flag.NO;

                    EsnLogger.i("MainPresenter",
                            String.format(
                                    "dispatchTouchEvent, event.getAction()=%s, set mInterceptFlag to NO, moveEventOffsetY=%s, moveEventOffsetX=%s, mInterceptFlag=%s",
                                    moveEvent.getAction(), moveEventOffsetY, moveEventOffsetX, interceptFlag));
                    return false;
                } else {
                    interceptFlag = Flag.YES;//刚开始滑动
                }
            }
        }
        int topPanelHeight = topPanel.getLayoutParams().height;
        int appletPlaceHolderHeight = appletPlaceHolder.getLayoutParams().height;

        // Branches use the start-of-gesture snapshots, while the current heights decide which view
        // absorbs the drag.
        if (isTopPanelExpandOnStart) {
            if (isAppletPlaceHolderExpandOnStart) {
                //展开了输入框
                if (moveEventOffsetY > 0) {
                    // Already fully open, so a further downward pull only rebases the start, and a
                    // later upward reversal is measured from here.
                    resetTouchStart(moveEvent);
                    return true;
                } else if (moveEventOffsetY < 0) {
                    // Once the placeholder has collapsed, the first appletPlaceHolderMaxHeight of
                    // upward travel counts as spent on it and only the rest moves the panel: with
                    // a max of 120 and an offset of -200, the panel shrinks by 0.7 × 80 = 56 px.
                    if (appletPlaceHolderHeight <= 0) {
                        moveTopPanelBy(appletPlaceHolderMaxHeight + moveEventOffsetY);
                        moveAppletBy(moveEventOffsetY);
                    } else {
                        moveAppletBy(moveEventOffsetY);
                    }
                    return true;
                }
            } else {
                //没有展开输入框
                if (moveEventOffsetY > 0) {
                    // A downward drag fills the placeholder first; once it is full the drag goes
                    // to the panel, which started at its max, so that height is clamped.
                    if (appletPlaceHolderHeight >= appletPlaceHolderMaxHeight) {
                        moveTopPanelBy(moveEventOffsetY);
                        return true;
                    } else {
                        moveAppletBy(moveEventOffsetY);
                        return true;
                    }
                } else if (moveEventOffsetY < 0) {//小程序收起
                    // An upward drag shrinks the placeholder first; the panel follows only after
                    // the placeholder is at 0.
                    if (appletPlaceHolderHeight <= 0) {//输入框没有展开，收起视图
                        moveTopPanelBy(moveEventOffsetY);
                        return true;
                    } else {//展开输入框
                        moveAppletBy(moveEventOffsetY);
                        return true;
                    }
                }
            }
        } else {
            // A panel that is partly open follows the finger in both directions.
            if (topPanelHeight > 0) { //展开面板逐渐展现小程序面板
                moveTopPanelBy(moveEventOffsetY);
                return true;
            } else if (topPanelHeight == 0) { //聊天窗口展示
                //广告展现
                if (view.isAdvertShowing()) {//聊天上滑状态,不拦截事件
                    // While the advert shows, the start point follows the finger, so no offset
                    // builds up and the move is not consumed.
                    resetTouchStart(moveEvent);
                } else { //广告不展现
                    if (moveEventOffsetY > 0) {//点击聊天窗口,收起聊天窗口，展开小程序
                        EsnLogger.i("MainPresenter",
                                String.format(
                                        "dispatchTouchEvent, event.getAction()=%s, begin down, moveEventOffsetY=%s, ChatScrollY=%s",
                                        moveEvent.getAction(), moveEventOffsetY, view.getSpanCount()));
                        // The mask gets its panel colour when the pull begins; setTopPanelHeight
                        // switches it back when the height returns to 0.
                        topPanelMask.setBackgroundResource(R.color.main_top_panel_mask);
                        canSendChatDown = true;
                        moveTopPanelBy(moveEventOffsetY);
                        return true;
                    } else if (moveEventOffsetY < 0) {
                        // An upward drag on a closed panel goes to the chat container: it receives
                        // one synthetic down built from this move, stored as downEvent so a later
                        // resize can cancel it, and the move itself is left unconsumed.
                        if (canSendChatDown) {//会话区域发送down事件
                            MotionEvent cloneEvent = MotionEvent.obtain(moveEvent);
                            cloneEvent.setAction(MotionEvent.ACTION_DOWN);
                            chatContainer.dispatchTouchEvent(cloneEvent);
                            if (downEvent != null) {
                                downEvent.recycle();
                            }
                            downEvent = cloneEvent;
                            canSendChatDown = false;
                            EsnLogger.i("MainPresenter",
                                    String.format(
                                            "dispatchTouchEvent, event.getAction()=%s, begin up, moveEventOffsetY=%s, ChatScrollY=%s",
                                            moveEvent.getAction(), moveEventOffsetY, view.getSpanCount()));
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 重新记录滑动起点并清空累计偏移
     */
    private void resetTouchStart(MotionEvent moveEvent) {
        startX = getActivePointerX(moveEvent);
        startY = getActivePointerY(moveEvent);
        previousOffsetY = 0;
        previousOffsetX = 0;
    }

    /**
     * Ends tracking and, only for an intercepted gesture, chooses an end state from the total
     * offset and the start snapshots, then animates both views toward it.
     */
    private boolean onTouchUp(MotionEvent event) {
        if (!touchTracking) {
            //touch不在track状态
            return true;
        }
        touchTracking = false;
        // The flag is cleared on both paths so the next gesture decides its direction afresh.
        if (interceptFlag != Flag.YES) {
            //未拦截事件
            interceptFlag = Flag.UNKNOWN;
            return false;
        }
        interceptFlag = Flag.UNKNOWN;

        // Examples below assume limitHeight 500, snapThreshold 350, appletPlaceHolderMaxHeight 120
        // and appletPlaceHolderLimitHeight 60.
        float upEventOffsetY = getActivePointerY(event) - startY + previousOffsetY;
        int appletPlaceHolderHeight = appletPlaceHolder.getLayoutParams().height;

        EsnLogger.i("MainPresenter",
                String.format(
                        "dispatchTouchEvent, event.getAction()=%s, upEventOffsetY=%s, mIsAppletPlaceHolderExpandOnStart=%s, mIsTopPanelExpandOnStart=%s, mTopPanelStartHeight=%s, mPreviousOffsetY=%s, mInterceptFlag=%s, chatHasScroll=%s, phHeight=%s",
                        event.getAction(), upEventOffsetY, isAppletPlaceHolderExpandOnStart, isTopPanelExpandOnStart,
                        topPanelStartHeight, previousOffsetY, interceptFlag, view.isAdvertShowing(),
                        appletPlaceHolderHeight));

        if (isTopPanelExpandOnStart) {

            if (isAppletPlaceHolderExpandOnStart) { // 小程序展开

                if (appletPlaceHolderHeight <= 0)
                {
                    // The placeholder consumed appletPlaceHolderMaxHeight of the upward travel, so
                    // the rest is what moved the panel: an offset of -300 gives -180 and the panel
                    // reopens, while -500 gives -380, past -350, and both close.
                    float downDistance = upEventOffsetY + appletPlaceHolderMaxHeight;
                    if (downDistance < 0 && downDistance > -snapThreshold) {
                        animateTopPanelTo(topPanelMaxHeight);
                        animateAppletTo(0);
                        return true;
                    } else if (downDistance <= -snapThreshold) {
                        animateTopPanelTo(0);
                        animateAppletTo(0);
                        return true;
                    }
                } else if (upEventOffsetY <= -appletPlaceHolderLimitHeight) {
                    animateAppletTo(0);
                    return true;
                } else if (upEventOffsetY < 0 && upEventOffsetY > -appletPlaceHolderLimitHeight) {
                    animateAppletTo(appletPlaceHolderMaxHeight);
                    return true;
                } else {
                    animateAppletTo(appletPlaceHolderMaxHeight);
                    animateTopPanelTo(topPanelMaxHeight);
                }
            } else {
                // 小程序没展开
                if (upEventOffsetY >= appletPlaceHolderLimitHeight) {
                    // From a closed placeholder, a pull of at least appletPlaceHolderLimitHeight
                    // opens it, a shorter pull lets it fall back, and an upward drag closes the
                    // whole panel only at snapThreshold or beyond.
                    animateAppletTo(appletPlaceHolderMaxHeight);
                    animateTopPanelTo(topPanelMaxHeight);
                    return true;
                } else if (upEventOffsetY > 0) {
                    animateAppletTo(0);
                    animateTopPanelTo(topPanelMaxHeight);
                    return true;
                } else if (upEventOffsetY == 0) {
                    animateTopPanelTo(topPanelMaxHeight);
                    animateAppletTo(0);
                } else if (upEventOffsetY < 0) {
                    if (upEventOffsetY > -snapThreshold) {
                        animateTopPanelTo(topPanelMaxHeight);
                        animateAppletTo(0);
                        return true;
                    } else {
                        animateTopPanelTo(0);
                        animateAppletTo(0);
                        return true;
                    }
                }
            }

        } else {

            // From a closed or partly open panel, a pull of at least limitHeight opens it fully,
            // vibrating if that has not happened yet; any shorter pull closes it again.
            if (upEventOffsetY >= limitHeight) {
                vibrateAtLimit(upEventOffsetY);
                animateTopPanelTo(topPanelMaxHeight);
                return true;
            } else if (upEventOffsetY > 0) {
                animateTopPanelTo(0);
                // With the advert showing, this up is left unconsumed.
                if (view.isAdvertShowing()) {
                    return false;
                } else {
                    return true;
                }
            } else if (upEventOffsetY == 0) {
                animateTopPanelTo(0);
                animateAppletTo(0);
            } else if (upEventOffsetY < 0 && upEventOffsetY > -snapThreshold) {
                // A short upward drag restores a panel that started partly open and a long one
                // closes it; a panel that started at 0 is left alone.
                if (topPanelStartHeight > 0) {
                    animateTopPanelTo(topPanelMaxHeight);
                    return true;
                }
            } else {
                if (topPanelStartHeight > 0) {
                    animateTopPanelTo(0);
                    return true;
                }
            }
        }
        return false;
    }

    private void animateAppletTo(int toY) {
        // Starts from the live layout height, so a new animation begins wherever the previous one
        // or the drag left the view.
        animateAppletPlaceHolder(appletPlaceHolder.getLayoutParams().height, toY);
    }

    private void animateTopPanelTo(int toY) {
        // Starts from the live layout height, so a new animation begins wherever the previous one
        // or the drag left the panel.
        animateTopPanel(topPanel.getLayoutParams().height, toY);
    }

    /**
     * Sends an ACTION_CANCEL copied from the stored down to the chat container so that a resize
     * takes the gesture away from it; the stored event is then dropped, so at most one cancel
     * follows each down.
     */
    private void dispatchCancelEvent() {

        if (downEvent != null) {
            EsnLogger.i("MainPresenter", String.format("dispatchCancelEvent, mDownEvent=%s", downEvent));
            MotionEvent cancelEvent = MotionEvent.obtain(downEvent);
            downEvent.recycle();
            downEvent = null;
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            chatContainer.dispatchTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
    }

    private void moveAppletBy(float dy) {

        // Rounds away from zero, so 12.2 becomes 13 and -12.2 becomes -13, and adds the offset 1:1
        // to the height captured at touch down.
        float _dy = (int) (dy > 0 ? Math.ceil(dy) : Math.floor(dy));

        setAppletHeight((int) (appletPlaceHolderStartHeight + _dy), true);
    }


    /**
     * Clamps to 0..appletPlaceHolderMaxHeight and skips the layout pass when nothing changes; the
     * cancel is sent before that check, so even a clamped move that changes nothing takes the
     * gesture from the chat container.
     */
    private void setAppletHeight(int height, boolean cancelEvent) {
        if (cancelEvent) {
            dispatchCancelEvent();
        }
        if (height < 0) {
            height = 0;
        }
        if (height > appletPlaceHolderMaxHeight) {
            height = appletPlaceHolderMaxHeight;
        }

        ViewGroup.LayoutParams lp = appletPlaceHolder.getLayoutParams();
        if (lp.height == height) {
            return;
        }
        lp.height = height;
        appletPlaceHolder.setLayoutParams(lp);

        if (height == 0) {
            isAppletPlaceHolderExpanded = false;
        } else if (height == appletPlaceHolderMaxHeight) {
            isAppletPlaceHolderExpanded = true;
        }
    }

    /**
     * The vibration test sees the raw finger offset, while the height change is scaled by
     * topPanelDragRatio: an offset of 100 adds 70 px, and -10.5 becomes -7.35, which rounds to -8.
     */
    private void moveTopPanelBy(float dy) {

        vibrateAtLimit(dy);
        dy = FloatUtil.multiply(dy, topPanelDragRatio);

        float _dy = (int) (dy > 0 ? Math.ceil(dy) : Math.floor(dy));

        setTopPanelHeight((int) (topPanelStartHeight + _dy), true);
    }

    /**
     * Central write for the panel height: clamps to 0..topPanelMaxHeight, updates the expand flag
     * at the two ends, then refreshes the tab bar margin, fades, header alpha and content scale
     * from the clamped height.
     */
    private void setTopPanelHeight(int height, boolean cancelEvent) {
        if (cancelEvent) {
            dispatchCancelEvent();
        }

        if (height < 0) {
            height = 0;
        }
        if (height > topPanelMaxHeight) {
            height = topPanelMaxHeight;
        }

        ViewGroup.LayoutParams lp = topPanel.getLayoutParams();
        int startHeight = lp.height;
        if (startHeight == height) {
            return;
        }
        lp.height = height;
        topPanel.setLayoutParams(lp);
        if (height == 0) {
            isTopPanelExpand = false;
            // Reaching 0 re-arms the vibration and restores the mask's normal background.
            vibrated = false;
            topPanelMask.setBackgroundResource(R.color.main_content_bg);
        } else if (height == topPanelMaxHeight) {
            isTopPanelExpand = true;
        }
        updateTabBarMargin(height);
        updateViewAlphas(height);
        updateHeaderAlpha(height);
        scaleContentLayout(startHeight, height);
    }

    private void updateTabBarMargin(int height) {
        // Slides the tab bar out as the panel nears its max: max - height - tab - nav, held
        // between -tabBarInitHeight and 0. Example with max 1000, tab 100 and nav 150: height 0
        // gives 750 and becomes 0, height 900 gives -50, height 1000 gives -250 and becomes -100.
        int marginBottom = topPanelMaxHeight - height - tabBarInitHeight - navBarInitHeight;

        if (marginBottom > 0) {
            marginBottom = 0;
        }
        if (marginBottom < -tabBarInitHeight) {
            marginBottom = -tabBarInitHeight;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabBar.getLayoutParams();
        if (lp.bottomMargin == marginBottom) {
            return;
        }
        lp.bottomMargin = marginBottom;
        tabBar.setLayoutParams(lp);
    }

    private void scaleContentLayout(int startHeight, int toHeight) {
        if (startHeight == toHeight) {
            return;
        }

        // Maps panel height linearly to a scale from 0.7 when closed to 1.0 at max, applied by a
        // zero-length, fill-after animation pivoting on the top centre; half height gives 0.85.
        float startScale = FloatUtil.divide(startHeight, topPanelMaxHeight) * 0.3f;
        startScale += 0.7f;

        float toScale = FloatUtil.divide(toHeight, topPanelMaxHeight) * 0.3f;
        toScale += 0.7f;

        Animation animation = new ScaleAnimation(startScale, toScale, startScale, toScale, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.0f);// 以水平中心、顶部为中心点缩放
        animation.setDuration(0);// 设置动画持续时间
        animation.setFillAfter(true);// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
        contentLayout.startAnimation(animation);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // The bottom margin applies only from a scale of 0.99, that is from about 96.7% of the max
        // height upward.
        if (toScale >= 0.99f) {
            lp.bottomMargin = appletBottomMargin;
        } else {
            lp.bottomMargin = 0;
        }
        contentLayout.setLayoutParams(lp);
    }

    /**
     * 更新头部视图的透明度（聊天视图）
     */
    private void updateHeaderAlpha(int height) {
        // Alpha grows linearly to 1 over limitHeight × topPanelDragRatio of panel height; with
        // that product at 350, a height of 175 gives 0.5.
        float alpha = FloatUtil.divide(height, FloatUtil.multiply(limitHeight, topPanelDragRatio));

        if (alpha < 0f) {
            alpha = 0f;
        }
        if (alpha > 1f) {
            alpha = 1f;
        }
        view.setScrollOffset(alpha, -1);
    }

    /**
     * 触顶震动
     */
    private void vibrateAtLimit(float dy) {
        // Fires once per opening, because vibrated is cleared only when the panel height returns
        // to 0.
        if (dy < limitHeight || vibrated) {
            return;
        }
        Util.vibrate(20);
        vibrated = true;
    }

    /**
     * Cross-fades the closed-state views (alpha1) against the panel views (alpha2, capped at 0.8),
     * fades alpha4 out over the half-step above alphaRatio, and shows the search holder (alpha3)
     * only in the top 20% of the height; at or below alphaRatio the defaults stand.
     */
    private void updateViewAlphas(int height) {
        float alpha1 = 1.0f;
        float alpha2 = 0.0f;
        float alpha3 = 0.0f;
        float alpha4 = 1.0f;

        float alphaRatio = FloatUtil.multiply(limitHeight, topPanelDragRatio);
        if (height > alphaRatio) {

            if (height >= topPanelMaxHeight) {

                alpha1 = 0.0f;
                alpha2 = 0.8f;
                alpha3 = 1.0f;
                alpha4 = 0.0f;

            } else {

                // Example with alphaRatio 350 and max 1000: height 400 gives alpha4 125/175 ≈
                // 0.71, alpha2 50/650 ≈ 0.08, alpha1 ≈ 0.92 and alpha3 0.
                float offsetLimit = alphaRatio * 1.5f - height;
                if (offsetLimit >= 0) {
                    alpha4 = offsetLimit / (alphaRatio * 1.5f - alphaRatio);
                } else {
                    // 超出偏移上限
                    alpha4 = 0;
                }

                alpha2 = FloatUtil.divide(height - alphaRatio, topPanelMaxHeight - alphaRatio);
                // alpha1 is taken before the cap, so at height 900 alpha2 is about 0.85 and is cut
                // to 0.8, while alpha1 is about 0.15.
                alpha1 = FloatUtil.subtract(1.0f, alpha2);
                if (alpha2 > 0.8f) {
                    alpha2 = 0.8f;
                }

                float alpha3Ratio = topPanelMaxHeight * 0.8f;

                float alpha3Offset = height - alpha3Ratio;
                if (alpha3Offset >= 0) {
                    // At height 900 with max 1000, alpha3 = (900 - 800) / 200 = 0.5.
                    alpha3 = alpha3Offset / (topPanelMaxHeight - alpha3Ratio);
                } else {
                    // 超出偏移上限
                    alpha3 = 0;
                }
            }
        }

        navBarContent.setAlpha(alpha1);
        topPanelMask.setAlpha(alpha1);
        appletHeader.setAlpha(alpha2);
        titleBar.setAlpha(alpha1);
        appletSearchBar.setAlpha(alpha2);
        view.setScrollOffset(-1, alpha4);
        appletSearchHolder.setAlpha(alpha3);
        // A fully transparent search holder is also removed from layout.
        if (alpha3 <= 0) {
            appletSearchHolder.setVisibility(View.GONE);
        } else {
            appletSearchHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts 24 frames 15 ms apart, from 0 to 345 ms, each setting fromHeight plus (i + 1) / 24 of
     * the distance rounded away from zero, so frame 23 lands exactly on toHeight. Example 0 →
     * 1000: frame 0 sets 42 and frame 11 sets 500.
     */
    private void animateTopPanel(int fromHeight, final int toHeight) {
        ViewGroup.LayoutParams lp = topPanel.getLayoutParams();
        int startHeight = lp.height;
        // Already at the target: nothing is posted and animRunning is cleared immediately.
        if (startHeight == toHeight) {
            animRunning = false;

            EsnLogger.i("MainPresenter",
                    String.format(
                            "startTopPanelAnim, is already the height, toY=%s, mAnimRunning=%s, layoutParams.height=%s, mTopPanel.getHeight()=%s",
                            toHeight, animRunning, lp.height, topPanel.getHeight()));
        } else {
            animRunning = true;
            topPanelAnimRunning = true;

            final int dy = toHeight - fromHeight;

            LinearInterpolator interpolator = new LinearInterpolator();

            for (int i = 0; i < 24; i++) {
                final int frame = i;

                float toX = interpolator.getInterpolation((i + 1) / (float) 24);
                float offset = toX * dy;
                final int height = (int) (offset > 0 ? Math.ceil(offset) : Math.floor(offset)) + fromHeight;

                YouPuApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A frame skips its write once the height already equals the target, but
                        // the last frame still clears both running flags.
                        if (topPanel.getLayoutParams().height != toHeight) {
                            setTopPanelHeight(height, true);
                            if (frame == 23) {
                                topPanelAnimRunning = false;
                                animRunning = false;
                            }
                        } else {
                            if (frame == 23) {
                                topPanelAnimRunning = false;
                                animRunning = false;
                            }
                            return;
                        }
                    }
                }, i * animFrameDelayMs);
            }
        }
    }

    /**
     * Same scheme as animateTopPanel but with 14 frames (0 to 195 ms). Frame 13 reaches toHeight
     * and clears animRunning unless the top panel animation is still running.
     */
    private void animateAppletPlaceHolder(int fromHeight, final int toHeight) {
        ViewGroup.LayoutParams layoutParams = appletPlaceHolder.getLayoutParams();
        int startHeight = layoutParams.height;
        // When no animation is needed, animRunning mirrors topPanelAnimRunning instead of going
        // false, so a top panel animation that is still running keeps blocking touches.
        if (startHeight == toHeight) {
            animRunning = topPanelAnimRunning;

            EsnLogger.i("MainPresenter",
                    String.format(
                            "startAppletAnim, is already the height, toY=%s, mAnimRunning=%s, mAppletPlaceHolder.getHeight()=%s",
                            toHeight, animRunning, appletPlaceHolder.getHeight()));
        } else {
            animRunning = true;

            final int dy2 = toHeight - fromHeight;

            LinearInterpolator interpolator2 = new LinearInterpolator();

            for (int i = 0; i < 14; i++) {
                final int frame = i;

                float toY = interpolator2.getInterpolation((i + 1) / (float) 14);
                float offset = toY * dy2;
                // Example 0 → 120: frame 0 sets ceil(8.57) = 9, and frame 13 sets 120.
                final int height = (int) (offset > 0 ? Math.ceil(offset) : Math.floor(offset)) + fromHeight;

                YouPuApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (appletPlaceHolder.getLayoutParams().height != toHeight) {
                            setAppletHeight(height, true);
                            if (frame == 13) {
                                animRunning = topPanelAnimRunning;
                            }
                        } else {
                            if (frame == 13) {
                                animRunning = topPanelAnimRunning;
                            }
                            return;
                        }
                    }
                }, i * animFrameDelayMs);
            }
        }
    }

    /**
     * The listener to install on the DispatchTouchRelativeLayout whose events drive the panels.
     */
    public DispatchTouchRelativeLayout.DispatchTouchEventListener getTouchListener() {
        return touchListener;
    }

    /**
     * Builds the grid list off the main thread: 11 is passed to getRecentApps, a null result
     * becomes an empty list, and a synthetic ALL model is appended last, so the grid ends with the
     * all-apps entry even when there are no recent apps; the adapter is updated on the main
     * handler.
     */
    public void loadAppList() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<AppModel> appList = AppManager.getInstance().getRecentApps(11);
                if (appList == null) {
                    appList = new ArrayList<>();
                }
                AppModel allModel = new AppModel();
                allModel.setExtendType(AppModel.ExtendType.ALL);
                appList.add(allModel);
                final List<AppModel> _appList = appList;
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        appletAdapter.setApps(_appList);
                        appletAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void openSearch() {
        // Opens local search limited to the APP search type.
        SearchActivity.openLocalSearch(activity, null, SearchTypeEnum.APP);
    }

    public void closeTopPanel(boolean animate) {
        // Does nothing until the first touch has measured the limits.
        if (topPanelMaxHeight <= 0 || appletPlaceHolderMaxHeight <= 0) {
            EsnLogger.i("MainPresenter",
                    String.format(
                            "closeTopPanel not init, return, mTopPanelMaxHeight=%s, mIsTopPanelExpand=%s",
                            topPanelMaxHeight, isTopPanelExpand));
            return;
        }

        if (animate) {
            animateTopPanelTo(0);
            animateAppletTo(0);
        } else {
            // Passes the negated max heights, which setTopPanelHeight and setAppletHeight clamp to
            // 0, and skips the cancel to the chat container.
            setTopPanelHeight(-topPanelMaxHeight, false);
            setAppletHeight(-appletPlaceHolderMaxHeight, false);
        }
    }

    public void onResume() {
        // Closes the panel without animation when an app was opened from the grid since the last
        // resume, then reloads the recent apps on every resume.
        if (needCloseTopPanel) {
            closeTopPanel(false);
            needCloseTopPanel = false;
        }

        loadAppList();
    }
}
