package com.selrivo.youpu;

/**
 * Integer ids keyed by property name for this module's bindings. All values are distinct, and
 * _all is 0.
 */
public class BR {
    public static final int _all = 0;
    public static final int editable = 1;
    public static final int handler = 2;
    public static final int notice = 3;
    public static final int permissionData = 4;
    public static final int scheduleState = 5;
    public static final int viewModel = 6;
    public static final int weekData = 7;
    public static final int allEdit = 8;
}
