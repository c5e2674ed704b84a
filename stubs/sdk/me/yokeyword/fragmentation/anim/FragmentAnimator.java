// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim): the animations a SupportActivity uses
// when a fragment is started (enter / exit) and when it is popped (popEnter / popExit); null: none.
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;

public abstract class FragmentAnimator {

    /** The started fragment coming in. */
    public abstract Animation createEnter();

    /** The fragment under it going away. */
    public abstract Animation createExit();

    /** The fragment under a popped one coming back. */
    public abstract Animation createPopEnter();

    /** The popped fragment going away. */
    public abstract Animation createPopExit();
}
