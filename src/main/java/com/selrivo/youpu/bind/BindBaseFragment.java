/*
 * Base for the screens of the phone and email binding flow. newInstance maps an integer type to a
 * concrete subclass and gives it the argument bundle. onAttach requires the host activity to
 * implement BindFragmentListener and passes each attached fragment to it. onResume makes the nav
 * bar trigger back navigation and makes the root view consume every touch. Subclasses supply
 * canBind.
 */
package com.selrivo.youpu.bind;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.BaseFragment2;
import com.galnovex.chaoke.base.esn.view.NavBar;

public abstract class BindBaseFragment extends BaseFragment2 implements View.OnClickListener {

    enum BIND_STATE {
        NOT_BIND,
        NOT_VERIFY,
        BIND
    }

    public interface BindFragmentListener {
        void onFragmentAttached(BindBaseFragment fragment);
    }

    protected abstract boolean canBind();

    protected BindFragmentListener listener;

    /**
     * Example: type 4 gives BindEmailFragment and type 5 gives EmailBindFragment. Type 8, negative
     * numbers and numbers above 9 return null without setting arguments, so callers receive null.
     */
    public static BindBaseFragment newInstance(int type, Bundle args) {
        BindBaseFragment fragment = null;
        switch (type) {
            case 0:
                fragment = new PhoneBindFragment();
                break;
            case 1:
                fragment = new PhoneEditFragment();
                break;
            case 2:
                fragment = new VerifyCodeFragment();
                break;
            case 3:
                fragment = new BindPhoneFinishFragment();
                break;
            case 4:
                fragment = new BindEmailFragment();
                break;
            case 5:
                fragment = new EmailBindFragment();
                break;
            case 6:
                fragment = new EmailBindFinishFragment();
                break;
            case 7:
                fragment = new SelectQzFragment();
                break;
            case 9:
                fragment = new AccountSyncSuccessFragment();
                break;
        }

        if (fragment != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked at attach time, so a host that does not implement the listener fails right away
        // with ClassCastException.
        if (!(activity instanceof BindFragmentListener)) {
            throw new ClassCastException(
                    activity.toString()
                            + " must implement BackHandledListener");
        }

        listener = (BindFragmentListener) activity;
        // Runs on every attach, including re-attaches, and passes this fragment to the host.
        listener.onFragmentAttached(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // getView is null when no view exists yet, and then nothing is wired.
        View view = getView();
        if (view != null) {
            // Every subclass layout must contain R.id.nav_bar, because the lookup result is used
            // without a null check.
            NavBar navBar = ((NavBar) view.findViewById(R.id.nav_bar));
            navBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            // consume touches so they don't reach views underneath
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Handles nav_left_bt for subclasses that register this fragment as the button's click
        // listener.
        int id = v.getId();
        if (id == R.id.nav_left_bt) {
            getActivity().onBackPressed();
        }
    }
}
