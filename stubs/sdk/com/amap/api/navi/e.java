// Stand-in for the AMap navigation SDK's view listener (minified e): told the map type in use.
package com.amap.api.navi;

public interface e {
    void b_(int mapType);
}
