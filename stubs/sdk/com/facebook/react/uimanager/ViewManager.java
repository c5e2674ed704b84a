// Stand-in for React Native (ViewManager): makes the native views of one JS component type.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
