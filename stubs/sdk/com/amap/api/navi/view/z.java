// Stand-in for an AMap navigation SDK view-layer type (minified z) that the navigation map view's
// change callbacks take; the views pass it on only.
package com.amap.api.navi.view;

public class z {
}
