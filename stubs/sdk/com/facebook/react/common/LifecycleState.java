// Stand-in for React Native (LifecycleState): where the hosting activity is in its lifecycle.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
