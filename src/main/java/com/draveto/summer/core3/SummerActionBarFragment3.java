/*
 * Adds a native top bar, set up from the fragment's JSON param, to the bridge fragment.
 * onCreateView lets the parent build its WebView container and moves that container under the bar
 * in an inflated layout. It then lays a full-size placeholder image over the page, and that image
 * fades out when the page finishes loading. The bar is filled only when param has mintype
 * "actionBar" and an actionBar object, which gives the title, the colours, an optional left item
 * and right items whose taps run JavaScript. setText2ActionBarText applies the bar setup again
 * later on the UI thread.
 */
package com.draveto.summer.core3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.draveto.summer.control.topbar.SummerActionBar;
import com.draveto.summer.core.R;
import com.draveto.summer.manager.SummerWindowManager;
import com.draveto.summer.util.DensityUtil;
import com.draveto.summer.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummerActionBarFragment3 extends SummerMinBridgeFragment {
    private SummerActionBar topbarView;

    private LinearLayout mainLayout;
    private LayoutInflater mLayoutInflater;

    /**
     * Kept so that a fade started again can cancel the one still running before it is replaced.
     */
    private AlphaAnimation mHideAnimation = null;

    public SummerActionBarFragment3() {
    }


    public static SummerActionBarFragment3 newInstance() {
        Bundle bundle = new Bundle();
        SummerActionBarFragment3 newFragment = new SummerActionBarFragment3();

        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent call is made for its side effect of building mRootView, the FrameLayout
        // holding the WebView. initView then moves mRootView, and the parent's returned view is
        // discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        return initView(getActivity(), mRootView);
    }

    private ImageView bgImage;

    private View initView(Activity mctx, FrameLayout body) {
        mLayoutInflater = LayoutInflater.from(mctx);
        mainLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.summer_actionbar1, null);
        RelativeLayout actionbarLayout = mainLayout.findViewById(R.id.action_body);
        // A view can have only one parent, so the body must be detached from any earlier container
        // before addView. removeAllViews also drops any siblings it had there.
        if (body.getParent() != null)
            ((ViewGroup) body.getParent()).removeAllViews();

        // -1 is MATCH_PARENT for both width and height.
        actionbarLayout.addView(body, -1, -1);
        bgImage = new ImageView(mctx);
        // It is added after the body, so the image draws over the WebView and hides it until
        // loadFinish fades it out.
        actionbarLayout.addView(bgImage, -1, -1);
        // param is the JSON stored by setParam before the view was created.
        actionBar(mctx, param);
        return mainLayout;
    }


    /*! \brief actionbar set
     *         设置actionbar
     *
     * \param params数据，mintype 为actionBar 开启actionbar功能
     * \return none
     */
    public void actionBar(Context ctx, JSONObject params) {
        if (params == null) return;
        String mintype = params.optString("mintype");
        if (!"actionBar".equals(mintype)) return;
        //设置默认topbar UI
        JSONObject barJSON = params.optJSONObject("actionBar");
        if (barJSON == null) return;
        setTopBarUi(ctx, barJSON);
    }

    /**
     * 根据接口设置topbar UI
     */
    private void setTopBarUi(Context ctx, JSONObject barJSON) {


        // Stays -1 unless the app metadata asks for full screen. It then becomes the status bar
        // height, so the bar is pushed down below the status bar.
        int pandding = -1;
        String fstatus = FileUtils.getMetaDataValue(ctx, "fullScreen");
        String bgcolor = barJSON.optString("backgroundColor");
        // Only the exact string "true" turns on the full-screen handling.
        if (fstatus.equals("true")) {
            pandding = DensityUtil.getStatusHeight(ctx);
            setWindowStatusBarColor((Activity) ctx, ResourceUtil.getColor(bgcolor));
        }

        String title = barJSON.optString("title");
        String titleColor = barJSON.optString("titleColor");
        String bottomLineColor = barJSON.optString("bottomLineColor");
        String backgroundImg = barJSON.optString("backgroundImg");

        // Any non-empty backgroundImg picks the same bundled drawable; the value is not used as a
        // path.
        if (!TextUtils.isEmpty(backgroundImg)) {
            bgImage.setBackgroundResource(R.drawable.abcd);
        } else {
            bgImage.setBackgroundColor(Color.parseColor("#E1E0DE"));
        }

        JSONObject leftJSON = barJSON.optJSONObject("leftItem");
        topbarView = mainLayout.findViewById(R.id.action_bar);
        topbarView.setBottomLineColor(bottomLineColor);
        // Only a positive height changes the margin, so the -1 default keeps the layout's own top
        // margin.
        if (pandding > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topbarView.getLayoutParams();
            layoutParams.topMargin = pandding;
        }
        // The layout and the bar get the same colour, so the strip under a full-screen status bar
        // matches the bar.
        mainLayout.setBackgroundColor(ResourceUtil.getColor(bgcolor));
        topbarView.setBackgroundColor(ResourceUtil.getColor(bgcolor));
        topbarView.setTitle(title);
        topbarView.setTitleColor(ResourceUtil.getColor(titleColor));
        // Right items replace the bar's current actions. An absent or empty array leaves the
        // existing ones in place.
        JSONArray rights = barJSON.optJSONArray("rightItems");
        if (rights != null && rights.length() > 0) {
            addAction(rights, topbarView);
        }

        // leftAction returns at once for a null leftItem, so the home item keeps its earlier
        // state.
        leftAction(ctx, leftJSON);
    }

    /**
     * android 21以上 开启系统栏背景绘制
     */
    public void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // Below API 21 nothing happens. Any exception from the window is printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(colorResId);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void leftAction(Context ctx, JSONObject left) {
        if (left == null) return;
        final String image = left.optString("image");
        final String method = left.optString("method");
        final String text = left.optString("text");
        String textColor = left.optString("textColor");

        topbarView.setHomeTitle(text);
        topbarView.setHomeColor(ResourceUtil.getColor(textColor));

        // With no image, the standard back drawable is used. With an image, getDrawable returns 0
        // and the bitmap is loaded from the app's personal file directory followed by the image
        // value.
        topbarView.setHomeAction(new SummerActionBar.Action() {
            @Override
            public int getDrawable() {
                if (TextUtils.isEmpty(image)) return R.drawable.button_back;
                return 0;
            }

            @Override
            public Bitmap getBitmap() {
                if (!TextUtils.isEmpty(image)) {
                    String imgUrl = FileUtils.getPersonalPath(ctx, "file") + image;
                    return YYBitmapUtil.getBitmap(ctx, imgUrl);
                }
                return null;
            }

            @Override
            public void performAction(View view) {
                // An empty method clears the loading flag and closes this window through the
                // window manager. Otherwise the text runs as JavaScript in webJS; for example,
                // method "goBack()" runs javascript:goBack().
                if (TextUtils.isEmpty(method)) {
                    SummerWindowManager.isLoading = false;
                    SummerWindowManager.closeWindow(ctx, SummerActionBarFragment3.this, null, null);
                } else {
                    webJS.loadUrl("javascript:" + method);
                }
            }
        });
    }

    /**
     * Existing actions are cleared once, before the first item is added. An item of type "text"
     * becomes a text action and any other type becomes an image action; an element that is not an
     * object is skipped after its exception is printed.
     */
    private void addAction(JSONArray actions, SummerActionBar actionBar) {
        if (actions.length() > 0) {
            actionBar.removeAllActions();
        }
        for (int i = 0; i < actions.length(); i++) {
            try {
                JSONObject jsonObject = actions.getJSONObject(i);
                if ("text".equals(jsonObject.optString("type"))) {
                    topBarAddTextAction(jsonObject, actionBar);
                } else {
                    topBarAddImgAction(jsonObject, actionBar);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void topBarAddTextAction(JSONObject textJSON, SummerActionBar topbarView) {
        if (textJSON == null) return;
        topbarView.addTextAction(new SummerActionBar.ActionText() {
            @Override
            public String getText() {
                // Text, colour and method are read from the JSON each time the bar asks, not
                // captured when the action is added.
                return textJSON.optString("text");
            }

            @Override
            public int getTextColor() {
                return ResourceUtil.getColor(textJSON.optString("textColor"));
            }

            @Override
            public void performAction(View view) {
                String method = textJSON.optString("method");
                // Unlike the left and image actions, this one runs its script in frameView's web
                // container instead of webJS.
                frameView.getWebContainer().loadUrl("javascript:" + method);
            }
        });
    }

    private void topBarAddImgAction(JSONObject imgJSON, SummerActionBar topbarView) {
        if (imgJSON == null) return;
        topbarView.addAction(new SummerActionBar.Action() {

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                String method = imgJSON.optString("method");
                webJS.loadUrl("javascript:" + method);
            }

            @Override
            public Bitmap getBitmap() {
                // The path is the app's personal file directory followed directly by the item's
                // image value.
                return YYBitmapUtil.getBitmap(_ctx, FileUtils.getPersonalPath(_ctx, "file") + imgJSON.optString("image"));
            }
        });
    }


    @Override
    public void loadFinish() {
        // The WebView client calls this for every finished page load, so each load starts the 600
        // ms fade again and cancels one still running.
        setHideAnimation(bgImage, 600);
    }

    /**
     * 渐隐动画
     */
    private void setHideAnimation(View view, int duration) {
        // A null view or a negative duration leaves everything unchanged; a duration of zero still
        // runs.
        if (null == view || duration < 0) {
            return;
        }

        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }

        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        // 保持动画完成后的状态
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    public void setText2ActionBarText(JSONObject actionbarJs) {

        // Posted to the UI thread because it changes views. It runs the whole bar setup again
        // without the mintype check that actionBar makes: right items are rebuilt and, in
        // full-screen mode, the status bar colour is set again.
        _ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTopBarUi(_ctx, actionbarJs);
            }
        });
    }

}
