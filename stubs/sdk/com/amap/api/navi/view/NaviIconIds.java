// Stand-in for the AMap navigation SDK's turn icon table: the drawable of each turn icon type.
package com.amap.api.navi.view;

public class NaviIconIds {
    public static final int[] iconResIds = {
            R.drawable.ic_navi_turn, R.drawable.ic_navi_turn, R.drawable.ic_navi_turn_left,
            R.drawable.ic_navi_turn_right, R.drawable.ic_navi_turn_left, R.drawable.ic_navi_turn_right,
            R.drawable.ic_navi_turn_left, R.drawable.ic_navi_turn_right, R.drawable.ic_navi_turn,
            R.drawable.ic_navi_turn, R.drawable.ic_navi_turn, R.drawable.ic_navi_turn,
            R.drawable.ic_navi_turn, R.drawable.ic_navi_turn, R.drawable.ic_navi_turn,
            R.drawable.ic_navi_turn, R.drawable.ic_navi_turn, R.drawable.ic_navi_turn,
            R.drawable.ic_navi_turn, R.drawable.ic_navi_turn
    };
}
