/*
 * An application class that boots through Tinker and serves as React Native's ReactApplication.
 * Tinker passes the real application work to the delegate class named in the constructor, while
 * the ReactNativeHost field supplies the package list and developer-support flag when React asks
 * for them. RnActivity builds its own instance manager with the same packages and writes the
 * bundle it loads into mBundleName.
 */
package com.selrivo.youpu.rn;

import android.content.pm.ApplicationInfo;

import cn.qiuxiang.react.amap3d.AMap3DPackage;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactnativecommunity.androidprogressbar.RNCProgressBarPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.geolocation.GeolocationPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.picker.RNCPickerPackage;
import com.reactnativecommunity.progressview.RNCProgressViewPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.selrivo.youpu.AppReactPackage;
import com.selrivo.youpu.R;

import fr.bamlab.rnimageresizer.ImageResizerPackage;
import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import me.hauvo.thumbnail.RNThumbnailPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;
import org.reactnative.maskedview.RNCMaskedViewPackage;
import org.wonday.pdf.RCTPdfView;

public class RnTinkerApplication extends TinkerApplication implements ReactApplication {

    /**
     * Public and written by RnActivity.onCreate; nothing in this class reads it.
     */
    public String mBundleName;

    private ReactNativeHost host = new ReactNativeHost(this) {

        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows the debuggable flag, the same test RnActivity uses.
            return (RnTinkerApplication.this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Must stay in step with the list in RnActivity so both instance managers expose the
            // same native modules; AppReactPackage is appended last.
            List<ReactPackage> packages = new ArrayList<>(Arrays.asList(
                    new MainReactPackage(),
                    new ARTPackage(),
                    new AsyncStoragePackage(),
                    new CameraRollPackage(),
                    new ClipboardPackage(),
                    new RNDateTimePickerPackage(),
                    new GeolocationPackage(),
                    new RNCMaskedViewPackage(),
                    new RNCPickerPackage(),
                    new ReactSliderPackage(),
                    new RNCViewPagerPackage(),
                    new NetInfoPackage(),
                    new RNCProgressBarPackage(),
                    new RNCProgressViewPackage(),

                    new AMap3DPackage(),


                    new CodePush(
                            RnTinkerApplication.this.getResources().getString(R.string.CodePushDeploymentKey),getApplicationContext(),
                            false
                    ),
                    new RNGestureHandlerPackage(),
                    new ReanimatedPackage(),
                    new SafeAreaContextPackage(),
                    new RNScreensPackage(),
                    new VectorIconsPackage(),
                    new RNCWebViewPackage(),
                    new RNCameraPackage(),
                    new ImageResizerPackage(),
                    new RCTPdfView(),
                    new RNPermissionsPackage(),
                    new PickerViewPackage(),
                    new RNThumbnailPackage(),
                    new ReactVideoPackage(),
                    new RNViewShotPackage(),
                    new RNFetchBlobPackage()
            ));
            packages.add(new AppReactPackage());
            return packages;
        }

    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return host;
    }

    public RnTinkerApplication() {
        // TINKER_ENABLE_ALL allows patches to dex, native library and resource files; the delegate
        // and loader are given as class names, and the final false turns off Tinker's load-time
        // verification flag.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.selrivo.youpu.YSApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
