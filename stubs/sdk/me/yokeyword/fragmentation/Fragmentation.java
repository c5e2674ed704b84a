// Stand-in for Fragmentation (me.yokeyword.fragmentation, the variant the summer web-app container
// uses): the stack of SupportFragments of one SupportActivity. Each fragment is added under a tag
// (class name + window id), the one below a started fragment is hidden, popping removes the top and
// shows the one below again. Hidden companion fragments ("hideframe") live beside the stack.
package me.yokeyword.fragmentation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragmentation {

    static final String HIDE_FRAME = "hideframe";

    private final FragmentActivity activity;
    private final List<SupportFragment> stack = new ArrayList<>();
    /** Fragments added here, by tag, so they are found before their transaction has run. */
    private final Map<String, SupportFragment> byTag = new HashMap<>();

    Fragmentation(FragmentActivity activity) {
        this.activity = activity;
    }

    /** The SupportFragment added under this tag to the activity (a FragmentActivity), or null. */
    public static SupportFragment getFragmentByTag(Context context, String tag) {
        if (!(context instanceof FragmentActivity) || tag == null) {
            return null;
        }
        if (context instanceof SupportActivity) {
            SupportFragment fragment = ((SupportActivity) context).getFragmentation().byTag.get(tag);
            if (fragment != null) {
                return fragment;
            }
        }
        Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof SupportFragment ? (SupportFragment) fragment : null;
    }

    static String tagOf(SupportFragment fragment) {
        String windowId = fragment.getWindowId();
        return fragment.getClass().getName() + (windowId == null ? "" : windowId);
    }

    private FragmentManager fragmentManager() {
        return activity.getSupportFragmentManager();
    }

    private String register(SupportFragment fragment, String tag) {
        byTag.put(tag, fragment);
        fragment.fragmentTag = tag;
        return tag;
    }

    private void unregister(SupportFragment fragment) {
        byTag.remove(fragment.fragmentTag);
    }

    private void listAdd(String tag) {
        if (activity instanceof SupportActivity) {
            ((SupportActivity) activity).fragmentsList.add(tag);
        }
    }

    SupportFragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    int getStackCount() {
        return stack.size();
    }

    /** Puts the first fragment of the stack into the container. */
    void loadRootFragment(int containerId, SupportFragment root) {
        root.containerId = containerId;
        String tag = register(root, tagOf(root));
        fragmentManager().beginTransaction().add(containerId, root, tag).commitAllowingStateLoss();
        stack.add(root);
        listAdd(tag);
    }

    /** Adds the fragment to the container hidden, outside the stack, under its tag + "hideframe". */
    public void startHideFragment(int containerId, SupportFragment fragment) {
        fragment.containerId = containerId;
        String tag = register(fragment, tagOf(fragment) + HIDE_FRAME);
        fragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .hide(fragment)
                .commitAllowingStateLoss();
    }

    /** Removes the fragment added under this tag. */
    public void remove(String tag) {
        SupportFragment fragment = byTag.remove(tag);
        Fragment added = fragment != null ? fragment : fragmentManager().findFragmentByTag(tag);
        if (added != null) {
            stack.remove(added);
            fragmentManager().beginTransaction().remove(added).commitAllowingStateLoss();
        }
    }

    /** Shows "to" over "from" (which stays, hidden, below it). */
    void start(SupportFragment from, SupportFragment to) {
        to.containerId = from.containerId;
        String tag = register(to, tagOf(to));
        fragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(to.containerId, to, tag)
                .hide(from)
                .commitAllowingStateLoss();
        stack.add(to);
        listAdd(tag);
    }

    /** Shows "to" in place of "from", which is removed. */
    void startWithPop(SupportFragment from, SupportFragment to) {
        to.containerId = from.containerId;
        String tag = register(to, tagOf(to));
        unregister(from);
        fragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(to.containerId, to, tag)
                .remove(from)
                .commitAllowingStateLoss();
        int index = stack.indexOf(from);
        if (index >= 0) {
            stack.set(index, to);
        } else {
            stack.add(to);
        }
        if (activity instanceof SupportActivity) {
            List<String> tags = ((SupportActivity) activity).fragmentsList;
            tags.remove(from.fragmentTag);
            tags.add(tag);
        }
    }

    /** Removes the top fragment and shows the one below it. */
    void pop() {
        if (stack.size() > 0) {
            popAbove(stack.size() - 1);
        }
    }

    /**
     * Removes the fragments above the last one of this class (or a subclass of it) with this window
     * id, and that one too when includeTarget.
     */
    void popTo(String fragmentClassName, String windowId, boolean includeTarget) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            SupportFragment fragment = stack.get(i);
            if (isOfClass(fragment, fragmentClassName)
                    && (windowId == null ? fragment.getWindowId() == null : windowId.equals(fragment.getWindowId()))) {
                popAbove(includeTarget ? i : i + 1);
                return;
            }
        }
    }

    private static boolean isOfClass(Object object, String className) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the stack's fragments from index on and shows the new top. */
    private void popAbove(int index) {
        if (index >= stack.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        while (stack.size() > index) {
            SupportFragment fragment = stack.remove(stack.size() - 1);
            unregister(fragment);
            transaction.remove(fragment);
        }
        SupportFragment top = getTopFragment();
        if (top != null) {
            transaction.show(top);
        }
        transaction.commitAllowingStateLoss();
    }
}
