/*
 * Wraps the base fragment's web content in an inflated layout that adds a SummerActionBar on top
 * and a placeholder image over the content, then styles the bar from the "actionBar" object of the
 * fragment's JSON parameters. onCreateView calls initView, which builds the layout once and calls
 * actionBar. actionBar either hides the bar or passes the JSON to setTopBarUi, which sets colours,
 * title, the left home action and the right-side actions. Each bar action either closes the window
 * or runs a JavaScript expression in the web container. loadFinish fades out the placeholder and
 * removes it when the fade ends, and setText2ActionBarText reapplies the styling on the UI thread.
 */
package com.draveto.summer.core2;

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
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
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
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.DensityUtil;
import com.draveto.summer.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment's view is the inherited mRootView nested inside the action-bar layout; param,
 * frameView, _ctx and mRootView are used here but not declared in this class.
 */
public class SummerActionBarFragment extends SuperSummerFragment{

    private SummerActionBar topbarView;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mainLayout;
	/**
	 * Body container holding the web content with the placeholder image above it; kept as a field
	 * so the fade-out listener can remove the image from it.
	 */
	RelativeLayout frame;
    /**
     * Full-size placeholder drawn over the content until loadFinish fades it; setTopBarUi sets its
     * background, so initView must have created it first.
     */
    private ImageView bgImage;
    /**
     * Most recent fade, cancelled before a new one is created.
     */
    private AlphaAnimation mHideAnimation = null;

    /**
     * Factory that attaches an empty argument Bundle.
     */
    public static SummerActionBarFragment newInstance() {

        Bundle args = new Bundle();

        SummerActionBarFragment fragment = new SummerActionBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // Builds the wrapper around mRootView, which is read only after the super call has run.
        return initView(getActivity(), mRootView);
    }

    /**
     * Builds the wrapper only on the first call; later calls return the same mainLayout, so the
     * bar and placeholder are never added twice.
     */
    private View initView(Activity activity, FrameLayout content) {
        if (mainLayout == null) {
            mLayoutInflater = LayoutInflater.from(activity);
            mainLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.summer_actionbar1, null);
            // contentView容器
            frame = (RelativeLayout) mainLayout.findViewById(R.id.action_body);
            // A view can have only one parent, so the content is detached from its previous
            // container first; this empties that whole container.
            if (null != content.getParent()) {
                ((ViewGroup) content.getParent()).removeAllViews();
            }
            frame.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Added after the content, so it is drawn on top of it within the RelativeLayout.
            bgImage = new ImageView(activity);
            frame.addView(bgImage,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Styling runs after the image exists because setTopBarUi writes to bgImage.
            actionBar(activity,param);
        }
        return mainLayout;
    }


    /**
     * Only a param whose "type" is exactly "actionBar" gets a styled bar; any other type hides the
     * bar, and a null param or a missing "actionBar" object leaves the layout's defaults as they
     * are.
     */
    public void actionBar(Context ctx, JSONObject param) {
        if (param == null) return;
        String type = param.optString("type");
        if (!"actionBar".equals(type)) {
            if (mainLayout != null) {
                topbarView = mainLayout.findViewById(R.id.action_bar);
                if (topbarView != null) {
                    topbarView.setVisibility(View.GONE);
                }
            }
                return;
        }
        JSONObject actionbarJs = param.optJSONObject("actionBar");
        if (actionbarJs == null)return;
		setTopBarUi(ctx, actionbarJs);
    }

	/**
	 * 设置actionbar样式
	 */
    private void setTopBarUi(Context ctx, JSONObject actionbarJs) {
        // Stays -1 unless the "fullScreen" meta-data is "true", and the margin below is applied
        // only for a positive height, so non-full-screen layouts keep the bar where the layout
        // puts it.
        int statusHeight = -1;
        //是否support全屏
        String fullScreenmeStr = FileUtils.getMetaDataValue(ctx, "fullScreen");
        String backgroundColor = actionbarJs.optString("backgroundColor");
        // In full-screen mode the status bar takes the bar colour, falling back to the cached
        // "action_bg" value when the JSON gives none.
        if(fullScreenmeStr.equals("true")){
            statusHeight = DensityUtil.getStatusHeight(ctx);
            if(TextUtils.isEmpty(backgroundColor)){
                backgroundColor = SummerRes.instanceCache.get("action_bg");
            }
            setWindowStatusBarColor((Activity) ctx, ResourceUtil.getColor(backgroundColor));
        }
        String title = actionbarJs.optString("title");
        String titleColor = actionbarJs.optString("titleColor");
        if(TextUtils.isEmpty(titleColor)){
            titleColor = SummerRes.instanceCache.get("action_title_color");
        }
        JSONArray rightItemsJs = actionbarJs.optJSONArray("rightItems");
        JSONObject leftItemJs = actionbarJs.optJSONObject("leftItem");
        // Missing colours fall back to cached SummerRes values: the bottom line uses "action_bg"
        // and the title uses "action_title_color".
        String bottomLineColor = actionbarJs.optString("bottomLineColor");
        if(TextUtils.isEmpty(bottomLineColor)){
            bottomLineColor = SummerRes.instanceCache.get("action_bg");
        }
        String backgroundImg = actionbarJs.optString("backgroundImg");
        // A named drawable becomes the placeholder's background; otherwise a fixed light grey
        // colour is used.
        if(!TextUtils.isEmpty(backgroundImg)){
            int imgId = ResourceUtil.getDrawableId(ctx, backgroundImg);
            bgImage.setBackgroundResource(imgId);
        }else {
            bgImage.setBackgroundColor(Color.parseColor("#E1E0DE"));
        }
        topbarView = mainLayout.findViewById(R.id.action_bar);
        topbarView.setBottomLineColor(bottomLineColor);
        // Sets the bar's top margin to the status bar height so that, in full-screen mode, the bar
        // sits below the status bar instead of under it.
        if(statusHeight > 0) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) topbarView.getLayoutParams();
            margin.topMargin = statusHeight;
        }
        // Both the outer layout and the bar get the background colour, so the area above the
        // shifted bar matches the bar.
        mainLayout.setBackgroundColor(ResourceUtil.getColor(backgroundColor));
        topbarView.setBackgroundColor(ResourceUtil.getColor(backgroundColor));
        topbarView.setTitle(title);
        topbarView.setTitleColor(ResourceUtil.getColor(titleColor));
        // Right-side actions are replaced only when the array is non-empty; otherwise the bar
        // keeps whatever actions it already has.
        if(rightItemsJs != null && rightItemsJs.length() > 0){
            addAction(rightItemsJs, topbarView);
        }
        leftAction(ctx, leftItemJs);
    }

    /**
     * The int is used directly as a colour value, not as a resource id; below API 21 nothing
     * happens, and any exception is only printed.
     */
    public void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(colorResId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the home (left) button; a null leftItem leaves it as the layout set it.
     */
    private void leftAction(final Context ctx, JSONObject leftItemJs){
        if(leftItemJs == null)return;
        final String image = leftItemJs.optString("image");
        final String method = leftItemJs.optString("method");
        final String text = leftItemJs.optString("text");
        String textColor = leftItemJs.optString("textColor");
        if(TextUtils.isEmpty(textColor)){
            textColor = SummerRes.instanceCache.get("action_title_color");
        }
        topbarView.setHomeTitle(text);
        topbarView.setHomeColor(ResourceUtil.getColor(textColor));
        topbarView.setHomeAction(new SummerActionBar.Action() {
            @Override
            public int getDrawable() {
                // Returns the built-in back drawable only when both image and text are empty, and
                // 0 otherwise.
                if(TextUtils.isEmpty(image) && TextUtils.isEmpty(text))
                    return R.drawable.button_back;
                else
                    return 0;
            }

            @Override
            public Bitmap getBitmap() {
                // The image name is resolved relative to the personal "file" directory from
                // FileUtils; with no image there is no bitmap.
                return !TextUtils.isEmpty(image) ? YYBitmapUtil.getBitmap(ctx, FileUtils.getPersonalPath(ctx, "file") + image):null;
            }

            @Override
            public void performAction(View view) {
                // With no method, the button closes this window, but only when the web container's
                // view is a WebView; with a method, the string is run as JavaScript, e.g.
                // "goBack()" loads "javascript:goBack()".
                if(TextUtils.isEmpty(method)){
                    SummerWindowManager.isLoading = false;
                    if(null !=frameView.getWebContainer()) {
                        if(null!= frameView.getWebContainer().getViewGroup() && frameView.getWebContainer().getViewGroup() instanceof WebView){
                        	SummerWindowManager.closeWindow(ctx, SummerActionBarFragment.this, null, null);
                        }
                    }
                }else{
                	frameView.getWebContainer().loadUrl("javascript:" + method);
                }
            }
        });
    }

    /**
     * Clears the existing actions, then adds one per element: "type" "text" gives a text action,
     * and any other or missing type gives an image action; an element that is not an object is
     * skipped after its JSONException is printed.
     */
    private void addAction(JSONArray jsonArray, SummerActionBar topbarView) {
        if(jsonArray.length() > 0){
            topbarView.removeAllActions();
        }
        for(int i = 0; i < jsonArray.length(); i ++){
            try {
                JSONObject js = jsonArray.getJSONObject(i);
                String type = js.optString("type");
                if("text".equals(type)){
                    topBarAddTextAction(js, topbarView);
                }else{
                    topBarAddImgAction(js, topbarView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void topBarAddTextAction(final JSONObject textJSON, final SummerActionBar topbarView) {
        if (textJSON == null)return;
        topbarView.addTextAction(new SummerActionBar.ActionText() {
            @Override
            public String getText() {
                return textJSON.optString("text");
            }

            @Override
            public int getTextColor() {
                // Colour is read on each call, falling back to the cached title colour.
                String textColor = textJSON.optString("textColor");
                if(TextUtils.isEmpty(textColor)){
                    textColor = SummerRes.instanceCache.get("action_title_color");
                }
                return ResourceUtil.getColor(textColor);
            }

            @Override
            public void performAction(View view) {
            	// Each tap runs the element's "method" string as JavaScript in the web container.
            	frameView.getWebContainer().loadUrl("javascript:" + textJSON.optString("method"));
            }
        });
    }

    private void topBarAddImgAction(final JSONObject imgJSON, final SummerActionBar topbarView) {
        if (imgJSON == null)return;
        topbarView.addAction(new SummerActionBar.Action() {

            @Override
            public void performAction(View view) {
            	frameView.getWebContainer().loadUrl("javascript:" + imgJSON.optString("method"));
            }

            @Override
            public Bitmap getBitmap() {
                // Uses _ctx rather than a passed-in context; the image path is relative to the
                // personal "file" directory.
                return YYBitmapUtil.getBitmap(_ctx, FileUtils.getPersonalPath(_ctx, "file") + imgJSON.optString("image"));
            }

            @Override
            public int getDrawable() {
                return 0;
            }

        });
    }

	@Override
	public void loadFinish() {
		// Fades the placeholder out over 600 ms once loading has finished.
		setHideAnimation(bgImage,600);
	}

	/**
	 * A null view or a negative duration is ignored; a fade that is still running is cancelled
	 * before the new one starts.
	 */
	private void setHideAnimation(final View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		if (null != mHideAnimation) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(duration);
		// fillAfter keeps the view at zero alpha after the animation ends, until the listener
		// removes it.
		mHideAnimation.setFillAfter(true);
		view.startAnimation(mHideAnimation);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the image from frame stops it from drawing over the content.
				frame.removeView(view);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * 设置actionbar样式。
	 */
	public void setText2ActionBarText(final JSONObject actionbarJs) {
		// Runs setTopBarUi on the UI thread because it changes views; _ctx is an Activity here,
		// since it provides runOnUiThread.
		_ctx.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				setTopBarUi(_ctx, actionbarJs);
			}
		});
    }

}
