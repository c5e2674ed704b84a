// Stand-in for the Baidu face SDK: asked to obtain the camera permission; true if it asked.
package com.baidu.aip.face.camera;

public interface PermissionCallback {

    boolean onRequestPermission();
}
