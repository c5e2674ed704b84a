// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim): fragment animations set from a
// window's animation parameters: type ("none", "fade", else a slide), subType (the side the new page
// comes from: "from_right" (default), "from_left", "from_top", "from_bottom") and duration in ms.
package me.yokeyword.fragmentation.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class DefaultHorizontalAnimator extends FragmentAnimator {

    private static final long DEFAULT_DURATION = 300;

    private String type = "push";
    private String subType = "from_right";
    private long duration = DEFAULT_DURATION;

    public void setAnimation(String type, String subType, String duration) {
        this.type = type == null ? "" : type;
        this.subType = subType == null ? "" : subType;
        try {
            this.duration = Long.parseLong(duration);
        } catch (NumberFormatException e) {
            this.duration = DEFAULT_DURATION;
        }
    }

    private boolean none() {
        return "none".equals(type) || type.isEmpty() || duration <= 0;
    }

    /** Slide by whole widths/heights, in the direction the new page comes from. */
    private Animation slide(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }

    private Animation fade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        return animation;
    }

    /** Unit vector from the screen's centre to the side the new page comes from. */
    private float dx() {
        if ("from_left".equals(subType)) {
            return -1f;
        }
        if ("from_top".equals(subType) || "from_bottom".equals(subType)) {
            return 0f;
        }
        return 1f;
    }

    private float dy() {
        if ("from_top".equals(subType)) {
            return -1f;
        }
        if ("from_bottom".equals(subType)) {
            return 1f;
        }
        return 0f;
    }

    @Override
    public Animation createEnter() {
        if (none()) {
            return null;
        }
        return "fade".equals(type) ? fade(0f, 1f) : slide(dx(), 0f, dy(), 0f);
    }

    @Override
    public Animation createExit() {
        if (none()) {
            return null;
        }
        return "fade".equals(type) ? fade(1f, 0f) : slide(0f, -dx() / 3f, 0f, -dy() / 3f);
    }

    @Override
    public Animation createPopEnter() {
        if (none()) {
            return null;
        }
        return "fade".equals(type) ? fade(0f, 1f) : slide(-dx() / 3f, 0f, -dy() / 3f, 0f);
    }

    @Override
    public Animation createPopExit() {
        if (none()) {
            return null;
        }
        return "fade".equals(type) ? fade(1f, 0f) : slide(0f, dx(), 0f, dy());
    }
}
