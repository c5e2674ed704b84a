package com.draveto.summer.control.scrollview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 网页的下拉刷新 / 上拉加载外壳：子 view 依次为刷新头（0）、网页（1，由 YYScrollView 放入）、
 * 加载尾（setView 时加入）。页面用 setRefreshHeaderInfo / setRefreshFooterInfo 打开后，网页到顶再下拉、
 * 到底再上拉并拉过一定距离松手时通知监听者，页面处理完后调 refreshFinish / loadmoreFinish 收起
 */
public class SystemWebViewBase extends LinearLayout {

    public interface OnRefreshHeaderListener {
        void onRefresh(SystemWebViewBase ptrFrame);
    }

    public interface OnRefreshFooterListener {
        void onLoadMore(SystemWebViewBase refreshLayout);
    }

    private static final int STATE_IDLE = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_LOADING = 3;

    private final TextView header;
    private TextView footer;
    private final int triggerDistance;
    private final int touchSlop;
    private boolean refreshHeader;
    private boolean refreshFooter;
    private OnRefreshHeaderListener headerListener;
    private OnRefreshFooterListener footerListener;
    private int headerState = STATE_IDLE;
    private int footerState = STATE_IDLE;
    private float downY;
    /** 1 下拉刷新中，2 上拉加载中，0 没有拖动 */
    private int dragging;

    private String textDown = "下拉可以刷新";
    private String textUp = "松开开始刷新";
    private String textLoading = "正在刷新...";
    private String footerTextUp = "上拉加载更多";
    private String footerTextDown = "松开开始加载";
    private String footerTextLoading = "正在加载...";

    public SystemWebViewBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        triggerDistance = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newBar(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView newBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setBackgroundColor(Color.WHITE);
        return bar;
    }

    /** 网页放入后调用：加上加载尾 */
    public void setView() {
        View content = getContent();
        if (content != null && footer == null) {
            // 网页占去刷新头、加载尾以外的高度
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (footer == null) {
            footer = newBar(getContext());
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }

    private View getContent() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void setRefreshHeader(boolean enable) {
        this.refreshHeader = enable;
    }

    public void setRefreshFooter(boolean enable) {
        this.refreshFooter = enable;
    }

    public void setOnRefreshHeaderListener(OnRefreshHeaderListener listener) {
        this.headerListener = listener;
    }

    public void setOnRefreshFooterListener(OnRefreshFooterListener listener) {
        this.footerListener = listener;
    }

    /** bgColor、textColor、textDown、textUp、textLoading */
    public void setHeaderData(JSONObject data) {
        textDown = data.optString("textDown", textDown);
        textUp = data.optString("textUp", textUp);
        textLoading = data.optString("textLoading", textLoading);
        applyColors(header, data);
    }

    /** bgColor、textColor、textUp、textDown、textLoading */
    public void setFooterData(JSONObject data) {
        setView();
        footerTextUp = data.optString("textUp", footerTextUp);
        footerTextDown = data.optString("textDown", footerTextDown);
        footerTextLoading = data.optString("textLoading", footerTextLoading);
        applyColors(footer, data);
    }

    private void applyColors(TextView bar, JSONObject data) {
        try {
            if (data.optString("bgColor").length() > 0) {
                bar.setBackgroundColor(Color.parseColor(data.optString("bgColor")));
            }
            if (data.optString("textColor").length() > 0) {
                bar.setTextColor(Color.parseColor(data.optString("textColor")));
            }
        } catch (IllegalArgumentException e) {
            // 颜色写错时保留默认颜色
        }
    }

    private void setBarHeight(TextView bar, int height) {
        LayoutParams lp = (LayoutParams) bar.getLayoutParams();
        lp.height = Math.max(0, height);
        bar.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshHeader && headerState != STATE_LOADING
                        && !content.canScrollVertically(-1)) {
                    dragging = 1;
                    return true;
                }
                if (dy < -touchSlop && refreshFooter && footer != null && footerState != STATE_LOADING
                        && !content.canScrollVertically(1)) {
                    dragging = 2;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            return super.onTouchEvent(ev);
        }
        float dy = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    setBarHeight(header, (int) dy);
                    headerState = dy >= triggerDistance ? STATE_RELEASE : STATE_PULL;
                    header.setText(headerState == STATE_RELEASE ? textUp : textDown);
                } else {
                    setBarHeight(footer, (int) -dy);
                    footerState = -dy >= triggerDistance ? STATE_RELEASE : STATE_PULL;
                    footer.setText(footerState == STATE_RELEASE ? footerTextDown : footerTextUp);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == 1) {
                    if (headerState == STATE_RELEASE) {
                        autoRefresh();
                    } else {
                        refreshFinish(0);
                    }
                } else {
                    if (footerState == STATE_RELEASE) {
                        autoLoad();
                    } else {
                        loadmoreFinish(0);
                    }
                }
                dragging = 0;
                return true;
            default:
                return true;
        }
    }

    /** 显示刷新头并通知监听者 */
    public void autoRefresh() {
        headerState = STATE_LOADING;
        header.setText(textLoading);
        setBarHeight(header, triggerDistance);
        if (headerListener != null) {
            headerListener.onRefresh(this);
        }
    }

    /** 显示加载尾并通知监听者 */
    public void autoLoad() {
        setView();
        footerState = STATE_LOADING;
        footer.setText(footerTextLoading);
        setBarHeight(footer, triggerDistance);
        if (footerListener != null) {
            footerListener.onLoadMore(this);
        }
    }

    /** 收起刷新头；result 留作刷新结果（0 成功） */
    public void refreshFinish(int result) {
        headerState = STATE_IDLE;
        setBarHeight(header, 0);
    }

    /** 收起加载尾；result 留作加载结果（0 成功） */
    public void loadmoreFinish(int result) {
        footerState = STATE_IDLE;
        if (footer != null) {
            setBarHeight(footer, 0);
        }
    }
}
