// Stand-in for the BJCast screen-mirroring sender SDK: the encoded stream's resolution.
package com.ixtavik.project.sender;

public enum Resolution {
    RESOLUTION_1080P, RESOLUTION_720P
}
