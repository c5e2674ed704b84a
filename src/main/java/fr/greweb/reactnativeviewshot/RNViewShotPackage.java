package fr.greweb.reactnativeviewshot;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers RNViewShotModule as a native module with React Native.
 */
public class RNViewShotPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
        new RNViewShotModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(final ReactApplicationContext reactContext) {
    // This package provides no custom view managers.
    return Collections.emptyList();
  }
}
