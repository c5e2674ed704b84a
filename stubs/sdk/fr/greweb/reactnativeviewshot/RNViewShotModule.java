// Stand-in for react-native-view-shot (RNViewShotModule): the native module that JS reaches as
// "RNViewShot". This host runs no JS engine, so it offers no capture methods.
package fr.greweb.reactnativeviewshot;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNViewShotModule extends ReactContextBaseJavaModule {

    public RNViewShotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNViewShot";
    }
}
