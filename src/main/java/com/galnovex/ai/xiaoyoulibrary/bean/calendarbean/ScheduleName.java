package com.galnovex.ai.xiaoyoulibrary.bean.calendarbean;

import java.util.List;

public class ScheduleName {

    private List<String> names;

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
