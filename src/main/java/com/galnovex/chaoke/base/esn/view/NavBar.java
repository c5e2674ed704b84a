package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Top navigation bar: a left area (back button, back text, left text, close icon), a centred title
 * area (title, indicator, loading icon, side icons, sub title or two title tabs) and a right area
 * (up to two texts, a calendar-like middle text and three image buttons). The modes choose which of
 * the left and right views are shown; one click listener is shared by every clickable child, which
 * callers tell apart by view id (R.id.nav_left_bt, R.id.nav_tv, R.id.nav_right_tv ...).
 */
public class NavBar extends RelativeLayout {

    public enum LeftMode {
        BUTTON, TEXT, BOTH, DISABLED
    }

    public enum RightMode {
        BUTTON, TEXT, BUTTONTEXT, TEXTBUTTON, TEXT_TEXT, DISABLED
    }

    private LinearLayout leftLl;
    private ImageView leftBt;
    private TextView leftBtTv;
    private TextView leftTv;
    private ImageView leftIv2;
    private LinearLayout leftCustomLl;

    private LinearLayout titleView;
    private ImageView titleLeftIv2;
    private View titleIconView;
    private ImageView titleLoadingIv;
    private TextView titleTv;
    private TextView subTitleTv;
    private ImageView indicator;
    private ImageView titleRightIv;
    private ImageView titleRightIv2;
    private LinearLayout tabsLl;
    private final List<TextView> tabViews = new ArrayList<>();

    private LinearLayout rightLl;
    private LinearLayout rightCustomLl;
    private TextView rightTv2;
    private TextView rightTv;
    private FrameLayout rightTvMiddleContainer;
    private ImageView rightTvMiddleBgIv;
    private TextView rightTvMiddle;
    private ImageView rightBt3;
    private FrameLayout rightBt2Container;
    private ImageView rightBt2;
    private View rightBt2RedDot;
    private FrameLayout rightBtContainer;
    private ImageView rightBt;
    private View newsRightSign;
    private View rightMenuView;

    private View divider;

    private LeftMode leftMode = LeftMode.BUTTON;
    private RightMode rightMode = RightMode.DISABLED;
    // no mode set by the layout or the code yet: a right text set meanwhile shows (a text mode)
    private boolean rightModeSet;
    private OnClickListener onClickListener;
    private int titleType;
    private int textColor;
    private RotateAnimation loadingAnimation;

    public NavBar(Context context) {
        this(context, null);
    }

    public NavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = getResources().getColor(R.color.main_text_color);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.nav_bg));
        }
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.nav_height));
        initLeft(context);
        initRight(context);
        initTitle(context);
        divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.main_divider_color));
        LayoutParams dlp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        dlp.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dlp);
        setLeftMode(LeftMode.BUTTON);
        // the layout's title and sides (nav_title, nav_right_mode, nav_right_drawable, nav_right_text, nav_left_text), for pages
        // whose code only fills them or handles their taps
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavBar);
        setRightMode(RightMode.values()[a.getInt(R.styleable.NavBar_nav_right_mode, RightMode.DISABLED.ordinal())]);
        rightModeSet = a.hasValue(R.styleable.NavBar_nav_right_mode);
        setRightDrawable(a.getResourceId(R.styleable.NavBar_nav_right_drawable, 0));
        if (a.hasValue(R.styleable.NavBar_nav_title)) setTitle(a.getText(R.styleable.NavBar_nav_title));
        if (a.hasValue(R.styleable.NavBar_nav_right_text)) setRightText(a.getText(R.styleable.NavBar_nav_right_text));
        if (a.hasValue(R.styleable.NavBar_nav_left_text)) {
            setLeftMode(LeftMode.TEXT);
            setLeftText(a.getText(R.styleable.NavBar_nav_left_text));
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified or wrap_content height takes the standard bar height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getResources().getDimensionPixelSize(R.dimen.nav_height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView newText(Context context, int id, float sizeSp) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setOnClickListener(innerClick);
        return tv;
    }

    private ImageView newImage(Context context, int id, int size) {
        ImageView iv = new ImageView(context);
        iv.setId(id);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setLayoutParams(new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setOnClickListener(innerClick);
        return iv;
    }

    private View newRedDot(Context context) {
        View dot = new View(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#FFFA4F52"));
        dot.setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(7), dp(7), Gravity.TOP | Gravity.RIGHT);
        lp.topMargin = dp(10);
        lp.rightMargin = dp(8);
        dot.setLayoutParams(lp);
        dot.setVisibility(GONE);
        return dot;
    }

    private void initLeft(Context context) {
        leftLl = new LinearLayout(context);
        leftLl.setId(R.id.nav_left_rl);
        leftLl.setOrientation(LinearLayout.HORIZONTAL);
        leftLl.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftLl, lp);

        leftBt = newImage(context, R.id.nav_left_bt, dp(44));
        leftBt.setImageDrawable(new BackArrowDrawable());
        leftLl.addView(leftBt);

        leftBtTv = newText(context, R.id.nav_left_bt_tv, 16);
        leftBtTv.setVisibility(GONE);
        leftLl.addView(leftBtTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        leftTv = newText(context, R.id.nav_left_tv, 16);
        leftTv.setPadding(dp(12), 0, dp(8), 0);
        leftLl.addView(leftTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        leftIv2 = newImage(context, R.id.nav_left_iv2, dp(36));
        leftIv2.setVisibility(GONE);
        leftLl.addView(leftIv2);

        leftCustomLl = new LinearLayout(context);
        leftCustomLl.setOrientation(LinearLayout.HORIZONTAL);
        leftCustomLl.setGravity(Gravity.CENTER_VERTICAL);
        leftLl.addView(leftCustomLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initRight(Context context) {
        rightLl = new LinearLayout(context);
        rightLl.setOrientation(LinearLayout.HORIZONTAL);
        rightLl.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightLl, lp);

        rightCustomLl = new LinearLayout(context);
        rightCustomLl.setOrientation(LinearLayout.HORIZONTAL);
        rightCustomLl.setGravity(Gravity.CENTER_VERTICAL);
        rightLl.addView(rightCustomLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rightTv2 = newText(context, R.id.nav_right_tv2, 16);
        rightTv2.setPadding(dp(8), 0, dp(8), 0);
        rightTv2.setVisibility(GONE);
        rightLl.addView(rightTv2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rightTvMiddleContainer = new FrameLayout(context);
        rightTvMiddleContainer.setId(R.id.nav_right_tv_middle_container);
        rightTvMiddleContainer.setOnClickListener(innerClick);
        rightTvMiddleContainer.setVisibility(GONE);
        rightTvMiddleBgIv = new ImageView(context);
        rightTvMiddleBgIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightTvMiddleContainer.addView(rightTvMiddleBgIv, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rightTvMiddle = new TextView(context);
        rightTvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        rightTvMiddle.setTextColor(textColor);
        rightTvMiddle.setGravity(Gravity.CENTER);
        rightTvMiddleContainer.addView(rightTvMiddle, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightLl.addView(rightTvMiddleContainer, new LinearLayout.LayoutParams(dp(40), ViewGroup.LayoutParams.MATCH_PARENT));

        rightBt3 = newImage(context, R.id.nav_right_bt3, dp(40));
        rightBt3.setVisibility(GONE);
        rightLl.addView(rightBt3);

        rightBt2Container = new FrameLayout(context);
        rightBt2 = newImage(context, R.id.nav_right_bt2, dp(40));
        rightBt2Container.addView(rightBt2, new FrameLayout.LayoutParams(dp(40), ViewGroup.LayoutParams.MATCH_PARENT));
        rightBt2RedDot = newRedDot(context);
        rightBt2Container.addView(rightBt2RedDot);
        rightBt2Container.setVisibility(GONE);
        rightLl.addView(rightBt2Container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rightTv = newText(context, R.id.nav_right_tv, 16);
        rightTv.setPadding(dp(8), 0, dp(12), 0);
        rightLl.addView(rightTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rightBtContainer = new FrameLayout(context);
        rightBt = newImage(context, R.id.nav_right_bt, dp(44));
        rightBtContainer.addView(rightBt, new FrameLayout.LayoutParams(dp(44), ViewGroup.LayoutParams.MATCH_PARENT));
        newsRightSign = newRedDot(context);
        rightBtContainer.addView(newsRightSign);
        rightLl.addView(rightBtContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initTitle(Context context) {
        titleView = new LinearLayout(context);
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        lp.leftMargin = dp(88);
        lp.rightMargin = dp(88);
        addView(titleView, lp);

        titleLeftIv2 = newImage(context, View.NO_ID, dp(24));
        titleLeftIv2.setVisibility(GONE);
        titleView.addView(titleLeftIv2);

        titleLoadingIv = newImage(context, View.NO_ID, dp(20));
        titleLoadingIv.setVisibility(GONE);
        titleView.addView(titleLoadingIv);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setGravity(Gravity.CENTER);
        titleView.addView(textColumn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleTv = newText(context, R.id.nav_tv, 17);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        textColumn.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subTitleTv = newText(context, View.NO_ID, 12);
        subTitleTv.setVisibility(GONE);
        textColumn.addView(subTitleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        indicator = newImage(context, View.NO_ID, dp(16));
        indicator.setImageResource(R.drawable.icon_nav_drop_down);
        indicator.setVisibility(GONE);
        titleView.addView(indicator);

        titleRightIv = newImage(context, R.id.nav_title_right_iv, dp(24));
        titleRightIv.setVisibility(GONE);
        titleView.addView(titleRightIv);

        titleRightIv2 = newImage(context, R.id.nav_title_right_iv2, dp(24));
        titleRightIv2.setVisibility(GONE);
        titleView.addView(titleRightIv2);

        tabsLl = new LinearLayout(context);
        tabsLl.setOrientation(LinearLayout.HORIZONTAL);
        tabsLl.setGravity(Gravity.CENTER);
        tabsLl.setVisibility(GONE);
        titleView.addView(tabsLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Every child click goes to the listener set through setOnClickListener.
     */
    private final OnClickListener innerClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    };

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public NavBar getNavBar() {
        return this;
    }

    // ---------------------------------------------------------------- title

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
        titleTv.setVisibility(VISIBLE);
        tabsLl.setVisibility(GONE);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getText(resId));
    }

    public String getTitle() {
        return titleTv.getText() == null ? "" : titleTv.getText().toString();
    }

    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    /**
     * Colour as "#RRGGBB" (from a web page's navigation style).
     */
    public void setTitleColor(String color) {
        titleTv.setTextColor(parseColor(color, titleTv.getCurrentTextColor()));
    }

    /**
     * Shows a main title with a smaller second line under it, e.g. "外部联系人" over an org name.
     */
    public void setTwoTitle(String title, String subTitle) {
        setTitle(title);
        subTitleTv.setText(subTitle);
        subTitleTv.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /**
     * Type 1 puts the title at the left edge (as on the main tabs); 0 keeps it centred.
     */
    public void setTitleType(int type) {
        this.titleType = type;
        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        if (type == 1) {
            lp.addRule(CENTER_IN_PARENT, 0);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(CENTER_VERTICAL);
            lp.leftMargin = dp(16);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        } else {
            lp.addRule(ALIGN_PARENT_LEFT, 0);
            lp.addRule(CENTER_IN_PARENT);
            lp.leftMargin = dp(88);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        titleView.setLayoutParams(lp);
    }

    public int getTitleType() {
        return titleType;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public View getTitleView() {
        return titleView;
    }

    public ImageView getIndicator() {
        return indicator;
    }

    public void setTitleImage(int resId) {
        indicator.setImageResource(resId);
        indicator.setVisibility(VISIBLE);
    }

    public void setMiddleDrawable(Drawable drawable) {
        titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void showTitleIndicator() {
        indicator.setVisibility(VISIBLE);
        titleView.setOnClickListener(innerClick);
    }

    public void hideTitleIndicator() {
        indicator.setVisibility(GONE);
    }

    public ImageView getTitleLeftIv2() {
        return titleLeftIv2;
    }

    public ImageView getTitleRightIv() {
        return titleRightIv;
    }

    public ImageView getTitleRightIv2() {
        return titleRightIv2;
    }

    public void setTitleRightIvRes(int resId) {
        titleRightIv.setImageResource(resId);
        titleRightIv.setVisibility(VISIBLE);
    }

    public void setTitleLoadingImage(int resId) {
        titleLoadingIv.setImageResource(resId);
    }

    public void setTitleLoadingVisibility(int visibility) {
        titleLoadingIv.setVisibility(visibility);
        if (visibility != VISIBLE) {
            titleLoadingIv.clearAnimation();
        }
    }

    public void showTitleLoadingView() {
        titleLoadingIv.setVisibility(VISIBLE);
    }

    public void startTitleLoading() {
        titleLoadingIv.setVisibility(VISIBLE);
        if (loadingAnimation == null) {
            loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        titleLoadingIv.startAnimation(loadingAnimation);
    }

    public void stopTitleLoading() {
        titleLoadingIv.clearAnimation();
        titleLoadingIv.setVisibility(GONE);
    }

    /**
     * Replaces the title with tabs, one per item; the first two carry the ids nav_tab1_tv and
     * nav_tab2_tv so click listeners can tell them apart.
     */
    public void setTitleTabs(List<? extends ItabData> tabs) {
        tabsLl.removeAllViews();
        tabViews.clear();
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            int id = i == 0 ? R.id.nav_tab1_tv : (i == 1 ? R.id.nav_tab2_tv : View.NO_ID);
            TextView tab = newText(getContext(), id, 16);
            tab.setText(tabs.get(i).getName());
            tab.setPadding(dp(10), 0, dp(10), 0);
            tabsLl.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabViews.add(tab);
        }
        titleTv.setVisibility(GONE);
        indicator.setVisibility(GONE);
        tabsLl.setVisibility(VISIBLE);
    }

    /**
     * Marks one tab selected (bold, full colour) and dims the others. fromUser tells a change made
     * by paging apart from a rebuild; either way only the look changes, no click is sent.
     */
    public void selectTitleTabs(int position, boolean fromUser) {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setAlpha(selected ? 1f : 0.5f);
        }
    }

    public void hideTitleTabs() {
        tabsLl.setVisibility(GONE);
        titleTv.setVisibility(VISIBLE);
    }

    /**
     * Title from a web page's navigation config: colours are "#RRGGBB" strings, icon an image
     * address shown beside the title, titlePosition 1 puts the title left of the icon, fontSize 0
     * small, 1 medium, 2 large.
     */
    public View setNavTitleView(String title, String titleColor, String icon, int titlePosition,
                                int fontSize, String subTitle, String subTitleColor) {
        setTitle(title);
        if (!TextUtils.isEmpty(titleColor)) {
            titleTv.setTextColor(parseColor(titleColor, textColor));
        }
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize == 0 ? 15 : (fontSize == 2 ? 19 : 17));
        subTitleTv.setText(subTitle);
        subTitleTv.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(subTitleColor)) {
            subTitleTv.setTextColor(parseColor(subTitleColor, textColor));
        }
        if (titleIconView != null) {
            titleView.removeView(titleIconView);
            titleIconView = null;
        }
        if (!TextUtils.isEmpty(icon)) {
            titleIconView = iconView(icon, dp(20));
            // Position 1 puts the title left of the icon, any other value puts the icon first.
            titleView.addView(titleIconView, titlePosition == 1 ? titleView.getChildCount() : 0);
        }
        return titleView;
    }

    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- left

    public void setLeftMode(LeftMode mode) {
        this.leftMode = mode;
        leftLl.setVisibility(VISIBLE);
        switch (mode) {
            case BUTTON:
                leftBt.setVisibility(VISIBLE);
                leftTv.setVisibility(GONE);
                break;
            case TEXT:
                leftBt.setVisibility(GONE);
                leftTv.setVisibility(VISIBLE);
                break;
            case BOTH:
                leftBt.setVisibility(VISIBLE);
                leftTv.setVisibility(VISIBLE);
                break;
            case DISABLED:
            default:
                leftBt.setVisibility(GONE);
                leftTv.setVisibility(GONE);
                leftBtTv.setVisibility(GONE);
                break;
        }
    }

    public LeftMode getLeftMode() {
        return leftMode;
    }

    public void setLeftText(CharSequence text) {
        leftTv.setText(text);
    }

    public void setLeftText(int resId) {
        leftTv.setText(resId);
    }

    public void setLeftTvColor(int color) {
        leftTv.setTextColor(color);
    }

    public void setLeftDrawable(int resId) {
        leftBt.setImageResource(resId);
    }

    public void setLeftVisibility(int visibility) {
        leftLl.setVisibility(visibility);
    }

    /**
     * The small "back" text beside the back arrow.
     */
    public void setNavLeftBackTextVisible(int visibility) {
        leftBtTv.setVisibility(visibility);
    }

    public ImageView getLeftBt() {
        return leftBt;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public LinearLayout getLeftLl() {
        return leftLl;
    }

    public ImageView getLeftIv2() {
        return leftIv2;
    }

    /** 左侧第二个按钮（网页的关闭按钮等） */
    public void setLeftIv2Drawable(int resId) {
        leftIv2.setImageResource(resId);
        leftIv2.setVisibility(VISIBLE);
    }

    public void removeAllLeftViews() {
        leftCustomLl.removeAllViews();
    }

    /**
     * Adds a left item described by a web page's menu JSON ("title", "icon", "titleColor"). The
     * first item replaces the back button; later ones are appended after it.
     */
    public View setNavLeftView(JSONObject item, boolean append) {
        if (!append) {
            leftBt.setVisibility(GONE);
            leftTv.setVisibility(GONE);
        }
        View view = menuItemView(item);
        leftCustomLl.addView(view);
        return view;
    }

    // ---------------------------------------------------------------- right

    public void setRightMode(RightMode mode) {
        this.rightMode = mode;
        rightModeSet = true;
        rightLl.setVisibility(VISIBLE);
        switch (mode) {
            case BUTTON:
                rightBtContainer.setVisibility(VISIBLE);
                rightBt.setVisibility(VISIBLE);
                rightTv.setVisibility(GONE);
                rightTv2.setVisibility(GONE);
                break;
            case TEXT:
                rightBtContainer.setVisibility(GONE);
                rightTv.setVisibility(VISIBLE);
                rightTv2.setVisibility(GONE);
                break;
            case BUTTONTEXT:
            case TEXTBUTTON:
                rightBtContainer.setVisibility(VISIBLE);
                rightBt.setVisibility(VISIBLE);
                rightTv.setVisibility(VISIBLE);
                rightTv2.setVisibility(GONE);
                // TEXTBUTTON puts the text to the left of the button, BUTTONTEXT after it.
                rightLl.removeView(rightTv);
                int index = rightLl.indexOfChild(rightBtContainer);
                rightLl.addView(rightTv, mode == RightMode.TEXTBUTTON ? index : index + 1);
                break;
            case TEXT_TEXT:
                rightBtContainer.setVisibility(GONE);
                rightTv.setVisibility(VISIBLE);
                rightTv2.setVisibility(VISIBLE);
                break;
            case DISABLED:
            default:
                rightBtContainer.setVisibility(GONE);
                rightTv.setVisibility(GONE);
                rightTv2.setVisibility(GONE);
                break;
        }
    }

    public RightMode getRightMode() {
        return rightMode;
    }

    public void setRightText(CharSequence text) {
        rightTv.setText(text);
        if (!rightModeSet) {
            rightTv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    public void setRightText(int resId) {
        setRightText(getResources().getText(resId));
    }

    /**
     * Enables or disables the right text and gives it the colour for that state.
     */
    public void setRightText(boolean enabled, int color) {
        rightTv.setEnabled(enabled);
        rightTv.setClickable(enabled);
        rightTv.setTextColor(color);
    }

    /**
     * Enables or disables the second right text and gives it the colour for that state.
     */
    public void setRight2Text(boolean enabled, int color) {
        rightTv2.setEnabled(enabled);
        rightTv2.setClickable(enabled);
        rightTv2.setTextColor(color);
    }

    public void setRightText2(CharSequence text) {
        rightTv2.setText(text);
    }

    public String getRightText() {
        return rightTv.getText() == null ? "" : rightTv.getText().toString();
    }

    /**
     * Right text drawn as a button: enabled state, text colour and background.
     */
    public void setRightTextBackgroud(boolean enabled, int color, Drawable background) {
        setRightText(enabled, color);
        rightTv.setBackground(background);
        rightTv.setPadding(dp(12), dp(4), dp(12), dp(4));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightTv.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.rightMargin = dp(12);
        rightTv.setLayoutParams(lp);
    }

    /**
     * Second right text drawn as a button: enabled state, text colour and background.
     */
    public void setRight2TextBackgroud(boolean enabled, int color, Drawable background) {
        setRight2Text(enabled, color);
        rightTv2.setBackground(background);
        rightTv2.setPadding(dp(12), dp(4), dp(12), dp(4));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightTv2.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.rightMargin = dp(12);
        rightTv2.setLayoutParams(lp);
    }

    /**
     * A resource id of -1 (or 0) hides the button.
     */
    public void setRightDrawable(int resId) {
        if (resId <= 0) {
            rightBt.setImageDrawable(null);
            rightBtContainer.setVisibility(GONE);
        } else {
            rightBt.setImageResource(resId);
            rightBtContainer.setVisibility(VISIBLE);
            rightBt.setVisibility(VISIBLE);
        }
    }

    public void setRightDrawable(Drawable drawable) {
        rightBt.setImageDrawable(drawable);
        rightBtContainer.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    /** 网页菜单给出的图标地址 */
    public void setRightDrawable(String iconUrl) {
        com.bumptech.glide.Glide.with(getContext()).load(iconUrl).into(rightBt);
        rightBtContainer.setVisibility(VISIBLE);
        rightBt.setVisibility(VISIBLE);
    }

    public void setRightDrawable2(int resId) {
        if (resId <= 0) {
            rightBt2.setImageDrawable(null);
            rightBt2Container.setVisibility(GONE);
        } else {
            rightBt2.setImageResource(resId);
            rightBt2Container.setVisibility(VISIBLE);
        }
    }

    public void setRightDrawable3(int resId) {
        if (resId <= 0) {
            rightBt3.setImageDrawable(null);
            rightBt3.setVisibility(GONE);
        } else {
            rightBt3.setImageResource(resId);
            rightBt3.setVisibility(VISIBLE);
        }
    }

    public void hideRightBt() {
        rightBtContainer.setVisibility(GONE);
    }

    public void setRightBtClickable(boolean clickable) {
        rightBt.setClickable(clickable);
        rightBt.setEnabled(clickable);
        rightBt.setAlpha(clickable ? 1f : 0.4f);
    }

    public void setRightBt2Clickable(boolean clickable) {
        rightBt2.setClickable(clickable);
        rightBt2.setEnabled(clickable);
    }

    public ImageView getRightBt() {
        return rightBt;
    }

    public ImageView getRightBt2() {
        return rightBt2;
    }

    public ImageView getRightBt3() {
        return rightBt3;
    }

    public View getRightBt2RedDot() {
        return rightBt2RedDot;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public TextView getRightTv2() {
        return rightTv2;
    }

    public void setNavNewsRightSign(boolean show) {
        newsRightSign.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Text drawn over an icon (e.g. today's day number on a calendar icon).
     */
    public void setRightMiddleText(String text) {
        rightTvMiddle.setText(text);
        rightTvMiddleContainer.setVisibility(VISIBLE);
    }

    public void setRightMiddleTextBackgroud(boolean enabled, int color, int backgroundRes) {
        rightTvMiddleContainer.setEnabled(enabled);
        rightTvMiddle.setTextColor(color);
        rightTvMiddleBgIv.setImageResource(backgroundRes);
        rightTvMiddleContainer.setVisibility(VISIBLE);
    }

    public TextView getRightTvMiddle() {
        return rightTvMiddle;
    }

    public ImageView getRightTvMiddleBgIv() {
        return rightTvMiddleBgIv;
    }

    public FrameLayout getRightTvMiddleContainer() {
        return rightTvMiddleContainer;
    }

    public void removeAllRightViews() {
        rightCustomLl.removeAllViews();
    }

    /**
     * Adds a right item described by a web page's menu JSON. Items are added last to first; the
     * one passed append=false is the outermost and replaces the standard right views.
     */
    public View setNavRightView(JSONObject item, boolean append) {
        if (!append) {
            setRightMode(RightMode.DISABLED);
        }
        View view = menuItemView(item);
        rightCustomLl.addView(view, 0);
        return view;
    }

    /**
     * Puts a custom view (such as an applet capsule menu) at the right end, with the given margins.
     */
    public void setRightMenuView(View view, int left, int top, int right, int bottom) {
        if (rightMenuView != null) {
            rightLl.removeView(rightMenuView);
        }
        rightMenuView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(left, top, right, bottom);
        rightLl.addView(view, lp);
    }

    /**
     * A web page's menu item: its "icon" (an image address) and/or "title" in "titleColor".
     */
    private View menuItemView(JSONObject item) {
        String title = item == null ? "" : item.optString("title");
        String icon = item == null ? "" : item.optString("icon");
        String color = item == null ? "" : item.optString("titleColor");
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(8), 0, dp(8), 0);
        if (!TextUtils.isEmpty(icon)) {
            view.addView(iconView(icon, dp(22)));
        }
        if (!TextUtils.isEmpty(title)) {
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(TextUtils.isEmpty(color) ? textColor : parseColor(color, textColor));
            tv.setSingleLine(true);
            view.addView(tv);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private ImageView iconView(String url, int size) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, iv);
        }
        return iv;
    }

    // ---------------------------------------------------------------- shared

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    /**
     * One colour for every text and icon of the bar (used on coloured or skinned bars).
     */
    public void setAllTextColor(int color) {
        this.textColor = color;
        titleTv.setTextColor(color);
        subTitleTv.setTextColor(color);
        leftTv.setTextColor(color);
        leftBtTv.setTextColor(color);
        rightTv.setTextColor(color);
        rightTv2.setTextColor(color);
        rightTvMiddle.setTextColor(color);
        for (TextView tab : tabViews) {
            tab.setTextColor(color);
        }
        Drawable back = leftBt.getDrawable();
        if (back instanceof BackArrowDrawable) {
            ((BackArrowDrawable) back).setColor(color);
        } else {
            leftBt.setColorFilter(color);
        }
    }

    public void setAllTextColor(String color) {
        setAllTextColor(parseColor(color, textColor));
    }

    /**
     * Default back arrow, drawn as a chevron in the bar's text colour.
     */
    private class BackArrowDrawable extends Drawable {
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

        BackArrowDrawable() {
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(dp(2));
            paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
            paint.setColor(textColor);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        @Override
        public int getIntrinsicWidth() {
            return dp(20);
        }

        @Override
        public int getIntrinsicHeight() {
            return dp(20);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float h = b.height() / 4f;
            canvas.drawLine(cx + h / 2, cy - h, cx - h / 2, cy, paint);
            canvas.drawLine(cx - h / 2, cy, cx + h / 2, cy + h, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
