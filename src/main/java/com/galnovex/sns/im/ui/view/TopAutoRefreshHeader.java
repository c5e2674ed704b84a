/*
 * A header strip holding a progress bar and a Lottie animation. It is shown or collapsed by
 * setting the inflated layout's height to dimen_40 or to 0, so it can stay attached as a list
 * header. isShow skips repeated resizing, while show still restarts the animation whenever it is
 * not running.
 */
package com.galnovex.sns.im.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galnovex.sns.im.R;

public class TopAutoRefreshHeader extends RelativeLayout {
    private ProgressBar progressImage;
    private View mLayout;
    private LottieAnimationView lottieAnimationView;
    private boolean isShow = false;

    private ObjectAnimator mRotateAnimation;
    private int duration = 800;

    public TopAutoRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public TopAutoRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopAutoRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the layout's own size is not applied. Explicit params set
        // the height below.
        mLayout = LayoutInflater.from(context).inflate(R.layout.top_refresh_header, null);
        progressImage = (ProgressBar) mLayout.findViewById(R.id.pull_to_refres_header_progressbar);
        lottieAnimationView = (LottieAnimationView)mLayout.findViewById(R.id.lottieAnimationView);
        addView(mLayout);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.dimen_40));
        mLayout.setLayoutParams(params);
    }



    /**
     * Collapses to 0 height and stops the animation. The layout params are only reapplied when the
     * height actually changes, to avoid a needless layout pass.
     */
    public void hide() {
        progressImage.setVisibility(View.GONE);
        if(lottieAnimationView.isAnimating()){
            lottieAnimationView.cancelAnimation();
        }
        lottieAnimationView.setVisibility(View.GONE);

        LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
        if (lp.height != 0) {
            lp.height = 0;
            mLayout.setLayoutParams(lp);
        }
        isShow = false;
    }


    /**
     * The animation starts before the isShow check, so calling this again while shown still
     * resumes a stopped animation. The progress bar is not made visible here.
     */
    public void show() {
        lottieAnimationView.setVisibility(View.VISIBLE);

        if(!lottieAnimationView.isAnimating()){
            lottieAnimationView.playAnimation();
        }
        if (isShow) {
            return;
        }
        isShow = true;
        int height = getResources().getDimensionPixelOffset(R.dimen.dimen_40);

        LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mLayout.setLayoutParams(lp);
        }
    }

    /**
     * Only GONE and VISIBLE change playback, while INVISIBLE just hides the view. Height and
     * isShow are left untouched.
     */
    public void setRotateImageVisibility(int visibility) {
        if (lottieAnimationView != null) {
            if (visibility == GONE) {
                lottieAnimationView.cancelAnimation();
            } else if (visibility == VISIBLE) {
                lottieAnimationView.playAnimation();
            }
            lottieAnimationView.setVisibility(visibility);
        }
    }
}
