package com.selrivo.youpu;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.selrivo.youpu.rn.CrmCloudModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own React package: registers CrmCloudModule, which JS reaches as NativeModules.EsnCrmCloud.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new CrmCloudModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
