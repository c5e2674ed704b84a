/*
 * Abstract Fragment base for chat screens, each reporting readiness through isReady.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragments;

import androidx.fragment.app.Fragment;

public abstract class BaseChatFragment extends Fragment {
    public abstract boolean isReady();
}
