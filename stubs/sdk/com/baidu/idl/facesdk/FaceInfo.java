// Stand-in for the Baidu face SDK (idl facesdk): one tracked face (id, size, centre, head pose).
package com.baidu.idl.facesdk;

public class FaceInfo {

    public int face_id;
    public int mWidth;
    public int mCenter_x;
    public int mCenter_y;
    public float mConf;
    /** Yaw, pitch, roll in degrees. */
    public float[] headPose = new float[3];
}
