// Stand-in for Huawei HMS (HMS Core API): an HMS API a client can use (push, ...).
package com.huawei.hms.api;

public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
