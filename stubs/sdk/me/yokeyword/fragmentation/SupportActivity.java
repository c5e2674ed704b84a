// Stand-in for Fragmentation (me.yokeyword.fragmentation, the variant the summer web-app container
// uses): an activity holding a stack of SupportFragments; fragmentsList keeps the tags of the opened
// windows in order, and the back key pops the top fragment (or leaves with the last one). In that
// variant the activity is the UM runtime's host activity (UMActivity), which the runtime's services
// are handed.
package me.yokeyword.fragmentation;

import com.galnovex.uap.um.core.UMActivity;

import java.util.LinkedList;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends UMActivity {

    /** Tags of the opened windows, oldest first. */
    public LinkedList<String> fragmentsList = new LinkedList<>();

    private Fragmentation fragmentation;
    private FragmentAnimator fragmentAnimator;
    private String mAndroidFilePath;

    public Fragmentation getFragmentation() {
        if (fragmentation == null) {
            fragmentation = new Fragmentation(this);
        }
        return fragmentation;
    }

    /** Puts the first fragment of the stack into the container. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getFragmentation().loadRootFragment(containerId, toFragment);
    }

    /** The fragment on top of the stack, or null. */
    public SupportFragment getTopFragment() {
        return getFragmentation().getTopFragment();
    }

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    /** The animations of the next fragment starts and pops. */
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    /** Base path ("file://.../www/") the web pages of this app are loaded from. */
    public String getmAndroidFilePath() {
        return mAndroidFilePath;
    }

    public void setmAndroidFilePath(String androidFilePath) {
        this.mAndroidFilePath = androidFilePath;
    }

    @Override
    public void onBackPressed() {
        if (getFragmentation().getStackCount() > 1) {
            getFragmentation().pop();
        } else {
            super.onBackPressed();
        }
    }
}
