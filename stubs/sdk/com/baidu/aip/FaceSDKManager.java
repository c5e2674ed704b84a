// Stand-in for the Baidu face SDK: set-up with a licence. The licence check always refuses here
// (there is no licensed native engine), so no face is ever detected.
package com.baidu.aip;

import android.content.Context;
import android.util.Log;

import com.baidu.idl.facesdk.FaceTracker;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceTracker faceTracker;
    private boolean licensed;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String licenseId, String licenseFileName) {
        licensed = false;
        Log.w("FaceSDK", "licence " + licenseId + " refused: no licensed face engine on this device");
    }

    public boolean isLicensed() {
        return licensed;
    }

    public synchronized FaceTracker getFaceTracker(Context context) {
        if (faceTracker == null) {
            faceTracker = new FaceTracker();
        }
        return faceTracker;
    }
}
