/*
 * Shows the screen after switching to a new account succeeds, reusing the same layout as the
 * account-sync screen. Its sync button asks the host activity, via listener3, to sync contacts.
 * The navigation bar and a released back key both finish the activity. The close handlers are
 * attached in onResume, so they are set again each time the fragment returns to the foreground.
 */
package com.selrivo.youpu.bind;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FragmentUtils;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * @Description： // 切换到新账号成功界面
 */
public class ChangeAccountSuccessFragment extends BindActionFragment{
    private Button syncButton;

    @Override
    public View initView(LayoutInflater inflater) {
        // The null parent means no parent layout params are applied to the inflated root.
        View view = inflater.inflate(R.layout.layout_bind_change_account_success, null, false);
        this.syncButton = ((Button)view.findViewById(R.id.btn_sync_quanzi));
        this.syncButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                ChangeAccountSuccessFragment.this.listener3.onSyncContactsClick();
            }
        });
        return view;
    }

    public void onResume()
    {
        super.onResume();
        // The view can be null if onResume runs without a created view; then no handlers are
        // attached.
        View view = getView();
        if (view != null)
        {
            NavBar navBar = (NavBar)view.findViewById(R.id.nav_bar);
            navBar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    ChangeAccountSuccessFragment.this.getActivity().finish();
                }
            });
            // The root must be focusable and focused, or its OnKeyListener never receives the back
            // key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // 返回键抬起时，若当前界面在栈顶则关闭页面
                    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK))
                    {
                        Fragment topFragment = FragmentUtils.getTop(ChangeAccountSuccessFragment.this.getFragmentManager());
                        // Finishing only when this fragment is on top keeps a back press meant for
                        // a fragment stacked above it from closing the activity.
                        if (topFragment == ChangeAccountSuccessFragment.this)
                        {
                            ChangeAccountSuccessFragment.this.getActivity().finish();
                            return true;
                        }
                    }
                    // Any other key, or a key-down event, returns false, so normal handling
                    // continues.
                    return false;
                }
            });
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected boolean canBind()
    {
        return false;
    }
}
