// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): the header / footer shown while
// pulling: a spinner, the state label and the last-updated line, built in code.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final LinearLayout content;
    private final ProgressBar progress;
    private final TextView label;
    private final TextView subLabel;
    private final int contentSize;

    private final CharSequence pullLabel;
    private final CharSequence releaseLabel;
    private final CharSequence refreshingLabel;

    /** withAnimation: the header also holds a (hidden) LottieAnimationView that the app can skin. */
    LoadingLayout(Context context, boolean header, boolean withAnimation) {
        super(context);
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "释放立即刷新" : "释放立即加载";
        refreshingLabel = header ? "正在刷新…" : "正在加载…";
        contentSize = dp(60);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);

        // The app's skin code looks these views up by the ids of its own R (lottieAnimationView,
        // pull_to_refresh_text); they are resolved by name so that lookup finds them. Only the web
        // view's header (the one the app skins) carries the animation view.
        if (withAnimation) {
            LottieAnimationView animation = new LottieAnimationView(context);
            animation.setId(idOf(context, "lottieAnimationView"));
            animation.setVisibility(View.GONE);
            content.addView(animation, new LinearLayout.LayoutParams(dp(40), dp(40)));
        }

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.INVISIBLE);
        content.addView(progress, new LinearLayout.LayoutParams(dp(24), dp(24)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(dp(10), 0, 0, 0);
        label = new TextView(context);
        label.setId(idOf(context, "pull_to_refresh_text"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setText(pullLabel);
        texts.addView(label);
        subLabel = new TextView(context);
        subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subLabel.setVisibility(View.GONE);
        texts.addView(subLabel);
        content.addView(texts);

        // The content keeps its full height and sits at the edge next to the refreshable view, so
        // a partly pulled header shows its lower part and a footer its upper part.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentSize,
                header ? Gravity.BOTTOM : Gravity.TOP));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static int idOf(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    /** Height of the content: pulling further than this means "release to refresh". */
    int getContentSize() {
        return contentSize;
    }

    void pullToRefresh() {
        label.setText(pullLabel);
    }

    void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    void refreshing() {
        label.setText(refreshingLabel);
        progress.setVisibility(View.VISIBLE);
    }

    void reset() {
        label.setText(pullLabel);
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
