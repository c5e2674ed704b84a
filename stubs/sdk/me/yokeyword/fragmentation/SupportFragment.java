// Stand-in for Fragmentation (me.yokeyword.fragmentation, the variant the summer web-app container
// uses): a fragment of a SupportActivity's stack, with the window id it is opened under, that can
// start another fragment over itself (or in its place) and pop itself; it plays the activity's
// FragmentAnimator when it comes and goes.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {

    /** Time at which the last window was asked to open (set by the web container). */
    public static String openWindowTime;

    protected Fragmentation mFragmentation;

    int containerId;
    String fragmentTag;
    private String windowId;
    private boolean addBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SupportActivity) {
            mFragmentation = ((SupportActivity) activity).getFragmentation();
        }
    }

    private Fragmentation fragmentation() {
        if (mFragmentation == null) {
            mFragmentation = ((SupportActivity) getActivity()).getFragmentation();
        }
        return mFragmentation;
    }

    public String getWindowId() {
        return windowId;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    /** Whether the back key goes to the page (true) instead of closing the window. */
    public boolean isAddBack() {
        return addBack;
    }

    public void setAddBack(boolean addBack) {
        this.addBack = addBack;
    }

    /** Shows the fragment over this one; this one stays below it. */
    public void start(SupportFragment toFragment) {
        fragmentation().start(this, toFragment);
    }

    /** Shows the fragment in place of this one, which is closed. */
    public void startWithPop(SupportFragment toFragment) {
        fragmentation().startWithPop(this, toFragment);
    }

    /** Closes the top fragment of the stack. */
    public void pop() {
        fragmentation().pop();
    }

    /** Closes the fragments above the one of this class and window id (and that one too if includeTarget). */
    public void popTo(String fragmentClassName, String windowId, boolean includeTarget) {
        fragmentation().popTo(fragmentClassName, windowId, includeTarget);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        FragmentAnimator animator = getActivity() instanceof SupportActivity
                ? ((SupportActivity) getActivity()).getFragmentAnimator() : null;
        if (animator == null) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return enter ? animator.createEnter() : animator.createExit();
        }
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return enter ? animator.createPopEnter() : animator.createPopExit();
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
