/*
 * Shows a feed's linked headline as an image and a title, and opens the link when tapped. setFeed
 * binds the data. The click listener reads it, parses the link's query parameters and asks
 * ESNUIRouter to resolve the URL. Links with openType=inApp open as a web page; others open as a
 * public-account article built from the feed's headline fields. The isChildLine attribute only
 * chooses the background color.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;

import java.util.Map;

/**
 * 动态链接
 */
public class FeedHeadLineView extends RelativeLayout {

	private ImageView headImage;
	private TextView titleText;

	/**
	 * Set by setFeed; clicks do nothing while it is null.
	 */
	private FeedData feed;

	private DisplayImageOptions displayOptions;
	/**
	 * Read from the layout attribute before inflation, because initView uses it to pick the
	 * background.
	 */
	private boolean isChildLine;

	public FeedHeadLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FeedHeadLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read before initView, which needs isChildLine; the typed array is
		// recycled right after.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedHeadLineView);
		this.isChildLine = typedArray.getBoolean(R.styleable.FeedHeadLineView_isChildLine, false);
		typedArray.recycle();
		initView(context);
	}

	private void initView(Context context) {
		displayOptions = ImageLoaderUtil.getSimpleDisplayImageOptions(R.drawable.link_default);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflates into this layout, so the views found below are its children.
		layoutInflater.inflate(R.layout.feed_head_line, this, true);
		findViewById(R.id.root)
				.setBackgroundColor(isChildLine ? getResources().getColor(R.color.color_EEE)
						: getResources().getColor(R.color.color_f7));
		headImage = (ImageView) findViewById(R.id.iv_feed_head_line_img);
		titleText = (TextView) findViewById(R.id.title);
		// Click handling covers the whole view, not only the image or title.
		setOnClickListener(clickListener);
	}

	/**
	 * Resolves the link through the router only once a feed is set; each callback casts its result
	 * to the URL string.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (feed == null)
                return;
            Map<String, String> paramMap = Util.URLRequest(feed.getHeadLineUrl());
            // Only the exact value inApp takes this path; a null map or a missing parameter falls
            // through to the public-account path.
            if (paramMap != null && paramMap.get("openType") != null && "inApp".equals(paramMap.get("openType"))) {
                // The resolved URL opens as a plain web page.
                ESNUIRouter.getInstance().getThridAppUrl(feed.getQz_id(), feed.getHeadLineUrl(), new YYIMSimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        openWebPage((String) o);
                    }

                    public void openWebPage(String urlStr) {
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(getContext(), urlStr, -1, -1);
                    }
                });
            } else {
                // The resolved URL opens as a public-account page whose title, digest and cover
                // come from the feed; a failure shows the error message as a toast.
                ESNUIRouter.getInstance().getRealViewUrl(feed.getQz_id(), feed.getHeadLineUrl(),
                        new YYIMCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                openPubAccountPage((String) o);
                            }

                            @Override
                            public void onError(int i, String s) {
                                ToastUtil.showToast(getContext(), s);
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }

                            public void openPubAccountPage(String url) {
                                YYMessagePubContent pubContent = new YYMessagePubContent();
                                pubContent.setContentSourceUrl(url);
                                pubContent.setTitle(feed.getHeadLineTitle());
                                pubContent.setDigest(feed.getHeadLineContent());
                                pubContent.setCoverThumbId(feed.getHeadLineImage());
                                YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(getContext(), feed.getHeadLineTitle(), url, pubContent);

                            }

                        });
            }

        }
    };

	/**
	 * The feed must not be null. Loads the headline image with the link_default display options
	 * and shows the title, falling back to the URL when the title is empty.
	 */
	public void setFeed(FeedData feed) {
		this.feed = feed;
		ImageLoader.getInstance().displayImage(feed.getHeadLineImage(), headImage, displayOptions);
		String str;
		if (TextUtils.isEmpty(feed.getHeadLineTitle())) {
			str = feed.getHeadLineUrl();
		} else {
			str = feed.getHeadLineTitle();
		}
		titleText.setText(str);
	}
}
