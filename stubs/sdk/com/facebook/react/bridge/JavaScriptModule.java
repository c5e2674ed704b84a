// Stand-in for React Native (JavaScriptModule): a JS module that Java calls through a proxy.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
