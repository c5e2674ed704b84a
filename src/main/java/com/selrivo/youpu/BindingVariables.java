package com.selrivo.youpu;

/**
 * Integer ids of the variables and observed fields of the schedule bindings. All values are
 * distinct, and _all is 0.
 */
public class BindingVariables {
    public static final int _all = 0;
    public static final int all = 1;
    public static final int SCHEDULE = 2;
    public static final int SCHEDULE_DATA = 3;
    public static final int schedule = 4;
    public static final int scheduleData = 5;
    public static final int viewModel = 6;
    public static final int visible = 7;
}
