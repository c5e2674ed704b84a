package com.galnovex.sns.im.wallspace.wsconfig;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.util.IMConfigConstant;

/**
 * Wallspace server addresses: a value saved under WALLSPACE_SERVER wins over the built-in one.
 */
public class WSConfigUtil {

    /** Base of the upload url, followed by /appKey/etpKey/upload. */
    public static String getFileUploadServer() {
        return YYIMPreferenceConfig.getInstance().getString("WALLSPACE_SERVER",
                IMConfigConstant.DEFAULT_WALLSPACEURL);
    }
}
